/*
 * Connects the WeChat open SDK to JS promises. regToWx creates and registers the shared IWXAPI
 * handle, and the login, share and pay methods then store a promise and send a request through it.
 * handleIntent passes an incoming intent and the entry activity to the SDK, and handleResp settles
 * and clears the stored promise from the reply. regToWx has to run first, because the request
 * methods call api directly; handleIntent ignores intents until then.
 */
package com.pellaro.apis.supports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.pellaro.apis.NativeApi;
import com.pellaro.gift.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the WeChat SDK to JS promises. It holds at most one pending share or pay promise and one
 * pending login promise at a time. A new request overwrites the earlier promise without settling
 * it.
 */
public class ApiWx {

    /**
     * Pending share or pay promise. handleResp sets it to null after settling it, so a second
     * reply finds nothing to settle.
     */
    private static Promise _promise;
    /**
     * Pending login promise, kept apart from _promise so an auth reply and a share or pay reply
     * each reach their own caller.
     */
    private static Promise _loginPromise;

    /**
     * Shared SDK handle, null until regToWx runs.
     */
    private static IWXAPI api;

    public static void regToWx(final String wxAppId) {
        // The third argument asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(NativeApi.getMainActivity(), wxAppId, true);
        api.registerApp(wxAppId);

        // Each time this refresh action is broadcast, the app id is registered again with the same
        // handle.
        NativeApi.getMainActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(wxAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void handleIntent(Intent intent, WXEntryActivity activity) {
        if (api != null) {
            api.handleIntent(intent, activity);
        }
    }

    /**
     * An auth reply settles the pending login; any other reply, such as a share's, settles _promise.
     */
    public static void handleResp(BaseResp resp) {
        // An auth reply goes to the login promise only while one is pending; with none pending, it
        // falls through to the _promise handling below.
        if (_loginPromise != null && resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                System.out.println("WX_CODE:" + code);
                // The JS side gets the code with a prefix, e.g. code abc resolves as
                // "WX_CODE:abc".
                _loginPromise.resolve("WX_CODE:" + code);
            } else {
                _loginPromise.reject(new Throwable("FAIL"));
            }
            _loginPromise = null;
            return;
        }

        if (_promise == null) return;

        // Denied, cancelled and failed sends reject with distinct messages, and ERR_OK resolves
        // "OK". Any other code, such as ERR_UNSUPPORT, resolves with an empty string instead of
        // rejecting.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                _promise.reject(new Throwable("REJECT"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                _promise.reject(new Throwable("CANCEL"));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                _promise.reject(new Throwable("FAIL"));
                break;
            case BaseResp.ErrCode.ERR_OK:
                _promise.resolve("OK");
                break;
            default:
                _promise.resolve("");
        }
        _promise = null;
    }

    public static void doShareLogin(Promise promise) {
        _loginPromise = promise;
        SendAuth.Req req = new SendAuth.Req();
        // The state string is returned unchanged in the SendAuth reply.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_lve_login";
        api.sendReq(req);
    }

    public static void doShareAction(String title, String desc, String link, String imageUrl, String types, Promise promise) {
        _promise = promise;

        // With no link the message is plain text carrying desc; otherwise it is a webpage card for
        // link. flag records which kind was built.
        WXMediaMessage.IMediaObject object = null;
        String flag = "";
        if (link == null) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = desc;
            object = textObject;
            flag = "text";
        } else {
            WXWebpageObject webpage = new WXWebpageObject(link);
            object = webpage;
            flag = "webpage";
        }

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = object;
        message.title = title;
        message.description = desc;

        // The thumbnail bitmap is obtained by wrapping imageUrl in a UMImage; with a null imageUrl
        // the message has no thumbnail.
        if (imageUrl != null) {
            message.setThumbImage(new UMImage(NativeApi.getMainActivity(),
                    imageUrl).asBitmap());
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id joins the message kind and the current millisecond count, e.g.
        // "webpage" followed by the clock digits.
        req.transaction = TextUtils.isEmpty(flag) ? String.valueOf(System.currentTimeMillis()) : flag + System.currentTimeMillis();
        req.message = message;
        // Only the exact string "WX" sends to a chat session; any other value, including null,
        // posts to the timeline.
        req.scene = "WX".equals(types) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * payInfo is WeChat's app-pay JSON; the PayResp that WeChat answers settles the promise in
     * handleResp, as a share does.
     */
    public static void doPayRequest(String payInfo, Promise promise) {
        PayReq req = new PayReq();
        try {
            // Invalid JSON or any missing key among the seven throws JSONException. The promise is
            // then rejected before _promise is replaced or a request is sent, so a pending share
            // promise stays in place.
            JSONObject json = new JSONObject(payInfo);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            promise.reject(e);
            return;
        }
        _promise = promise;
        api.sendReq(req);
    }
}
