// Stand-in for MenuDrawer (net.simonvt.menudrawer): only the state listener and two state constants the app reads.
package net.simonvt.menudrawer;

public abstract class MenuDrawer {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 8;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }
}
