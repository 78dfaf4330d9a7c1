/*
 * Shows the score of a finished question set, fetches or zeroes the reward it earned, and lets the
 * user share the app or move on to the next set. onCreate reads the counts from the Intent and
 * sets up ShareSDK and the WeChat API. For an already-answered set it fills the rewards with "0";
 * otherwise it posts request 0. success() handles that reply and request 1 (next set), and
 * fragment() binds the views only once addExp and addBandr hold values. ShareSDK results arrive
 * through the PlatformActionListener methods and are turned into toasts via mhandler.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.ToastTool;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题结果界面。可分享结果并继续答题。
 */
public class AnswerQuestionResult extends AjaxActivity implements
		PlatformActionListener {
	private ImageButton queding_button,jixu_question,anwser_back_button;
	private ImageButton weixing, pengyouquan, xinlang, kongjian;
	private TextView correct_text, wrong_text, niubi_text, exp_text,tishi_title;
	/**
	 * correct, wrong and userId come from the launching Intent; addExp and addBandr are the reward
	 * texts shown by fragment(), set either to "0" or from the reply to request 0.
	 */
	private String correct, wrong,addExp,addBandr,userId;
	private AnswerInfo answerInfo,answerInfo_next;
	/**
	 * sp carries title, links, text and site for the QZone share; text is the message body reused
	 * by the WeChat, Weibo and QZone shares, and both are filled in fragment().
	 */
	Platform.ShareParams sp;
	String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anwser_question_result);
		// The extras correct, wrong and userId must be present: toString() is called on each
		// result, so a missing one throws here.
		correct = getIntent().getStringExtra("correct").toString();
		wrong = getIntent().getStringExtra("wrong").toString();
		userId = getIntent().getStringExtra("userId").toString();
		answerInfo=(AnswerInfo)getIntent().getSerializableExtra("answerInfo");
		
		// ShareSDK is initialised with 20-second connect and read timeouts before any share button
		// is bound, and api is created here because shareWinxin() relies on it.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20 * 1000);
		ShareSDK.setReadTimeout(20 * 1000);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 已答过的题目不再请求奖励
		if (answerInfo.getUserId() != null && !"".equals(answerInfo.getUserId())) {
		// Zeroing the rewards first matters because fragment() prints addExp and addBandr
		// directly; the other branch calls fragment() only later, from success().
		addExp="0";
		addBandr="0";
		fragment();
		}else{
			initData();
		}
		anwser_back_button = (ImageButton) findViewById(R.id.anwser_back_button);
		anwser_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	private void initData() {
		// Reports the finished set (user, reward package, theme id and number correct) as request
		// id 0; success() case 0 reads the reward amounts from the reply and only then calls
		// fragment().
		String url = "http://android.api.sample.example" + getString(R.string.completed_question_task);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId); // 用户编号
		params.put("giftSetId", answerInfo.getRewardGiftSetId()); // 奖励包编号
		params.put("questionThemeId", answerInfo.getId()); // 试题主题编号
		params.put("correctNum", correct); // 答对题目数量:
		ajaxPost(0, url, params, null);
	}
	


	/**
	 * Binds every view and button; callers must set addExp and addBandr first, since each is
	 * written as "X " plus the value, e.g. addExp "5" shows "X 5".
	 */
	private void fragment() {
		correct_text = (TextView) findViewById(R.id.correct_text);
		correct_text.setText("对" + correct);
		wrong_text = (TextView) findViewById(R.id.wrong_text);
		wrong_text.setText("错" + wrong);
		niubi_text = (TextView) findViewById(R.id.niubi_text);
		niubi_text.setText("X " + addBandr);
		exp_text = (TextView) findViewById(R.id.exp_text);
		exp_text.setText("X "+addExp);
		queding_button = (ImageButton) findViewById(R.id.queding_button);
		queding_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AnswerQuestionResult.this,
						AnwserQuestionActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing AnwserQuestionActivity in the
				// task, finishing the activities above it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", userId);
				// Unlike onBackPressed(), this calls toString() on the mobile extra, so the click
				// throws if the Intent carried none.
				intent.putExtra("mobile", getIntent().getStringExtra("mobile").toString());
				startActivity(intent);
			}
		});
		jixu_question = (ImageButton) findViewById(R.id.jixu_question);
		jixu_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests the next question set as request id 1; the reply is handled in
				// success() case 1, which opens the answer list for it.
				String url = "http://android.api.sample.example" + getString(R.string.question_next);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId); // 用户编号
				ajaxPost(1, url, params, null);
			}
		});
		
		tishi_title = (TextView) findViewById(R.id.tishi_title);
		// Same already-answered test as in onCreate, here choosing whether to show the no-reward
		// notice.
		if (!"".equals(answerInfo.getUserId()) && answerInfo.getUserId()!=null) {
			tishi_title.setText("温馨提示：本题重复答题无奖励");
		}else{
			tishi_title.setText("");
		}
		// 分享
		text = "移动、电信、联通流量免费抢，必备省钱神器，速耍！下载安装地址:http://download.sample.example/app.apk";
		sp = new Platform.ShareParams();
		sp.setTitle("耍流量分享");
		sp.setTitleUrl("http://www.sample.example/");
		sp.setText(text);
		sp.setSite("耍流量");
		sp.setSiteUrl("http://www.sample.example/");
		weixing = (ImageButton) findViewById(R.id.weixing);
		// 微信 点击图标
		weixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWinxin(text, SendMessageToWX.Req.WXSceneSession);
			}
		});
		pengyouquan = (ImageButton) findViewById(R.id.pengyouquan);
		// 朋友圈 点击图标
		pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWinxin(text, SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		xinlang = (ImageButton) findViewById(R.id.xinlang);
		// 新浪 点击图标
		xinlang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
				weibo.setText(text);
				// Weibo gets its own params holding only the text, while QZone below is given the
				// shared sp with title and links; both report back through this activity's
				// PlatformActionListener methods.
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.setPlatformActionListener(AnswerQuestionResult.this);
				sinaWeibo.share(weibo);
			}
		});
		kongjian = (ImageButton) findViewById(R.id.kongjian);
		// 空间 点击图标
		kongjian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform qzoneShare = ShareSDK.getPlatform(QZone.NAME);
				qzoneShare.setPlatformActionListener(AnswerQuestionResult.this);
				qzoneShare.share(sp);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(AnswerQuestionResult.this,
				AnwserQuestionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", userId);
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		// 获取下一套题目
		case 1:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				JSONObject data1 = data.getJSONObject("data");
				// Any result other than "200" (compared by content) shows the server's desc text
				// and leaves the screen as it is.
				if (!code.equals("200")
						&& code != "200") {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				} else {
					String nextQuestion=data1.getString("nextQuestion").toString().trim();
					// A JSON null for nextQuestion reads back as the text "null" through
					// getString, meaning no further set exists; the toast is shown and nothing is
					// launched.
					if ("null".equals(nextQuestion)) {
						Toast.makeText(act, "亲！没有题目了哦！", Toast.LENGTH_LONG).show();
						return;
					}
					// Each field is read with getString, so a missing key throws JSONException,
					// which is only logged, and no activity is started.
					JSONObject res = data1.getJSONObject("nextQuestion");
					answerInfo_next = new AnswerInfo();
					answerInfo_next.setAddBandr(res.getString("addBandr")
							.toString().trim());
					answerInfo_next.setCreateBy(res.getString("createBy")
							.toString().trim());
					answerInfo_next.setCreateTime(res.getString("createTime")
							.toString().trim());
					answerInfo_next.setEndTime(res.getString("endTime")
							.toString().trim());
					answerInfo_next.setGiftName(res.getString("giftName")
							.toString().trim());
					answerInfo_next.setId(res.getString("id").toString()
							.trim());
					answerInfo_next.setLogo(res.getString("logo").toString()
							.trim());
					answerInfo_next.setRemark(res.getString("remark").toString()
							.trim());
					answerInfo_next.setRewardGiftSetId(res.getString(
							"rewardGiftSetId").toString().trim());
					answerInfo_next.setRewardRules(res.getString("rewardRules")
							.toString().trim());
					answerInfo_next
							.setStatus(res.getString("status").toString().trim());
					answerInfo_next.setSubjectNum(res.getString("subjectNum")
							.toString().trim());
					answerInfo_next.setThemeName(res.getString("themeName")
							.toString().trim());
					answerInfo_next
							.setUserId(res.getString("userId").toString().trim());

					Intent intent = new Intent();
					intent.setClass(AnswerQuestionResult.this,
							AnwserQuestionListActivity.class);
					// Opens the answer list for the new set with questionFlag "N" and the same
					// extras the list screen passes when a set is tapped.
					intent.putExtra("questionFlag", "N");
					intent.putExtra("userId", userId);
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					Bundle bundle = new Bundle();
					bundle.putSerializable("answerInfo",answerInfo_next);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 0:
			
			//获取到答题加Ｅ和钻石数据
			      try {
			          JSONObject data = new JSONObject(result);
			          String code = data.getString("result");
			          String desc = data.getString("desc");
			          // optJSONObject yields null instead of throwing when data is absent; the
			          // failure branch never reads it.
			          JSONObject data1 = data.optJSONObject("data");
			          if (!code.equals("200") && code != "200") {
			              // On a non-"200" reply the screen is still shown, with both rewards
			              // forced to "0".
			              Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
			              addExp="0";
			              addBandr="0";
			              fragment();
			          } else {
			        	  // get() accepts numbers or strings, and toString() turns either into the
			        	  // text fragment() displays.
			        	  addExp = data1.get("addExp").toString();
			    		  addBandr = data1.get("addBandr").toString();
			    		  fragment();
			          }
			      }  catch (JSONException e)  {
			          Logger.e("SLL", e.getMessage());
			      }
			break;

		default:
			break;
		}
	}

	/**
	 * Created and registered in onCreate before fragment() binds the WeChat buttons, so it is set
	 * whenever shareWinxin() runs.
	 */
	private IWXAPI api;

	/*
	 * 分享到微信功能方法 scene为朋友圈或者好友
	 */
	private void shareWinxin(String text, int scene) {
		// The message body and its description are the same text; the request is sent through api
		// tagged by buildTransaction().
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

	private String buildTransaction(final String type) {
		// Tags the request with the type plus the current time in milliseconds, e.g. type "text"
		// at 1234 ms gives "text1234"; a null type yields the bare number.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Each share callback posts a Message whose arg1 codes the outcome (1 cancel, 2 complete,
		// 3 error), so the toast is shown on the thread owning mhandler rather than inside the
		// callback.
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

	/**
	 * Created when the activity is constructed, so it is bound to that thread's Looper, the main
	 * thread; arg1 values other than 1 to 3 are ignored.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: {
				// 取消
				ToastTool.showLongMsg(
						AnswerQuestionResult.this.getApplicationContext(),
						"取消分享");
			}
				break;
			case 2: {
				// 成功
				ToastTool.showLongMsg(
						AnswerQuestionResult.this.getApplicationContext(),
						"分享成功");
			}
				break;
			case 3: {
				// 失败
				ToastTool.showLongMsg(
						AnswerQuestionResult.this.getApplicationContext(),
						"分享失敗");
			}
				break;
			}
		}

	};

}
