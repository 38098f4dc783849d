/*
 * Shows the merchant a confirmation screen for a scanned exchange QR code and, when the button is
 * tapped, submits that code to the server. setContentView in onCreate triggers onContentChanged,
 * which binds the views and reads the ExchangeQrcodeConfirm from the launching intent. It fills
 * the fields from that entity and from the shop details in userInfo. ExchangQrcode posts the code
 * to QCODE_SCAN. A failed or "04" reply keeps this screen open with a toast; any other reply is
 * copied into a ShouDanEntity and passed on to MerchantNotarizeShouDanActivity.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.ExchangeQrcodeConfirm;
import com.pridalio.youjifu_for_business.entity.ShouDanEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ExchangeQrcode;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 扫一扫中的收单兑换二维码
 */
public class ExchageQrocdeActivity extends BaseActivity implements View.OnClickListener{
    private TextView show_count,show_shou_dan_shop,show_shou_dan_name,show_user_tel,show_product_name,show_shop_addr;
    private Button btn_exchange;
    //扫一扫二维码的结果实体类
    private ExchangeQrcodeConfirm exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_dan_confirm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On API 19 and up, the status spacer view is resized to the status bar height
            // reported by ScreenUtils.
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
    }
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        show_count = (TextView) findViewById(R.id.show_count);
        show_shou_dan_shop = (TextView) findViewById(R.id.show_shou_dan_shop);
        show_shop_addr = (TextView) findViewById(R.id.show_shop_addr);
        show_shou_dan_name = (TextView) findViewById(R.id.show_shou_dan_name);
        show_user_tel = (TextView) findViewById(R.id.show_user_tel);
        show_product_name = (TextView) findViewById(R.id.show_product_name);
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(this);
        // The launching intent must carry this extra under Constant.EXCHANGE_CONFIRM; the lines
        // below read it without a null check.
        exchange = (ExchangeQrcodeConfirm) getIntent().getSerializableExtra(Constant.EXCHANGE_CONFIRM);

        show_count.setText(exchange.getCount());
        show_shou_dan_shop.setText(userInfo.getShopName());
        show_shop_addr.setText(userInfo.getShopAddr());
        show_shou_dan_name.setText(userInfo.getUsername());
        // Only the last four characters of the consumer phone are shown; for example,
        // "12345678901" displays as "8901". The number must be at least four characters long, or
        // substring throws.
        String tel = exchange.getConsumertel();
        tel = tel.substring(tel.length()-4);
        show_user_tel.setText(tel);
        show_product_name.setText(exchange.getMerchandiseName());

        MyTitleView title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xff29c191);
        title.setTitleText("收单确认");
        title.setTitleLeftButton(this);
    }


    /**
     * 获取到二维码之后去兑换
     * @param qrcode
     */
    private void ExchangQrcode(String qrcode){
        mHint.setMessage("正在兑换，请稍后...");
        mHint.show();
        // The request body pairs the scanned code with the current user's id as posReceiveHumanId
        // and is serialized by getJsonString before sending.
        final ExchangeQrcode exchage = new ExchangeQrcode();
        exchage.posReceiveHumanId = userInfo.getUserId();
        exchage.qrCode = qrcode;
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {

            @Override
            public void onRespone(ResultEnity respone) {
                mHint.dismiss();
                // A false respStatus shows the server's message and leaves this screen open so the
                // merchant can try again.
                if (!respone.getmFooter().respStatus){
                    toastInfo(respone.getmFooter().respMessage);
                }else {
                    try {
                        // The body string must be valid JSON containing qrCodeType. Otherwise
                        // getString or the constructor throws JSONException, which falls through
                        // to the data-error toast.
                        JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
                        // Type "04" only shows a toast and stays here; every other type moves on
                        // to the receipt confirmation screen.
                        if ("04".equals(jo.getString("qrCodeType"))){
                            toastInfo("权益已激活");
                        }else {
                            ShouDanEntity shouDanEntity = new ShouDanEntity();
                            shouDanEntity.setConsumerMemberId(ConstUtil.jsonValue(jo,"consumerMemberId"));
                            shouDanEntity.setConsumerMemberNickname(ConstUtil.jsonValue(jo,"consumerMemberNickname"));
                            shouDanEntity.setConsumerTelNo(ConstUtil.jsonValue(jo,"consumerTelNo"));
                            shouDanEntity.setProductId(ConstUtil.jsonValue(jo,"productId"));
                            shouDanEntity.setProductName(ConstUtil.jsonValue(jo,"productName"));
                            shouDanEntity.setProductNum(ConstUtil.jsonValue(jo,"productNum"));
                            shouDanEntity.setProductType(ConstUtil.jsonValue(jo,"productType"));
                            shouDanEntity.setQrCodeType(ConstUtil.jsonValue(jo,"qrCodeType"));
                            shouDanEntity.setReceiveId(ConstUtil.jsonValue(jo,"receiveId"));
                            startActivity(new Intent(ExchageQrocdeActivity.this,MerchantNotarizeShouDanActivity.class)
                                    .putExtra(Constant.EXCHANGE_CONFIRM,shouDanEntity));
                            // Finishing here removes the confirm screen, so going back from the
                            // next screen skips it.
                            finish();
                        }
                    } catch (JSONException e) {
                        toastInfo("后台数据错误");
                        e.printStackTrace();
                    }

                }
            }
        }, ProtocolUtil.QCODE_SCAN);
        httpNet.Connect(httpNet.getJsonString(exchage));

    }

    @Override
    public void onClick(View v) {
        // Each tap sends a new request with the code held in the confirm entity.
        ExchangQrcode(exchange.getCode());
    }
}
