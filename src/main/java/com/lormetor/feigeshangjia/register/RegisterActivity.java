/*
 * Runs a two-step merchant sign-up screen that doubles as a forget-password screen, chosen by the
 * "type" extra. Step one checks the phone number and SMS code against the server; in register mode
 * it then reveals step two, and in forget mode it posts the new password instead. Step two gathers
 * shop details, photos, area and bank data, then posts them all in one request. Click handlers set
 * chooseType before the inherited picker opens, and loadPhoto routes the returned path by that
 * value. Location and address pickers feed shared preferences and result codes 1000 and 2000 back
 * into the form.
 */
package com.lormetor.feigeshangjia.register;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.BaseRequestParams1;
import com.lormetor.base.UpOne2PhotobaseActivity;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.AddrSelectActivity;
import com.lormetor.feigeshangjia.AreaActivity;
import com.lormetor.feigeshangjia.R;
import com.lormetor.feigeshangjia.bean.PhoneGetCodeBean;
import com.lormetor.feigeshangjia.login.LoginActivity;
import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.Common;
import com.lormetor.utils.CustomMultiChoiceDialog;
import com.lormetor.utils.DesUtils;
import com.lormetor.utils.NetConstant;
import com.lormetor.utils.PermissionUtil;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The picker methods called here (selectImage, takePicture, chooseImage, getMphotofilePath, scal)
 * are not declared in this class, so they come from UpOne2PhotobaseActivity; this class only
 * decides which slot a photo fills.
 */
public class RegisterActivity extends UpOne2PhotobaseActivity {
    @ViewInject(R.id.wsxkz) public ImageView wsxkz;
    @ViewInject(R.id.lt_yyzzhao) public LinearLayout lt_yyzzhao;
    @ViewInject(R.id.webview) public WebView webView;
    @ViewInject(R.id.tv_reg_getcode) public TextView tv_reg_getcode;
    @ViewInject(R.id.et_reg_code) public EditText et_reg_code;
    @ViewInject(R.id.et_reg_tel) public EditText et_reg_tel;

    /**
     * lt_step1 and lt_step2 are the two form panels; onCreate and the checkCode success path keep
     * exactly one of them VISIBLE.
     */
    @ViewInject(R.id.lt_step1) public LinearLayout lt_step1;
    @ViewInject(R.id.lt_step2) public LinearLayout lt_step2;

    @ViewInject(R.id.lt_shlxing) public LinearLayout lt_shlxing;
    @ViewInject(R.id.tv_shlxing) public TextView tv_shlxing;
    @ViewInject(R.id.lt_jyfwei) public LinearLayout lt_jyfwei;

    @ViewInject(R.id.tv_jyfwei) public TextView tv_jyfwei;
    @ViewInject(R.id.yyzz) public ImageView yyzz;
    @ViewInject(R.id.et_lxfshi) public EditText et_lxfshi;
    /**
     * Declared as a TextView despite its prefix; it shows the province, city and county names from
     * AreaActivity, and onSubmitClick compares its text against the placeholder.
     */
    @ViewInject(R.id.et_xxdzhi) public TextView et_xxdzhi;
    /**
     * Free-text detail address, filled from the AddrSelectActivity result under request code 1000.
     */
    @ViewInject(R.id.et_xx) public EditText et_xx;


    @ViewInject(R.id.et_frmcheng) public EditText et_frmcheng;
    @ViewInject(R.id.et_frsfz) public EditText et_frsfz;
    @ViewInject(R.id.iv_fr_touxiang) public ImageView iv_fr_touxiang;
    @ViewInject(R.id.iv_fr_gh) public ImageView iv_fr_gh;
    @ViewInject(R.id.et_shname) public EditText et_shname;
    @ViewInject(R.id.spjyxkz) public ImageView spjyxkz;
    @ViewInject(R.id.iv_shop_logo) public ImageView iv_shop_logo;

    @ViewInject(R.id.et_khh) public EditText et_khh;
    @ViewInject(R.id.et_yhk_code) public EditText et_yhk_code;
    @ViewInject(R.id.et_yhk_hm) public EditText et_yhk_hm;
    @ViewInject(R.id.et_tjr) public EditText et_tjr;

    @ViewInject(R.id.login) public TextView login;

    @ViewInject(R.id.et_reg_psd) public EditText et_reg_psd;
    @ViewInject(R.id.et_reg_psd2) public EditText et_reg_psd2;
    @ViewInject(R.id.reg_tv) public TextView reg_tv;
    @ViewInject(R.id.submit) public TextView submit;
    @ViewInject(R.id.lt_getpwd1) public LinearLayout lt_getpwd1;
    @ViewInject(R.id.lt_getpwd2) public LinearLayout lt_getpwd2;
    @ViewInject(R.id.iv_typemore) public ImageView typemore;
    @ViewInject(R.id.iv_areamore) public ImageView areamore;
    @ViewInject(R.id.iv_addressmore) public ImageView addressmore;
    @ViewInject(R.id.et_reg_tucode) public EditText et_tucode;
    /**
     * 当前信息类型：0：注册，1：忘记密码
     */
    private int regType = 0;
    /**
     * Receives the code field from the getVerificationCode response.
     */
    private String mcode = "";

    /**
     * Countdown for the get-code button; cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Phone number taken from et_reg_tel by onRegNextClick or onRegCodeClick; reused by
     * changePhonePsdClick and kept across recreation.
     */
    private String tel;
    /**
     * Set only after checkCode succeeds in register mode.
     */
    private String password;
    /**
     * Holds the DiaItem id picked in onShlxingClick ("2" or "1"); onSubmitClick refuses to post
     * while it is empty.
     */
    private String shopType;
    private String jingyingfanweiType;
    //经营范围
    private String[] arrs = {"餐饮美食", "超市外卖", "水果生鲜", "清真外卖", "送药上门", "鲜花蛋糕", "茶水甜品", "配送生活"};

    /**
     * Parallel to arrs, one flag per scope. It seeds the dialog's checks and is replaced by the
     * dialog's checked array on confirm, so reopening the dialog shows the previous choice.
     */
    public boolean[] boos = {false, false, false, false, false, false, false, false};

    /**
     * Overrides the base hook and stores the picked file path in the slot chosen by chooseType: 1
     * logo, 2 licence, 3 spjyxkz, 4 wsxkz, 5 ID front, 6 ID back. Any other value leaves every
     * field and image unchanged.
     */
    @Override
    public void loadPhoto() {
        String mphotofilePath = getMphotofilePath();
        switch (chooseType) {
            case 1:
                logoImg = mphotofilePath;
                x.image().bind(iv_shop_logo, mphotofilePath);
                break;
            case 2:
                yyzzImg = mphotofilePath;
                x.image().bind(yyzz, mphotofilePath);
                break;
            case 3:
                spjyxkzImg = mphotofilePath;
                x.image().bind(spjyxkz, mphotofilePath);
                break;
            case 4:
                wsxkzImg = mphotofilePath;
                x.image().bind(wsxkz, mphotofilePath);
                break;
            case 5:
                touxiangImg = mphotofilePath;
                x.image().bind(iv_fr_touxiang, mphotofilePath);
                break;
            case 6:
                ghImg = mphotofilePath;
                x.image().bind(iv_fr_gh, mphotofilePath);
                break;
        }
    }
    /**
     * Only tel, password and shopType are written here, under the same keys onRestoreInstanceState
     * reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("tel", tel);
        outState.putString("password", password);
        outState.putString("shopType", shopType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // containsKey("tel") guards against bundles not written by this class, so the fields keep
        // their current values in that case.
        if (savedInstanceState != null && savedInstanceState.containsKey("tel")) {
            tel = savedInstanceState.getString("tel");
            password = savedInstanceState.getString("password");
            shopType = savedInstanceState.getString("shopType");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any work the base class does in its onCreate
        // already sees the inflated views.
        setContentView(R.layout.register_activity);
        super.onCreate(savedInstanceState);
        // "type" 0 (the default) means register and 1 means forget password. In register mode an
        // "isarea" extra of 1 skips straight to step two.
        regType = getIntent().getIntExtra("type", 0);
        if (regType == 0) {
            if (getIntent().getIntExtra("isarea", 0) == 1) {
                lt_step1.setVisibility(View.GONE);
                lt_step2.setVisibility(View.VISIBLE);
            } else {
                lt_step1.setVisibility(View.VISIBLE);
                lt_step2.setVisibility(View.GONE);
            }
            setTitleWithBack("商户注册");
        } else if (regType == 1) {
            setTitleWithBack("忘记密码");
            lt_step1.setVisibility(View.VISIBLE);
            lt_step2.setVisibility(View.GONE);
            lt_getpwd1.setVisibility(View.VISIBLE);
            lt_getpwd2.setVisibility(View.VISIBLE);
        }
        // The picker opens only when et_xx gains focus while empty, so a filled address is not
        // overwritten just by tapping the field again.
        et_xx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && et_xx.getText().toString().equals("")) {
                    Intent intent = new Intent(mcontext, AddrSelectActivity.class);
                    startActivityForResult(intent, 1000);
                }
            }
        });

        //网页验证码，取得会话 cookie
        webView.getSettings().setJavaScriptEnabled(true);
        // Loads every navigation inside the WebView rather than handing it to another app, so the
        // cookie read below belongs to this view's session.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                NetConstant.JSESSIONID = cookieStr;
            }
        });
        // url is a field initializer, so it already holds BaseUrl plus "kaptcha.jsp" when onCreate
        // runs.
        webView.loadUrl(url);

    }

    /**
     *
     * @param requestCode 　　requestCode 请求码，即调用startActivityForResult()传递过去的值
     * @param resultCode 　　resultCode 结果码，结果码用于标识返回数据来自哪个新Activity
     * @param data　　 　　data 意图对象，可以带返回的数据
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 fills the detail address. Request 2000 stores the area ids used by
        // onSubmitClick and shows the three names joined with no separator, e.g. "广东省" + "深圳市" +
        // "南山区" becomes "广东省深圳市南山区". Results other than RESULT_OK change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            et_xx.setText(data.getStringExtra("addrName"));
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            pid = data.getStringExtra("pid");
            cid = data.getStringExtra("cid");
            qid = data.getStringExtra("qid");
            pname = data.getStringExtra("proname");
            cname = data.getStringExtra("cname");
            qname = data.getStringExtra("qname");
            et_xxdzhi.setText(pname + cname + qname);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each image maps to the chooseType code that loadPhoto expects; the two switches must stay in
     * step, or a photo lands in the wrong slot.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.iv_fr_gh, R.id.iv_fr_touxiang, R.id.spjyxkz, R.id.wsxkz, R.id.yyzz})
    private void imageClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fr_gh:
                chooseType = 6;
                break;
            case R.id.iv_fr_touxiang:
                chooseType = 5;
                break;
            case R.id.spjyxkz:
                chooseType = 3;
                break;
            case R.id.wsxkz:
                chooseType = 4;
                break;
            case R.id.yyzz:
                chooseType = 2;
                break;
        }
        selectImage();
    }

    /**
     * The logo uses its own camera-or-album dialog instead of selectImage. When a permission is
     * missing, it is requested and onRequestPermissionsResult resumes with the chooseType of 1
     * still set.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.iv_shop_logo})
    private void toselectImg(View view) {
        chooseType = 1;
        final List<DiaItem> shutypeList = new ArrayList<>();
        DiaItem item = new DiaItem();
        item.setDiaName("拍照");
        DiaItem item1 = new DiaItem();
        item1.setDiaName("从相册里选择");

        shutypeList.add(item);
        shutypeList.add(item1);

        WinDia.showCommenDialog(mcontext, "选择店铺照片", shutypeList, new WinDia.OnListDiaClick() {
            public void onItemClick(int pos) {
                if (pos == 0) {
                    // Runtime permission checks apply only from Android M onward; older versions
                    // grant at install time and go straight to the action.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.CAMERA}, TO_CAMERA);
                        } else {
                            takePicture();
                        }
                    } else {
                        takePicture();
                    }
                } else if (1 == pos) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This branch runs only on M and above, where Context.checkSelfPermission
                        // exists.
                        if (mcontext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TO_ALBUM);

                        } else {
                            chooseImage();
                        }
                    } else {
                        chooseImage();
                    }
                }
                Log.e("onItemClick", "--pos---" + pos);
            }
        });
    }

    /**
     * Request codes matched in onRequestPermissionsResult to resume the waiting action.
     */
    public static final int TO_CAMERA = 101;
    public static final int TO_ALBUM = 102;

    public static final int LOCATION = 201;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TO_CAMERA://拍照
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    Toast.makeText(mcontext, "您拒绝了访问相机,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case TO_ALBUM: //相册
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    Toast.makeText(mcontext, "您拒绝了访问相册,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                chooseImage();
                break;

            case LOCATION: //定位
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocattion();
                } else {
                    Toast.makeText(mcontext, "您拒绝了获取位置，请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Local paths of picked photos, null until loadPhoto fills them. Logo, licence, ID front and
     * ID back are required at submit; spjyxkz and wsxkz are sent only when present.
     */
    private String logoImg, spjyxkzImg, yyzzImg, wsxkzImg, touxiangImg, ghImg;
    /**
     * Set by a click handler before a picker opens and read by loadPhoto when the result arrives.
     */
    private int chooseType;

    /**
     * 登录
     */
    @Event(type = View.OnClickListener.class, value = {R.id.login})
    private void onLoginClick(View view) {
        // CLEAR_TOP brings an existing LoginActivity in the task forward and finishes the
        // activities above it instead of stacking a new copy.
        Common.flag = false;
        Intent intent = new Intent(mcontext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 地图定位
     */
    @Event(type = View.OnClickListener.class, value = {R.id.tvmap})
    private void tvmap(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both coarse and fine location, though the check above looks only at
                // coarse.
                ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            } else {
                initLocattion();
            }
        } else {
            initLocattion();
        }
    }

    /**
     * 选择省市区
     */
    @Event(type = View.OnClickListener.class, value = {R.id.et_xxdzhi})
    private void onAddressClick(View view) {
        // The result comes back under 2000 and fills pid, cid, qid and the area names.
        startActivityForResult(new Intent(mcontext, AreaActivity.class), 2000);
    }

    /**
     * Area ids and names from AreaActivity. cname and qname are also handed to AddrSelectActivity
     * after a location fix; they are null if no area was picked yet.
     */
    private String pid, cid, qid, pname, cname, qname;

    /**
     * 提交
     */
    @Event(type = View.OnClickListener.class, value = {R.id.submit})
    private void onSubmitClick(View view) {
        // Checks run in form order; the first failure shows a toast and returns without any
        // request. Text fields also reject the literal string "null".
        if (TextUtils.isEmpty(logoImg)) {
            WinToast.toast(Utils.context, "请选择商户头像");
            return;
        }
        //店铺名称
        String shopName = et_shname.getText().toString().trim();
        if ("".equals(shopName) || "null".equals(shopName)) {
            WinToast.toast(Utils.context, "请输入商户名称");
            return;
        }
        if (TextUtils.isEmpty(shopType)) {
            WinToast.toast(Utils.context, "请选择商户类型");
            return;
        }
        //经营范围
        String jingyingfanwei = tv_jyfwei.getText().toString().trim();
        if ("".equals(jingyingfanwei) || "null".equals(jingyingfanwei)) {
            WinToast.toast(Utils.context, "请选择经营范围");
            return;
        }
        if (TextUtils.isEmpty(yyzzImg)) {
            WinToast.toast(Utils.context, "请选择营业执照");
            return;
        }
        //商户联系方式
        if (TextUtils.isEmpty(et_lxfshi.getText().toString())) {
            WinToast.toast(Utils.context, "请输入联系方式");
            return;
        }
        //省市区
        String dzhi = et_xxdzhi.getText().toString().trim();
        // Matches the layout's placeholder text exactly, spaces included; if the placeholder
        // changes, this check stops detecting an unpicked area.
        if ("选择省   市   区/县".equals(dzhi)) {
            WinToast.toast(Utils.context, "请选择省市区");
            return;
        }
        //详细地址
        String dzhi2 = et_xx.getText().toString().trim();
        if ("".equals(dzhi2) || "null".equals(dzhi2)) {
            WinToast.toast(Utils.context, "请输入详细地址");
            return;
        }
        //  法人姓名
        String frmcheng = et_frmcheng.getText().toString().trim();
        if ("".equals(frmcheng) || "null".equals(frmcheng)) {
            WinToast.toast(Utils.context, "请输入法人名称");
            return;
        }
        //法人身份证号
        String frsfz = et_frsfz.getText().toString().trim();
        if ("".equals(frsfz) || "null".equals(frsfz)) {
            WinToast.toast(Utils.context, "请输入法人身份证号");
            return;
        }
        if (TextUtils.isEmpty(touxiangImg)) {
            WinToast.toast(Utils.context, "请选择法人身份证头像面");
            return;
        }
        if (TextUtils.isEmpty(ghImg)) {
            WinToast.toast(Utils.context, "请选择法人身份证国徽面");
            return;
        }
        if (TextUtils.isEmpty(et_khh.getText().toString())) {
            WinToast.toast(Utils.context, "请输入银行卡开户行");
            return;
        }
        if (TextUtils.isEmpty(et_yhk_hm.getText().toString())) {
            WinToast.toast(Utils.context, "请输入银行卡户名");
            return;
        }
        if (TextUtils.isEmpty(et_yhk_code.getText().toString())) {
            WinToast.toast(Utils.context, "请输入银行卡号");
            return;
        }
        // onLoading is paired with onLoadComplete in both callbacks, so the loading state always
        // ends whether the post succeeds or fails.
        onLoading();
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/register");
        params.addBodyParameter("phone", et_reg_tel.getText().toString());
        params.addBodyParameter("password", et_reg_psd.getText().toString());
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("shopType", shopType);
        // The scope ids such as "1,3,6," come from Common.jingyingfanwei, written by
        // PositiveClickListener; the text in tv_jyfwei is only checked for being non-empty.
        params.addBodyParameter("businessScope", Common.jingyingfanwei);
        params.addBodyParameter("legalPerson", frmcheng);
        params.addBodyParameter("idCard", et_frsfz.getText().toString());
        params.addBodyParameter("licence", scal(yyzzImg));
        params.addBodyParameter("telephone", et_lxfshi.getText().toString());
        // The "lontitude" key must match the spelling MyLocationListener writes. Without a stored
        // fix, whatever SharePreferenceUtil returns for a missing key is sent.
        params.addBodyParameter("longitude", SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"));
        params.addBodyParameter("latitude", SharePreferenceUtil.getSharedStringData(mcontext, "latitude"));

        params.addBodyParameter("provinceId", pid);
        params.addBodyParameter("cityId", cid);
        params.addBodyParameter("countyId", qid);
        params.addBodyParameter("address", dzhi2);
        params.addBodyParameter("uploadFile", scal(logoImg)); //店铺头像

        params.addBodyParameter("frontPhoto", scal(touxiangImg));
        params.addBodyParameter("backPhoto", scal(ghImg));
        // Optional photos are added only when chosen, so the server sees no foodLicense or
        // healthLicense field at all when they are absent.
        if (!TextUtils.isEmpty(spjyxkzImg)) {
            params.addBodyParameter("foodLicense", scal(spjyxkzImg));
        }
        params.addBodyParameter("bank", et_khh.getText().toString());
        params.addBodyParameter("cardNumber", et_yhk_code.getText().toString());
        params.addBodyParameter("accountHolder", et_yhk_hm.getText().toString());
        if (!TextUtils.isEmpty(wsxkzImg)) {
            params.addBodyParameter("healthLicense", scal(wsxkzImg));
        }
        params.addBodyParameter("recommender", et_tjr.getText().toString());
        params.setConnectTimeout(60000);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The dialog cannot be cancelled, so the activity finishes only through the
                // confirm button.
                new AlertDialog.Builder(RegisterActivity.this).setTitle("提交成功").setMessage("您的注册申请提交成功，我们会在7个工作日内与您联系。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the form stays filled, so the user can press submit again.
                super.onError(ex, isOnCallback);
                onLoadComplete();
                Log.e("error", "" + ex.getMessage());
            }
        });
    }

    private String url = Utils.BaseUrl + "kaptcha.jsp";

    //点击下一步
    @Event(type = View.OnClickListener.class, value = {R.id.lt_nextStep})
    private void onRegNextClick(View view) {
        // Validation order: an 11-character phone, a non-empty code, then two non-empty matching
        // passwords compared after trimming. Only then is checkCode called with the plain phone
        // and the code.
        tel = et_reg_tel.getText().toString().trim();
        if ("".equals(tel) || tel.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_reg_code.getText().toString().trim().equals("")) {
            WinToast.toast(Utils.context, "请输入验证码");
            return;
        }

        if ("".equals(et_reg_psd.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(et_reg_psd2.getText().toString().trim())) {
            Toast.makeText(this, "请输入重复密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!et_reg_psd.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap<>();
        map.put("code", et_reg_code.getText().toString().trim());
        map.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/checkCode", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // In register mode, a passed code stores the password, swaps to step two, hides
                // the login link and prefills the contact field with the verified phone. In forget
                // mode it moves on to the reset request.
                if (regType == 0) {
                    password = et_reg_psd.getText().toString().trim();
                    lt_step2.setVisibility(View.VISIBLE);
                    lt_step1.setVisibility(View.GONE);
                    login.setVisibility(View.INVISIBLE);
                    // The INVISIBLE call above is overridden here; the final state is GONE, so the
                    // link takes no space.
                    login.setVisibility(View.GONE);
                    et_lxfshi.setText(et_reg_tel.getText().toString());
                } else if (regType == 1) {
                    //修改密码
                    changePhonePsdClick();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Reached only from the checkCode success path in forget mode, so tel is already validated. On
     * success it saves the phone, blanks the stored password and closes the screen.
     */
    private void changePhonePsdClick() {
        //==============修改密码=============
        Map map2 = new HashMap<>();
        map2.put("password", et_reg_psd.getText().toString().trim());
        map2.put("phone", tel);
        onLoading();
        BaseRequestParams params2 = new BaseRequestParams(Utils.BaseUrl + "api/shop/resetPwd", this, map2);
        XHttpUtils.getInstance().doHttpPost(params2, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
                WinToast.toast(Utils.context, "成功");
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_reg_getcode})
    private void onRegCodeClick(View view) {
        tel = et_reg_tel.getText().toString().trim();
        if ("".equals(tel) || tel.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap<>();
        if (this.regType == 0 || 4 == this.regType) {
            map.put("type", "register");
            map.put("phone", DesUtils.encryptDESwithBase64(tel));
        } else if (1 == this.regType) {
            map.put("type", "forget");
            map.put("phone", DesUtils.encryptDESwithBase64(tel));
        }
        onLoading();
        BaseRequestParams1 params = new BaseRequestParams1(Utils.BaseUrl + "api/shop/getVerificationCode", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Parses the response with Gson, keeps the returned code, and starts a 60000 ms
                // countdown ticking every 1000 ms that locks the button.
                PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                WinToast.toast(Utils.context, "发送成功");
                mcode = bean.getResult().getCode();
                time = new TimeCount(60000, 1000);
                time.start();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.lt_shlxing})
    private void onShlxingClick(View view) {
        // List order sets the ids: position 0 is 企业商户 with id "2", position 1 is 个体商户 with id "1".
        // The id goes to shopType and the name to tv_shlxing.
        final List<DiaItem> shutypeList = new ArrayList<>();
        DiaItem item = new DiaItem();
        item.setDiaName("企业商户");
        item.setDiaId("2");
        DiaItem item1 = new DiaItem();
        item1.setDiaName("个体商户");
        item1.setDiaId("1");
        shutypeList.add(item);
        shutypeList.add(item1);
        WinDia.showCommenDialog(mcontext, "选择商户类型", shutypeList, new WinDia.OnListDiaClick() {
            public void onItemClick(int pos) {
                Log.e("onItemClick", "--pos---" + pos);
                tv_shlxing.setText(shutypeList.get(pos).getDiaName());
                shopType = shutypeList.get(pos).getDiaId();// 1 个体 2 企业
            }
        });
    }

    private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;

    @Event(type = View.OnClickListener.class, value = {R.id.lt_jyfwei})
    private void onFweiClick(View view) {
        // The builder is kept in a field because PositiveClickListener reads the checked items
        // from it after the user confirms.
        multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
        multiChoiceDialogBuilder.setTitle("选择经营范围").setMultiChoiceItems(arrs, boos, null, true)
                .setPositiveButton("确定", new PositiveClickListener()).setNegativeButton("取消", null).create().show();
    }

    /**
     * Builds two strings over the checked flags. For picks at indexes 0, 2 and 5: id becomes
     * "1,3,6," and num ends at 4, so the label reads "餐饮美食,水果生鲜等". Because num starts at 1, num >
     * 3 means three or more picks; one or two picks show the full text with a trailing comma. With
     * none, both strings are empty and onSubmitClick rejects the form.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            boos = multiChoiceDialogBuilder.getCheckedItems();
            int num = 1;
            List showlist = new ArrayList<>();
            String text = "";
            String id = "";
            for (int i = 0; i < boos.length; i++) {
                if (boos[i]) {
                    text += arrs[i] + ",";
                    id += (i + 1) + ",";
                    showlist.add(arrs[i]);
                    num++;
                }
            }
            Common.jingyingfanwei = id;
            if (num > 3) {
                tv_jyfwei.setText(showlist.get(0) + "," + showlist.get(1) + "等");
            } else {
                tv_jyfwei.setText(text);
            }
        }
    }

    /**
     * Shows hit as a long toast in the given context.
     */
    public void alert(Context context, String hit) {
        Toast.makeText(context, hit, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_reg_getcode.setText("重新验证");
            tv_reg_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_reg_getcode.setClickable(false);
            tv_reg_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * A null location is ignored. Coordinates are stored only for GPS or network fixes, while the
     * address picker opens under request 1000 on every non-null callback, passing the current
     * cname and qname.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                return;
            }
            try {
                StringBuffer sb = new StringBuffer(512);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());

                //经纬度，只存定位成功的
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "lontitude", location.getLongitude() + "");
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "latitude", location.getLatitude() + "");
                }

                Log.v("定位", sb.toString());
                Intent intent = new Intent(mcontext, AddrSelectActivity.class);
                intent.putExtra("city", cname);
                intent.putExtra("address", qname);
                startActivityForResult(intent, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new LocationClient on each call with GPS on and bd09ll coordinates, registering the
     * shared myListener. Exceptions are printed and swallowed, so a failed start shows nothing to
     * the user.
     */
    private void initLocattion() {
        try {
            LocationClientOption option = new LocationClientOption();
            // bd09ll:返回百度经纬度坐标系：bd09ll
            option.setOpenGps(true);
            option.setAddrType("all");
            option.setCoorType("bd09ll");
            mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
            mLocationClient.registerLocationListener(myListener); // 注册监听函数
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocationService() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(myListener);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        stopLocationService();
    }
}
