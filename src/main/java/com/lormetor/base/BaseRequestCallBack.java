/*
 * Handles xUtils string responses for the screen held in the shared static Utils.context.
 * onSuccess parses the body into a BaseBean with the shared Gson and routes it to chongzhi,
 * successEnd or an error toast. Each of the four callbacks, onFinished included, ends the list's
 * pull-to-refresh and calls onLoadComplete when that context is a BaseActivity, so both can run
 * twice for one request.
 */
package com.lormetor.base;

import com.lormetor.ui.WinToast;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class BaseRequestCallBack implements
		Callback.CommonCallback<String> {
	@Override
	public void onSuccess(String result) {
		if ((Utils.context instanceof BaseActivity)
				&& Utils.context != null) {
			((BaseActivity) Utils.context).onLoadComplete();
		}

		try {

			BaseBean bean = Tools.getInstance().getGson()
					.fromJson(result, BaseBean.class);


			// Code 523 is checked before the success flag, so such a response goes only to
			// chongzhi, which does nothing unless a subclass overrides it.
			if (bean.getError_code() == 523) {
				chongzhi();
				return;
			}

			if (bean.isSuccess()) {
				successEnd(result);
			} else {

				WinToast.toast(Utils.context, bean.getMsg());
			}

		} catch (Exception e) {
			// Unparseable JSON or a null bean ends up here: successEnd is not called and no toast
			// is shown, but the finally block still runs.
			e.printStackTrace();
		} finally {
			if ((Utils.context instanceof BaseActivity)
					&& ((BaseActivity) Utils.context).listView != null)
				((BaseActivity) Utils.context).listView.onRefreshComplete();
		}

	}

	@Override
	public void onError(Throwable error, boolean isOnCallback) {

		// Only HTTP-status failures get a toast with the status code; timeouts and other errors
		// just end the loading state.
		if (error instanceof HttpException) {
			HttpException httpEx = (HttpException) error;
			//网络请求失败时提示用户
			int code = httpEx.getCode();
			String message = httpEx.getMessage();
			String result = httpEx.getResult();
			WinToast.toast(Utils.context, "网络错误：" + code);
		}

		if ((Utils.context instanceof BaseActivity)
				&& ((BaseActivity) Utils.context).listView != null)
			((BaseActivity) Utils.context).listView.onRefreshComplete();

		if ((Utils.context instanceof BaseActivity)
				&& Utils.context != null) {
			((BaseActivity) Utils.context).onLoadComplete();
		}

	}

	@Override
	public void onCancelled(Callback.CancelledException cancelledException) {

		if ((Utils.context instanceof BaseActivity)
				&& ((BaseActivity) Utils.context).listView != null)
			((BaseActivity) Utils.context).listView.onRefreshComplete();
		if ((Utils.context instanceof BaseActivity)
				&& Utils.context != null) {
			((BaseActivity) Utils.context).onLoadComplete();
		}
	}

	@Override
	public void onFinished() {
		if ((Utils.context instanceof BaseActivity)
				&& ((BaseActivity) Utils.context).listView != null)
			((BaseActivity) Utils.context).listView.onRefreshComplete();

		if ((Utils.context instanceof BaseActivity)
				&& Utils.context != null) {
			((BaseActivity) Utils.context).onLoadComplete();
		}
	}

	public abstract void successEnd(String result);
public void chongzhi(){}
}
