/*
 * Shows one shop's registration details read-only, taking a ShopInfo from the "shopinfo" intent
 * extra and copying its fields into the injected views in onCreate. Text fields are made
 * non-focusable so they act as labels, coded values are turned into display strings, and the shop
 * photo is loaded from the image base URL. tel, password and shopType are only carried across
 * instance-state save and restore.
 */
package com.lormetor.feigeshangjia.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.Sheng;
import com.lormetor.feigeshangjia.bean.ShopInfo;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowPersonMessageActivity extends BaseActivity {
    @ViewInject(R.id.login)
    public TextView login;


    @ViewInject(R.id.reg_tv)
    public TextView reg_tv;

    @ViewInject(R.id.lt_step2)
    public LinearLayout lt_step2;
    @ViewInject(R.id.iv_photo)
    public ImageView iv_photo;
    @ViewInject(R.id.tv_yyzzhao)
    public TextView tv_yyzzhao;
    @ViewInject(R.id.tv_shlxing)
    public TextView tv_shlxing;
    @ViewInject(R.id.et_shname)
    public EditText et_shname;
    @ViewInject(R.id.et_frmcheng)
    public EditText et_frmcheng;

    @ViewInject(R.id.et_lxfshi)
    public EditText et_lxfshi;

    @ViewInject(R.id.et_xx)
    public EditText et_xx;

    @ViewInject(R.id.et_xxdzhi)
    public TextView et_xxdzhi;
    @ViewInject(R.id.tv_jyfwei)
    public TextView tv_jyfwei;

    @ViewInject(R.id.lt_getpwd1)
    public LinearLayout lt_getpwd1;
    @ViewInject(R.id.lt_getpwd2)
    public LinearLayout lt_getpwd2;
    @ViewInject(R.id.et_reg_tel)
    public EditText et_reg_tel;
    @ViewInject(R.id.et_reg_code)
    public EditText et_reg_code;
    @ViewInject(R.id.et_reg_psd)
    public EditText et_reg_psd;
    @ViewInject(R.id.et_reg_psd2)
    public EditText et_reg_psd2;


    private int regType = 0;
    private String mcode = "";
    private String jingyingfanweiType;


    private List<Sheng> shengList = new ArrayList<Sheng>();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // tel, password and shopType are stored under fixed keys before the superclass saves, and
        // onRestoreInstanceState reads back the same keys.
        outState.putString("tel", tel);
        outState.putString("password", password);
        outState.putString("shopType", shopType);
        super.onSaveInstanceState(outState);
    }

    private String tel;
    private String password;
    private String shopType;

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The "tel" key marks a bundle written by onSaveInstanceState; without it the three fields
        // keep their current values.
        if (savedInstanceState != null && savedInstanceState.containsKey("tel")) {
            tel = savedInstanceState.getString("tel");
            password = savedInstanceState.getString("password");
            shopType = savedInstanceState.getString("shopType");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_activity);
        super.onCreate(savedInstanceState);

        lt_step2.setVisibility(View.VISIBLE);
        setTitleWithBack("商户信息");
        login.setVisibility(View.GONE);

        // The extra must hold a Serializable ShopInfo, because the lines below call its getters
        // directly with no null check.
        ShopInfo shopInfo = (ShopInfo) getIntent().getSerializableExtra("shopinfo");

        et_shname.setText(shopInfo.getShopName());

        // Turning off both focus flags keeps the keyboard from opening, so the EditText only
        // displays the value.
        et_shname.setFocusable(false);
        et_shname.setFocusableInTouchMode(false);
        tv_jyfwei.setText(shopInfo.getIndustryNames());

        // Only the exact string "有" yields the has-licence label; any other value, including an
        // empty one, yields the no-licence label.
        if (shopInfo.getLicence().equals("有")) {
            tv_yyzzhao.setText("有营业执照");
        } else {
            tv_yyzzhao.setText("无营业执照");
        }
        // shopType "1" maps to the individual-merchant label; every other value, such as "2", maps
        // to the enterprise label.
        if (shopInfo.getShopType().equals("1")) {
            tv_shlxing.setText("个体商户");
        } else {
            tv_shlxing.setText("企业商户");
        }
        et_frmcheng.setText(shopInfo.getLegalPerson());
        et_frmcheng.setFocusable(false);
        et_frmcheng.setFocusableInTouchMode(false);
        et_lxfshi.setText(shopInfo.getTelephone());
        et_lxfshi.setFocusable(false);
        et_lxfshi.setFocusableInTouchMode(false);

        et_xx.setText(shopInfo.getAddress());
        et_xx.setFocusable(false);
        et_xx.setFocusableInTouchMode(false);

        // The value from getPic is appended to Utils.BaseImgUrl to form the address the image
        // loader fetches.
        x.image().bind(iv_photo, Utils.BaseImgUrl + shopInfo.getPic(), imageOptions);


        et_xxdzhi.setText(shopInfo.getBigAddress());
        // Clicks are turned off so the address TextView cannot be tapped.
        et_xxdzhi.setClickable(false);

    }


}
