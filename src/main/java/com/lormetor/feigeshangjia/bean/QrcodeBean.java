package com.lormetor.feigeshangjia.bean;

/**
 * The JSON text of an order's QR code: {"orderUid":..,"role":..}.
 */
public class QrcodeBean {

    private String orderUid;
    private String role;

    public String getOrderUid() {
        return orderUid;
    }

    public String getRole() {
        return role;
    }
}
