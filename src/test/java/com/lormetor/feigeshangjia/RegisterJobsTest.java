/*
 * Robolectric tests of shop registration, password reset, and the region and address pickers, run
 * against the BackendServer in `server`. RegisterActivity shows lt_step1, then lt_step2. step1
 * fills the phone, the SMS code the server recorded and both passwords; fillForm fills every
 * step-2 field except shop type and region, answering each photo chooser with an 8x8 PNG. The
 * picker screens are started from the intents the registration asked results for, and their
 * results are handed back with receiveResult. ShadowGeo records each Geocoder lookup so the test
 * answers or fails it later; logIn reports outcomes as the login toast.
 */
package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.feigeshangjia.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegisterJobsTest extends AppTestBase {

    /**
     * Not registered at the start of each test, unlike DEMO_PHONE: it gets an SMS code, and login
     * with it fails until a registration completes.
     */
    private static final String NEW_PHONE = "13900139000";

    /** Both steps of the registration, photos through the chooser; the stored shop then logs in. */
    @Test
    public void registerStoresShopThatLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        // The register link on the login screen opens RegisterActivity.
        RegisterActivity reg = (RegisterActivity) follow(login);
        step1(reg, NEW_PHONE, "abc123");
        waitFor(() -> reg.lt_step2.getVisibility() == View.VISIBLE);
        // Step 2's contact field is filled with the phone number from step 1.
        assertEquals(NEW_PHONE, shown(reg, R.id.et_lxfshi));
        byte[] logo = fillForm(reg);
        click(reg, R.id.lt_shlxing);
        // The second shop type is chosen; the server stores it as shopType "1".
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("个体商户", shown(reg, R.id.tv_shlxing));
        pickRegion(reg, "广东省", "广州市", "天河区");
        click(reg, R.id.submit);
        // Waits for the success dialog's title, then presses its button, which finishes the
        // registration.
        waitFor(() -> "提交成功".equals(shadowOf(dialog()).getTitle().toString()));
        ok(dialog());
        assertTrue(reg.isFinishing());

        assertEquals("成功", logIn(NEW_PHONE, "abc123"));
        JsonObject shop = postJson("api/shop/getShopInfo", "access_id", pref("access_id"))
                .getAsJsonObject("result").getAsJsonObject("shopInfo");
        assertEquals("新开小馆", shop.get("shopName").getAsString());
        assertEquals("1", shop.get("shopType").getAsString());
        // The label ends with a comma, but the stored industry names do not.
        assertEquals("餐饮美食,水果生鲜", shop.get("industryNames").getAsString());
        assertEquals("广东省广州市天河区", shop.get("provinceName").getAsString() + shop.get("cityName").getAsString()
                + shop.get("countyName").getAsString());
        assertEquals("天河路1号", shop.get("address").getAsString());
        // The server stores the logo bytes exactly as written by photo.
        assertArrayEquals(logo, fetch(context.getString(R.string.server_url) + "upload/" + shop.get("shopImage").getAsString()));
    }

    /** Rules of step 1: mismatched passwords go nowhere, a registered phone gets no code, a wrong code is refused. */
    @Test
    public void registerStep1Refusals() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_reg_tel, NEW_PHONE);
        type(reg, R.id.et_reg_code, "123456");
        type(reg, R.id.et_reg_psd, "abc123");
        type(reg, R.id.et_reg_psd2, "abc124");
        click(reg, R.id.lt_nextStep);
        assertEquals("两次密码不一致", toast());
        // Mismatched passwords are caught before any request, so no loading dialog was ever shown.
        assertNull("a request was sent", ShadowDialog.getLatestDialog());

        type(reg, R.id.et_reg_tel, DEMO_PHONE);
        click(reg, R.id.tv_reg_getcode);
        waitForToast("该手机号已注册");
        // The server records no code for a phone that is already registered.
        assertNull(server.lastSmsCode(DEMO_PHONE));

        type(reg, R.id.et_reg_tel, NEW_PHONE);
        click(reg, R.id.tv_reg_getcode);
        waitForToast("发送成功");
        // Picks a code that differs from the one sent: if the server sent "000000", the test types
        // "000001"; otherwise it types "000000".
        String wrong = server.lastSmsCode(NEW_PHONE).equals("000000") ? "000001" : "000000";
        type(reg, R.id.et_reg_code, wrong);
        type(reg, R.id.et_reg_psd2, "abc123");
        click(reg, R.id.lt_nextStep);
        waitForToast("验证码错误");
        // A wrong code keeps step 1 visible and step 2 hidden.
        assertEquals(View.VISIBLE, reg.lt_step1.getVisibility());
        assertEquals(View.GONE, reg.lt_step2.getVisibility());
    }

    /** Rules of step 2: no photo, the untouched region line and a missing shop type each stop the registration. */
    @Test
    public void registerStep2Refusals() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        step1(reg, NEW_PHONE, "abc123");
        waitFor(() -> reg.lt_step2.getVisibility() == View.VISIBLE);
        click(reg, R.id.submit);
        // Step 2 checks the photo first, then the shop type, then the region; each refusal shows
        // its toast at once.
        assertEquals("请选择商户头像", toast());
        fillForm(reg);
        click(reg, R.id.submit);
        assertEquals("请选择商户类型", toast());
        click(reg, R.id.lt_shlxing);
        shadowOf(dialog()).clickOnItem(0);
        click(reg, R.id.submit);
        assertEquals("请选择省市区", toast());
        // None of these refusals stored the shop, so its login still fails.
        assertEquals("手机号或密码错误", logIn(NEW_PHONE, "abc123"));
    }

    /** Forgot password: code, check, reset; the new password logs in and the old one no longer does. */
    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        RegisterActivity reg = (RegisterActivity) follow(login);
        // The forgot-password link opens the same RegisterActivity under a different title.
        assertEquals("忘记密码", shown(reg, R.id.tv_common_title));
        step1(reg, DEMO_PHONE, "654321");
        // In this mode step 1 alone resets the password and finishes the screen.
        waitFor(reg::isFinishing);
        assertEquals("成功", toast());
        // After the reset, the stored password preference is empty.
        assertEquals("the password is not kept", "", pref("password"));
        assertEquals("手机号或密码错误", logIn(DEMO_PHONE, DEMO_PASSWORD));
        assertEquals("成功", logIn(DEMO_PHONE, "654321"));
    }

    /** Province, city and county from the stand-in; ids and names come back and show joined. */
    @Test
    public void regionPickerReturnsIdsAndNames() throws Exception {
        RegisterActivity reg = step2();
        click(reg, R.id.et_xxdzhi);
        ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        // The picker is started with the very intent the registration asked a result for.
        AreaActivity area = start(AreaActivity.class, asked.intent);
        ListView list = area.findViewById(R.id.list);
        // tapRow returns the title shown before the tap, so each level's title is checked:
        // province, city, county.
        assertEquals("选择省", tapRow(list, "浙江省"));
        assertEquals(Arrays.asList("杭州市", "宁波市"), rows(list, "杭州市"));
        assertEquals("选择市", tapRow(list, "宁波市"));
        assertEquals("选择区", tapRow(list, "海曙区"));
        assertTrue(area.isFinishing());
        Intent back = shadowOf(area).getResultIntent();
        // The province, city and county ids come back as separate extras, pid, cid and qid.
        assertEquals("33/3302/330203", back.getStringExtra("pid") + "/" + back.getStringExtra("cid") + "/"
                + back.getStringExtra("qid"));
        shadowOf(reg).receiveResult(asked.intent, shadowOf(area).getResultCode(), back);
        assertEquals("浙江省宁波市海曙区", shown(reg, R.id.et_xxdzhi));
    }

    /** The map button asks for location, reports Android's last location, lists the places found, and a tap fills the address. */
    @Test
    @Config(shadows = RegisterJobsTest.ShadowGeo.class)
    public void addressPickerFillsTappedPlace() throws Exception {
        // asked is static and holds listeners from earlier tests, so it is emptied first.
        ShadowGeo.asked.clear();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.93);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        RegisterActivity reg = step2();
        // The region is chosen first because the name lookup uses its city and county, as the
        // second recorded lookup shows.
        pickRegion(reg, "广东省", "深圳市", "南山区");

        click(reg, R.id.tvmap);
        String[] perms = shadowOf(reg).getLastRequestedPermission().requestedPermissions;
        // Both location permissions are denied; only a toast follows.
        reg.onRequestPermissionsResult(RegisterActivity.LOCATION, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了获取位置，请到设置里面开启权限", toast());
        shadowOf((Application) context).grantPermissions(perms);
        shadowOf(reg).clearNextStartedActivities();
        reg.onRequestPermissionsResult(RegisterActivity.LOCATION, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The grant must start exactly one screen, AddrSelectActivity; the next poll returning
        // null proves no second one.
        assertEquals(AddrSelectActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertNull("another screen was opened", shadowOf(reg).getNextStartedActivity());
        ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();

        AddrSelectActivity addr = start(AddrSelectActivity.class, asked.intent);
        ListView list = ((PullToRefreshListView) addr.findViewById(R.id.pulllistView)).getRefreshableView();
        // Lookup 0 is the last known point as "lat,lon"; lookup 1 is the city and county name.
        assertEquals("22.54,113.93", ShadowGeo.asked.get(0)[0]);
        assertEquals("深圳市 南山区", ShadowGeo.asked.get(1)[0]);
        ShadowGeo.answer(0, "科技园", "滨海广场");
        // A row's text is the feature name followed by its address line, for example "科技园" +
        // "科技园路1号".
        assertEquals(Arrays.asList("科技园科技园路1号", "滨海广场滨海广场路1号"), rows(list, "科技园"));
        ShadowGeo.answer(1, "青竹书屋");
        assertEquals(Arrays.asList("青竹书屋青竹书屋路1号"), rows(list, "青竹书屋"));
        // the map dragged: a lookup that fails leaves no places (no stale row to tap), the next one lists its own
        BaiduMap map = ((MapView) addr.findViewById(R.id.bmapView)).getMap();
        // Moving the map starts lookup 2 after a frame; until it is answered, the previous single
        // row stays.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.55, 113.94), 18f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame
        assertEquals(1, list.getChildCount());
        ShadowGeo.fail(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // When lookup 2 fails, the list is emptied, and lookup 3 from moving the map back lists
        // its own place.
        assertEquals(0, list.getChildCount());
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.54, 113.93), 18f));
        ShadowGeo.answer(3, "青竹书屋");
        assertEquals(Arrays.asList("青竹书屋青竹书屋路1号"), rows(list, "青竹书屋"));
        // Tapping a place finishes the picker; only its feature name fills et_xx.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(addr.isFinishing());
        shadowOf(reg).receiveResult(asked.intent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        assertEquals("青竹书屋", shown(reg, R.id.et_xx));

        // the emptied field, focused, opens the picker for the same result
        type(reg, R.id.et_xx, "");
        // Emptying the text does not focus the field; the focus request that follows opens the
        // picker.
        assertFalse(reg.findViewById(R.id.et_xx).hasFocus());
        reg.findViewById(R.id.et_xx).requestFocus();
        asked = shadowOf(reg).getNextStartedActivityForResult();
        addr = start(AddrSelectActivity.class, asked.intent);
        ShadowGeo.answer(4, "海岸城");
        list = ((PullToRefreshListView) addr.findViewById(R.id.pulllistView)).getRefreshableView();
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(reg).receiveResult(asked.intent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        assertEquals("海岸城", shown(reg, R.id.et_xx));
        // leaving the emptied field opens nothing
        type(reg, R.id.et_xx, "");
        // Here the field already has focus when emptied; moving focus to another field must start
        // nothing.
        assertTrue(reg.findViewById(R.id.et_xx).hasFocus());
        reg.findViewById(R.id.et_frmcheng).requestFocus();
        assertNull("leaving the field opened the picker", shadowOf(reg).getNextStartedActivityForResult());
    }

    /** Android's Geocoder, answered by the test: it keeps each lookup (point or name) with its listener. */
    @Implements(Geocoder.class)
    public static class ShadowGeo {
        /**
         * Each entry holds the query text and the listener, in call order; a point is written as
         * latitude + "," + longitude, for example "22.54,113.93".
         */
        static final List<Object[]> asked = new ArrayList<>();

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            asked.add(new Object[]{latitude + "," + longitude, listener});
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            asked.add(new Object[]{name, listener});
        }

        /**
         * Builds one Address per place, passes them to the listener of lookup number `lookup`, and
         * idles the main looper so the UI work the listener posted runs. Asking for a lookup not
         * yet made throws IndexOutOfBoundsException.
         */
        static void answer(int lookup, String... places) {
            List<Address> found = new ArrayList<>();
            for (String place : places) {
                Address address = new Address(Locale.CHINA);
                address.setFeatureName(place);
                address.setAddressLine(0, place + "路1号");
                found.add(address);
            }
            ((Geocoder.GeocodeListener) asked.get(lookup)[1]).onGeocode(found);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Reports an error to that lookup's listener, then idles the main looper so the screen
         * reacts.
         */
        static void fail(int lookup) {
            ((Geocoder.GeocodeListener) asked.get(lookup)[1]).onError("no places");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Step 1 from the phone: the code the stand-in sent, both passwords, next. */
    private void step1(RegisterActivity reg, String phone, String password) {
        type(reg, R.id.et_reg_tel, phone);
        click(reg, R.id.tv_reg_getcode);
        // The server has a code for the phone only once the send request has been answered, so the
        // toast is awaited before lastSmsCode is read.
        waitForToast("发送成功");
        type(reg, R.id.et_reg_code, server.lastSmsCode(phone));
        type(reg, R.id.et_reg_psd, password);
        type(reg, R.id.et_reg_psd2, password);
        click(reg, R.id.lt_nextStep);
    }

    /**
     * Returns a registration that shows step 2 for NEW_PHONE.
     */
    private RegisterActivity step2() {
        RegisterActivity reg = start(RegisterActivity.class);
        step1(reg, NEW_PHONE, "abc123");
        waitFor(() -> reg.lt_step2.getVisibility() == View.VISIBLE);
        return reg;
    }

    /** Every step-2 field but the shop type and the region; gives the shop photo's bytes. */
    private byte[] fillForm(RegisterActivity reg) throws IOException {
        // Grants camera and storage up front so the photo steps go straight to the chooser.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each photo gets its own colour, so the four files differ; only the logo's bytes are
        // returned.
        byte[] logo = photo(reg, R.id.iv_shop_logo, true, Color.RED);
        photo(reg, R.id.yyzz, false, Color.GREEN);
        photo(reg, R.id.iv_fr_touxiang, true, Color.BLUE);
        photo(reg, R.id.iv_fr_gh, false, Color.YELLOW);
        type(reg, R.id.et_shname, "新开小馆");
        click(reg, R.id.lt_jyfwei);
        AlertDialog scopes = dialog();
        // Ticks choices 0 and 2 of the multi-choice list; the label joins the names, each followed
        // by a comma.
        for (int scope : new int[]{0, 2}) {
            ListView choices = scopes.getListView();
            choices.performItemClick(choices.getAdapter().getView(scope, null, choices), scope, scope);
        }
        ok(scopes);
        assertEquals("餐饮美食,水果生鲜,", shown(reg, R.id.tv_jyfwei));
        type(reg, R.id.et_xx, "天河路1号");
        type(reg, R.id.et_frmcheng, "王小二");
        type(reg, R.id.et_frsfz, "440106199001011234");
        type(reg, R.id.et_khh, "示例银行");
        type(reg, R.id.et_yhk_hm, "王小二");
        type(reg, R.id.et_yhk_code, "6222000011112222");
        return logo;
    }

    /** Takes a photo with the camera or picks one from the gallery, answering the chooser's intent with a PNG. */
    private byte[] photo(RegisterActivity reg, int id, boolean camera, int color) throws IOException {
        // Item 0 of the chooser is the camera and item 1 the gallery.
        click(reg, id);
        shadowOf(dialog()).clickOnItem(camera ? 0 : 1);
        Intent asked = shadowOf(reg).getNextStartedActivityForResult().intent;
        File file = new File(context.getCacheDir(), "picked" + id + ".png");
        Intent data = new Intent().setData(Uri.fromFile(file));
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // For the camera, the PNG is written to the EXTRA_OUTPUT path the app chose and no
            // data intent comes back. For the gallery, the file in the cache directory is returned
            // as the data URI.
            file = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            data = null;
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        }
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered with RESULT_OK, then the main looper is idled so the app
        // finishes handling the picture before the bytes are read.
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return Files.readAllBytes(file.toPath());
    }

    /** Province, city and county through AreaActivity, handed back to the registration. */
    private void pickRegion(RegisterActivity reg, String... names) {
        // The names are tapped in order, province, city, county; the picker's result is then
        // handed back to the registration.
        click(reg, R.id.et_xxdzhi);
        ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        AreaActivity area = start(AreaActivity.class, asked.intent);
        for (String name : names) {
            tapRow(area.findViewById(R.id.list), name);
        }
        shadowOf(reg).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /** Waits for the row, taps it, and gives the screen's title at that moment. */
    private String tapRow(ListView list, String name) {
        // The row must equal the name exactly; indexOf finds it among the texts, and
        // performItemClick is called without a view.
        List<String> shown = rows(list, name);
        String title = text(list.getRootView(), R.id.tv_common_title);
        list.performItemClick(null, shown.indexOf(name), 0);
        return title;
    }

    /** The rows' texts, once one of them contains the given text. */
    private List<String> rows(ListView list, String expected) {
        // The list is rebuilt on each poll, since the adapter may be missing or replaced. It
        // returns as soon as any row contains the text.
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                shown.add(texts(list.getAdapter().getView(i, null, list)));
            }
            return shown.stream().anyMatch(row -> row.contains(expected));
        });
        return shown;
    }

    /**
     * Concatenates the texts of all TextViews depth-first; views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Logs in on a new login screen and gives the toast that answers. */
    private String logIn(String phone, String password) {
        // Grants phone-state access and ticks the agreement box before pressing login. Toasts are
        // reset so the wait sees only this login's answer.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, password);
        login.findViewById(R.id.cb_agree).performClick();
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor(() -> toast() != null);
        return toast();
    }


    /** Presses the dialog's positive button; the dialog hands the press on through the main looper. */
    private static void ok(AlertDialog dialog) {
        // Without idling the main looper, the dialog's listener would not have run when the caller
        // checks its effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
