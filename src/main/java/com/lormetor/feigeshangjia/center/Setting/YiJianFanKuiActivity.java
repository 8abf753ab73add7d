/*
 * Sends user feedback. It requires non-empty opinion and contact fields, posts both with the saved
 * access_id to saveOpinion, shows the msg from the server's reply and closes the screen.
 */
package com.lormetor.feigeshangjia.center.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseBean;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YiJianFanKuiActivity extends BaseActivity {

    @ViewInject(R.id.et_yjian)
    public EditText et_yjian;
    @ViewInject(R.id.et_lianxi)
    public EditText et_lianxi;
    @ViewInject(R.id.tv_ok)
    public TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijianfankui_activity);
        setTitleWithBack("意见反馈");
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.tv_ok
    })
    private void onStepClick(View v) {
        // Checks run in order on trimmed text, so only the first empty field is reported, and a
        // field of spaces counts as empty.
        if ("".equals(et_yjian.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的意见");
            return;
        }
        if ("".equals(et_lianxi.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的联系方式");
            return;
        }
        Map map = new HashMap();
        map.put("content", et_yjian.getText().toString().trim());
        map.put("telephone", et_lianxi.getText().toString().trim());
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/saveOpinion", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The reply is parsed as a BaseBean and its msg is shown whatever it says; the
                // screen closes after any response that reaches successEnd.
                BaseBean bean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);
                WinToast.toast(Utils.context, bean.getMsg());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures keep the form open with its input, after the loading indicator is
                // dismissed.
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }
}
