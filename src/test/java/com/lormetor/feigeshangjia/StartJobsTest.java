package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lormetor.feigeshangjia.login.InstallGalleryActivity;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.feigeshangjia.login.StartUpActivity;
import com.lormetor.utils.SharePreferenceUtil;

import org.junit.Test;

import java.time.Duration;

public class StartJobsTest extends AppTestBase {

    /** J1: the first run opens the guide; after it, the splash leads to the main screen, which sends a new user to log in. */
    @Test
    public void startOpensGuideThenSplashLeadsToLogin() throws Exception {
        StartUpActivity start = start(StartUpActivity.class);
        Activity guide = follow(start);
        assertTrue(guide instanceof InstallGalleryActivity);
        assertTrue(start.isFinishing());

        SharePreferenceUtil.setSharedStringData(context, "isInstall", "1");
        StartUpActivity again = start(StartUpActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity main = follow(again);
        assertTrue(main instanceof MainActivity);
        Activity login = follow(main);
        assertTrue(login instanceof LoginActivity);
    }
}
