/*
 * Models the shop review answer as nested read-only objects: the top bean holds one PjiaResult,
 * which pairs a ShopStar of three average ratings with a list of CommentList entries, one per
 * review. Ratings are floats, while times, ids and order numbers stay strings, so callers format
 * or parse them themselves. Nothing in these classes assigns a field, so each getter returns what
 * the parsed answer put there.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/comment/getShopComment: the shop's star averages and one page of comments.
 */
public class PjiaResultBean {

    private PjiaResult result;

    public PjiaResult getResult() {
        return result;
    }

    public static class PjiaResult {
        private ShopStar shopStar;
        /**
         * Null when the answer carries no list, since no default is set here, so callers must
         * check before iterating.
         */
        private List<CommentList> commentList;

        public ShopStar getShopStar() {
            return shopStar;
        }

        public List<CommentList> getCommentList() {
            return commentList;
        }
    }

    public static class ShopStar {
        private float allStar;
        private float serviceStar;
        private float foodStar;

        public float getAllStar() {
            return allStar;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public float getFoodStar() {
            return foodStar;
        }
    }

    public static class CommentList {
        private String uid;
        private String memberName;
        private String addTime;
        private String orderSn;
        private String content;
        private float serviceStar;
        private float foodStar;
        private String reply;
        /**
         * Image paths exactly as the answer gives them, null when absent.
         */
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

        public String getReply() {
            return reply;
        }

        public List<String> getImagePathList() {
            return imagePathList;
        }
    }
}
