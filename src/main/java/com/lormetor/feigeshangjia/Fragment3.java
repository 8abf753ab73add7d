/*
 * Manages the shop's list of food types: onViewCreated fetches them from the server into prdList
 * and shows them in a RecyclerView whose adapter reports row taps, drags, deletes and sort
 * requests back through the OnStartDragListener methods. Each server action posts access_id from
 * shared preferences through XHttpUtils. Adding and deleting change the list only after the server
 * replies: adding by reloading the whole list, deleting by removing the one item. prdList is the
 * single list read by the adapter and by every callback, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.lormetor.feigeshangjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.RecyclerListAdapter;
import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.CaipinListBean;
import com.lormetor.feigeshangjia.center.CommonInputActivity;
import com.lormetor.feigeshangjia.shopManager.GoodsTypeListActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.ui.helper.OnStartDragListener;
import com.lormetor.ui.helper.SimpleItemTouchHelperCallback;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment3)
public class Fragment3 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnStartDragListener {

    /**
     * Set to 1 by pull-down and after a successful add, and raised by one on each pull-up.
     */
    private int currIndex = 1;
    /**
     * Backing list for the adapter; its current order is what onClickpaixu sends to the server.
     */
    private List<CaipinListBean.CpinResult> prdList = new ArrayList<>();
    @ViewInject(R.id.tv_bji)
    private TextView tv_bji;
    public PullToRefreshListView listView;

    private View view;


    /**
     * Flips the adapter's edit mode and redraws every row so each switches its look, then labels
     * the button "完成" while editing is on and "编辑" when it is off.
     */
    @Event(value = R.id.tv_bji, type = View.OnClickListener.class)
    private void onBjiClick(View view) {
        adapter.setIsBianji(!adapter.isBianji());
        adapter.notifyDataSetChanged();
        if (adapter.isBianji()) {
            tv_bji.setText("完成");
        } else {
            tv_bji.setText("编辑");

        }
    }

    /**
     * Opens CommonInputActivity with type 6 and request code 6; onActivityResult matches that code
     * to read the entered name.
     */
    @Event(value = R.id.tv_addnew, type = View.OnClickListener.class)
    private void onAddnewClick(View view) {
        Intent intent = new Intent(mcontext, CommonInputActivity.class);
        intent.putExtra("type", 6);
        startActivityForResult(intent, 6);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("------------", "onA333333333333tyResult");
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled input saves nothing; data is assumed non-null on OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {//CommonInputActivity
            Bundle bundle = data.getExtras();
            // The name comes back under the "et1Str" extra and is posted as "name" to
            // saveFoodType.
            String et1Str = bundle.getString("et1Str");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("name", et1Str);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/saveFoodType", mcontext, paramsMap);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context, "成功");
                    // After a save the list is fetched again from the first page rather than
                    // adding a row locally, so it matches what the server now holds.
                    currIndex = 1;
                    initData();

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);


                }
            });

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The request is sent before the adapter is built; the adapter is given prdList, the same
        // list the reply clears and refills.
        initData();


        adapter = new RecyclerListAdapter(getActivity(), prdList, this);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setHasFixedSize(true);
        //适配器
        listView.setAdapter(adapter);
        //布局管理器
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The touch helper is driven by a callback built on the adapter; onStartDrag passes view
        // holders to it so the adapter can begin a drag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listView);
    }

    private ItemTouchHelper mItemTouchHelper;
    private RecyclerListAdapter adapter;

    /**
     * Fetches every food type for this shop, replaces prdList's contents with the reply's result
     * and redraws. The loading indicator opens only when mcontext is set, and both reply paths
     * close it under the same check so it is not left open.
     */
    private void initData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/findMyFoodTypeList",
                mcontext, paramsMap);
        if (mcontext != null) {
            onLoading();
        }

        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                if (mcontext != null) {
                    onLoadComplete();
                }
                CaipinListBean bean = Tools.getInstance().getGson().fromJson(result, CaipinListBean.class);

                // Clear then addAll keeps prdList the same object that was passed to the adapter,
                // instead of assigning a new list.
                prdList.clear();
                prdList.addAll(bean.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null) {
                    onLoadComplete();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down and pull-up both end in initData, which reloads the full list.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex++;
        initData();
    }

    //    ■■■■■Item设置接口■■■■■
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClickEdit(int pos) {

    }

    @Override
    public void onClickDrag(final int pos) {
        Intent intent = new Intent(mcontext, GoodsTypeListActivity.class);
        // Both extras are read from prdList at tap time, so pos must index the current list.
        intent.putExtra("caipinUid", prdList.get(pos).getUid());
        intent.putExtra("caipinname", prdList.get(pos).getName());
        startActivity(intent);
        
    }

    /**
     * Deletes the tapped food type on the server, sent as foodTypeUids holding one uid; the local
     * list changes only on success, so a failed call leaves the row in place.
     */
    @Override
    public void onClickDel(final int pos) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        final CaipinListBean.CpinResult type = prdList.get(pos);
        paramsMap.put("foodTypeUids", type.getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/deleteFoodType",
                mcontext, paramsMap);
        if (mcontext != null) {
            onLoading();
        }

        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                if (mcontext != null) {
                    onLoadComplete();
                }
                // The row may have moved since the tap, so it is removed by its item.
                prdList.remove(type);
                adapter.notifyDataSetChanged();
                WinToast.toast(Utils.context, "成功");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null) {
                    onLoadComplete();
                }
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Sends the current order of prdList to sortFoodType as one comma-joined string of uids: for
     * uids a, b, c the loop builds "a,b,c", adding the comma before every item but the first. An
     * empty list sends an empty string. Success only closes the loading indicator; prdList is not
     * reloaded.
     */
    @Override
    public void onClickpaixu() {

        String paixuStr = "";
        for (int i = 0; i < prdList.size(); i++) {

            if (i == 0)
                paixuStr = paixuStr + prdList.get(i).getUid();
            else
                paixuStr = paixuStr + "," + prdList.get(i).getUid();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("foodTypeUids", paixuStr);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/sortFoodType",
                mcontext, paramsMap);
        if (mcontext != null) {
            onLoading();
        }
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {

                if (mcontext != null) {
                    onLoadComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null) {
                    onLoadComplete();

                }
                super.onError(ex, isOnCallback);
            }
        });
    }
}
