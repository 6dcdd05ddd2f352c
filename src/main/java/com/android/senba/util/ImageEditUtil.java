/*
 * Starts the bundled image editor activity on a picture and asks it to write the edited result to
 * a given path, with the outcome returned to the calling activity.
 */
package com.android.senba.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.xinlan.imageedit.editimage.EditImageActivity;

public class ImageEditUtil {
    
    /**
     * The request code that the caller's onActivityResult receives when the editor returns.
     */
    public static final int REQUEST_EDIT_IMAGE = 100;
    public static final int MODE_EDIT = 1;
    public static final String TO_CLASS_EXTRA = "toClass";
    public static final String LAUNCHER_TAG = "aviary-launcher";
    private static final String PLACEHOLDER_KEY = "XXXXX";
    private static String hashKey = "YOUR_API_SECRET";

    String pendingPath;
    
    public static void startImageEdit(Activity activity, String inputPath, String outputPath, 
            Class toClass) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        // The input and output paths travel to the editor as Intent extras under these keys.
        intent.putExtra("file_path", inputPath);
        intent.putExtra("extra_output", outputPath);
        activity.startActivityForResult(intent, REQUEST_EDIT_IMAGE);
    }
    
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
