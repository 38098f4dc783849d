/*
 * Shows a paged list of payment records for one shop, or for all shops, over a chosen date range,
 * with totals for count, amount and paid amount. onContentChanged wires the views, then
 * getAllMenDian fetches the user's shops. Its response fills MDList, shopNames and the shop popup,
 * then calls getYouHuiMaiDan for today. getYouHuiMaiDan appends rows to RecordLists, which the
 * adapter shows, and writes the totals. The calendar panel slides down over the list in toBottom
 * and back up in toTop, which re-queries from page 1. Shop clicks, pull-refresh and load-more go
 * through the same request, sharing curMenDian, curPage, curState and totalPage.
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
import com.pridalio.youjifu_for_business.adapter.YouHuiMaiDanListsAdapter;
import com.pridalio.youjifu_for_business.entity.MenDian;
import com.pridalio.youjifu_for_business.entity.RecordList;
import com.pridalio.youjifu_for_business.interfaces.CalendarViewCallback;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.FeeMoney;
import com.pridalio.youjifu_for_business.protocol.netEntity.QueryShopInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.Arith;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the shop bar, the date bar and any other view given this listener end up in onClick.
 * Touches on the arrow go to onTouch, and swipes reported by the calendar go to callback.
 */
public class YouHuiMaiDanActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener, CalendarViewCallback, View.OnTouchListener {
    private MyTitleView title;
    private LinearLayout ll_rili,ll_jiesuan,ll_dtd;
    private RelativeLayout rl_arrow,rl_mendian;
    private PullableListView shou_dan_detail_list_view;
    private PullToRefreshLayout rl_PullableListView;
    /**
     * The list area's measured height, cached on the first window-focus change that sees a nonzero
     * size. It is used as the slide distance for the calendar panel and the bottom panel.
     */
    private int listHeight;
    private int ll_jiesuanHeight;
    private RelativeLayout rl_bottom;
    //日历部分
    private CalendarView calendar;
    /**
     * True while the calendar panel is up and hidden, false after toBottom has slid it down over
     * the list.
     */
    private boolean ll_rili_type = true;
    /**
     * The y of ll_jiesuan captured in toBottom. toTop animates relative to it, so a toTop before
     * any toBottom animates from 0.
     */
    private float oldY;
    private TextView calendarLeft;
    private TextView calendarRight;
    private TextView calendarCenter;
    private DateFormat format;
    private TextView tv_dtd_start;
    private TextView tv_dtd_end;
    private RelativeLayout rl_jia_zai;
    private RelativeLayout rl_success;
    private AnimationDrawable frameAnim;
    private ImageView image_jia_zai;
    private ImageView iv_mendian;
    private TextView tv_mendian,
    tv_total_count,//笔数
    tv_total_money,//交易总额
    tv_finallmoney;//交易金额 初始为0
    ///门店名称
    private String [] shopNames={""};
    private PopupWindow pop_mendian;
    private ArrayList<TextView>tvList_mendian=new ArrayList<TextView>();
    ///商家门店数据
    private ArrayList<MenDian> MDList=new ArrayList<MenDian>();
    private ArrayList<RecordList>RecordLists=new ArrayList<RecordList>();
    private Arith arith=new Arith();
    /**
     * Index into MDList and shopNames. For a boss, index 0 is the added all-shops entry.
     */
    private int curMenDian=0;
    private int curChanPin=0;
    /**
     * Computed from recordNum on each successful response. While it is 0, onLoadMore at curPage 1
     * reports that everything is loaded.
     */
    private int totalPage=0;
    private int curPage=1;
    /**
     * Set by MyListener and read in the response. No shown path sets it back to 0, so later
     * queries from clicks or toTop are handled in the response as the last pull mode.
     */
    private int curState=0;//0为无，1为刷新，2为加载更多
    /**
     * Page size sent to the server and the divisor for totalPage.
     */
    private int rowRec=15;
    /**
     * Default pattern of the current locale, used for the two money totals.
     */
    private DecimalFormat df=new DecimalFormat();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuimaidan);
        // From KitKat on, the placeholder view_status is given the status bar's height. Its params
        // are changed before the first layout pass, so the new height takes effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ViewGroup.LayoutParams params=findViewById(R.id.view_status).getLayoutParams();
            params.height= ScreenUtils.getStatusHeight(this);
        }


    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        //标题控件
        title=new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("优惠买单记录");
        title.setTitleLeftButton(this);
        // Loading animation shown until the first record response stops it.
        frameAnim = (AnimationDrawable)getResources().getDrawable(R.drawable.jia_zai_animation);
        //日历部分
        ll_dtd=(LinearLayout)findViewById(R.id.ll_dtd);
        ll_dtd.setOnClickListener(this);
        ll_rili=(LinearLayout)findViewById(R.id.ll_rili);
        ll_jiesuan=(LinearLayout)findViewById(R.id.ll_jiesuan);
        rl_arrow=(RelativeLayout)findViewById(R.id.rl_arrow);
        rl_arrow.setOnTouchListener(this);
        rl_mendian=(RelativeLayout)findViewById(R.id.rl_mendian);
        rl_mendian.setOnClickListener(this);
        rl_PullableListView = (PullToRefreshLayout)findViewById(R.id.rl_PullableListView);
        rl_PullableListView.setOnRefreshListener(new MyListener());
        // listview

        shou_dan_detail_list_view=(PullableListView)findViewById(R.id.you_hui_mai_dan_list_view);
        shou_dan_detail_list_view.setOnItemClickListener(this);
        // 合计，结算控件
        rl_bottom=(RelativeLayout)findViewById(R.id.rl_bottom);
        iv_mendian=(ImageView)findViewById(R.id.iv_mendian);
        //起始和截至日期
        tv_dtd_start=(TextView)findViewById(R.id.tv_dtd_start);
        tv_dtd_end=(TextView)findViewById(R.id.tv_dtd_end);
        //加载动画控件
        rl_jia_zai=(RelativeLayout)findViewById(R.id.rl_jia_zai);
        rl_success=(RelativeLayout)findViewById(R.id.rl_success);
        image_jia_zai=(ImageView)findViewById(R.id.image_jia_zai);
        tv_mendian=(TextView)findViewById(R.id.tv_mendian);

        tv_total_count=(TextView)findViewById(R.id.tv_total_count);
        tv_total_money=(TextView)findViewById(R.id.tv_total_money);
        tv_finallmoney=(TextView)findViewById(R.id.tv_finallmoney);

        // Only the shop request starts here. The first record query is issued from its response,
        // once MDList is known.
        getAllMenDian();
        initClandarView();
        initListView();

        //初始化动画
        image_jia_zai.setBackgroundDrawable(frameAnim);
        frameAnim.start();
    }
    /**
     * Puts the calendar into range selection and seeds it with a fixed date. The month header and
     * both date fields are then filled from whatever date the calendar reports.
     */
    private void initClandarView() {
        calendar=(CalendarView)findViewById(R.id.calendar);
        calendar.setSelectMore(true);
        calendar.setCalendarViewCallback(this);
        // 左按钮
        calendarLeft=(TextView)findViewById(R.id.calendarLeft);
        // 中间
        calendarCenter=(TextView)findViewById(R.id. calendarCenter);
        // 右按钮
        calendarRight=(TextView)findViewById(R.id.calendarRight);
        format=new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            // If parsing fails, only the stack trace is printed and the calendar keeps its own
            // date.
            date = format.parse("2015-01-01");
            calendar.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The calendar's year-month text must have at least two parts separated by "-" for the
        // header to build.
        String[] yearMonth = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
        tv_dtd_start.setText(calendar.getYearAndmonthAndDay(false));
        tv_dtd_end.setText(calendar.getYearAndmonthAndDay(false));
        //左按钮
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLeft();
            }
        });
        //右按钮
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRight();
            }
        });
        // 点击日期
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {

                if (calendar.isSelectMore()) {
                    try {
                        // The toast shows an inclusive day count. Argument order does not matter,
                        // because daysBetween takes the absolute value.
                        mToastView.createToastConfig().ToastShow(getApplicationContext(),null,daysBetween(selectedEndDate, selectedStartDate) + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_dtd_start.setText(format.format(selectedStartDate));
                    tv_dtd_end.setText(format.format(selectedEndDate));
                } else {
                    // Outside range mode only the start field changes, and the end field keeps its
                    // old value.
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
     * 两个Date相差的天数
     *
     * @param smdate
     *            较小的时间
     * @param bdate
     *            较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Formatting and reparsing through yyyy-MM-dd drops the time of day, so only calendar days
        // are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(smdate));
        Date date1 = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date1);
        long time2 = cal.getTimeInMillis();
        // Divides the millisecond difference by 86,400,000. For 2015-01-01 and 2015-01-03 that is
        // 2, and the return adds 1 to count both ends, giving 3. The same day gives 1.
        long between_days = (time2-time1)/(1000*3600*24);

        // Integer.parseInt throws NumberFormatException if the day difference exceeds the int
        // range.
        return Math.abs(Integer.parseInt(String.valueOf(between_days))) + 1;
    }
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }
    private YouHuiMaiDanListsAdapter adapter;
    private void initListView() {
        // The adapter over RecordLists is set once; later calls only tell it that RecordLists
        // changed, so a load-more keeps the list where it was scrolled.
        if(adapter==null){
            adapter = new YouHuiMaiDanListsAdapter(RecordLists, this);
            shou_dan_detail_list_view.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getListViewHeight();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_mendian:
                // The popup is built from the shop list's response; before it there is none to show.
                if(pop_mendian==null){
                    break;
                }
                // The dimmed background and the arrow flip are undone by the popup's dismiss
                // listener set in getAllMenDian.
                findViewById(R.id.view_background).setVisibility(View.VISIBLE);
                AnimatorSet animatorSet=new AnimatorSet();
                ObjectAnimator rotateAnim= ObjectAnimator.ofFloat(iv_mendian, "rotationX", 0f, 180f);
                animatorSet.setDuration(500);
                animatorSet.play(rotateAnim);
                animatorSet.start();
                pop_mendian.showAsDropDown(rl_mendian);
                break;
            case R.id.ll_dtd:
                // The date bar toggles the calendar panel. Closing it also re-queries through
                // toTop.
                if(ll_rili_type){
                    toBottom();
                }else{
                    toTop();
                }
                break;
            case R.id.rl_arrow:
                toTop();
                break;
            // Any view without its own case lands here, including the shop rows in the popup. The
            // panel is slid up without re-querying here, because the query follows below.
            default:
                if(!ll_rili_type){
                    ll_rili_type = true;
                    //Y轴滑动
                    AnimatorSet animatorSetSlide = new AnimatorSet();
                    ObjectAnimator listAnim = ObjectAnimator.ofFloat(ll_rili, "y", oldY , oldY - listHeight);
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "y", oldY + listHeight , oldY);
                    animatorSetSlide.setDuration(500);
                    animatorSetSlide.setInterpolator(new OvershootInterpolator());
                    animatorSetSlide.play(listAnim).with(bottomAnim);
                    animatorSetSlide.start();

                }

                // A field such as 2015-01-01 becomes 20150101000000, and the end 20150101235959,
                // covering both whole days.
                String start=tv_dtd_start.getText().toString().replace("-","")+"000000";
                String  end=tv_dtd_end.getText().toString().replace("-","")+"235959";
                if(pop_mendian.isShowing()){
                    // The tapped row's index comes from the last three digits of its view id,
                    // minus one; an id ending in 003 gives 3 - 1 = 2, the third entry of MDList.
                    // This holds only while the popup rows are built from shopNames in MDList order.
                    int shopIndex=view.getId()%1000-1;
                    tv_mendian.setText(((TextView) view).getText().toString());
                    pop_mendian.dismiss();
                    // Picking the shop already shown sends no request.
                    if (shopIndex == curMenDian){
                        break;
                    }
                    curMenDian=shopIndex;
                    RecordLists.clear();
                    curPage=1;
                    // With several shops the hint is shown before querying. With one shop control
                    // falls through to the query below without the hint.
                    if(MDList.size()>1){
                        mHint.setMessage("正在查询，请稍后...");
                        mHint.show();
                        curChanPin=0;
                        getYouHuiMaiDan(curMenDian,1,start, end);
                        break;
                    }
                }
                // On paths outside the popup, RecordLists is not cleared first, so the response's
                // rows are appended unless curState is 1.
                getYouHuiMaiDan(curMenDian,1,start, end);
                break;
        }
    }
    /**
     * Queries page 1 for the current shop over the two date fields, showing the hint meanwhile.
     * toTop calls it after clearing the list.
     */
    private void getData() {
        mHint.setMessage("正在查询，请稍后...");
        mHint.show();
        String  start=tv_dtd_start.getText().toString().replace("-","")+"000000";
        String end=tv_dtd_end.getText().toString().replace("-","")+"235959";
        getYouHuiMaiDan(curMenDian,1,start,end);
    }
    /**
     * Makes the calendar panel as tall as the list and rl_bottom as tall as the list plus
     * ll_jiesuan. With a list of 800 and ll_jiesuan of 100, that gives 800 and 900, so the panel
     * covers the list exactly when slid down. A measured 0 stays 0 and is retried on the next
     * focus change.
     */
    private int getListViewHeight() {

        if (listHeight == 0) {
            ll_jiesuanHeight=ll_jiesuan.getHeight();
            listHeight=rl_PullableListView.getHeight();
        }
        ll_rili.getLayoutParams().height=listHeight;
        rl_bottom.getLayoutParams().height=listHeight+ll_jiesuanHeight;
        shou_dan_detail_list_view.getLayoutParams().height=listHeight;
        return listHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, YouHuiMaiDanDetaiAcitivity.class);
        intent.putExtra(Constant.DETAIL_INFO, RecordLists.get(position));
        startActivity(intent);
    }
    /**
     * Asks for all shops of the user with an empty shopId. A failed footer shows its message and
     * closes the screen.
     */
    private void getAllMenDian() {
        QueryShopInfo qsi=new QueryShopInfo();
        qsi.posReceiveHumanId=userInfo.getUserId();
        qsi.shopId="";
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {
                if(!respone.getmFooter().respStatus){
                    toastInfo(respone.getmFooter().respMessage);
                    finish();
                }else{
                    // For a boss ("Y", case ignored), a synthetic "ALL" entry is put first, so
                    // index 0 queries every shop.
                    if("Y".equalsIgnoreCase(userInfo.getIsBoss())){
                        MenDian md=new MenDian();
                        md.setShopName("所有门店");
                        md.setShopId("ALL");
                        MDList.add(md);
                    }
                    JSONArray ja= null;
                    try {
                        // The body must be a JSON array. A parse error lands in the catch, which
                        // closes the screen.
                        ja = new JSONArray(respone.getmBody().getParaORrest());
                        for(int i=0;i<ja.length();i++){
                            MenDian md=new MenDian();
                            JSONObject jo=ja.getJSONObject(i);
                            md.setAreaId(ConstUtil.jsonValue(jo,"areaId"));
                            md.setCloseTime(ConstUtil.jsonValue(jo, "closeTime"));
                            md.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
                            md.setDiscountRate(ConstUtil.jsonValue(jo, "discountRate"));
                            md.setLatitude(ConstUtil.jsonValue(jo, "latitude"));
                            md.setLongitude(ConstUtil.jsonValue(jo, "longitude"));
                            md.setLongitudeLatitudeType(ConstUtil.jsonValue(jo, "longitudeLatitudeType"));
                            md.setMerchantId(ConstUtil.jsonValue(jo, "merchantId"));
                            md.setOpenTime(ConstUtil.jsonValue(jo, "openTime"));
                            md.setShopAddr(ConstUtil.jsonValue(jo, "shopAddr"));
                            md.setShopDescript(ConstUtil.jsonValue(jo, "shopDescript"));
                            md.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                            md.setShopName(ConstUtil.jsonValue(jo, "shopName"));
                            md.setUpdateTime(ConstUtil.jsonValue(jo, "updateTime"));
                            MDList.add(md);
                        }
                        // shopNames is rebuilt only when MDList has entries. Otherwise it keeps its
                        // one-element default, so shopNames[0] below never goes out of bounds.
                        if(MDList.size()>0) {
                            shopNames=new String[MDList.size()];
                            for(int i=0;i<MDList.size();i++){
                                shopNames[i]=MDList.get(i).getShopName();
                            }}
                        // The shop bar starts on the first entry, matching curMenDian 0.
                        tv_mendian.setText(shopNames[0]);

                        pop_mendian= new MyPopupWindow(shopNames, tvList_mendian,ViewGroup.LayoutParams.MATCH_PARENT,0,0xff323232,14,0xffd8d8d8,
                                YouHuiMaiDanActivity.this,10000,YouHuiMaiDanActivity.this).getPopupWindow();
                        pop_mendian.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                findViewById(R.id.view_background).setVisibility(View.GONE);
                                AnimatorSet animatorSet=new AnimatorSet();
                                ObjectAnimator rotateAnim= ObjectAnimator.ofFloat(iv_mendian, "rotationX", 180f, 0f);
                                animatorSet.setDuration(500);
                                animatorSet.play(rotateAnim);
                                animatorSet.start();

                            }
                        });
                        //默认查询当天的数据
                        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String curDate=sdf.format(new Date());
                        getYouHuiMaiDan(curMenDian,1,curDate+"000000",curDate+"235959");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                        toastInfo("后台数据错误");
                    }

                }
            }
        }, ProtocolUtil.FIND_SHOP_INFO);
        mHint.setHttpNet(httpNet);
        httpNet.Connect(httpNet.getJsonString(qsi));
    }
   ///查询优惠买单记录
    private void getYouHuiMaiDan(int menDian, final int page,String startDate, String endDate) {

        FeeMoney qro=new FeeMoney();
        qro.memberId=userInfo.getUserId();
        qro.startTime=startDate;
        qro.endTime=endDate;
        qro.page=page;
        qro.rows=rowRec;
        if(MDList.size()>0){
            qro.shopId=MDList.get(menDian).getShopId();
        }else{
            qro.shopId=userInfo.getShopId();
        }
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {
                // Every response, success or not, ends the loading animation and swaps the loading
                // view for the content view.
                frameAnim.stop();
                rl_success.setVisibility(View.VISIBLE);
                rl_jia_zai.setVisibility(View.GONE);
                mHint.dismiss();
                // In refresh mode the old rows are dropped before new ones arrive, so a refresh
                // replaces the list instead of appending.
                if(curState==1){
                    rl_PullableListView.refreshFinish(0);
                    RecordLists.clear();
                }

                // On a failed response the totals are reset to zero and the list is emptied,
                // except on a failed load-more, which keeps the rows and asks for the same page
                // again next time.
                if (!respone.getmFooter().respStatus) {
                    toastInfo(respone.getmFooter().respMessage);
                    if(page>1){
                        curPage=page-1;
                        rl_PullableListView.loadmoreFinish(1);
                        return;
                    }
                    //交易总额
                    tv_total_money.setText("0元");
                    //笔数
                    tv_total_count.setText("0笔");
                    tv_finallmoney.setText("0元");
                    RecordLists.clear();
                    initListView();
                } else {
                    try {
                        JSONObject json = new JSONObject(respone.getmBody().getParaORrest());
                        //笔数
                        tv_total_count.setText(json.getString("recordNum")+"笔");
                        int num = Integer.parseInt(json.getString("recordNum"));
                        // Rounds up to whole pages. With recordNum 31 and rowRec 15, 31 % 15 is 1,
                        // so 2 + 1 = 3. With 30 it is 2, and with 0 it is 0.
                        totalPage = (num % rowRec == 0) ? (num / rowRec) : (num / rowRec)+1;
                        double totalfeemoney = Double.parseDouble(json.getString("totalMoney"));
                        //总金额
                        double totalPaymoney = Double.parseDouble(json.getString("totalPayMoney"));
                        // Both sums are divided by 100 before display, so 12345 shows as 123.45元.
                        // totalMoney goes to tv_finallmoney and totalPayMoney to tv_total_money.
                        tv_finallmoney.setText(df.format(Arith.div(totalfeemoney, 100d)) + "元");
                        tv_total_money.setText(df.format(Arith.div(totalPaymoney, 100d))+"元");

                        // recordList arrives as a string holding a JSON array and is parsed a
                        // second time.
                        final JSONArray ja = new JSONArray(json.getString("recordList"));
                        // Rows are appended, so page 2 lands after page 1 in RecordLists.
                        for(int i=0;i<ja.length();i++){
                            RecordList recordList=new RecordList();
                            JSONObject jo=ja.getJSONObject(i);
                            recordList.setDiscountRate(ConstUtil.jsonValue(jo,"discountRate"));
                            recordList.setFeeMoney(ConstUtil.jsonValue(jo, "feeMoney"));
                            recordList.setFinallMoney(ConstUtil.jsonValue(jo, "finallMoney"));
                            recordList.setOrderId(ConstUtil.jsonValue(jo, "orderId"));
                            recordList.setPaybillId(ConstUtil.jsonValue(jo, "paybillId"));
                            recordList.setPaybillMoney(ConstUtil.jsonValue(jo, "paybillMoney"));
                            recordList.setPaybillTime(ConstUtil.jsonValue(jo, "paybillTime"));
                            recordList.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                            recordList.setShopName(ConstUtil.jsonValue(jo, "shopName"));
                            recordList.setTelphone(ConstUtil.jsonValue(jo, "telphone"));
                            recordList.setUserId(ConstUtil.jsonValue(jo, "userId"));
                            RecordLists.add(recordList);
                        }
                        initListView();
                        if (curState == 1) {
                            rl_PullableListView.refreshFinish(0);
                        } else if (curState == 2) {
                            rl_PullableListView.loadmoreFinish(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastInfo("后台数据错误");
                        finish();
                    }
                }
            }
        }, ProtocolUtil.FIND_BENEFIT_INFO);
        mHint.setHttpNet(httpNet);
        httpNet.Connect(httpNet.getJsonString(qro));
    }
    /**
     * Moves the calendar with clickLeftMonth and updates the header. The calendar then slides in
     * from the right screen edge over 100 ms.
     */
    private void toLeft() {
        String[] yearMonth = calendar.clickLeftMonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(calendar, "x", ScreenUtils.getScreenWidth(this), 0);
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(slideAnim);
        animatorSet.start();
    }
    /**
     * Same as toLeft, but through clickRightMonth and sliding in from the left edge.
     */
    private void toRight() {
        String[] yearMonth = calendar.clickRightMonth().split("-");
        calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(calendar, "x", -ScreenUtils.getScreenWidth(this), 0);
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(slideAnim);
        animatorSet.start();
    }
    /**
     * Slides ll_rili up by listHeight from oldY and rl_bottom back to oldY, then reloads from page
     * 1. It also runs when the panel is already up, for example from the arrow or an upward swipe,
     * and re-queries each time.
     */
    private void toTop(){
        ll_rili_type = true;
        //Y轴滑动
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator listAnim = ObjectAnimator.ofFloat(ll_rili, "y", oldY, oldY - listHeight);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "y", oldY + listHeight , oldY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(listAnim).with(bottomAnim);
        animatorSet.start();
        RecordLists.clear();
        curPage=1;
        getData();
    }
    /**
     * oldY is ll_jiesuan's current y. With oldY 300 and listHeight 800, ll_rili moves from -500 to
     * 300 and rl_bottom from 300 to 1100, so the panel takes the list's place. The date fields are
     * then reset to the calendar's selection.
     */
    private void toBottom(){
        ll_rili_type = false;
        ll_rili.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        oldY = ll_jiesuan.getY();
        ObjectAnimator listAnim = ObjectAnimator.ofFloat(ll_rili, "y", oldY - listHeight , oldY) ;
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "y", oldY = ll_jiesuan.getY() , oldY + listHeight);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.play(listAnim).with(bottomAnim);
        animatorSet.start();
        calendar.getYearAndmonthAndDay(false);
        tv_dtd_start.setText(calendar.getYearAndmonthAndDay(false));
        tv_dtd_end.setText(calendar.getYearAndmonthAndDay(false));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!ll_rili_type) {
            toTop();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

@Override
public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
            toTop();
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:

            break;
    }
    return false;
}

    @Override
    public void callback(MotionEvent e1, MotionEvent e2, float offset) {
        boolean eventFlag = true;
        // A swipe to the left of more than offset shows the next month, and a swipe to the right shows
        // the previous one.
        if (e1.getX() - e2.getX() > offset) {
            toRight();
            eventFlag = false;
        } else if (e1.getX() - e2.getX() < -offset) {
            toLeft();
            eventFlag = false;
        }
        // An upward swipe beyond offset closes the panel only when the same swipe did not already
        // change the month.
        if (e1.getY() - e2.getY() > offset) {
            if (eventFlag) {
                toTop();
            }
        }
    }
    /**
     * Pull-to-refresh and load-more handlers. Each sets curState after issuing its request, and
     * the response reads curState to choose between replacing and appending.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            String  start=tv_dtd_start.getText().toString().replace("-","")+"000000";
            String  end=tv_dtd_end.getText().toString().replace("-","")+"235959";
            getYouHuiMaiDan(curMenDian,1,start, end);
            curPage=1;
            curState=1;
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // With totalPage 3, load-more stops once curPage reaches 3. Otherwise the
            // pre-increment asks for the next page, and a failed response rolls curPage back.
            if(curPage>=totalPage){
                toastInfo("全部数据已经加载完成");
                rl_PullableListView.loadmoreFinish(0);
            }else {
                String  start=tv_dtd_start.getText().toString().replace("-","")+"000000";
                String  end=tv_dtd_end.getText().toString().replace("-","")+"235959";
                getYouHuiMaiDan(curMenDian, ++curPage, start, end);
                curState=2;
            }

        }

    }

}
