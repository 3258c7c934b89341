/*
 * Checks and requests Android runtime permissions for the JS side. doRequest maps the short names
 * RECORD, CAMERA, PICTURE and GEO, or raw Android permission strings, to the ones not yet granted.
 * It resolves at once when none are missing; otherwise it asks MainActivity to request them, with
 * the listener field as the callback. The listener settles the promise stored by the latest
 * doRequest, so one instance serves one request at a time.
 */
package com.pellaro.apis.supports;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.PermissionListener;
import com.pellaro.gift.MainActivity;

import java.util.ArrayList;

public class Permission {

    public static final String PERMISSION_RECORD = "RECORD";
    public static final String PERMISSION_CAMERA = "CAMERA";
    public static final String PERMISSION_PICTURE = "PICTURE";
    public static final String PERMISSION_GEO = "GEO";

    /**
     * Promise of the latest doRequest, read by the listener when the system answers.
     */
    private Promise promise = null;

    /**
     * Grants only when every returned result is PERMISSION_GRANTED, so one denial rejects the
     * whole request.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public boolean onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
            // An interrupted request answers with empty arrays, which grants nothing.
            boolean authorized = ints.length > 0;
            for (int j = 0; j < strings.length; j++) {
                authorized = authorized && ints[j] == PackageManager.PERMISSION_GRANTED;
            }

            if (promise == null) return false;

            if (!authorized) {
                promise.reject("USER_REJECT", "获取权限失败");
                return false;
            }

            promise.resolve(null);
            return true;
        }
    };

    public void doRequest(Promise promise, String... permissions) {
        this.promise = promise;

        ArrayList<String> noPermission = new ArrayList<>();

        for (String permission : permissions) {
            // GEO asks for both fine and coarse location. A name that matches none of the
            // constants is passed on as an Android permission string.
            if (PERMISSION_GEO.equals(permission)) {
                checkGranted(Manifest.permission.ACCESS_FINE_LOCATION, noPermission);
                checkGranted(Manifest.permission.ACCESS_COARSE_LOCATION, noPermission);
            } else if (PERMISSION_RECORD.equals(permission)) {
                checkGranted(Manifest.permission.RECORD_AUDIO, noPermission);
            } else if (PERMISSION_CAMERA.equals(permission)) {
                checkGranted(Manifest.permission.CAMERA, noPermission);
            } else if (PERMISSION_PICTURE.equals(permission)) {
                checkGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, noPermission);
            } else {
                checkGranted(permission, noPermission);
            }
        }

        // Nothing is missing, so no dialog is shown and the listener never runs for this call.
        if (noPermission.size() == 0) {
            promise.resolve(null);
            return;
        }

        String[] permissionArray = new String[noPermission.size()];

        for (int i = 0; i < noPermission.size(); i++) {
            permissionArray[i] = noPermission.get(i);
        }

        // Only the missing permissions are requested; e.g. GEO with coarse location already
        // granted asks for fine location alone.
        MainActivity.activity.requestPermissions(permissionArray, 1111, listener);
    }

    /**
     * Adds permission to arrayList when it is not granted. Naming the same permission twice adds
     * it twice.
     */
    private void checkGranted(String permission, ArrayList<String> arrayList) {
        if (ActivityCompat.checkSelfPermission(MainActivity.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            arrayList.add(permission);
        }
    }
}
