/*
 * Drives the shop screens under Robolectric against the in-process BackendServer, checking what
 * each screen shows and that edits reach the backend's stored shop. Tests start from the shop tab
 * or launch a screen directly, tap views, and move to the started screen with follow. Screens
 * started for a result get that result handed back explicitly with receiveResult. The request
 * field ties ask to save: ask records the intent an edit button started, and save replays the
 * input screen's result against it, so each save must come after its own ask. Saved values are
 * checked by reading the shop back through shop(), not only from the screen.
 */
package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lormetor.feigeshangjia.activities.ActivitiesListActivity;
import com.lormetor.feigeshangjia.activities.EditActivity;
import com.lormetor.feigeshangjia.bean.ShopinfoResultBean;
import com.lormetor.feigeshangjia.center.CommonInputActivity;
import com.lormetor.feigeshangjia.center.JianJieActivity;
import com.lormetor.feigeshangjia.center.MdgliActivity;
import com.lormetor.feigeshangjia.register.ShowPersonMessageActivity;
import com.lormetor.utils.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

public class ShopJobsTest extends AppTestBase {

    /** How the last edit button asked for its input screen, to hand the answer back. */
    private Intent request;

    /** The shop's name, address, hours and image; a chosen image uploads and becomes the shop's. */
    @Test
    public void shopTabShowsShopAndUploadsNewImage() throws Exception {
        MainActivity main = shopTab();
        assertEquals("天河路100号", shown(main, R.id.tv_dress));
        assertEquals("营业时间：09:00-21:30", shown(main, R.id.tv_shoptime));
        ImageView image = main.findViewById(R.id.iv_shop);
        // The shop image loads asynchronously and color returns 0 until a BitmapDrawable is set,
        // so the test polls until the seed image's colour appears.
        waitFor(() -> color(image) == 0xFFE53935);

        // Granting the camera permission and then answering the request with PERMISSION_GRANTED
        // lets the tap go on to the chooser dialog, where item 1 is the gallery choice, as the
        // GET_CONTENT action checked next shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(main, R.id.iv_shop);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(dialog()).clickOnItem(1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The photo bytes come from the backend's own upload folder and are written to the cache
        // dir, so the picker's answer can be a file Uri the app can open.
        byte[] photo = fetch(context.getString(R.string.server_url) + "upload/food/f6.png");
        File chosen = new File(context.getCacheDir(), "chosen.png");
        Files.write(chosen.toPath(), photo);
        controller(main).pause().stop(); // behind the picker, and back with its answer
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // Restarting after the result is received runs the result handling before resume, and the
        // upload then ends in the success toast and the new image colour.
        controller(main).restart().resume();
        waitForToast("上传成功");
        waitFor(() -> color(image) == 0xFF00ACC1);
        // A byte comparison shows the backend stored the upload unchanged under the path that the
        // shop's shopImage now names.
        assertArrayEquals(photo, fetch(context.getString(R.string.server_url) + "upload/" + shop().get("shopImage").getAsString()));
    }

    /** The details entry shows the shop that the shop tab loaded. */
    @Test
    public void shopDetailsShowTheShop() throws Exception {
        MainActivity main = shopTab();
        tap(main, R.id.tv_gerenxinx);
        ShowPersonMessageActivity info = (ShowPersonMessageActivity) follow(main);
        // The details screen's views are read straight off the activity's fields.
        assertEquals("老街小厨", info.et_shname.getText().toString());
        assertEquals("餐饮美食,茶水甜品", info.tv_jyfwei.getText().toString());
        assertEquals("有营业执照", info.tv_yyzzhao.getText().toString());
        assertEquals("个体商户", info.tv_shlxing.getText().toString());
        assertEquals("王小明", info.et_frmcheng.getText().toString());
        assertEquals("020-38886666", info.et_lxfshi.getText().toString());
        assertEquals("天河路100号", info.et_xx.getText().toString());
        assertEquals("广东省广州市天河区", info.et_xxdzhi.getText().toString());
        // The shop photo loads asynchronously, so it is awaited rather than asserted.
        waitFor(() -> color(info.iv_photo) == 0xFFE53935);
    }

    /** Store management shows the shop's settings; each edit and closing the shop are saved, and it reopens with them. */
    @Test
    public void storeManagementSavesEachSetting() throws Exception {
        MainActivity main = shopTab();
        tap(main, R.id.tv_mendiangli);
        MdgliActivity store = (MdgliActivity) follow(main);
        assertEquals("09:00-21:30", store.tv_time.getText().toString());
        assertEquals("20元", store.tv_sprice.getText().toString());
        assertEquals("5KM", store.tv_psjli.getText().toString());
        assertEquals("4元", store.tv_psprice.getText().toString());

        // The hours screen takes the end time in et_2, while save fills et_1 with the start time,
        // so one submit updates both officeStartTime and officeEndTime, as checked below.
        CommonInputActivity hours = ask(store, R.id.iv_time);
        type(hours, R.id.et_2, "22:00");
        save(store, hours, "officeStartTime", "8:00");
        save(store, ask(store, R.id.iv_sprice), "startPrice", "15");
        save(store, ask(store, R.id.iv_psjli), "longestDistance", "3");
        save(store, ask(store, R.id.iv_psprice), "deliveryFee", "6");
        assertEquals("8:00-22:00", store.tv_time.getText().toString());
        assertEquals("6元", store.tv_psprice.getText().toString());
        JsonObject shop = shop();
        assertEquals("22:00", shop.get("officeEndTime").getAsString());
        // Four fields joined into one string are checked in one assertion; open stays "1", so
        // these edits leave the open state alone.
        assertEquals("8:00 15 3 1", shop.get("officeStartTime").getAsString() + " " + shop.get("startPrice").getAsString()
                + " " + shop.get("longestDistance").getAsString() + " " + shop.get("open").getAsString());

        // On an open shop the switch closes it: the icon becomes kaiguan1 and the backend's open
        // turns to "0".
        tap(store, R.id.iv_kaiguan);
        assertEquals(R.drawable.kaiguan1, shadowOf(store.iv_kaiguan.getDrawable()).getCreatedFromResId());
        waitFor(() -> "0".equals(shop().get("open").getAsString()));

        store.finish();
        comeBack(main);
        // Coming back to the main screen reloads the shop tab, which now shows the hours saved
        // above.
        waitFor(() -> "营业时间：8:00-22:00".equals(shown(main, R.id.tv_shoptime)));
        tap(main, R.id.tv_mendiangli);
        // The screen starts from a Parcel-made copy of the intent the tap produced, so it reads
        // its shop extra after a write and read, as on a device.
        MdgliActivity again = start(MdgliActivity.class, parcelled(shadowOf(main).getNextStartedActivity()));
        assertEquals("15元", again.tv_sprice.getText().toString());
        save(again, ask(again, R.id.iv_psprice), "deliveryFee", "3");
        shop = shop();
        // After the reopen, open is still "0": closing the shop survived, and saving the delivery
        // fee did not reopen it.
        assertEquals("8:00 15 3 0", shop.get("officeStartTime").getAsString() + " " + shop.get("startPrice").getAsString()
                + " " + shop.get("longestDistance").getAsString() + " " + shop.get("open").getAsString());
    }

    /** Rules: an unset ("null") or under-10 start price and a distance of 0 or "." are refused, and the shop opens only with both set. */
    @Test
    public void openSwitchNeedsStartPriceAndDistanceTheScreenEdits() throws Exception {
        signIn();
        // The screen is started directly with this bean as its "intentdata" extra, parsed with the
        // app's own Gson, instead of with a shop loaded by the shop tab.
        ShopinfoResultBean.ShopInfoBean closed = Tools.getInstance().getGson().fromJson(
                "{\"shopInfo\":{\"startPrice\":\"null\",\"open\":\"0\",\"deliveryByPlatform\":\"0\"}}", ShopinfoResultBean.ShopInfoBean.class);
        MdgliActivity store = start(MdgliActivity.class, new Intent(context, MdgliActivity.class).putExtra("intentdata", closed));
        // With no valid start price the switch only shows the start-price toast and does not open
        // the shop.
        tap(store, R.id.iv_kaiguan);
        assertEquals("起送价最低10元", toast());

        CommonInputActivity price = ask(store, R.id.iv_sprice);
        // 9.5 is below the 10 minimum, so the input screen refuses it and stays open; 10, exactly
        // the minimum, is accepted next.
        type(price, R.id.et_1, "9.5");
        tap(price, R.id.button);
        assertEquals("起送价最低10元", toast());
        assertFalse(price.isFinishing());
        save(store, price, "startPrice", "10");
        // With the price now set, the switch fails on the missing distance instead.
        tap(store, R.id.iv_kaiguan);
        assertEquals("请先设置配送距离", toast());

        CommonInputActivity distance = ask(store, R.id.iv_psjli);
        type(distance, R.id.et_1, "0");
        tap(distance, R.id.button);
        // A distance of 0 gets the same toast as an unset distance, while a lone "." gets a
        // different one asking for a distance.
        assertEquals("请先设置配送距离", toast());
        type(distance, R.id.et_1, ".");
        tap(distance, R.id.button);
        assertEquals("请输入配送距离", toast());
        save(store, distance, "longestDistance", "2.5");
        tap(store, R.id.iv_kaiguan);
        // With both values set the switch turns on: the icon becomes kaiguan2 and the backend's
        // open turns to "1".
        assertEquals(R.drawable.kaiguan2, shadowOf(store.iv_kaiguan.getDrawable()).getCreatedFromResId());
        waitFor(() -> "1".equals(shop().get("open").getAsString()));
    }

    /** The shop's tiers; add one (a fourth refused), edit one, and join a platform activity. */
    @Test
    public void promotionsAddEditTiersAndJoinActivity() throws Exception {
        MainActivity main = shopTab();
        tap(main, R.id.tv_mendiangli);
        Activity store = follow(main);
        tap(store, R.id.layout_huodong);
        ActivitiesListActivity promos = (ActivitiesListActivity) follow(store);
        waitFor(() -> tiers(promos, R.id.listView_buyjian).size() == 2);
        // shownRows confirms the ListView laid out as many rows as its adapter holds.
        assertEquals(2, shownRows(promos, R.id.listView_buyjian));
        assertEquals("[满30减5, 满60减12]", tiers(promos, R.id.listView_buyjian).toString());
        assertEquals("[满50赠柠檬茶一杯]", tiers(promos, R.id.listView_buyzeng).toString());
        assertEquals("新店立减5", shown(promos, R.id.tv_activity));

        tap(promos, R.id.tv_addactivity_jian);
        tier(promos, "100", R.id.et_jianmoney, "20");
        waitFor(() -> tiers(promos, R.id.listView_buyjian).size() == 3);
        assertEquals(3, shownRows(promos, R.id.listView_buyjian));
        tap(promos, R.id.tv_addactivity_jian);
        // With three full-reduction tiers the add button refuses a fourth with a toast.
        assertEquals("亲，最多只能添加3个活动", toast());

        // Editing row 1, 满60减12, to 80 and 15 replaces it in place, so the order stays 30, 80,
        // 100.
        row(promos, R.id.listView_buyjian, 1).findViewById(R.id.iv_editactivity).performClick();
        tier(promos, "80", R.id.et_jianmoney, "15");
        waitFor(() -> tiers(promos, R.id.listView_buyjian).contains("满80减15"));
        assertEquals("[满30减5, 满80减15, 满100减20]", tiers(promos, R.id.listView_buyjian).toString());

        tap(promos, R.id.activity_select);
        // The dialog's items arrive after the platform activity list loads, so the wait checks
        // that the dialog exists and that its items are in; item 1 picks 周末特惠减.
        waitFor(() -> dialog() != null && dialog().getListView() != null
                && "[新店立减, 周末特惠减]".equals(Arrays.toString(shadowOf(dialog()).getItems())));
        shadowOf(dialog()).clickOnItem(1);
        waitFor(() -> "周末特惠减".equals(shown(promos, R.id.tv_activity)));
        String joined = post("api/shop/activity/getMyActivities");
        // The backend's joined list holds the new activity and no longer the old one, so joining
        // replaces the earlier choice.
        assertTrue(joined.contains("周末特惠减") && !joined.contains("新店立减"));
    }

    /** Rule: deleting a tier sends the others packed from the first slot, for both kinds; the last ones gone, the lists are empty. */
    @Test
    public void deletingTiersLeavesTheOthersPacked() throws Exception {
        signIn();
        ActivitiesListActivity promos = start(ActivitiesListActivity.class);
        waitFor(() -> tiers(promos, R.id.listView_buyzeng).size() == 1);
        tap(promos, R.id.tv_addactivity_zeng);
        tier(promos, "100", R.id.et_zeng, "可乐一瓶");
        waitFor(() -> tiers(promos, R.id.listView_buyzeng).size() == 2);
        tap(promos, R.id.tv_addactivity_zeng);
        tier(promos, "150", R.id.et_zeng, "果盘");
        waitFor(() -> tiers(promos, R.id.listView_buyzeng).size() == 3);

        // Deleting slot 2 (果盘) leaves the first two tiers in their order; deleting slot 0 next
        // leaves only the later one.
        row(promos, R.id.listView_buyzeng, 2).findViewById(R.id.iv_delactivity).performClick();
        waitFor(() -> tiers(promos, R.id.listView_buyzeng).size() == 2);
        assertEquals("[满50赠柠檬茶一杯, 满100赠可乐一瓶]", tiers(promos, R.id.listView_buyzeng).toString());
        row(promos, R.id.listView_buyzeng, 0).findViewById(R.id.iv_delactivity).performClick();
        waitFor(() -> tiers(promos, R.id.listView_buyzeng).size() == 1);
        row(promos, R.id.listView_buyjian, 0).findViewById(R.id.iv_delactivity).performClick();
        waitFor(() -> tiers(promos, R.id.listView_buyjian).size() == 1);
        assertEquals("[满60减12]", tiers(promos, R.id.listView_buyjian).toString());
        assertEquals("[满100赠可乐一瓶]", tiers(promos, R.id.listView_buyzeng).toString());

        // with no platform activity joined, the last tiers gone leave an empty answer and empty lists
        ((JsonObject) field(BackendServer.class, "db", server)).getAsJsonArray("shops").get(0).getAsJsonObject().remove("joinedActivity");
        row(promos, R.id.listView_buyzeng, 0).findViewById(R.id.iv_delactivity).performClick();
        // The empty state is checked on the laid-out rows after the delete reloads the list.
        waitFor(() -> shownRows(promos, R.id.listView_buyzeng) == 0);
        row(promos, R.id.listView_buyjian, 0).findViewById(R.id.iv_delactivity).performClick();
        waitFor(() -> shownRows(promos, R.id.listView_buyjian) == 0);
        assertEquals(0, postJson("api/shop/activity/getMyActivities").getAsJsonArray("result").size());
    }

    /** The intro opens with the saved description, refuses an empty one and saves a new one. */
    @Test
    public void shopIntroSavesNewDescription() throws Exception {
        MainActivity main = shopTab();
        tap(main, R.id.tv_mendianjianjie);
        JianJieActivity intro = (JianJieActivity) follow(main);
        assertEquals("二十年老店，家常小炒，现点现做。", intro.et_1.getText().toString());
        // A single space counts as empty input and gets the same toast as nothing at all.
        type(intro, R.id.et_1, " ");
        tap(intro, R.id.button);
        assertEquals("请输入简介", toast());
        type(intro, R.id.et_1, "新装修，欢迎光临");
        tap(intro, R.id.button);
        waitFor(intro::isFinishing);
        assertEquals("更新成功", toast());
        assertEquals("新装修，欢迎光临", shop().get("shopDesc").getAsString());
    }

    /** The contact phone opens with the shop's phone, refuses an empty one and saves a new one. */
    @Test
    public void contactPhoneSavesNewNumber() throws Exception {
        MainActivity main = shopTab();
        tap(main, R.id.tv_dhua);
        CommonInputActivity phone = (CommonInputActivity) follow(main);
        assertEquals("联系电话", shown(phone, R.id.tv_common_title));
        assertEquals("020-38886666", phone.et_1.getText().toString());
        type(phone, R.id.et_1, "");
        tap(phone, R.id.button);
        assertEquals("请输入联系电话", toast());
        type(phone, R.id.et_1, "13912345678");
        tap(phone, R.id.button);
        waitFor(phone::isFinishing);
        assertEquals("成功", toast());
        assertEquals("13912345678", shop().get("telephone").getAsString());
    }

    /** The colour in the middle of the picture the view shows (the seed's shop image is #E53935). */
    private static int color(ImageView image) {
        // Any other drawable, including none or a loading placeholder, gives 0, so callers poll
        // with waitFor until the loaded bitmap is set.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel is read, e.g. (50, 50) for a 100x100 bitmap, so a scaled image still
        // gives its fill colour.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Taps an edit button of the screen and opens the input screen it asks for. */
    private CommonInputActivity ask(Activity screen, int button) throws Exception {
        tap(screen, button);
        // Peeking leaves the intent queued, so follow can still take it to open the input screen.
        request = shadowOf(screen).peekNextStartedActivity();
        return (CommonInputActivity) follow(screen);
    }

    /** Enters the value, hands the answer back and waits until the stand-in holds it under that field. */
    private void save(Activity screen, CommonInputActivity input, String field, String value) throws Exception {
        // Clearing earlier toasts keeps waitForToast from matching an older "成功" instead of this
        // save's.
        ShadowToast.reset();
        type(input, R.id.et_1, value);
        tap(input, R.id.button);
        // The result code and intent the input screen set on submit are delivered to the calling
        // screen against the intent ask recorded.
        shadowOf(screen).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitForToast("成功");
        // Reading the field back from the backend shows the value was stored, not just shown.
        assertEquals(value, shop().get(field).getAsString());
    }

    /** Fills the tier editor the list opened and hands its answer back to the list. */
    private void tier(ActivitiesListActivity promos, String limit, int valueField, String value) throws Exception {
        // The editor's intent is peeked before follow so its result can later be delivered against
        // it.
        Intent asked = shadowOf(promos).peekNextStartedActivity();
        EditActivity editor = (EditActivity) follow(promos);
        type(editor, R.id.et_allmoney, limit);
        type(editor, valueField, value);
        click(editor, R.id.tv_okadd);
        // Waiting for the editor to finish makes sure its result is set before it is handed back.
        waitFor(editor::isFinishing);
        shadowOf(promos).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // The row is built fresh from the adapter, so any position works even if it is not laid
        // out, and clicks on it run the adapter's listeners.
        return view.getAdapter().getView(position, null, view);
    }

    /** The rows the list lays out on the screen. */
    private static int shownRows(Activity screen, int list) {
        // Idling the main looper first lets pending layout run, so the child count reflects the
        // latest data.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(list)).getChildCount();
    }

    /** The intent as a device hands it to the started screen: a copy made through a Parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, or createFromParcel would start past
        // the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Tier names in adapter order, read from each row's tv_activityname, such as "满30减5".
     */
    private static List<String> tiers(Activity screen, int list) {
        ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((TextView) row(screen, list, i).findViewById(R.id.tv_activityname)).getText().toString());
        }
        return shown;
    }

    /** The shop as the stand-in now holds it. */
    private JsonObject shop() {
        // The getShopInfo answer nests the shop under result.shopInfo.
        return postJson("api/shop/getShopInfo").getAsJsonObject("result").getAsJsonObject("shopInfo");
    }
}
