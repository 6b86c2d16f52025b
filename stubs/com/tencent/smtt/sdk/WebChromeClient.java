// Stand-in for Tencent X5 (not served): browser-chrome callbacks, fed by the system web view that WebView wraps.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    /** Returns true when the client handled the alert itself; false shows the default dialog. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
