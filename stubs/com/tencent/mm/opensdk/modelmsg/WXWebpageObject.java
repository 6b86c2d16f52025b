// Stand-in for the WeChat OpenSDK (not served here): a web page, by address.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public String describe() {
        return webpageUrl;
    }
}
