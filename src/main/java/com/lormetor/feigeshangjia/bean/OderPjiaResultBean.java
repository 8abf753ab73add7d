package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/comment/getOrderComments: the comments of one order.
 */
public class OderPjiaResultBean {

    private List<CommentList> result;

    public List<CommentList> getResult() {
        return result;
    }

    public static class CommentList {
        private String uid;
        private String memberName;
        private String addTime;
        private String orderSn;
        private String content;
        private float serviceStar;
        private float foodStar;
        private String state;
        private String reply;
        private List<String> imagePathList;

        public String getUid() {
            return uid;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getContent() {
            return content;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public float getFoodStar() {
            return foodStar;
        }

        public String getState() {
            return state;
        }

        public String getReply() {
            return reply;
        }

        public List<String> getImagePathList() {
            return imagePathList;
        }
    }
}
