/*
 * Fetches the shop record for the access id saved in preferences and stores whether the platform
 * handles delivery as the boolean preference "isdeliveryByPlatform". The stored value changes only
 * when a shop-info request succeeds.
 */
package com.lormetor.feigeshangjia.Logintask;

import android.content.Context;

import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feigeshangjia.bean.ShopinfoResultBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginTask {
    
    /**
     * Returns without a request when the saved access_id is null, empty or the literal text
     * "null". Otherwise it posts asynchronously, so the flag is written only after the response
     * arrives.
     */
    public void getShopInfoTask(final Context mcontext){
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (access_id==null||"".equals(access_id)||"null".equals(access_id)){
            return;
        }
        //商铺信息
        Map params = new HashMap<>();
        params.put("access_id", access_id);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/shop/getShopInfo", mcontext, params);
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result_data) {
                // Reads result.shopInfo.deliveryByPlatform from the JSON. Only the exact string
                // "1" stores true; every other value stores false.
                String deliveryByPlatform = Tools.getInstance().getGson().fromJson(result_data, ShopinfoResultBean.class).getResult().getShopInfo().getDeliveryByPlatform();
                if (deliveryByPlatform.equals("1")){//平台配送
                    SharePreferenceUtil.setSharedBooleanData(mcontext,"isdeliveryByPlatform",true);
                }else {
                    SharePreferenceUtil.setSharedBooleanData(mcontext,"isdeliveryByPlatform",false);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to the base handling only, so the previously stored flag is kept.
                super.onError(ex, isOnCallback);
            }
        });
    }
    
    public LoginTask() {}
    
}
