/*
 * Each ActivityResult carries a uid and a display name. Neither class has setters, so entries are
 * read-only once parsed.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/activity/getUseFullActivities: the platform activities a shop may join.
 */
public class ActivityListBean {

    private List<ActivityResult> result;

    public List<ActivityResult> getResult() {
        return result;
    }

    public static class ActivityResult {
        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }
}
