// Stand-in for the FFmpeg-Android binary wrapper (FFmpeg): copies instead of transcoding.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// No ffmpeg runs here, so "encoding" copies the "-i" input to the output path (the last argument) unchanged,
// and reports through the handler as the real one does.
public class FFmpeg {

    private static FFmpeg instance;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Empty here; the library installs the ffmpeg binary.
     */
    public void loadBinary(m_2 handler) throws FFmpegNotSupportedException {
    }

    /**
     * Runs synchronously here; the library executes ffmpeg in the background.
     */
    public void execute(String[] cmd, h handler) throws FFmpegCommandAlreadyRunningException {
        String input = null;
        for (int i = 0; i + 1 < cmd.length; i++) {
            if ("-i".equals(cmd[i])) {
                input = cmd[i + 1];
            }
        }
        String output = cmd[cmd.length - 1];
        handler.b_();
        try {
            if (input == null) {
                throw new IOException("no -i input");
            }
            copy(input, output);
            handler.a("copied " + input + " to " + output);
        } catch (IOException e) {
            handler.c(e.getMessage());
        }
        handler.b();
    }

    /** killRunningProcesses: nothing runs in the background here. */
    public boolean d() {
        return false;
    }

    private static void copy(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
