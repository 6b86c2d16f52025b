// Stand-in for Tencent X5 (not served): a page dialog's answer, handed on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
