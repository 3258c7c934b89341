/*
 * Drives the app from a script of JSON steps, one per line of the file named by the calls system
 * property, playing the JavaScript side of the bridge in a Robolectric run. Steps are read in
 * order, and the first step that is not a brand step starts the app and adds a vertical root
 * layout that views are attached to. Each other step is handled by the first of its keys checked
 * below, after which the main looper is idled and printPhone reports what changed. Views created
 * by view steps are kept by id so that later command and frame steps can reach them.
 */
package com.pellaro.gift;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the JS side with the calls file given as -Dcalls, one JSON object a line, and
 * prints what comes back (resolve, reject, callback, each event reaching JS), what reaches the phone
 * (activities started, notifications shown or gone) and the app's log. Not a test.
 */
public class Example extends JsSide {
    /**
     * Views and their managers, keyed by the id given in a view step; showView always adds the
     * same id to both maps together.
     */
    private final Map<String, View> views = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    private LinearLayout root;
    /**
     * The permission request seen after the last call step, used to tell whether the next call
     * made a new one.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * Notifications active at the last printPhone, by key; compared with the current set to print
     * what appeared or went away.
     */
    private Map<String, Notification> shown = new HashMap<>();

    /**
     * Left empty so the app does not start before the script runs; run starts it through
     * super.startApp once any leading brand steps have been applied.
     */
    @Override
    public void startApp() {
    }

    @Test
    public void run() throws Exception {
        // Sends the app's log to standard output so it interleaves with the printed steps.
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            JSONObject step = new JSONObject(line);
            // Brand and manufacturer both take the given value, so UtilsSystem.getSystem maps, for
            // example, Xiaomi to MI; at the top of the script this takes effect before the app
            // starts.
            if (step.has("brand")) {
                ShadowBuild.setBrand(step.getString("brand"));
                ShadowBuild.setManufacturer(step.getString("brand"));
                continue;
            }
            if (activity == null) {
                // A front camera with orientation 270 is added before the app starts so the camera
                // code finds one when it opens.
                Frames.addFrontCamera(270);
                super.startApp();
                root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                activity.addContentView(root, new ViewGroup.LayoutParams(-1, -1));
            }
            if (step.has("call")) {
                // Args go from JSON to Java lists and maps (JSON null becomes null), then to a
                // bridge array, then to a plain array; no args gives an empty array.
                Object[] args = (Object[]) JavaOnlyArray.from(toList(step.optJSONArray("args"))).toArrayList().toArray();
                Reply reply = call(step.getString("call"), args);
                // A call waiting on the permission dialog is answered by the next line.
                if (shadowOf(activity).getLastRequestedPermission() == asked) reply.await(10000);
                // A later call that makes a fresh permission request differs from this stored one
                // and so is not awaited; its reply comes after a permission step.
                asked = shadowOf(activity).getLastRequestedPermission();
            } else if (step.has("command")) {
                // The view id must come from an earlier view step, which filled managers and
                // views.
                String id = step.getString("view");
                managers.get(id).receiveCommand(views.get(id), step.getString("command"),
                        JavaOnlyArray.from(toList(step.optJSONArray("args"))));
            } else if (step.has("frame")) {
                // A file that does not decode is reported and skipped without idling or printing.
                if (BitmapFactory.decodeFile(step.getString("frame")) == null) {
                    System.out.println("not an image: " + step.getString("frame"));
                    continue;
                }
                // Detection counts as finished once the JS call list grows past this count, or
                // after 10 seconds.
                int before = context.jsCalls.size();
                Frames.feed(views.get(step.getString("view")), step.getString("frame"));
                // Detection runs in the background: wait for what it sends to JS.
                for (long end = System.currentTimeMillis() + 10000; context.jsCalls.size() == before
                        && System.currentTimeMillis() < end; Thread.sleep(10)) {
                    idle();
                }
            } else if (step.has("view")) {
                // Checked after command and frame, which also carry a view key, so only steps
                // without those keys reach here.
                showView(step);
            } else if (step.has("permission")) {
                // Any value other than grant is answered as a denial.
                answerPermission("grant".equals(step.getString("permission")));
            } else if (step.has("away")) {
                // The user switches to another app and back.
                controller.pause().stop().restart().resume();
            } else if (step.has("wechat")) {
                JSONObject reply = step.getJSONObject("wechat");
                // A missing errCode becomes 0 and a missing code becomes an empty string.
                WeChatReply.deliver(activity, reply.getString("type"), reply.optInt("errCode"), reply.optString("code"));
            } else if (step.has("push")) {
                // As the push server sends it: {"body":{"title","text"},"extra":{...}}
                JSONObject push = step.getJSONObject("push");
                // A missing title or text becomes an empty string; a missing extra leaves the
                // extra key out of the message.
                JSONObject body = new JSONObject().put("title", push.optString("title")).put("text", push.optString("text"));
                JSONObject message = new JSONObject().put("body", body).put("extra", push.optJSONObject("extra"));
                PushAgent.getInstance(activity).deliver(new UMessage(message));
            } else if (step.has("wait")) {
                // Advances the main looper 50 ms at a time while the same real time passes, so
                // delayed work in the app runs.
                long end = System.currentTimeMillis() + step.getLong("wait");
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                }
            }
            // Every handled step ends by running pending main-thread work and then printing its
            // visible effects.
            idle();
            printPhone();
        }
    }

    /** Prints what the app did on the phone: each activity it started, each notification shown or gone. */
    private void printPhone() throws Exception {
        // Drains the queue of started activities and prints each with its action, data, extras and
        // short component name.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            JSONObject extras = new JSONObject();
            Bundle bundle = intent.getExtras();
            for (String key : bundle == null ? java.util.Collections.<String>emptySet() : bundle.keySet()) {
                extras.put(key, JSONObject.wrap(bundle.get(key)));
            }
            System.out.println("activity " + new JSONObject().put("action", intent.getAction())
                    .put("data", intent.getDataString()).put("extras", extras).put("component",
                            intent.getComponent() == null ? null : intent.getComponent().flattenToShortString()));
        }
        // Active notifications are compared by key with the previous print: new keys print as
        // shown and vanished ones as gone; a notification replaced under the same key prints
        // nothing.
        Map<String, Notification> now = new HashMap<>();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            now.put(posted.getKey(), posted.getNotification());
        }
        for (String key : now.keySet()) {
            if (!shown.containsKey(key)) System.out.println("notification " + describe(now.get(key)));
        }
        for (String key : shown.keySet()) {
            if (!now.containsKey(key)) System.out.println("notification gone " + describe(shown.get(key)));
        }
        shown = now;
    }

    /**
     * A missing title or text prints as the string null; sound is true when the notification
     * carries a sound URI.
     */
    private static JSONObject describe(Notification notification) throws Exception {
        return new JSONObject()
                .put("title", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                .put("text", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))
                .put("sound", notification.sound != null);
    }

    /**
     * The first step with a given id creates the view from the host's manager of that name and
     * adds it full width and content high; every step, the first included, then applies its props.
     * With png, the whole window is drawn after idling and saved as a PNG file at that path.
     */
    @SuppressWarnings("unchecked")
    private void showView(JSONObject step) throws Exception {
        String id = step.getString("id");
        if (!views.containsKey(id)) {
            ViewManager manager = host.viewManagers.get(step.getString("view"));
            View view = manager.createView(new ThemedReactContext(context, activity));
            managers.put(id, manager);
            views.put(id, view);
            root.addView(view, new ViewGroup.LayoutParams(-1, -2));
        }
        managers.get(id).updateProperties(views.get(id), JavaOnlyMap.from(toMap(step.optJSONObject("props"))));
        idle();
        if (step.has("png")) {
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(step.getString("png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png " + step.getString("png"));
        }
    }

    /**
     * A null array gives an empty list; nested values are converted by fromJson.
     */
    private static java.util.List<Object> toList(JSONArray array) throws Exception {
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(fromJson(array.get(i)));
        return list;
    }

    /**
     * A null object gives an empty map; LinkedHashMap keeps the JSON key order.
     */
    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (java.util.Iterator<String> keys = object == null ? java.util.Collections.emptyIterator() : object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    /**
     * JSONObject.NULL becomes null and nested objects and arrays are converted recursively; all
     * other values pass through unchanged.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        return value;
    }
}
