package com.selvalio.mplayer;

/**
 * Plain holder with public fields; nothing here fills or checks them.
 */
public class MediaInfo {
    /**
     * mplayer name
     */
    public String mMediaPlayerName;

    /**
     * media meta info
     */
    public UMediaMeta mMeta;

    /**
     * media codec info
     */
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
