/*
 * Shows the shop's balance history as a paged list with pull-to-refresh at both ends. Each load
 * posts the stored access_id plus a page number and page size to the balance-details endpoint and
 * parses the JSON reply with Gson. The first page replaces the list and later pages append to it,
 * so currIndex and dataList are the shared state that ties the refresh callbacks, the network
 * callback and the adapter together. The inner adapter draws each entry straight from dataList and
 * colours the amount by its sign.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.ShopBalanceDetailsBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额明细
 */
public class BalanceDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * One-based page number sent as pageNumber: reset to 1 on pull-down, raised before a pull-up
     * request and lowered again if that request fails.
     */
    private int currIndex = 1;
    /**
     * Page size sent as pageSize; with 10, page 3 asks for entries 21 to 30.
     */
    private int pageNum = 10;

    private MAdapter adapter;
    /**
     * Backing list read directly by MAdapter and filled only in the load callback.
     */
    private List<ShopBalanceDetailsBean.ShopBalanceDetailsResult> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        setTitleWithBack("余额明细");

        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload page 1) and pull-up (next page), and both reach this
        // activity through the listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // currIndex still holds its initial 1 here, so the first load fetches page 1.
        loadData();
    }

    private void loadData() {

        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Numbers go to the server as strings, e.g. page 2 with size 10 sends "2" and "10".
        map.put("pageNumber", currIndex + "");
        map.put("pageSize", pageNum + "");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/shopBalanceDetails", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String info) {
                ShopBalanceDetailsBean bean = Tools.getInstance().getGson().fromJson(info, ShopBalanceDetailsBean.class);
                // Only page 1 clears, so a pull-down replaces the list while a pull-up on page 2
                // adds its entries after the first ten.
                if (currIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(bean.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 makes the next successful reply replace, not extend, the list.
        currIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request is sent, which is why onError has to step it back.
        currIndex++;
        loadData();
    }


    /**
     * Reads the enclosing activity's dataList directly, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on each call; convertView is not reused.
            View view = mInflater.inflate(R.layout.item_balance_detail, null);
            TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
            TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

            tv_des.setText(dataList.get(position).getType());
            tv_data.setText(dataList.get(position).getAdd_time());
            tv_price.setText(dataList.get(position).getMoney());

            // Money must be numeric text for parseDouble. Negative amounts such as "-5.00" show
            // black, while zero and positive amounts such as "20" show red.
            if (Double.parseDouble(dataList.get(position).getMoney()) < 0) {
                tv_price.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv_price.setTextColor(getResources().getColor(R.color.red));
            }
            return view;
        }
    }
}
