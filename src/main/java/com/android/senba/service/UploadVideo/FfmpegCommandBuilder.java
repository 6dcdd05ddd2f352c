/*
 * Builds the ffmpeg argument string that re-encodes a video to H.264 video and AAC audio at 24 fps
 * and 360 pixels high, with fixed bitrates, overwriting any existing output file.
 */
package com.android.senba.service.UploadVideo;

import java.util.ArrayList;
import java.util.List;

public class FfmpegCommandBuilder {

    private static int VIDEO_WIDTH = 640;
    private static int VIDEO_HEIGHT = 360;
    private static int FRAME_RATE = 24;

    private static String VIDEO_CODEC = "libx264";
    private static String ENCODER_PRESET = "veryfast";
    private static String BITRATE = "1M";

    private static String AUDIO_CODEC = "aac";
    private static String AUDIO_BITRATE = "64k";
    private static String AUDIO_SAMPLE_RATE = "44100";


    /**
     * Arguments are joined with single spaces plus a trailing space. The caller splits the string
     * on spaces to get the argument array.
     */
    public static String buildCommand(String inputPath, String outputPath) {
        List<String> segments = new ArrayList<String>();
        segments.add("-y");
        segments.add("-i");
        segments.add(inputPath);
        //frame rate
        segments.add("-r");
        segments.add(String.valueOf(FRAME_RATE));
        //creates video with the aspect ratio of the input video
        segments.add("-vf");
        // In an ffmpeg scale expression "a" is the input aspect ratio, so the width is 360 times
        // it. A 1920×1080 input becomes 640×360.
        segments.add("scale=" + VIDEO_HEIGHT + "*a:" + VIDEO_HEIGHT);
        //video codec
        segments.add("-c:v");
        segments.add(VIDEO_CODEC);
        segments.add("-preset");
        segments.add(ENCODER_PRESET);
        //video bitrate
        segments.add("-b:v");
        segments.add(BITRATE);
        //audio codec
        segments.add("-c:a");
        segments.add(AUDIO_CODEC);
        segments.add("-b:a");
        segments.add(AUDIO_BITRATE);
        //audio sampling frequency
        segments.add("-ar");
        segments.add(AUDIO_SAMPLE_RATE);
        segments.add(outputPath);

        StringBuffer buffer = new StringBuffer();
        for (String item : segments) {
            buffer.append(item).append(" ");
        }
        return buffer.toString();
    }

}
