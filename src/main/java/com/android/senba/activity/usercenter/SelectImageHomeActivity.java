/*
 * Lets the user pick pictures found under the public Pictures and DCIM folders. initContent scans
 * both trees recursively and sorts the files newest first. The grid adapter draws each path, with
 * a checkbox in multiple mode. onItemClick either returns a single pick at once or toggles a path
 * in picked, under a limit shared with the caller's earlier pictures. returnPicked sends the
 * picked paths back, and the title bar's done action calls it in multiple mode.
 */
package com.android.senba.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 从手机的 Pictures 和 DCIM 文件夹选图片。extra "type"：1 选一张，2 选多张；"selectedUrls" 是调用方已有的图片，
 * 计入张数上限。以 requestCode 7 返回 "photoUrls"：新选图片的本地路径。
 */
public class SelectImageHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Callers match this code in onActivityResult, since start always uses it.
     */
    public static final int REQUEST_CODE = 7;
    /**
     * Any other type, including the default 1 when the extra is absent, means a single pick.
     */
    public static final int TYPE_MULTIPLE = 2;
    /** A post holds at most nine pictures, the ones chosen before included. */
    private static final int MAX_IMAGES = 9;
    private static final int ACTION_DONE = 1;
    /**
     * Passed as both width and height to buildResizeOptions, so each grid cell loads a small
     * decode rather than the full photo.
     */
    private static final int THUMB_SIZE = 200;

    private int type;
    /**
     * Paths the caller already holds: drawn checked, never toggled here, and counted toward
     * MAX_IMAGES.
     */
    private ArrayList<String> selectedBefore;
    /**
     * Tap order is kept, and returnPicked sends this list as it is.
     */
    private final ArrayList<String> picked = new ArrayList<String>();
    private ImageGridAdapter adapter;

    /**
     * isCut is the callers' crop wish; this picker has no crop step, callers open the image
     * editor themselves.
     */
    public static void start(Activity activity, int type, ArrayList<String> selectedUrls, int isCut) {
        Intent intent = new Intent(activity, SelectImageHomeActivity.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("selectedUrls", selectedUrls);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_image;
    }

    @Override
    protected void initContent() {
        type = getIntent().getIntExtra("type", 1);
        selectedBefore = getIntent().getStringArrayListExtra("selectedUrls");
        // An absent extra becomes an empty list, so the contains and size calls below never see
        // null.
        if (selectedBefore == null) {
            selectedBefore = new ArrayList<String>();
        }
        setTitle(getString(R.string.select_image_title), true, false);
        if (type == TYPE_MULTIPLE) {
            // Only multiple mode gets the done action, starting at a count of 0.
            setTitleAction(ACTION_DONE, getString(R.string.select_image_done, 0), true);
        }
        // DCIM is scanned first into a new list, then Pictures appends to the same list; the sort
        // below decides the final order.
        List<File> files = findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), new ArrayList<File>()));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        List<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        adapter = new ImageGridAdapter(this, paths);
        GridView grid = (GridView) findViewById(R.id.select_image_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // With no pictures the empty message covers the grid, and the adapter simply has zero
        // items.
        if (paths.isEmpty()) {
            showLoadingEmpty(getString(R.string.select_image_empty), -1);
        }
    }

    /**
     * Walks dir depth first and appends matching files to found, then returns that same list.
     * listFiles gives null for a missing or unreadable folder, which is skipped. Names are
     * lowercased with a fixed locale before matching, so IMG_1.JPG matches. ".+" needs at least
     * one character before the dot, so a file named only ".png" is left out.
     */
    private static List<File> findImages(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A gallery skips hidden folders, such as DCIM/.thumbnails.
                    if (!file.getName().startsWith(".")) {
                        findImages(file, found);
                    }
                } else if (file.getName().toLowerCase(Locale.US).matches(".+\\.(jpe?g|png|gif|webp|bmp)")) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = (String) adapter.getItem(position);
        // Single mode returns on the first tap, with exactly one path in picked.
        if (type != TYPE_MULTIPLE) {
            picked.add(path);
            returnPicked();
            return;
        }
        // The caller's earlier pictures look checked but cannot be unchecked here.
        if (selectedBefore.contains(path)) {
            return;
        }
        // A successful remove unchecks a path that was already picked. Otherwise the path is added
        // only while the total stays under nine: with 3 earlier and 6 picked, the tenth tap shows
        // the limit toast.
        if (!picked.remove(path)) {
            if (picked.size() + selectedBefore.size() >= MAX_IMAGES) {
                ToastUtils.show(this, getString(R.string.select_image_max, MAX_IMAGES));
                return;
            }
            picked.add(path);
        }
        // The title count covers only the new picks, not the earlier ones.
        setTitleAction(ACTION_DONE, getString(R.string.select_image_done, picked.size()), true);
        adapter.notifyDataSetChanged();
    }

    /** The title bar's "done" action. */
    @Override
    public void onActionClick(int actionId) {
        if (actionId == ACTION_DONE) {
            returnPicked();
        }
    }

    /**
     * In multiple mode done may be tapped with nothing picked, which returns RESULT_OK with an
     * empty list.
     */
    private void returnPicked() {
        Intent data = new Intent();
        data.putStringArrayListExtra("photoUrls", picked);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads the activity's type, picked and selectedBefore on each getView, so
     * notifyDataSetChanged after a tap is enough to redraw every checkbox.
     */
    private class ImageGridAdapter extends SimpleBaseAdapter<String> {

        ImageGridAdapter(Context context, List<String> paths) {
            super(context, paths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_select_image, parent, false);
            }
            String path = mList.get(position);
            // The local path is formatted through the sd_image_url string before it reaches the
            // image loader.
            displayImageWithOptions(getString(R.string.sd_image_url, path),
                    (SimpleDraweeView) convertView.findViewById(R.id.select_image_iv), buildResizeOptions(THUMB_SIZE, THUMB_SIZE));
            CheckBox check = (CheckBox) convertView.findViewById(R.id.select_image_check);
            check.setVisibility(type == TYPE_MULTIPLE ? View.VISIBLE : View.GONE);
            // A recycled cell has its check state reset here from both lists, so it never shows
            // the state of the path it held before.
            check.setChecked(picked.contains(path) || selectedBefore.contains(path));
            return convertView;
        }
    }
}
