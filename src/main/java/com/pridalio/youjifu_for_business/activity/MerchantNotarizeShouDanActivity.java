/*
 * Shows a confirmation screen for a received order passed in through the Intent, filling three
 * text views with the consumer's phone number, the product name and the quantity. When
 * Mapplication.APP_TYPE is 1, onCreate also fetches the full record for the order's receive id
 * from the server, copies its JSON fields into a JiLu and sends that to the printer through
 * PrintCoupon. The order of steps in onCreate matters: the entity must be read from the Intent
 * before setView, because setView calls setContent, which reads it. The confirm button only closes
 * the screen.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.pridalio.youjifu_for_business.entity.QueryOneRecord;
import com.pridalio.youjifu_for_business.entity.ShouDanEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.print.PrintCoupon;
import com.pridalio.youjifu_for_business.print.PrinterHandle;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantNotarizeShouDanActivity extends BaseActivity implements
        View.OnClickListener {
    private MyTitleView title;
    private TextView show_client_name;// 显示客户电话号码
    private TextView show_commodity_name;// 显示商品名称
    private TextView show_consumption_count;// 显示商品数量
    private ShouDanEntity shouDanEntity;
    private Button btn_li_ji_shou_dan;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_ji_shou_dan);
        // From KitKat on, the placeholder view at the top is set to the status bar's height so the
        // layout keeps room for the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils
                    .getStatusHeight(this);
        }
        // Read before setView, whose setContent call dereferences this entity; a missing extra
        // gives null here.
        shouDanEntity = (ShouDanEntity) getIntent().getSerializableExtra(
                Constant.EXCHANGE_CONFIRM);
        setView();
        // Only app type 1 fetches the record and prints; other types show the screen without any
        // network call.
        if (Mapplication.APP_TYPE == 1) {
            queryRecord(shouDanEntity.getReceiveId());
        }
    }

    /**
     * 打印单据
     */
    private void print(final JiLu entity) {
        // PrintCoupon drives the printer and calls onPrint with a PrinterHandle; the int from
        // printExchageBillItem is handed back to PrintCoupon as the print result.
        PrintCoupon printCoupon = new PrintCoupon(this);
        printCoupon.print(this, new PrintCoupon.OnPrintListener() {
            @Override
            public int onPrint(PrinterHandle mPrint) {
                return mPrint.printExchageBillItem(entity);
            }
        });
    }

    /**
     * 查询一条记录
     *
     * @param receiveId
     */
    private void queryRecord(String receiveId) {
        QueryOneRecord queryOneRecord = new QueryOneRecord();
        queryOneRecord.receiveId = receiveId;
        // The hint stays on screen until onRespone dismisses it, on both the success and the
        // failure path.
        mHint.setMessage("正准备打印单据...");
        mHint.show();
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {

            @Override
            public void onRespone(ResultEnity respone) {
                mHint.dismiss();
                // On failure the server's message is shown and the screen stays open, with nothing
                // printed.
                if (!respone.getmFooter().respStatus) {// 返回失败
                    toastInfo(respone.getmFooter().respMessage);
                } else {// 返回成功
                    try {
                        JiLu yuanquan = new JiLu();
                        // The body string from getParaORrest must be a JSON object, and each JiLu
                        // field is copied from its own key through ConstUtil.jsonValue, for
                        // example "qrcode" into setqCode.
                        JSONObject jo = new JSONObject(respone.getmBody()
                                .getParaORrest());
                        yuanquan.setMerchandiseName(ConstUtil.jsonValue(jo,
                                "merchandiseName"));
                        yuanquan.setqCode(ConstUtil.jsonValue(jo, "qrcode"));
                        yuanquan.setShopName(ConstUtil.jsonValue(jo, "shopName"));
                        yuanquan.setReceiveNo(ConstUtil.jsonValue(jo, "receiveNo"));
                        yuanquan.setReceiveTime(ConstUtil.jsonValue(jo, "receiveTime"));
                        yuanquan.setMerchandiseNumber(ConstUtil.jsonValue(jo,
                                "merchandiseNumber"));
                        yuanquan.setTelphone(ConstUtil.jsonValue(jo, "telphone"));
                        yuanquan.setReceiveId(ConstUtil.jsonValue(jo, "receiveId"));
                        yuanquan.setFrozenTime(ConstUtil.jsonValue(jo, "frozenTime"));
                        yuanquan.setMerchandiseOriginalMoney(ConstUtil.jsonValue(jo,
                                "merchandiseOriginalMoney"));
                        yuanquan.setMerchandiseCurentMoney(ConstUtil.jsonValue(jo,
                                "merchandiseCurentMoney"));
                        yuanquan.setMerchandiseClearMoney(ConstUtil.jsonValue(jo,
                                "merchandiseClearMoney"));
                        // The same app-type check as in onCreate, so only type 1 prints.
                        if (Mapplication.APP_TYPE == 1) {
                            print(yuanquan);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                        finish();
                    }
                }
            }
        }, ProtocolUtil.FIND_BYID_RECORD);
        mHint.setHttpNet(httpNet);
        // The request body is the JSON form of queryOneRecord, which carries only the receive id.
        httpNet.Connect(httpNet.getJsonString(queryOneRecord));
    }

    /**
     * 设置界面组件
     */
    private void setView() {
        title = new MyTitleView(findViewById(R.id.top_in));
        // ARGB colour, fully opaque.
        title.setBackground(0xff29c191);
        title.setTitleText("收单确认");
        title.setTitleLeftButton(this);
        btn_li_ji_shou_dan = (Button) findViewById(R.id.btn_li_ji_shou_dan);
        btn_li_ji_shou_dan.setOnClickListener(this);
        show_client_name = (TextView) findViewById(R.id.show_client_name);
        show_commodity_name = (TextView) findViewById(R.id.show_commodity_name);
        show_consumption_count = (TextView) findViewById(R.id.show_consumption_count);
        setContent();
    }

    /**
     * 赋具体内容值
     */
    private void setContent() {
        show_client_name.setText(shouDanEntity.getConsumerTelNo());
        show_commodity_name.setText(shouDanEntity.getProductName());
        show_consumption_count.setText(shouDanEntity.getProductNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_li_ji_shou_dan:
                finish();
                break;
            default:
                break;
        }
    }
}
