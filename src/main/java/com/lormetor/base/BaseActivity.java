package com.lormetor.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.feigeshangjia.R;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Base screen: injects the xUtils fields when the layout is set, fills the shared title bar, shows
 * one progress dialog while a request runs and keeps Utils.context on the screen in front.
 */
public class BaseActivity extends Activity {

    public Activity mcontext = this;
    public String access_id;
    /** Set from R.id.listView when the layout has one; BaseRequestCallBack ends its refresh. */
    public PullToRefreshListView listView;
    /** The title bar's right-hand action. */
    public TextView login;
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.camera_no_pictures)
            .setFailureDrawableId(R.drawable.camera_no_pictures)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    public ImageOptions imageOptionsinside = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.camera_no_pictures)
            .setFailureDrawableId(R.drawable.camera_no_pictures)
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.context = this;
        access_id = SharePreferenceUtil.getSharedStringData(this, "access_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this);
        View list = findViewById(R.id.listView);
        if (list instanceof PullToRefreshListView) {
            listView = (PullToRefreshListView) list;
        }
        login = (TextView) findViewById(R.id.login);
    }

    /** Shows the title in the shared title bar; its back arrow closes the screen. */
    public void setTitleWithBack(String title) {
        ((TextView) findViewById(R.id.tv_common_title)).setText(title);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void baseStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void onLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /** Safe to call more than once: xUtils ends each request with onFinished after its result. */
    public void onLoadComplete() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        onLoadComplete();
        super.onDestroy();
    }
}
