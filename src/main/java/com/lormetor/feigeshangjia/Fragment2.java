/*
 * A camera QR scanner that confirms deliveries. The scanned text is read as JSON. If it holds an
 * order uid, the uid and role are posted to the scan-delivery endpoint and the server's message is
 * shown in a dialog. The camera runs only while the screen is in front and CAMERA is granted.
 * After each result the preview is resumed, either by the dialog's button or when the request
 * finishes without a dialog.
 */
package com.lormetor.feigeshangjia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.OnlyResultStrBean;
import com.lormetor.feigeshangjia.bean.QrcodeBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment2)
public class Fragment2 extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult matches on it.
     */
    public static final int TO_CAMERA = 0x01;
    private ZXingScannerView mScannerView;
    private View view;
    @ViewInject(R.id.ft_frame2)
    public FrameLayout ft_frame2;
    /**
     * True while the result dialog is open. It tells onFinished not to resume the preview, because
     * the dialog's button will do that.
     */
    private boolean isshowdia = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        // Index 0 puts the scanner below any other children of the frame.
        ft_frame2.addView(mScannerView, 0);
        // On API 23 and up, CAMERA is asked for here; onResume starts the camera once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int cameraPermission = mcontext.checkSelfPermission(Manifest.permission.CAMERA);
            //验证是否许可权限
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, TO_CAMERA);

            }
        }
        this.view=view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The camera runs whenever the screen is in front with CAMERA granted (onPause stops it),
        // which includes the return from the permission prompt.
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // If the permission is denied, the camera stays stopped and only a toast is shown; a grant
        // starts it in onResume, which follows the prompt.
        if(requestCode==TO_CAMERA){
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                Toast.makeText(mcontext, "您拒绝了访问相机,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera on pause frees it while the screen is not in front.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    /**
     * ZXingScannerView pauses the preview after handing over a result. Every path here therefore
     * ends in resumeCameraPreview: malformed JSON, an unusable uid, or the end of the request.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            // The text is trimmed and then parsed as JSON. Text that is not valid JSON throws, and
            // the catch resumes scanning.
            QrcodeBean qrcodeBean = Tools.getInstance().getGson().fromJson(rawResult.getText().trim(), QrcodeBean.class);
            if (Utils.isStrCanUse(qrcodeBean.getOrderUid())) {
                Map map = new HashMap();
                map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                map.put("orderUid", qrcodeBean.getOrderUid());
                map.put("role", qrcodeBean.getRole());
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/deliverSuccessByScan", mcontext, map);
                onLoading();
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String s) {
                        onLoadComplete();
                        OnlyResultStrBean msgbean = Tools.getInstance().getGson().fromJson(s, OnlyResultStrBean.class);

                        // The flag is set before the dialog opens, so the later onFinished call
                        // leaves the preview paused.
                        isshowdia = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                        builder.setTitle("提示");
                        builder.setMessage(msgbean.getMsg());
                        // The dialog cannot be cancelled, so only the confirm button closes it,
                        // clears the flag and resumes scanning.
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.cancel();
                                isshowdia = false;
                                mScannerView.resumeCameraPreview(Fragment2.this);
                            }
                        });
                        builder.create().show();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        onLoadComplete();
                        if (!isshowdia) {
                            mScannerView.resumeCameraPreview(Fragment2.this);
                        }
                    }
                });
            } else {
                mScannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mScannerView.resumeCameraPreview(this);
        }


    }
}
