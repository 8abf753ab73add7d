/*
 * Shows a pull-to-refresh bill list whose backing list gets three empty strings on each load.
 * Pulling down resets the page index to 1 and replaces the rows, and pulling up increments it and
 * appends. The adapter reads the same list through getList and inflates one fixed item layout per
 * row without binding any item data.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ZhangDanListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;
    /**
     * Page counter; only the value 1 makes initData clear the list first.
     */
    private int currIndex = 1; // 当前的页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhangdanlist_activity);
        setTitleWithBack("订单记录");
        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        initData();
    }

    private void initData() {
        // Trace: the first load gives 3 rows; a pull-up sets currIndex to 2 and gives 6; a
        // pull-down resets to 1, clears, and gives 3 again.
        if (currIndex == 1) {
            getList().clear();
        }
        getList().add("");
        getList().add("");
        getList().add("");
        adapter.notifyDataSetChanged();
        // Data is added synchronously, so the refresh indicator is closed right away.
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex++;
        initData();
    }

    class MAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        Context context;
        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; every row looks
            // the same.
            convertView = mInflater.inflate(R.layout.zhangdanlist_activity_item, null);
            return convertView;
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public Object getItem(int position) {
            return getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private List list = new ArrayList();

    /**
     * Lazily replaces a null list, for example after setList(null), so the adapter's size and get
     * calls always have a list.
     */
    public List getList() {
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
