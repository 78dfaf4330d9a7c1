/*
 * Looks up a phone number that the user types or picks from contacts and shows the offers the
 * server returns for it in a spinner. Each edit normalises the number into phone_number and resets
 * code and desc. An 11-character number is posted as request 0, and success parses the reply into
 * two parallel lists that feed the spinner. Picking a spinner item saves that offer's fields in
 * the AppContext singleton. The two image buttons go on only when the latest reply had result
 * "200", and they copy those saved fields plus the launching intent's userId, mobile and
 * DuiLiuLiangFromFlag into the next activity.
 */
package com.cn.qt.sll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.LiuLiangInfo;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiuLiangDuiHuangActivity extends AjaxActivity {

	private ImageButton qiaobao_back_button;
	private ImageButton duihuan;
	private ImageButton goumai;
	private ImageView contact_person;
	private EditText mobile_number;
	private TextView place;
	private TextView duihuan_value;
	private TextView goumai_value;
	private TextView left_value;
	private Spinner liuliang_select;

	/**
	 * Normalised number from the text watcher; it stays null until the first edit, so a button tap
	 * before any typing falls into the empty-number branch.
	 */
	private String phone_number;
	/**
	 * Spinner labels (blowNum values), kept index-for-index with liuliangInfoList so a spinner
	 * position names the same offer in both lists.
	 */
	private List<String> liuliangList = new ArrayList<String>();
	/**
	 * Scratch reference, replaced by a new object on each pass of the parsing loop in success.
	 */
	private LiuLiangInfo liuLiang;
	private List<LiuLiangInfo> liuliangInfoList = new ArrayList<LiuLiangInfo>();

	private Context context;

	/**
	 * Message shown when a button is tapped without a usable lookup: the waiting text after an
	 * edit, or the server's desc after a reply.
	 */
	private String desc;
	/**
	 * Server "result" of the latest lookup; only "200" lets the two buttons open the next screen.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_qianbao_liuliangduihuan);
		context = this;

		place = (TextView) findViewById(R.id.place);
		duihuan_value = (TextView) findViewById(R.id.duihuan_value);
		goumai_value = (TextView) findViewById(R.id.goumai_value);
		left_value = (TextView) findViewById(R.id.left_value);
		// The stored value is cast to String and rounded half-up to two places, so "12.345" is
		// shown as "12.35".
		if (AppContext.getInstance().get("bandrUse") != null) // 从当日任务进入时还没有 bandrUse
		left_value.setText(String.valueOf((new BigDecimal((String) AppContext.getInstance().get(
				"bandrUse"))).setScale(2, BigDecimal.ROUND_HALF_UP)) + "牛");

		qiaobao_back_button = (ImageButton) findViewById(R.id.qiaobao_back_button);
		qiaobao_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mobile_number = (EditText) findViewById(R.id.mobile_number);
		mobile_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trims, strips every space and hyphen, then drops one leading +86; for example
				// "+86 138-0000-0000" becomes "13800000000", which is 11 characters long.
				phone_number = mobile_number.getText().toString().trim().replaceAll("[ -]", "").replaceFirst("^\\+86", "");
				code = null; // 换了号码，上一个号码的查询结果不能再用
				// Because code was just set to null, a tap during the lookup shows this waiting
				// text instead of using the old number's offers.
				desc = "手机号码查询中，请稍候!";

				if (!"".equals(phone_number) && phone_number != null) {
					// Only a length of exactly 11 posts a lookup, and every edit that leaves 11
					// characters posts again.
					if (phone_number.length() == 11) {
						{
							String url = "http://app.example" + getString(R.string.card_url);

							Map<String, Object> postParams = new HashMap<String, Object>();

							postParams.put("type", 0);
							postParams.put("mobile", phone_number.replaceAll(" ", ""));

							// Id 0 ties this post to case 0 in success.
							ajaxPost(0, url, postParams, null);
						}
					} else {
						// Any other length empties and disables the spinner and blanks the price
						// and place labels, so no offers from an earlier number stay on screen.
						liuliang_select.setClickable(false);
						liuliangList.clear();
						duihuan_value.setText("兑换价：        ");
						goumai_value.setText("购买价：      ");
						place.setText("                ");
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyLiuLiangDuiHuangActivity.this,
								android.R.layout.simple_spinner_item, liuliangList);
						// 为适配器设置下拉列表下拉时的菜单样式。
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 将适配器添加到下拉列表上
						liuliang_select.setAdapter(adapter);

						liuliang_select.invalidate();

					}
				} else {
					// Same reset as the wrong-length branch, applied when the field is empty.
					liuliang_select.setClickable(false);
					liuliangList.clear();
					duihuan_value.setText("兑换价：        ");
					goumai_value.setText("购买价：      ");
					place.setText("                ");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyLiuLiangDuiHuangActivity.this,
							android.R.layout.simple_spinner_item, liuliangList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将适配器添加到下拉列表上
					liuliang_select.setAdapter(adapter);

					liuliang_select.invalidate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		duihuan = (ImageButton) findViewById(R.id.duihuan);
		duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(phone_number) && phone_number != null) {
					if (phone_number.length() == 11) {
						// Requires a reply with result "200" after the most recent edit; otherwise
						// desc explains why (still waiting, or the server's message).
						if ("200".equals(code)) {
							Intent intent = new Intent();
							intent.setClass(MyLiuLiangDuiHuangActivity.this, DuiHuangActivity.class);
							intent.putExtra("phone_number", phone_number);
							// These AppContext values are written by the spinner's selection
							// listener for the chosen offer.
							intent.putExtra("conversionPrice", (String) AppContext.getInstance().get("conversionPrice"));
							intent.putExtra("payPrice", (String) AppContext.getInstance().get("payPrice"));
							intent.putExtra("blowNum", (String) AppContext.getInstance().get("blowNum"));
							intent.putExtra("cardId", (String) AppContext.getInstance().get("cardId"));
							intent.putExtra("userId", getIntent().getStringExtra("userId"));
							intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
							intent.putExtra("DuiLiuLiangFromFlag", getIntent().getStringExtra("DuiLiuLiangFromFlag"));
							startActivity(intent);
						} else {
							Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(act, "手机号码格式不正确!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act, "手机号码不能为空!", Toast.LENGTH_LONG).show();
				}
			}
		});
		goumai = (ImageButton) findViewById(R.id.goumai);
		goumai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(phone_number) && phone_number != null) {
					if (phone_number.length() == 11) {
						if ("200".equals(code)) {
							Intent intent = new Intent();
							intent.setClass(MyLiuLiangDuiHuangActivity.this, GouMaiActivity.class);
							intent.putExtra("phone_number", phone_number);
							intent.putExtra("conversionPrice", (String) AppContext.getInstance().get("conversionPrice"));
							intent.putExtra("payPrice", (String) AppContext.getInstance().get("payPrice"));
							intent.putExtra("blowNum", (String) AppContext.getInstance().get("blowNum"));
							intent.putExtra("cardId", (String) AppContext.getInstance().get("cardId"));
							// The purchase screen also gets the offer's title and its desc from
							// AppContext; that desc is the offer field, not this activity's desc
							// field.
							intent.putExtra("title", (String) AppContext.getInstance().get("title"));
							intent.putExtra("desc", (String) AppContext.getInstance().get("desc"));
							intent.putExtra("userId", getIntent().getStringExtra("userId"));
							intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
							intent.putExtra("DuiLiuLiangFromFlag", getIntent().getStringExtra("DuiLiuLiangFromFlag"));
							startActivity(intent);
						} else {
							Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(act, "手机号码格式不正确!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act, "手机号码不能为空!", Toast.LENGTH_LONG).show();
				}
			}
		});

		contact_person = (ImageView) findViewById(R.id.contact_person);
		contact_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 利用PICK_CONTACT机制
				Intent i = new Intent();
				i.setAction(Intent.ACTION_PICK);
				i.setData(ContactsContract.Contacts.CONTENT_URI);
				// Request code 0 is matched by case 0 in onActivityResult.
				startActivityForResult(i, 0);
			}
		});
		liuliang_select = (Spinner) findViewById(R.id.liuliang_select);
		// The spinner stays disabled until success gets a "200" reply and enables it.
		liuliang_select.setClickable(false);
		liuliang_select.setPrompt("请选择！");
		liuliang_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes liuliangInfoList, which success fills in the same order as the
				// spinner labels.
				setValue(liuliangInfoList.get(position));
				// Saved under fixed AppContext keys that the two button handlers read back when
				// building their intents.
				AppContext.getInstance().put("conversionPrice", liuliangInfoList.get(position).getConversionPrice());
				AppContext.getInstance().put("payPrice", liuliangInfoList.get(position).getPayPrice());
				AppContext.getInstance().put("blowNum", liuliangInfoList.get(position).getBlowNum());
				AppContext.getInstance().put("cardId", liuliangInfoList.get(position).getCardId());
				AppContext.getInstance().put("desc", liuliangInfoList.get(position).getDesc());
				AppContext.getInstance().put("title", liuliangInfoList.get(position).getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Shows an offer's conversion price and pay price in the two price labels.
	 */
	public void setValue(LiuLiangInfo liuLiang) {
		duihuan_value.setText("兑换价：" + liuLiang.getConversionPrice() + "牛");
		goumai_value.setText("购买价：" + liuLiang.getPayPrice() + "元");
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(MyLiuLiangDuiHuangActivity.this, QianBaoActivity.class);
		// If QianBaoActivity is already in the task, CLEAR_TOP removes the activities above it;
		// finish then closes this one, and userId and mobile are handed back.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();

	}

	// 处理手机联系人的选择回传数据
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case 0:

			// Only a successful pick with data is handled; a cancelled pick leaves the field
			// unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {

				Uri contactData = data.getData();
				if (contactData != null) {
					Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

					if (cursor.moveToFirst()) {

						String hasPhone = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// HAS_PHONE_NUMBER is "1" for contacts with numbers; it is mapped to
						// "true" or "false" before parsing, so any other value counts as no phone.
						if (hasPhone.equalsIgnoreCase("1")) {
							hasPhone = "true";
						} else {
							hasPhone = "false";
						}
						if (Boolean.parseBoolean(hasPhone)) {

							// Reads the phone rows whose CONTACT_ID matches the picked contact.
							Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[] { id }, null);

							// Each number is written to the field in turn, so the contact's last
							// number is the one kept; each setText also triggers the text watcher
							// and may post a lookup.
							while (phones.moveToNext()) {

								String phoneNumber = phones
										.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								mobile_number.setText(phoneNumber);

							}

							phones.close();
						}
					}
					// The contact cursor is closed whether or not it had a row.
					cursor.close();
				}
			}
			break;
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				// code and desc are taken from every reply before the status is checked, so an
				// error reply makes the buttons toast the server's desc.
				code = data.getString("result");
				desc = data.getString("desc");
				if (code.equals("200") || code == "200") {
					JSONObject dataObj = data.getJSONObject("data");
					JSONArray results = dataObj.getJSONArray("pageData");
					// Area and operator are joined with no separator.
					place.setText(dataObj.getString("area").toString().trim()
							+ dataObj.getString("operator").toString().trim());

					// Both lists are cleared together so their indexes stay aligned for
					// onItemSelected.
					liuliangList.clear();
					liuliangInfoList.clear();
					for (int i = 0; i < results.length(); i++) {

						JSONObject res = results.getJSONObject(i);
						liuLiang = new LiuLiangInfo();
						liuLiang.setAreaId(res.getString("areaId").toString().trim());
						liuLiang.setBlowNum(res.getString("blowNum").toString().trim());
						liuLiang.setCardId(res.getString("cardId").toString().trim());
						liuLiang.setCardNumber(res.getString("cardNumber").toString().trim());
						liuLiang.setCardNumberId(res.getString("cardNumberId").toString().trim());
						liuLiang.setCarrierOperator(res.getString("carrierOperator").toString().trim());
						liuLiang.setConversionPrice(res.getString("conversionPrice").toString().trim());
						liuLiang.setConvertTime(res.getString("convertTime").toString().trim());
						liuLiang.setCreateTime(res.getString("createTime").toString().trim());
						liuLiang.setDays(res.getString("days").toString().trim());
						liuLiang.setDesc(res.getString("desc").toString().trim());
						liuLiang.setEndTime(res.getString("endTime").toString().trim());
						liuLiang.setFlowType(res.getString("flowType").toString().trim());
						liuLiang.setId(res.getString("id").toString().trim());
						liuLiang.setImage(res.getString("image").toString().trim());
						liuLiang.setMessage(res.getString("message").toString().trim());
						liuLiang.setPayPrice(res.getString("payPrice").toString().trim());
						liuLiang.setPayType(res.getString("payType").toString().trim());
						liuLiang.setStartTime(res.getString("startTime").toString().trim());
						liuLiang.setState(res.getString("state").toString().trim());
						liuLiang.setTitle(res.getString("title").toString().trim());
						liuLiang.setType(res.getString("type").toString().trim());
						liuLiang.setUpdateTime(res.getString("updateTime").toString().trim());
						liuliangInfoList.add(liuLiang);
						// The spinner label for each offer is its blowNum.
						liuliangList.add(res.getString("blowNum").toString().trim());
					}
					// A new adapter over the refilled list replaces the old one, and the spinner
					// becomes clickable.
					liuliang_select.setClickable(true);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, liuliangList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					liuliang_select.setAdapter(adapter);
					liuliang_select.invalidate();

				} else {
					// For a non-200 result the server's desc is shown at once.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply with missing keys or bad JSON is only logged, and no message is shown.
				Logger.e("SLL", e.getMessage());
			}

			break;
		}
	}
}
