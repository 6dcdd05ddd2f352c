/*
 * Base for ListView adapters over a list of T. It holds the data list, a layout inflater built
 * from the context, and image helpers that forward to the ImageLoader instance for that context.
 * Subclasses supply getView, read rows from mList and use getInflater to build them.
 */
package com.android.senba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    public Context mContext;

    protected List<T> mList;

    private LayoutInflater inflater;

    public SimpleBaseAdapter(Context context, List<T> data) {
        // A null list becomes an empty one here, but the context-only constructor and setList can
        // leave data null, which getCount and getItem allow for.
        this.mList = data == null ? new ArrayList<T>() : data;
        init(context);
    }

    public SimpleBaseAdapter(Context context) {
        init(context);
    }

    /**
     * Both constructors call this, so mContext and the inflater are set whichever constructor is
     * used.
     */
    private void init(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Only swaps the reference; the list view redraws once notifyDataSetChanged is called.
     */
    public void setList(List<T> data) {
        this.mList = data;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Position is not range-checked here; an index outside the list throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when it moves.
        return position;
    }

    /**
     * Display resized image
     */
    protected void displayResizedImage(String url, SimpleDraweeView imageView, int width) {
        // Looks up the loader for mContext on each call and lets it display the url at the given
        // width.
        ImageLoader.getInstance(mContext).display(imageView, url, width);
    }

    /**
     * Display image
     */
    protected void displayImage(String url, SimpleDraweeView imageView) {
        ImageLoader.getInstance(mContext).display(imageView, url);
    }

    /**
     * Display image with resize options
     */
    protected void displayImageWithOptions(String url, SimpleDraweeView imageView, ResizeOptions resizeOptions) {
        ImageLoader.getInstance(mContext).display(imageView, url, resizeOptions);
    }

    /**
     * Create image resize options
     */
    protected ResizeOptions buildResizeOptions(int width, int height) {
        // Builds the options through the same loader, so they can be passed to
        // displayImageWithOptions.
        ImageLoader loader = ImageLoader.getInstance(mContext);
        return loader.createResizeOptions(width, height);
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
