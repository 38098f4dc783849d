/*
 * Shows a merchant's collection records for a date range, filtered by shop and product, in a paged
 * pull-to-refresh list. Startup loads the shop list, then the product list, then page 1 of
 * records, and each step starts the next from its response callback. The shared lists MDList,
 * CPList and JLList, together with the indices curMenDian and curChanPin, carry the current
 * selection between these steps. A calendar panel slides down over the list to pick dates, and
 * closing it requests the records again from page 1. Shop and product popups rebuild the
 * downstream lists and query again on a new choice, while pull-down and pull-up gestures reload or
 * append pages through getJiLu.
 */
package com.pridalio.youjifu_for_business.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.adapter.YouHuiMaiDanListAdapter;
import com.pridalio.youjifu_for_business.entity.CanPing;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.pridalio.youjifu_for_business.entity.MenDian;
import com.pridalio.youjifu_for_business.interfaces.CalendarViewCallback;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.QueryRecord;
import com.pridalio.youjifu_for_business.protocol.netEntity.QueryShopInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.CalendarView;
import com.pridalio.youjifu_for_business.view.MyPopupWindow;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.mToastView;
import com.pridalio.youjifu_for_business.view.pullableview.PullToRefreshLayout;
import com.pridalio.youjifu_for_business.view.pullableview.PullableListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item, calendar-swipe and touch listener, so onClick and the
 * other callbacks below tell cases apart by view id or gesture rather than by separate listener
 * objects.
 */
public class ShouDanJiLuActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, CalendarViewCallback, View.OnTouchListener {
    private MyTitleView title;
    private CalendarView calendar;
    private TextView calendarCenter;
    private TextView calendarLeft;
    private TextView calendarRight;
    private RelativeLayout rl_arrow;
    private LinearLayout ll_rili;
    private LinearLayout ll_jiesuan;
    private RelativeLayout rl_bottom;
    private boolean ll_rili_type = true; //true 日历收起, false 日历展开, 默认true
    private RelativeLayout rl_mendian;
    private RelativeLayout rl_chanping;
    private ImageView iv_mendian;
    private ImageView iv_chanpin;
    /**
     * Both name arrays start as one empty string, so the popups and shopNames[0] always have an
     * element before any shop or product arrives. Each array is replaced only when its list is
     * non-empty.
     */
    private String[] shopNames = {""};
    private String[] productNames = {""};
    private DateFormat format;
    private PullableListView shou_dan_detail_list_view;
    //点击查询按钮弹出的对话框 上面的两个控件
    private TextView tv_dtd_start;
    private TextView tv_dtd_end;
    private LinearLayout ll_dtd;//查询按钮
    private RelativeLayout rl_jia_zai;//加载弹出框
    private RelativeLayout rl_success;//查询成功显示的详情列表
    private ImageView image_jia_zai;//加载动画图片
    private AnimationDrawable frameAnim;
    //门店选择 和 产品 选择的对话框
    private TextView tv_mendian;
    private TextView tv_chanpin;
    private TextView tv_total_money;
    private TextView tv_total_count;
    private LinearLayout ll_jia_zai;

    /**
     * Both popups stay null until a response builds them: pop_mendian once from the shop response,
     * pop_chanping again on each product response.
     */
    private PopupWindow pop_chanping, pop_mendian;
    private ArrayList<TextView> tvList_mendian = new ArrayList<>();
    private ArrayList<TextView> tvList_chanping = new ArrayList<>();
    //刷新控件
    private PullToRefreshLayout rl_PullableListView;
    /**
     * MDList, CPList and JLList back the shop popup, the product popup and the record adapter.
     * JLList is the same object the adapter holds, so it is cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<MenDian> MDList = new ArrayList<>();
    private ArrayList<CanPing> CPList = new ArrayList<>();
    private ArrayList<JiLu> JLList = new ArrayList<>();
    public static String beginTime;
    public static String endTime;
    /**
     * These are positions in MDList and CPList, not ids. Index 0 is 所有门店 for a boss account, and
     * 所有产品 is at index 0 once products are loaded.
     */
    private int curMenDian = 0;
    private int curChanPin = 0;

    /**
     * totalPage comes from the last successful record response. curPage is the highest page
     * requested: it is raised before a load-more request and lowered again if that request fails.
     */
    private int totalPage = 0;
    private int curPage = 1;
    private int curState = 0; //0没有任何刷新事件 1表示下拉刷新 2表示上拉加载事件
    /**
     * rowRec is sent as the page size and is also used to derive totalPage, so both depend on this
     * one value.
     */
    private int rowRec = 15;//每页数据行数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudanjilu);
        // On KitKat and later the view_status placeholder is given the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("收单记录");
        title.setTitleLeftButton(this);
        // The order matters: initViews assigns the date labels that initClandarView writes to, and
        // the shop response from getAllMenDian uses views that initViews assigns. Any exception
        // here is only printed, which leaves the remaining setup steps undone.
        try {
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.jia_zai_animation);
            getAllMenDian();
            initViews();
            initClandarView();
            initListView();
            // The frame animation keeps running until a shop failure, a product failure or a
            // record response stops it.
            image_jia_zai.setBackgroundDrawable(frameAnim);
            frameAnim.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化日历
     */
    private void initClandarView() {
        calendar = (CalendarView) findViewById(R.id.calendar);
        // With range selection on, the click callback reports a start date and an end date, which
        // fill both labels.
        calendar.setSelectMore(true);//设置选择多个日期，false为禁止
        calendar.setCalendarViewCallback(this);
        calendarLeft = (TextView) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (TextView) findViewById(R.id.calendarRight);
        format = new SimpleDateFormat("yyyy-MM-dd");
        // The calendar is initialised from a fixed date parsed here. A parse failure is only
        // printed.
        try {
            Date date = format.parse("2015-01-01");
            calendar.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The header text is built from the first two parts of the "-"-separated year-month
        // string, with 年 and 月 appended.
        String[] yearMonth = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");

        // Both query labels start on the same calendar day, so the first query covers one day from
        // 000000 to 235959.
        tv_dtd_start.setText(calendar.getYearAndmonthAndDay(false));
        tv_dtd_end.setText(calendar.getYearAndmonthAndDay(false));
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLeft();

            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRight();
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {


            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                if (calendar.isSelectMore()) {
                    try {
                        mToastView.createToastConfig().ToastShow(getApplicationContext(),
                                null, daysBetween(selectedEndDate, selectedStartDate) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_dtd_start.setText(format.format(selectedStartDate));
                    tv_dtd_end.setText(format.format(selectedEndDate));
                } else {
                    // In single mode a toast shows the tapped date, and only the start label
                    // changes.
                    Toast.makeText(getApplicationContext(), format.format(downDate), Toast.LENGTH_SHORT).show();
                    tv_dtd_start.setText(format.format(selectedStartDate));
                }
            }

            @Override
            public void OnItemClick(Date downDate) {
                tv_dtd_start.setText(format.format(downDate));
                tv_dtd_end.setText(format.format(downDate));
            }
        });
    }

    /**
     * 计算时间差（天数，含首尾两天）
     */
    public int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Both dates are formatted and re-parsed as yyyy-MM-dd to drop the time of day, so only
        // calendar days are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // The millisecond gap is divided by 86,400,000 and truncated toward zero.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Math.abs makes the argument order irrelevant, and the +1 counts both end days, so two
        // equal dates give 1.
        return Math.abs(Integer.parseInt(String.valueOf(between_days))) + 1;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    private void initViews() {

        ll_dtd = (LinearLayout) findViewById(R.id.ll_dtd);
        ll_dtd.setOnClickListener(this);

        ll_rili = (LinearLayout) findViewById(R.id.ll_rili);

        ll_jiesuan = (LinearLayout) findViewById(R.id.ll_jiesuan);

        rl_arrow = (RelativeLayout) findViewById(R.id.rl_arrow);
        // rl_arrow has a touch listener rather than a click listener, so a press on it folds the
        // calendar through onTouch as soon as the finger goes down.
        rl_arrow.setOnTouchListener(this);

        rl_mendian = (RelativeLayout) findViewById(R.id.rl_mendian);
        rl_mendian.setOnClickListener(this);
        rl_chanping = (RelativeLayout) findViewById(R.id.rl_chanping);
        rl_chanping.setOnClickListener(this);

        rl_PullableListView = (PullToRefreshLayout) findViewById(R.id.rl_PullableListView);
        // Pull-down and pull-up on this layout go to MyListener, which drives paging through
        // curState and curPage.
        rl_PullableListView.setOnRefreshListener(new MyListener());

        shou_dan_detail_list_view = (PullableListView) findViewById(R.id.you_hui_mai_dan_list_view);

        shou_dan_detail_list_view.setOnItemClickListener(this);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        iv_mendian = (ImageView) findViewById(R.id.iv_mendian);
        iv_chanpin = (ImageView) findViewById(R.id.iv_chanpin);

        tv_dtd_start = (TextView) findViewById(R.id.tv_dtd_start);
        tv_dtd_end = (TextView) findViewById(R.id.tv_dtd_end);

        rl_jia_zai = (RelativeLayout) findViewById(R.id.rl_jia_zai);
        rl_success = (RelativeLayout) findViewById(R.id.rl_success);

        image_jia_zai = (ImageView) findViewById(R.id.image_jia_zai);

        tv_mendian = (TextView) findViewById(R.id.tv_mendian);
        tv_chanpin = (TextView) findViewById(R.id.tv_chanpin);


        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);

        ll_jia_zai = (LinearLayout) findViewById(R.id.ll_jia_zai);

    }


    private YouHuiMaiDanListAdapter adapter;

    /**
     * 初始化listview
     */
    private void initListView() {
        // The adapter over JLList is set once; later calls only tell it that JLList changed, so a
        // load-more keeps the list where it was scrolled.
        if (adapter == null) {
            adapter = new YouHuiMaiDanListAdapter(JLList, this);
            shou_dan_detail_list_view.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are read here because views report zero height before layout. getListViewHeight
        // then sizes the calendar panel to the list area.
        getListViewHeight();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_mendian://门店选择
                // A shop row is handled in the default branch, which asks the product popup first,
                // so the shop popup opens only once the first product list has built that popup.
                if (MDList.size() > 0 && pop_chanping != null) {

                    findViewById(R.id.view_background).setVisibility(View.VISIBLE);

                    // iv_mendian flips 180 degrees around X over 500 ms. The popup's dismiss
                    // listener flips it back and hides view_background.
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_mendian, "rotationX", 0, 180);

                    animatorSet.setDuration(500);
                    animatorSet.play(oa1);
                    animatorSet.start();

                    pop_mendian.showAsDropDown(rl_mendian);
                }
                break;
            case R.id.rl_chanping://产品选择
                // The product popup opens only after a product response has filled CPList.
                if (CPList.size() > 0) {
                    findViewById(R.id.view_background).setVisibility(View.VISIBLE);

                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_chanpin, "rotationX", 0, 180);
                    animatorSet.setDuration(500);
                    animatorSet.play(oa1);
                    animatorSet.start();

                    pop_chanping.showAsDropDown(rl_chanping);
                }
                break;

            case R.id.ll_dtd://打开日历显示对话框
                // ll_dtd toggles the calendar. When it is folded, toBottom slides it down. When it
                // is open, toTop folds it and reloads records for the chosen dates.
                if (ll_rili_type) {
                    toBottom();
                } else {
                    toTop();
                }
                break;
            case R.id.rl_arrow://弹回原来，结束选择日期的动画
                toTop();
                break;
            // Any other click comes from a row of one of the two popups, which are created with id
            // bases 20000 for products and 10000 for shops. The rows are told apart here by which
            // popup is showing.
            default:
                // If the calendar is open, it folds with the same animation as toTop but without
                // toTop's reload, because the popup choice below starts its own query.
                if (!ll_rili_type) {
                    ll_rili_type = true;
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_rili, "y", oldY, oldY - listHeight);
                    ObjectAnimator oa2 = ObjectAnimator.ofFloat(rl_bottom, "y", oldY + listHeight, oldY);
                    animatorSet1.setDuration(500);
                    animatorSet1.setInterpolator(new OvershootInterpolator());
                    animatorSet1.play(oa1).with(oa2);
                    animatorSet1.start();
                }
                // Labels such as 2015-01-03 become 20150103000000 and 20150103235959, which cover
                // the whole start day and the whole end day.
                String dateStart = tv_dtd_start.getText().toString().replace("-", "") + "000000";
                String dateEnd = tv_dtd_end.getText().toString().replace("-", "") + "235959";

                // The product index is the row id modulo 2000, minus one. An id of 20003 gives 3 -
                // 1 = 2, the third entry of CPList, where 所有产品 comes first.
                if (pop_chanping.isShowing()) {
                    int selectchanPingMen = v.getId() % 2000 - 1;
                    tv_chanpin.setText(((TextView) v).getText().toString());
                    pop_chanping.dismiss();
                    // Picking the product that is already active leaves the switch at once, so the
                    // shop check below is skipped as well.
                    if (selectchanPingMen == curChanPin) {
                        break;
                    } else {
                        // A new product clears the shown records and restarts at page 1 for the
                        // same shop.
                        mHint.setMessage("正在查询，请稍后...");
                        mHint.show();
                        JLList.clear();
                        curPage = 1;
                        curChanPin = selectchanPingMen;
                        getJiLu(curMenDian, curChanPin, 1, dateStart, dateEnd);
                    }
                }

                // The shop index is the row id modulo 1000, minus one. An id of 10002 gives 1.
                if (pop_mendian.isShowing()) {
                    int selectmenDian = v.getId() % 1000 - 1;
                    tv_mendian.setText(((TextView) v).getText().toString());
                    pop_mendian.dismiss();
                    // A new shop clears the records and, when more than one shop exists, empties
                    // CPList before reloading products, because the product callbacks append to it
                    // and put 所有产品 first. The product choice returns to index 0, and the record
                    // query then runs from the product callback.
                    if (selectmenDian != curMenDian) {
                        curMenDian = selectmenDian;
                        JLList.clear();
                        curPage = 1;
                        if (MDList.size() > 1) {
                            CPList.clear();
                            mHint.setMessage("正在查询，请稍后...");
                            mHint.show();

                            curChanPin = 0;
                            tv_chanpin.setText("所有产品");

                            // The "所有门店" entry (shop id "ALL", index 0 for a boss only) queries
                            // all products; a real shop queries its own.
                            if ("ALL".equals(MDList.get(curMenDian).getShopId())) {
                                getAllCanPing(dateStart, dateEnd);
                            } else {
                                getCanPing(curMenDian, dateStart, dateEnd);
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Queries page 1 for the current shop, the current product and the label dates, but only when
     * both lists have entries. Otherwise it ends any pending load-more with code 0 and shows the
     * shop-failure message.
     */
    private void getData() {
        String dateStart;
        String dateEnd;
        if (MDList.size() > 0 && CPList.size() > 0) {
            mHint.setMessage("正在查询，请稍后...");
            mHint.show();
            dateStart = tv_dtd_start.getText().toString().replace("-", "") + "000000";
            dateEnd = tv_dtd_end.getText().toString().replace("-", "") + "235959";
            getJiLu(curMenDian, curChanPin, 1, dateStart, dateEnd);
        } else {
            rl_PullableListView.loadmoreFinish(0);
            toastInfo("门店获取失败");
        }

    }

    //获取详情账单的高度
    private int listHeight;
    private int ll_jiesuanHeight;

    private int getListViewHeight() {
        // The sizes are measured on each call while listHeight is still 0, then kept, so later
        // layout changes do not alter the panel size.
        if (listHeight == 0) {

            ll_jiesuanHeight = ll_jiesuan.getHeight();
            listHeight = rl_PullableListView.getHeight();
        }


        // The calendar panel gets the list's height, and rl_bottom gets the list height plus the
        // summary bar, matching the distance that toBottom and toTop move them.
        ll_rili.getLayoutParams().height = listHeight;
        rl_bottom.getLayoutParams().height = listHeight + ll_jiesuanHeight;
        shou_dan_detail_list_view.getLayoutParams().height = listHeight;

        return listHeight;
    }

    /**
     * 详情列表展示
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped record is passed whole in the intent, which requires JiLu to be Serializable
        // or Parcelable. position indexes JLList directly.
        Intent intent = new Intent(this, ShouDanDetailActivity.class);
        intent.putExtra(Constant.DETAIL_INFO, JLList.get(position));

        startActivity(intent);

    }

    private void getAllMenDian() {
        // Requests the user's shops with an empty shopId, and the results fill MDList in response
        // order.
        QueryShopInfo shopInfo = new QueryShopInfo();

        shopInfo.posReceiveHumanId = userInfo.getUserId();
        shopInfo.shopId = "";

        HttpNet http = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity enity) {
                // On failure no product or record query follows, so the loading overlay is hidden
                // and its animation stopped here.
                if (!enity.getmFooter().respStatus) {
                    toastInfo(enity.getmFooter().respMessage);

                    ll_jia_zai.setVisibility(View.GONE);
                    frameAnim.stop();

                } else {

                    // A boss account gets a synthetic 所有门店 entry with id ALL at index 0. This
                    // shifts every real shop up by one, and getJiLu sends ALL as the shopId for
                    // that entry.
                    if ("Y".equalsIgnoreCase(userInfo.getIsBoss())) {
                        MenDian temp = new MenDian();
                        temp.setShopName("所有门店");
                        temp.setShopId("ALL");

                        MDList.add(temp);
                    }
                    try {

                        JSONArray ja = new JSONArray(enity.getmBody().getParaORrest());
                        for (int i = 0; i < ja.length(); i++) {
                            MenDian temp = new MenDian();
                            JSONObject jo = ja.getJSONObject(i);

                            temp.setAreaId(ConstUtil.jsonValue(jo, "areaId"));
                            temp.setCloseTime(ConstUtil.jsonValue(jo, "closeTime"));
                            temp.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
                            temp.setDiscountRate(ConstUtil.jsonValue(jo, "discountRate"));
                            temp.setLatitude(ConstUtil.jsonValue(jo, "latitude"));
                            temp.setLongitude(ConstUtil.jsonValue(jo, "longitude"));
                            temp.setLongitudeLatitudeType(ConstUtil.jsonValue(jo, "longitudeLatitudeType"));
                            temp.setMerchantId(ConstUtil.jsonValue(jo, "merchantId"));
                            temp.setOpenTime(ConstUtil.jsonValue(jo, "openTime"));
                            temp.setShopAddr(ConstUtil.jsonValue(jo, "shopAddr"));
                            temp.setShopDescript(ConstUtil.jsonValue(jo, "shopDescript"));
                            temp.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                            temp.setShopName(ConstUtil.jsonValue(jo, "shopName"));
                            temp.setUpdateTime(ConstUtil.jsonValue(jo, "updateTime"));

                            MDList.add(temp);
                        }
                        // shopNames starts as {""}, so shopNames[0] below is always valid even when no
                        // shop was returned.
                        if (MDList.size() > 0) {
                            shopNames = new String[MDList.size()];
                            for (int i = 0; i < MDList.size(); i++) {
                                shopNames[i] = MDList.get(i).getShopName();
                            }

                        }
                        tv_mendian.setText(shopNames[0]);

                        // The shop popup is built here, once per shop response. Its rows use base
                        // 10000 and this activity as their click listener, which routes them to
                        // onClick's default branch.
                        pop_mendian = new MyPopupWindow(shopNames, tvList_mendian
                                , ViewGroup.LayoutParams.FILL_PARENT
                                , 0
                                , 0xFF323232, 14
                                , 0xFFd8d8d8, ShouDanJiLuActivity.this
                                , 10000, ShouDanJiLuActivity.this).getPopupWindow();

                        pop_mendian.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                findViewById(R.id.view_background).setVisibility(View.GONE);

                                AnimatorSet animatorSet = new AnimatorSet();
                                ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_mendian, "rotationX", 180, 0);

                                animatorSet.setDuration(500);
                                animatorSet.play(oa1);

                                animatorSet.start();
                            }
                        });
                        // The first product and record load uses today's date as yyyyMMdd, not the
                        // label dates, so it asks for the whole of today.
                        DateFormat df = new SimpleDateFormat("yyyyMMdd");
                        String curDate = df.format(new Date());
                        getAllCanPing(curDate + "000000", curDate + "235959");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                    }
                }
            }
        }, ProtocolUtil.FIND_SHOP_INFO);
        mHint.setHttpNet(http);
        http.Connect(http.getJsonString(shopInfo));
    }

    /**
     * 获取全部产品的请求
     */
    private void getAllCanPing(final String dateStart, final String dateEnd) {

        // Requests every product of the user through an empty shopId. On success it continues to
        // page 1 of the records for the current selection and the given dates.
        QueryShopInfo shopInfo = new QueryShopInfo();

        shopInfo.posReceiveHumanId = userInfo.getUserId();
        shopInfo.shopId = "";

        HttpNet http = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity enity) {
                // The 所有产品 entry with id ALL is appended before anything else, so callers must
                // empty CPList first for that entry to sit at index 0.
                CanPing temp0 = new CanPing();
                temp0.setProductName("所有产品");
                temp0.setProductId("ALL");
                CPList.add(temp0);
                // On failure the product list is reduced to that single entry, totals and records
                // are reset to zero, and the popup is rebuilt so the product filter still offers
                // one choice.
                if (!enity.getmFooter().respStatus) {
                    toastInfo(enity.getmFooter().respMessage);

                    mHint.dismiss();


                    tv_total_money.setText("0元");
                    tv_total_count.setText("0个");
                    JLList.clear();
                    CPList.clear();
                    CPList.add(temp0);
                    curChanPin = 0;
                    initListView();

                    createChanPinMen(tvList_chanping);

                    ll_jia_zai.setVisibility(View.GONE);
                    frameAnim.stop();

                } else {
                    try {

                        JSONArray ja = new JSONArray(enity.getmBody().getParaORrest());
                        for (int i = 0; i < ja.length(); i++) {
                            CanPing temp = new CanPing();
                            JSONObject jo = ja.getJSONObject(i);

                            temp.setProductIntroduce(ConstUtil.jsonValue(jo, "productIntroduce"));
                            temp.setProductId(ConstUtil.jsonValue(jo, "productId"));
                            temp.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                            temp.setProductName(ConstUtil.jsonValue(jo, "productName"));

                            CPList.add(temp);
                        }
                        // The popup is rebuilt before getJiLu, which reads CPList at curChanPin.
                        // Callers reset curChanPin to 0 before a shop change.
                        createChanPinMen(tvList_chanping);
                        getJiLu(curMenDian, curChanPin, 1, dateStart, dateEnd);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                        mHint.dismiss();
                    }
                }
            }
        }, ProtocolUtil.QUERY_USER_PRODUCT);
        mHint.setHttpNet(http);
        http.Connect(http.getJsonString(shopInfo));
    }

    /**
     * 获取下拉时的产品List集合
     *
     * @param mendianPid 门店在列表中的位置
     */
    private void getCanPing(int mendianPid, final String dateStart, final String dateEnd) {
        // Follows the same flow as getAllCanPing, but is limited to the shop at mendianPid, which
        // must be a valid MDList index, and uses a different protocol endpoint. Unlike
        // getAllCanPing, its failure path does not touch the loading overlay or its animation.
        QueryShopInfo shopInfo = new QueryShopInfo();

        shopInfo.posReceiveHumanId = userInfo.getUserId();

        shopInfo.shopId = MDList.get(mendianPid).getShopId();

        HttpNet http = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity enity) {
                CanPing temp0 = new CanPing();
                temp0.setProductName("所有产品");
                temp0.setProductId("ALL");
                CPList.add(temp0);
                if (!enity.getmFooter().respStatus) {
                    toastInfo(enity.getmFooter().respMessage);

                    tv_total_money.setText("0元");
                    tv_total_count.setText("0个");
                    JLList.clear();
                    CPList.clear();
                    CPList.add(temp0);
                    curChanPin = 0;
                    initListView();

                    createChanPinMen(tvList_chanping);

                    mHint.dismiss();

                } else {
                    try {

                        JSONArray ja = new JSONArray(enity.getmBody().getParaORrest());
                        for (int i = 0; i < ja.length(); i++) {
                            CanPing temp = new CanPing();
                            JSONObject jo = ja.getJSONObject(i);

                            temp.setProductIntroduce(ConstUtil.jsonValue(jo, "productIntroduce"));
                            temp.setProductId(ConstUtil.jsonValue(jo, "productId"));
                            temp.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                            temp.setProductName(ConstUtil.jsonValue(jo, "productName"));

                            CPList.add(temp);
                        }
                        createChanPinMen(tvList_chanping);
                        getJiLu(curMenDian, curChanPin, 1, dateStart, dateEnd);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                        mHint.dismiss();
                    }
                }
            }
        }, ProtocolUtil.QUERY_SHOPID_PRODUCT);
        mHint.setHttpNet(http);
        http.Connect(http.getJsonString(shopInfo));
    }

    /**
     * 获取收单记录
     */
    private void getJiLu(int mendianPid, int chanPingPid, final int pageNumber, String dateStart, String dateEnd) {
        // Sends one page query. mendianPid and chanPingPid must index MDList and CPList, though an
        // empty MDList falls back to the user's own shopId. A chanPingPid outside CPList throws
        // before any request is sent.
        QueryRecord queryRecord = new QueryRecord();
        queryRecord.beginTime = dateStart;
        queryRecord.endTime = dateEnd;
        queryRecord.page = pageNumber;
        queryRecord.rows = rowRec;
        queryRecord.posReceiveHumanId = userInfo.getUserId();
        if (MDList.size() > 0) {
            queryRecord.shopId = MDList.get(mendianPid).getShopId();
        } else {
            queryRecord.shopId = userInfo.getShopId();
        }
        queryRecord.productId = CPList.get(chanPingPid).getProductId();

        HttpNet http = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity enity) {

                // Every response, failed or not, stops the loading overlay and shows the result
                // area.
                frameAnim.stop();
                rl_success.setVisibility(View.VISIBLE);
                rl_jia_zai.setVisibility(View.GONE);
                mHint.dismiss();

                // curState keeps the value set by the last gesture and is not reset here. After
                // one pull-down, every later response also clears JLList before adding rows and
                // calls refreshFinish.
                if (curState == 1) {
                    rl_PullableListView.refreshFinish(0);
                    JLList.clear();
                }

                if (!enity.getmFooter().respStatus) {
                    toastInfo(enity.getmFooter().respMessage);
                    // A failed load-more keeps the rows already shown, and the next one asks for
                    // the same page again.
                    if (pageNumber > 1) {
                        curPage = pageNumber - 1;
                        rl_PullableListView.loadmoreFinish(1);
                        return;
                    }

                    // A failed first page shows zero totals and an empty list.
                    tv_total_money.setText("0元");
                    tv_total_count.setText("0笔");
                    JLList.clear();
                    initListView();

                } else {

                    try {
                        JSONObject json = new JSONObject(enity.getmBody().getParaORrest());

                        // totalClearMoney is formatted by ConstUtil.moneyFormat. num is both
                        // displayed and used for paging.
                        tv_total_money.setText(ConstUtil.moneyFormat(json.getString("totalClearMoney")) + "元");
                        tv_total_count.setText(json.getString("num") + "笔");
                        int recordCount = Integer.parseInt(json.getString("num"));
                        // totalPage rounds up. With num 31 and 15 rows, 31 / 15 = 2 with remainder
                        // 1, giving 3 pages. num 0 gives 0 pages.
                        totalPage = (recordCount % rowRec) == 0 ? (recordCount / rowRec) : (recordCount / rowRec + 1);
                        JSONArray ja = new JSONArray(json.getString("recordList"));
                        // Rows are appended, so page 2 extends page 1. A fresh query relies on its
                        // caller having cleared JLList.
                        for (int i = 0; i < ja.length(); i++) {
                            JiLu temp = new JiLu();
                            JSONObject jo = ja.getJSONObject(i);

                            temp.setMerchandiseName(ConstUtil.jsonValue(jo, "merchandiseName"));
                            temp.setqCode(ConstUtil.jsonValue(jo, "qrcode"));
                            temp.setShopName(ConstUtil.jsonValue(jo, "shopName"));
                            temp.setReceiveNo(ConstUtil.jsonValue(jo, "receiveNo"));
                            temp.setReceiveTime(ConstUtil.jsonValue(jo, "receiveTime"));

                            temp.setMerchandiseNumber(ConstUtil.jsonValue(jo, "merchandiseNumber"));
                            temp.setTelphone(ConstUtil.jsonValue(jo, "telphone"));
                            temp.setReceiveId(ConstUtil.jsonValue(jo, "receiveId"));
                            temp.setFrozenTime(ConstUtil.jsonValue(jo, "frozenTime"));
                            temp.setMerchandiseOriginalMoney(ConstUtil.jsonValue(jo, "merchandiseOriginalMoney"));
                            temp.setMerchandiseCurentMoney(ConstUtil.jsonValue(jo, "merchandiseCurentMoney"));
                            temp.setMerchandiseClearMoney(ConstUtil.jsonValue(jo, "merchandiseClearMoney"));
                            temp.setPosUsername(ConstUtil.jsonValue(jo, "posUsername"));

                            JLList.add(temp);
                        }
                        // The list is told on every response, so it always shows the current
                        // contents of JLList.
                        initListView();
                        //下拉刷新
                        if (curState == 1) {

                            rl_PullableListView.refreshFinish(0);
                            //上拉加载
                        } else if (curState == 2) {
                            rl_PullableListView.loadmoreFinish(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                        // Bad JSON on a load-more rolls curPage back and ends loading with code 1,
                        // as a failed response does. On page 1 the list keeps whatever it already
                        // held.
                        if (pageNumber > 1) {
                            curPage = pageNumber - 1;
                            rl_PullableListView.loadmoreFinish(1);
                        }
                    }
                }
            }
        }, ProtocolUtil.FIND_DATE_RECORD);
        mHint.setHttpNet(http);
        http.Connect(http.getJsonString(queryRecord));
    }

    /**
     * oldY is the summary bar's Y, recorded when the calendar opens. toTop and the popup branch
     * slide back from it, so before the first open it is 0.
     */
    private float oldY;

    /**
     * 日历切换月份动画
     */
    private void toLeft() {
        // Moves the calendar one month back, updates the header, and slides the grid in from the
        // right screen edge over 100 ms.
        String[] yearMonth = calendar.clickLeftMonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(calendar, "x", ScreenUtils.getScreenWidth(this), 0);

        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(oa1);
        animatorSet.start();
    }

    private void toRight() {
        // Moves the calendar one month forward and slides the grid in from beyond the left edge
        // over 100 ms.
        String[] yearMonth = calendar.clickRightMonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");

        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(calendar, "x", -ScreenUtils.getScreenWidth(this), 0);

        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(oa1);

        animatorSet.start();
    }

    private void toTop() {
        // The panel rises from oldY to listHeight above it, while rl_bottom returns from oldY +
        // listHeight to oldY. Page 1 is always reloaded with the label dates, even when the
        // calendar was already folded, which onTouch allows.
        ll_rili_type = true;
        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_rili, "y", oldY, oldY - listHeight);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(rl_bottom, "y", oldY + listHeight, oldY);
        animatorSet1.setDuration(500);
        animatorSet1.setInterpolator(new OvershootInterpolator());
        animatorSet1.play(oa1).with(oa2);
        animatorSet1.start();

        JLList.clear();
        curPage = 1;
        getData();
    }

    private void toBottom() {

        ll_rili_type = false;

        ll_rili.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet1 = new AnimatorSet();
        // With oldY 300 and listHeight 800, the panel moves from -500 to 300 and rl_bottom from
        // 300 to 1100, so both move together by the list height. The assignment inside the second
        // animator re-reads the same Y.
        oldY = ll_jiesuan.getY();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_rili, "y", oldY - listHeight, oldY);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(rl_bottom, "y", oldY = ll_jiesuan.getY(), oldY + listHeight);
        animatorSet1.setDuration(500);
        animatorSet1.setInterpolator(new OvershootInterpolator());
        animatorSet1.play(oa1).with(oa2);
        animatorSet1.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean re = false;
        // While the calendar is open, any key folds it and the method returns false without
        // running the default handling. Only when the calendar is folded does the default
        // handling, such as back, run.
        if (!ll_rili_type) {
            toTop();
        } else {
            re = super.onKeyDown(keyCode, event);
        }
        return re;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // A press on the arrow folds the calendar. Returning false lets the event continue to
            // other handlers.
            case MotionEvent.ACTION_DOWN:
                toTop();
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * 日历滑动手势回调
     */
    @Override
    public void callback(MotionEvent e1, MotionEvent e2, float offset) {
        boolean isVertical = true;
        // A horizontal drag longer than offset flips the month. Dragging left, where the start X
        // is greater than the end X, shows the next month.
        if (e1.getX() - e2.getX() > offset) {
            isVertical = false;
            toRight();
        } else if (e1.getX() - e2.getX() < -offset) {
            isVertical = false;
            toLeft();
        }
        // An upward drag longer than offset folds the calendar, but only when no month change
        // happened on the same gesture.
        if (isVertical && e1.getY() - e2.getY() > offset) {
            toTop();
        }

    }

    private void createChanPinMen(ArrayList<TextView> tvList_chanping) {
        // Each call replaces pop_chanping with a new popup over the current product names, with
        // rows based at 20000. When CPList is empty, productNames keeps its previous content. The
        // parameter shadows the field of the same name.
        if(CPList.size()>0) {
            productNames = new String[CPList.size()];
            for (int i = 0; i < CPList.size(); i++) {
                productNames[i] = CPList.get(i).getProductName();
            }
        }

        pop_chanping = new MyPopupWindow(productNames, tvList_chanping, ViewGroup.LayoutParams.FILL_PARENT
                , 0
                , 0xFF323232, 14
                , 0xFFd8d8d8, this
                , 20000, this).getPopupWindow();

        pop_chanping.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.view_background).setVisibility(View.GONE);

                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_chanpin, "rotationX", 180, 0);

                animatorSet.setDuration(500);
                animatorSet.play(oa1);
                animatorSet.start();
            }
        });
    }

    /**
     * 刷新事件监听
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * 下拉刷新
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always asks for page 1 and resets curPage. It sets curState to 1 so
                // the response replaces the rows. With no products it ends the refresh with code 1
                // instead.
                String  dateStart = tv_dtd_start.getText().toString().replace("-", "") + "000000";
                String dateEnd = tv_dtd_end.getText().toString().replace("-", "") + "235959";
                if (CPList.size() > 0) {
                    getJiLu(curMenDian, curChanPin, 1, dateStart, dateEnd);
                } else {
                    toastInfo("收单记录不存在");
                    rl_PullableListView.refreshFinish(1);
                }
                curPage = 1;

                curState = 1;

        }

        /**
         * 上拉加载
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more stops once curPage has reached totalPage. With totalPage 3 and curPage 3
            // nothing is requested, and with totalPage 0 the first pull-up stops at once.
            if (curPage >= totalPage) {
                toastInfo("全部数据已经加载完成");
                rl_PullableListView.loadmoreFinish(0);
                return;
            }

                String dateStart = tv_dtd_start.getText().toString().replace("-", "") + "000000";
                String dateEnd = tv_dtd_end.getText().toString().replace("-", "") + "235959";
                if (CPList.size() > 0) {
                    // curPage is raised before the request, and getJiLu lowers it again if that
                    // page fails. curState 2 makes the response end the load-more with code 0.
                    getJiLu(curMenDian, curChanPin, ++curPage, dateStart, dateEnd);
                } else {
                    toastInfo("收单记录不存在");
                    rl_PullableListView.loadmoreFinish(1);
                }
                curState = 2;

        }

    }
}
