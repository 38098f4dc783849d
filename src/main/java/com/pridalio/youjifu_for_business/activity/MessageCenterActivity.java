/*
 * Lists the merchant's messages in a pull-to-refresh list. setView wires the title, the refresh
 * listener and the list's click handlers, then calls requestMessage. That call sends the page
 * number and page size to the MESSAGE_LIST endpoint and, on success, parses the body into a list
 * of strings and shows it through setAdapter. Pulling to refresh or to load more sends no request;
 * each only ends the spinner after one second. Tapping a row opens the details screen, and a long
 * press shows a toast with the row's id.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.adapter.MyMessageCenterListAdapter;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.RequestMessageEntity;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.pullableview.PullToRefreshLayout;
import com.pridalio.youjifu_for_business.view.pullableview.PullableListView;

import java.util.ArrayList;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity {

    private MyTitleView title;
    private PullableListView message_list_view;
    private ArrayList<String> items;
    private MyMessageCenterListAdapter adapter;
    private PullToRefreshLayout rl_PullableListView;

    /**
     * Page number sent with each request, starting at 1; nothing in this class changes it.
     */
    private int pageCount = 1;
    /**
     * Number of messages asked for per page.
     */
    private int pageItemCount = 10;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils
                    .getStatusHeight(this);
        }
        setView();
    }

    private void setView() {
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setBackground(0xff29c191);
        title.setTitleLeftButton(this);
        title.setTitleText("我的消息");
        rl_PullableListView = (PullToRefreshLayout) findViewById(R.id.rl_PullableListView);
        rl_PullableListView.setOnRefreshListener(new MyListener());
        message_list_view = (PullableListView) findViewById(R.id.message_list_view);
        initListView();
        requestMessage();
    }

    /**
     * Shows the loading hint and asks for the page; a successful reply fills the list with the
     * page's messages.
     */
    private void requestMessage() {
        mHint.setMessage(getString(R.string.loading));
        mHint.show();

        RequestMessageEntity requestMessageEntity = new RequestMessageEntity();
        requestMessageEntity.setPageCount(pageCount);
        requestMessageEntity.setPageItemCount(pageItemCount);
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {

            @Override
            public void onRespone(ResultEnity respone) {
                mHint.dismiss();
                // A failed response only dismisses the hint: no message is shown and the list
                // keeps whatever it showed before.
                if (respone.getmFooter().respStatus) {
                    // The TypeToken keeps the generic type for Gson, so the body must be a JSON
                    // array of strings.
                    items = new Gson().fromJson(respone.getmBody().getParaORrest(),
                            new TypeToken<ArrayList<String>>() {}.getType());
                    setAdapter();
                }
            }
        }, ProtocolUtil.MESSAGE_LIST);
        mHint.setHttpNet(httpNet);
        httpNet.Connect(httpNet.getJsonString(requestMessageEntity));

    }

    private void initListView() {
        message_list_view
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Shows the id the adapter reports for the pressed position.
                        Toast.makeText(
                                MessageCenterActivity.this,
                                "LongClick on " + parent.getAdapter().getItemId(position),
                                Toast.LENGTH_SHORT).show();

                        // Returning true consumes the long press, so the normal item click does
                        // not also fire.
                        return true;
                    }
                });

        message_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The details screen is opened without passing which message was tapped.
                startActivity(new Intent(MessageCenterActivity.this, MessageCenterDetailsActivity.class));
            }
        });
    }

    /**
     * The first successful load creates the adapter around items and attaches it to the list;
     * later loads only call notifyDataSetChanged on that adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new MyMessageCenterListAdapter(this, items);
            message_list_view.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each callback posts to a new Handler on the calling thread's looper and, 1000 ms later,
     * tells the layout the operation finished, passing 0 as the result code.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }, 1000);
        }
    }
}
