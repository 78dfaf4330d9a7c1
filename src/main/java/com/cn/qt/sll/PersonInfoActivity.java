/*
 * Shows and edits the user's profile: nickname, gender, birthday and avatar. The profile arrives
 * as a serializable extra in initData, and every view setup and handler reads it. Each edit posts
 * to the same personal-info endpoint through ajaxPost with an id from 0 to 4, and success(ajaxId,
 * result) branches on that id. For ids 0 to 3 the label and userDetailInfo change only after the
 * server answers "200". Avatar changes go through the camera or gallery, then onActivityResult,
 * circlePic and ajax(). Back navigation hands the updated profile to MyActivity.
 */
package com.cn.qt.sll;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.util.Util;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.cn.sc.util.ImageTool;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends AjaxActivity{
	
	private TextView nike_name;
	private ImageButton nike_name_imageButton;
	private TextView mobile_account;
	private TextView gender;
	private ImageButton gender_imageButton;
	private TextView birthday;
	private ImageButton birthday_imageButton;
	/**
	 * Set to 0 or 1 by the gender dialog just before it is posted as the "sex" parameter.
	 */
	private int sex;
	private ImageButton person_back_button;
	private ImageButton my_two_code_button;
	private ImageButton third_bangding_button;
	private ImageButton my_addresss_button;
	private ImageButton my_level_button;
	private ImageButton my_pay_button;
	private RadioGroup sexSelect;
	private LinearLayout touxiang;
	LayoutInflater inflater;
	/**
	 * Holds the validated nickname that was sent, so success case 0 shows exactly what the server
	 * stored.
	 */
	private String nick;
	private UserDetailInfo userDetailInfo;
	private AQuery aq;
	/**
	 * mYear, mMonth and mDay first hold today's date to seed the picker, then the chosen date;
	 * mMonth is zero-based, as Calendar returns it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Built by updateDisplay and read again in success case 3, so the label shows the same string
	 * that was posted.
	 */
	private String age;
	/**
	 * Set to true each time the birthday button opens a picker; onDateSet clears it, so a second
	 * onDateSet call for the same dialog does not post the date again.
	 */
	private boolean flag = true;
	/**
	 * Bitmap from the last camera or gallery result; ajax() encodes it, and Bitmap2Bytes recycles
	 * it during that encoding.
	 */
	private Bitmap thbm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		aq=new AQuery(this);
		// Must run before anything below: the back handler, the navigation extras, the avatar URL
		// and every text field read userDetailInfo. The launching intent therefore has to carry
		// the "userDetailInfo" extra.
		initData();
		person_back_button = (ImageButton)findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
			
		});
		my_two_code_button = (ImageButton)findViewById(R.id.my_two_code_button);
		my_two_code_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, TwoCodeActivity.class);
				intent.putExtra("two_code", userDetailInfo.getInviteNum());
				// Passes the caller's "PersonalDataFromFLag" extra on unchanged.
				intent.putExtra("PersonalDataFromFLag", getIntent().getStringExtra("PersonalDataFromFLag"));
				startActivity(intent);
				
			}
			
		});
		third_bangding_button = (ImageButton)findViewById(R.id.third_bangding_button);
		third_bangding_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, ThirdBangDingActivity.class);
				startActivity(intent);
				
			}
			
		});
		my_addresss_button = (ImageButton)findViewById(R.id.my_addresss_button);
		my_addresss_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, MyAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userDetailInfo", userDetailInfo);
				intent.putExtras(bundle);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("PersonalDataFromFLag", getIntent().getStringExtra("PersonalDataFromFLag"));
				startActivity(intent);
			}
			
		});
		my_level_button = (ImageButton)findViewById(R.id.my_level_button);
		my_level_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, MyLevelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userDetailInfo", userDetailInfo);
				intent.putExtras(bundle);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("PersonalDataFromFLag", getIntent().getStringExtra("PersonalDataFromFLag"));
				startActivity(intent);
			}
			
		});
		my_pay_button = (ImageButton)findViewById(R.id.my_pay_button);
		my_pay_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, MyPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userDetailInfo", userDetailInfo);
				intent.putExtras(bundle);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
			
		});
		
        inflater = LayoutInflater.from(this);
        
		// Loads the stored avatar by appending the head file name to the image host. The AQuery
		// arguments turn on memory and file caching, set a 200 target width and give the fallback
		// drawable. The callback rounds the corners with Util.getRoundedCornerBitmap before
		// showing the image.
		aq.id(R.id.menu_myphoto).image("http://img.shop.example/head/" + userDetailInfo.getHead(),true,true,200,R.drawable.person_touxiang_demo, new BitmapAjaxCallback() {
		    @Override
		    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        iv.setImageBitmap(Util.getRoundedCornerBitmap(200, bm));
		    }
		});
		
		touxiang = (LinearLayout)findViewById(R.id.touxiang);
		touxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Bottom-anchored dialog, full width and wrapping its height, with camera, album
		        // and back buttons. The camera uses request code 1 and the album uses 0;
		        // onActivityResult branches on these two values.
		        final Dialog dialog = new Dialog(act,R.style.dialog);
		        View headLayout = inflater.inflate(R.layout.menu_head, null);
		        dialog.setCanceledOnTouchOutside(true);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(headLayout);
		        Window window = dialog.getWindow();
		        window.setGravity(Gravity.BOTTOM);
		        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		        window.setWindowAnimations(R.style.mystyle);
		        dialog.show();
		        
		        Button photoGraph = (Button)headLayout.findViewById(R.id.menu_Photograph);
		        photoGraph.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						//声明一个Intent
						Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//启动拍照的Activity，并要求返回结果
						startActivityForResult(camera, 1);
						dialog.cancel();
					}
				});
		        
		        Button album = (Button)headLayout.findViewById(R.id.menu_Album);
		        album.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//声明一个Intent，直接操作系统的多媒体完成选取照片操作
						Intent picture = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						//启动图片选取的Activity,并返回结果代码
						startActivityForResult(picture, 0);
						dialog.cancel();		
					}
				});
				
				Button back = (Button)headLayout.findViewById(R.id.menu_back);
				back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						
					} 
				});
				
				
			}
			
		});
		
		nike_name = (TextView)findViewById(R.id.nike_name);
		// "".equals(null) is false, so the null case falls through to the second test; either
		// empty or null shows the placeholder.
		if (("".equals(userDetailInfo.getNick())) || (userDetailInfo.getNick() == null)) {
			nike_name.setText("未设置昵称");
		}else {
			nike_name.setText(userDetailInfo.getNick());
		}
		nike_name_imageButton = (ImageButton)findViewById(R.id.nike_name_imageButton);
		nike_name_imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside touches do not close this dialog, so only cancel or a valid confirm
				// dismisses it.
				final Dialog dlg = new Dialog(act,R.style.dialog);
                View layout = inflater.inflate(R.layout.menu_changenick, null);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setContentView(layout);
                dlg.show();
                final EditText nickEditor = (EditText) layout.findViewById(R.id.menu_nick_editer);
                // Caps the nickname at 6 characters once any Chinese character is present and at
                // 16 otherwise (see AdnNameLengthFilter).
                InputFilter[] filters = {new AdnNameLengthFilter()};
                nickEditor.setFilters(filters);
                Button mcancel = (Button) layout.findViewById(R.id.menu_cancel);
	    		mcancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
	    				dlg.cancel();
						
					}
				});
	    		
	            Button mtrue = (Button) layout.findViewById(R.id.menu_true);
	    		mtrue.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
	    				nick  = nickEditor.getText().toString().trim();
	    				// The first character must be a Latin letter or a character in
	    				// U+4E00–U+9FA5, followed by one or more letters, digits or such
	    				// characters. The name therefore needs at least two characters: "a1"
	    				// passes, while "1a" and "a" fail. On a failure the dialog stays open with
	    				// a toast.
	    				if (nick.matches("[a-zA-Z\u4E00-\u9FA5][a-zA-Z0-9\u4E00-\u9FA5]+")) {	    						
	    					String imei = Constance.getDeviceId(act);
	    					String url = "http://api.shop.example" + getString(R.string.menu_personal_url);
	    					Map<String, Object> params = new HashMap<String, Object>();
	    					params.put("imei", imei);
	    					params.put("userId", userDetailInfo.getUserId());
	    					params.put("nick", nick);
	    					// Id 0 tells success to show nick; the label is left alone until the
	    					// server confirms.
	    					ajaxPost(0, url, params,null);		    					
	    					dlg.cancel();
						}else {
							Toast.makeText(act, "昵称格式错误！", Toast.LENGTH_LONG).show();
						}
					}
				}); 
			} 
		});
        
        
		mobile_account = (TextView)findViewById(R.id.mobile_account);
		mobile_account.setText(userDetailInfo.getMobile());
		gender = (TextView)findViewById(R.id.gender);
		// Sex "0" shows male and "1" shows female; any other non-empty value leaves the layout's
		// default text.
		if (!"".equals(userDetailInfo.getSex())) {
			if (userDetailInfo.getSex().equals("0")) {
				gender.setText("男");
			} else if (userDetailInfo.getSex().equals("1")) {
				gender.setText("女");
			}
		}else {
			gender.setText("未设置性别");
		}
		gender_imageButton = (ImageButton)findViewById(R.id.gender_imageButton);
		gender_imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(act,R.style.dialog);
				View sexlayout = inflater.inflate(R.layout.menu_sex_select, null);
				dlg.setContentView(sexlayout);
				dlg.setCanceledOnTouchOutside(true);
                dlg.show();
			    sexSelect = (RadioGroup)sexlayout.findViewById(R.id.sex_select);
			    // Choosing a radio button posts right away, with no confirm step. Male uses id 1
			    // and female id 2, so success knows which label to show without reading the
			    // reply's data.
			    sexSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						String imei = Constance.getDeviceId(act);
						String url = "http://api.shop.example" + getString(R.string.menu_personal_url);
						Map<String, Object> params = new HashMap<String, Object>();
						switch (checkedId) {
						case R.id.menu_sex_select_0:
							sex = 0;
	    					params.put("imei", imei);
	    					params.put("userId", userDetailInfo.getUserId());
	    					params.put("sex", sex);
	    					ajaxPost(1, url, params,null);	
	    					dlg.cancel();
							break;
	                    case R.id.menu_sex_select_1:
	                    	sex = 1;
	                    	params.put("imei", imei);
	    					params.put("userId", userDetailInfo.getUserId());
	    					params.put("sex", sex);
	    					ajaxPost(2, url, params,null);	
	    					dlg.cancel();
	                    	break;
						default:
							break;
						}
						
						
					} 
				});				
			}			
		});
		
	    birthday = (TextView)findViewById(R.id.birthday);
	    if (("".equals(userDetailInfo.getAge())) || (userDetailInfo.getAge() == null)) {
	    	birthday.setText("未设置生日");
	    }else {
	    	birthday.setText(userDetailInfo.getAge());
	    }
		birthday_imageButton = (ImageButton)findViewById(R.id.birthday_imageButton);
		birthday_imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-arms the guard so the first onDateSet from this new dialog is handled.
				flag = true;
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);
			    // The picker opens on today's date, taken from the Calendar just read.
			    DatePickerDialog datePickerDialog = new DatePickerDialog(PersonInfoActivity.this,
					mDateSetListener,mYear, mMonth, mDay);
			    datePickerDialog.show();
			}
			
		});
		
	} 
	
	private OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Only the first callback after the button press builds and posts the date.
			if (flag) {
				flag = false;
				updateDisplay();
			}
		}
	};
	
	private void updateDisplay() {
		// Adds one to the zero-based month and does not pad: year 1990, month index 0, day 5 gives
		// "1990-1-5".
		age = new StringBuilder().append(mYear).append("-").append((mMonth + 1)).append("-").append(mDay).toString();
		ajaxDate(age);
	} 
	
	private void ajaxDate(String age) {
		String imei = Constance.getDeviceId(act);
		String url = "http://api.shop.example" + getString(R.string.menu_personal_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", userDetailInfo.getUserId());
		params.put("age", age);
		// Id 3 makes success copy age into the label and profile.
		ajaxPost(3, url, params,null);
	} 
	
    public void initData() {
    	// Reads the profile passed by the launching screen.
    	userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
    	
    }
    
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
    	intent.setClass(PersonInfoActivity.this, MyActivity.class);
    	// CLEAR_TOP brings an existing MyActivity in the task forward and finishes the activities
    	// above it. The current userDetailInfo is attached so edits made here appear there.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userDetailInfo", userDetailInfo);
		intent.putExtras(bundle);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
    	PersonInfoActivity.this.finish();
    	
    }
    
	
	/**
	 * Matches one character in U+4E00–U+9FA5, the same range the nickname regex accepts.
	 */
	static String regEx = "[\u4e00-\u9fa5]";
	static Pattern pat = Pattern.compile(regEx);
	/**
	 * Uses find rather than matches, so one such character anywhere is enough: "ab中" returns true
	 * and "abc" returns false.
	 */
	public static boolean isChinese(String str) {
		Matcher matcher = pat.matcher(str);
		boolean flg = false;
		if (matcher.find()) {
			flg = true;
		}
		return flg;
	}


	@Override
	public void success(int ajaxId, String result) {
		try {
			// 昵称、性别、生日只在服务器保存成功后才显示，否则提示原因
			JSONObject reply = new JSONObject(result);
			// Ids 0 to 3 need result "200" before anything changes; otherwise the server's desc is
			// toasted. Id 4 does its own check in case 4. If the reply cannot be parsed, it is
			// logged and nothing changes for any id.
			if (ajaxId < 4 && !"200".equals(reply.getString("result"))) {
				Toast.makeText(act, reply.getString("desc"), Toast.LENGTH_LONG).show();
				return;
			}
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
			return;
		}
		switch (ajaxId) {
		case 0:
			nike_name.setText(nick);
			userDetailInfo.setNick(nick);
			break;
        case 1:
        	gender.setText("男");
        	userDetailInfo.setSex("0");
			break;
        case 2:
        	gender.setText("女");
        	userDetailInfo.setSex("1");
			break;
        case 3:
        	birthday.setText(age);
        	userDetailInfo.setAge(age);
			break;
        case 4:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				if(code.equals("200") || code == "200"){
					JSONObject customer = data.getJSONObject("data").getJSONObject("customerVO");
					// Only the profile is updated; the image view already shows the local crop set
					// in onActivityResult.
					userDetailInfo.setHead(customer.getString("head").toString().trim());
				}else{
		            Toast.makeText(act, desc, Toast.LENGTH_LONG).show();

				}
				
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
				
			}
			break;

		}
		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A result other than RESULT_OK, such as the user cancelling, changes nothing and uploads
    	// nothing.
    	if (resultCode == RESULT_OK){
			if(requestCode == 0){
				try {
					// Gallery branch: if the image cannot be read, the error is logged and the
					// method returns before any upload.
					thbm = ImageTool.getLocalImage(act,data);
				} catch (FileNotFoundException e) {
					Logger.e("SLL",e.getMessage());
					return;
				}catch (IOException e) {
					Logger.e("SLL",e.getMessage());
					return;
				}
				Uri localImgUri = data.getData();
				ImageView img = (ImageView) findViewById(R.id.menu_myphoto);
			   	// The URI is set first and is then replaced by the rounded bitmap on the next
			   	// line.
			   	img.setImageURI(localImgUri);
			   	img.setImageBitmap(circlePic(thbm));
				
			}else if(requestCode == 1){
				thbm = ImageTool.getImage(data);
				// Replaces the camera bitmap with a mutable ARGB_8888 copy before it is cropped
				// and later encoded.
				thbm = thbm.copy(Bitmap.Config.ARGB_8888, true);
				Uri localImgUri = data.getData();
				ImageView img = (ImageView) findViewById(R.id.menu_myphoto);
			   	img.setImageURI(localImgUri);
			   	img.setImageBitmap(circlePic(thbm));
		    }
			// Uploads thbm as the new head through ajax(); the reply comes back to success with id
			// 4.
			ajax();
    	}
    	
    }
    
    /**
     * Crops the centred square whose side is twice r, where r is half the shorter side. For a
     * 300×400 bitmap, r is 150, the output is 300×300 and the source rect is (0,50,300,350). The
     * corner radius is r/4 (37 here), so the result is a rounded square. The output is a new
     * bitmap, so recycling the input later does not affect what the view shows.
     */
    private Bitmap circlePic(Bitmap bitmap){
    	 Bitmap outBitmap = null;
    	 int w = bitmap.getWidth();
    	 int h = bitmap.getHeight();
    	 int r = 0;
    	 if (w < h) {
			 r = w/2;
		 } else {
			 r = h/2;
		 }
    	 outBitmap = Bitmap.createBitmap(r*2,r*2, Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(outBitmap);
		 Paint paint = new Paint();
		 Rect rect = null;
		 if (w < h) {
			 rect = new Rect(0,(h-w)/2,w,(h+w)/2);
		 } else {
			 rect = new Rect((w-h)/2,0,(w+h)/2,h);
		 }
		 Rect rect2 = new Rect(0,0,r*2,r*2);
		 RectF rectF = new RectF(rect2);
		 paint.setAntiAlias(true);
		 // Clears the canvas to transparent so the cut corners stay empty.
		 canvas.drawARGB(0, 0, 0, 0);
		
		 // The opaque colour only marks coverage; SRC_IN then keeps bitmap pixels just where this
		 // shape was drawn.
		 paint.setColor(0xff424242);
		 canvas.drawRoundRect(rectF, r/4, r/4, paint);
		
		 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		 canvas.drawBitmap(bitmap, rect, rect2, paint);		
		 return outBitmap;
    	
    }
    
	/**
	 * Sends an empty head string when no bitmap was captured; id 4 routes the reply to the
	 * head-update case.
	 */
	private void ajax() {
		String head = "";
		if (thbm != null) {
			head = getBitmapStrBase64(thbm);
		}
		
		String imei = Constance.getDeviceId(act);
		String url = "http://api.shop.example" + getString(R.string.menu_personal_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei",imei);
		params.put("userId", userDetailInfo.getUserId());
		params.put("head", head);
		ajaxPost(4, url, params, null);
	}
	
    @SuppressLint("NewApi")
	public String getBitmapStrBase64(Bitmap bitmap) {
    	// Bitmap2Bytes recycles the bitmap passed in, so thbm cannot be drawn or encoded again
    	// after this call.
    	byte[]  bytes = Bitmap2Bytes(bitmap);
    	return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    
    public byte[] Bitmap2Bytes(Bitmap bm) {
    	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	 // PNG is lossless, so the quality value 100 is ignored; Base64.DEFAULT adds line breaks
    	 // to the encoded text.
    	 bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	 bm.recycle();
    	 return baos.toByteArray();
    } 
    
	/**
	 * Follows the InputFilter contract: null accepts the edit, "" rejects it, and a subsequence
	 * keeps only part of the typed text.
	 */
	public static class AdnNameLengthFilter implements InputFilter{
    	/**
    	 * Recomputed on every call, so the limit switches as soon as a Chinese character appears
    	 * in either the text or the input.
    	 */
    	private int nMax ;
        @Override
        public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) { 
        	Logger.w("SLL", "source("+start+","+end+")="+source+",dest("+dstart+","+dend+")="+dest);
        	//汉字
        	if(isChinese(dest.toString()) || isChinese(source.toString())){
        		//汉字则6个
        		nMax = 6;
        	}else{
        		nMax = 16;
        	}
        	
        	// Room left once the replaced span is removed. With 15 Latin characters and "xyz"
        	// typed at the end, keep is 16 − 15 = 1, so only "x" goes in. With five Chinese
        	// characters and "中文" typed, keep is 6 − 5 = 1, so only "中" goes in.
        	int keep = nMax - (dest.length() - (dend-dstart));
        	
        	
        	// The field is already full, so the whole input is dropped.
        	if(keep<=0){
        		return "";
        	}else if (keep >= end - start){
        		return null; // keep original
        	}else{
        		 // truncate source
        		return source.subSequence(start, start + keep);
        	}
        }
    }
	
}
