/*
 * Fills one row of a task-app list from a map of server fields, then sets up the row's action
 * button according to the row's "state" and "completeState" values. Clicking a download-type
 * button calls downFile, which streams the package on a new thread into the pinke folder on
 * external storage. The thread reports progress, completion and failure as messages to handler on
 * the thread that built the adapter; handler updates the row's views and reports state 1 through
 * ajaxPost. A row at state "1" whose package is found installed reports state 2 the same way. The
 * server reply reaches dataCallback, which refreshes ApplicationActivity's shared list only on
 * result "200".
 */
package com.cn.qt.sll.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.ApplicationActivity;
import com.cn.qt.sll.OtherLoginBindingActivity;
import com.cn.qt.sll.R;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.service.TaskListenerService;
import com.cn.qt.sll.util.Logger;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cn.sc.util.ToastTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListAdapter extends CommonBaseAdapter
{
	/**
	 * Shared by every creatView call and overwritten each time a state "1" row is bound; null
	 * means the lookup below found no installed package.
	 */
	PackageInfo packageInfo;
	
	public AppListAdapter(Context context, List<Map<String, Object>> listMap, int itemTemplateId)
	{
		super(context, listMap, itemTemplateId);
	}

	@Override
	protected View creatView(final int position, View convertView, ViewGroup parent)
	{
		// The click listeners capture this AQuery, so they can hide the button and show the
		// progress area of this same row.
		final AQuery aq = new AQuery(convertView);
		
		//设置ICON             --APPLIST_ICON
        String iconUrl = "http://img.taskapp.example/" + listMap.get(position).get("logo").toString();
        // AQuery image arguments: cache in memory and on file, with no target width and no
        // fallback resource.
        aq.id(R.id.applist_icon).image(iconUrl, true, true, 0, 0);
        
		//APPLIST_NAME
        aq.id(R.id.applist_name).text(listMap.get(position).get("name").toString());
        //APPLIST_INFO
        aq.id(R.id.applist_info).text(listMap.get(position).get("rewardExplanation").toString());
        
        aq.id(R.id.app_desc).text(listMap.get(position).get("subHead").toString());
        
        // Each state branch compares this with state; when they match, that step counts as done,
        // the button reads "earned", and clicking it still starts a new download.
        final String completeState = listMap.get(position).get("completeState").toString();
        final String packageName = listMap.get(position).get("packageName").toString();
        // These views are handed to downFile and come back inside Messages, so the download thread
        // never touches them itself.
        final ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.applist_downloadprogress);
        final TextView textview = (TextView)convertView.findViewById(R.id.applist_downloadText);
        
        //判断该app的状态是下载相关
        if(listMap.get(position).get("state").toString().equals(""))
        {
        		// An empty state means nothing has been downloaded yet. A download starts only
        		// when Constance.user has a non-empty mobile; otherwise the user is sent to the
        		// login binding screen.
        		aq.id(R.id.applist_download).clicked(new OnClickListener()
        		{
							@Override
							public void onClick(View arg0)
							{
								//判断用户是否登陆
								if(Constance.user.getMobile() != null && !"".equals(Constance.user.getMobile()))
								{
								
								//隐藏下载按钮，显示进度条
								aq.id(R.id.applist_download).gone();
					            // Nothing here restores the button. After a failure, message 5
					            // calls notifyDataSetChanged, which rebinds the rows so the button
					            // comes back.
					            aq.id(R.id.applist_showProgress).visible();
					            
					            String url = "http://img.taskapp.example/"+listMap.get(position).get("downUrl").toString();
					            downFile(url, textview, progressBar, position);
								}
								else
								{
									Toast.makeText(context, "请先登录再下载应用哦", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(context, OtherLoginBindingActivity.class);
									context.startActivity(intent);
								}
							}
					});
				
        }
        //判断该app的状态是安装相关
        else if(listMap.get(position).get("state").toString().equals("1"))
        {
        	// The == test only matches the identical String instance, so equals decides the usual
        	// case.
        	if(completeState == "1" || completeState.equals("1"))
        	{
        		aq.id(R.id.applist_download).text("已赚取").clicked(new OnClickListener()
        		{
					
					@Override
					public void onClick(View v)
					{
						//隐藏下载按钮，显示进度条
						aq.id(R.id.applist_download).gone();
			            aq.id(R.id.applist_showProgress).visible();
			            
			            String url = "http://img.taskapp.example/"+listMap.get(position).get("downUrl").toString();
			            downFile(url, textview, progressBar, position);
					}
				});
        	}
        	else
        	{
        		//判断是否安装成功 向服务器更新状态
			        try {
						// getPackageInfo throws NameNotFoundException when the package is not
						// installed; the catch turns that into null for the check below.
						packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
						
					} catch (PackageManager.NameNotFoundException e) {
						packageInfo = null;
						e.printStackTrace();
					}
			        if(packageInfo != null)
			        {
		        		// This post runs while the row is being bound, not on a click, so every
		        		// rebind of an installed state "1" row posts state 2 again.
		        		Logger.i("SLL","可以判定这个程序已安装，post状态2");
		        		String imei = Constance.getDeviceId(context);
		            	
		            	//服务器地址
		            	String url = "http://android.api.taskapp.example"+context.getString(R.string.change_task_url);
		            	//post数据状体
		            	Map<String, Object> params = new HashMap<String, Object>();
		        		params.put("appId", listMap.get(position).get("appId").toString());
		        		 Logger.i("SLL","应用ID"+ listMap.get(position).get("appId").toString());
		        		params.put("imei", imei);
		        		params.put("userId",Constance.user.getUserId());
		        		params.put("state", 2);
		            	
		            	 ajaxPost(0, url, params, null);
			        }
			        else
			        {
			        	Logger.i("SLL","没有安装，执行没有安装的操作！");
			        	//没有安装则点击后安装已下载的文件
			        	aq.id(R.id.applist_download).text("已下载").clicked(new OnClickListener()
			        	{
							@Override
							public void onClick(View v)
							{
								// Rebuilds the path downFile saved to, using the last segment of
								// downUrl; for example, "x/y/game.apk" becomes pinke/game.apk on
								// external storage.
								String dl = Environment.getExternalStorageDirectory()
										+ "/pinke/"
										+ listMap	.get(position)
														.get("downUrl")
														.toString()
														.substring(
																listMap	.get(position)
																		.get("downUrl")
																		.toString()
																		.lastIndexOf("/") + 1);
								
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// NEW_TASK is needed because context may not be an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(new File(dl)), "application/vnd.android.package-archive");
								
								context.startActivity(intent);
								//刷新列表
								ApplicationActivity.commonListView.refresh();
								
							}
						});
			        }
        	}
        }
        //判断该App状态是激活相关
        else if(listMap.get(position).get("state").toString().equals("2"))
        {
        	if(completeState == "2" || completeState.equals("2"))
        	{
        		aq.id(R.id.applist_download).text("已赚取").clicked(new OnClickListener()
        		{
					
					@Override
					public void onClick(View v)
					{
						//隐藏下载按钮，显示进度条
						aq.id(R.id.applist_download).gone();
			            aq.id(R.id.applist_showProgress).visible();
			            
			            String url = "http://img.taskapp.example/"+listMap.get(position).get("downUrl").toString();
			            downFile(url, textview, progressBar, position);
					}
				});
        	}
        	else
        	{
		        	// Opens the installed app through its launch intent and starts
		        	// TaskListenerService with the package name, appId and device id. The else
		        	// toast shows only when getLaunchIntentForPackage returns null, because i has
		        	// just been constructed.
		        	aq.id(R.id.applist_download).text("去激活").clicked(new OnClickListener()
		        	{
						@Override
						public void onClick(View v)
						{
							// 启动该应用
							// 跳转到该应用
							Intent intent = context	.getPackageManager()
											.getLaunchIntentForPackage(packageName);
			
							Intent i = new Intent(context, TaskListenerService.class);
							i.putExtra("packageName", packageName);
							i.putExtra("appId", listMap	.get(position)
														.get("appId")
														.toString());
							i.putExtra("imei", Constance.getDeviceId(context));
								
							if(intent != null && i != null)
							{
								// Here the app opens before the service starts; the trial branch
								// below starts the service first.
								context.startActivity(intent);
								context.startService(i);
							}
								else 
								{
									ToastTool.showLongMsg(context, "找不到该应用");
								}
								
						}
					});
			        
        	}
        }
        else if(listMap.get(position).get("state").toString().equals("3"))
        {
        	
        	if(completeState == "3" || completeState.equals("3"))
        	{
        		aq.id(R.id.applist_download).text("已赚取").clicked(new OnClickListener()
        		{
					
					@Override
					public void onClick(View v)
					{
						//隐藏下载按钮，显示进度条
						aq.id(R.id.applist_download).gone();
			            aq.id(R.id.applist_showProgress).visible();
			            
			            String url = "http://img.taskapp.example/"+listMap.get(position).get("downUrl").toString();
			            downFile(url, textview, progressBar, position);
					}
				});
        	}
        	else
        	{
        		 //去试玩
					
	        	aq.id(R.id.applist_download).text("去试玩").clicked(new OnClickListener()
	        	{
					@Override
					public void onClick(View v)
					{
						
						Intent intent = context	.getPackageManager()
												.getLaunchIntentForPackage(packageName);

								Intent i = new Intent(context, TaskListenerService.class);
								i.putExtra("packageName", packageName);
								i.putExtra("appId", listMap	.get(position)
															.get("appId")
															.toString());
								i.putExtra("imei", Constance.getDeviceId(context));

								
								if(intent != null && i != null)
								{
									context.startService(i);
									context.startActivity(intent);
								}
								else
								{
									ToastTool.showLongMsg(context, "找不到该应用");
								}
						}
	        	});
        	}
        }
        else if(listMap.get(position).get("state").toString().equals("4"))
        {
        	//判断completeState
				if(completeState == "4" || completeState.equals("4"))
	        	{
					// In state "4" an unfinished task gets only the label "played" and no click
					// listener is set here.
					aq.id(R.id.applist_download).text("已赚取").clicked(new OnClickListener()
		        		{
							
							@Override
							public void onClick(View v)
							{
								//隐藏下载按钮，显示进度条
								aq.id(R.id.applist_download).gone();
					            aq.id(R.id.applist_showProgress).visible();
					            
					            String url = "http://img.taskapp.example/"+listMap.get(position).get("downUrl").toString();
					            downFile(url, textview, progressBar, position);
							}
						});
	        	}
	        	else
	        	{
	        		aq.id(R.id.applist_download).text("已试玩");
	        	}	
        }
        
    return convertView;
}

	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created the adapter. what 3 carries the progress bar and arg1 as a percentage, 2 the text
	 * view and percentage, 4 the text view and row position, and 5 nothing.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 3:
				ProgressBar pbar = (ProgressBar) msg.obj;
				pbar.setProgress(msg.arg1);
				break;
			case 4:
				TextView text = (TextView) msg.obj;
				text.setText("安装");
				//向服务器发送请求改变任务状态
				 String imei = Constance.getDeviceId(context);
	            	
	            	//服务器地址
	            	String url = "http://android.api.taskapp.example"+context.getString(R.string.change_task_url);
	            	//post数据状态
	            	Map<String, Object> params = new HashMap<String, Object>();
	        		// arg1 here is the row position set in downFile. It indexes the current
	        		// listMap, so the position is assumed to still point at the same row when the
	        		// download ends.
	        		params.put("appId", listMap.get(msg.arg1).get("appId").toString());
	        		params.put("imei", imei);
	        		params.put("userId",Constance.user.getUserId());
	        		params.put("state", 1);
	            	
	            	ajaxPost(0, url, params, null);
				break;
			case 2:
				TextView tView = (TextView) msg.obj;
				tView.setText("已下载" + msg.arg1 + "%");
				break;
			case 5:
				//下载失败，重画各行让下载按钮回来
				ToastTool.showShortMsg(context, "下载失败，请重试");
				// Rebinding runs creatView again, which restores each row's button according to
				// its state.
				notifyDataSetChanged();
				break;
			
			default:
				break;
			}

		}
	};
	/**
	 * Each call starts its own thread and has no link to earlier downloads. Views are updated only
	 * through handler messages.
	 */
	private void downFile(final String url, final TextView textView, final ProgressBar progressBar, final int position){
		new Thread(){
			public void run() {

				HttpResponse response=null;
				File tempFile=null;
				
				int download_precent=0;
				boolean cancelUpdate = false;
				
				Logger.e("SLL", "下载URL："+url);
				
				try {
					HttpClient client=new DefaultHttpClient();
					HttpGet get=new HttpGet(url);
					response = client.execute(get);
					HttpEntity entity=response.getEntity();
					// If the server sends no length this is -1; the percentage then comes out
					// negative, the 5-point test never passes, and no progress messages are sent.
					long length=entity.getContentLength();
					InputStream is=entity.getContent();
					FileOutputStream fos=null;
					if(is!=null){
						File rootFile=new File(Environment.getExternalStorageDirectory(),"/pinke");
						if(!rootFile.exists() && !rootFile.isDirectory())
						{
							// mkdir creates only the last directory level, so external storage
							// itself must already exist.
							rootFile.mkdir();
						}
						// The file name is the last segment of the URL, so two URLs that end in
						// the same name write to the same file. Any earlier copy is deleted first
						// so the write starts from an empty file.
						tempFile=new File(Environment.getExternalStorageDirectory(),
								"/pinke/" + url.substring(url.lastIndexOf("/") + 1));
						Logger.e("SLL", tempFile.toString());
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream bis=new BufferedInputStream(is);
						fos=new FileOutputStream(tempFile);
						BufferedOutputStream bos=new BufferedOutputStream(fos);
						byte[] buffer= new byte[1024];
						int read=0;
						int precent=0;
						long count=0;
						while((read=bis.read(buffer))!=-1 && !cancelUpdate)
						{
							bos.write(buffer,0,read);
							count+=read;
							// Example: length 2,000,000 and count 100,000 give 5, which is at
							// least 5 more than the last reported 0, so 3 and 2 messages are sent
							// with 5. This limits updates to about one per 5 percent.
							precent=(int) (((double)count/length)*100);
							if(precent-download_precent>=5)
							{
								download_precent=precent;
								Logger.e("SLL", "已下载" + download_precent + "%");
								
								// obtainMessage(what, arg1, arg2, obj): arg1 carries the
								// percentage and obj the view to update.
								Message pmsg = handler.obtainMessage(3, download_precent, 0,
										progressBar);
								
								handler.sendMessage(pmsg);
								Message tmsg = handler.obtainMessage(2, download_precent, 0, textView);
								handler.sendMessage(tmsg);
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
						
						
					}
					
					if(!cancelUpdate)
					{
						Logger.e("SLL", "已下载");
						// The two-argument obtainMessage sets only what and obj, so the row
						// position is put into arg1 by hand for handler's state-1 report.
						Message msg = handler.obtainMessage(
								4, textView);
						msg.arg1 = position;	
						handler.sendMessage(msg);
						
						Logger.e("SLL", tempFile.toString());
						// Called from the download thread; the installer activity is started with
						// NEW_TASK, as in install.
						install(tempFile, context);
						
					}
					else
					{
						tempFile.delete();
					}
					
					
				} catch (ClientProtocolException e){
					Logger.e("SLL", e.toString() + "下载更新文件失败");
					handler.sendEmptyMessage(5);
				} 
				catch (IOException e) 
				{
					Logger.e("SLL", e.toString() + "下载更新文件失败");
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					Logger.e("SLL", e.toString() + "下载更新文件失败");
					handler.sendEmptyMessage(5);
				}
			};
		}.start();
		
	}
	
	private void install(File file, Context context)
	{
		// Uses the same install intent as the state "1" row click, pointing at the saved package
		// file.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public void ajaxPost(int ajaxId, String url, Map<String, Object> params, Map<String, String> headers){
		Logger.i("SLL", url + ", params:" + params.toString());
		
		AjaxCallback<String> callback = new AjaxCallback<String>();
		// AQuery finds the callback by reflection under the name "dataCallback" and holds this
		// adapter only weakly. That method must keep its name and its (String, String, AjaxStatus)
		// signature, and the reply is dropped if the adapter has been collected. Passing null
		// headers skips the loop below.
		callback.url(url).params(params).type(String.class).weakHandler(this, "dataCallback");
		if(headers != null){
			for(String key : headers.keySet()){
				callback.header(key, headers.get(key).toString());
			}
		}
		AQuery aq = new AQuery(context);
		aq.ajax(callback);
	}
	
	public void dataCallback(String url, String result, AjaxStatus status){
		Logger.e("SLL", url + result);
		//状态改变后进行异步更新；上报被拒时不刷新，免得同一状态反复上报
		try {
			// result is null when the request fails; a reply that is not JSON, or that has no
			// "result" key, throws JSONException, which is logged.
			if (result != null && "200".equals(new JSONObject(result).getString("result"))) {
				ApplicationActivity.commonListView.refresh();
			}
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
		}
	}

}
