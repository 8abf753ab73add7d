package com.lormetor.feigeshangjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Steps shared by the account and review job tests. */
public abstract class JobStepsBase extends AppTestBase {

    /** Taps the view and starts the screen it asked for. */
    protected Activity open(Activity from, int id) throws Exception {
        click(from, id);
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
