// Stand-in for the Umeng share SDK's UMediaObject (anything that can be shared).
package com.umeng.socialize.media;

public interface UMediaObject {
}
