// Stand-in for the Qiniu upload SDK's UploadManager (shrunk name j): uploads to the backend stand-in.
package com.qiniu.android.b;

import android.os.Handler;
import android.os.Looper;

import com.android.senba.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Instead of Qiniu's cloud it sends the file as a Qiniu form upload (multipart fields token, key when given,
// file) to the backend stand-in, POST <AppConfig.CURRENT_API_URL>/, and hands back the JSON it answers
// ({"key","hash","mimeType"}). Like the real SDK it uploads on its own thread and calls the progress and
// completion handlers on the main thread.
public class j {

    private static final String BOUNDARY = "----QiniuStandInBoundary";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored, so no resume record is ever written or read; in the Qiniu SDK
     * the recorder and key generator let a large upload that broke off resume where it stopped.
     */
    public j(com.qiniu.android.b.a.a_2 recorder, c_2 keyGenerator) {
    }

    /** put(file, key, token, completionHandler, options) */
    public void a(final File file, final String key, final String token, final g completion, final k options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, completion, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(File file, final String key, String token, final g completion, k options) {
        com.qiniu.android.http.g info;
        JSONObject json = null;
        try {
            String mimeType = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Only token, optional key and file go into the form; Qiniu's form upload also sends
            // the options' params and, when checkCrc is set, a crc32 field.
            field(head, "token", token);
            if (key != null) {
                field(head, "key", key);
            }
            head.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.CURRENT_API_URL + "/").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setFixedLengthStreamingMode(head.size() + file.length() + tail.length);
            OutputStream out = conn.getOutputStream();
            out.write(head.toByteArray());
            sendFile(file, out, key, options);
            out.write(tail);
            out.close();

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : read(in);
            String error = null;
            if (status == 200) {
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    error = "bad reply: " + body;
                }
            } else {
                error = body;
            }
            info = new com.qiniu.android.http.g(status, conn.getHeaderField("X-Reqid"), conn.getHeaderField("X-Via"), error);
            conn.disconnect();
        } catch (IOException e) {
            info = new com.qiniu.android.http.g(-1, null, null, e.toString());
        }
        final com.qiniu.android.http.g result = info;
        final JSONObject response = json;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completion.a(key, result, response);
            }
        });
    }

    private void sendFile(File file, OutputStream out, final String key, k options) throws IOException {
        final h progress = options != null ? options.progressHandler : null;
        long total = file.length();
        long sent = 0;
        int lastPercent = -1;
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // No cancellation signal is checked while the bytes go out; in the Qiniu SDK a signal
            // that reports cancelled stops the upload and completes with a cancelled status.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                final double fraction = total == 0 ? 1.0 : (double) sent / total;
                if (progress != null && (int) (fraction * 100) > lastPercent) {
                    lastPercent = (int) (fraction * 100);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.a(key, fraction);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private static void field(ByteArrayOutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
