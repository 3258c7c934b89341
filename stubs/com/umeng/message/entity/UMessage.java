// Stand-in for Umeng push's UMessage: a push message read from the JSON the push server sends,
// e.g. {"body":{"title":..,"text":..,"sound":..,"play_sound":"true"},"extra":{"key":"value"}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads only title, text, sound, play_sound and extra; Umeng's UMessage also parses msg_id, custom
 * and more.
 */
public class UMessage {
    public String title;
    public String text;
    public String sound;
    public boolean play_sound;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title", null);
        text = body.optString("text", null);
        sound = body.optString("sound", null);
        play_sound = body.optBoolean("play_sound", true);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
