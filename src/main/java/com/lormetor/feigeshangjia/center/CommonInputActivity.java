/*
 * Offers one screen for editing seven shop settings, chosen by the integer "type" extra (default
 * 1): business hours, minimum order price, delivery distance, contact phone, delivery fee, and
 * adding or renaming a category. onCreate sets the title, hints and input type for that type, and
 * every type except 1 hides the second field and its divider rows. On submit the same type picks
 * the validation. Types 1 to 3 and 5 to 7 hand the text back to the caller through setResult and
 * finish, while type 4 instead posts the phone number to the shop-info endpoint and finishes only
 * after the server succeeds.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonInputActivity extends BaseActivity {


	@ViewInject(R.id.et_1)
	public EditText et_1;

	@ViewInject(R.id.et_2)
	public EditText et_2;

	@ViewInject(R.id.ltline_2)
	public LinearLayout ltline_2;

	@ViewInject(R.id.ltline_3)
	public LinearLayout ltline_3;

	/**
	 * Read once in onCreate and consulted again on each submit. A value outside 1 to 7 sets no
	 * title or hints, and submitting then only hides the keyboard.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoninput_activity);

		// Falls back to business hours (1) when the caller passes no type.
		type = getIntent().getIntExtra("type", 1);

		if (1 == type) {
			setTitleWithBack("营业时间");
			et_1.setHint("请输入营业开始时间,如8:00");
			et_2.setHint("请输入营业结束时间,如12:00");

		} else if (2 == type) {
			setTitleWithBack("起送价");
			et_1.setHint("请输入起送价");
			// TYPE_CLASS_NUMBER without the decimal flag admits only digits, so the minimum price
			// is entered as a whole number.
			et_1.setInputType(InputType.TYPE_CLASS_NUMBER);

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);
		} else if (3 == type) {
			setTitleWithBack("配送距离");
			et_1.setHint("请输入配送距离");
			// The decimal flag lets the user type a point, so a lone "." can reach submit and is
			// rejected there.
			et_1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);
		} else if (4 == type) {
			setTitleWithBack("联系电话");
			et_1.setHint("请输入联系电话");
			et_1.setInputType(InputType.TYPE_CLASS_NUMBER);

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);

			String telephone = getIntent().getStringExtra("telephone");
			// The literal text "null" is treated like a missing value, so it is never shown as a
			// phone number.
			if (telephone != null && !"null".equals(telephone)) {
				et_1.setText(telephone);
			}

		} else if (5 == type) {
			setTitleWithBack("派送费");
			et_1.setHint("请输入派送费");
			et_1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);
		} else if (6 == type) {
			setTitleWithBack("添加分类");
			et_1.setHint("请输入分类");

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);
		} else if (7 == type) {
			setTitleWithBack("修改分类");

			// Renaming starts from the current name passed by the caller and sets no hint.
			String name = getIntent().getStringExtra("name");
			et_1.setText(name);

			et_2.setVisibility(View.GONE);
			ltline_2.setVisibility(View.GONE);
			ltline_3.setVisibility(View.GONE);
		}


	}

	@Event(value = {R.id.button}, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {

		// The keyboard is hidden for every type before validation, including when validation then
		// stops with a toast.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_1.getWindowToken(), 0);

		if (1 == type) {
			String et1Str = et_1.getText().toString().trim();
			String et2Str = et_2.getText().toString().trim();
			// Both times are only checked for being non-empty, not for format, so "8:00" and
			// "12:00" are returned exactly as typed.
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入营业开始时间");
				return;
			}

			if (et2Str.equals("")) {
				WinToast.toast(Utils.context, "请输入营业结束时间");
				return;
			}

			// The caller reads business hours from the startStr and endStr keys; every other
			// returning type uses et1Str.
			Intent intent = new Intent();
			intent.putExtra("startStr", et1Str);
			intent.putExtra("endStr", et2Str);
			setResult(RESULT_OK, intent);
			finish();

		} else if (2 == type) {
			String et1Str = et_1.getText().toString().trim();
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入起送价");
				return;
			}

			// The minimum is 10, so "9" is refused and "10" is accepted.
			if (Double.parseDouble(et1Str) < 10) {
				WinToast.toast(Utils.context, "起送价最低10元");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("et1Str", et1Str);
			setResult(RESULT_OK, intent);
			finish();
		} else if (3 == type) {
			String et1Str = et_1.getText().toString().trim();
			// The lone "." is caught here because parseDouble would throw on it. Then "0" or "0.0"
			// is refused by the check below, so only distances above zero pass.
			if (et1Str.equals("") || et1Str.equals(".")) {
				WinToast.toast(Utils.context, "请输入配送距离");
				return;
			}

			if (Double.parseDouble(et1Str) <= 0) {
				WinToast.toast(Utils.context, "请先设置配送距离");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("et1Str", et1Str);
			setResult(RESULT_OK, intent);
			finish();
		} else if (4 == type) {
			String et1Str = et_1.getText().toString().trim();
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入联系电话");
				return;
			}

			// Only the phone type saves on the server; it posts infoType "telephone" and never
			// calls setResult.
			RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/updateShopInfo");
			params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			params.addBodyParameter("infoType", "telephone");
			params.addBodyParameter("telephone", et1Str);

			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				@Override
				public void successEnd(String info) {
					WinToast.toast(Utils.context, "成功");
                    // The screen closes only after success; if the request fails it stays open
                    // with the text intact.
                    finish();
				}
			});

		} else if (5 == type) {
			String et1Str = et_1.getText().toString().trim();
			// The fee is only checked for being non-empty, so 0 is accepted.
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入派送费");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("et1Str", et1Str);
			setResult(RESULT_OK, intent);
			finish();
		} else if (6 == type) {
			String et1Str = et_1.getText().toString().trim();
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入分类");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("et1Str", et1Str);
			setResult(RESULT_OK, intent);
			finish();
		} else if (7 == type) {
			String et1Str = et_1.getText().toString().trim();
			if (et1Str.equals("")) {
				WinToast.toast(Utils.context, "请输入分类");
				return;
			}

			// Renaming uses the same check and key as adding, so the caller tells them apart by
			// how it launched this screen.
			Intent intent = new Intent();
			intent.putExtra("et1Str", et1Str);
			setResult(RESULT_OK, intent);
			finish();
		}


	}


}
