// Stand-in for React Native's ReactNativeHost, the host's part of RN: it builds the one
// ReactApplicationContext, the packages' native modules and view managers (kept by name), and
// hands a JS call to a module's @ReactMethod, converting JS values to the parameter types.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the one context and its modules on first getReactApplicationContext, where React Native's
 * host does this through a ReactInstanceManager.
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactApplicationContext;
    public final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (mReactApplicationContext == null) {
            mReactApplicationContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactApplicationContext)) {
                    // A later module with the same name replaces the earlier, where React Native
                    // throws unless overriding is allowed.
                    nativeModules.put(module.getName(), module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(mReactApplicationContext)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
        }
        return mReactApplicationContext;
    }

    /** Calls "Module.method" with JS values; a Promise or Callback is passed as it is. */
    public void callNativeMethod(String moduleMethod, Object... args) throws Exception {
        // React Native's host has no such method.
        String[] names = moduleMethod.split("\\.");
        NativeModule module = nativeModules.get(names[0]);
        if (module == null) throw new NoSuchMethodException(moduleMethod);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(names[1]) || method.getAnnotation(ReactMethod.class) == null
                    || method.getParameterCount() != args.length) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object value = JavaOnlyMap.fromJs(args[i]);
                if (value instanceof Double && types[i] == int.class) value = ((Double) value).intValue();
                else if (value instanceof Double && types[i] == long.class) value = ((Double) value).longValue();
                else if (value instanceof Double && types[i] == float.class) value = ((Double) value).floatValue();
                values[i] = value;
            }
            method.invoke(module, values);
            return;
        }
        throw new NoSuchMethodException(moduleMethod);
    }
}
