/*
 * Shows the account balance breakdown. In onCreate it posts access_id with type "2" to the
 * canWithdraw endpoint, parses the JSON reply with Gson into CanWithdrawBean and fills four text
 * views with the result's strings. Two links open the withdrawal screen and the balance detail
 * screen.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.CanWithdrawBean;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyMoneyActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_allmoney)
	public TextView tv_allmoney;
	@ViewInject(R.id.tv_usemoney)
	public TextView tv_usemoney;
	@ViewInject(R.id.tv_doing)
	public TextView tv_doing;
	@ViewInject(R.id.tv_wait_money)
	public TextView tv_wait_money;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_activity);
		setTitleWithBack("账户余额");
		
		
		loadData();
	}
	
	private void loadData() {
		Map<String, String> param = new HashMap<>();
		param.put("access_id", access_id);
		// Type "2" is the same value TixianActivity sends to this endpoint, so both screens read
		// the same figures.
		param.put("type", "2");
		// onLoading is matched by onLoadComplete in both the success and the error callback, so
		// the loading state ends either way.
		onLoading();
		BaseRequestParams request = new BaseRequestParams(
				Utils.BaseUrl + "api/member/checkIn/canWithdraw", this, param);
		XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {

			@Override
			public void successEnd(String resultStr) {
				onLoadComplete();
				CanWithdrawBean bean = Tools.getInstance().getGson()
						.fromJson(resultStr, CanWithdrawBean.class);
				// Each getter's string goes straight into its view without formatting.
				tv_allmoney.setText(bean.getResult().getTotalFee());
				tv_usemoney.setText(bean.getResult().getKeTiXian());
				tv_doing.setText(bean.getResult().getTiXianZhong());
				tv_wait_money.setText(bean.getResult().getBuKeTiXian());
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}
		});
	}
	
	
	@Event(value = {R.id.tv_tx,R.id.tv_detail}, type = View.OnClickListener.class)
	private void onClick(View view) {
		// Both links start screens without asking for a result. loadData runs only in onCreate, so
		// the figures here are not reloaded on return.
		Intent intent;
		switch (view.getId()) {
			case R.id.tv_tx:
				intent=new Intent(this, TixianActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_detail:
				intent=new Intent(this, BalanceDetailActivity.class);
				startActivity(intent);
				break;
		}
	}
}
