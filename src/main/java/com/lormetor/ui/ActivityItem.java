package com.lormetor.ui;

/** One promotion tier: spend limit and the amount cut (满减) or the gift (满赠). */
public class ActivityItem {
    private String limit;
    private String amount;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
