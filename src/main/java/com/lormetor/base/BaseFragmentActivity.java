/*
 * Points Utils.context at itself when created and whenever it returns to the front. It owns one
 * lazily made progress dialog that onLoading shows and onLoadComplete hides.
 */
package com.lormetor.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lormetor.utils.Utils;

/**
 * Base for screens that host support fragments, with the same loading dialog as BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting it again on resume makes Utils.context follow whichever screen comes back to the
        // front.
        Utils.context = this;
    }

    public void onLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        // Stops a second show while the dialog is already up, and any show on a screen that is
        // closing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void onLoadComplete() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destroy keeps a showing dialog from outliving its window.
        onLoadComplete();
        super.onDestroy();
    }
}
