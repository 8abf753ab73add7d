/*
 * Runs the shop login screen: it refills saved values, validates the input, asks for phone-state
 * permission where required, posts an OAuth-style password grant and stores the returned session
 * in shared preferences. A login flows from onSubmitClick through checkphonestate (and, if a
 * request was needed, onRequestPermissionsResult) into login, then successEnd, then
 * onRefreshChneelId. The activity closes only when that second request succeeds. Register and
 * forgot-password both open RegisterActivity; forgot-password also passes a type extra of 1.
 */
package com.lormetor.feigeshangjia.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.MainActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.XieyiAcitvity;
import com.lormetor.feigeshangjia.bean.LoginResultBean;
import com.lormetor.feigeshangjia.register.RegisterActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.PermissionUtil;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

	private TextView tv_register;
	@ViewInject(R.id.tv_xieyi)
	public TextView xieyi;
	// 手机号输入框
	@ViewInject(R.id.et_log_phone)
	public EditText et_log_phone;
	// 密码输入框
	@ViewInject(R.id.et_log_psd)
	public EditText et_log_psd;
	@ViewInject(R.id.cb_agree)
	public CheckBox cb_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitleWithBack("登  录");
		// 协议
		xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						XieyiAcitvity.class);
				startActivity(intent);
			}
		});
	}



	@Override
	protected void onResume() {
		super.onResume();
		String phone = SharePreferenceUtil.getSharedStringData(mcontext,
				"phone");
		String password = SharePreferenceUtil.getSharedStringData(mcontext,
				"password");
		// A saved value replaces the field's text only when it is non-empty. Because successEnd
		// stores an empty password, only the phone is refilled after a successful login.
		if (!(phone == null || "".equals(phone)))
			et_log_phone.setText(phone);
		if (!(password == null || "".equals(password)))
			et_log_psd.setText(password);
	}

	/**
	 * 点击登录
	 */
	@Event(type = View.OnClickListener.class, value = R.id.btn_login)
	private void onSubmitClick (View view) {
	    checkphonestate();
	}

	public void checkphonestate() {
		// Below Android 6.0 permissions are granted at install, so login runs at once. From 6.0
		// on, READ_PHONE_STATE must be granted at run time, and if a request is made, login waits
		// for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_PHONE_STATE},PHONESTATE);
			} else {
				login();
			}
		} else {
			login();
		}
	}
	/**
	 * Request code that links the permission request to its result callback.
	 */
	private static final int PHONESTATE = 100;
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		if (requestCode == PHONESTATE) {
			// Login continues only when the grant succeeds. A denial shows a toast and leaves the
			// user on this screen to try again.
			if (PermissionUtil.verifyPermissions(grantResults)) {
				login();
			} else {
				Toast.makeText(mcontext,"您拒绝了访问手机状态,请到设置里面开启权限",Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 执行登录请求
	 */
	public void login() {
		String phone = et_log_phone.getText().toString().trim();
		// Checks run in order (phone, password, agreement box), and the first failure stops with a
		// toast. The phone must be exactly 11 characters after trimming, so a 10-digit entry is
		// rejected.
		if ("".equals(phone) || phone.length() != 11) {
			WinToast.toast(Utils.context, "请输入正确的手机号");
			return;
		}

		final String psd = et_log_psd.getText().toString().trim();
		if ("".equals(psd)) {
			WinToast.toast(Utils.context, "请输入密码");
			return;
		}
		if (!cb_agree.isChecked()) {
			WinToast.toast(Utils.context, "请先阅读并同意《宏鸽商家服务协议》");
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("username", phone);
		map.put("password", psd);
        map.put("device_id", Utils.getDeviceId(mcontext));
		map.put("grant_type", "password");
		map.put("client_id", "YOUR_CLIENT_ID");
		map.put("client_secret", "YOUR_CLIENT_SECRET");

		// The loading state started here is ended by onLoadComplete in both the success and the
		// error callback of this request.
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/authorize", this, map);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				LoginResultBean loginResult =Tools.getInstance().getGson().fromJson(result, LoginResultBean.class);
				// The token and shop details are saved for later screens. The password is
				// overwritten with an empty string so onResume will not refill it.
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"access_token", loginResult.getResult().getAccess_token());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"password", "");

				SharePreferenceUtil.setSharedStringData(getApplicationContext(),"shopname", loginResult.getResult().getShopName());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", loginResult.getResult().getShopImage());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", loginResult.getResult().getAccess_id());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", loginResult.getResult().getPhone());
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// The channel refresh is sent after MainActivity has been started, and this
				// activity stays open until that request succeeds.
				onRefreshChneelId(loginResult.getResult().getAccess_id());
            }

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}
		});
	}
	/**
	 * Posts the access_id just returned by login together with the channel_id kept in preferences.
	 * On success it shows a toast and finishes this activity, which ends the login flow.
	 */
	public void onRefreshChneelId(String access_id) {
		Log.e("===============",SharePreferenceUtil.getSharedStringData(mcontext,"channel_id"));
		Map<String, String> params = new HashMap<>();
		params.put("access_id", access_id);
		params.put("channel_id", SharePreferenceUtil.getSharedStringData(mcontext, "channel_id"));
		BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl+"api/common/refreshChannelId", mcontext, params);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				finish();
			}
		});
	}

	/**
	 * 跳转到注册界面
	 */
	@Event(type = View.OnClickListener.class, value = R.id.tv_register)
	private void onRegisterClick (View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 跳转到找回密码界面
	 */
	@Event(type = View.OnClickListener.class, value = R.id.tv_forget_pwd)
	private void onGetpwdClick (View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Opens the same screen as registration; the type extra of 1 is the only difference.
		intent.putExtra("type", 1);
		startActivity(intent);
	}
}
