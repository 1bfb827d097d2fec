package com.lorretec.ddxy.sdk;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorretec.ddxy.MainActivity;
import com.lorretec.ddxy.Promise;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Helpers shared by the tests.
 */
class TestSupport {
    static final Object UNSETTLED = new Object();

    /** The value a Promise has settled with, or UNSETTLED. */
    static Object valueOf(Promise promise) {
        final Object[] box = {UNSETTLED};
        promise.then(value -> box[0] = value);
        return box[0];
    }

    /** A listener that adds the name of each ISDKLife call to calls. */
    static ISDKLife recorder(List<String> calls) {
        return (ISDKLife) Proxy.newProxyInstance(ISDKLife.class.getClassLoader(), new Class<?>[]{ISDKLife.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    calls.add(method.getName());
                    return null;
                });
    }

    static WebView webViewOf(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
