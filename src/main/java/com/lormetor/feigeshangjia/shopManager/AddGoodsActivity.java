/*
 * Form for adding a goods item to one category or editing an existing one. The category uid and
 * title come from the intent; when a "foodUid" extra is present the item is fetched, the fields
 * are prefilled and the current image is downloaded to a local file so the form can resubmit it
 * unchanged. Photo selection is handed to the base class, which reports back through loadPhoto,
 * and the submit handler validates the fields before posting everything, including the image, to
 * the save endpoint.
 */
package com.lormetor.feigeshangjia.shopManager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.UpOne2PhotobaseActivity;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.CaipinDetailResultBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddGoodsActivity extends UpOne2PhotobaseActivity {
    @ViewInject(R.id.etname)
    public EditText etname;
    @ViewInject(R.id.etjiage)
    public EditText etjiage;
    @ViewInject(R.id.etbzhuang)
    public EditText etbzhuang;
    @ViewInject(R.id.etshengyu)
    public EditText etshengyu;
    @ViewInject(R.id.etzhekou)
    public EditText etzhekou;
    @ViewInject(R.id.etmiaoshu)
    public EditText etmiaoshu;
    @ViewInject(R.id.iv_pic)
    public ImageView iv_pic;
    @ViewInject(R.id.iv_upphoto)
    public ImageView iv_upphoto;

    /**
     * caipinUid is the category sent as foodType; foodUid stays null for a new item and is set
     * from the intent only in edit mode.
     */
    private String caipinUid;
    private String foodUid = null;

    /**
     * Reveals the preview and binds it to whatever local path the base class currently holds for
     * the picked photo.
     */
    @Override
    public void loadPhoto() {
        iv_pic.setVisibility(View.VISIBLE);
        x.image().bind(iv_pic, getMphotofilePath());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.addgoods_activity);
        super.onCreate(savedInstanceState);

        setTitleWithBack(getIntent().getStringExtra("title"));
        caipinUid = getIntent().getStringExtra("caipinUid");
        // Edit mode is detected by the presence of the extra, not its value, so getDetail runs
        // whenever the key is there.
        if (getIntent().hasExtra("foodUid")) {
            foodUid = getIntent().getStringExtra("foodUid");
            getDetail();
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_upphoto})
    private void onUpphotoClick(View view) {
        selectImage();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_submit})
    private void onSubmitClick(View view) {

        // Fields are checked in screen order and the first empty one (after trimming) stops the
        // submit with its own prompt, so at most one toast is shown per tap.
        if ("".equals(etname.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入商品名称");
            return;
        }
        if ("".equals(etjiage.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入商品价格");
            return;
        }
        if ("".equals(etbzhuang.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入包装费");
            return;
        }
        if ("".equals(etshengyu.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入商品剩余量");
            return;
        }
        if ("".equals(etmiaoshu.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入商品描述");
            return;
        }
        String filep = getMphotofilePath();
        // Both an empty path and the literal text "null" count as no photo and block the request.
        if ("".equals(filep)||"null".equals(filep)) {
            WinToast.toast(Utils.context, "请上传图片");
            return;
        }

        // foodUid is only sent when editing an existing item
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/food/saveFood");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("foodType", caipinUid);
        if (foodUid != null)
            params.addBodyParameter("foodUid", foodUid);
        params.addBodyParameter("foodName", etname.getText().toString().trim());
        params.addBodyParameter("price", etjiage.getText().toString().trim());
        params.addBodyParameter("packingFee", etbzhuang.getText().toString().trim());
        params.addBodyParameter("foodNum", etshengyu.getText().toString().trim());
        params.addBodyParameter("introduction", etmiaoshu.getText().toString().trim());
        params.addBodyParameter("imagefiles", scal());
        onLoading();
        // On success the screen closes; the list screen reloads in its onResume, so the new or
        // edited item appears there.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(Utils.context, "成功");
                finish();
            }

        });
    }

    /**
     * Loads the item named by foodUid and fills the form from the parsed CaipinDetailResultBean;
     * it relies on onCreate having set foodUid first.
     */
    private void getDetail() {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        mMap.put("foodUid", foodUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/getFoodDetail", mcontext, mMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                CaipinDetailResultBean caipinDetailResultBean = Tools.getInstance().getGson().fromJson(result, CaipinDetailResultBean.class);
                etname.setText(caipinDetailResultBean.getResult().getFoodName());
                etjiage.setText(caipinDetailResultBean.getResult().getPrice());
                etbzhuang.setText(caipinDetailResultBean.getResult().getPackingFee());
                etshengyu.setText(caipinDetailResultBean.getResult().getFoodNum());
                etmiaoshu.setText(caipinDetailResultBean.getResult().getIntroduction());

                // A missing or empty discount is shown as "0", so the discount field is never left
                // blank, e.g. a discount of "" displays as 0.
                if (caipinDetailResultBean.getResult().getFoodDiscount() != null && !caipinDetailResultBean.getResult().getFoodDiscount().equals(""))
                    etzhekou.setText(caipinDetailResultBean.getResult().getFoodDiscount());
                else
                    etzhekou.setText("0");
                // The preview is bound straight from the returned image address, separately from
                // the local copy fetched next.
                x.image().bind(iv_pic, caipinDetailResultBean.getResult().getFoodImg());

                // cache the existing image locally so it can be re-uploaded on save
                x.image().loadFile(caipinDetailResultBean.getResult().getFoodImg(), imageOptionsinside, new Callback.CacheCallback<File>() {
                    @Override
                    public boolean onCache(File file) {
                        return false;
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Storing the downloaded file's path makes the submit check pass and lets
                        // an edit be saved without picking a new photo; if the download fails the
                        // path is left as it was and submit may ask for a picture.
                        setMphotofilePath(file.getPath());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


}
