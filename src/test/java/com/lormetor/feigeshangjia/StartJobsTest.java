/*
 * Robolectric tests walk the app's first screens: the start screen, the three-page guide, the
 * login screen and its agreement link. Each test starts an activity, drives its views, advances
 * the main looper so that posted work runs, and then checks the next activity started, the toast
 * shown and the strings stored through SharePreferenceUtil. Several checks expect stored data to
 * start unset: "isInstall" and "access_id" are asserted empty before any step sets them.
 */
package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormetor.feigeshangjia.login.InstallGalleryActivity;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.feigeshangjia.login.StartUpActivity;
import com.lormetor.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartJobsTest extends AppTestBase {

    /** The first run opens the guide; after it, the splash leads a new user to log in and a signed-in one to the main screen. */
    @Test
    public void startOpensGuideThenSplashLeadsToLogin() throws Exception {
        // No looper time is advanced before follow here, unlike the later runs, so the guide must
        // be opened without the two-second wait.
        StartUpActivity start = start(StartUpActivity.class);
        Activity guide = follow(start);
        assertTrue(guide instanceof InstallGalleryActivity);
        assertTrue(start.isFinishing());

        // Storing "1" marks the guide as seen; from here the start screen waits before moving on,
        // which is why each later run advances the main looper by 2000 ms.
        SharePreferenceUtil.setSharedStringData(context, "isInstall", "1");
        StartUpActivity again = start(StartUpActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(follow(again) instanceof LoginActivity);

        // With a session stored, the same two-second run now leads to MainActivity instead of
        // LoginActivity.
        signIn();
        StartUpActivity signedIn = start(StartUpActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(follow(signedIn) instanceof MainActivity);

        // back pressed on the splash, within its two seconds: nothing opens after it
        ActivityController<StartUpActivity> left = Robolectric.buildActivity(StartUpActivity.class).create().start().resume();
        // The activity is destroyed before its 2000 ms pass, and the looper is then advanced past
        // them; its pending move must be dropped, so no next activity is recorded.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** Tapping through the three guide pages marks the app installed and goes back to the start screen. */
    @Test
    public void guideEndsOnStartScreen() throws Exception {
        InstallGalleryActivity guide = start(InstallGalleryActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager_image);
        // Pages are matched by background drawable rather than by child index, since the pager's
        // children need not be in page order.
        int[] pages = {R.drawable.start_up1, R.drawable.start_up2, R.drawable.start_up3};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            // "isInstall" stays empty until the third tap; each earlier tap only moves the pager
            // on by one, which the next round's getCurrentItem check proves.
            assertEquals("", SharePreferenceUtil.getSharedStringData(context, "isInstall"));
            assertTrue(page(pager, pages[i]).performClick());
            // idle runs what the click posted, so the page change, or the final start, has
            // happened before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", SharePreferenceUtil.getSharedStringData(context, "isInstall"));
        assertTrue(guide.isFinishing());
        assertTrue(follow(guide) instanceof StartUpActivity);
    }

    /** The demo shop logs in after the phone-state prompt: session stored, channel id sent, main screen. */
    @Test
    public void logInStoresSessionAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_log_phone, DEMO_PHONE);
        type(login, R.id.et_log_psd, DEMO_PASSWORD);
        login.findViewById(R.id.cb_agree).performClick();
        click(login, R.id.btn_login);
        // Tapping login asks for READ_PHONE_STATE first. The test grants it and delivers the
        // result by hand with request code 100 so that the login goes on.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        shadowOf((Application) context).grantPermissions(asked);
        login.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        // The login answer arrives later, so the test waits for the activity to finish before it
        // reads the toast and the stored values.
        waitFor(login::isFinishing);
        assertEquals("成功", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DEMO_ACCESS_ID, pref("access_id"));
        assertEquals(DEMO_PHONE, pref("phone"));
        assertEquals("the password is not kept", "", pref("password"));
        assertEquals("老街小厨", pref("shopname"));
        // The token's value is not fixed; only its presence is checked.
        assertFalse(pref("access_token").isEmpty());
    }

    /** Rules: a short phone, an empty password and an unticked box are refused before sending; a wrong password shows the server's msg. */
    @Test
    public void logInRefusals() {
        // Granting the permission up front lets each tap go straight to the checks, with no
        // prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = start(LoginActivity.class);
        // The box starts unticked; ticking it here means the phone and password rules are the
        // first ones hit.
        login.findViewById(R.id.cb_agree).performClick();
        // Ten digits, one short of DEMO_PHONE's form, so this is refused as a wrong phone number.
        logIn(login, "1380013800", DEMO_PASSWORD);
        assertEquals("请输入正确的手机号", toast());
        logIn(login, DEMO_PHONE, "");
        assertEquals("请输入密码", toast());
        // A second click unticks the box, so valid input is now refused only for the agreement.
        login.findViewById(R.id.cb_agree).performClick();
        logIn(login, DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(toast().startsWith("请先阅读并同意"));
        // This check treats a shown dialog as the sign that a request was sent.
        assertNull("a request was sent", ShadowDialog.getLatestDialog());

        login.findViewById(R.id.cb_agree).performClick();
        // With the box ticked again and a valid form, this wrong password reaches the server, and
        // its msg arrives later as a toast.
        logIn(login, DEMO_PHONE, "654321");
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("access_id"));
    }

    /** The agreement link opens the service agreement. */
    @Test
    public void agreementLinkShowsAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_xieyi);
        Activity xieyi = follow(login);
        assertTrue(xieyi instanceof XieyiAcitvity);
        View root = xieyi.getWindow().getDecorView();
        assertEquals("商家服务协议", text(root, R.id.tv_common_title));
        assertTrue(text(root, R.id.tv_xieyi_content).contains("营业执照"));
    }


    /**
     * Leaves the agreement box as it is; callers tick or untick it themselves.
     */
    private void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, password);
        click(login, R.id.btn_login);
    }

    /** The guide page showing the given picture. */
    private static View page(ViewPager pager, int drawable) {
        // Only pages the pager has already built are its children; if none shows the drawable, the
        // test fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // getCreatedFromResId is Robolectric's record of the resource that the background
            // drawable was loaded from.
            if (shadowOf(child.getBackground()).getCreatedFromResId() == drawable) {
                return child;
            }
        }
        throw new AssertionError("page not shown");
    }
}
