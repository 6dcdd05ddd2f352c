/*
 * Gives list row holders a common base: every constructor runs the subclass's initViews hook once
 * the item view exists, an owning adapter can be kept for later lookup, and the image helpers pass
 * URLs and sizes to the shared ImageLoader obtained from the holder's context.
 */
package com.android.senba.view.recyclerView;

import android.view.View;
import android.view.ViewGroup;

import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public abstract class BaseRecyclerHolder<T> extends BaseViewHolder<T> {
    /**
     * Set only by the two constructors that take an adapter; otherwise it stays null, which makes
     * getParentAdapter throw.
     */
    private HeaderFooterAdapter adapter;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        // initViews runs after super has stored the item view, so subclasses can look up child
        // views there, but fields set in a subclass's own constructor or initializers are not yet
        // assigned at this point.
        initViews();
    }

    public BaseRecyclerHolder(View view, HeaderFooterAdapter adapter) {
        super(view);
        this.adapter = adapter;
        initViews();
    }

    public BaseRecyclerHolder(ViewGroup parent, int res) {
        super(parent, res);
        initViews();
    }

    public BaseRecyclerHolder(ViewGroup parent, int res, HeaderFooterAdapter adapter) {
        super(parent, res);
        this.adapter = adapter;
        initViews();
    }

    /**
     * Throws a NullPointerException instead of returning null when the holder was built by a
     * constructor that takes no adapter.
     */
    protected HeaderFooterAdapter getParentAdapter() {
        if (adapter == null) {
            throw new NullPointerException("the adapter is null," +
                    "you must use constructor BaseRecyclerHolder" +
                    "(ViewGroup parent, int res,BaseRecyclerAdapter adapter");
        }
        return adapter;
    }

    protected abstract void initViews();

    /**
     * load image
     *
     * @param url         image url
     * @param imageView   target
     */
    protected void loadImageWithIndex(String url, SimpleDraweeView imageView, int defaultRid) {
        ImageLoader.getInstance(getContext()).display(imageView, url, defaultRid);
    }

    protected void loadImage(String url, SimpleDraweeView imageView) {
        ImageLoader.getInstance(getContext()).display(imageView, url);
    }

    protected void loadImageWithOptions(String url, SimpleDraweeView imageView, ResizeOptions resizeOptions) {
        ImageLoader.getInstance(getContext()).display(imageView, url, resizeOptions);
    }

    protected ResizeOptions buildResizeOptions(int width, int height) {
        return ImageLoader.getInstance(getContext()).createResizeOptions(width, height);
    }
}
