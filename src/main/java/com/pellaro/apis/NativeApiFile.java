/*
 * Exposes three image operations to JavaScript under the module name NativeApiFile. Each method
 * only hands its arguments and the promise to UtilsImage, so the promise is settled there.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pellaro.apis.supports.UtilsImage;

import javax.annotation.Nonnull;

public class NativeApiFile extends ReactContextBaseJavaModule {

    public NativeApiFile(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // The name under which JavaScript finds this module among the native modules.
        return "NativeApiFile";
    }

    /**读取图片EXIF方向*/
    @ReactMethod
    public static void doImageReadExif(String url, Promise promise) {
        UtilsImage.doImageReadExif(url, promise);
    }

    /**按EXIF方向旋正图片*/
    @ReactMethod
    public static void doImageFixOrientation(ReadableMap map, Promise promise) {
        UtilsImage.doImageFixOrientation(map, promise);
    }

    /**压缩图片*/
    @ReactMethod
    public static void doImageCompress(ReadableMap data, Promise promise) {
        UtilsImage.doImageCompress(data, promise);
    }
}
