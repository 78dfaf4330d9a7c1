/*
 * Shows the details of one app on a two-page ViewPager, with a details page and a paged review
 * list, and drives the task flow of downloading, installing, activating and trial-playing that
 * app. Requests go out through ajaxPost with ids 0 to 3, and success dispatches on that id: 0
 * loads the details, 1 posts a review, 2 loads screenshots and 3 reports an installed app. The
 * appInfo object from request 0 is kept in dataMap. The click handlers built later for download,
 * install and launch all read from it, so they rely on a detail load having succeeded. After a
 * successful report, request 3 reloads the details so the button can be rebuilt from the new
 * state.
 */
package com.cn.qt.sll;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.adapter.DetailsViewPagerAdapter;
import com.cn.qt.sll.adapter.ReviewAdapter;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.service.DownLoadService;
import com.cn.qt.sll.service.TaskListenerService;
import com.cn.qt.sll.util.DataUtil;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.xlistview.CommonListView;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.activity.AjaxData;
import com.cn.sc.activity.DataConstructor;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.cn.sc.util.DateTool;
import com.cn.sc.util.ImageTool;
import com.cn.sc.util.Jsontool;
import com.cn.sc.util.ToastTool;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the back icon, both tab headers, the review button in the title bar and
 * the download button, switching on the view id.
 */
public class AppDetailsActivity extends AjaxActivity implements OnClickListener {

	private ImageView mback;
	private ImageView mtextLeft;
	private TextView mtitle;
	private TextView mtextRight;

	private ViewPager viewPager;
	private List<View> views;

	private View detailsView, reviewView;
	private ImageView imageView;
	private Dialog dialog;

	/**
	 * These are static, so they can be reached without an instance of this activity.
	 * initDownloadViews rebinds them from the current layout each time the activity is created.
	 */
	public static ProgressBar downloadprogress;
	public static TextView downloadText;
	/**
	 * Set while handling state "1": it holds the installed package's info, or null when
	 * getPackageInfo throws because the package is absent.
	 */
	PackageInfo packageInfo;

	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private int width;
	private int textViewW = 0;
	/**
	 * Comes from the launching intent and stays null if that extra is missing. It is sent with the
	 * detail request, the review post and the review list request, and passed on when a screenshot
	 * is tapped.
	 */
	private String appId = "";

	private CommonListView commonListView;
	private ListView listView;
	/**
	 * Holds the appInfo object of the last detail response that parsed. If parsing fails it keeps
	 * its previous contents, which are empty before the first load.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Rows of the screenshot list from request 2; each row is read for its appImage path.
	 */
	public List<Map<String, Object>> dataListMap = new ArrayList<Map<String, Object>>();
	/**
	 * Review rows gathered across pages of the review list; a refresh clears it before the new
	 * page is added.
	 */
	public List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private ReviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdetails);
		appId = getIntent().getStringExtra("appId");
		// initview must run first: it inflates detailsView and reviewView, and the detail response
		// and the review list both write into those views.
		initview();
		ajaxGetDatail();

	}

	private void initDownloadViews() {

		downloadprogress = (ProgressBar) findViewById(R.id.downloadprogress);
		downloadText = (TextView) findViewById(R.id.downloadText);
	}

	/**
	 * Builds the title bar and the two pager pages. The pages are inflated before initPinLunView
	 * runs, because that method looks up its list inside reviewView.
	 */
	private void initview() {
		mback = (ImageView) findViewById(R.id.back);
		mback.setVisibility(View.GONE);
		mback.setBackgroundResource(R.drawable.top_menu);
		mtextLeft = (ImageView) findViewById(R.id.textLeft);
		mtextLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("应用详情");
		mtextRight = (TextView) findViewById(R.id.textRight);
		mtextRight.setVisibility(View.VISIBLE);
		mtextRight.setText("评论");
		mtextRight.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// The back icon and the two tab headers route to this activity's onClick, where the tabs
		// call setCurrentItem.
		aq.id(R.id.textLeft).clicked(this);

		aq.id(R.id.appdetails_tab1).clicked(this);
		aq.id(R.id.appdetails_tab2).clicked(this);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		detailsView = inflater.inflate(R.layout.details_tab, null);
		reviewView = inflater.inflate(R.layout.review_tab, null);

		views.add(detailsView);
		views.add(reviewView);

		PagerAdapter pagerAdapter = new DetailsViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the details page. Swiping, or tapping a tab header, moves the pager and fires
		// onPageSelected in the listener below.
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		initPinLunView();
		initDownloadViews();
	}

	/**
	 * Keeps the tab headers in step with the visible page, however the page was changed.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setTab(position);
		}

		/**
		 * Each tab has two text views (tab1/tab11 and tab2/tab22) that are shown one at a time to
		 * give a selected and an unselected look, plus a cursor view. Page 0 shows tab11 and
		 * cursor, and page 1 shows tab22 and cursor2.
		 */
		private void setTab(int position) {
			switch (position) {
			case 0:
				aq.id(R.id.appdetails_tab1).getTextView()
						.setVisibility(View.GONE);
				aq.id(R.id.appdetails_tab11).getTextView()
						.setVisibility(View.VISIBLE);
				aq.id(R.id.appdetails_tab2).getTextView()
						.setVisibility(View.VISIBLE);
				aq.id(R.id.appdetails_tab22).getTextView()
						.setVisibility(View.GONE);
				aq.id(R.id.cursor).visible();
				aq.id(R.id.cursor2).gone();
				break;

			case 1:
				aq.id(R.id.appdetails_tab2).getTextView()
						.setVisibility(View.GONE);
				aq.id(R.id.appdetails_tab22).getTextView()
						.setVisibility(View.VISIBLE);
				aq.id(R.id.appdetails_tab1).getTextView()
						.setVisibility(View.VISIBLE);
				aq.id(R.id.appdetails_tab11).getTextView()
						.setVisibility(View.GONE);
				aq.id(R.id.cursor2).visible();
				aq.id(R.id.cursor).gone();
				break;
			}
		}

	}

	/**
	 * Request id 0, handled in success case 0. It needs Constance.user to be set, because the user
	 * id is read from it.
	 */
	private void ajaxGetDatail() {

		String url = "http://api.service.example" + getString(R.string.app_detail_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Constance.user.getUserId());
		params.put("appId", appId);
		ajaxPost(0, url, params, null);

	}

	/**
	 * Request id 1: posts the review text and the float rating from the dialog, with a fixed state
	 * of 2. success case 1 closes the dialog and reloads the reviews.
	 */
	private void ajaxCommit(String content, float rating) {

		String url = "http://api.service.example" + getString(R.string.review_app_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Constance.user.getUserId());
		params.put("appId", appId);
		params.put("score", rating);
		params.put("content", content);
		params.put("state", 2);
		ajaxPost(1, url, params, null);

	}

	/**
	 * Request id 2. The parameter hides the field, and the caller passes the appId taken from the
	 * detail response rather than the one from the intent.
	 */
	private void ajaxImg(String appId) {

		String url = "http://api.service.example" + getString(R.string.app_img_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		ajaxPost(2, url, params, null);

	}

	/**
	 * Sets up the review list to page with pageNo starting at 1 and pageCount 10, then posts the
	 * first request on the list's own channel, whose id 0 is separate from this activity's ids.
	 * Calling it again, as success case 1 does, resets paging and reloads from the first page.
	 */
	private void initPinLunView() {

		commonListView = (CommonListView) reviewView.findViewById(R.id.listview);
		listView = commonListView.getListView();
		commonListView.setPageIndex("pageNo", 1);
		commonListView.setPageSize("pageCount", 10);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", appId);

		commonListView.ajaxPost(0, "http://api.service.example" + getString(R.string.review_list_url),
				map, null);

		commonListView.setDataConstructor(new DataConstructor() {
			@Override
			public void returnData(int ajaxId, String data, AjaxStatus status,
					boolean isRefresh) {
				// On a refresh the old rows go first, so the page that follows replaces the list
				// rather than adding to it.
				if (isRefresh)
					listMap.clear();
				Logger.i("SLL", data);
				try {
					JSONObject json = new JSONObject(data);
					// When data.pageData is null it returns without touching the adapter, so the
					// list keeps what it showed before. A JSON error here is only logged, and
					// parsing then goes on below.
					if (json.getJSONObject("data").isNull("pageData"))
						return;
				} catch (JSONException e1) {
					Logger.e("SLL", e1.getMessage());
				}
				listMap.addAll(AjaxData.getListData(data));
				if (listMap.size() == 0) {
					// The toast shows only when no rows have gathered at all, counting earlier
					// pages too.
					ToastTool.showShortMsg(act, "暂无数据");
				}

				// A new adapter is set on each page. Since listMap already holds every page, the
				// list shows all rows loaded so far.
				adapter = new ReviewAdapter(act, listMap, R.layout.item_review);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			this.finish();
			break;
		case R.id.appdetails_tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.appdetails_tab2:
			viewPager.setCurrentItem(1);
			break;

		// Posting a review needs a bound mobile number. A null or empty number sends the user to
		// the binding screen with a toast instead of opening the dialog.
		case R.id.textRight:
			if (Constance.user.getMobile() == null
					|| "".equals(Constance.user.getMobile())) {
				Toast.makeText(act, "请先绑定手机才能愉快玩耍哦", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(act,
						OtherLoginBindingActivity.class);
				startActivity(intent);

			} else {
				// A new dialog is built on each tap and stored in the field, so success case 1
				// dismisses the most recent one.
				dialog = new Dialog(act, R.style.dialog);
				dialog.setContentView(R.layout.dialog_app_detail);
				final EditText editContent = (EditText) dialog
						.findViewById(R.id.editContent);
				final RatingBar ratingBar = (RatingBar) dialog
						.findViewById(R.id.dialog_star);
				final TextView inputText = (TextView) dialog
						.findViewById(R.id.commit_text);
				ratingBar
						.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
								ratingBar.setRating(rating);
							}
						});

				// onTextChanged keeps the current text and afterTextChanged reads its length for
				// the counter, which shows 140 minus the length. For example, 100 characters show
				// 40 left. At exactly 140 it shows 0 and adds a toast, and above 140 the counter
				// is not updated.
				editContent.addTextChangedListener(new TextWatcher() {
					private CharSequence text;

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						text = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						if (text.length() < 140) {
							inputText.setText("还可以输入"
									+ (140 - text.length()) + "字");
						} else if (text.length() == 140) {
							inputText.setText("还可以输入"
									+ (140 - text.length()) + "字");
							Toast.makeText(act, "已经刚好满140个字了，亲不能再输入了哦", Toast.LENGTH_LONG).show();
						}
					}
				});

				Button btCommit = (Button) dialog.findViewById(R.id.btCommit);
				// Submitting leaves the dialog open; it is closed only in success case 1, when the
				// post has succeeded.
				btCommit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = editContent.getText().toString();
						float rating = ratingBar.getRating();
						ajaxCommit(content, rating);
					}
				});
				ImageView shut = (ImageView) dialog.findViewById(R.id.shut);
				shut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		// This case runs when the download button was wired to this activity. That happens when
		// state is empty and in each branch where completeState matches state.
		case R.id.appdetails_download:

			// Uses the same mobile-number gate as the review button.
			if (Constance.user.getMobile() == null
			|| "".equals(Constance.user.getMobile())) {
				Toast.makeText(act, "绑定手机号后才能下应用拿牛币哦！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(act,OtherLoginBindingActivity.class);
				startActivity(intent);
			} else {

				// Hides the button and shows the progress area before the service starts, so one
				// tap starts one download.
				aq.id(R.id.showProgress).visible();
				aq.id(R.id.appdetails_download).gone();
				Intent intent = new Intent();
				// Builds the full file URL by prefixing downUrl with the image host, and passes it
				// to DownLoadService with the app name and appId. All three values come from
				// dataMap, so a detail load must have succeeded first.
				intent.putExtra("url", "http://images.service.example/"+ dataMap.get("downUrl").toString());
				intent.putExtra("name", dataMap.get("name").toString());
				intent.putExtra("appId", dataMap.get("appId").toString());
				
				intent.setClass(act, DownLoadService.class);
				startService(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		JSONObject data = null;

		switch (ajaxId) {
		case 0:
			// If parsing fails here, data may stay null. The json2Map call below then throws, the
			// generic catch shows the server's desc, and the case ends.
			try {
				data = new JSONObject(result);
				data = data.getJSONObject("data");
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}

			try {
				// On failure the break skips all rendering, and dataMap keeps its previous
				// contents.
				dataMap = Jsontool.json2Map(data
						.getJSONObject("appInfo"));
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
				ToastTool.showShortMsg(act, DataUtil.getDesc(result));
				break;
			} catch (Exception e) {
				Logger.e("SLL", e.getMessage());
				ToastTool.showShortMsg(act, DataUtil.getDesc(result));
				break;
			}

			aq.id(R.id.appdetails_header).image(
					"http://images.service.example/" + dataMap.get("logo").toString(),
					true, true, 1024, R.drawable.app_detail_default);
			aq.id(R.id.appdetails_name).text(dataMap.get("name").toString());

			String downCount = dataMap.get("downCount").toString();

			// A non-empty downCount is shown as the number of downloads; an empty one falls back
			// to 0.
			if (!downCount.equals("") && downCount != null) {
				aq.id(R.id.appdetails_download_1).text("共" + downCount + "人下载");
			} else {
				aq.id(R.id.appdetails_download_1).text("共0人下载");
			}

			aq.id(R.id.appdetails_version).text(
					"版本" + dataMap.get("version").toString());

			aq.id(R.id.appdetails_relanguage).text(
					"语言 ：" + dataMap.get("language").toString());
			// createTime is parsed as yyyy-MM-dd HH:mm:ss and shown as yyyy/MM/dd. If parsing
			// fails, only the update line is left unset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(dataMap.get("createTime").toString());
				aq.id(R.id.appdetails_reupdate).text(
						"更新 ： " + DateTool.dateToString(date, "yyyy/MM/dd"));
			} catch (ParseException e1) {
				Logger.e("SLL", e1.getMessage());
			}

			aq.id(R.id.rewardExplanation).text(
					"前提条件: 从未安装 ,首次激活\n完成步骤:\n"
							+ dataMap.get("wdesc").toString());

			String starRating = dataMap.get("starRating").toString();
			// An empty starRating shows zero stars; otherwise the text is parsed, so "3.5" shows
			// three and a half stars.
			if (starRating.equals("")) {
				aq.id(R.id.appdetails_star).getRatingBar().setRating(0);
			} else {
				aq.id(R.id.appdetails_star).getRatingBar()
						.setRating(Float.valueOf(starRating));
			}

			// The download button's label and handler come from state, checked against
			// completeState. An empty state offers a download and shows the size. For states 1 to
			// 4, a completeState equal to the state shows the earned label and routes to this
			// activity's onClick; otherwise each state gets its own action.
			String completeState = dataMap.get("completeState").toString();
			final String packageName = dataMap.get("packageName").toString();
			if (dataMap.get("state").toString().equals("")) {
				aq.id(R.id.appdetails_download).clicked(this);
				aq.id(R.id.appdetails_download).text("下载"
						+ dataMap.get("size").toString());
			} else if (dataMap.get("state").toString().equals("1")) {
				// State 1 not yet completed: PackageManager decides whether the app is installed.
				// If it is, request 3 reports state 2 with the device id. If not, the button opens
				// the downloaded APK.
				if (completeState != "1" && !completeState.equals("1")) {
					try {
						packageInfo = getPackageManager().getPackageInfo(packageName, 0);
					} catch (NameNotFoundException e) {
						packageInfo = null;
						Logger.e("SLL", e.getMessage());
					}
					if (packageInfo != null) {
						Logger.i("SLL", "可以判定这个程序已安装，post状态2");
						String imei = Constance.getDeviceId(act);
						String url = "http://api.service.example" + getString(R.string.change_task_url);

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("appId", dataMap.get("appId").toString());
						Log.i("SLL", dataMap.get("appId").toString() + "");
						params.put("imei", imei);
						params.put("userId", Constance.user.getUserId());
						params.put("state", 2);
						ajaxPost(3, url, params, null);

					} else {
						Log.i("SLL", "没有安装，执行没有安装的操作！");

						aq.id(R.id.appdetails_download).text("已下载")
								.clicked(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The APK path is the external storage root plus /pinke/
										// plus the part of downUrl after its last slash. For
										// example, a downUrl of apps/7/game.apk gives
										// <root>/pinke/game.apk.
										String fileName = Environment
												.getExternalStorageDirectory()
												+ "/pinke/"
												+ dataMap.get("downUrl")
														.toString()
														.substring(
																dataMap.get(
																		"downUrl")
																		.toString()
																		.lastIndexOf(
																				"/") + 1);
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(Intent.ACTION_VIEW);
										// The file is opened with the APK MIME type, so the
										// system's package installer handles it.
										intent.setDataAndType(Uri
												.fromFile(new File(fileName)),
												"application/vnd.android.package-archive");
										startActivity(intent);

									}
								});
					}

				} else {
					aq.id(R.id.appdetails_download).text("已赚取").clicked(this);
				}

			} else if (dataMap.get("state").toString().equals("2")) {
				// State 2 not yet completed: the button launches the installed app and starts
				// TaskListenerService with the package name, appId and device id. If the package
				// has no launch intent, nothing happens.
				if (completeState != "2" && !completeState.equals("2")) {
					aq.id(R.id.appdetails_download).text("去激活")
							.clicked(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = getPackageManager()
											.getLaunchIntentForPackage(packageName);
									Intent i = new Intent(act,TaskListenerService.class);
									i.putExtra("packageName", packageName);
									i.putExtra("appId", dataMap.get("appId").toString());
									i.putExtra("imei",Constance.getDeviceId(act));
									if (intent != null && i != null) {
										startActivity(intent);
										startService(i);
									}
								}
							});
				} else {
					aq.id(R.id.appdetails_download).text("已赚取").clicked(this);
				}

			} else if (dataMap.get("state").toString().equals("3")) {
				// State 3 follows the same launch-and-listen path as state 2, but shows a toast
				// when the app cannot be launched.
				if (completeState != "3" && !completeState.equals("3")) {
					aq.id(R.id.appdetails_download).text("去试玩")
							.clicked(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = getPackageManager()
											.getLaunchIntentForPackage(
													packageName);
									Intent i = new Intent(act,TaskListenerService.class);
									i.putExtra("packageName", packageName);
									i.putExtra("appId", dataMap.get("appId").toString());
									i.putExtra("imei",Constance.getDeviceId(act));
									if (intent == null || i == null) {
										ToastTool.showLongMsg(act, "找不到该应用");
									} else {
										startActivity(intent);
										startService(i);
									}
								}
							});
				} else {
					aq.id(R.id.appdetails_download).text("已赚取").clicked(this);
				}

			} else if (dataMap.get("state").toString().equals("4")) {
				if (completeState != "4" && !completeState.equals("4")) {

					// State 4 not yet completed only changes the label; this branch sets no click
					// handler.
					aq.id(R.id.appdetails_download).text("已试玩");
				} else {
					aq.id(R.id.appdetails_download).text("已赚取").clicked(this);
				}
			}

			// The content and author views live in the inflated details page, not in the activity
			// layout, so a separate AQuery is bound to detailsView.
			AQuery mAq = new AQuery(detailsView);
			mAq.id(R.id.content).text(dataMap.get("content").toString());
			mAq.id(R.id.auto).text("作者 : " + dataMap.get("appAuto").toString());

			// Screenshots are requested only after a detail response has rendered.
			ajaxImg(dataMap.get("appId").toString());

			break;
		case 1:
			dialog.dismiss();
			ToastTool.showShortMsg(act, DataUtil.getDesc(result));
			// Reloads the reviews from page 1 so the new review can appear; this also installs a
			// fresh DataConstructor.
			initPinLunView();
			break;
		case 2:
			try {
				dataListMap = Jsontool.jsonArray2List(new JSONObject(result)
						.getJSONObject("data").getString("list").toString());

				LinearLayout linearLayout = (LinearLayout) detailsView
						.findViewById(R.id.img);
				// Clears the old thumbnails so a repeated load does not add a second set.
				linearLayout.removeAllViews();
				final int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				for (int i = 0; i < dataListMap.size(); i++) {
					ImageView img = new ImageView(this);
					// Every thumbnail opens the same gallery screen with this activity's appId,
					// whichever image was tapped.
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(act,
									AppDetailsImgActivity.class);
							intent.putExtra("appId", appId);
							startActivity(intent);

						}
					});
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 5, 5, 5);
					params.gravity = Gravity.CENTER;
					img.setLayoutParams(params);

					aq.id(img)
							.image("http://images.service.example/"
									+ dataListMap.get(i).get("appImage")
											.toString(),

									true, true, 1024, 0,

									new BitmapAjaxCallback() {

										// Scale each screenshot to a third of the screen width, keeping its aspect ratio
										@Override
										protected void callback(String url,
												ImageView iv, Bitmap bm,
												AjaxStatus status) {

											// Integer arithmetic: for a 1080-pixel screen, w =
											// (1080 - 60) / 3 = 340. A 480x800 bitmap then gets h
											// = 800 * 340 / 480 = 566.
											int w = (screenWidth - 60) / 3;
											int h = bm.getHeight() * w
													/ bm.getWidth();
											Bitmap mIcon = ImageTool
													.zoomBitmap(bm, w, h);
											iv.setImageBitmap(mIcon);
										}
									});

					linearLayout.addView(img);
				}

			} catch (Exception e1) {
				// Any parse, lookup or view error ends the loop and is only logged, so thumbnails
				// added before the error stay on screen.
				Logger.e("SLL", e1.getMessage());
			}

			break;
		case 3:
			// 上报被拒时提示 desc，不再重新加载详情，免得同一状态反复上报
			try {
				// Only a result of "200" reloads the details, so the button is rebuilt from the
				// state the server now reports.
				if ("200".equals(new JSONObject(result).getString("result"))) {
					ajaxGetDatail();
				} else {
					ToastTool.showShortMsg(act, DataUtil.getDesc(result));
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;

		default:
			break;
		}

	}
}
