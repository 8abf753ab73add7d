/*
 * Changes the account password. The click handler checks that the old, new and confirmation fields
 * are not empty and that the new password and its confirmation match. It then posts the old and
 * new password with the saved access_id to changePwd. On success it clears the saved "password"
 * preference and closes.
 */
package com.lormetor.feigeshangjia.center.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.et_reg_psd1)
    public EditText et_reg_psd1;
    @ViewInject(R.id.et_reg_psd2)
    public EditText et_reg_psd2;
    @ViewInject(R.id.et_reg_psd3)
    public EditText et_reg_psd3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd_activity);
        setTitleWithBack("修改密码");
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.tv_step_ok
    })
    private void onStepClick(View v) {
        // Checks run in order and the first failure shows its toast and returns; the text is
        // trimmed, so a field holding only spaces counts as empty.
        if ("".equals(et_reg_psd1.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的旧密码");
            return;
        }
        if ("".equals(et_reg_psd2.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的新密码");
            return;
        }
        if ("".equals(et_reg_psd3.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的确认新密码");
            return;
        }
        // Compares trimmed text, so "abc " and "abc" count as the same.
        if (!et_reg_psd3.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
            WinToast.toast(Utils.context, "两次密码不一致");
            return;
        }
        Map map = new HashMap();
        map.put("oldPassword", et_reg_psd1.getText().toString().trim());
        map.put("newPassword", et_reg_psd2.getText().toString().trim());
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/changePwd", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The saved password is blanked so the old value is not kept after the change.
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
                WinToast.toast(Utils.context, "成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }
}
