package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormetor.feigeshangjia.center.BalanceDetailActivity;
import com.lormetor.feigeshangjia.center.TixianActivity;
import com.lormetor.feigeshangjia.center.Setting.BangDingShouJiActivity;
import com.lormetor.feigeshangjia.center.Setting.ChangePwdActivity;
import com.lormetor.feigeshangjia.center.Setting.SettingActivity;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.feigeshangjia.order.OrderDetailActivity;
import com.lormetor.utils.SharePreferenceUtil;

import org.junit.Test;

import java.time.LocalDate;

/** Balance and withdrawals, settings. */
public class AccountJobsTest extends JobStepsBase {

    private static final LocalDate FRESH_MONDAY = LocalDate.of(2025, 6, 9);
    private static final String NEW_PHONE = "13900139000";

    /** The balance shows the stand-in's amounts; a Monday's application then waits in the amounts and the records, and a second one that day is refused. */
    @Test
    public void withdrawalOnMondayWaitsForReview() throws Exception {
        server.setToday(FRESH_MONDAY);
        MainActivity main = shopTab();
        Activity money = open(main, R.id.tv_money);
        assertAmounts(money, "729.00", "547.50", "30.00", "151.50");
        Activity apply = open(money, R.id.tv_tx);
        waitFor(() -> "547.50".equals(shown(apply, R.id.tv_balance)));
        assertEquals("申请提现", shown(apply, R.id.btn));
        type(apply, R.id.et_amount, "100");
        click(apply, R.id.btn);
        waitFor(apply::isFinishing);
        assertEquals("申请成功", toast());

        assertAmounts(open(main, R.id.tv_money), "729.00", "447.50", "130.00", "151.50");
        Activity again = open(money, R.id.tv_tx);
        waitFor(() -> "今日已提现".equals(shown(again, R.id.btn)));
        assertFalse(again.findViewById(R.id.btn).isEnabled());
        Activity records = open(again, R.id.tv_detail);
        waitFor(() -> list(records).getCount() == 4);
        View newest = row(records, 0);
        assertEquals("待审核", text(newest, R.id.tv_des));
        assertEquals("-￥100.00", text(newest, R.id.tv_price));
        assertTrue(text(newest, R.id.tv_data).startsWith("2025-06-09"));
    }

    /** Rules: the button refuses an application on another day than Monday; an empty amount is refused before sending, one above the withdrawable by the stand-in. */
    @Test
    public void withdrawalRefusals() {
        signIn();
        server.setToday(LocalDate.of(2025, 6, 10));
        TixianActivity tuesday = start(TixianActivity.class);
        waitFor(() -> "每周一可提现".equals(shown(tuesday, R.id.btn)));
        assertFalse(tuesday.findViewById(R.id.btn).isEnabled());

        server.setToday(FRESH_MONDAY);
        TixianActivity apply = start(TixianActivity.class);
        waitFor(() -> "547.50".equals(shown(apply, R.id.tv_balance)));
        click(apply, R.id.btn);
        assertEquals("请输入提现金额", toast());
        type(apply, R.id.et_amount, "600");
        click(apply, R.id.btn);
        waitForToast("提现金额不能大于可提现金额");
        assertFalse(apply.isFinishing());
    }

    /** Rules: a delivered order's income leads the signed entries (income red, payouts black); pulling up adds the next page (after a failed pull, the same one), pulling down reloads the first. */
    @Test
    public void balanceEntriesSignedAndPaged() {
        signIn();
        server.setToday(FRESH_MONDAY);
        OrderDetailActivity order = start(OrderDetailActivity.class,
                new Intent(context, OrderDetailActivity.class).putExtra("orderSn", "202506030015"));
        waitFor(() -> "确认送达".equals(shown(order, R.id.tv_bottom1)));
        String income = "+" + shown(order, R.id.tv_allmoney).substring(1);
        click(order, R.id.tv_bottom1);
        waitForToast("成功");

        BalanceDetailActivity detail = start(BalanceDetailActivity.class);
        waitFor(() -> list(detail).getCount() == 10);
        assertEntry(row(detail, 0), "订单收入", income, R.color.red);
        assertEntry(row(detail, 9), "提现", "-100.00", R.color.black);
        pullUpFails(detail);
        pull(detail, false);
        waitFor(() -> list(detail).getCount() == 11);
        assertEntry(row(detail, 10), "订单收入", "+420.00", R.color.red);
        pull(detail, true);
        waitFor(() -> list(detail).getCount() == 10);
    }

    /** Settings show the masked phone; the password changes and the new one logs in; the phone is rebound with the old and then the new phone's code, and the new phone logs in. */
    @Test
    public void changePasswordAndBindPhone() throws Exception {
        Activity settings = open(shopTab(), R.id.ll_setting);
        assertEquals("138****8000", shown(settings, R.id.setting_phone));
        Activity pwd = open(settings, R.id.setting1);
        type(pwd, R.id.et_reg_psd1, DEMO_PASSWORD);
        type(pwd, R.id.et_reg_psd2, "654321");
        type(pwd, R.id.et_reg_psd3, "654321");
        click(pwd, R.id.tv_step_ok);
        waitFor(pwd::isFinishing);
        assertEquals("the password is not kept", "", pref("password"));
        assertTrue(logsIn(DEMO_PHONE, "654321"));
        assertFalse(logsIn(DEMO_PHONE, DEMO_PASSWORD));

        Activity bind = open(settings, R.id.setting2);
        assertEquals(DEMO_PHONE, shown(bind, R.id.et_reg_tel));
        sendAndTypeCode(bind, DEMO_PHONE);
        click(bind, R.id.tv_next_ok);
        waitFor(() -> "确 定".equals(shown(bind, R.id.tv_next_ok)));
        type(bind, R.id.et_reg_tel, NEW_PHONE);
        sendAndTypeCode(bind, NEW_PHONE);
        click(bind, R.id.tv_next_ok);
        waitFor(bind::isFinishing);
        assertTrue(logsIn(NEW_PHONE, "654321"));
        assertFalse(logsIn(DEMO_PHONE, "654321"));
    }

    /** Feedback shows the stand-in's answer, about opens, the service dialog places the call, and logging out sends the orders tab to login. */
    @Test
    public void feedbackAboutCallAndLogOut() throws Exception {
        Activity settings = open(shopTab(), R.id.ll_setting);
        Activity feedback = open(settings, R.id.setting3);
        type(feedback, R.id.et_yjian, "希望增加夜间营业提醒");
        type(feedback, R.id.et_lianxi, DEMO_PHONE);
        click(feedback, R.id.tv_ok);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", toast());
        assertEquals("关于我们", shown(open(settings, R.id.setting4), R.id.tv_common_title));

        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(settings, R.id.setting5);
        confirm();
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13900000000"), call.getData());

        click(settings, R.id.setting6);
        confirm();
        assertEquals("", SharePreferenceUtil.getSharedStringData(context, "access_id"));
        assertTrue(follow(follow(settings)) instanceof LoginActivity);
    }

    /** Rules: the password form refuses an empty field and a mismatch before sending, the stand-in a wrong old one; binding refuses a short phone, a wrong code, and the call asks for its permission. */
    @Test
    public void settingsRefusals() {
        signIn();
        ChangePwdActivity pwd = start(ChangePwdActivity.class);
        click(pwd, R.id.tv_step_ok);
        assertEquals("请输入您的旧密码", toast());
        type(pwd, R.id.et_reg_psd1, "000000");
        type(pwd, R.id.et_reg_psd2, "654321");
        type(pwd, R.id.et_reg_psd3, "654320");
        click(pwd, R.id.tv_step_ok);
        assertEquals("两次密码不一致", toast());
        type(pwd, R.id.et_reg_psd3, "654321");
        click(pwd, R.id.tv_step_ok);
        waitForToast("原密码错误");
        assertFalse(pwd.isFinishing());

        BangDingShouJiActivity bind = start(BangDingShouJiActivity.class);
        type(bind, R.id.et_reg_tel, "1380013800");
        click(bind, R.id.tv_reg_getcode);
        assertEquals("请输入正确的手机号", toast());
        type(bind, R.id.et_reg_tel, DEMO_PHONE);
        sendAndTypeCode(bind, DEMO_PHONE);
        type(bind, R.id.et_reg_code, "123456".equals(server.lastSmsCode(DEMO_PHONE)) ? "654321" : "123456");
        click(bind, R.id.tv_next_ok);
        waitForToast("验证码错误");
        assertEquals(DEMO_PHONE, shown(bind, R.id.et_reg_tel));

        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.setting5);
        confirm();
        assertEquals(SettingActivity.TO_CALL, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(SettingActivity.TO_CALL, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝程序访问您打电话功能,请到设置里面开启权限", toast());
    }

    private void assertAmounts(Activity money, String total, String usable, String waiting, String locked) {
        waitFor(() -> !shown(money, R.id.tv_allmoney).isEmpty());
        assertEquals(total, shown(money, R.id.tv_allmoney));
        assertEquals(usable, shown(money, R.id.tv_usemoney));
        assertEquals(waiting, shown(money, R.id.tv_doing));
        assertEquals(locked, shown(money, R.id.tv_wait_money));
    }

    private void assertEntry(View row, String type, String money, int colour) {
        assertEquals(type, text(row, R.id.tv_des));
        assertEquals(money, text(row, R.id.tv_price));
        assertEquals(context.getColor(colour), ((TextView) row.findViewById(R.id.tv_price)).getCurrentTextColor());
    }

    private void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a code to the typed phone, waits for the countdown, and types the code the stand-in sent. */
    private void sendAndTypeCode(Activity bind, String phone) {
        click(bind, R.id.tv_reg_getcode);
        waitFor(() -> shown(bind, R.id.tv_reg_getcode).endsWith("秒"));
        type(bind, R.id.et_reg_code, server.lastSmsCode(phone));
    }

    /** Checks a login at the stand-in, as the login screen sends it. */
    private boolean logsIn(String phone, String password) {
        return post("api/shop/authorize", "username", phone, "password", password).contains("\"success\":true");
    }
}
