/*
 * Robolectric tests that drive the shop app's order screens against the BackendServer held in
 * `server`. Each test signs in, starts MainActivity or OrderDetailActivity, waits until list
 * adapters and labels reach expected values, then taps buttons and checks toasts, dialogs, started
 * intents and the order data the server returns through postJson. The private steps at the end are
 * shared by the tests: openMain, menu, tab, detail, reopen, act and scanTab. Scanning relies on
 * CountedCamera, a shadow that counts Camera.open calls, and on qrOf, which decodes the server's
 * QR image with ZXing. Server and preference changes are made before the screens that read them
 * start.
 */
package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lormetor.feigeshangjia.order.OrderAlertListActivity;
import com.lormetor.feigeshangjia.order.OrderDetailActivity;
import com.lormetor.feigeshangjia.order.OrderPingJiaListActivity;
import com.lormetor.feigeshangjia.order.OrderRecordListActivity;
import com.lormetor.feigeshangjia.order.PingJiaListActivity;
import com.lormetor.feigeshangjia.order.PingJiaReplyActivity;
import com.lormetor.feigeshangjia.order.YingYeTongJiListActivity;
import com.lormetor.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stubserver.BackendServer;

/** The orders tab, order detail, order records, reminders, scan to deliver, statistics. */
public class OrderJobsTest extends AppTestBase {

    /** The orders tab lists the open orders with count and total, pages by pulls (after a failed one, the same page), and its menu opens three screens. */
    @Test
    public void ordersTabPagesOrdersAndOpensMenuScreens() throws Exception {
        SharePreferenceUtil.setSharedBooleanData(context, "isdeliveryByPlatform", true); // left by another shop
        MainActivity main = openMain();
        waitFor(() -> "商家配送".equals(text(row(main, 0), R.id.oderpstype))); // the shop info's flag replaces it
        // Count and total cover all open orders on the server, not only the ten rows of the first
        // page: 14 orders, which the two pulls below bring to 14 rows.
        assertEquals("14", shown(main, R.id.tv_odernum));
        assertEquals("803.00", shown(main, R.id.tv_odermoney));
        View first = row(main, 0);
        // The state label puts "#" and a number starting at 1 in front of the state text; the
        // second row checks payment on delivery and the text shown when no delivery time applies.
        assertEquals("#1待接单", text(first, R.id.oderstate));
        assertEquals("12:30", text(first, R.id.odertime));
        assertEquals("下单时间：11:52", text(first, R.id.oderaddtime));
        assertEquals("货到付款", text(row(main, 1), R.id.oderpaytype));
        assertEquals("立即配送", text(row(main, 1), R.id.odertime));

        // After a failed pull-up, the next pull-up must ask for page 2 again. If the page number
        // had advanced, the list would never reach 14 rows with the fourteenth order last.
        pullUpFails(main);
        pull(main, false);
        waitFor(() -> rows(main) == 14);
        assertEquals("#14配送接单", text(row(main, 13), R.id.oderstate));
        // Pulling with true starts over from the first page, so the 14 rows shrink back to the 10
        // of one page.
        pull(main, true);
        waitFor(() -> rows(main) == 10);

        assertTrue(menu(main, R.id.dingdanjilu) instanceof OrderRecordListActivity);
        assertTrue(menu(main, R.id.yonghupingjia) instanceof PingJiaListActivity);
        assertTrue(menu(main, R.id.yingyetongji) instanceof YingYeTongJiListActivity);
    }

    /** Rule: no dialog for the newest version; a newer one offers cancel/update; below the minimum only update; a stopped service only exit. */
    @Test
    public void versionCheckAsksOnlyWhenANewerVersionIsOut() throws Exception {
        MainActivity same = openMain();
        Fragment1 orders = (Fragment1) same.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> !"".equals(field(Fragment1.class, "downloadUrl", orders))); // the answer is in: the fragment keeps its download link
        // With the server's default version, no version dialog is shown once the answer has
        // arrived.
        assertNull(versionDialog());

        // After setVersion(2, 1), a new MainActivity gets a dialog with a cancel button. Its
        // positive button starts an ACTION_VIEW intent for the apk link and leaves the screen
        // open.
        server.setVersion(2, 1);
        MainActivity newer = start(MainActivity.class);
        waitFor(() -> versionDialog() != null);
        AlertDialog ignore = versionDialog();
        assertEquals("取消", ignore.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ignore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener runs only once the main looper is idled, so the started intent is
        // read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/upload/app/shop-latest.apk"));
        assertFalse(newer.isFinishing());

        // versionDialog returns the last matching dialog among those shown, so the earlier
        // screen's dialog is cleared first and cannot be picked up again.
        ShadowDialog.reset();
        server.setVersion(2, 2);
        MainActivity old = start(MainActivity.class);
        waitFor(() -> versionDialog() != null);
        AlertDialog force = versionDialog();
        // After setVersion(2, 2), the negative button is hidden and the positive button finishes
        // the activity.
        assertEquals(View.GONE, force.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("更新", force.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        force.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.isFinishing());

        ShadowDialog.reset();
        server.setStopped(true);
        start(MainActivity.class);
        waitFor(() -> versionDialog() != null);
        AlertDialog stop = versionDialog(); // its button ends the process, so it is not tapped
        assertEquals(View.GONE, stop.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("点击退出应用", stop.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** A new order from the list is accepted, delivered by the shop, confirmed, its reviews opened, then deleted. */
    @Test
    public void orderDetailTakesANewOrderThroughToDone() throws Exception {
        // Sets 0.1 and 0.2 on the order's two items before the detail loads; tv_dbfei is then
        // expected to read ￥0.3. As doubles, 0.1 + 0.2 is 0.30000000000000004.
        packingPrices("202506030001", 0.1, 0.2);
        MainActivity main = openMain();
        row(main, 0).performClick();
        Activity detail = follow(main);
        // Kept so the same order can be opened again after each action finishes the screen.
        Intent intent = detail.getIntent();
        waitFor(() -> shown(detail, R.id.oderstate).equals("#1待接单"));
        View item = ((ViewGroup) detail.findViewById(R.id.lt_cartitem)).getChildAt(0);
        // The first cart row's name, quantity and price are joined with spaces so a single
        // assertion checks all three.
        assertEquals("宫保鸡丁 x1 ￥28.00", text(item, R.id.tv_name) + " " + text(item, R.id.tv_num) + " " + text(item, R.id.tv_price));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.lt_cartitem)).getChildCount());
        assertEquals("￥0.3", shown(detail, R.id.tv_dbfei));
        assertEquals("￥4", shown(detail, R.id.tv_psfei));
        assertEquals("￥45.00", shown(detail, R.id.tv_allmoney));

        // Each act presses a button and waits for the screen to finish. Each reopen starts a new
        // detail from the same intent and checks the next state and the left button's text:
        // accept, deliver, confirm arrival, done.
        act(detail, R.id.tv_bottom2, "接单成功");
        act(reopen(intent, "#1已接单", "配送"), R.id.tv_bottom1, "配送成功");
        act(reopen(intent, "#1开始配送", "确认送达"), R.id.tv_bottom1, "成功");
        Activity done = reopen(intent, "#1已完成", "删除");
        // On a done order the right button opens the review list and the left one deletes; after
        // deletion the server answers that the order does not exist.
        click(done, R.id.tv_bottom2);
        assertTrue(follow(done) instanceof OrderPingJiaListActivity);
        act(done, R.id.tv_bottom1, "删除成功");
        assertEquals("订单不存在", postJson("api/shop/order/getOrderDetail", "orderSn", "202506030001").get("msg").getAsString());
    }

    /** Rules: refusing, a stale action's refusal, deleting a refused order (platform delivery); the badge hides at zero new orders. */
    @Test
    public void newOrdersRefusedOrAcceptedEmptyTheUndoneBadge() throws Exception {
        signIn();
        SharePreferenceUtil.setSharedBooleanData(context, "isdeliveryByPlatform", true);
        // This screen is opened first and keeps showing the new state, while a second screen for
        // the same order refuses it with the left button.
        Activity stale = detail("202506030001", "#1待接单");
        act(detail("202506030001", "#1待接单"), R.id.tv_bottom1, "成功");
        // The stale screen's accept request reaches the server and is refused with a toast; the
        // screen stays open.
        click(stale, R.id.tv_bottom2);
        waitForToast("该订单当前状态不可接单");
        assertFalse(stale.isFinishing());
        Activity refused = detail("202506030001", "#1拒绝接单");
        // A refused order hides the left button area; the right button deletes it.
        assertEquals(View.GONE, refused.findViewById(R.id.lt_bottom1).getVisibility());
        act(refused, R.id.tv_bottom2, "删除成功");
        // String concatenation builds order numbers such as "202506030002" for i = 2, so this form
        // only covers i from 2 to 9.
        for (int i = 2; i <= 6; i++) {
            act(detail("20250603000" + i, "#1待接单"), R.id.tv_bottom2, "接单成功");
        }
        Activity records = start(OrderRecordListActivity.class);
        waitFor(() -> rows(records) == 10);
        // With no new orders left, the undone badge is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.tv_undonum).getVisibility());
        tab(records, R.id.rb_4, 3, "#1拒绝接单");
    }

    /** Rule: an order a courier has taken shows its QR code for pick-up and no actions. */
    @Test
    public void courierOrderShowsItsQrCode() throws Exception {
        signIn();
        // Order 202506030012 is in the courier-taken state in the server data.
        Activity detail = detail("202506030012", "#1配送接单");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_rcode).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rt_bottom).getVisibility());
        assertEquals("配送员电话:13700000001", shown(detail, R.id.oderpsphone));
        ImageView code = (ImageView) detail.findViewById(R.id.iv_code);
        // The QR image arrives asynchronously, so the test waits until a drawable exists and is
        // 240 pixels wide.
        waitFor(() -> code.getDrawable() != null && code.getDrawable().getIntrinsicWidth() == 240);
    }

    /** The record tabs load states 2 / 4,6 / 7 / 3,5,8 with the undone badge, and lead to the reminders. */
    @Test
    public void orderRecordsTabsLoadTheirStates() throws Exception {
        // The first record tab loads five rows; the badge shows 6 and is visible, unlike in the
        // test where every new order was handled.
        Activity records = menu(openMain(), R.id.dingdanjilu);
        waitFor(() -> rows(records) == 5);
        assertEquals("#1已接单", text(row(records, 0), R.id.oderstate));
        assertEquals("6", shown(records, R.id.tv_undonum));
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_undonum).getVisibility());
        tab(records, R.id.rb_2, 5, "#1配送员已接单");
        tab(records, R.id.rb_3, 8, "#1订单完成");
        tab(records, R.id.rb_4, 3, "#1拒绝接单");
        assertEquals("#2配送员拒绝接单", text(row(records, 1), R.id.oderstate));
        assertEquals("#3客户拒接", text(row(records, 2), R.id.oderstate));
        // The reminder panel link opens OrderAlertListActivity.
        click(records, R.id.tv_alertpanel);
        assertTrue(follow(records) instanceof OrderAlertListActivity);
    }

    /** The reminder tab lists reminded orders; the first tap acknowledges, the next opens the reply, which is stored. */
    @Test
    public void reminderIsAcknowledgedThenAnswered() throws Exception {
        Activity records = menu(openMain(), R.id.dingdanjilu);
        click(records, R.id.tv_alertpanel);
        Activity alerts = follow(records);
        // The reminder screen opens with six rows; its second tab holds the two reminded orders.
        waitFor(() -> rows(alerts) == 6);
        tab(alerts, R.id.rb_2, 2, "#1催单");
        View reminded = row(alerts, 0);
        assertEquals("催单2次", text(reminded, R.id.tv_cdannum));
        assertEquals("已等待37分钟", text(reminded, R.id.tv_waittime));
        assertEquals("确认", text(reminded, R.id.tv_qren));
        assertEquals("回复", text(row(alerts, 1), R.id.tv_qren));

        // The first tap acknowledges the reminder. The server then reports remindState "1" for the
        // first order of the orderState "11" list, and the row's button reads reply.
        reminded.findViewById(R.id.tv_qren).performClick();
        waitForToast("确认成功");
        assertEquals("1", postJson("api/shop/order/getMyOrderList", "orderState", "11", "pageNumber", "1", "pageSize", "10")
                .getAsJsonObject("result").getAsJsonArray("orderList").get(0).getAsJsonObject().get("remindState").getAsString());
        View answered = row(alerts, 0);
        assertEquals("回复", text(answered, R.id.tv_qren));
        answered.findViewById(R.id.tv_qren).performClick();
        Activity reply = follow(alerts);
        assertTrue(reply instanceof PingJiaReplyActivity);
        // Two spaces count as empty: the toast is read without waiting, so the refusal happens
        // before any request.
        type(reply, R.id.et_pjia, "  ");
        click(reply, R.id.bt_submit);
        assertEquals("请输入内容", toast());
        type(reply, R.id.et_pjia, "马上送到，抱歉久等");
        act(reply, R.id.bt_submit, "成功");
        // The reply text is stored on order 202506030017 as remindReply.
        assertEquals("马上送到，抱歉久等", postJson("api/shop/order/getOrderDetail", "orderSn", "202506030017")
                .getAsJsonObject("result").get("remindReply").getAsString());
    }

    /** The camera granted at the prompt starts once; after a code that is no order's, an order's QR code is read, the
     * order is done, the stand-in's msg shows; the camera runs again when the screen comes back. */
    @Test
    @Config(shadows = CountedCamera.class)
    public void scanningAnOrderQrCodeMarksItDone() throws Exception {
        // opened is static and survives between tests, so it is reset before the screen starts.
        CountedCamera.opened = 0;
        MainActivity main = openMain();
        scanTab(main);
        // The scan tab asks for the camera. The activity is paused as it would be behind the
        // system prompt, the permission is granted and reported, and the activity is resumed; the
        // camera must then have opened exactly once.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        controller(main).pause(); // behind the prompt
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller(main).resume();
        // The scanner view is the first child of ft_frame2; a non-null mCameraWrapper means its
        // camera has started.
        ZXingScannerView camera = (ZXingScannerView) ((ViewGroup) main.findViewById(R.id.ft_frame2)).getChildAt(0);
        waitFor(() -> field(BarcodeScannerView.class, "mCameraWrapper", camera) != null);
        assertEquals(1, CountedCamera.opened);

        // scanned clears the result handler, so the second call passes only if the screen resumed
        // the scanner after the code that is not an order.
        scanned(camera, new Result("桌号12 扫码点餐", null, null, BarcodeFormat.QR_CODE));
        scanned(camera, qrOf("202506030012"));
        waitFor(() -> dialog().isShowing() && "订单202506030012已确认送达".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        // After the confirmation, the server reports shopOrderState "7" for the order.
        assertEquals("7", postJson("api/shop/order/getOrderDetail", "orderSn", "202506030012")
                .getAsJsonObject("result").get("shopOrderState").getAsString());

        // When the screen comes back, the camera opens a second time.
        comeBack(main);
        waitFor(() -> field(BarcodeScannerView.class, "mCameraWrapper", camera) != null);
        assertEquals(2, CountedCamera.opened);
    }

    /** Rules: a denied camera is told; text that is no order code sends nothing; an order not on its way is refused. */
    @Test
    public void scanRefusesWhatItCannotDeliver() throws Exception {
        MainActivity main = openMain();
        Fragment2 scan = scanTab(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Denial is reported directly, without a grant, and its toast follows at once.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了访问相机,请到设置里面开启权限", toast());

        // Plain text and JSON without an order number must not start a request, so no loading
        // dialog is showing afterwards.
        scan.handleResult(new Result("hello", null, null, BarcodeFormat.QR_CODE));
        scan.handleResult(new Result("{\"role\":\"shop\"}", null, null, BarcodeFormat.QR_CODE));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        scan.handleResult(qrOf("202506030001"));
        waitForToast("该订单当前状态不可确认送达");
        // Two toasts in total, the permission one and the refusal, so the two texts above showed
        // none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Statistics list the done orders per day, then per month, with counts, foods and amounts. */
    @Test
    public void statisticsGroupDoneOrdersByDayAndMonth() throws Exception {
        Activity stats = menu(openMain(), R.id.yingyetongji);
        waitFor(() -> rows(stats) == 4);
        // Each statistics row joins date label, order count, food count and amount with spaces, as
        // built by stat.
        assertEquals("2025-06-02当天订单详情 3份 8份 163.50元", stat(stats, 0));
        assertEquals("2025-05-30当天订单详情 2份 6份 101.50元", stat(stats, 3));
        // A null firstState makes tab wait only for the row count, since these rows have no state
        // label.
        tab(stats, R.id.rb_2, 2, null);
        assertEquals("2025-06当月订单详情 5份 14份 287.50元", stat(stats, 0));
        assertEquals("2025-05当月订单详情 3份 9份 153.50元", stat(stats, 1));
    }

    // ---- steps ----

    private MainActivity openMain() {
        // Signs in before starting MainActivity and returns once the first page's ten rows are in
        // the adapter.
        signIn();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> rows(main) == 10);
        return main;
    }

    private int rows(Activity activity) {
        // Counts the adapter's items rather than the laid-out child views, so rows that are off
        // screen count too.
        return list(activity).getAdapter().getCount();
    }

    private String stat(Activity stats, int position) {
        View row = row(stats, position);
        return text(row, R.id.tv_date) + " " + text(row, R.id.tv_allnum) + " " + text(row, R.id.tv_allcpinnum) + " "
                + text(row, R.id.tv_allmoneynnum);
    }

    /** Checks a tab and waits for its rows; firstState, when given, is the first row's label. */
    private void tab(Activity activity, int id, int count, String firstState) {
        // The wait checks the first row's label as well as the count, so a list left from the
        // previous tab with the same size is not accepted.
        activity.findViewById(id).performClick();
        waitFor(() -> rows(activity) == count
                && (firstState == null || firstState.equals(text(row(activity, 0), R.id.oderstate))));
    }

    /** Taps an item of the orders tab's menu and starts the screen it asks for. */
    private Activity menu(MainActivity main, int item) throws Exception {
        click(main, R.id.f1menu);
        // The menu is a PopupWindow, found as the application's latest popup; the tap must report
        // a handled click.
        PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(item).performClick());
        return follow(main);
    }

    private Activity detail(String orderSn, String state) {
        // Builds the detail intent from the order number alone and checks no button text.
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("orderSn", orderSn);
        return reopen(intent, state, null);
    }

    /** Opens the detail again (the stand-in's state) and waits for its state label and the left button's label. */
    private Activity reopen(Intent intent, String state, String left) {
        // Each call starts a new OrderDetailActivity from the intent, so the state is read fresh
        // from the server.
        Activity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> state.equals(shown(detail, R.id.oderstate)));
        if (left != null) {
            assertEquals(left, shown(detail, R.id.tv_bottom1));
        }
        return detail;
    }

    /** Clicks a button whose request closes the screen, and checks the toast. */
    private void act(Activity activity, int button, String toast) {
        click(activity, button);
        // The toast is checked only after the screen finishes, so it is the toast of this
        // request's answer.
        waitFor(activity::isFinishing);
        assertEquals(toast, toast());
    }

    private Fragment2 scanTab(MainActivity main) {
        // Idling the main looper lets the tab's fragment transaction finish before the fragments
        // are searched; if no Fragment2 is found, the step throws.
        main.findViewById(R.id.tab_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment2) {
                return (Fragment2) f;
            }
        }
        throw new AssertionError("no scan tab");
    }

    private AlertDialog versionDialog() {
        AlertDialog found = null;
        // Keeps the last shown AlertDialog whose title matches; returns null if none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "版本提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** Android's camera, counting the times it is opened. */
    @Implements(Camera.class)
    public static class CountedCamera extends ShadowCamera {
        /**
         * Shared by every Camera.open call in the test process; scanningAnOrderQrCodeMarksItDone
         * resets it.
         */
        static int opened;

        @Implementation
        protected static Camera open() {
            opened++;
            // Counts the call, then opens the camera through ShadowCamera as usual.
            return ShadowCamera.open();
        }
    }

    /** The camera sees a code: the scanner hands it to its handler and reads no more until it is resumed. */
    private static void scanned(ZXingScannerView camera, Result code) throws Exception {
        // Reads the scanner's private handler through reflection, clears it and stops the preview,
        // as the scanner does after a result. A later scan finds a handler only if the screen
        // resumed the scanner.
        Field reading = ZXingScannerView.class.getDeclaredField("mResultHandler");
        reading.setAccessible(true);
        ZXingScannerView.ResultHandler handler = (ZXingScannerView.ResultHandler) reading.get(camera);
        assertNotNull("the scanner reads no code", handler);
        reading.set(camera, null);
        camera.stopCameraPreview();
        handler.handleResult(code);
    }

    /** Gives the order's items these packing prices in the stand-in's state. */
    private void packingPrices(String orderSn, double... prices) {
        // Changes the server's db JSON in place through reflection. Every order with the number
        // gets the prices, and the item list needs at least as many items as prices, or get
        // throws.
        for (JsonElement order : ((JsonObject) field(BackendServer.class, "db", server)).getAsJsonArray("orders")) {
            if (orderSn.equals(order.getAsJsonObject().get("orderSn").getAsString())) {
                JsonArray items = order.getAsJsonObject().getAsJsonArray("orderItemList");
                for (int i = 0; i < prices.length; i++) {
                    items.get(i).getAsJsonObject().addProperty("packingPrice", prices[i]);
                }
            }
        }
    }

    /** Plays the camera: reads the QR image the stand-in made for the order, as the scanner would. */
    private Result qrOf(String orderSn) throws Exception {
        // Asks the server for the order's qrcodeShop path, loads the image from server_url +
        // "upload/" + path, and decodes its pixels with ZXing. decode throws if no code is found.
        String path = postJson("api/shop/order/getOrderDetail", "orderSn", orderSn).getAsJsonObject("result")
                .get("qrcodeShop").getAsString();
        BufferedImage image = ImageIO.read(new URL(context.getString(R.string.server_url) + "upload/" + path));
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
    }
}
