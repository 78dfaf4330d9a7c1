/*
 * Runs the start-up guide and the login paths that branch from it. initView fills a ViewPager with
 * five guide pages on first launch and only the final page afterwards; that page's button tries a
 * saved mobile/password login or falls back to LoginActivity. WeChat SDK responses reach onResp
 * through handleIntent in onCreate and onNewIntent, and auth results flow through handler messages
 * 0 then 1 to fetch an openid and post a third-party login, while ShareSDK callbacks go through
 * mhandler by arg1. Every server reply comes back in success, matched by the ajax id given to
 * ajaxPost, and fills the shared Constance.user before LandingActivity opens.
 */
package com.cn.qt.sll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cn.qt.sll.adapter.ViewPagerAdapter;
import com.cn.qt.sll.common.Constance;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cn.sc.util.SharedPreferencesTool;
import com.cn.sc.util.ToastTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as guide screen, WeChat SDK event handler and ShareSDK platform listener at once, so
 * results from all three sources converge on the same two handlers and the success method.
 */
public class WXEntryActivity extends AjaxActivity implements View.OnClickListener, IWXAPIEventHandler, Handler.Callback, PlatformActionListener {

	private IWXAPI api;
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Filled by initView before being given to the adapter; its size is the page count the pager
	 * shows.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private int currIndex = 0;
	/**
	 * Loaded by initOneKeyLogin and read again in success case 2, so they must be set before that
	 * request's reply arrives.
	 */
	private String mobile = "", password = "";
	private SharedPreferencesTool sharedPreferences;
	/**
	 * Five ids; index 4 is the final page with the login button and is used by both branches of
	 * initView.
	 */
	private int[] resourcesIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
			R.drawable.guide_4, R.drawable.guide_5,};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideview);
		sharedPreferences = SharedPreferencesTool.getInstance(act, getString(R.string.app_name));
		
		// handleIntent may call onResp, which only queues handler messages; those run after
		// onCreate returns, by which point initView has set viewPager.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);		
		initView();
		//ShareSDK
		ShareSDK.initSDK(this);
		
		// Both timeouts are in milliseconds, so 20000 gives ShareSDK 20 seconds to connect and 20
		// seconds to read.
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}
	
	/**
	 * 加载导航
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// The flag defaults to true, so only the first launch enters here; it is cleared and
		// committed before building the pages, so every later launch takes the single-page branch.
		if (sharedPreferences.getBoolean("firstStart", true)) {
			sharedPreferences.putBoolean("firstStart", false);
			sharedPreferences.commit();
			for (int i = 0; i < resourcesIds.length; i++) {
				LayoutInflater mLi = LayoutInflater.from(this);
				View view = null;
				// Indexes 0 to 3 get the plain guide layout, and index 4 gets the layout with the
				// login button; with five ids that is four plain pages and one final page.
				if (i < 4) {

					view = mLi.inflate(R.layout.guide_view, null);
					ImageView img = (ImageView) view.findViewById(R.id.img_guideView);
					img.setBackgroundResource(resourcesIds[i]);

				} else if (i == 4) {
					view = mLi.inflate(R.layout.guide_view05, null);
					ImageView img = (ImageView) view.findViewById(R.id.guideView);
					img.setBackgroundResource(resourcesIds[i]);
					Button inBtn = (Button) view.findViewById(R.id.guide_05_btn);
					inBtn.setOnClickListener(this);
				}
				views.add(view);
			}
		} else {
			// Only the final page is added, so the pager holds a single item at index 0.
			LayoutInflater mLi = LayoutInflater.from(this);
			View view = mLi.inflate(R.layout.guide_view05, null);
			((ImageView) view.findViewById(R.id.guideView)).setBackgroundResource(resourcesIds[4]);
			Button inBtn = (Button) view.findViewById(R.id.guide_05_btn);
			inBtn.setOnClickListener(this);
			views.add(view);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		vpAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as not handled by this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_05_btn:
			// 一键登录
			initOneKeyLogin();
			break;
		default:
			break;
		}

	}

	/**
	 * Either sends a one-key login request, answered in success case 2, or leaves for the login
	 * screen.
	 */
	private void initOneKeyLogin() {
		SharedPreferences sharedPreferences = getSharedPreferences("oneKeyLogin", Context.MODE_PRIVATE);
		mobile = sharedPreferences.getString("mobile", "");
		password = sharedPreferences.getString("pwd", "");

		// Both stored values must be non-empty; if either is "" the user goes to LoginActivity
		// instead.
		if (!"".equals(mobile) && !"".equals(password)) {
			// 获取本机imei码
			String imei = Constance.getDeviceId(act);
			// 请求地址
			String url = "http://api.app.example" + getString(R.string.login_url);
			// 参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("imei", imei);
			// Ajax id 2 selects the saved-credential branch in success.
			ajaxPost(2, url, params, null);
		} else {
			Intent intent = new Intent(act, LoginActivity.class);
			startActivity(intent);
			// The fade transition is set both before and after finish so that both opening
			// LoginActivity and closing this screen fade.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		
		// The response type decides between an auth result and a share result; anything else just
		// opens LandingActivity.
		if (resp instanceof SendAuth.Resp) {
			int errCode = ((SendAuth.Resp) resp).errCode;
			switch (errCode) {
			// 用户同意 
			case BaseResp.ErrCode.ERR_OK:
				// The code is stored in the field before message 0 is posted, because the handler
				// reads it from there to build the token request.
				code = ((SendAuth.Resp) resp).code;
				handler.sendEmptyMessage(0);
				break;
				// 用户取消 
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastTool.showLongMsg(act, "拒绝授权登陆");
				handler.sendEmptyMessage(2);
				break;
				// 用户拒绝授权 
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastTool.showLongMsg(act, "取消授权登陆");
				handler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}else if (resp instanceof SendMessageToWX.Resp) {
			int errCode = ((SendMessageToWX.Resp) resp).errCode;
			switch (errCode) {
			// 分享成功 
			case BaseResp.ErrCode.ERR_OK:
				ToastTool.showLongMsg(act, "分享成功");
				break;
				// 用户取消 
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastTool.showLongMsg(act, "取消分享");
				break;
				// 其他错误 
			default:
				ToastTool.showLongMsg(act, "分享失败");
				break;
			}
			// After any share outcome, including failure, the app moves on to LandingActivity.
			Intent intent = new Intent(act,LandingActivity.class);
            startActivity(intent);
		}else{
			 Intent intent = new Intent(act,LandingActivity.class);
             startActivity(intent);
		}
	}
	
	 /**
	  * When this activity is reused, the new intent carries the SDK response, so it is stored with
	  * setIntent and passed to the api again.
	  */
	 protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
		 setIntent(intent);
		 api.handleIntent(intent, this);
	 }
	 private String code;
	 /**
	  * Switches on msg.what: 0 exchanges the auth code for an openid, 1 posts a type 2 third-party
	  * login, 2 returns to the last guide page, 3 posts a type 3 login.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Index 4 is the last page of the five-page guide.
				case 0:
					//微信授权登陆
					viewPager.setCurrentItem(4);
					//获取openId
					//https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
					String url="https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
					// The reply arrives asynchronously; a null object means the request or parse
					// failed, and on success the openid is stored in Constance.user before message
					// 1 reads it.
					aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
						public void callback(String url, JSONObject object, AjaxStatus status) {
							if (object == null) {
								ToastTool.showLongMsg(act, "授权失败");
								return;
							}
							try {
								Constance.user.setOpenId(object.getString("openid"));
								handler.sendEmptyMessage(1);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastTool.showLongMsg(act, "授权失败");
							}
						}
					});
					
					break;
				// Sends the stored openid as keyword with type 2; ajax id 0 routes the reply to
				// success case 0.
				case 1:
					String imei = Constance.getDeviceId(act);
					String mUrl = "http://api.app.example" + getString(R.string.third_login_url);
					// 参数
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("type", 2);
					params.put("keyword", Constance.user.getOpenId());
					params.put("imei", imei);
					params.put("channelId", "YOUR_CHANNEL_ID");
					ajaxPost(0, mUrl, params, null);
					break;
				case 2:
					viewPager.setCurrentItem(4);
					break;
				// Same request as mhandler case 2, type 3 with ajax id 1.
				case 3:
					String mimei = Constance.getDeviceId(act);
					String Url = "http://api.app.example" + getString(R.string.third_login_url);
					// 参数
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("type", 3);
					param.put("keyword", Constance.user.getOpenId());
					param.put("imei", mimei);
					param.put("channelId", "YOUR_CHANNEL_ID");
					ajaxPost(1, Url, param, null);
					break;
				default:
					break;
				}
			}
		};
		
	@Override
	public void success(int ajaxId, String result) {
		JSONObject object = null;
		String code, desc;
		switch (ajaxId) {
		case 0:
			try {
				object = new JSONObject(result);
				code = object.getString("result");
				desc = object.getString("desc");
				// A result other than "200" shows desc and returns before navigating, so the user
				// stays on this screen.
				if (!code.equals("200")) {
					Toast.makeText(act, desc, Toast.LENGTH_SHORT).show();
					return;
				}
				// Third-party replies nest the user under data.customer, whereas case 2 reads
				// fields straight from data.
				object = object.getJSONObject("data").getJSONObject("customer");
				Constance.user.setLogin(true);
				Constance.user.setMobile(object.get("mobile").toString());
				Constance.user.setId(object.get("id").toString());
				Constance.user.setUserId(object.get("userId").toString());
				Constance.user.setBandrCount(object.get("bandrCount").toString());
				Constance.user.setHead("http://img.app.example/" + object.get("head").toString());
				Constance.user.setNick(object.get("nick").toString());
				Constance.user.setSex(object.get("sex").toString());
				Constance.user.setAge(object.get("age").toString());
				Constance.user.setExperience(object.get("experience").toString());
				Constance.user.setBandrNum(object.get("bandrNum").toString());
			} catch (JSONException e) {
				// A parse error is only logged; execution falls through to open LandingActivity
				// anyway.
				e.printStackTrace();
			}
			Intent intent = new Intent(act,LandingActivity.class);
			startActivity(intent);
			break;
		case 1:
			try {
				object = new JSONObject(result);
				code = object.getString("result");
				desc = object.getString("desc");
				if (!code.equals("200")) {
					Toast.makeText(act, desc, Toast.LENGTH_SHORT).show();
					return;
				}
				object = object.getJSONObject("data").getJSONObject("customer");
				Constance.user.setLogin(true);
				Constance.user.setMobile(object.get("mobile").toString());
				Constance.user.setId(object.get("id").toString());
				Constance.user.setUserId(object.get("userId").toString());
				Constance.user.setBandrCount(object.get("bandrCount").toString());
				Constance.user.setHead("http://img.app.example/" + object.get("head").toString());
				Constance.user.setNick(object.get("nick").toString());
				Constance.user.setSex(object.get("sex").toString());
				Constance.user.setAge(object.get("age").toString());
				Constance.user.setExperience(object.get("experience").toString());
				Constance.user.setBandrNum(object.get("bandrNum").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent2 = new Intent(act,LandingActivity.class);
			startActivity(intent2);
			break;
		case 2:
			try {
				object = new JSONObject(result);
				code = object.getString("result");
				desc = object.getString("desc");
				if (code.equals("200") || code == "200") {
					ToastTool.showShortMsg(act, "登录成功");
					object = object.getJSONObject("data");
					Constance.user.setLogin(true);
					// Mobile and password come from the fields loaded in initOneKeyLogin, not from
					// the reply.
					Constance.user.setMobile(mobile);
					Constance.user.setPassword(password);
					Constance.user.setUserId(object.get("userId").toString());
					Constance.user.setBandrCount(object.get("bandrCount").toString());
					Constance.user.setHead("http://img.app.example/" + object.get("head").toString());
					Constance.user.setNick(object.get("nick").toString());
					Constance.user.setSex(object.get("sex").toString());
					Constance.user.setAge(object.get("age").toString());
					Constance.user.setExperience(object.get("experience").toString());
					Constance.user.setBandrNum(object.get("bandrNum").toString());
					Constance.mobile = mobile;
					Constance.password = password;
					Intent intent1 = new Intent(act,LandingActivity.class);
					startActivity(intent1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					// On a failed login LoginActivity opens, but this activity is not finished, so
					// it stays on the back stack.
					Toast.makeText(act, desc, Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(act, LoginActivity.class);
					startActivity(intent1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			} catch (JSONException e) {
				// A parse error here opens no other screen.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each ShareSDK callback only posts a message to mhandler, so its UI work runs on the main
	 * thread where mhandler was created.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {
		Message msg = new Message();
		msg.arg1 = 3;
		mhandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		// The platform's user id is stored as the openid before posting, because mhandler case 2
		// sends it as the login keyword.
		Constance.user.setOpenId(platform.getDb().getUserId());
		Message msg = new Message();
		msg.arg1 = 2;
		mhandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		mhandler.sendMessage(msg);
	}
	/**
	 * Switches on arg1, not what: 1 is error, 2 is completion, 3 is cancel, matching the values
	 * set in the three callbacks.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 1: {
				// 失败
				ToastTool.showLongMsg(act, "授权失败");
			}
				break;
			case 2: {
				// 成功
				String mimei = Constance.getDeviceId(act);
				String Url = "http://api.app.example" + getString(R.string.third_login_url);
				// 参数
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("type", 3);
				param.put("keyword", Constance.user.getOpenId());
				param.put("imei", mimei);
				param.put("channelId", "YOUR_CHANNEL_ID");
				// Ajax id 1 sends the reply to success case 1, which reads data.customer.
				ajaxPost(1, Url, param, null);
			}
				break;
			case 3: {
				// 取消
				ToastTool.showLongMsg(act, "授权取消");
			}
				break;
			}
		}
	};
}
