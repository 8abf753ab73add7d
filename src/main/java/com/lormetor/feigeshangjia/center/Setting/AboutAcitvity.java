/*
 * Shows a static about screen: it inflates the about layout and uses the base activity to set a
 * titled header with a back control.
 */
package com.lormetor.feigeshangjia.center.Setting;

import android.os.Bundle;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.R;

public class AboutAcitvity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitleWithBack("关于我们");
    }
}
