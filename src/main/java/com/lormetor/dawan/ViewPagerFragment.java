/*
 * Shows one image file in a zoomable subsampling view. The path arrives through setImagepath, or
 * from saved state. xUtils loads it asynchronously. On success the file is decoded with
 * BitmapDecoder and rotated by the degree Utils.readPictureDegree returns. On cancel or error a
 * placeholder drawable is shown instead. Tapping the image finishes the host activity.
 */
package com.lormetor.dawan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormetor.base.BaseFragment;
import com.lormetor.feigeshangjia.R;
import com.lormetor.utils.Utils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

import rapid.decoder.BitmapDecoder;

public class ViewPagerFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Key under which the image path survives a saved-state round trip.
	 */
	private static final String BUNDLE_ASSET = "asset";

	/**
	 * Stays null until set or restored; while null, onCreateView starts no load and the page stays
	 * blank.
	 */
	private String asset;

	public void setImagepath(String asset) {
		this.asset = asset;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dawan_view_pager_page, container, false);
		// The saved path is used only when no path came through the setter, so a path from the
		// adapter wins over the restored one.
		if (savedInstanceState != null && asset == null && savedInstanceState.containsKey(BUNDLE_ASSET)) {
			asset = savedInstanceState.getString(BUNDLE_ASSET);
		}
		if (asset != null) {
			final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
			imageView.setOnClickListener(this);
			// Every callback casts the host to ViewPagerActivity, so this fragment works only
			// inside it; once the pager has removed the page they do nothing. xUtils also calls
			// onFinished after each outcome, so onLoadComplete runs twice per load.
			x.image().loadFile(asset, imageOptions, new Callback.CacheCallback<File>() {
				@Override
				public boolean onCache(File file) {
					return false;
				}

				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
					if (getActivity() == null) return;
					((ViewPagerActivity) getActivity()).onLoadComplete();
					imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					if (getActivity() == null) return;
					((ViewPagerActivity) getActivity()).onLoadComplete();
					imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
				}

				@Override
				public void onFinished() {
					if (getActivity() == null) return;
					((ViewPagerActivity) getActivity()).onLoadComplete();
				}

				@Override
				public void onSuccess(File file) {
					if (getActivity() == null) return;
					((ViewPagerActivity) getActivity()).onLoadComplete();
					// Orientation is set before the image so the bitmap first appears already
					// rotated.
					imageView.setOrientation(Utils.readPictureDegree(file.getPath()));
					// The whole file is decoded into one bitmap here, then handed to the view.
					imageView.setImage(ImageSource.bitmap(BitmapDecoder.from(file.getPath()).decode()));
				}
			});
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved only while this fragment has a view, so after a restore without one,
		// only the setter can supply it.
		if (getView() != null) {
			outState.putString(BUNDLE_ASSET, asset);
		}
	}

}
