/*
 * Exposes RNFaceCamera to React Native as "RNFaceCamera". It passes the detectArgs and captureArgs
 * maps straight to the view and opens or closes the camera from the isActive prop.
 */
package com.pellaro.react;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pellaro.gift.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class RNFaceCameraManager extends SimpleViewManager<RNFaceCamera> {
    @Override
    public RNFaceCamera createViewInstance(ThemedReactContext reactContext) {
        return new RNFaceCamera(reactContext);
    }

    @ReactProp(name = "detectArgs")
    public void setDetectArgs(RNFaceCamera view, ReadableMap detectArgs) {
        view.setDetectArgs(detectArgs);
    }

    @ReactProp(name = "captureArgs")
    public void setCaptureArgs(RNFaceCamera view, ReadableMap captureArgs) {
        view.setCaptureArgs(captureArgs);
    }

    @ReactProp(name = "isActive")
    public void setIsActive(RNFaceCamera view, String isActive) {
        // Only the exact string "Y" opens; any other value, including null, closes. Open failures
        // are printed and reported through MobclickAgent instead of being thrown to React.
        if ("Y".equals(isActive)){
            try {
                view.openCamera();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MainActivity.activity,e);
            }
        }else{
            view.closeCamera();
        }
    }

    @Override
    public String getName() {
        return "RNFaceCamera";
    }
}
