/*
 * Lets the user request a withdrawal. In onCreate it loads the same canWithdraw data as the
 * balance screen, shows the withdrawable amount and rule text, and sets the button from two flags.
 * A tap on the button calls apply, which posts the typed amount to the withdraw endpoint and
 * closes the screen on success. The detail link opens the withdrawal record list.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.CanWithdrawBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TixianActivity extends BaseActivity {
	@ViewInject(R.id.et_amount)
	public EditText et_amount;
	
	@ViewInject(R.id.iv_common_back)
	public ImageView iv_common_back;
	@ViewInject(R.id.tv_balance)
	public TextView tv_balance;
	@ViewInject(R.id.tv_detail)
	public TextView tv_detail;
	@ViewInject(R.id.btn)
	public Button btn;
	@ViewInject(R.id.tv_rule)
	public TextView tv_rule;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		setTitleWithBack("提现");

		
		loadData();
	}

	
	private void loadData() {
		Map<String, String> param = new HashMap<>();
		param.put("access_id", access_id);
		param.put("type", "2");
		onLoading();
		BaseRequestParams request = new BaseRequestParams(
				Utils.BaseUrl + "api/member/checkIn/canWithdraw", this, param);
		XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {

			@Override
			public void successEnd(String resultStr) {
				onLoadComplete();
				CanWithdrawBean bean = Tools.getInstance().getGson()
						.fromJson(resultStr, CanWithdrawBean.class);
				// Three cases: getIsMonday "1" with getIsTodayTiXian "1" disables the button as
				// "今日已提现"; getIsMonday "1" otherwise leaves it enabled as "申请提现"; any other
				// getIsMonday, including null, disables it as "每周一可提现".
				if("1".equals(bean.getResult().getIsMonday())){
					if("1".equals(bean.getResult().getIsTodayTiXian())){
						btn.setText("今日已提现");
						btn.setEnabled(false);
						btn.setBackgroundColor(getResources().getColor(R.color.text_gray1));	
					}else{
						btn.setText("申请提现");
					}
				}else{
					btn.setEnabled(false);
					btn.setBackgroundColor(getResources().getColor(R.color.text_gray1));	
					btn.setText("每周一可提现");
				}
				// Both values are shown as the server sends them.
				tv_balance.setText(bean.getResult().getKeTiXian());
				tv_rule.setText(bean.getResult().getTiXianShuoMing());
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}
		});
	}
	
	@Event(value = {R.id.btn,R.id.tv_detail}, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		if(view.getId()==R.id.btn){
			apply();
		}else if(view.getId()==R.id.tv_detail){
			startActivity(new Intent(this,TixianDetailActivity.class));
		}else if(view.getId()==R.id.tv_common_title){
			finish();
		}
	}
	
	private void apply(){
		// Only emptiness is checked here, and the field's hint text doubles as the toast message.
		// The amount is sent exactly as typed, with no range check on this side.
		if(TextUtils.isEmpty(et_amount.getText().toString())){
			WinToast.toast(this, et_amount.getHint().toString());
			return;
		}
		Map<String, String> param = new HashMap<>();
		param.put("access_id", access_id);
		param.put("money", et_amount.getText().toString());
		onLoading();
		BaseRequestParams request = new BaseRequestParams(
				Utils.BaseUrl + "api/member/checkIn/withdraw", this, param);
		XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {

			@Override
			public void successEnd(String resultStr) {
				WinToast.toast(TixianActivity.this, "申请成功");
				// finish returns to the screen that opened this one. MyMoneyActivity does not
				// refresh its figures then, since its loadData runs only in onCreate.
				finish();
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}
		});
	}
	
}
