/*
 * Posts the text typed in et_pjia as a reply. It is opened with a "commentUid" extra and,
 * optionally, "replyType" and "ordersn" extras. When replyType is "2", the text goes as "content"
 * with the orderSn to the order-remind reply endpoint. Otherwise it goes as "reply" with the
 * commentUid to the comment reply endpoint. On success it shows a toast and finishes, which brings
 * the review list's onResume reload.
 */
package com.lormetor.feigeshangjia.order;

import android.os.Bundle;
import android.view.View;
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

public class PingJiaReplyActivity extends BaseActivity {

	@ViewInject(R.id.et_pjia)
	public EditText et_pjia;
	/**
	 * Empty by default, so the equals("2") check in onSubmitClick works when the extra is absent
	 * and picks the comment branch.
	 */
	private String replyType = "";
	private String ordersn = "";

	private String commentUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_activity);

		setTitleWithBack("回复");
		commentUid = getIntent().getStringExtra("commentUid");

		if (getIntent().hasExtra("replyType")) {
			replyType = getIntent().getStringExtra("replyType");
			ordersn = getIntent().getStringExtra("ordersn");
		}
	}

	@Event(value = R.id.bt_submit, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		// The check is done on the trimmed text, the same form that is sent.
		if (!Utils.isStrCanUse(et_pjia.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入内容");
			return;
		}

		RequestParams params;

		// Only the exact value "2" selects the order-remind branch.
		if (replyType.equals("2")) {
			params = new RequestParams(Utils.BaseUrl
					+ "api/shop/order/replyOrderRemind");
			params.addBodyParameter(
					"access_id",
					SharePreferenceUtil.getSharedStringData(mcontext,
							"access_id"));
			params.addBodyParameter("content", et_pjia.getText().toString()
					.trim());
			params.addBodyParameter("orderSn", ordersn);
		} else {
			params = new RequestParams(Utils.BaseUrl
					+ "api/shop/comment/replyComment");
			params.addBodyParameter(
					"access_id",
					SharePreferenceUtil.getSharedStringData(mcontext,
							"access_id"));
			params.addBodyParameter("reply", et_pjia.getText().toString()
					.trim());
			params.addBodyParameter("commentUid", commentUid);
		}

		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				// Closing here hands control back to the screen that opened this one.
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});

	}

}
