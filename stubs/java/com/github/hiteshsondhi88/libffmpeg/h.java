// Stand-in for FFmpeg-Android's ExecuteBinaryResponseHandler (shrunk name h).
package com.github.hiteshsondhi88.libffmpeg;

// A = onSuccess, b(String) = onProgress, c = onFailure, b_ = onStart, b() = onFinish.
public class h {

    public void a(String message) {
    }

    public void b(String message) {
    }

    public void c(String message) {
    }

    public void b_() {
    }

    public void b() {
    }
}
