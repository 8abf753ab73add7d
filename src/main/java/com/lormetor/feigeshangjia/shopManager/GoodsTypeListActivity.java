/*
 * Lists the goods of one category for the shop owner, split into two tabs by the state value sent
 * to the server (1 or 0), and lets the owner rename the category, add, edit, delete and move items
 * between the tabs. onResume calls initData, so the list is fetched on first display and again
 * after returning from AddGoodsActivity; initData replaces prdList with the server's list for the
 * current state, and the adapter draws straight from prdList. Delete and the shelf toggle post one
 * request each and drop the item from prdList on success. The rename goes through
 * CommonInputActivity with request code 7 and is saved in onActivityResult.
 */
package com.lormetor.feigeshangjia.shopManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.ShangpinListBean;
import com.lormetor.feigeshangjia.center.CommonInputActivity;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsTypeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.tv_paiming1)
    public TextView tv_paiming1;
    @ViewInject(R.id.tv_paiming2)
    public TextView tv_paiming2;

    @ViewInject(R.id.view_left)
    public View view_left;
    @ViewInject(R.id.view_mid)
    public View view_mid;

    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    @ViewInject(R.id.tv_left)
    public TextView tv_left;

    private View view;

    private MAdapter adapter;
    /**
     * currIndex is reset to 1 on pull-down and raised by one on pull-up.
     */
    private int currIndex = 1;

    /**
     * list is a raw list exposed through getList/setList; the adapter does not read it and uses
     * prdList instead.
     */
    private List list = new ArrayList<String>();
    private List<ShangpinListBean.ShangpinResult> prdList = new ArrayList<ShangpinListBean.ShangpinResult>();
    private String caipinUid;
    private String caipinname;
    /**
     * mystate is the tab being shown: 1 for the first tab, whose rows offer "下架", and 0 for the
     * second, whose rows offer "上架"; it is sent as the state parameter.
     */
    private int mystate=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodstypelist_activity);
        // caipinname and caipinUid identify the category; caipinname also serves as the title and
        // as the starting text for a rename.
        caipinname = getIntent().getStringExtra("caipinname");
        caipinUid = getIntent().getStringExtra("caipinUid");

        setTitleWithBack(caipinname);

        adapter = new MAdapter(this);
        listView.setAdapter(adapter);

        // BOTH enables pull-down and pull-up, each routed to this activity's OnRefreshListener2
        // methods.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

    }

    /**
     * Loading here rather than in onCreate means the list is refetched each time the screen
     * returns to the foreground, e.g. after an item is saved in AddGoodsActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_left})
    private void onleftClick(View view) {

            // Opens the shared input screen in mode 7 with the current name; the reply comes back
            // to onActivityResult under the same request code 7.
            Intent intent = new Intent(mcontext,
                    CommonInputActivity.class);
            intent.putExtra("type", 7);
            intent.putExtra("name", caipinname);
            startActivityForResult(intent, 7);


    }


    @Event(type = View.OnClickListener.class, value = {R.id.tv_paiming1})
    private void onPaiming1Click(View view) {
        // Highlights the first tab and its underline, dims the second, and refetches only when the
        // tab actually changes, so tapping the current tab costs no request.
        tv_paiming1.setTextColor(getResources().getColor(R.color.allcolor));
        view_left.setVisibility(View.VISIBLE);
        tv_paiming2.setTextColor(getResources().getColor(R.color.text_black2));
        view_mid.setVisibility(View.INVISIBLE);
        if(1!=mystate){
            mystate=1;
            initData();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_paiming2})
    private void onPaiming2Click(View view) {
        // Mirror of onPaiming1Click for state 0.
        tv_paiming2.setTextColor(getResources().getColor(R.color.allcolor));
        view_mid.setVisibility(View.VISIBLE);
        tv_paiming1.setTextColor(getResources().getColor(R.color.text_black2));
        view_left.setVisibility(View.INVISIBLE);

        if(mystate!=0){
            mystate=0;
            initData();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 7 triggers the save; a cancelled input screen leaves
        // the name untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {

                Map<String, String> mMap = new HashMap<String, String>();
                mMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                // et1Str is the text entered in CommonInputActivity, and foodTypeUid names the
                // category being renamed.
                mMap.put("name", data.getExtras().getString("et1Str"));
                mMap.put("foodTypeUid", caipinUid);
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/saveFoodType", mcontext, mMap);

                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                    @Override
                    public void successEnd(String result) {
                        // The title and the name the next rename starts from change once saved.
                        caipinname = data.getExtras().getString("et1Str");
                        tv_common_title.setText(caipinname);
                        WinToast.toast(Utils.context, "成功");

                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });

            }

        }
    }

    /**
     * Fetches the goods of category caipinUid in state mystate, e.g. state "0" for the second tab,
     * and on success stops the pull indicator, swaps the whole of prdList for the result and
     * redraws.
     */
    private void initData() {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        mMap.put("foodType", caipinUid);
        mMap.put("state", mystate+"");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/getMyFoodList", mcontext, mMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                listView.onRefreshComplete();
                ShangpinListBean shangpinListBean = Tools.getInstance().getGson().fromJson(result, ShangpinListBean.class);
                // Clearing before addAll keeps rows from the other tab or from earlier loads from
                // piling up.
                prdList.clear();
                prdList.addAll(shangpinListBean.getResult());
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * Deletes the item at pos after the adapter's dialog is confirmed; onLoadComplete runs on both
     * success and error, so the state opened by onLoading is ended on either path.
     */
    public void onClickDel(final int pos) {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // pos indexes prdList at the moment of the click; the list may change before the response,
        // so the item itself is removed then.
        final ShangpinListBean.ShangpinResult food = prdList.get(pos);
        mMap.put("foodUid", food.getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/deleteFood", mcontext, mMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                prdList.remove(food);
                adapter.notifyDataSetChanged();
                WinToast.toast(Utils.context, "成功");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Moves the item at pos to the other tab through upDownFood; only foodUid is sent, with no
     * target state, and on success the item no longer belongs to the tab on screen, so it is
     * removed from prdList by reference as in onClickDel.
     */
    public void onClickXjia(final int pos) {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        final ShangpinListBean.ShangpinResult food = prdList.get(pos);
        mMap.put("foodUid", food.getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/upDownFood", mcontext, mMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                prdList.remove(food);
                adapter.notifyDataSetChanged();
                WinToast.toast(Utils.context, "成功");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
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
        // Pull-up also calls initData, which replaces rather than appends, so both gestures end by
        // showing the full list returned for the current tab.
        currIndex++;
        initData();
    }

    /**
     * Creates an empty list on demand, so getList never returns null even after setList(null).
     */
    public List getList() {
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_AddNewGoods})
    private void onAddNewGoodsClick(View view) {
        // No foodUid is passed, so AddGoodsActivity opens in add mode under this category.
        Intent intent = new Intent(mcontext, AddGoodsActivity.class);
        intent.putExtra("caipinUid", caipinUid);
        intent.putExtra("title", "添加新商品");
        startActivity(intent);
    }

    /**
     * Adapter over prdList: count, items and ids all come from prdList, with the row position used
     * as the id.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so the listeners below
            // always capture this row's position.
            View view = mInflater.inflate(R.layout.goodstypelist_activity_item, null);
            TextView tvgoodsName = (TextView) view.findViewById(R.id.goodsName);
            TextView tvprice = (TextView) view.findViewById(R.id.tv_price);
            TextView tvbji = (TextView) view.findViewById(R.id.tv_bji);
            TextView tvxjia = (TextView) view.findViewById(R.id.tv_xjia);
            TextView tvdel = (TextView) view.findViewById(R.id.tv_del);
            ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
            final ImageView iv_array = (ImageView) view.findViewById(R.id.iv_array);
            tvgoodsName.setText(prdList.get(position).getFoodName());
            // Price is shown with a yuan sign prefix, e.g. 12.5 becomes ￥12.5.
            tvprice.setText("￥" + prdList.get(position).getPrice());
            x.image().bind(iv_good, prdList.get(position).getFoodImg());
            // The shelf button text follows the tab: rows in state 1 offer taking the item off the
            // shelf, rows in state 0 offer putting it back on.
            if(mystate==1)
                tvxjia.setText("下架");
            else
                tvxjia.setText("上架");
            final LinearLayout listMenu = (LinearLayout) view.findViewById(R.id.listMenu);
            // Tapping the row toggles its action menu and flips the arrow icon between up and
            // down.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listMenu.getVisibility() == View.GONE) {
                        listMenu.setVisibility(View.VISIBLE);
                        iv_array.setImageResource(R.drawable.icon_up);
                    } else {
                        listMenu.setVisibility(View.GONE);
                        iv_array.setImageResource(R.drawable.icon_down);
                    }
                }
            });
            tvbji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing foodUid puts AddGoodsActivity in edit mode for this row's item.
                    Intent intent = new Intent(mcontext, AddGoodsActivity.class);
                    intent.putExtra("caipinUid", caipinUid);
                    intent.putExtra("title", "编辑新商品");
                    intent.putExtra("foodUid", prdList.get(position).getUid());
                    startActivity(intent);
                }
            });
            tvdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only on the right-hand confirm button; the left cancel
                    // button does nothing.
                    WinDia.showCommenDialog(mcontext, "您确定删除吗？", null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onleftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            onClickDel(position);
                        }
                    }, false);
                }
            });
            tvxjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickXjia(position);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return prdList.size();
        }

        @Override
        public Object getItem(int position) {
            return prdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


}
