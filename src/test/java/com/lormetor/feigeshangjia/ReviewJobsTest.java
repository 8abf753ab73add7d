package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lormetor.dawan.ViewPagerActivity;
import com.lormetor.feigeshangjia.bean.PjiaResultBean;
import com.lormetor.feigeshangjia.order.OrderDetailActivity;
import com.lormetor.feigeshangjia.order.PingJiaReplyActivity;

import org.junit.Test;
import org.xutils.image.AsyncDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Reviews and the photo viewer. */
public class ReviewJobsTest extends JobStepsBase {

    /** The reviews show the stand-in's averages and the unanswered ones; after a pull for the next page, a reply moves that
     * review to the answered tab with its text, and the list is back at page 1 on return. */
    @Test
    public void replyMovesReviewToAnsweredTab() throws Exception {
        Activity reviews = reviews();
        assertEquals("4.3", shown(reviews, R.id.tv_zti));
        assertEquals("4.4", shown(reviews, R.id.tv_fwzliang));
        assertEquals("4.2", shown(reviews, R.id.tv_spzliang));
        assertEquals(Arrays.asList("202506020004", "202506010001", "202505300001"), orderSns(reviews));
        ((TextView) reviews.findViewById(R.id.tv_zti)).setText("");
        pull(reviews, false);
        waitFor(() -> "4.3".equals(shown(reviews, R.id.tv_zti))); // page 2, empty, is in
        row(reviews, 0).findViewById(R.id.tv_bottom2).performClick();
        Activity reply = follow(reviews);
        type(reply, R.id.et_pjia, "谢谢您的好评");
        click(reply, R.id.bt_submit);
        waitFor(reply::isFinishing);
        assertEquals("成功", toast());
        comeBack(reviews);
        waitFor(() -> orderSns(reviews).equals(Arrays.asList("202506010001", "202505300001")));

        reviews.findViewById(R.id.rb_2).performClick();
        waitFor(() -> orderSns(reviews).equals(Arrays.asList("202506020004", "202506020005", "202505310001")));
        View answered = row(reviews, 0);
        assertEquals("谢谢您的好评", text(answered, R.id.tv_sjiacontent));
        assertEquals(View.GONE, answered.findViewById(R.id.tv_bottom2).getVisibility());
        reviews.findViewById(R.id.rb_1).performClick();
        waitFor(() -> orderSns(reviews).equals(Arrays.asList("202506010001", "202505300001")));
    }

    /** Rules: one order's reviews, an answered one with its reply, an unanswered one opening the reply screen. */
    @Test
    public void orderReviewsOpenTheReplyScreen() throws Exception {
        signIn();
        Activity answered = orderReviews("202506020005");
        assertEquals("感谢反馈，我们会改进口味", text(row(answered, 0), R.id.tv_sjiacontent));
        assertEquals(View.GONE, row(answered, 0).findViewById(R.id.tv_bottom2).getVisibility());

        Activity open = orderReviews("202506020004");
        row(open, 0).findViewById(R.id.tv_bottom2).performClick();
        assertTrue(follow(open) instanceof PingJiaReplyActivity);
    }

    /** A review's second photo opens the viewer on page 2 of 2 with the stand-in's photos; back steps to page 1, then closes. */
    @Test
    public void photoViewerStepsBack() throws Exception {
        Activity reviews = reviews();
        // the first row on the screen, once its thumbnails are in
        waitFor(() -> list(reviews).getChildCount() > 0 && loaded(list(reviews).getChildAt(0)));
        list(reviews).getChildAt(0).findViewById(R.id.iv_photo2).performClick();
        ViewPagerActivity viewer = (ViewPagerActivity) follow(reviews);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals("2/2", shown(viewer, R.id.note));
        assertEquals(1, pager.getCurrentItem());
        // comment/c1-1.png and c1-2.png as the stand-in draws them
        waitFor(() -> colours(pager).equals(new HashSet<>(Arrays.asList(0xFFD81B60, 0xFF3949AB))));

        viewer.onBackPressed();
        assertEquals("1/2", shown(viewer, R.id.note));
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // closed again before its photos are in: their loads end with no screen to tell
        list(reviews).getChildAt(0).findViewById(R.id.iv_photo2).performClick();
        Activity closed = follow(reviews);
        controller(closed).pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The orders tab's menu, then 用户评价, with the unanswered reviews in. */
    private Activity reviews() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.f1menu);
        View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.yonghupingjia).performClick();
        Activity reviews = follow(main);
        waitFor(() -> list(reviews).getCount() == 3);
        return reviews;
    }

    /** A done order's 查看评价, as the order records open it. */
    private Activity orderReviews(String orderSn) throws Exception {
        Activity detail = start(OrderDetailActivity.class,
                new Intent(context, OrderDetailActivity.class).putExtra("orderSn", orderSn));
        waitFor(() -> "查看评价".equals(shown(detail, R.id.tv_bottom2)));
        Activity reviews = open(detail, R.id.tv_bottom2);
        waitFor(() -> list(reviews).getCount() == 1);
        assertEquals(orderSn, text(row(reviews, 0), R.id.tv_odesn));
        return reviews;
    }

    /** The orders of the listed reviews, as the list's adapter holds them. */
    private List<String> orderSns(Activity reviews) {
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < list(reviews).getCount(); i++) {
            sns.add(((PjiaResultBean.CommentList) list(reviews).getItemAtPosition(i)).getOrderSn());
        }
        return sns;
    }

    private static boolean loaded(View row) {
        return !(((ImageView) row.findViewById(R.id.iv_photo1)).getDrawable() instanceof AsyncDrawable)
                && !(((ImageView) row.findViewById(R.id.iv_photo2)).getDrawable() instanceof AsyncDrawable);
    }

    /** The centre colour of each page's shown picture. */
    private Set<Integer> colours(ViewPager pager) {
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Bitmap shown = shownBitmap(pager.getChildAt(i).findViewById(R.id.imageView));
            if (shown != null) {
                colours.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
        }
        return colours;
    }

    private static Bitmap shownBitmap(SubsamplingScaleImageView view) {
        try {
            Field bitmap = SubsamplingScaleImageView.class.getDeclaredField("bitmap");
            bitmap.setAccessible(true);
            return (Bitmap) bitmap.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
