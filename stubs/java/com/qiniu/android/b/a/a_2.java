// Stand-in for the Qiniu upload SDK's FileRecorder (shrunk name a_2): the folder for resume records, made as the real one does.
package com.qiniu.android.b.a;

import java.io.File;
import java.io.IOException;

public class a_2 {

    public a_2(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }
}
