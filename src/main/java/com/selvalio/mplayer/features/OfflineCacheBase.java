package com.selvalio.mplayer.features;

public abstract class  OfflineCacheBase implements IOfflineCache {
    /**
     * Abstract base; every subclass must pass a url through this constructor.
     */
    public OfflineCacheBase(String url) {}
}
