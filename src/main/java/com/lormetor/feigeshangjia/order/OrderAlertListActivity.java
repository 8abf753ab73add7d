/*
 * Shows the shop's orders page by page in a pull-to-refresh list, split into two tabs that ask the
 * server for orderState "1" or "11". Opening the screen, resuming it, switching tabs and pulling
 * down all reset to page 1 and call initData, while pulling up requests the next page. The fields
 * currIndex, actionStatus and dataList are shared by the network callback and the adapter: the
 * callback replaces or extends dataList, and the adapter draws rows from it. On the "11" tab each
 * row also shows reminder details and a button that either confirms the reminder or opens a reply
 * screen.
 */
package com.lormetor.feigeshangjia.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.OrderListBean;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own refresh listener, so both pull directions on the list arrive at the two
 * onPull callbacks below.
 */
public class OrderAlertListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;
    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;
    /**
     * One-based page number sent as pageNumber; the request callback also compares against it to
     * tell whether an answer is still current.
     */
    private int currIndex = 1;
    /**
     * Page size sent with every request; pulling up adds one page of this many orders.
     */
    private int pageNum = 10;

    private List list = new ArrayList();
    private MAdapter adapter;
    /**
     * Backing list for the adapter, which reads it directly; only the callback for page 1 clears
     * it, so later pages append.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<>();
    /**
     * Either "1" or "11"; sent as orderState and also read by the adapter to decide whether the
     * reminder block is shown.
     */
    private String actionStatus = "1";
    /**
     * Starting tab passed in by the caller; 2 opens on the reminder tab, and any other value keeps
     * the first tab.
     */
    private int selectPos = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderalertlist_activity);
        setTitleWithBack("订单提醒");

        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // Only the state and underline are switched here; the first load happens in onResume,
        // which runs after onCreate.
        if (getIntent().hasExtra("selectPos")) {
            selectPos = getIntent()
                    .getIntExtra("selectPos", 1);

            if (2 == selectPos) {
                actionStatus = "11";
                tv_line2.setVisibility(View.VISIBLE);
                tv_line1.setVisibility(View.INVISIBLE);
                currIndex = 1;

            }

        }

        // Each tab switch updates actionStatus and the underline before reloading from page 1, so
        // the request carries the new state.
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String manrole = SharePreferenceUtil.getSharedStringData(
                        mcontext, "manrole");

                switch (checkedId) {
                    case R.id.rb_1:
                        actionStatus = "1";
                        tv_line1.setVisibility(View.VISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                    case R.id.rb_2:
                        actionStatus = "11";
                        tv_line2.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                }
            }
        });
    }

    /**
     * Reloading on every resume also refreshes the list after returning from the detail or reply
     * screens, where an order may have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        currIndex = 1;
        initData();

    }

    /**
     * Posts one page request built from the current access_id, currIndex, pageNum and
     * actionStatus, then either replaces or extends dataList with the result.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", currIndex + "");
        map.put("pageSize", pageNum + "");
        map.put("orderState", actionStatus);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getMyOrderList", mcontext, map);
        // Snapshot of the page and tab this request is for. For example, if page 3 of tab "1" is
        // pending when the user switches to tab "11", its answer arrives with page 3 and state "1"
        // while the fields hold 1 and "11", so it is dropped.
        final int page = currIndex;
        final String state = actionStatus;
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The loading indicator and refresh spinner are stopped before the staleness
                // check, so they also stop when an answer is dropped.
                onLoadComplete();
                listView.onRefreshComplete();
                // An answer for a page or tab that a later request has replaced is dropped.
                if (page != currIndex || !state.equals(actionStatus)) {
                    return;
                }
                OrderListBean orderListBean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
                if (currIndex == 1) {
                    dataList.clear();
                }
                // The order count and total amount come from the response summary and are
                // overwritten with every page that arrives.
                tv_odernum.setText(orderListBean.getResult().getOrderAmount().getOrderNum());
                tv_odermoney.setText(orderListBean.getResult().getOrderAmount().getOrderAmount());
                dataList.addAll(orderListBean.getResult().getOrderList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page counter is advanced before the request; the callback keeps only the answer for
        // the page and tab last asked for.
        currIndex += 1;
        initData();
    }

    /**
     * Builds one row per entry in dataList; rows are numbered from 1 by list position, and all
     * click handlers look up the order by that position when tapped.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {

            this.context = context;
            this.mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so fields that
            // are only set conditionally, such as tv_qren or oderpaytype, start from the layout's
            // text each time.
            convertView = mInflater.inflate(R.layout.fragment1_item, null);
            TextView oderstate = (TextView) convertView
                    .findViewById(R.id.oderstate);
            TextView odertime = (TextView) convertView
                    .findViewById(R.id.odertime);
            TextView oderpstype = (TextView) convertView
                    .findViewById(R.id.oderpstype);

            TextView oderaddr = (TextView) convertView
                    .findViewById(R.id.oderaddr);
            TextView odername = (TextView) convertView
                    .findViewById(R.id.odername);

            TextView oderphone = (TextView) convertView
                    .findViewById(R.id.oderphone);

            TextView oderpaytype = (TextView) convertView
                    .findViewById(R.id.oderpaytype);

            TextView odermoney = (TextView) convertView
                    .findViewById(R.id.odermoney);
            TextView oderaddtime = (TextView) convertView
                    .findViewById(R.id.oderaddtime);
            LinearLayout lt_cdan = (LinearLayout) convertView
                    .findViewById(R.id.lt_cdan);
            TextView tv_cdannum = (TextView) convertView
                    .findViewById(R.id.tv_cdannum);
            TextView tv_waittime = (TextView) convertView
                    .findViewById(R.id.tv_waittime);
            TextView tv_qren = (TextView) convertView
                    .findViewById(R.id.tv_qren);
            // The reminder block appears only on the "11" tab; on the other tab it is removed from
            // the layout entirely.
            if (actionStatus.equals("11")) {
                lt_cdan.setVisibility(View.VISIBLE);
                // Orders whose reminder has already been confirmed show the reply label on the
                // same button.
                if (dataList.get(position).getRemindState().equals("1")) {
                    tv_qren.setText("回复");
                }

                // For example, a remindNum of 2 shows "催单2次", and waitTime is appended to "已等待" as
                // received.
                tv_cdannum.setText("催单" + dataList.get(position).getRemindNum() + "次");
                tv_waittime.setText("已等待" + dataList.get(position).getWaitTime());
                tv_qren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A remindState of "0" confirms the reminder on the server. On success the
                        // order is marked "1" locally and the list redraws, so the button becomes
                        // the reply label and the next tap opens the reply screen with replyType
                        // "2".
                        if (dataList.get(position).getRemindState().equals("0")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            map.put("orderSn", dataList.get(position).getOrderSn());
                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/receiveOrderRemind", mcontext, map);
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                @Override
                                public void successEnd(String result) {
                                    WinToast.toast(mcontext, "确认成功");
                                    dataList.get(position).setRemindState("1");
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            Intent intent = new Intent(mcontext, PingJiaReplyActivity.class);
                            intent.putExtra("replyType", "2");
                            intent.putExtra("ordersn", dataList.get(position).getOrderSn());
                            startActivity(intent);
                        }
                    }
                });
            } else {
                lt_cdan.setVisibility(View.GONE);
            }

            // Maps the order state code to a label prefixed with the one-based position; for
            // instance position 0 with state "2" becomes "#1已接单". Codes not listed keep the
            // layout's text.
            if (dataList.get(position).getOrderState().equals("1")) {
                oderstate.setText("#" + (position + 1) + "待接单");

            } else if (dataList.get(position).getOrderState().equals("2")) {
                oderstate.setText("#" + (position + 1) + "已接单");

            } else if (dataList.get(position).getOrderState().equals("3")) {
                oderstate.setText("#" + (position + 1) + "拒绝接单");

            } else if (dataList.get(position).getOrderState().equals("4")) {
                oderstate.setText("#" + (position + 1) + "配送接单");

            } else if (dataList.get(position).getOrderState().equals("5")) {
                oderstate.setText("#" + (position + 1) + "拒绝配送");

            } else if (dataList.get(position).getOrderState().equals("6")) {
                oderstate.setText("#" + (position + 1) + "开始配送");

            } else if (dataList.get(position).getOrderState().equals("7")) {
                oderstate.setText("#" + (position + 1) + "已完成");

            } else if (dataList.get(position).getOrderState().equals("8")) {
                oderstate.setText("#" + (position + 1) + "客户拒接");

            } else if (dataList.get(position).getOrderState().equals("11")) {//催单
                oderstate.setText("#" + (position + 1) + "催单");

            }
            odertime.setText(dataList.get(position).getHopeArriveTime());
            oderaddr.setText(dataList.get(position).getAddress());
            odername.setText(dataList.get(position).getContact());
            oderphone.setText(dataList.get(position).getTelephone());
            // Only pay type "3" writes a label; other types leave the layout's text.
            if (dataList.get(position).getPayType().equals("3")) {
                oderpaytype.setText("货到付款");
            }
            odermoney.setText("订单总额：￥" + dataList.get(position).getTotalAmount());
            // addTime is parsed as "yyyy-MM-dd HH:mm:ss" and only hours and minutes are shown, so
            // a time part of 14:05:33 becomes "下单时间：14:05". If parsing throws, the layout's text
            // stays.
            try {
                oderaddtime.setText("下单时间："
                        + Utils.dateToString(Utils.stringToDate(dataList.get(position).getAddTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));

            } catch (Exception e) {

            }
            // The delivery type view stays visible only when the stored isdeliveryByPlatform flag
            // is true.
            if (!SharePreferenceUtil.getSharedBooleanData(mcontext,
                    "isdeliveryByPlatform")) {
                oderpstype.setVisibility(View.INVISIBLE);
            }

            // Tapping the phone number asks for confirmation first; only the right-hand button
            // places the call, with a tel: URI built from the same number.
            oderphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WinDia.showCommenDialog(mcontext, dataList.get(position).getTelephone(), null, "取消", "呼叫", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+dataList.get(position).getTelephone()));
                            startActivity(intent);
                        }

                        @Override
                        public void onleftClick() {

                        }
                    }, false);
                }
            });
            // Tapping anywhere else on the row opens the order detail, passing the order number
            // and its list position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, OrderDetailActivity.class);
                    intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
}
