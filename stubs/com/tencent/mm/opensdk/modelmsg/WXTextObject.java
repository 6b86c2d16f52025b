// Stand-in for the WeChat OpenSDK (not served here): text content.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public String describe() {
        return text;
    }
}
