/*
 * Extends ListView so that a header image grows while the user drags down with the list at its
 * top, and a footer row asks for more data when the list reaches its end. onLayout records the
 * image's first laid-out height and a cap of twice that height. onTouchEvent grows the image by
 * half of each downward drag, and Height2NormalTask shrinks it back in 5-pixel steps once the drag
 * ends or reverses. The list is registered as its own scroll listener and forwards each event to
 * the caller's listener. It then checks whether the last row is visible before calling
 * RefreshingListener.onFooterRefreshing, gated by the loading, error and enabled flags that the
 * footer methods set and clear.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.senba.R;

/***
 * ListView whose header image zooms when the list is pulled down at the top.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener{

    /**
     * Y of the previous handled touch event; each ACTION_MOVE measures its delta from here.
     */
    private int mLastY;
    private boolean isOnTheTop;
    /**
     * Volatile because Height2NormalTask sets it on its worker thread while touch handling reads
     * it on the UI thread; while it is true, drags do not resize the image.
     */
    private volatile boolean isAniming;
    /**
     * Listener supplied by callers; the list itself stays the registered scroll listener and
     * forwards every event here.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * Stays true until the first layout that has a header and an image, so the heights are
     * captured only once.
     */
    private boolean once = true;
    private View mHeaderView;
    /**
     * Image whose layout height is changed; while it is null, onTouchEvent and onScrollChanged
     * skip all zoom handling.
     */
    private View mHeaderImageView;
    /**
     * Captured in onLayout; mHeadViewMaxHeight is twice this value, so a 300 px image may grow to
     * 600 px.
     */
    private int mHeadViewInitHeight;
    private int mHeadViewMaxHeight;

    /**
     * Created by initFooterView; the footer methods below dereference it, so one of the add-footer
     * methods must have run first.
     */
    private LinearLayout mFooterView = null;

    // FooterView state
    private boolean 					mIsFooterLoading = false;
    /**
     * Set by footerRefreshError; while set, onScroll only restores the loading look after the user
     * scrolls away from the bottom.
     */
    private boolean 					mIsFooterError = false;

    private int 						mRefreshState = DONE;
    private static final int			DONE = 3;

    // whether to load more when the list is scrolled to the bottom
    private boolean 					mIsFooterNeedToRefresh = false;
    /**
     * Without this listener, reaching the bottom never starts a load.
     */
    private RefreshingListener			mRefreshListener;
    /**
     * Loading animation inside the footer, looked up in initFooterView; it is shown while the
     * footer loads.
     */
    private LoadingAnimImageView anim;
    // whether header refresh and footer refresh may be enabled at the same time
    private boolean						mEnableRefreshHeaderAndFooterAtSameTime = false;


    /**
     * If set, headerRefreshingCompleted stops and clears it.
     */
    private PullToRefreshListView.SmoothScrollRunnable 		mCurrentSmoothScrollRunnable = null;

    /**
     * Every constructor calls init, so the list's own scroll handling is installed whichever
     * inflation path is used.
     */
    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        init();
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToZoomListView(Context context) {
        super(context);
        init();
    }

    public void setRefreshListener(RefreshingListener listener){
        this.mRefreshListener = listener;
    }

    private void init() {
        // Calls super because the overridden setOnScrollListener only stores the caller's listener
        // and would not register this object with ListView.
        super.setOnScrollListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the addHeaderView overload taking a View and an ImageView sets mHeaderImageView, so
        // headers added through the other overloads never enable zoom.
        if(once && getHeaderViewsCount()!=0 && mHeaderImageView != null){
            mHeadViewInitHeight = mHeaderImageView.getHeight();
            // Example: a header laid out at 250 px gives a 250 px floor and a 500 px cap for the
            // drag.
            mHeadViewMaxHeight = (int)(mHeadViewInitHeight * 2f);
            once = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mHeaderImageView != null){
            int action = ev.getAction();
            int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = y;
                    // A header top of 0 means the list is scrolled fully up, which is the only
                    // position where a drag may zoom.
                    isOnTheTop = mHeaderView.getTop() == 0;
                    break;
                case MotionEvent.ACTION_MOVE:{
                    int deltaY = y - mLastY;
                    isOnTheTop = mHeaderView.getTop() == 0;
                    ViewGroup.LayoutParams lp = mHeaderImageView.getLayoutParams();
                    // Zooms only at the top, only on a downward move, and never while a shrink
                    // task is running.
                    if (isOnTheTop && deltaY>0 && !isAniming) {
                        // pulling down at the top: enlarge the header image and consume the event
                        setEnabled(false);
                        setLongClickable(false);
                        // The int result is truncated, so a 41 px finger move adds 20 px of
                        // height.
                        deltaY *= 0.5;
                    lp.height += deltaY;

                        // Clamps the height to the range between the initial and maximum heights.
                        if (lp.height > mHeadViewMaxHeight) {
                            lp.height = mHeadViewMaxHeight;
                        }
                        if( lp.height <mHeadViewInitHeight) {
                            lp.height = mHeadViewInitHeight;
                        }
                        mHeaderImageView.setLayoutParams(lp);
                        mLastY = y;
                        // Consuming the event keeps ListView from also scrolling its content
                        // during the zoom.
                        return true;
                    }else{
                        // Any other move starts a shrink task; when the image is already at its
                        // initial height, the task's loop exits at once and the task only
                        // re-enables the list.
                        new Height2NormalTask().execute();
                        scrollBy(0, 0);
                        setEnabled(true);
                        mLastY = y;
                        // Leaves the switch and passes the move to super.onTouchEvent, so the list
                        // scrolls normally.
                        break;
                    }
                }
                case MotionEvent.ACTION_UP:
                    // On release, shrinks only if the image is enlarged and no task is already
                    // running.
                    if(!isAniming && mHeaderImageView.getLayoutParams().height != mHeadViewInitHeight){
                        new Height2NormalTask().execute();
                    }
                    break;
                default:
                    break;
            }
        }
        // Events not consumed above reach ListView's normal handling.
        return super.onTouchEvent(ev);
    }
    /* adds an image header whose height is given in dp */
    public void addHeaderView(ImageView HeaderView,int heightDp){
        // Converts dp to pixels: for example, 200 dp at a density of 2.0 gives 400 px.
        int targetHeightPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,targetHeightPix);
        HeaderView.setLayoutParams(lp);
        // CENTER_CROP scales the bitmap to fill the view, so a taller view also shows a larger
        // image.
        HeaderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addHeaderView(HeaderView);
    }
    /**
     * These overloads wrap the given resource, drawable or bitmap in a new ImageView and add it at
     * the given dp height.
     */
    public void addHeaderView(int imageResourceId,int heightDp){

        ImageView HeaderView = new ImageView(getContext());
        HeaderView.setImageResource(imageResourceId);

        addHeaderView(HeaderView,heightDp);
    }
    public void addHeaderView(Drawable drawable,int heightDp){
        ImageView HeaderView = new ImageView(getContext());
        HeaderView.setImageDrawable(drawable);
        addHeaderView(HeaderView,heightDp);
    }
    public void addHeaderView(Bitmap bitmap,int heightDp){

        ImageView HeaderView = new ImageView(getContext());
        HeaderView.setImageBitmap(bitmap);
        addHeaderView(HeaderView,heightDp);
    }
    /**
     * mHeaderView's top is used to detect the top of the list, and mHeaderImageView is the view
     * that is resized.
     */
    public void addHeaderView(View HeaderViewgroup , ImageView Headerimage){
        mHeaderView = HeaderViewgroup;
        mHeaderImageView = Headerimage;
        addHeaderView(HeaderViewgroup);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mHeaderImageView != null){
            // While zoom is active, resets any negative vertical scroll to zero so the list
            // content itself is not shifted down.
            if(getScrollY()<0) scrollTo(0, 0);
        }
    }
    /* shrinks the header image back to its initial height */
    class Height2NormalTask extends AsyncTask<Void, Integer, Void>{
        /**
         * Computes every intermediate height off the UI thread and hands each one to
         * onProgressUpdate, which applies it.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            isAniming = true;
            int mHeadViewCurrentHeight = mHeaderImageView.getHeight();
            while(mHeadViewCurrentHeight > mHeadViewInitHeight){
                // Each pass removes 5 px and clamps at the floor: with a floor of 300, a height of
                // 303 becomes 298 and is clamped to 300, which ends the loop.
                mHeadViewCurrentHeight -=5;
                if(mHeadViewCurrentHeight < mHeadViewInitHeight ) mHeadViewCurrentHeight = mHeadViewInitHeight;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Layout params are changed only in onProgressUpdate, which runs on the UI thread.
                publishProgress(mHeadViewCurrentHeight);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            ViewGroup.LayoutParams lp = mHeaderImageView.getLayoutParams();
            lp.height = values[0];
            mHeaderImageView.setLayoutParams(lp);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clears the flag and restores the clicks and long clicks that were disabled during
            // the zoom.
            isAniming = false;
            setEnabled(true);
            setLongClickable(true);
        }
    }
    /**
     *	Scroll listener
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    		int totalItemCount) {
    	// Forwards to the caller's listener before any load-more checks.
    	if (mOnScrollListener != null) {
    		mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
    				totalItemCount);
    	}

    	// load more
    	if(mIsFooterError){
			// Example: with 20 rows, the last visible position must drop below 18 before the
			// footer returns to the loading look and clears the error flag.
			if(view.getLastVisiblePosition()  < totalItemCount - 2){
				setFooterLoading();
			}
    	}else{

    		// True when the final row is on screen; the loading footer is that row when it was
    		// added last.
    		if(view.getLastVisiblePosition() == totalItemCount - 1){
    			if (mRefreshListener != null) {
    				// Skips the call while a load is pending or load-more is off, so scrolling at
    				// the bottom fires only one callback per load.
    				if (mIsFooterLoading || !mIsFooterNeedToRefresh) {
    				} else {

    					mIsFooterLoading = true;

    					// Requires anim, so initFooterView must have run.
    					anim.setVisibility(View.VISIBLE);
    					mRefreshListener.onFooterRefreshing();
    				}
    			}
    		}
    	}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener rather than calling super, so this list remains the registered
        // listener and still sees every scroll event.
        mOnScrollListener = l;
    }

    /**
     * Called when the header refresh has completed
     */
    public void headerRefreshingCompleted() {
    	if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
			mCurrentSmoothScrollRunnable = null;
		}

    	resetStates();
    	// Shows the footer again when load-more is enabled; this dereferences mFooterView.
    	if (!mEnableRefreshHeaderAndFooterAtSameTime && mIsFooterNeedToRefresh) {
    		mFooterView.setPadding(0, 0, 0, 0);
    	}
    }

    /**
     * Resets to the initial state
     */
    private void resetStates(){
    	mRefreshState = DONE;
    }

    /**
     *	Called when the footer refresh has completed
     */
    public void footerRefreshingCompleted() {
    	// Clearing the flag lets the next visit to the bottom fire another onFooterRefreshing.
    	mIsFooterLoading = false;

    	anim.setVisibility(View.GONE);
    }

    /**
     * 	Called when the footer refresh has failed
     */
    public void footerRefreshError() {
    	// The error flag moves onScroll into its retry branch; clearing the loading flag allows
    	// the retry click below to start a load.
    	mIsFooterError = true;
    	mIsFooterLoading = false;

        final TextView footTextView = (TextView)mFooterView. findViewById(R.id.pull_to_refresh_text);
        ImageView FooterImage = (ImageView)mFooterView. findViewById(R.id.pull_to_refresh_image);

        footTextView.setText(getString(R.string.ptrl_refresh_fail));
        FooterImage.setVisibility(View.GONE);
        anim.setVisibility(View.GONE);
        // tapping the footer retries loading
        mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFooterLoading();
                if (mRefreshListener != null) {
                    if (!mIsFooterLoading) {
                        mIsFooterLoading = true;
                        mRefreshListener.onFooterRefreshing();
                    }
                }
			}
		});
    }


    /**
     * Clears the error flag and shows the waiting text and animation; it does not set
     * mIsFooterLoading, so onScroll can still start the load.
     */
    private void setFooterLoading(){
    	mIsFooterError = false;
        final TextView footTextView = (TextView)mFooterView. findViewById(R.id.pull_to_refresh_text);
        ImageView FooterImage = (ImageView)mFooterView. findViewById(R.id.pull_to_refresh_image);

        footTextView.setText(getString(R.string.ptr1_loading_wait));
        FooterImage.setVisibility(View.GONE);
        anim.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables loading more when the list reaches its bottom
     */
    public void needToRefreshOnFooter(boolean needToRefreshOnFooter){
      mIsFooterNeedToRefresh = needToRefreshOnFooter;
      if (mFooterView != null) {
    	if (!needToRefreshOnFooter) {
    		// A bottom padding of -500 px pulls the footer content out of view without removing
    		// the row; a padding of 0 restores it.
    		mFooterView.setPadding(0, 0, 0, -500);
    		anim.setVisibility(View.GONE);
    	}else{
    		mFooterView.setPadding(0, 0, 0, 0);
    	}
      }
    }

    /**
     * List refresh callback
     *
     */
    public interface RefreshingListener {

        /**
         * Called when the list is scrolled to its bottom to load more data
         */
        void onFooterRefreshing();
    }

    @Override
    public void addFooterView(View v) {
        // Removing the loading footer and re-adding it after the caller's view keeps it as the
        // last row, which onScroll uses to detect the bottom.
        removeFooterView(mFooterView);
        super.addFooterView(v, null, true);
        initFooterView(getContext());
    }

    /**
     * Adds the caller's footer without re-adding the loading footer, which turns load-more
     * detection off until addLoadingMoreFooterView is called.
     */
    public void addOtherFooterView(View v){
        removeFooterView(mFooterView);
        super.addFooterView(v, null, true);
    }
    /**
     * Removes any loading footer and re-adds a new one at the end of the list.
     */
    public void addLoadingMoreFooterView(){
        removeFooterView(mFooterView);
        initFooterView(getContext());
    }
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
    	removeFooterView(mFooterView);
        super.addFooterView(v, data, isSelectable);
        initFooterView(getContext());
    }


    /**
     * Creates and adds the loading footer view
     * @param c
     */
    private void initFooterView (Context c) {

        mFooterView = (LinearLayout)LayoutInflater.from(c).inflate(R.layout.refresh_list_loading_view, null);
        final TextView footTextView = (TextView)mFooterView. findViewById(R.id.pull_to_refresh_text);
        ImageView FooterImage = (ImageView)mFooterView. findViewById(R.id.pull_to_refresh_image);
        // Assigns anim here; the other footer methods use it, so they depend on this method having
        // run.
        anim = (LoadingAnimImageView) mFooterView.findViewById(R.id.view_loading_anim);
        anim.setVisibility(View.GONE);
        footTextView.setText(getString(R.string.ptr1_loading_wait));
        FooterImage.setVisibility(View.GONE);

        // Calls super directly so the overridden addFooterView, which would remove and re-add the
        // footer, is not entered again.
        super.addFooterView(mFooterView, null, false);
        setFooterDividersEnabled(true);

        // Reapplies the current load-more flag so the new footer starts hidden or shown to match
        // it.
        needToRefreshOnFooter(mIsFooterNeedToRefresh);
    }

    private String getString(int resourceId){
    	return getResources().getString(resourceId);
    }
}
