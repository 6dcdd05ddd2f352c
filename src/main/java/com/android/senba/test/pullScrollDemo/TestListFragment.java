/*
 * List page shown inside the demo activity's pager. It fills a CustomRecyclerView with 30 date
 * strings and watches touches on the inner RecyclerView. The listener asks the hosting activity,
 * through onLoadStart, whether the outer scroll view is still above the pinned switch. If it is,
 * the parent may intercept the gesture. If not, the list holds the gesture while the finger moves
 * up with the first row fully visible. lastY and pointerId carry state from ACTION_DOWN into the
 * following ACTION_MOVE events.
 */
package com.android.senba.test.pullScrollDemo;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.senba.R;
import com.android.senba.fragment.BaseFragment;
import com.android.senba.util.Logger;
import com.android.senba.view.recyclerView.CustomRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class TestListFragment extends BaseFragment {


    CustomRecyclerView recyclerView;
    NumberAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_testlist;
    }

    @Override
    protected void setupViews() {
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NumberAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.addAll(createTestData());
        adapter.notifyDataSetChanged();
        // The cast requires the hosting activity to be TestPullScrollDemoActivity; any other host
        // throws ClassCastException here.
        activity = (TestPullScrollDemoActivity) getActivity();
        EventBus.getDefault().register(this);
        new GestureDetector(getActivity(),new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Logger.debug("list","onScroll");
                // Hands the gesture's start and current events to handleScroll to choose who owns
                // the touch.
                handleScroll(e1,e2);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.debug("list","onFling");
                handleScroll(e1,e2);
                return false;
            }
        });
        recyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Listener returns false in every branch, so the RecyclerView still scrolls
                // itself; it only changes whether ancestors may steal the gesture.
                Logger.debug("List","onTouch  "+event.toString());
                // onLoadStart is true while the outer scroll position is above the pinned switch;
                // it may also start a smooth scroll back to the switch.
                if (activity.onLoadStart()){
                    Logger.debug("List","1 ****************intercept it");
                    // Re-allows ancestors to intercept, so the outer scroll view can move the
                    // whole page.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                }else{
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:{
                            lastY = (int)event.getY();
                            // Remembers the first pointer's id so later moves read the same finger
                            // even if more fingers touch down.
                            pointerId = event.getPointerId(0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            final int index = event.findPointerIndex(pointerId);
                            // findPointerIndex returns -1 when that pointer is no longer in the
                            // event; lastY is then left unchanged.
                            if(index == -1) {
                                Log.e("onTouch", "Invalid pointerId=" + pointerId + " in onTouchEvent");
                            }
                            else {
                                final int y = (int)event.getY(index);
                                // Positive dy means the finger moved up, e.g. lastY 400 and y 380
                                // give dy 20.
                                int dy = lastY - y;
                                lastY = y;
                                // First row fully visible and finger moving up: parents are told
                                // not to intercept, so the list keeps this gesture.
                                if (dy > 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                                    Logger.debug("List","2 ****************intercept it");
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            break;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Y of the tracked pointer at the previous DOWN or MOVE, as an int pixel value.
     */
    private int lastY;
    /**
     * Id of pointer 0 from the last ACTION_DOWN, looked up again on each move.
     */
    private int pointerId;

    /**
     * Finger moved down from where the gesture began while the first row is fully visible: parents
     * are barred from intercepting. Every other case lets them intercept again.
     */
    private void handleScroll(MotionEvent e1,MotionEvent e2){
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (e2.getY()>e1.getY()&&position == 0){
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }else{
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }



    /**
     * Builds 30 entries, each the current time as text, so rows differ at most by the second they
     * were created.
     */
    public String[] createTestData() {
        String[] mStrings = new String[30];
        for (int i = 0; i < 30; i++) {
            mStrings[i] = new Date().toString();
        }
        return mStrings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled = true;

    TestPullScrollDemoActivity activity;

}
