package com.lormetor.base;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The one place requests go out: a POST through xUtils, whose callback arrives on the main thread.
 */
public class XHttpUtils {

    private static XHttpUtils instance;

    public static synchronized XHttpUtils getInstance() {
        if (instance == null) {
            instance = new XHttpUtils();
        }
        return instance;
    }

    public Callback.Cancelable doHttpPost(RequestParams params, Callback.CommonCallback<String> callback) {
        // xUtils form-encodes a body of several parameters unless told it is multipart, which files need.
        for (KeyValue param : params.getBodyParams()) {
            if (param.value instanceof File) {
                params.setMultipart(true);
            }
        }
        return x.http().post(params, callback);
    }
}
