/*
 * Shows the outcome of a withdrawal: the amount from payNums formatted with two decimals behind a
 * currency sign, the account text, and a rotating image animation. Both the confirm button and the
 * back key start the wallet activity with userId and mobile, but only the back key also finishes
 * this screen.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;

/**
 * @description 提现成功反馈
 */
public class PaySelectResultActivity extends AjaxActivity {
    private ImageButton confirm_button;//确定按钮，回到钱包页面
    private TextView money;
    private TextView account;
    private ImageView success_result_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_tixian_pay_select_result);
        confirm_button = (ImageButton)findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PaySelectResultActivity.this,QianBaoActivity.class);
                intent.putExtra("userId",getIntent().getStringExtra("userId"));
                intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
                startActivity(intent);
            }
        });

        money = (TextView)findViewById(R.id.money);
        BigDecimal b = new BigDecimal(getIntent().getStringExtra("payNums"));
        money.setText("\uffe5"+b.setScale(2,BigDecimal.ROUND_HALF_UP));
        account = (TextView)findViewById(R.id.account);
        account.setText(getIntent().getStringExtra("account"));

        success_result_page = (ImageView)findViewById(R.id.success_result_page);
        xuanZhuan();
    }

    /**
     * A linear interpolator makes the loaded animation run at constant speed with no easing at the
     * start or end.
     */
    public void xuanZhuan(){
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        success_result_page.startAnimation(operatingAnim);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It starts the wallet screen directly and then finishes, so back
        // never returns to the account selection screen.
        Intent intent = new Intent();
        intent.setClass(this,QianBaoActivity.class);
        intent.putExtra("userId",getIntent().getStringExtra("userId"));
        intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
        startActivity(intent);
        finish();
    }
}
