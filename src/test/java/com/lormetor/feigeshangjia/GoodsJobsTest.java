package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormetor.feigeshangjia.center.CommonInputActivity;
import com.lormetor.feigeshangjia.shopManager.AddGoodsActivity;
import com.lormetor.feigeshangjia.shopManager.GoodsTypeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsJobsTest extends AppTestBase {

    /** AddGoodsActivity's fields in the order its checks read them: name, price, packing fee, stock, description. */
    private static final int[] FIELDS = {R.id.etname, R.id.etjiage, R.id.etbzhuang, R.id.etshengyu, R.id.etmiaoshu};

    /** The types in the stand-in's order; add (an empty name refused), edit mode, delete, drag to reorder. */
    @Test
    public void foodTypesTabAddsDeletesAndReorders() throws Exception {
        MainActivity main = goodsTab();
        RecyclerView list = typeList(main);
        assertEquals("[热菜, 主食, 饮品]", names(list).toString());

        // The request is peeked rather than taken because follow() takes it from the queue, and
        // receiveResult below needs the same intent to match the answer to the request.
        tap(main, R.id.tv_addnew);
        Intent request = shadowOf(main).peekNextStartedActivity();
        CommonInputActivity input = (CommonInputActivity) follow(main);
        // With the field empty the input screen only shows a toast and stays open, so no result
        // exists yet.
        tap(input, R.id.button);
        assertEquals("请输入分类", toast());
        assertFalse(input.isFinishing());
        // The name is typed with spaces around it, while the list below is expected to show it
        // without them.
        type(input, R.id.et_1, " 凉菜 ");
        tap(input, R.id.button);
        shadowOf(main).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> names(list).size() == 4);
        assertEquals("[热菜, 主食, 饮品, 凉菜]", names(list).toString());

        // The same button switches edit mode on and off, and its label shows which mode is active.
        tap(main, R.id.tv_bji);
        assertEquals("完成", text(main.getWindow().getDecorView(), R.id.tv_bji));
        // In the list 热菜, 主食, 饮品, 凉菜, row 1 is 主食 and row 2 is 饮品; both are deleted before either
        // answer comes back, and the result 热菜, 凉菜 shows that each delete reached its own type.
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_del).getVisibility());
        assertTrue(row.findViewById(R.id.item_del).performClick());
        assertTrue(list.getChildAt(2).findViewById(R.id.item_del).performClick()); // before the first answer
        waitFor(() -> names(list).size() == 2);
        assertEquals("[热菜, 凉菜]", names(list).toString());

        drag(list, 1, 0);
        assertEquals("[凉菜, 热菜]", names(list).toString());
        // types() is the raw answer body, so indexOf compares where the two names first appear in
        // its text.
        waitFor(() -> types().indexOf("凉菜") < types().indexOf("热菜"));
        tap(main, R.id.tv_bji);
        assertEquals("编辑", text(main.getWindow().getDecorView(), R.id.tv_bji));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_drag).getVisibility());

        RecyclerView again = typeList(goodsTab());
        assertEquals("[凉菜, 热菜]", names(again).toString());
    }

    /** A type's on-sale and off-sale goods; 下架/上架 move an item, delete asks first, the type is renamed. */
    @Test
    public void goodsOfATypeMoveDeleteAndRename() throws Exception {
        MainActivity main = goodsTab();
        // Tapping the first type row (热菜) starts that type's goods list.
        typeList(main).getChildAt(0).performClick();
        GoodsTypeListActivity list = (GoodsTypeListActivity) follow(main);
        assertEquals("热菜", list.tv_common_title.getText().toString());
        waitFor(() -> goods(list).equals(Arrays.asList("宫保鸡丁", "鱼香肉丝")));

        assertEquals("下架", rowAction(list, 0, R.id.tv_xjia).getText().toString());
        // 下架 takes the item off sale, so it leaves the on-sale list.
        rowAction(list, 0, R.id.tv_xjia).performClick();
        waitFor(() -> goods(list).equals(Arrays.asList("鱼香肉丝")));
        // tv_paiming2 shows the off-sale goods, where the item just taken off sale joins 水煮牛肉,
        // whose action reads 上架.
        tap(list, R.id.tv_paiming2);
        waitFor(() -> goods(list).equals(Arrays.asList("宫保鸡丁", "水煮牛肉")));
        assertEquals("上架", rowAction(list, 1, R.id.tv_xjia).getText().toString());
        rowAction(list, 1, R.id.tv_xjia).performClick();
        waitFor(() -> goods(list).equals(Arrays.asList("宫保鸡丁")));

        // A delete first asks for confirmation; the negative button keeps the item, and only the
        // second attempt, confirmed, removes it.
        rowAction(list, 0, R.id.tv_del).performClick();
        assertEquals("您确定删除吗？", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        rowAction(list, 0, R.id.tv_del).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> goods(list).isEmpty());
        // tv_paiming1 goes back to the on-sale goods, where 水煮牛肉 now appears after being put on
        // sale.
        tap(list, R.id.tv_paiming1);
        waitFor(() -> goods(list).equals(Arrays.asList("鱼香肉丝", "水煮牛肉")));

        // The title button opens the input screen with the type's current name already filled in,
        // to rename it.
        tap(list, R.id.tv_left);
        Intent request = shadowOf(list).peekNextStartedActivity();
        CommonInputActivity input = (CommonInputActivity) follow(list);
        assertEquals("热菜", input.et_1.getText().toString());
        type(input, R.id.et_1, "荤菜");
        tap(input, R.id.button);
        shadowOf(list).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> "荤菜".equals(list.tv_common_title.getText().toString()));
        assertTrue(types().contains("荤菜"));
        assertFalse(types().contains("热菜"));
    }

    /** Add goods with a photo from the camera, then edit an item whose image is fetched and sent unchanged. */
    @Test
    public void addsGoodsWithPhotoAndEditsGoods() throws Exception {
        signIn();
        // The camera permission is granted up front so that the photo dialog's first choice starts
        // the capture at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The list screen is built here rather than with start() so the test holds its controller
        // and can pause and resume it around each child screen, as on a device.
        ActivityController<GoodsTypeListActivity> screen = Robolectric.buildActivity(GoodsTypeListActivity.class,
                new Intent(context, GoodsTypeListActivity.class).putExtra("caipinUid", "t2").putExtra("caipinname", "主食")).setup();
        GoodsTypeListActivity list = screen.get();
        waitFor(() -> goods(list).equals(Arrays.asList("扬州炒饭")));

        tap(list, R.id.tv_AddNewGoods);
        screen.pause();
        AddGoodsActivity add = (AddGoodsActivity) follow(list);
        String[] values = {"牛肉炒饭", "22", "1", "30", "现炒"};
        for (int i = 0; i < FIELDS.length; i++) {
            type(add, FIELDS[i], values[i]);
        }
        tap(add, R.id.iv_upphoto);
        // Item 0 of the photo dialog is the camera choice, which the next check confirms by the
        // capture action.
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = fetch(context.getString(R.string.server_url) + "upload/food/f6.png");
        // Standing in for the camera app, the test writes a real image to the file that the
        // capture intent named in EXTRA_OUTPUT, then reports RESULT_OK with no data.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        tap(add, R.id.tv_submit);
        waitFor(add::isFinishing);
        assertEquals("成功", toast());
        screen.resume();
        waitFor(() -> goods(list).equals(Arrays.asList("扬州炒饭", "牛肉炒饭")));
        assertArrayEquals(photo, fetch(food("t2", "牛肉炒饭").get("foodImg").getAsString()));

        // The current image bytes are kept so the edit can be shown to send the same image back.
        byte[] before = fetch(food("t2", "扬州炒饭").get("foodImg").getAsString());
        rowAction(list, 0, R.id.tv_bji).performClick();
        screen.pause();
        AddGoodsActivity edit = (AddGoodsActivity) follow(list);
        // The edit screen fetches the existing image into a local file; the test waits for its
        // path before submitting, so the submission includes that image.
        waitFor(() -> !edit.getMphotofilePath().isEmpty());
        assertEquals("扬州炒饭", edit.etname.getText().toString());
        assertEquals("15", edit.etjiage.getText().toString());
        assertEquals("0", edit.etzhekou.getText().toString());
        type(edit, R.id.etjiage, "16");
        tap(edit, R.id.tv_submit);
        waitFor(edit::isFinishing);
        screen.resume();
        waitFor(() -> text(list.listView.getRefreshableView().getChildAt(0), R.id.tv_price).equals("￥16"));
        assertArrayEquals(before, fetch(food("t2", "扬州炒饭").get("foodImg").getAsString()));
    }

    /** Checks: each empty field, then a missing photo, gives its toast; nothing is sent. */
    @Test
    public void addGoodsRefusesMissingFieldsAndPhoto() throws Exception {
        signIn();
        AddGoodsActivity add = start(AddGoodsActivity.class, new Intent(context, AddGoodsActivity.class)
                .putExtra("caipinUid", "t2").putExtra("title", "添加新商品"));
        // The refusals follow the FIELDS order: each pass submits with field i still empty,
        // expects toast i, then fills that field with "1" so the next pass reaches the next check.
        String[] refusals = {"请输入商品名称", "请输入商品价格", "请输入包装费", "请输入商品剩余量", "请输入商品描述"};
        for (int i = 0; i < FIELDS.length; i++) {
            tap(add, R.id.tv_submit);
            assertEquals(refusals[i], toast());
            type(add, FIELDS[i], "1");
        }
        tap(add, R.id.tv_submit);
        assertEquals("请上传图片", toast());
        assertFalse(add.isFinishing());
        assertEquals(1, postJson("api/shop/food/getMyFoodList", "foodType", "t2", "state", "1")
                .getAsJsonArray("result").size());
    }

    /**
     * Only rows currently laid out as children of the list are read, so rows scrolled out of view
     * are not counted.
     */
    private List<String> goods(GoodsTypeListActivity list) {
        ListView rows = list.listView.getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.goodsName));
        }
        return names;
    }

    /** Opens a goods row's menu by tapping the row and answers the menu's button. */
    private TextView rowAction(GoodsTypeListActivity list, int row, int button) {
        View view = list.listView.getRefreshableView().getChildAt(row);
        // The row is tapped only while its menu is hidden, so a menu that is already open stays as
        // it is.
        if (view.findViewById(R.id.listMenu).getVisibility() != View.VISIBLE) {
            view.performClick();
        }
        return view.findViewById(button);
    }

    private JsonObject food(String type, String name) {
        // Only on-sale goods (state 1) are searched; a name that is missing fails the test.
        for (JsonElement e : postJson("api/shop/food/getMyFoodList", "foodType", type, "state", "1").getAsJsonArray("result")) {
            if (name.equals(e.getAsJsonObject().get("foodName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + name);
    }

    private String types() {
        return post("api/shop/foodType/findMyFoodTypeList");
    }

    private MainActivity goodsTab() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_goods)).setChecked(true);
        // Idling lets the goods fragment attach its view before typeList looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = typeList(main);
        waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    /**
     * The type list is taken from the Fragment3 view; a missing fragment fails the test instead of
     * returning null.
     */
    private static RecyclerView typeList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment3) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no goods tab");
    }

    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.item_name));
        }
        return names;
    }

    /** Presses a row's drag handle, moves the finger until the row lies just above another and lets go. */
    private void drag(RecyclerView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.item_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The finger starts at the handle's centre across and half the handle's height below the
        // top of its row.
        float y = list.getChildAt(from).getTop() + handle.getHeight() / 2f;
        // The finger moves by the gap between the two rows' tops, less one pixel; with rows 100 px
        // tall, moving row 1 to row 0 gives toY = y - 100 - 1, just above the target.
        float toY = y + list.getChildAt(to).getTop() - list.getChildAt(from).getTop() - 1;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
        // A second of the main looper's scheduled work runs after the drop so the move can finish
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
