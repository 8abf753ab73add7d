/*
 * Edits the shop's description text. The field is prefilled from the "jianjie" extra. On submit,
 * non-empty text is posted to the shop-info endpoint with infoType "shopDesc" and the stored
 * access_id, and the screen closes only after the server reports success.
 */
package com.lormetor.feigeshangjia.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

public class JianJieActivity extends BaseActivity {


	@ViewInject(R.id.et_1)
	public EditText et_1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianjie_activity);
		setTitleWithBack("门店管理");

         String shopDesc= getIntent().getStringExtra("jianjie");
		// A null extra or the literal text "null" leaves the field empty instead of showing that
		// word.
		if (shopDesc != null && !"null".equals(shopDesc)) {
			et_1.setText(shopDesc);
		}

	}

	@Event(value = {R.id.button}, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_1.getWindowToken(), 0);

		String jianjie = et_1.getText().toString().trim();
		// Input is trimmed first, so whitespace alone counts as empty and sends nothing.
		if (jianjie.equals("")) {
			WinToast.toast(Utils.context, "请输入简介");
			return;
		}

		RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/updateShopInfo");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.addBodyParameter("infoType", "shopDesc");
		params.addBodyParameter("shopDesc", jianjie);


		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String info) {
				WinToast.toast(Utils.context, "更新成功");
				// Nothing is returned to the caller, and on failure the screen stays open with the
				// edited text.
				finish();
			}
		});
	}


}
