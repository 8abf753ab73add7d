/*
 * Shows a first-run guide of three full-height images in a ViewPager and, once the user leaves the
 * last page, records that the guide was seen and hands control to StartUpActivity. A tap moves one
 * page forward, a drag that starts on the last page also ends the guide, and onPageSelected keeps
 * currentIndex in step so the tap handler knows which page is showing.
 */
package com.lormetor.feigeshangjia.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.ViewPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 安装后的引导界面
 */
public class InstallGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.viewpager_image)
    private ViewPager mViewpager;
    private ArrayList<View> mVpViews;
    private ViewPagerAdapter mVpAdapter;
    private int currentIndex;//获取当前滑动到的页面
//    需要显示的图片数组
    private int[] imageSourceId = new int[]{
            R.drawable.start_up1,
            R.drawable.start_up2,
            R.drawable.start_up3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_gallery);
        initViewPager();
    }

    /**
     * Writing "1" under isInstall comes first because StartUpActivity checks that value and skips
     * this guide when it is set. The activity then finishes so Back cannot return to the guide.
     */
    private void toSendAdvert() {
        SharePreferenceUtil.setSharedStringData(InstallGalleryActivity.this, "isInstall", "1");
        Intent intent = new Intent(this, StartUpActivity.class);
        baseStartActivity(intent);
        finish();
    }

    /**
     * 初始化显示引导图片的ViewPage
     */
    private void initViewPager() {
        mVpViews = new ArrayList<View>();
        mVpAdapter = new ViewPagerAdapter(mVpViews);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageSourceId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(imageSourceId[i]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three images the last index is 2. A tap on page 2 ends the guide, while
                    // a tap on page 0 or 1 moves to page 1 or 2.
                    if(currentIndex == imageSourceId.length - 1){
                        toSendAdvert();
                    }else {
                        mViewpager.setCurrentItem(currentIndex + 1);
                    }
                }
            });
            mVpViews.add(imageView);
        }
        // The adapter is attached only after the loop has added every image view to mVpViews, so
        // all pages exist when the pager first asks for them.
        mViewpager.setAdapter(mVpAdapter);
        mViewpager.setOnPageChangeListener(this);
        mViewpager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the start of a drag is checked, and getCurrentItem is read at that moment. A swipe
        // begun on page 2, in either direction, therefore closes the guide.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            //获取当前滑动到的页面
            int currentItem = mViewpager.getCurrentItem();
            if (currentItem == imageSourceId.length - 1) {
                toSendAdvert();
            }
        }
    }

}
