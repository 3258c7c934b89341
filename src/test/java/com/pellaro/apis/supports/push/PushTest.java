/*
 * Drives the push module the way JS does and checks what reaches JS or the notification tray.
 * doSystemInit with Umeng settings starts push, and doPushLogin waits for a token. GreatPush's
 * static receivers then turn tokens and messages into events. GreatPush holds its state in static
 * fields, so every test clears them before the app starts and again afterwards, and PushVendorTest
 * reuses the same reset. The notification test keeps the NotificationManager and its shadow in
 * fields that deliver and only read, so it sets them before its first delivery.
 */
package com.pellaro.apis.supports.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.gift.JsSide;
import com.pellaro.gift.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends JsSide {

    /** GreatPush keeps its state in statics, which outlive each test's app. */
    static void resetPush() {
        try {
            for (Field field : GreatPush.class.getDeclaredFields()) {
                // Final statics are skipped because Field.set cannot change them. Every other
                // static is made accessible and set to null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            // Turns the checked reflection failure into a test failure.
            throw new AssertionError(e);
        }
    }

    @Override
    public void startApp() {
        // Clears before super.startApp builds the activity, so anything the app's start puts into
        // GreatPush is still there for the test.
        resetPush();
        super.startApp();
    }

    @After
    public void tearDown() {
        // Clears again afterwards, so a later test does not start with this one's login, token or
        // callback.
        resetPush();
    }

    @Test
    public void noUmengSecretStartsNoPush() throws Exception {
        // Xiaomi is chosen so the Mi app id and key would apply. The login comes first and stays
        // pending until a token arrives.
        ShadowBuild.setManufacturer("Xiaomi");
        Reply login = call("NativeApiSys.doPushLogin", "u1");
        call("NativeApiSys.doSystemInit", map("cfg_umeng_app_id", "um1",
                "cfg_push_mi_app_id", "1001", "cfg_push_mi_app_key", "k1"));
        // Without cfg_push_umeng_secret, push never starts even with Mi keys present: the pending
        // login is never settled and no token event is sent.
        assertFalse(login.settled);
        assertTrue(events("evt_im_push_token_sys").isEmpty());
    }

    @Test
    public void umengMessageNotifiesWithItsSoundAndClears() throws Exception {
        // The Umeng secret starts push, so delivered messages become notifications.
        call("NativeApiSys.doSystemInit", map("cfg_umeng_app_id", "um1", "cfg_push_umeng_secret", "s1"));
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shown = shadowOf(manager);

        // No player for the bundled sound here: the notification carries it instead.
        deliver("{body:{title:'T1',text:'X1',sound:'ding'}}");
        // With default handling, the notification uses the app's bundled msi_new_msg sound by
        // resource URI, not the message's 'ding'.
        assertEquals("T1", shadowOf(only()).getContentTitle());
        assertEquals("X1", shadowOf(only()).getContentText());
        assertEquals(Uri.parse("android.resource://com.pellaro.gift/" + R.raw.msi_new_msg), only().sound);

        // With sound_independent '0', the sound stays with the message: the notification gets
        // none, and the UMessage still says 'ding' with play_sound true.
        UMessage plain = deliver("{body:{title:'T2',text:'X2',sound:'ding'},extra:{sound_independent:'0'}}");
        assertEquals("T2", shadowOf(only()).getContentTitle());
        assertEquals("ding", plain.sound);
        assertTrue(plain.play_sound);
        assertNull(only().sound);

        // The bundled sound plays: the message's own sound is dropped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        UMessage played = deliver("{body:{title:'T3',text:'X3',sound:'ding'}}");
        assertNull(played.sound);
        assertFalse(played.play_sound);
        assertNull(only().sound);

        // doNotifyClear removes every notification the app has shown.
        call("NativeApiSys.doNotifyClear");
        assertTrue(shown.getAllNotifications().isEmpty());
    }

    private NotificationManager manager;
    private ShadowNotificationManager shown;

    /**
     * Cancels what is showing first, so only() sees just this delivery. The JSON may use single
     * quotes and bare keys, which org.json accepts. The UMessage is returned so a test can read
     * the fields the handler changed.
     */
    private UMessage deliver(String json) throws Exception {
        manager.cancelAll();
        UMessage msg = new UMessage(new JSONObject(json));
        PushAgent.getInstance(context).deliver(msg);
        return msg;
    }

    /**
     * Fails unless exactly one notification is showing, then returns it.
     */
    private Notification only() {
        assertEquals(1, shown.getAllNotifications().size());
        return shown.getAllNotifications().get(0);
    }

    @Test
    public void messageToJsAndLogout() throws Exception {
        // A received message reaches JS as evt_im_push_rcv with account and text, with no login or
        // init needed.
        GreatPush.onMessageRcv("a1", "al", "tp", "hello", "k1");
        ReadableMap rcv = (ReadableMap) events("evt_im_push_rcv").get(0);
        assertEquals("a1", rcv.getString("account"));
        assertEquals("hello", rcv.getString("message"));

        Reply login = call("NativeApiSys.doPushLogin", "u1");
        // Another user's logout keeps u1 but drops the pending login callback.
        GreatPush.doLogout("u2");
        call("NativeApiSys.doSystemInit", map("cfg_umeng_app_id", "um1", "cfg_push_umeng_secret", "s1"));
        // The first token arrives while u1 is logged in, so it is sent to JS. After u1 logs out,
        // the second token is not sent.
        GreatPush.onPushTokenRcv("v1");
        GreatPush.doLogout("u1");
        GreatPush.onPushTokenRcv("v2");

        // u1's login reply was dropped, so it stays unsettled even though a token arrived later.
        assertFalse(login.settled);
        List<Object> sent = events("evt_im_push_token_sys");
        // Only v1 was sent, and the vendor token is the last *-separated field of what JS got.
        assertEquals(1, sent.size());
        assertEquals("u1", ((ReadableMap) sent.get(0)).getString("userId"));
        assertTrue(((ReadableMap) sent.get(0)).getString("token").endsWith("*v1"));
    }
}
