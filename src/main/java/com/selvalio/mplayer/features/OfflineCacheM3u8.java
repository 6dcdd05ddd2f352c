package com.selvalio.mplayer.features;

public class OfflineCacheM3u8 extends OfflineCacheBase implements IOfflineCache {
    /**
     * Forwards the url to the base constructor and adds no behaviour.
     */
    public OfflineCacheM3u8(String url) {super(url);}
}
