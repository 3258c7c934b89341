package com.pellaro.gift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JS side in tests: starts MainActivity as the app does and calls the native modules
 * through the React Native host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JsSide {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ReactNativeHost host;
    protected ReactApplicationContext context;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        host = ((MainApplication) activity.getApplication()).getReactNativeHost();
        context = host.getReactApplicationContext();
    }

    /** Calls "Module.method"; a Reply is added as the last argument where the method takes a Promise or Callback. */
    protected Reply call(String moduleMethod, Object... jsArgs) throws Exception {
        Reply reply = new Reply();
        // The copy has one extra slot at the end for the Reply.
        Object[] withReply = java.util.Arrays.copyOf(jsArgs, jsArgs.length + 1);
        withReply[jsArgs.length] = reply;
        try {
            host.callNativeMethod(moduleMethod, withReply);
        } catch (NoSuchMethodException e) {
            host.callNativeMethod(moduleMethod, jsArgs);
        }
        // Running the main looper lets work posted by the call finish before the caller checks the
        // reply or events.
        idle();
        return reply;
    }

    /**
     * Answers the pending permission dialog as the system does: through the activity result of the
     * permission request, which also ends the activity's pending request.
     */
    protected void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is one result per requested permission, and all of them get the same answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application as well makes later permission checks see the grant.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, result);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of each event of that name that reached JS, in order. */
    protected List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        // The list is locked while being read, as calls may be added from other threads.
        synchronized (context.jsCalls) {
            for (Object[] call : context.jsCalls) {
                // Each recorded call holds the method at index 1, the event name at 2 and its data
                // at 3.
                if ("emit".equals(call[1]) && name.equals(call[2])) found.add(call[3]);
            }
        }
        return found;
    }

    /** A map as JS passes it, from key, value pairs. */
    protected static JavaOnlyMap map(Object... keyValues) {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        // Keys must be Strings and pairs complete; an odd count throws on the last key. A repeated
        // key keeps the later value, and order is kept.
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return JavaOnlyMap.from(map);
    }

    /** What JS gets back from a call: the promise's resolve or reject, or the callback's arguments. */
    public static class Reply implements Promise, Callback {
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        public volatile Throwable error;

        /** Runs the main looper until the reply is settled or the time is up; returns this. */
        public Reply await(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            // The looper is polled every 10 ms. On timeout this returns unsettled, so callers must
            // check settled or rejected.
            while (!settled && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            idle();
            return this;
        }

        public boolean rejected() {
            // A reject whose code, message and error are all null counts as a resolve.
            return settled && (code != null || message != null || error != null);
        }

        private synchronized void settle(Object value, String code, String message, Throwable error) {
            // The first resolve or reject wins; later ones are ignored.
            if (settled) return;
            this.value = value;
            this.code = code;
            this.message = message;
            this.error = error;
            settled = true;
            System.out.println(error != null ? "reject " + JavaOnlyMap.toJson(String.valueOf(error.getMessage()))
                    : code != null || message != null ? "reject " + JavaOnlyMap.toJson(java.util.Arrays.asList(code, message))
                    : "resolve " + JavaOnlyMap.toJson(value));
        }

        @Override
        public void resolve(Object value) {
            settle(value, null, null, null);
        }

        @Override
        public void reject(String code, String message) {
            settle(null, code, message, null);
        }

        @Override
        public void reject(Throwable throwable) {
            settle(null, null, null, throwable);
        }

        @Override
        public void reject(String message) {
            settle(null, null, message, null);
        }

        @Override
        public void invoke(Object... args) {
            // Unlike settle, this is unlocked and each invoke overwrites value.
            settled = true;
            // A single argument is kept as it is; otherwise, for example for no arguments, value
            // is the list of them.
            value = args.length == 1 ? args[0] : java.util.Arrays.asList(args);
            System.out.println("callback " + JavaOnlyMap.toJson(java.util.Arrays.asList(args)));
        }
    }
}
