/*
 * Receives the WeChat SDK's result intent and reduces the response code to a success flag. It
 * posts that flag on the inherited event bus as an ErrorEvent marked with a NoOpPayListener, then
 * closes itself. onCreate hands the launching intent to the SDK, which calls back onReq or onResp
 * on this activity.
 */
package com.solratix.uplusally.wxapi;

import android.os.Bundle;

import com.solratix.uplusally.payment.listeners.NoOpPayListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jeremy.tools.components.BaseActivity;
import jeremy.tools.wrapper.ErrorEvent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Passing this as the handler is what routes the result into onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only errCode 0 counts as success; any other code, a user cancel included, posts false.
        boolean isSuccess = baseResp.errCode == 0;
        ErrorEvent<Boolean> e = new ErrorEvent<>();
        e.setMarker(new NoOpPayListener());
        e.setValue(isSuccess);
        eventBus.post(e);
        // Finishing right after posting closes the activity once the result is delivered.
        finish();
    }
}
