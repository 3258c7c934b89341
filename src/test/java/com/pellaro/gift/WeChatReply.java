package com.pellaro.gift;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pellaro.gift.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Answers the app as WeChat does: starts its entry activity with a signed reply. */
public final class WeChatReply {

    /** type is auth, share or pay; code is the auth code (auth only). Returns the entry activity that took it. */
    public static WXEntryActivity deliver(Context context, String type, int errCode, String code) {
        // Any type other than auth or pay gives a share response.
        BaseResp resp = "auth".equals(type) ? new SendAuth.Resp() : "pay".equals(type) ? new PayResp()
                : new SendMessageToWX.Resp();
        resp.errCode = errCode;
        if (resp instanceof SendAuth.Resp) ((SendAuth.Resp) resp).code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        // Pay answers are aimed at WXPayEntryActivity, and all others at WXEntryActivity.
        args.targetClassName = args.targetPkgName
                + ("pay".equals(type) ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(context, args);
        // The intent send started is taken from the application, consuming it, and built as
        // WXEntryActivity.
        return Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf((Application) context.getApplicationContext()).getNextStartedActivity()).setup().get();
    }
}
