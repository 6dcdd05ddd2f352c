// Stand-in for the image editor com.xinlan.imageedit.editimage.EditImageActivity: no editing tools; it saves the picture unchanged to the output path and answers RESULT_OK with "save_file_path".
package com.xinlan.imageedit.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String in = getIntent().getStringExtra("file_path");
        String out = getIntent().getStringExtra("extra_output");
        setResult(RESULT_CANCELED);
        if (in != null && out != null) {
            try {
                copy(new File(in), new File(out));
                setResult(RESULT_OK, new Intent().putExtra("save_file_path", out));
            } catch (IOException e) {
                // the caller sees RESULT_CANCELED
            }
        }
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        InputStream is = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
