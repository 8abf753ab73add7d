/*
 * Splash screen that fades its root layout from 0.3 to full opacity over two seconds and then
 * routes the user. When isInstall is not "1" it opens InstallGalleryActivity at once. Otherwise it
 * waits two seconds and opens LoginActivity or MainActivity, depending on the saved session.
 */
package com.lormetor.feigeshangjia.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.MainActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.utils.SharePreferenceUtil;

public class StartUpActivity extends BaseActivity {
	private LinearLayout layout; // 根视图
	private String isInstall;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		setContentView(R.layout.start_up);
//		是否安装过app的自定义状态
		isInstall = SharePreferenceUtil.getSharedStringData(StartUpActivity.this, "isInstall");
		layout = (LinearLayout) findViewById(R.id.ll_splash);
		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(2000);
		layout.startAnimation(fadeIn);
		// Any value other than "1", including an unset one, sends the user to the guide, which
		// writes "1" before coming back here.
		if ("1".equals(isInstall)) {
			noUpdate();
		} else {
			baseStartActivity(new Intent(this, InstallGalleryActivity.class));
			finish();
		}
	}

	/**
	 * 没有版本更新，跳转到登陆界面或者主界面
	 */
	public void noUpdate() {
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				String phone = SharePreferenceUtil.getSharedStringData(mcontext, "phone");

				// access_id is the session BaseActivity read when this screen opened.
				if ("".equals(access_id) || "".equals(phone)) {
					// Reached when the inherited access_id or the saved phone is an empty string:
					// there is no usable session, so the login screen opens and the splash closes.
					login(phone,access_id);
				} else {
					intent.setClass(StartUpActivity.this, LoginActivity.class);
					intent.setClass(StartUpActivity.this, MainActivity.class);
					// With a phone and an access_id present, the user goes to MainActivity with
					// CLEAR_TOP set.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops the delayed routing from opening another screen after
		// this one has been destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void login(String phone, String accessId) {
		baseStartActivity(new Intent(StartUpActivity.this,LoginActivity.class));
		finish();
	}

}
