package com.lormetor.feigeshangjia.bean;

import com.lormetor.base.BaseBean;

/**
 * An answer whose only use is its msg.
 */
public class OnlyResultStrBean extends BaseBean {
}
