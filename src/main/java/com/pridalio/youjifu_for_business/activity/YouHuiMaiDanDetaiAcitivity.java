/*
 * Shows one discounted-payment record from the launching Intent. The screen lists the order id,
 * shop, last four phone characters and payment time, the original and final amounts in yuan, and a
 * line with the discount and the amount saved. onCreate binds the views in setView before initData
 * fills them, because initData writes to those fields. A click on the view with id back starts
 * YouHuiMaiDanActivity and finishes this one.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.RecordList;
import com.pridalio.youjifu_for_business.util.Arith;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 优惠买单记录的详情
 */
public class YouHuiMaiDanDetaiAcitivity extends BaseActivity implements View.OnClickListener {
    private MyTitleView title;
    private TextView show_chan_pin_name;
    private TextView show_pos_user;
    private TextView show_yan_zheng_ma;
    private TextView show_shop_name;
    private TextView show_phone;
    private RecordList recordList;
    private TextView tv_feemoney_y;
    private TextView tv_finalMoney_y;
    private TextView tv_maidanfee_y;

    /**
     * df formats yuan amounts to two decimals; df1 formats the discount figure to one decimal.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private DecimalFormat df1 = new DecimalFormat("0.0");
    /**
     * Raw values parsed from the record: both money fields are in cents, and discountRate is
     * divided by ten for display.
     */
    private double paybillMoney;
    private double finallMoney;
    private double discountRate;
    private Arith arith = new Arith();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_mai_dan_detai_acitivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
        setView();
        initData();
    }

    private void initData() {

        // With no record, a toast is shown and none of the views are filled.
        recordList = (RecordList) getIntent().getSerializableExtra(Constant.DETAIL_INFO);
        if (recordList != null) {
            show_yan_zheng_ma.setText(recordList.getOrderId());
            // The status view always reads as paid; nothing in the record is checked for it.
            show_chan_pin_name.setText("已支付");
            show_shop_name.setText(recordList.getShopName());
            String phone = recordList.getTelphone();
            // Keeps the last four characters, so the phone needs at least four or substring
            // throws. The digits go into show_pos_user and the time into show_phone, as this
            // layout uses those views.
            phone = phone.substring(phone.length() - 4);
            show_pos_user.setText(phone);
            try {
                String tranDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(recordList.getPaybillTime()));
                show_phone.setText(tranDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            double feemoney_y = Double.parseDouble(recordList.getPaybillMoney());//交易金额

            double fianlmoney_y = Double.parseDouble(recordList.getFinallMoney());//汇总金额

            // Converts cents to yuan; for example, 12345 shows 123.45.
            tv_feemoney_y.setText(df.format(Arith.div(feemoney_y, 100.0)));
            tv_finalMoney_y.setText(df.format(Arith.div(fianlmoney_y, 100.0)));

            try {
                // Both amounts are in cents.
                paybillMoney = Double.parseDouble(recordList.getPaybillMoney());
                finallMoney = Double.parseDouble(recordList.getFinallMoney());
                discountRate = Double.parseDouble(recordList.getDiscountRate());
                // Example: a discountRate of 85 gives 8.5, and a paybill of 10000 with a finall of
                // 8500 gives (10000 - 8500) / 100 = 15.00. The text then shows 8.5折 with 15.00
                // saved.
                double discount = Arith.div(discountRate, 10.0);
                double savedYuan = Arith.div(Arith.sub(paybillMoney, finallMoney), 100.0);
                // A zero discount prints 0 instead of the 0.0 that df1 would give.
                if (discount == 0) {
                    tv_maidanfee_y.setText("享受0折优惠,共优惠" + df.format(savedYuan) + "元");
                } else {
                    tv_maidanfee_y.setText("享受" + df1.format(discount) + "折优惠,共优惠" + df.format(savedYuan) + "元");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        } else {
            toastInfo("数据为空");
        }

    }

    private void setView() {

        title = new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("详情");
        title.setBackground(0xff29c191);
        title.setTitleLeftButton(this);
        show_yan_zheng_ma = (TextView) findViewById(R.id.show_yan_zheng_ma_yh);
        show_chan_pin_name = (TextView) findViewById(R.id.show_chan_pin_name_yh);
        show_shop_name = (TextView) findViewById(R.id.show_shop_name_yh);
        show_pos_user = (TextView) findViewById(R.id.show_pos_user_yh);
        show_phone = (TextView) findViewById(R.id.show_phone_yh);
        tv_feemoney_y = (TextView) findViewById(R.id.tv_feemoney_y);
        tv_finalMoney_y = (TextView) findViewById(R.id.tv_finalMoney_y);
        tv_maidanfee_y = (TextView) findViewById(R.id.tv_maidanfee_y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, YouHuiMaiDanActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }


}
