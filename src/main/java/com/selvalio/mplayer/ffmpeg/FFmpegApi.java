/*
 * Declares one static native method that takes a byte array and returns a String; calling it
 * without a registered native implementation throws UnsatisfiedLinkError.
 */
package com.selvalio.mplayer.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] bytes);
}
