package com.lormetor.feigeshangjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.xutils.cache.LruDiskCache;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Steps shared by the account and review job tests. */
public abstract class JobStepsBase extends AppTestBase {

    private static File imageCache;
    private long lastTap;

    /**
     * xUtils' last tap may be another test's, so a test's first tap waits too. xUtils locks each cache
     * file through a lock file named by a hash of its path; Robolectric's long data paths make that hash
     * the same for every file, so two images loading at once refuse each other: a short folder for
     * xUtils' image cache keeps them apart, as on a device.
     */
    @Before
    public void prepareXutils() throws Exception {
        lastTap = System.currentTimeMillis();
        Field folder = LruDiskCache.class.getDeclaredField("cacheDir");
        folder.setAccessible(true);
        if (imageCache == null) {
            imageCache = Files.createTempDirectory("xi").toFile();
        }
        folder.set(LruDiskCache.getDiskCache("xUtils_img"), imageCache);
    }

    /** Taps a view; xUtils drops an @Event tap that comes within 300 ms of the one before, in any screen. */
    protected void tap(Activity activity, int id) {
        try {
            Thread.sleep(Math.max(0, lastTap + 310 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(activity, id);
        lastTap = System.currentTimeMillis();
    }

    /** Taps the view and starts the screen it asked for. */
    protected Activity open(Activity from, int id) throws Exception {
        tap(from, id);
        return follow(from);
    }

    protected String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected ListView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row the list's adapter draws at that position. */
    protected View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }
}
