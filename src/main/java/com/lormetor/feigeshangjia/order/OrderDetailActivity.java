package com.lormetor.feigeshangjia.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.DealdetailBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {


    @ViewInject(R.id.oderstate)
    private TextView oderstate;

    @ViewInject(R.id.oderaddr)
    private TextView oderaddr;

    @ViewInject(R.id.odercontact)
    private TextView odercontact;

    @ViewInject(R.id.oderphone)
    private TextView oderphone;

    @ViewInject(R.id.oderpaytype)
    private TextView oderpaytype;

    @ViewInject(R.id.odertime)
    private TextView odertime;

    @ViewInject(R.id.oderaddtime)
    private TextView oderaddtime;

    @ViewInject(R.id.oderbhao)
    private TextView oderbhao;

    @ViewInject(R.id.oderpstype)
    private TextView oderpstype;

    @ViewInject(R.id.oderpsphone)
    private TextView oderpsphone;

    @ViewInject(R.id.lt_cartitem)
    private LinearLayout lt_cartitem;

    @ViewInject(R.id.tv_dbfei)
    private TextView tv_dbfei;

    @ViewInject(R.id.tv_psfei)
    private TextView tv_psfei;

    @ViewInject(R.id.tv_allmoney)
    private TextView tv_allmoney;

    @ViewInject(R.id.rt_bottom)
    private LinearLayout rt_bottom;

    @ViewInject(R.id.lt_bottom1)
    private LinearLayout lt_bottom1;

    @ViewInject(R.id.tv_bottom1)
    private TextView tv_bottom1;

    @ViewInject(R.id.lt_bottom2)
    private LinearLayout lt_bottom2;

    @ViewInject(R.id.tv_bottom2)
    private TextView tv_bottom2;

    @ViewInject(R.id.orderremark)
    private TextView tv_remark;

    @ViewInject(R.id.linear_rcode)
    private LinearLayout linear_code;

    @ViewInject(R.id.iv_code)
    private ImageView iv_erweima;


    private String orderSn;
    private String totalmoney;
    private DealdetailBean deatailbean;

    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        setTitleWithBack("订单详情");
        orderSn = getIntent().getStringExtra("orderSn");
        // Defaults to 0 when the caller passes no position, which displays as "#1".
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are fetched on every resume, not only on create, so the screen is refilled each
        // time the user comes back to it, for example from the evaluation list.
        getDetailOrder();
    }

    //获取订单详情
    private void getDetailOrder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("orderSn", orderSn);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getOrderDetail", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                Log.e("==orderdetail==", result);
                deatailbean = Tools.getInstance().getGson().fromJson(result, DealdetailBean.class);
                // Each shopOrderState code sets the title and the pair of bottom buttons. The
                // labels set here decide which endpoint each button posts later. State 1 and code
                // 11 leave the buttons as the layout defines them.
                if (deatailbean.getResult().getShopOrderState().equals("1")) {
                    // 待接单
                    oderstate.setText("#" + (position + 1) + "待接单");
                } else if (deatailbean.getResult().getShopOrderState().equals("2")) {
                    oderstate.setText("#" + (position + 1) + "已接单");
                    // When isdeliveryByPlatform is false, the shop delivers itself and gets a 配送
                    // button. Otherwise that action is hidden.
                    if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                        tv_bottom1.setText("配送");
                    } else {
                        tv_bottom1.setVisibility(View.GONE);
                    }
                    lt_bottom2.setVisibility(View.GONE);
                } else if (deatailbean.getResult().getShopOrderState().equals("3")) {
                    oderstate.setText("#" + (position + 1) + "拒绝接单");
                    lt_bottom1.setVisibility(View.GONE);
                    tv_bottom2.setText("删除");
                } else if (deatailbean.getResult().getShopOrderState().equals("4")) {
                    oderstate.setText("#" + (position + 1) + "配送接单");
                    rt_bottom.setVisibility(View.GONE);
                    linear_code.setVisibility(View.VISIBLE);
                    // Only state 4 shows the QR code, loaded from the image base URL plus the
                    // order's qrcodeShop path. The bottom bar is hidden in this state.
                    x.image().bind(iv_erweima, Utils.BaseImgUrl + deatailbean.getResult().getQrcodeShop(), imageOptions);

                } else if (deatailbean.getResult().getShopOrderState().equals("5")) {
                    oderstate.setText("#" + (position + 1) + "拒绝配送");
                    rt_bottom.setVisibility(View.GONE);
                } else if (deatailbean.getResult().getShopOrderState().equals("6")) {
                    oderstate.setText("#" + (position + 1) + "开始配送");
                    if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                        tv_bottom1.setText("确认送达");
                        lt_bottom2.setVisibility(View.GONE);

                    } else {
                        rt_bottom.setVisibility(View.GONE);
                    }
                } else if (deatailbean.getResult().getShopOrderState().equals("7")) {
                    oderstate.setText("#" + (position + 1) + "已完成");
                    tv_bottom1.setText("删除");
                    tv_bottom2.setText("查看评价");
                } else if (deatailbean.getResult().getShopOrderState().equals("8")) {
                    oderstate.setText("#" + (position + 1) + "客户拒接");
                    lt_bottom1.setVisibility(View.GONE);
                    tv_bottom2.setText("删除");
                } else if (deatailbean.getResult().getShopOrderState().equals("11")) {
                    oderstate.setText("#" + (position + 1) + "催单");
                }
                // A hopeArriveTime of "0" means deliver immediately. Other values are parsed as
                // "yyyy-MM-dd HH:mm" and shown as time only, so "2020-01-01 18:30" becomes
                // "18:30". If parsing throws, the field is left blank.
                if (deatailbean.getResult().getHopeArriveTime().equals("0")) {
                    odertime.setText("立即配送");
                } else {
                    try {
                        odertime.setText(Utils.dateToString(Utils.stringToDate(deatailbean.getResult().getHopeArriveTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));

                    } catch (Exception e) {
                        odertime.setText("");
                    }
                }

                tv_remark.setText("备注：" + deatailbean.getResult().getRemark());
                oderaddr.setText(deatailbean.getResult().getAddress());
                odercontact.setText(deatailbean.getResult().getContact());
                oderphone.setText(deatailbean.getResult().getTelephone());
                // Only pay type "3" writes text here. Other values leave the layout's own text.
                if (deatailbean.getResult().getPayType().equals("3")) {
                    oderpaytype.setText("货到付款");
                }
                oderaddtime.setText("下单时间:" + deatailbean.getResult().getAddTime());
                oderbhao.setText("订单编号:" + deatailbean.getResult().getOrderSn());
                // The courier phone line is filled only when the value passes Utils.isStrCanUse.
                if (Utils.isStrCanUse(deatailbean.getResult().getDeliveryManPhone())) {
                    oderpsphone.setText("配送员电话:" + deatailbean.getResult().getDeliveryManPhone());
                }
                double dbfei = 0;
                // 动态添加view
                if (deatailbean != null) {
                    // Old rows are cleared first because each resume reloads the details; without
                    // this, every return to the screen would append the item list again.
                    lt_cartitem.removeAllViews();
                    for (int i = 0; i < deatailbean.getResult().getOrderItemList().size(); i++) {
                        // The packing fee is the sum over items of packingAmount × packingPrice,
                        // each product passed through Utils.get2Dec before adding. For example, 2
                        // × 1.5 plus 1 × 0.5 gives 3.5; the sum is shown to two decimals too.
                        dbfei += Utils.get2Dec(deatailbean.getResult().getOrderItemList().get(i).getPackingAmount() * deatailbean.getResult().getOrderItemList().get(i).getPackingPrice());
                        LinearLayout linealayout = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.oder_item, null);
                        TextView tv_name = (TextView) linealayout.findViewById(R.id.tv_name);
                        TextView tv_num = (TextView) linealayout.findViewById(R.id.tv_num);
                        TextView tv_price = (TextView) linealayout.findViewById(R.id.tv_price);
                        tv_name.setText(deatailbean.getResult().getOrderItemList().get(i).getFoodName());
                        tv_num.setText("x" + deatailbean.getResult().getOrderItemList().get(i).getFoodNum());
                        tv_price.setText("￥" + deatailbean.getResult().getOrderItemList().get(i).getFoodPrice());
                        lt_cartitem.addView(linealayout);
                    }
                }
                tv_dbfei.setText("￥" + Utils.get2Dec(dbfei));
                tv_psfei.setText("￥" + deatailbean.getResult().getDeliveryFee());
                tv_allmoney.setText("￥" + deatailbean.getResult().getShopAmount());

                // INVISIBLE hides the delivery-type view but keeps its space in the layout.
                if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                    oderpstype.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    //左边按钮事件
    @Event(value = R.id.tv_bottom1, type = View.OnClickListener.class)
    private void onbottom1Click(View view) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("orderSn", orderSn);
        // The endpoint is chosen from the button's current label, which the details callback sets
        // from the order state. Any other label, such as the layout's own text left in place for
        // state 1, posts refuseOrder.
        String url = "";
        if (tv_bottom1.getText().toString().equals("配送")) {
            url = "api/shop/order/deliverByMyself";
        } else if (tv_bottom1.getText().toString().equals("删除")) {
            url = "api/shop/order/deleteOrder";
        } else if (tv_bottom1.getText().toString().equals("确认送达")) {
            url = "api/shop/order/deliverSuccess";
        } else {
            url = "api/shop/order/refuseOrder";
        }

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + url, mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The label is read again when the response arrives, so the message and follow-up
                // match the label shown at that moment.
                if (tv_bottom1.getText().toString().equals("配送")) {
                    WinToast.toast(mcontext, "配送成功");
                    rt_bottom.setVisibility(View.GONE);
                    finish();
                } else if (tv_bottom1.getText().toString().equals("删除")) {
                    WinToast.toast(mcontext, "删除成功");
                    finish();
                } else {
                    WinToast.toast(mcontext, "成功");
                    if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                        tv_bottom1.setText("配送");
                    } else {
                        tv_bottom1.setVisibility(View.GONE);
                    }

                    // finish() follows immediately, so these visibility changes only matter until
                    // the activity closes.
                    tv_bottom2.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    //右边按钮事件
    @Event(value = R.id.tv_bottom2, type = View.OnClickListener.class)
    private void onbottom2Click(View view) {
        if (tv_bottom2.getText().toString().equals("查看评价")) {
            Intent intent = new Intent(mcontext, OrderPingJiaListActivity.class);
            intent.putExtra("orderSn", orderSn);
            startActivity(intent);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            map.put("orderSn", orderSn);
            String url = "";
            // The endpoint follows the label alone: 删除 posts deleteOrder, any other label acceptOrder.
            if (tv_bottom2.getText().toString().equals("删除")) {
                url = "api/shop/order/deleteOrder";
            } else {
                url = "api/shop/order/acceptOrder";
            }
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + url, mcontext, map);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    if (tv_bottom2.getText().toString().equals("删除")) {
                        WinToast.toast(mcontext, "删除成功");
                        finish();
                    } else {
                        WinToast.toast(mcontext, "接单成功");
                        rt_bottom.setVisibility(View.INVISIBLE);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }


}
