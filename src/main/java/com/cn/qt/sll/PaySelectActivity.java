/*
 * Lets the user pick a payout channel (0 or 1) and then chains two POST requests through the
 * AjaxActivity success callback. Request 0 fetches the user's bound trading accounts, and its
 * reply is filtered down to the chosen channel. With no match the binding screen opens. With one
 * or two matches the first account is sent in request 1, together with the withdrawal point count.
 * A successful reply to request 1 opens the result screen. The type and account fields carry state
 * from the click to both replies, and userId, mobile, bandrNum, bandrCount and payNums all come
 * from the launching intent.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 选择提现账户
 */
public class PaySelectActivity extends AjaxActivity {

    private ImageButton qiaobao_back_button;//响应bar回退上一个界面
    private ImageButton select_zhifubao;
    private ImageButton select_caifutong;
    /**
     * Set just before request 1 is posted, so the reply to request 1 can pass the same account on
     * to the result screen.
     */
    private String account;
    /**
     * Written by each channel button before it posts request 0. It is read when the reply arrives,
     * so a later click before that reply replaces the channel used for filtering.
     */
    private int type;//所选渠道：0 支付宝，1 财付通
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_tixian_pay_select);

        qiaobao_back_button = (ImageButton) findViewById(R.id.qiaobao_back_button);
        // Routes the header button through onBackPressed, so it behaves exactly like the system
        // back key.
        qiaobao_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //选择支付宝
        select_zhifubao = (ImageButton)findViewById(R.id.select_zhifubao);
        select_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before posting, because success reads it to filter the account list
                // and to fill the type parameter of request 1.
                type = 0;
                String imei = Constance.getDeviceId(act);
                String url = "http://android.api.example" + getString(R.string.trxn_account);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("imei", imei);//设备号
                params.put("userId", getIntent().getStringExtra("userId"));//userId
                params.put("mobile", getIntent().getStringExtra("mobile"));//手机号
                // Id 0 makes the reply land in case 0 of success.
                ajaxPost(0, url, params, null);
            }
        });
        //选择财付通
        select_caifutong = (ImageButton)findViewById(R.id.select_caifutong);
        select_caifutong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the other button; only the stored channel differs.
                type = 1;
                String imei = Constance.getDeviceId(act);
                String url = "http://android.api.example" + getString(R.string.trxn_account);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("imei", imei);//设备号
                params.put("userId", getIntent().getStringExtra("userId"));//userId
                params.put("mobile", getIntent().getStringExtra("mobile"));//手机号
                ajaxPost(0,url,params,null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void success(int ajaxId, String result) {
        // The ajax id tells the replies apart: 0 is the account list and 1 is the withdrawal
        // request.
        switch (ajaxId) {
            case 0:
                JSONObject data_json = null;
                try {
                    data_json = new JSONObject(result);
                    String code = data_json.getString("result");
                    String desc = data_json.getString("desc");
                    // Only a result field of "200" counts as success; any other code shows the
                    // server's desc text in a toast.
                    if(code.equals("200") || code == "200"){
                        JSONArray list = data_json.getJSONObject("data").getJSONArray("list");
                        JSONArray channelAccounts = new JSONArray();//只取所选渠道的交易账号
                        for (int i = 0; i < list.length(); i++) {
                            // Compares the channel as text. For example, type 1 becomes "1" and
                            // matches only entries whose type is "1". An entry with no type gives
                            // "" from optString and never matches.
                            if (String.valueOf(type).equals(list.getJSONObject(i).optString("type"))) {
                                channelAccounts.put(list.getJSONObject(i));
                            }
                        }
                        // The bind screen gets the from_tixian flag "Y"; this activity stays on
                        // the back stack.
                        if(channelAccounts.length()==0){//如果所选渠道没有绑定交易账号去绑定
                            Intent intent = new Intent();
                            intent.setClass(this,BangDingAlertActivity.class);
                            intent.putExtra("userId",getIntent().getStringExtra("userId"));
                            intent.putExtra("bandrCount",getIntent().getStringExtra("bandrCount"));
                            intent.putExtra("from_tixian","Y");
                            startActivity(intent);
                            Toast.makeText(act, "绑定支付账号为空，请绑定！", Toast.LENGTH_LONG).show();
                        }else if(channelAccounts.length()==1){//如果绑定了一个交易账号，直接调用提取数送接口
                            JSONObject accountInfo = channelAccounts.getJSONObject(0);
                            account = accountInfo.get("account").toString();
                            String imei = Constance.getDeviceId(act);
                            String url = "http://android.api.example" + getString(R.string.make_bandr_url);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userId", getIntent().getStringExtra("userId"));//userId
                            params.put("imei", imei);//设备号
                            // bandrNum arrives as a string extra and is sent to the server as an
                            // Integer.
                            params.put("bandrNum", Integer.valueOf(getIntent().getStringExtra("bandrNum")));//提现点数
                            params.put("type", type);//所选渠道
                            params.put("account", account);
                            params.put("name","");
                            params.put("mobile", getIntent().getStringExtra("mobile"));
                            ajaxPost(1,url,params,null);
                        }
                        else if(channelAccounts.length()==2){//如果所选渠道绑定了两个交易账号，取第一个交易账号
                            JSONObject accountInfo = channelAccounts.getJSONObject(0);
                            account = accountInfo.get("account").toString();
                            String imei = Constance.getDeviceId(act);
                            String url = "http://android.api.example" + getString(R.string.make_bandr_url);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userId", getIntent().getStringExtra("userId"));//userId
                            params.put("imei", imei);//设备号
                            params.put("bandrNum", Integer.valueOf(getIntent().getStringExtra("bandrNum")));//提现点数
                            params.put("type", type);
                            params.put("account", accountInfo.get("account").toString());
                            params.put("name","");
                            params.put("mobile", getIntent().getStringExtra("mobile"));
                            ajaxPost(1,url,params,null);
                        }
                    }else{
                        Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Logger.e("SLL", e.getMessage());
                }
                break;
            // Passes on payNums rather than bandrNum, so the result screen shows the amount the
            // launching screen supplied, along with the account stored before request 1.
            case 1:
                JSONObject json_bandr = null;
                try {
                    json_bandr = new JSONObject(result);
                    String code = json_bandr.getString("result");
                    String desc = json_bandr.getString("desc");
                    if(code.equals("200") || code == "200"){
                        Intent intent = new Intent();
                        intent.setClass(this,PaySelectResultActivity.class);
                        intent.putExtra("userId",getIntent().getStringExtra("userId"));
                        intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
                        intent.putExtra("payNums", getIntent().getStringExtra("payNums"));
                        intent.putExtra("account",account );
                        startActivity(intent);
                    }else{
                        Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Logger.e("SLL", e.getMessage());
                }
                break;
        }
    }
}
