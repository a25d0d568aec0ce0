/*
 * Holds a payment order's seven values as public strings, with no annotations or behaviour.
 */
package com.solratix.uplusally.entities;

public class WechatOrderEntity {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String packagevalue;
    public String timestamp;
    public String sign;

}
