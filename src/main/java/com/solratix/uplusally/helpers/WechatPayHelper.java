/*
 * Sends a WeChat pay request built from an order entity. The IWXAPI is static, so it is created
 * once from the first caller's context and shared by all later instances; each call registers the
 * app and copies the order's signed fields into a PayReq.
 */
package com.solratix.uplusally.helpers;

import android.content.Context;

import com.solratix.uplusally.entities.WechatOrderEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    Context context;
    private static IWXAPI api;

    public synchronized void sendPayRequest(WechatOrderEntity order){
        if(api == null) {
            api = WXAPIFactory.createWXAPI(context, "");
        }

        api.registerApp("");

        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packagevalue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;

        api.sendReq(req);
    }
}
