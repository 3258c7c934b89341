package com.pellaro.apis;

import android.os.SystemClock;

import com.pellaro.gift.JsSide;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AlipayTest extends JsSide {

    /**
     * An order that has not been paid settles with code 4000. The long wait leaves time for the
     * SDK call to answer.
     */
    @Test
    public void offlinePayRejectsUnpaid() throws Exception {
        // the SDK refuses a call within 3 s of its last one (kept across tests) or of the clock's start
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Reply pay = call("NativeApiPay.doPayRequest", "app_id=2021000000000000&method=alipay.trade.app.pay"
                + "&biz_content=%7B%22out_trade_no%22%3A%22T1%22%2C%22total_amount%22%3A%220.01%22%7D", "", "ALI");
        assertEquals("4000", pay.await(60000).code);
    }
}
