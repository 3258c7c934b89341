package com.pellaro.apis;

import com.pellaro.gift.JsSide;
import com.pellaro.gift.WeChatReply;

import org.junit.Before;
import org.junit.Test;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat login, share and pay, each settled by the reply WeChat sends to the app's entry activity. */
public class WeChatTest extends JsSide {

    @Before
    public void registerApp() throws Exception {
        // Registers the WeChat app id through the same system init the JS side runs.
        call("NativeApiSys.doSystemInit", map("cfg_share_wx_app_id", "wx0a1b2c3d4e5f6a7b"));
        // ApiWx keeps its pending promises across tests: settle any that an earlier test left
        WeChatReply.deliver(activity, "auth", ERR_USER_CANCEL, null);
    }

    @Test
    public void loginResolvesTheAuthCode() throws Exception {
        Reply login = call("NativeApiShare.doShareLogin", "WX");
        // Delivering the reply to the entry activity settles the login and finishes that activity.
        assertTrue(WeChatReply.deliver(activity, "auth", ERR_OK, "C1").isFinishing());
        // The auth code comes back prefixed with "WX_CODE:".
        assertEquals("WX_CODE:C1", login.await(1000).value);
        Reply cancelled = call("NativeApiShare.doShareLogin", "WX");
        WeChatReply.deliver(activity, "auth", ERR_USER_CANCEL, null);
        // A cancelled login rejects with the message FAIL.
        assertEquals("FAIL", cancelled.await(1000).error.getMessage());

        // a share's reply that comes while a login is pending settles the share, not the login
        Reply pending = call("NativeApiShare.doShareLogin", "WX");
        Reply share = call("NativeApiShare.doShareAction", "Gift", "A gift", "http://127.0.0.1/g", null, "WX");
        WeChatReply.deliver(activity, "share", ERR_OK, null);
        assertEquals("OK", share.await(1000).value);
        WeChatReply.deliver(activity, "auth", ERR_OK, "C2");
        assertEquals("WX_CODE:C2", pending.await(1000).value);
    }

    @Test
    public void shareAndPaySettleByTheReply() throws Exception {
        Reply share = call("NativeApiShare.doShareAction", "Gift", "A gift", "http://127.0.0.1/g", null, "WX");
        WeChatReply.deliver(activity, "share", ERR_OK, null);
        assertEquals("OK", share.await(1000).value);

        // The appid matches the one registered in registerApp.
        String order = "{\"appid\":\"wx0a1b2c3d4e5f6a7b\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx20141027\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\","
                + "\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        Reply paid = call("NativeApiPay.doPayRequest", order, "", "WX");
        WeChatReply.deliver(activity, "pay", ERR_OK, null);
        // A successful pay resolves with OK, and a cancelled one rejects with the message CANCEL.
        assertEquals("OK", paid.await(1000).value);
        Reply cancelled = call("NativeApiPay.doPayRequest", order, "", "WX");
        WeChatReply.deliver(activity, "pay", ERR_USER_CANCEL, null);
        assertEquals("CANCEL", cancelled.await(1000).error.getMessage());
        // an order that is not WeChat's pay JSON is refused at once
        assertTrue(call("NativeApiPay.doPayRequest", "{\"appid\":\"wx0a1b2c3d4e5f6a7b\"}", "", "WX").rejected());
    }
}
