/*
 * Shows the shop's QR code and a set of share targets. onCreate requests the shop code from the
 * server, binds the views and draws a QR image from fixed text. The response handler then fills in
 * the phone, the shop name and a QR image built from the returned code. Share icons go through
 * onClick to the Umeng SDK for Sina, to WechatConst for other apps, or to the messaging app; a
 * Sina share first gets authorization when needed and then finishes in umAuthListener.
 * onWindowFocusChanged records the scroll view's height and position, which the close button's
 * slide-in animation uses.
 */
package com.pridalio.youjifu_for_business.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.Qrcode;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.QrCodeInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.EncodingHandler;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.WechatConst;
import com.pridalio.youjifu_for_business.view.ElasticScrollView;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺二维码展示
 */
public class ShopQrCodeActivity extends BaseActivity implements View.OnClickListener, ElasticScrollView.OnESVCallBack {
    private MyTitleView title;
    private LinearLayout ll_qr_code, ll_fen_xiang;
    private ElasticScrollView sv_qr_code;
    /**
     * Measured height of sv_qr_code. Zero means it has not been measured yet; once a nonzero value
     * is read it is kept for later calls.
     */
    private int CodeHeight;
    // 计算偏移量
    private float mOffset = 200;
    /**
     * Resting y of sv_qr_code. It is read again on every focus change and is the end point of the
     * close animation.
     */
    private float CodeY;
    private ImageView close, shop_qr_code;
    private TextView telphone, tv_shop_name;
    /**
     * Holds the telephone and code string parsed from the server response.
     */
    private Qrcode qrc = new Qrcode();
    /**
     * Same object as this; passed to UMImage and WechatConst.
     */
    private Activity context;

    /**
     * 友盟分享
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Runs once Sina authorization succeeds, and only then starts the share. It uses the same
        // text, image and target URL as the already-authorized path in onClick.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            new ShareAction(ShopQrCodeActivity.this)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(umShareListener)
                    .withText(getString(R.string.share_text))
                    .withMedia(new UMImage(context, "http://app.shopshare.example:10304/128.png"))
                    .withTargetUrl(getString(R.string.share_url))
                    .share();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization error and cancel both show the same failure toast, and no share is
            // attempted.
            toastInfo("微博分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            toastInfo("微博分享失败");
        }
    };
    /**
     * Receives the outcome of every ShareAction started here and names the platform in a short
     * toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(ShopQrCodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShopQrCodeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShopQrCodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_qr_code);
        context = this;
        // On KitKat and later, the view_status spacer is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
        // The request is sent before setView, but its handler writes to telphone, tv_shop_name and
        // shop_qr_code, which setView assigns. It therefore depends on the response being
        // delivered after onCreate has finished.
        getShopQrCode();
        getTel();
        setView();
        // Gets the Umeng share API for this activity before any share can be requested.
        UMShareAPI.get(this);
    }

    private void getShopQrCode() {
        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        // userInfo comes from BaseActivity; the shop id is the only request field set.
        qrCodeInfo.shopId = userInfo.getShopId();
        HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {
                // A false respStatus shows the server's message and leaves the views as setView
                // left them.
                if (!respone.getmFooter().respStatus) {
                    toastInfo(respone.getmFooter().respMessage);
                } else {
                    try {
                        // The body has telphone and qrcode at its top level, but shopName sits
                        // inside content, which is itself a JSON string and has to be parsed a
                        // second time.
                        JSONObject jsonObject = new JSONObject(respone.getmBody().getParaORrest());
                        JSONObject jo = new JSONObject(jsonObject.getString("content"));
                        qrc.setTelphone(ConstUtil.jsonValue(jsonObject, "telphone"));
                        // With no telephone value the view is hidden with INVISIBLE, which keeps
                        // its space in the layout.
                        if (qrc.getTelphone() != null) {
                            telphone.setText(qrc.getTelphone());
                        } else {
                            telphone.setVisibility(View.INVISIBLE);
                        }
                        tv_shop_name.setText(jo.getString("shopName"));

                        qrc.setQrcode(jsonObject.getString("qrcode"));

                        // The side length is four fifths of the screen width; for example, a 1080
                        // px screen gives an 864 px code.
                        Bitmap bm = EncodingHandler.createQRCode(qrc.getQrcode(), ScreenUtils.getScreenWidth(ShopQrCodeActivity.this) * 4 / 5);
                        shop_qr_code.setImageBitmap(bm);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                        toastInfo("后台数据错误");
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ProtocolUtil.CREATE_SHOP_QCODE);
        net.Connect(net.getJsonString(qrCodeInfo));
    }

    public void getTel() {

    }

    private void setView() {


        // The title bar uses the colour 0xff29c191 and gets this activity as its left-button
        // listener.
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setBackground(0xff29c191);
        title.setTitleLeftButton(this);
        title.setTitleText("店铺二维码");
        ll_qr_code = (LinearLayout) findViewById(R.id.ll_qr_code);
        ll_fen_xiang = (LinearLayout) findViewById(R.id.ll_fen_xiang);
        sv_qr_code = (ElasticScrollView) findViewById(R.id.sv_qr_code);

        sv_qr_code.setOnESVCallBackListener(this);

        close = (ImageView) findViewById(R.id.close);
        tv_shop_name = (TextView) findViewById(R.id.shop_name);
        close.setOnClickListener(this);
        // The five share icons and close all use this activity as their listener; onClick tells
        // them apart by view id.
        findViewById(R.id.sina_icon).setOnClickListener(this);
        findViewById(R.id.peng_you_icon).setOnClickListener(this);
        findViewById(R.id.qq_icon).setOnClickListener(this);
        findViewById(R.id.wei_xin_icon).setOnClickListener(this);
        findViewById(R.id.duan_xin_icon).setOnClickListener(this);

        ((TextView) findViewById(R.id.shop_address)).setText(userInfo.getShopAddr());

        telphone = (TextView) findViewById(R.id.telphone);

        shop_qr_code = (ImageView) findViewById(R.id.shop_qr_code);
        Bitmap bm = null;
        try {
            // Draws a QR image from fixed text at the same size as the server one. The image view
            // is filled with it until a successful response replaces it.
            bm = EncodingHandler.createQRCode("无效数据", ScreenUtils.getScreenWidth(this) * 4 / 5);

            shop_qr_code.setImageBitmap(bm);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs these results to finish authorization and to deliver the
        // umAuthListener and umShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getHeight();
    }

    private int getHeight() {


        // Height is cached only while it is zero, so later calls keep the first measured value
        // even if the view resizes. The y position is read on every call.
        if (CodeHeight == 0) {
            CodeHeight = sv_qr_code.getHeight();
        }
        CodeY = sv_qr_code.getY();
        return CodeHeight;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sina_icon:
                // Without stored Sina authorization, the share waits until
                // umAuthListener.onComplete.
                if (!UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.SINA)) {
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                } else {
                    new ShareAction(this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withText(getString(R.string.share_text))
                            .withMedia(new UMImage(context, "http://app.shopshare.example:10304/128.png"))
                            .withTargetUrl(getString(R.string.share_url))
                            .share();
                }
                break;
            case R.id.peng_you_icon:
                // WechatConst decides what is shared; this screen passes 1 here and 0 for
                // wei_xin_icon.
                new WechatConst(context).share(1);
                break;
            case R.id.qq_icon:
                new WechatConst(context).QQshare();
                break;
            case R.id.wei_xin_icon:

                new WechatConst(context).share(0);
                break;
            case R.id.duan_xin_icon:
                // Opens the messaging app with the share text and share URL, separated by a
                // newline and tab, as the message body, using request code 1002.
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

                sendIntent.putExtra("sms_body",
                        getString(R.string.share_text) + "\n\t" + getString(R.string.share_url));
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivityForResult(sendIntent, 1002);
                break;
            // Hides the sharing panel, shows the QR scroll view and slides it down to its resting
            // y over 300 ms with an overshoot. For example, CodeY 300 and height 1000 start it at
            // 300 - 1000 + 200 = -500 and end it at 300.
            case R.id.close:
                ll_fen_xiang.setVisibility(View.GONE);
                sv_qr_code.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator slideAnim = ObjectAnimator.ofFloat(sv_qr_code, "y", CodeY - getHeight() + mOffset, CodeY);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.play(slideAnim);
                animatorSet.start();
                break;
        }
    }

    @Override
    public void callbackdo() {

    }

}
