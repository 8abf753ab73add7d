/*
 * Holds the version check answer as nested read-only objects: the bean holds a VersionResult with
 * the update type and an AppInfo carrying the download link and notes.
 */
package com.lormetor.feigeshangjia.bean;

import com.google.gson.Gson;
import com.lormetor.base.BaseBean;

/**
 * Answer of the version check: the update type and the app's download link and notes.
 */
public class VersionBean extends BaseBean {

    private VersionResult result;

    /**
     * Builds a new Gson on each call; malformed text makes Gson throw JsonSyntaxException, while
     * null or empty text yields null.
     */
    public static VersionBean objectFromData(String str) {
        return new Gson().fromJson(str, VersionBean.class);
    }

    public VersionResult getResult() {
        return result;
    }

    public static class VersionResult {
        private String updateType;
        private AppInfo appInfo;

        public String getUpdateType() {
            return updateType;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }
    }

    public static class AppInfo {
        private String downloadUrl;
        private String updDesc;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdDesc() {
            return updDesc;
        }
    }
}
