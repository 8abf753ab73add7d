/*
 * Shows the agreement layout under a titled bar whose back arrow closes it.
 */
package com.lormetor.feigeshangjia;

import android.os.Bundle;

import com.lormetor.base.BaseActivity;

/**
 * The service agreement, opened from the login screen.
 */
public class XieyiAcitvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so injection and the title bar lookups happen
        // before Utils.context and access_id are set.
        setContentView(R.layout.xieyi_activity);
        super.onCreate(savedInstanceState);
        setTitleWithBack(getString(R.string.xieyi_title));
    }
}
