/*
 * Serves as the settings hub. It shows the bound phone masked and sends six rows to change
 * password, phone binding, feedback, about, a dial dialog and logout. The phone is read in
 * onResume, so a number saved by BangDingShouJiActivity shows once the user returns. Dialing needs
 * CALL_PHONE: on Android 6.0 and above a missing grant is requested at runtime, and the call is
 * placed in onRequestPermissionsResult under request code TO_CALL.
 */
package com.lormetor.feigeshangjia.center.Setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.MainActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.ui.WinDia;
import com.lormetor.utils.SharePreferenceUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.setting_phone)
    public TextView setting_phone;

    @ViewInject(R.id.tv_telnum)
    public TextView tv_telnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setTitleWithBack("设置");
    }

    /**
     * The label is refreshed here rather than in onCreate, so it reflects changes made in screens
     * opened from this one.
     */
    protected void onResume() {
        super.onResume();
        String phone = SharePreferenceUtil.getSharedStringData(mcontext, "phone");
        // Only 11-character values are masked: "13812345678" becomes "138" + "****" + "5678"
        // (substring(7) keeps the last four). Other lengths leave the label as it is.
        if (phone.length() == 11) {
            String prefix = phone.substring(0, 3);
            String suffix = phone.substring(7);
            phone = prefix + "****" + suffix;
            setting_phone.setText(phone);
        }
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.setting1,
            R.id.setting2,
            R.id.setting3,
            R.id.setting4,
            R.id.setting5,
            R.id.setting6
    })
    private void onSettingClick(View v) {
        switch (v.getId()) {
            case R.id.setting1:
                startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
                break;
            case R.id.setting2:
                startActivity(new Intent(SettingActivity.this, BangDingShouJiActivity.class));
                break;
            case R.id.setting3:
                startActivity(new Intent(SettingActivity.this, YiJianFanKuiActivity.class));
                break;
            case R.id.setting4:
                startActivity(new Intent(SettingActivity.this, AboutAcitvity.class));
                break;
            case R.id.setting5:
                // The left button only closes the dialog, and the right button tries to dial.
                WinDia.showCommenDialog(mcontext,
                        "13900000000", null, "取消", "拨号",
                        new WinDia.OnCommonDiaClick() {

                            @Override
                            public void onRightClick() {
                                // 请求系统打电话的Action
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 SDK 版本不低于6.0
                                    if (mcontext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // No call is made here; if the user grants the permission,
                                        // onRequestPermissionsResult places it.
                                        requestPermissions(new String[] {
                                                Manifest.permission.CALL_PHONE
                                        },
                                                TO_CALL);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000000"));
                                        startActivity(intent);
                                    }
                                } else {
                                    // Below API 23 the permission is granted at install time, so
                                    // the call starts directly.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000000"));
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onleftClick() {

                            }
                        }, false);
                break;
            case R.id.setting6:
                WinDia.showCommenDialog(mcontext, "确定退出吗？", null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // Logout blanks five preferences; "phone" is not among them and keeps its
                        // value.
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_token", "");
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopname", "");
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", "");
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", "");
                        Intent intent = new Intent(mcontext, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // task, so this screen and the ones under it back to MainActivity are
                        // closed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, false);
                break;
        }

    }

    /**
     * Request code that links requestPermissions in the dial dialog to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int TO_CALL = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TO_CALL:
                // grantResults can be empty when the permission request is interrupted, so the
                // length is checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 当有权限的时候执行该方法，可执行拨号操作
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000000"));
                        startActivity(intent);
                    } catch (Exception e) {
                        // A failure to start the call is printed instead of ending the activity.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mcontext, "您拒绝程序访问您打电话功能,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
