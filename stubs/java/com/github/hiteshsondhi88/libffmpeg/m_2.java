// Stand-in for FFmpeg-Android's LoadBinaryResponseHandler, under its shrunk name: a = onFailure.
package com.github.hiteshsondhi88.libffmpeg;

public class m_2 {

    public void a() {
    }
}
