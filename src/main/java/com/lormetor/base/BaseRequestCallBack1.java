/*
 * A quieter variant of the response handler: successEnd runs only when the parsed BaseBean reports
 * success, and parse failures, server errors, HTTP errors and cancellations show no toast and
 * change no screen state.
 */
package com.lormetor.base;

import com.lormetor.utils.Tools;

import org.xutils.common.Callback;

public abstract class BaseRequestCallBack1 implements
		Callback.CommonCallback<String> {
	@Override
	public void onSuccess(String result) {

		try {

			BaseBean bean = Tools.getInstance().getGson()
					.fromJson(result, BaseBean.class);

			if (bean.isSuccess()) {
				successEnd(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(Throwable error, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(Callback.CancelledException cancelledException) {
	}

	@Override
	public void onFinished() {
	}

	public abstract void successEnd(String result);
	public void chongzhi(){}
}
