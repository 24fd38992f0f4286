// Stand-in for the WeChat SDK's WXMediaMessage: what a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The shared object: a web page or an image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
