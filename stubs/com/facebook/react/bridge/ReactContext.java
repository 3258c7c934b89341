// Stand-in for React Native's ReactContext. getJSModule gives a module whose calls reach "JS":
// each call is kept in jsCalls and printed as JS would receive it (for an event: name and data).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** Each JS module call that reached JS, as {module, method, args...}, in order. */
    public final List<Object[]> jsCalls;

    public ReactContext(Context base) {
        super(base);
        jsCalls = Collections.synchronizedList(new ArrayList<>());
    }

    protected ReactContext(Context base, ReactContext jsOwner) {
        super(base);
        jsCalls = jsOwner.jsCalls;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Object[] call = new Object[2 + (args == null ? 0 : args.length)];
                    call[0] = jsInterface.getSimpleName();
                    call[1] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 2, args.length);
                    jsCalls.add(call);
                    System.out.println("JS " + call[0] + "." + call[1] + " " + JavaOnlyMap.toJson(Arrays.asList(args)));
                    return null;
                }));
    }
}
