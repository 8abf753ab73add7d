/*
 * Shows the shop's profile tab. Each resume calls getShopInfo, which posts access_id to
 * getShopInfo and fills the name, address, hours and image views. It keeps the parsed reply in
 * shopinfobean, plus a ShopInfo copy and the money value, for the click handlers. The handlers
 * open other screens with those cached values, and three of them stop with a toast until a load
 * has succeeded. Tapping the image asks for the camera permission on Android 6.0 and later before
 * selectImage; loadPhoto, an override of the base class, shows and uploads the picked picture and
 * then reloads the shop.
 */
package com.lormetor.feigeshangjia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.UpphotoBaseFragment;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.ShopInfo;
import com.lormetor.feigeshangjia.bean.ShopinfoResultBean;
import com.lormetor.feigeshangjia.center.CommonInputActivity;
import com.lormetor.feigeshangjia.center.JianJieActivity;
import com.lormetor.feigeshangjia.center.MdgliActivity;
import com.lormetor.feigeshangjia.center.MyMoneyActivity;
import com.lormetor.feigeshangjia.center.Setting.SettingActivity;
import com.lormetor.feigeshangjia.register.ShowPersonMessageActivity;
import com.lormetor.ui.CircleImageView;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment4)
public class Fragment4 extends UpphotoBaseFragment {

    private View view;
    @ViewInject(R.id.iv_shop)
    private CircleImageView iv_shop;
    @ViewInject(R.id.tv_dress)
    private TextView tv_dress;
    @ViewInject(R.id.tv_shoptime)
    private TextView tv_shoptime;
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.linear_top)
    private LinearLayout linear_top;

    /**
     * Built on each successful load for the personal-info screen; null until then.
     */
    ShopInfo shopInfo;
    /**
     * Balance string passed to MyMoneyActivity; null until a load succeeds.
     */
    private String money;

    /**
     * Binds the local file from getMphotofilePath to iv_shop at once so the new picture shows
     * during upload, then posts the value of scal() as uploadFile with infoType shopImage to
     * updateShopInfo.
     */
    @Override
    public void loadPhoto() {
        x.image().bind(iv_shop, getMphotofilePath(), imageOptions);
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/updateShopInfo");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("infoType", "shopImage");
        params.addBodyParameter("uploadFile", scal());
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(Utils.context, "上传成功");
                // Loaded again, as a reload on resume may have bound the image from before the upload.
                getShopInfo();
            }
        });
    }

    /**
     * Parsed reply of the last successful getShopInfo; the shop-management, description and phone
     * handlers check it for null before use.
     */
    ShopinfoResultBean shopinfobean = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the shop each time the tab comes back, so an edit screen opens with what was saved.
        getShopInfo();
    }

    private void getShopInfo() {
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // Skips the request entirely when access_id is null, empty or the literal "null", so no
        // loading indicator is opened.
        if (access_id == null || "".equals(access_id) || "null".equals(access_id)) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/getShopInfo",
                mcontext, paramsMap);
        if (mcontext != null) {
            onLoading();
        }
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("shopinfo", result);

                if (mcontext != null) {
                    onLoadComplete();
                }
                shopinfobean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);

                tv_dress.setText(shopinfobean.getResult().getShopInfo().getAddress());
                tv_shopname.setText(shopinfobean.getResult().getShopInfo().getShopName());
                String shopLeixing = shopinfobean.getResult().getShopInfo().getShopType();
                String fullAddress;
                String quText, shiText, shengText;

                shengText = shopinfobean.getResult().getShopInfo().getProvinceName();
                shiText = shopinfobean.getResult().getShopInfo().getCityName();
                quText = shopinfobean.getResult().getShopInfo().getCountyName();
                // Missing parts become empty strings so the joined address never contains the text
                // "null": province "A", no city and county "C" give "AC".
                if (shengText == null)
                    shengText = "";
                if (shiText == null)
                    shiText = "";
                if (quText == null)
                    quText = "";

                // The server value is a path joined to Utils.BaseImgUrl, and binding it replaces
                // any picture bound earlier.
                x.image().bind(iv_shop, Utils.BaseImgUrl + shopinfobean.getResult().getShopInfo().getShopImage(), imageOptions);

                fullAddress = shengText + shiText + quText;

                shopInfo = new ShopInfo();
                // The name is read back from tv_shopname, so this depends on the setText above
                // having run first.
                shopInfo.setShopName(tv_shopname.getText().toString());//门店名称
                shopInfo.setShopType(shopinfobean.getResult().getShopInfo().getShopType());//门店类别id
                shopInfo.setLegalPerson(shopinfobean.getResult().getShopInfo().getLegalPerson());//负责人姓名
                shopInfo.setLicence(shopinfobean.getResult().getShopInfo().getLicence());//营业执照
                shopInfo.setTelephone(shopinfobean.getResult().getShopInfo().getTelephone());//联系方式
                shopInfo.setPic(shopinfobean.getResult().getShopInfo().getShopImage());//门店照片
                shopInfo.setIndustryNames(shopinfobean.getResult().getShopInfo().getIndustryNames());//门店经营行业
                shopInfo.setAddress(shopinfobean.getResult().getShopInfo().getAddress());//详细地址
                shopInfo.setBigAddress(fullAddress);//大地址

                money = shopinfobean.getResult().getShopInfo().getMoney();


                // Hours are shown only when the end time is neither null nor the string "null";
                // otherwise tv_shoptime keeps its previous text.
                if ((shopinfobean.getResult().getShopInfo().getOfficeEndTime()) != null
                        && !"null".equals(shopinfobean.getResult().getShopInfo().getOfficeEndTime())) {
                    tv_shoptime.setText("营业时间：" + shopinfobean.getResult().getShopInfo().getOfficeStartTime()
                            + "-" + shopinfobean.getResult().getShopInfo().getOfficeEndTime());
                }
                // Stores true under isdeliveryByPlatform only when the field is exactly "1"; any
                // other value, null included, stores false.
                if ("1".equals(shopinfobean.getResult().getShopInfo().getDeliveryByPlatform())) {
                    SharePreferenceUtil.setSharedBooleanData(mcontext, "isdeliveryByPlatform", true);
                } else {
                    SharePreferenceUtil.setSharedBooleanData(mcontext, "isdeliveryByPlatform", false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (mcontext != null) {
                    onLoadComplete();

                }
                super.onError(ex, isOnCallback);
            }
        });

    }

    @Event(value = {R.id.tv_gerenxinx}, type = View.OnClickListener.class)
    private void personMessage(View view) {
        Intent intent = new Intent(mcontext, ShowPersonMessageActivity.class);
        // shopInfo is null until a load has succeeded, and is passed as it stands.
        intent.putExtra("shopinfo", shopInfo);
        startActivity(intent);
    }

    public static final int TO_CAMERA = 1;

    @Event(value = {R.id.iv_shop}, type = View.OnClickListener.class)
    private void onShopImgClick(View view) {

        // On Android 6.0 (API 23) and later the camera permission is requested first and
        // selectImage waits for onRequestPermissionsResult; older versions go straight to
        // selectImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,}, TO_CAMERA);
        } else
            selectImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case TO_CAMERA:
                // Only the first result is checked, matching the single permission asked for; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;

            // Other request codes are left to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Event(value = {R.id.tv_mendiangli}, type = View.OnClickListener.class)
    private void onMendiangliClick(View view) {
        if (shopinfobean == null) {
            WinToast.toast(Utils.context, "获取门店信息错误");
            return;
        }
        Intent intent = new Intent(mcontext, MdgliActivity.class);
        intent.putExtra("intentdata", shopinfobean.getResult());
        startActivity(intent);
    }


    @Event(value = {R.id.tv_mendianjianjie}, type = View.OnClickListener.class)
    private void onMendianjianjieClick(View view) {
        if (shopinfobean == null) {
            WinToast.toast(Utils.context, "获取门店信息错误");
            return;
        }
        Intent intent = new Intent(mcontext, JianJieActivity.class);
        intent.putExtra("jianjie", shopinfobean.getResult().getShopInfo().getShopDesc());
        startActivity(intent);
    }

    @Event(value = {R.id.tv_dhua}, type = View.OnClickListener.class)
    private void onDhuaClick(View view) {
        if (shopinfobean == null) {
            WinToast.toast(Utils.context, "获取门店信息错误");
            return;
        }
        // Type 4 and the current telephone are passed; the screen is started without a request
        // code, so no result returns to this fragment.
        Intent intent = new Intent(mcontext, CommonInputActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("telephone", shopinfobean.getResult().getShopInfo().getTelephone());
        startActivity(intent);
    }

    @Event(value = {R.id.tv_money}, type = View.OnClickListener.class)
    private void onYueClick(View view) {
        Intent intent = new Intent(myActivity, MyMoneyActivity.class);
        // money is null until a load has succeeded and is passed as is.
        intent.putExtra("money", money);
        startActivity(intent);

    }

    @Event(value = {R.id.ll_setting}, type = View.OnClickListener.class)
    private void onSettingClick(View view) {
        startActivity(new Intent(myActivity, SettingActivity.class));

    }
}
