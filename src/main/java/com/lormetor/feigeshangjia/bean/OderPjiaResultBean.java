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

    /** A comment as the shop's list has it (PjiaResultBean), with its state. */
    public static class CommentList extends PjiaResultBean.CommentList {
        private String state;

        public String getState() {
            return state;
        }
    }
}
