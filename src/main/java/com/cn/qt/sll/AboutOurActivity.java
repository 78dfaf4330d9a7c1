/*
 * Shows an about screen whose title carries the app version, a row that opens an external app page
 * through a VIEW intent, and a row that opens a bottom share sheet. onCreate initializes ShareSDK
 * and registers the WeChat API before any share can be triggered. WeChat shares go through
 * shareWinxin, while Sina Weibo and QZone shares use ShareSDK platforms with this activity as
 * their listener. Each listener callback only posts a Message whose arg1 code mhandler turns into
 * a toast, so the toast is shown on the handler's thread rather than on the callback's thread.
 */
package com.cn.qt.sll;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.cn.qt.sll.util.AppContext;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.ToastTool;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class AboutOurActivity extends AjaxActivity implements PlatformActionListener{
	private ImageButton back_button;
	private TextView title_text;
	private IWXAPI api;
	private LinearLayout first_linearLayout;
	private LinearLayout second_linearLayout;
	/**
	 * Share text, reassigned each time the share sheet opens and read by both WeChat click
	 * handlers.
	 */
	String text;
	/**
	 * Rebuilt each time the sheet opens and shared by the Weibo and QZone handlers, so both send
	 * the same title, text and site.
	 */
	Platform.ShareParams sp;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * toasts posted from share callbacks run there.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// The codes match the callbacks below: 1 from onCancel, 2 from onComplete and 3 from
			// onError. Any other value is ignored.
			switch (msg.arg1) {
			case 1: // 取消
				ToastTool.showLongMsg(getApplicationContext(), "取消分享");
				break;
			case 2: // 成功
				ToastTool.showLongMsg(getApplicationContext(), "分享成功");
				break;
			case 3: // 失败
				ToastTool.showLongMsg(getApplicationContext(), "分享失敗");
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_our);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("耍流量  V"+AppContext.getInstance().get("version"));
		ShareSDK.initSDK(this);
		// Both network timeouts are in milliseconds, so 20000 gives each ShareSDK request 20
		// seconds.
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		// The API must be created and registered here, before shareWinxin calls sendReq on it.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		
		first_linearLayout = (LinearLayout) findViewById(R.id.first_linearLayout);
		first_linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();       
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://www.wandoujia.com/apps/com.cn.qt.zlds");   
		        intent.setData(content_url);  
		        startActivity(intent);
			}
		});
		
		second_linearLayout = (LinearLayout) findViewById(R.id.second_linearLayout);
		second_linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(AboutOurActivity.this);
				final Dialog dialog = new Dialog(AboutOurActivity.this, R.style.dialog);
				View ShareLayout = inflater.inflate(R.layout.menu_sharefriend, null);
				dialog.setCanceledOnTouchOutside(true);
		        // requestWindowFeature has to come before setContentView, because Android rejects
		        // feature requests once content has been added.
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(ShareLayout);
		        Window window=dialog.getWindow();
		        // Bottom gravity with full width and wrapped height makes the dialog a sheet
		        // across the bottom of the screen.
		        window.setGravity(Gravity.BOTTOM);
		        window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		        window.setWindowAnimations(R.style.mystyle);
		        dialog.show();
		        
		        // Lookups work through either ShareLayout or the dialog, because the dialog's
		        // content view is ShareLayout.
		        LinearLayout shareCancel = (LinearLayout) ShareLayout.findViewById(R.id.share_back);
		        shareCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		        
		        text = "移动、电信、联通流量免费抢，必备省钱神器，速耍！下载安装地址:http://download.app.example/sll.apk";
		        sp = new ShareParams();
				sp.setTitle("耍流量分享");
				sp.setTitleUrl("http://www.app.example/");
				sp.setText(text);
				sp.setSite("耍流量");
				sp.setSiteUrl("http://www.app.example/");
		        
		        //微信好友
		        LinearLayout toWeiXinFriend = (LinearLayout) dialog.findViewById(R.id.toWeiXinFriend);
		        toWeiXinFriend.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The second argument becomes req.scene. WXSceneSession sends to a WeChat
						// chat and WXSceneTimeline posts to Moments, as the labels above say.
						shareWinxin(text, SendMessageToWX.Req.WXSceneSession);
					}
				});
		        
		      //微信朋友圈
		        LinearLayout toweiixnquanzi = (LinearLayout) dialog.findViewById(R.id.toweiixnquanzi);
		        toweiixnquanzi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						shareWinxin(text, SendMessageToWX.Req.WXSceneTimeline);
					}
				});
		        
		        //新浪微博
		        LinearLayout toSinaWeibo = (LinearLayout) dialog.findViewById(R.id.toSinaWeibo);
		        toSinaWeibo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The result of this share comes back through onCancel, onComplete or
						// onError. WeChat shares use api.sendReq instead, so they never reach
						// those callbacks or their toasts.
						Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						weibo.setPlatformActionListener(AboutOurActivity.this); 
						weibo.share(sp);
					}
				});
		        
		        //QQ空间
		        LinearLayout toQQzone = (LinearLayout) dialog.findViewById(R.id.toQQzone);
		        toQQzone.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Platform qzone = ShareSDK.getPlatform(QZone.NAME);
						qzone.setPlatformActionListener(AboutOurActivity.this); 
						qzone.share(sp);
					}
				});
		        
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * The ternary binds as (type == null) ? millis : (type + millis). For "text" and a time of
	 * 123456 it returns "text123456", so each request gets a distinct transaction string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	/**
	 * Wraps the text in a WXTextObject, reuses it as the message description and sends it to the
	 * target that scene selects.
	 */
	private void shareWinxin(String text,int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Message msg = new Message();
		msg.arg1 = 1;
		mhandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		mhandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 3;
		mhandler.sendMessage(msg);
	}
	
}
