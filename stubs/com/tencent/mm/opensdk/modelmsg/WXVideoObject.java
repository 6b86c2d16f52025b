// Stand-in for the WeChat OpenSDK (not served here): video content, by address.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    @Override
    public String describe() {
        return videoUrl;
    }
}
