/*
 * Shows the logged-in merchant's order list with paging, a version-update prompt and a menu that
 * opens other order screens. The pull-to-refresh handlers set currIndex, and getdataOrder then
 * posts that page. Its callback fills datalist, which MAdapter reads directly to build each row.
 * Page 1 replaces datalist and later pages are appended. On first view the fragment checks the
 * stored access_id and opens the login screen if there is none. It then binds the list and runs
 * the version check.
 */
package com.lormetor.feigeshangjia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestCallBack1;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.OrderListBean;
import com.lormetor.feigeshangjia.bean.VersionBean;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.feigeshangjia.order.OrderDetailActivity;
import com.lormetor.feigeshangjia.order.OrderRecordListActivity;
import com.lormetor.feigeshangjia.order.PingJiaListActivity;
import com.lormetor.feigeshangjia.order.YingYeTongJiListActivity;
import com.lormetor.ui.WinDia;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.lormetor.utils.VersionUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private AlertDialog alertDialog;
    private PopupWindow popWindow;
    private View topMenuPop;

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.f1menu)
    public ImageView f1menu;

    /**
     * This is the 1-based page number sent as pageNumber. Pull-down sets it to 1 and pull-up adds
     * one, and a failed request after page 1 takes it back by one.
     */
    private int currIndex = 1;//默认为1
    /**
     * Sent as pageSize, so it is the number of orders the server is asked for per page.
     */
    private int pageNum = 10;//默认为10

    private MAdapter adapter;
    private List list = new ArrayList();
    /**
     * These are the rows MAdapter shows. Entries are read by position, both when a row is drawn
     * and later inside its click handlers.
     */
    private List<OrderListBean.OderResult> datalist = new ArrayList<>();
    /**
     * Set from each version response and read later by the update dialog's click handlers, so it
     * must be a field rather than a local.
     */
    private String downloadUrl = "";
    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;
    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;


        // A token that is null, empty, or the literal text "null" counts as logged out. In that
        // case no orders are requested, but the list is still bound below.
        String access_id = SharePreferenceUtil.getSharedStringData(getActivity(), "access_id");
        if (access_id == null || "".equals(access_id) || "null".equals(access_id)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TOP together with NEW_TASK starts the login screen as a task root and removes
            // activities above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            getdataOrder();
        }
        adapter = new MAdapter(myActivity);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up. Through this listener they reach
        // onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // This refreshes the still-empty adapter and ends any refresh indicator before the first
        // response comes in.
        initData();
        // The version check runs whether or not the user is logged in.
        updateVersion();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts the app id and the installed versionCode to the version endpoint. The updateType in
     * the reply decides whether a dialog is shown and which buttons it has.
     */
    private void updateVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("versionNo", VersionUtil.getVersionCode(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.VersioinUrl, mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack1() {
            @Override
            public void successEnd(String result) {
                Log.e("result", result);
                VersionBean msgBean = VersionBean.objectFromData(result);
                if (msgBean.isSuccess()) {
                    String updateType = msgBean.getResult().getUpdateType();
                    String leftString = "";
                    String rightString = "";
                    String updataDesc = "";
                    // The download link is stored before the type is checked. The dialog only
                    // opens if this value is not null.
                    downloadUrl = msgBean.getResult().getAppInfo().getDownloadUrl();
                    boolean isShowDia = false;
                    // noUpdate, otherUpdate, any unknown value and a null type all leave isShowDia
                    // false. stopUpdate and forceUpdate get one button, and ignoreUpdate gets two.
                    if (updateType != null) {
                        switch (updateType) {
                            case "noUpdate":
                                isShowDia = false;
                                break; //无需更新
                            case "stopUpdate":
                                isShowDia = true;
                                updataDesc = msgBean.getResult().getAppInfo().getUpdDesc();
                                leftString = "";
                                rightString = "点击退出应用";
                                break;//停止更新
                            case "ignoreUpdate":
                                isShowDia = true;
                                updataDesc = msgBean.getResult().getAppInfo().getUpdDesc();
                                leftString = "取消";
                                rightString = "更新";
                                break; //选择更新
                            case "forceUpdate":
                                isShowDia = true;
                                updataDesc = msgBean.getResult().getAppInfo().getUpdDesc();
                                leftString = "";
                                rightString = "更新";
                                break; //强制更新
                            case "otherUpdate":
                                isShowDia = false;
                                break;
                        }
                    }
                    if (isShowDia) {
                        if (downloadUrl != null) {
                            // An empty left label means a one-button dialog. That is the case for
                            // stopUpdate and forceUpdate.
                            if (leftString.equals("")) {
                                // A final copy is needed because the anonymous click handler
                                // captures it. The handler then uses it to tell the two one-button
                                // cases apart.
                                final String righttext = rightString;
                                WinDia.showCommenDialogNOLeft(mcontext, "版本提示", updataDesc, rightString, new WinDia.OnCommonDiaClick() {

                                    @Override
                                    public void onRightClick() {
                                        // The stopUpdate label leads here. The home screen is
                                        // brought up and then System.exit(0) ends the whole
                                        // process.
                                        if (righttext.equals("点击退出应用")) {
                                            Intent home = new Intent(Intent.ACTION_MAIN);
                                            home.addCategory(Intent.CATEGORY_HOME);
                                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(home);
                                            System.exit(0);
                                        } else {
                                            // For forceUpdate, the download link is opened in a
                                            // viewer and the hosting activity is finished, so the
                                            // user cannot go on with this version.
                                            Uri uri = Uri.parse(downloadUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onleftClick() {

                                    }
                                }, false);
                            } else {
                                // For an optional update, the right button opens the download link
                                // but leaves the activity running, and the left button only closes
                                // the dialog.
                                WinDia.showCommenDialog(mcontext, "版本提示", updataDesc, leftString, rightString, new WinDia.OnCommonDiaClick() {
                                    @Override
                                    public void onRightClick() {
                                        Uri uri = Uri.parse(downloadUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onleftClick() {

                                    }
                                }, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }


    /**
     * Posts the token, the current page, the page size and the state filter "1,2,4". The loading
     * indicator is shown until the callback ends it.
     */
    private void getdataOrder() {
        Map map = new HashMap();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", currIndex + "");
        map.put("pageSize", pageNum + "");
        map.put("orderState", "1,2,4");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getMyOrderList", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String s) {
                Log.e("===orderlist===", s);
                // Both success and error end the loading view and the pull indicator, so the next
                // pull gesture can start a new request.
                onLoadComplete();
                listView.onRefreshComplete();
                // Gson maps the whole response to OrderListBean. The header totals and the new
                // rows below are read from its result.
                OrderListBean msgBean = Tools.getInstance().getGson().fromJson(s, OrderListBean.class);

                // Only page 1 clears the list. For example, with full pages of 10, a pull-down
                // leaves 10 rows, and after two pull-ups currIndex is 3 and the list holds 30.
                if (currIndex == 1) {
                    datalist.clear();
                }

                // The header counters are overwritten by every page's response, so they show the
                // values from the latest reply.
                tv_odernum.setText(msgBean.getResult().getOrderAmount().getOrderNum());
                tv_odermoney.setText(msgBean.getResult().getOrderAmount().getOrderAmount());


                // Rows are appended after the clear check, and notifyDataSetChanged makes the
                // ListView ask MAdapter for the new count and views.
                datalist.addAll(msgBean.getResult().getOrderList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                listView.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }

    /**
     * Only refreshes the adapter and closes the refresh indicator. It loads no data.
     */
    private void initData() {
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    /**
     * Row adapter over the outer datalist. The count, items and ids come straight from that list,
     * and the id is just the position.
     */
    class MAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so nothing set
            // on an earlier row carries over.
            convertView = mInflater.inflate(R.layout.fragment1_item, null);
            TextView tv_oderstate = (TextView) convertView.findViewById(R.id.oderstate);
            TextView tv_odertime = (TextView) convertView.findViewById(R.id.odertime);
            TextView tv_oderpstype = (TextView) convertView.findViewById(R.id.oderpstype);
            TextView tv_oderaddr = (TextView) convertView.findViewById(R.id.oderaddr);
            TextView tv_odername = (TextView) convertView.findViewById(R.id.odername);
            TextView tv_oderphone = (TextView) convertView.findViewById(R.id.oderphone);
            TextView tv_oderpaytype = (TextView) convertView.findViewById(R.id.oderpaytype);
            TextView tv_odermoney = (TextView) convertView.findViewById(R.id.odermoney);
            TextView tv_oderaddtime = (TextView) convertView.findViewById(R.id.oderaddtime);

            // The label is "#" plus position+1 plus a state text. For example, position 0 with
            // state "2" gets "#1" and the state-2 label. Codes not listed keep the layout's
            // default text.
            if (datalist.get(position).getOrderState().equals("1")) {
                tv_oderstate.setText("#" + (position + 1) + "待接单");
            } else if (datalist.get(position).getOrderState().equals("2")) {
                tv_oderstate.setText("#" + (position + 1) + "已接单");
            } else if (datalist.get(position).getOrderState().equals("3")) {
                tv_oderstate.setText("#" + (position + 1) + "拒绝接单");
            } else if (datalist.get(position).getOrderState().equals("4")) {
                tv_oderstate.setText("#" + (position + 1) + "配送接单");
            } else if (datalist.get(position).getOrderState().equals("5")) {
                tv_oderstate.setText("#" + (position + 1) + "拒绝配送");
            } else if (datalist.get(position).getOrderState().equals("6")) {
                tv_oderstate.setText("#" + (position + 1) + "开始配送");
            } else if (datalist.get(position).getOrderState().equals("7")) {
                tv_oderstate.setText("#" + (position + 1) + "已完成");
            } else if (datalist.get(position).getOrderState().equals("8")) {
                tv_oderstate.setText("#" + (position + 1) + "客户拒接");
            } else if (datalist.get(position).getOrderState().equals("11")) {
                tv_oderstate.setText("#" + (position + 1) + "催单");
            }

            // "0" means delivery as soon as possible. Any other value is parsed as yyyy-MM-dd
            // HH:mm and shown as HH:mm, and a parse failure leaves the field blank.
            if (datalist.get(position).getHopeArriveTime().equals("0")) {
                tv_odertime.setText("立即配送");
            } else {
                try {
                    tv_odertime.setText(Utils.dateToString(Utils.stringToDate(datalist.get(position).getHopeArriveTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
                } catch (Exception e) {
                    tv_odertime.setText("");
                }

            }
            tv_oderaddr.setText(datalist.get(position).getAddress());
            tv_odername.setText(datalist.get(position).getContact());
            tv_oderphone.setText(datalist.get(position).getTelephone());
            // Only pay type "3" changes the text. Every other type keeps whatever the layout sets.
            if (datalist.get(position).getPayType().equals("3")) {
                tv_oderpaytype.setText("货到付款");
            }
            tv_odermoney.setText("订单总额：￥" + datalist.get(position).getTotalAmount());
            try {
                // The add time is parsed with seconds and shown as HH:mm. If parsing fails, the
                // exception is swallowed and the field keeps its layout text.
                tv_oderaddtime.setText("下单时间：" + Utils.dateToString(Utils.stringToDate(datalist.get(position).getAddTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } catch (Exception e) {

            }
            // The label is changed only when the stored isdeliveryByPlatform flag is false.
            if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                tv_oderpstype.setText("商家配送");
            }
            // Tapping the phone number first asks for confirmation. Confirming starts ACTION_CALL,
            // which needs the CALL_PHONE permission at run time.
            tv_oderphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WinDia.showCommenDialog(mcontext, "拨打电话", datalist.get(position).getTelephone(), "取消", "呼叫", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:" + datalist.get(position).getTelephone()));
                            startActivity(intent);
                        }

                        @Override
                        public void onleftClick() {

                        }
                    }, false);
                }
            });
            // Tapping the row opens the detail screen. It passes the order number and the row's
            // list position as extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, OrderDetailActivity.class);
                    intent.putExtra("orderSn", datalist.get(position).getOrderSn());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 makes the success callback replace the list rather than add to it.
        currIndex = 1;
        getdataOrder();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before the request is sent.
        currIndex++;
        getdataOrder();
    }


    /**
     * xUtils binds this private method as the click handler of the f1menu view.
     */
    @Event(value = {R.id.f1menu}, type = View.OnClickListener.class)
    private void onF1menuClick(View view) {

        showMenuPopUpWindow();
    }

    /**
     * A new popup is built on every tap. Setting a background drawable together with
     * outside-touchable lets a tap outside the popup close it.
     */
    private void showMenuPopUpWindow() {
        topMenuPop = LayoutInflater.from(Utils.context).inflate(R.layout.fragment1_pop, null, false);
        popWindow = new PopupWindow(topMenuPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.showAsDropDown(f1menu);

        TextView orderRecordItem = (TextView) topMenuPop.findViewById(R.id.dingdanjilu);
        TextView userReviewItem = (TextView) topMenuPop.findViewById(R.id.yonghupingjia);
        TextView businessStatsItem = (TextView) topMenuPop.findViewById(R.id.yingyetongji);

        // Each menu entry closes the popup first and then opens its own screen.
        orderRecordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, OrderRecordListActivity.class));
            }
        });

        userReviewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, PingJiaListActivity.class));
            }
        });

        businessStatsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, YingYeTongJiListActivity.class));
            }
        });

    }
}
