package com.lormetor.feigeshangjia;

import android.app.Activity;

/** Steps shared by the account and review job tests. */
public abstract class JobStepsBase extends AppTestBase {

    /** Taps the view and starts the screen it asked for. */
    protected Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return follow(from);
    }
}
