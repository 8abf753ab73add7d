/*
 * Runs a two-step phone binding flow. On creation a WebView loads a server page so its cookies can
 * be captured into NetConstant.JSESSIONID. In step 1 the user requests an SMS code for the number
 * prefilled from the saved "phone" preference, then confirms it through checkCode; success clears
 * the fields and moves step_now to 2. In step 2 the same two actions verify a new number, and
 * success then calls bindPhone, which saves that number and closes the screen. After each code is
 * sent, a TimeCount countdown locks the code button for 60 seconds.
 */
package com.lormetor.feigeshangjia.center.Setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.BaseRequestParams1;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.PhoneGetCodeBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.DesUtils;
import com.lormetor.utils.NetConstant;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BangDingShouJiActivity extends BaseActivity {

    @ViewInject(R.id.et_reg_tel)
    public EditText et_reg_tel;
    @ViewInject(R.id.tv_reg_getcode)
    public TextView tv_reg_getcode;
    @ViewInject(R.id.et_reg_code)
    public EditText et_reg_code;
    @ViewInject(R.id.tv_next_ok)
    public TextView tv_next_ok;

    @ViewInject(R.id.webview)
    public WebView webView;

    /**
     * Countdown started after each successful code send; it is kept so that the step switch and
     * onDestroy can cancel it.
     */
    private TimeCount time;

    /**
     * Read by TimeCount.onFinish to choose the button label; it is true only when step 1 ends the
     * countdown early, and onFinish resets it to false.
     */
    private boolean isTimerShowNew = false;

    /**
     * Page loaded into the WebView at creation so that its cookies can be read in onPageFinished.
     */
    private String url = Utils.BaseUrl + "kaptcha.jsp";

    /**
     * 1 while the existing number is being verified, 2 while the new one is; this decides the
     * request type and what a successful checkCode does.
     */
    private int step_now = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdingshouji_activity);
        setTitleWithBack("绑定手机");
        et_reg_tel.setText(SharePreferenceUtil.getSharedStringData(mcontext, "phone"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器

                view.loadUrl(url);

                // 若使用webView来显示相关网页， 而不使用系统自带的浏览器，此处一定要记得返回true
                // 若为false，则该WebView不会调用到WebViewClient已提供的一系列方法
                return true;// WebViewClient 帮助WebView处理各种通知、请求事件。
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the full cookie string for the finished URL, not one named cookie, and
                // overwrites the static NetConstant.JSESSIONID each time a page finishes loading,
                // including pages reached through shouldOverrideUrlLoading.
                String cookieStr = CookieManager.getInstance().getCookie(url);
                Log.e("demo_user", "Cookies received");
                NetConstant.JSESSIONID = cookieStr;
            }
        });
        // 获取cookies
        webView.loadUrl(url);
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.tv_reg_getcode
    })
    private void ongetCodeClick(View v) {
        // Both branches call getVerificationCode; step 1 sends type "forget" with
        // BaseRequestParams1, and step 2 sends type "register" with BaseRequestParams.
        if (step_now == 1) {
            // Stored in the field because checkCode and bindPhone later send this value, not
            // whatever the box holds when confirm is tapped.
            tel = et_reg_tel.getText().toString().trim();
            // Only the length is checked: "1380013800" (10 characters) gets the toast and no
            // request is sent.
            if (!"".equals(tel) && tel.length() == 11) {
                Map map = new HashMap();
                map.put("type", "forget");
                // Here the number is DES-encrypted and Base64-encoded, while checkCode and
                // bindPhone send tel as typed.
                map.put("phone", DesUtils.encryptDESwithBase64(tel));
                onLoading();
                BaseRequestParams1 params = new BaseRequestParams1(Utils.BaseUrl + "api/shop/getVerificationCode",
                        this, map);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                        WinToast.toast(Utils.context, "发送成功");
                        // A 60000 ms timer ticking every 1000 ms; for example, a tick with 59000
                        // ms left shows "59秒".
                        time = new TimeCount(60000, 1000);
                        time.start();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The loading indicator is dismissed before the base error handling runs,
                        // so it does not stay up after a failure.
                        onLoadComplete();
                        super.onError(ex, isOnCallback);
                    }
                });
            } else {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else if (step_now == 2) {
            tel = et_reg_tel.getText().toString().trim();
            if (!"".equals(tel) && tel.length() == 11) {
                Map map = new HashMap();
                map.put("type", "register");
                map.put("phone", DesUtils.encryptDESwithBase64(tel));
                onLoading();
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/getVerificationCode",
                        this, map);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                        WinToast.toast(Utils.context, "发送成功");
                        time = new TimeCount(60000, 1000);
                        time.start();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onLoadComplete();
                        super.onError(ex, isOnCallback);
                    }
                });
            } else {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String tel;

    @Event(type = View.OnClickListener.class, value = {
            R.id.tv_next_ok
    })
    private void onRegStepClick(View v) {
        // tel holds the number from the last code request in this screen; if no code was requested
        // yet, it is still null.
        Map map = new HashMap();
        map.put("code", et_reg_code.getText().toString().trim());
        map.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/checkCode", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // step_now is read when the response arrives, not when the button was tapped.
                if (step_now == 1) {
                    if (time != null) {
                        // CountDownTimer.cancel does not invoke onFinish, so onFinish is called by
                        // hand to re-enable the button; setting the flag first makes it read
                        // "获取验证码".
                        isTimerShowNew = true;
                        time.cancel();
                        time.onFinish();
                    }
                    tv_next_ok.setText("确 定");
                    // The fields are cleared so the new number can be typed; tel keeps the old
                    // number until the next code request.
                    et_reg_tel.setText("");
                    et_reg_code.setText("");
                    step_now = 2;
                } else {
                    // In step 2 a verified code leads straight to binding tel to the account.
                    changePhoneClick();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Sends the saved access_id with tel; on success tel replaces the "phone" preference, which
     * SettingActivity.onResume reads to show the masked number.
     */
    private void changePhoneClick() {
        Map map = new HashMap();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/bindPhone", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating tv_reg_getcode after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // "获取验证码" after an early stop at the step switch, "重新验证" after the full 60 seconds run
            // out.
            if (isTimerShowNew) {
                tv_reg_getcode.setText("获取验证码");
            } else {
                tv_reg_getcode.setText("重新验证");
            }
            isTimerShowNew = false;
            tv_reg_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick, and only onFinish makes it clickable.
            tv_reg_getcode.setClickable(false);
            tv_reg_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
