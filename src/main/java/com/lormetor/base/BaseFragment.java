/*
 * Subclasses get their view from xUtils in onCreateView, which also injects their fields. onCreate
 * stores the host activity in two fields. onLoading and onLoadComplete forward to that host, which
 * must be a BaseFragmentActivity.
 */
package com.lormetor.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormetor.feigeshangjia.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Base fragment: inflates and injects its @ContentView layout; mcontext and myActivity are its
 * activity, whose loading dialog it shows while a request runs.
 */
public class BaseFragment extends Fragment {

    public Activity mcontext;
    public Activity myActivity;
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.camera_no_pictures)
            .setFailureDrawableId(R.drawable.camera_no_pictures)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read once, in onCreate, so both fields keep that activity afterwards and
        // are null before it runs.
        mcontext = getActivity();
        myActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * The cast fails with ClassCastException if the host is any other activity, and mcontext is
     * null if this is called before onCreate.
     */
    public void onLoading() {
        ((BaseFragmentActivity) mcontext).onLoading();
    }

    public void onLoadComplete() {
        ((BaseFragmentActivity) mcontext).onLoadComplete();
    }
}
