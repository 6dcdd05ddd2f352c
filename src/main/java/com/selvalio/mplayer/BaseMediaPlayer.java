/*
 * Abstract base for IMediaPlayer implementations that holds shared constants, a per-instance
 * logging flag and static CPU probes. It also gives default answers or no-ops for several
 * interface methods, and a factory that builds a configured UMediaPlayer. The x86 probe runs
 * getprop, and the NEON probe reads /proc/cpuinfo. Each probe caches its result in a static field,
 * so all players share the answers. hasNEON depends on isX86Platform, so the ABI probe always runs
 * first.
 */
package com.selvalio.mplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.selvalio.mplayer.option.AvFourCC;
import com.selvalio.mplayer.option.format.AvFormatOption_HttpDetectRangeSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class BaseMediaPlayer implements IMediaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_ERROR = -1;

    public static final int SURFACE_FULL = 0;
    public static final int SURFACE_AUTO = 1;
    public static final int SURFACE_ORIG = 2;
    public static final int SURFACE_4_3 = 3;
    public static final int SURFACE_16_9 = 4;
    public static final int SOFTWARE_DECODE_MEDIA_PLAYER = 0;
    public static final int DEFAULT_MEDIA_PLAYER = 1;
    public static final int FAST_SOFTWARE_DECODE_MEDIA_PLAYER = 2;
    public static final int WIDTH_1080P = 1920;
    public static final int HEIGHT_1080P = 1080;
    public static final int WIDTH_720P = 1280;
    public static final int HEIGHT_720P = 720;
    public static final int STAND_HEIGHT = 720;
    public static final int LETV_HEIGHT = 672;
    public static final int TIME_OUT = 15000;
    public static final int SHOW_BUFFERING_THRESHOLD = 3;
    public static final int SHOW_LOADING = -1;
    public static final int HIDE_LOADING = -2;
    public static final int CALCULATE_DOWNLOAD_SPEED = -3;
    public static final int HIDE_PROGESS_TEXT = -4;
    public static final int NOT_CALCULATE_DOWNLOAD_SPEED = -5;
    public static final int THRESHOLD = 300000;
    public static final int MAX_BLOCK_COUNT = 12;

    /**
     * Each error code lies one to four below MEDIA_ERROR_BASE.
     */
    public static final int ERROR_UNKNOWN = -2001;
    public static final int ERROR_URL_NOT_AVAILABLE = -2002;
    public static final int ERROR_TIME_OUT = -2003;
    public static final int ERROR_NO_DISPLAY = -2004;

    public static final int API_LEVEL_4_3 = 18;
    public static final int API_LEVEL_4_0 = 14;

    public static final int MEDIA_ERROR_BASE = -2000;

    /**
     * Static, so one cached answer serves every player in the process.
     */
    private static Boolean cachedX86Platform = null;
    private static Boolean cachedHasNeon = null;

    /**
     * Only stored and read back here; nothing in this class checks it before logging.
     */
    private boolean logEnabled;



    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Reads the device's primary ABI through getprop until a probe succeeds; later calls return
     * the cached answer, and a failed probe answers false.
     */
    public static boolean isX86Platform() {
        if (cachedX86Platform != null) {
            return cachedX86Platform;
        } else {
            try {
                Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                BufferedReader input = new BufferedReader(ir);
                // At end of stream readLine returns null, and the resulting NullPointerException
                // is caught below, so the cache stays unset and the next call probes again.
                if (input.readLine().contains("x86")) {
                    cachedX86Platform = true;
                } else {
                    cachedX86Platform = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cachedX86Platform != null && cachedX86Platform;
        }
    }

    /**
     * With a null or empty keyword, returns every line joined without separators. Otherwise it
     * returns only the first line that contains the keyword, or "" when no line does.
     */
    private static String getStringFromFile(File file, String keyword) throws FileNotFoundException,IOException {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        String s = "";
        StringBuilder stringBuilder = new StringBuilder();

        while ((s = bufferedReader.readLine()) != null) {
            if (TextUtils.isEmpty(keyword)) {
                stringBuilder.append(s);
            } else {
                if (s.contains(keyword)) {
                    stringBuilder.append(s);
                    break;
                }
            }
        }

        bufferedReader.close();

        return stringBuilder.toString();
    }

    private static boolean isPlatformContainFeature(String feature) {
        try {
            // A null keyword yields the whole file as one string. contains is then a plain
            // substring test, and any read failure answers false without caching.
            String cpuInfo = getStringFromFile(new File("/proc/cpuinfo"), null);
            if (cpuInfo != null && cpuInfo.contains(feature)) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Caches the first answer for good. When the x86 probe failed it reports false, so cpuinfo is
     * read, and that result is kept even though the ABI may be probed again later.
     */
    public static boolean hasNEON() {
        if (cachedHasNeon != null) {
            return cachedHasNeon;
        } else {
            if (isX86Platform()) {
                cachedHasNeon = false;
                return cachedHasNeon;
            } else {
                cachedHasNeon = isPlatformContainFeature("neon");
                return cachedHasNeon;
            }
        }
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    /**
     * The sample aspect ratio defaults to 1/1, square pixels, unless a subclass overrides it.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    @Deprecated
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setSurface(Surface surface) {
        // do nothing
    }

    /**
     * Always false, whatever context is passed.
     */
    public static boolean isSupportVideoCaching(Context mContext) {
        return false;
    }

    /**
     * Every call creates a new UMediaPlayer with the same fixed format, overlay, codec and
     * frame-drop options. decodeType is handed unchanged to setProfile, and the caller owns the
     * returned player.
     */
    public static IMediaPlayer getMediaPlayer(int decodeType){
        UMediaPlayer mediaPlayer = new UMediaPlayer(true);
        mediaPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
        mediaPlayer.setOverlayFormat(AvFourCC.SDL_FCC_RV32);
        mediaPlayer.setAvCodecOption("skip_loop_filter", "48");
        mediaPlayer.setFrameDrop(12);
        mediaPlayer.setProfile(decodeType);

        return mediaPlayer;
    }
}
