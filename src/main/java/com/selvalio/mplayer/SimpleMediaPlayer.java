/*
 * Keeps one listener of each event kind and lets subclasses raise events through the protected
 * notify methods. These forward to the listener with this player as the source, and do nothing
 * when the slot is empty. attachListeners copies the current set onto another player, and
 * resetListeners empties every slot. All setters except the state-change one are final, so
 * subclasses cannot intercept registration of the other listeners.
 */
package com.selvalio.mplayer;

public abstract class SimpleMediaPlayer extends BaseMediaPlayer implements IMediaPlayer {

    /**
     * Each slot holds at most one listener; setting again replaces it, and setting null clears it.
     */
    private OnPreparedListener preparedListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnStateChangeListener stateChangeListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * The state-change listener is the only one a subclass may intercept, since this setter is not
     * final.
     */
    @Override
    public void setOnStateChanageListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * After this, every notify method is a no-op until the setters are called again.
     */
    public void resetListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        stateChangeListener = null;
    }

    /**
     * Null slots are passed on too, so any listener of that kind already on mp is replaced by
     * null.
     */
    public void attachListeners(IMediaPlayer mp) {
        mp.setOnPreparedListener(preparedListener);
        mp.setOnBufferingUpdateListener(bufferingUpdateListener);
        mp.setOnCompletionListener(completionListener);
        mp.setOnSeekCompleteListener(seekCompleteListener);
        mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mp.setOnErrorListener(errorListener);
        mp.setOnInfoListener(infoListener);
        mp.setOnStateChanageListener(stateChangeListener);
    }

    /**
     * Listeners receive this player, not any inner player, as the source of the event.
     */
    protected final void notifyOnPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
        }
    }

    /**
     * Returns the listener's answer on whether the error was handled; with no listener it reports
     * false.
     */
    protected final boolean notifyOnError(int what, int extra) {
        if (errorListener != null) {
            return errorListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * As with errors, a missing listener means the info event counts as unhandled.
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        if (infoListener != null) {
            return infoListener.onInfo(this, what, extra);
        }
        return false;
    }

    /**
     * Start, stop and pause all go to the same single state-change listener.
     */
    protected final void notifyOnStart() {
        if (stateChangeListener != null) {
            stateChangeListener.start();
        }
    }

    protected final void notifyOnStop() {
        if (stateChangeListener != null) {
            stateChangeListener.stop();
        }
    }

    protected final void notifyOnPause() {
        if (stateChangeListener != null) {
            stateChangeListener.pause();
        }
    }
}
