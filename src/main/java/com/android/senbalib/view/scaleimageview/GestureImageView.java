/*
 * Keeps one Matrix that maps the drawable onto the view, plus a separate scale counted relative to
 * the fitted size. fitImage resets both whenever the drawable or the view size changes. Pinch,
 * double tap, drag and fling all edit the matrix through zoomBy or moveBy, and each edit ends in
 * keepInside, which centres or clamps the image and hands the matrix to the view. Touch events
 * reach the tap and scroll detector only while no pinch is running, and a new touch cancels a
 * running fling by removing its posted frame.
 */
package com.android.senbalib.view.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be pinched or double-tapped up to four times that size,
 * dragged and flung while it is larger than the view. A single tap is a click. The drag listener
 * hears when the image reaches or leaves an edge, is zoomed, or cannot be dragged.
 */
public class GestureImageView extends ImageView {
    /**
     * Upper bound of scale, so the image never grows past four times its fitted size; the lower
     * bound of 1 sits in zoomBy.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Delay between fling frames, and also the time step passed to each animation update; 16 ms is
     * about 60 frames a second.
     */
    private static final long FRAME_MS = 16;
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image, not the matrix's own scale: fitImage sets this to 1 while
     * the matrix holds the fit factor.
     */
    private float scale = 1f;
    private DragToBoundaryListener dragToBoundaryListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /** The running fling, stopped by a new touch or fling. */
    private Runnable flingRunnable;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView draws through setImageMatrix; other scale types
        // would ignore the matrix edited here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so successive calls
                // multiply onto the running scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits out the double-tap window, so a double tap never
                // also counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles around the tap point: when zoomed in, the factor 1/scale returns to fit
                // (scale 3 gives 1/3); when fitted, it doubles to scale 2.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so negating them makes
                // the image follow the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityX, velocityY);
                return true;
            }
        });
    }

    public void setDragToBoundaryListener(DragToBoundaryListener listener) {
        dragToBoundaryListener = listener;
    }

    public boolean isCanDragX() {
        // The half-pixel tolerance keeps an image that matches the view's width, up to rounding,
        // from counting as draggable.
        return imageRect().width() > getWidth() + 0.5f;
    }

    public boolean isCanDragY() {
        return imageRect().height() > getHeight() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the image at the largest size that fits the view. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips when there is no drawable, when layout has not yet given the view a width, or when
        // the drawable reports no width (a colour drawable gives -1).
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // Example: a 1000×500 drawable in a 500×800 view gives min(0.5, 1.6) = 0.5, so 500×250,
        // offset by (0, 275) to centre it.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        // With no drawable the rect is empty, so both drag checks report false.
        RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(),
                drawable == null ? 0 : drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the target to [1, MAX_ZOOM], then recomputes the factor actually applied: at
        // scale 3, a pinch factor of 2 targets 6, clamps to 4 and applies 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        // Scaling around the focus point can uncover a view edge; keepInside pulls the image back.
        keepInside();
        // onScale is reported only while zoomed in, so zooming back to scale 1 gives no call.
        if (dragToBoundaryListener != null && scale > 1f) {
            dragToBoundaryListener.onScale();
        }
    }

    private void moveBy(float dx, float dy) {
        // When neither axis overflows the view, the listener hears onCanNotDrag and the matrix is
        // left unchanged.
        if (!isCanDragX() && !isCanDragY()) {
            if (dragToBoundaryListener != null) {
                dragToBoundaryListener.onCanNotDrag();
            }
            return;
        }
        // Only an overflowing axis moves, so a wide but short image pans sideways and stays
        // centred vertically.
        matrix.postTranslate(isCanDragX() ? dx : 0, isCanDragY() ? dy : 0);
        keepInside();
        reportBoundary();
    }

    /** Moves the image back so that it covers the view where it is large enough, or is centred. */
    private void keepInside() {
        RectF rect = imageRect();
        float dx = 0;
        float dy = 0;
        // Per axis, an image no wider than the view is centred; a wider one is pulled back so no
        // gap shows at the left or right edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        // Every gesture path reaches the screen through this call or through fitImage.
        setImageMatrix(matrix);
    }

    private void reportBoundary() {
        if (dragToBoundaryListener == null) {
            return;
        }
        RectF rect = imageRect();
        // Checks left, right, top and bottom in that order with half-pixel tolerance, and reports
        // only the first edge reached, so an image in its top-left corner reports only the left
        // edge.
        if (isCanDragX() && rect.left >= -0.5f) {
            dragToBoundaryListener.onGetToLeftBoundary();
        } else if (isCanDragX() && rect.right <= getWidth() + 0.5f) {
            dragToBoundaryListener.onGetToRightBoundary();
        } else if (isCanDragY() && rect.top >= -0.5f) {
            dragToBoundaryListener.onGetToTopBoundary();
        } else if (isCanDragY() && rect.bottom <= getHeight() + 0.5f) {
            dragToBoundaryListener.onGetToBottomBoundary();
        } else {
            dragToBoundaryListener.onLeaveBoundary();
        }
    }

    private void fling(float velocityX, float velocityY) {
        final FlingAnimation animation = new FlingAnimation();
        animation.setVelocityX(velocityX);
        animation.setVelocityY(velocityY);
        animation.setListener(new FlingAnimationListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onMove(float moveX, float moveY) {
                moveBy(moveX, moveY);
            }
        });
        // Cancels the previous fling's pending frame, so two flings never drive moveBy at once.
        removeCallbacks(flingRunnable);
        flingRunnable = new Runnable() {
            @Override
            public void run() {
                // Each frame advances the animation by FRAME_MS and posts itself again only while
                // update returns true.
                if (animation.update(GestureImageView.this, FRAME_MS)) {
                    postDelayed(this, FRAME_MS);
                }
            }
        };
        postDelayed(flingRunnable, FRAME_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger going down stops any fling still running.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(flingRunnable);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is running, its moves are kept from the scroll and fling detector, which
        // would otherwise pan the image mid-zoom.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps delivering the rest of each gesture after ACTION_DOWN.
        return true;
    }
}
