/*
 * Shows and edits a shop's delivery settings: opening hours, start price, delivery distance,
 * delivery fee and an on/off switch. The shop record arrives as a serializable extra, and initview
 * copies its fields into the text views. Each edit icon opens CommonInputActivity with a type code
 * that also serves as the request code. onActivityResult writes the returned value back into the
 * same record and calls updateInfo, which posts all five settings from that record together. The
 * switch flips isAddWaimai, updates the record and posts the same way, so every request carries
 * the whole current state.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.activities.ActivitiesListActivity;
import com.lormetor.feigeshangjia.bean.ShopinfoResultBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MdgliActivity extends BaseActivity {

	@ViewInject(R.id.iv_kaiguan)
	public ImageView iv_kaiguan;
	@ViewInject(R.id.lt_psong)
	public LinearLayout lt_psong;

	@ViewInject(R.id.tv_time)
	public TextView tv_time;
	@ViewInject(R.id.tv_sprice)
	public TextView tv_sprice;
	@ViewInject(R.id.tv_psjli)
	public TextView tv_psjli;
	@ViewInject(R.id.tv_psprice)
	public TextView tv_psprice;

	@ViewInject(R.id.tv_yhhdong)
	public TextView tv_yhhdong;

	/**
	 * Holds the last "start-end" text built in onActivityResult for request code 1.
	 */
	private String timeStr = "";

	/**
	 * Mirrors the switch. initview sets it from the record's open flag ("1" means on), and each
	 * accepted tap on iv_kaiguan flips it.
	 */
	private boolean isAddWaimai = false;
	/**
	 * 接收传入的对象
	 */
	private ShopinfoResultBean.ShopInfoBean intentdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdgli_activity);
		setTitleWithBack("门店管理");
		// The caller must pass this extra, because initview and every later step dereference
		// intentdata without a null check.
		intentdata = (ShopinfoResultBean.ShopInfoBean) getIntent().getSerializableExtra("intentdata");
		initview();

	}

	private void initview() {
		// Each field is shown only when it is neither null nor the literal text "null"; otherwise
		// the layout's default text stays. For example, a start price of "15" shows as "15元". For
		// the hours, only the end time decides whether the line is shown.
		if (intentdata.getShopInfo().getOfficeEndTime() != null && !"null".equals(intentdata.getShopInfo().getOfficeEndTime())) {
			tv_time.setText(intentdata.getShopInfo().getOfficeStartTime()+"-"+intentdata.getShopInfo().getOfficeEndTime());
		}
		if (intentdata.getShopInfo().getStartPrice() != null && !"null".equals(intentdata.getShopInfo().getStartPrice())) {
			tv_sprice.setText(intentdata.getShopInfo().getStartPrice()+"元");
		}
		if (intentdata.getShopInfo().getLongestDistance() != null && !"null".equals(intentdata.getShopInfo().getLongestDistance())) {
			tv_psjli.setText(intentdata.getShopInfo().getLongestDistance()+"KM");
		}
		if (intentdata.getShopInfo().getDeliveryFee() != null && !"null".equals(intentdata.getShopInfo().getDeliveryFee())) {
			tv_psprice.setText(intentdata.getShopInfo().getDeliveryFee()+"元");
		}
		// Any value other than "1", including null, shows the off icon and leaves isAddWaimai
		// false.
		if (intentdata.getShopInfo().getOpen() != null && intentdata.getShopInfo().getOpen().equals("1") ) {
			iv_kaiguan.setImageResource(R.drawable.kaiguan2);
			isAddWaimai = true;
		}else{
			iv_kaiguan.setImageResource(R.drawable.kaiguan1);
		}
		// When getDeliveryByPlatform is "1", the lt_psong block is hidden.
		if (intentdata.getShopInfo().getDeliveryByPlatform() != null && intentdata.getShopInfo().getDeliveryByPlatform().equals("1") ) {
			lt_psong.setVisibility(View.GONE);
		}
	}

	@Event(value = { R.id.iv_time, R.id.iv_sprice, R.id.iv_psjli,
			R.id.iv_psprice, R.id.iv_kaiguan }, type = View.OnClickListener.class)
	private void onImgClick(View view) {
		// One intent serves every icon. The type extra tells CommonInputActivity which field to
		// edit, and the same number comes back as requestCode: 1 hours, 2 start price, 3 distance,
		// 5 delivery fee.
		Intent intent = new Intent(mcontext, CommonInputActivity.class);
		switch (view.getId()) {
			case R.id.iv_time:
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.iv_sprice:
				intent.putExtra("type", 2);
				startActivityForResult(intent, 2);
				break;
			case R.id.iv_psjli:
				intent.putExtra("type", 3);
				startActivityForResult(intent, 3);
				break;
			case R.id.iv_psprice:
				intent.putExtra("type", 5);
				startActivityForResult(intent, 5);
				break;
			case R.id.iv_kaiguan:
				// Only switching on is checked; switching off always goes through. Switching on
				// needs a start price of at least 10 and a distance above 0. An empty or "null"
				// start price counts as 0 and is refused.
				if (!isAddWaimai) {
					// Example: a start price of "8" parses to 8.0, which is below 10, so the toast
					// shows and the switch, record and server stay unchanged.
					double sprice = Double.parseDouble(TextUtils.isEmpty(intentdata.getShopInfo().getStartPrice()) || "null".equals(intentdata.getShopInfo().getStartPrice()) ? "0" : intentdata.getShopInfo().getStartPrice());
					if(sprice<10){
						WinToast.toast(Utils.context, "起送价最低10元");
						return;
					}
					if(TextUtils.isEmpty(intentdata.getShopInfo().getLongestDistance()) || "null".equals(intentdata.getShopInfo().getLongestDistance())){
						WinToast.toast(Utils.context, "请先设置配送距离");
						return;
					}
					// A distance of "0" passes the empty check above but is stopped here.
					if(Double.parseDouble(intentdata.getShopInfo().getLongestDistance())<=0){
						WinToast.toast(Utils.context, "请先设置配送距离");
						return;
					}
				}
				// The flag, icon and record change before updateInfo posts, so the screen shows
				// the new state before the server answers.
				isAddWaimai = !isAddWaimai;
				String open = "0";
				if (isAddWaimai) {
					iv_kaiguan.setImageResource(R.drawable.kaiguan2);
					open = "1";
				} else {
					iv_kaiguan.setImageResource(R.drawable.kaiguan1);
				}
				intentdata.getShopInfo().setOpen(open);
				updateInfo();
				break;

		}
	}

	@Event(value = R.id.layout_huodong, type = View.OnClickListener.class)
	private void onHuodongClick(View view) {
		startActivity(new Intent(this, ActivitiesListActivity.class));

	}

	/**
	 * Builds one POST with infoType "office" and all five settings taken from intentdata, sending
	 * "0" for any value that is null or "null". For example, an unset distance goes out as
	 * longestDistance "0". Success shows a toast; errors get BaseRequestCallBack's default
	 * handling.
	 */
	private void updateInfo() {

		RequestParams params = new RequestParams(Utils.BaseUrl
				+ "api/shop/updateShopInfo");
		params.addBodyParameter("access_id", SharePreferenceUtil
				.getSharedStringData(mcontext, "access_id"));
		params.addBodyParameter("infoType", "office");
		// Hours are sent as a pair. When the end time is unset, both start and end go out as "0".
		if (intentdata.getShopInfo().getOfficeEndTime() != null && !"null".equals(intentdata.getShopInfo().getOfficeEndTime())) {
			params.addBodyParameter("officeStartTime", intentdata.getShopInfo().getOfficeStartTime());
			params.addBodyParameter("officeEndTime", intentdata.getShopInfo().getOfficeEndTime());
		}else{
			params.addBodyParameter("officeStartTime", "0");
			params.addBodyParameter("officeEndTime", "0");
		}
		if (intentdata.getShopInfo().getStartPrice() != null && !"null".equals(intentdata.getShopInfo().getStartPrice())) {
			params.addBodyParameter("startPrice", intentdata.getShopInfo().getStartPrice());
		}else{
			params.addBodyParameter("startPrice", "0");
		}
		if (intentdata.getShopInfo().getLongestDistance() != null && !"null".equals(intentdata.getShopInfo().getLongestDistance())) {
			params.addBodyParameter("longestDistance", intentdata.getShopInfo().getLongestDistance());
		}else{
			params.addBodyParameter("longestDistance", "0");
		}
		// open is normalised, so anything but "1" is sent as "0".
		if (intentdata.getShopInfo().getOpen() != null && intentdata.getShopInfo().getOpen().equals("1") ) {
			params.addBodyParameter("open", "1");
		}else{
			params.addBodyParameter("open", "0");
		}
		if (intentdata.getShopInfo().getDeliveryFee() != null && !"null".equals(intentdata.getShopInfo().getDeliveryFee())) {
			params.addBodyParameter("deliveryFee", intentdata.getShopInfo().getDeliveryFee());
		}else{
			params.addBodyParameter("deliveryFee", "0");
		}
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String resultStr) {
				WinToast.toast(Utils.context, "成功");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An input screen that returns any result other than RESULT_OK changes nothing and posts
		// nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Start and end are joined with "-" just as initview does, so "09:00" and "21:00"
				// give "09:00-21:00". The record then stores the trimmed parts.
				timeStr = data.getExtras().getString("startStr") + "-"
						+ data.getExtras().getString("endStr");
				if (timeStr == null || "".equals(timeStr)) {
					timeStr = "";
					return;
				}
				tv_time.setText(timeStr);
				intentdata.getShopInfo().setOfficeStartTime(data.getExtras().getString("startStr").trim());
				intentdata.getShopInfo().setOfficeEndTime(data.getExtras().getString("endStr").trim());

			} else if (requestCode == 2) {
				// The label shows the text as returned, while the record keeps a trimmed copy that
				// updateInfo will send.
				tv_sprice.setText(data.getExtras().getString("et1Str") + "元");
				intentdata.getShopInfo().setStartPrice(data.getExtras().getString("et1Str").trim());
			} else if (requestCode == 3) {
				tv_psjli.setText(data.getExtras().getString("et1Str") + "KM");
				intentdata.getShopInfo().setLongestDistance(data.getExtras().getString("et1Str").trim());
			} else if (requestCode == 5) {
				tv_psprice.setText(data.getExtras().getString("et1Str") + "元");
				intentdata.getShopInfo().setDeliveryFee(data.getExtras().getString("et1Str").trim());
			}
			// Every accepted edit posts the full settings at once, including the current switch
			// state.
			updateInfo();
		}
	}

}
