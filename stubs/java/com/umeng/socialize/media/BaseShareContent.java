// Stand-in for the Umeng share SDK's BaseShareContent (members under shrunk names): holds what one platform would share.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

    public String title;
    public String content;
    public String targetUrl;
    public UMediaObject media;

    /** setTitle */
    public void d(String title) {
        this.title = title;
    }

    /** setShareContent */
    public void a(String content) {
        this.content = content;
    }

    /** setTargetUrl */
    public void b(String url) {
        this.targetUrl = url;
    }

    /** setShareMedia */
    public void a(UMediaObject media) {
        this.media = media;
    }
}
