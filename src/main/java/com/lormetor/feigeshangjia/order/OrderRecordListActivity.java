/*
 * Shows a shop's paged order list, filtered by one of four status tabs, together with order totals
 * and a badge counting undone orders. A tab change, onResume or a pull-down resets to page 1 and
 * calls initData, while a pull-up moves to the next page first. initData posts the page, page size
 * and state filter, then on success either replaces or extends dataList, which MAdapter reads to
 * build the rows. The request snapshots currIndex and actionStatus so that a late reply for a
 * superseded page or tab is ignored. Tapping a row opens the order detail screen, and tapping a
 * phone number asks for confirmation before dialling.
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
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description ：订单记录
 */

public class OrderRecordListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 1-based page number sent as pageNumber; it is reset to 1 for fresh loads, incremented on
     * pull-up and stepped back if that pull-up fails.
     */
    private int currIndex = 1;
    /**
     * Page size sent as pageSize, so each accepted reply adds at most this many rows as far as the
     * server honours it.
     */
    private int pageNum = 10;
    private List list = new ArrayList();
    /**
     * Rows read by MAdapter; cleared only when a page-1 reply is accepted, and otherwise extended
     * by each accepted page.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<>();
    private MAdapter adapter;
    /**
     * Comma-separated order states sent as orderState; it starts at "2", the same value the first
     * tab sets.
     */
    private String actionStatus = "2";

    /**
     * Badge for the undone-order count; successEnd hides it when that count is zero or less.
     */
    @ViewInject(R.id.tv_undonum)
    public TextView tv_undonum;

    /**
     * tv_line1 to tv_line4 are tab underlines; each tab branch makes its own visible and the other
     * three invisible.
     */
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_line3)
    public TextView tv_line3;
    @ViewInject(R.id.tv_line4)
    public TextView tv_line4;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;

    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderrecordlist_activity);
        setTitleWithBack("订单记录");
        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), delivered to
        // onPullDownToRefresh and onPullUpToRefresh through this listener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                // Each branch sets the filter, shows only its underline, resets to page 1 and
                // reloads; for example the fourth tab asks for states "3,5,8", which the adapter
                // labels as the three kinds of refusal. Checked ids other than rb_1 to rb_4 change
                // nothing.
                if (checkedId == R.id.rb_1) {
                    actionStatus = "2";
                    tv_line1.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    tv_line3.setVisibility(View.INVISIBLE);
                    tv_line4.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                } else if (checkedId == R.id.rb_2) {
                    actionStatus = "4,6";
                    tv_line2.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.INVISIBLE);
                    tv_line3.setVisibility(View.INVISIBLE);
                    tv_line4.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                } else if (checkedId == R.id.rb_3) {
                    actionStatus = "7";
                    tv_line3.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.INVISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    tv_line4.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                } else if (checkedId == R.id.rb_4) {
                    actionStatus = "3,5,8";
                    tv_line4.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.INVISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    tv_line3.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate never calls initData, so this is the first load, and it also refetches page 1
        // each time the screen returns, such as after the detail screen closes.
        currIndex = 1;
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", currIndex + "");
        map.put("pageSize", pageNum + "");
        map.put("orderState", actionStatus);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getMyOrderList", mcontext, map);
        // Page and filter captured for this request, compared in successEnd with the fields as
        // they stand when the reply arrives.
        final int page = currIndex;
        final String state = actionStatus;
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The loading indicator and refresh spinner are stopped before the staleness
                // check, so a dropped reply still ends them.
                onLoadComplete();
                listView.onRefreshComplete();
                // An answer for a page or tab that a later request has replaced is dropped.
                if (page != currIndex || !state.equals(actionStatus)) {
                    return;
                }
                OrderListBean orderListBean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
                // Old rows stay visible until the new page-1 reply arrives, so after a tab switch
                // the previous tab's rows show until then.
                if (currIndex == 1) {
                    dataList.clear();
                }
                // Totals and the badge are refreshed from every accepted reply, pull-up pages
                // included, not only page 1.
                tv_odernum.setText(orderListBean.getResult().getOrderAmount().getOrderNum());
                tv_odermoney.setText(orderListBean.getResult().getOrderAmount().getOrderAmount());
                if (orderListBean.getResult().getUndoOrder().getOrderNum() <= 0) {
                    tv_undonum.setVisibility(View.GONE);
                } else {
                    tv_undonum.setVisibility(View.VISIBLE);
                    tv_undonum.setText(orderListBean.getResult().getUndoOrder().getOrderNum() + "");
                }
                // With page size 10, an accepted page 2 appends its rows after the first ten, and
                // notifyDataSetChanged redraws the list.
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
        // Incremented before the request, so after page 1 the call sends pageNumber 2.
        ++currIndex;
        initData();
    }

    /**
     * Adapter over dataList; the row id is the position, and the displayed "#" number is the
     * position plus one.
     */
    class MAdapter extends BaseAdapter {
        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        private LayoutInflater mInflater;
        private Context context;

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no state
            // carries over between rows.
            View curConvertView = mInflater.inflate(R.layout.fragment1_item, null);

            TextView oderstate = (TextView) curConvertView.findViewById(R.id.oderstate);
            TextView odertime = (TextView) curConvertView.findViewById(R.id.odertime);
            TextView odertype = (TextView) curConvertView.findViewById(R.id.oderpstype);
            TextView oderaddr = (TextView) curConvertView.findViewById(R.id.oderaddr);
            TextView odername = (TextView) curConvertView.findViewById(R.id.odername);
            TextView oderphone = (TextView) curConvertView.findViewById(R.id.oderphone);
            TextView oderpaytype = (TextView) curConvertView.findViewById(R.id.oderpaytype);
            TextView odermoney = (TextView) curConvertView.findViewById(R.id.odermoney);
            TextView oderaddtime = (TextView) curConvertView.findViewById(R.id.oderaddtime);

            // Maps the order state code to a label prefixed by the row number; for example
            // position 0 with state "7" shows "#1订单完成". Codes not listed leave the layout's
            // default text.
            if (dataList.get(position).getOrderState().equals("1")) {
                oderstate.setText("#" + (position + 1) + "待接单");
            } else if (dataList.get(position).getOrderState().equals("2")) {
                oderstate.setText("#" + (position + 1) + "已接单");
            } else if (dataList.get(position).getOrderState().equals("3")) {
                oderstate.setText("#" + (position + 1) + "拒绝接单");
            } else if (dataList.get(position).getOrderState().equals("4")) {
                oderstate.setText("#" + (position + 1) + "配送员已接单");
            } else if (dataList.get(position).getOrderState().equals("5")) {
                oderstate.setText("#" + (position + 1) + "配送员拒绝接单");
            } else if (dataList.get(position).getOrderState().equals("6")) {
                oderstate.setText("#" + (position + 1) + "开始配送");
            } else if (dataList.get(position).getOrderState().equals("7")) {
                oderstate.setText("#" + (position + 1) + "订单完成");
            } else if (dataList.get(position).getOrderState().equals("8")) {
                oderstate.setText("#" + (position + 1) + "客户拒接");
            } else if (dataList.get(position).getOrderState().equals("11")) {
                oderstate.setText("#" + (position + 1) + "催单");
            }

            // "0" means deliver immediately; any other value is parsed as "yyyy-MM-dd HH:mm" and
            // shown as HH:mm, or blanked if the parse throws.
            if (dataList.get(position).getHopeArriveTime().equals("0")) {
                odertime.setText("立即配送");
            } else {
                try {
                    odertime.setText(Utils.dateToString(Utils.stringToDate(dataList.get(position).getHopeArriveTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
                } catch (Exception e) {
                    odertime.setText("");
                }
            }
            oderaddr.setText(dataList.get(position).getAddress());// 地址
            odername.setText(dataList.get(position).getContact());// 客户姓名
            oderphone.setText(dataList.get(position).getTelephone());// 客户电话

            // 支付方式
            if (dataList.get(position).getPayType().equals("3")) {
                // Only pay type "3" sets this label (cash on delivery); any other type keeps the
                // layout's text.
                oderpaytype.setText("货到付款");
            }
            odermoney.setText("订单总额：￥" + dataList.get(position).getTotalAmount());// 订单总额
            try {
                // The add time is parsed with seconds and shown as HH:mm; if the parse throws, the
                // label keeps the layout's text.
                oderaddtime.setText("下单时间：" + Utils.dateToString(Utils.stringToDate(dataList.get(position).getAddTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } catch (Exception e) {
            }


            // 判断是不是自配送
            if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {//自配送
                // The delivery type label is hidden when the stored isdeliveryByPlatform flag is
                // false, meaning the shop delivers itself.
                odertype.setVisibility(View.INVISIBLE);
            }

            oderphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the number; only the right button ("呼叫") fires ACTION_CALL,
                    // which dials at once rather than opening the dialler, and the left button
                    // does nothing.
                    WinDia.showCommenDialog(mcontext, dataList.get(position).getTelephone(), null, "取消", "呼叫", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(position).getTelephone()));
                            startActivity(intent);
                        }

                        @Override
                        public void onleftClick() {

                        }
                    }, false);
                }
            });
            curConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the order's orderSn and its list position to OrderDetailActivity.
                    Intent intent = new Intent(mcontext, OrderDetailActivity.class);
                    intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return curConvertView;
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
    }

    /**
     * xUtils binds this private method to clicks on tv_alertpanel, which open
     * OrderAlertListActivity.
     */
    @Event(value = R.id.tv_alertpanel, type = View.OnClickListener.class)
    private void onAlertpanelClick(View view) {
        Intent intent = new Intent(OrderRecordListActivity.this, OrderAlertListActivity.class);
        startActivity(intent);
    }
}
