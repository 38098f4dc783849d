/*
 * Shows the details of one record passed in the launching Intent. Where Mapplication.APP_TYPE is
 * 1, it also offers a button that prints the record. setContentView triggers onContentChanged,
 * which binds the views and calls initData, so the data is shown before onCreate sizes the status
 * bar spacer. A click leads to print, which gives PrintCoupon a listener that prints the record
 * through PrinterHandle.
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
import com.pridalio.youjifu_for_business.print.PrintCoupon;
import com.pridalio.youjifu_for_business.print.PrinterHandle;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ShouDanDetailActivity extends BaseActivity implements View.OnClickListener {
    private MyTitleView title;
    private Button btn_print;
    private JiLu jilu;
    private TextView show_pos_user;
    TextView show_yan_zheng_ma;
    TextView show_shop_name;
    TextView show_phone;
    TextView show_chan_pin_name;
    TextView show_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_dan_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("详情");
        title.setBackground(0xff29c191);
        title.setTitleLeftButton(this);
        show_yan_zheng_ma = (TextView) findViewById(R.id.show_yan_zheng_ma);
        show_chan_pin_name = (TextView) findViewById(R.id.show_chan_pin_name);
        show_shop_name = (TextView) findViewById(R.id.show_shop_name);
        show_phone = (TextView) findViewById(R.id.show_phone);
        show_time = (TextView) findViewById(R.id.show_time);
        show_pos_user = (TextView) findViewById(R.id.show_pos_user);
        initData();

    }

    private void initData() {
        // The Intent must carry a JiLu under Constant.DETAIL_INFO; its fields are read below
        // without a null check.
        jilu = (JiLu) getIntent().getSerializableExtra(Constant.DETAIL_INFO);
        show_yan_zheng_ma.setText(ConstUtil.formatString(jilu.getqCode(), 4));
        show_chan_pin_name.setText(jilu.getMerchandiseName());
        show_shop_name.setText(jilu.getShopName());
        show_pos_user.setText(jilu.getPosUsername());
        String phone = jilu.getTelphone();
        // Only the last four characters are shown, so 12345678 shows 5678. The phone must have at
        // least four characters or substring throws.
        phone = phone.substring(phone.length() - 4);
        show_phone.setText(phone);
        // The print button is wired and made visible only when APP_TYPE is 1; otherwise it keeps
        // the visibility set in the layout.
        if (Mapplication.APP_TYPE == 1) {
            btn_print = (Button) findViewById(R.id.btn_print);
            btn_print.setOnClickListener(this);
            btn_print.setVisibility(View.VISIBLE);
        }
        try {
            // Converts the compact yyyyMMddHHmmss receive time to yyyy-MM-dd HH:mm:ss. If parsing
            // fails, the time view keeps its layout text.
            String tranDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(jilu.getReceiveTime()));
            show_time.setText(tranDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        print();
    }

    /**
     * 打印任务
     */
    private void print() {
        PrintCoupon printCoupon = new PrintCoupon(this);
        // The listener hands the result of printExchageBillItem back to PrintCoupon, which runs
        // the print with this activity as context.
        printCoupon.print(this, new PrintCoupon.OnPrintListener() {
            @Override
            public int onPrint(PrinterHandle mPrint) {
                return mPrint.printExchageBillItem(jilu);
            }
        });
    }
}
