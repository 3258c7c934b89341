package com.pellaro.gift.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pellaro.apis.supports.ApiWx;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat starts with its answers (pay answers come as .wxapi.WXPayEntryActivity, an
 * alias of this one): it hands the intent to ApiWx and finishes once it is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed along as the handler for the answer.
        ApiWx.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        ApiWx.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The answer goes to ApiWx before the activity closes.
        ApiWx.handleResp(resp);
        finish();
    }
}
