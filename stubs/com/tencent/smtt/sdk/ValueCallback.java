// Stand-in for Tencent X5 (not served): the result callback of evaluateJavascript.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
