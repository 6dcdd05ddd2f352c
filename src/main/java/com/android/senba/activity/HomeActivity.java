/*
 * Hosts the app's four main tabs in a FragmentTabHost, building tab i from fragmentClasses[i],
 * tabIcons[i] and tabTitles[i]. It registers with EventBus, ListenerRegistry and
 * LifecycleDispatcher in onCreate, and EventBus is unregistered in onDestroy. The red point on the
 * fourth tab is recomputed from the unread-message and IM-session DAOs on resume and on onUpdate,
 * and is forced on by ImMessageHolder events. BooleanHolder events pause and resume audio around
 * video playback, a Home watcher hides the float view, and two back presses within two seconds end
 * the process.
 */
package com.android.senba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.event.BooleanHolder;
import com.android.senba.event.ImMessageHolder;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.LifecycleDispatcher;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.fragment.BabyDairyFragment;
import com.android.senba.fragment.SenbaClubHomeFragment;
import com.android.senba.fragment.SenbaParadiseFragment;
import com.android.senba.fragment.UserCenterFragment;
import com.android.senba.view.audiofloatview.homewatcher.HomeWatcher;
import com.android.senbalib.image.ImageLoader;
import com.umeng.update.c_2;

import de.greenrobot.event.EventBus;

/**
 * 首页
 *
 */
public class HomeActivity extends SenBaBaseFragmentActivity implements
        LifecycleDispatcher.LifecycleListener,
        ListenerRegistry.Listener {

    /**
     * The TAB_ indices are positions in fragmentClasses, tabIcons and tabTitles, which initContent
     * walks with the same index.
     */
    public static final int TAB_CLUB = 0;

    public static final int TAB_BABY_DIARY = 1;

    public static final int TAB_PARADISE = 2;

    public static final int TAB_USER_CENTER = 3;

    public static final String KEY_INDEX = "index";

    private FragmentTabHost tabHost;

    private LayoutInflater inflater;

    public int selectedTab = TAB_CLUB;// 当前选中的tab

    private String[] tabTitles;

    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 means none has
     * been shown yet.
     */
    private long lastBackPressTime;

    /**
     * Started in setupHomeKeyListener and stopped in onDestroy, so its Home-key callbacks only
     * fire while this activity exists.
     */
    private HomeWatcher floatViewHelper;

    /**
     * Order defines the tab index and must stay aligned with tabIcons, tabTitles and the TAB_
     * constants.
     */
    private Class<?>[] fragmentClasses = new Class<?>[]{
            SenbaClubHomeFragment.class,
            BabyDairyFragment.class,
            SenbaParadiseFragment.class,
            UserCenterFragment.class
    };

    private int[] tabIcons = new int[]{
            R.drawable.home_senba_fans_club,
            R.drawable.home_bady_dairy,
            R.drawable.home_senba_paradise,
            R.drawable.home_user_center
    };

    private int pendingTab = 0;

    /**
     * Filled by createTabView; index 3 (user center) carries the red point toggled by
     * updateRedPoint and the ImMessageHolder handler, so the size must cover
     * fragmentClasses.length.
     */
    private View[] tabViews = new View[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnabled(false);

        // Each registration lets this activity receive BooleanHolder and ImMessageHolder events,
        // onUpdate calls and close requests.
        EventBus.getDefault().register(this);
        ListenerRegistry.getInstance().addListener(this);
        LifecycleDispatcher.getInstance().addListener(this);

        hideTitleBar();

        c_2.c(this);
        updateRedPoint();

        setupHomeKeyListener();
        bindAudioService();
    }

    private boolean audioPausedForVideo;

    public void onEventMainThread(BooleanHolder booleanHolder){

        // true when a video starts playing, false when it ends: playing audio pauses and its float
        // view hides meanwhile, and audio paused so resumes afterwards.
        if(booleanHolder.enabled){
            if(audioPlayerService!=null){
                audioPausedForVideo = audioPlayerService.isPlaying();
                audioPlayerService.pause();
            }
            if(floatViewService!=null){
                floatViewService.hideFloatView();
            }
        }else {
            if(audioPlayerService!=null && audioPausedForVideo){
                // The flag is cleared before restarting, so a repeated false event does not start
                // audio the user had paused before the video.
                audioPausedForVideo = false;
                audioPlayerService.start();
            }
            if(floatViewService!=null){
                floatViewService.showFloatView();
            }
        }

    }

    /**
     * tab view
     */
    private View createTabView(int pos) {
        View view = inflater.inflate(R.layout.tab_item_view, null);
        final ImageView iconIv = (ImageView) view.findViewById(R.id.imageview);
        iconIv.setImageResource(tabIcons[pos]);

        // Kept so later red-point updates can find the user-center indicator without going through
        // the tab widget.
        tabViews[pos] = view;

        return view;
    }

    @Override
    protected void onResume() {
        // Besides refreshing the red point, marks the application initialized while this activity
        // is in the foreground; onPause clears the mark.
        super.onResume();
        ((SenBaApplication) getApplication()).setInitialized(true);

        // Guards against resuming before the fourth indicator has been created.
        if (tabViews != null && tabViews[3] != null) {
            updateRedPoint();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the Home watcher and unbinds the audio service before the base teardown, so no
        // callbacks reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (floatViewHelper != null) {
            floatViewHelper.stopWatch();
        }
        unbindAudioService();
        super.onDestroy();
    }

    @Override
    public void onTabSelected(int index) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        ((SenBaApplication) getApplication()).setInitialized(false);
    }

    @Override
    public int getMode() {
        // Returns the static mode shared through SenBaBaseFragmentActivity, 1 unless something
        // assigns it.
        return mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initContent() {

        // Titles serve only as tab tags; the visible indicator is the icon view from
        // createTabView.
        tabTitles = new String[]{
                ResourceUtils.getString2(this, R.string.home_senba_change),
                ResourceUtils.getString2(this, R.string.home_my_senba),
                ResourceUtils.getString2(this, R.string.home_bb_diary),
                ResourceUtils.getString2(this, R.string.home_recommend)
        };

        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(R.id.carquotes_tab_host);
        // setup must run before any addTab, since the host needs the fragment manager and the
        // container id to place tab fragments.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        int count = fragmentClasses.length;
        for (int i = 0; i < count; i++) {
            // FragmentTabHost instantiates fragmentClasses[i] when tab i is first selected.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, fragmentClasses[i], null);
        }

    }

    /**
     * Instant visibility switch; animateTabBar is the animated variant.
     */
    public void showBottomBar() {
        tabHost.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        tabHost.setVisibility(View.GONE);
    }

    /**
     * When showing, the bar becomes visible at animation start so the entry motion is seen; when
     * hiding, it becomes GONE only at the end so the exit motion plays out.
     */
    private void animateTabBar(final boolean hide) {
        Animation animation;
        if (hide) {
            animation = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_exit);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_entry);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (!hide) {
                    tabHost.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hide) {
                    tabHost.setVisibility(View.GONE);
                }
            }
        });
        tabHost.startAnimation(animation);
    }

    public boolean isBottomBarVisible() {
        return tabHost.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onBack() {
        // After base back handling, drops application and dispatcher listeners, empties the image
        // memory cache and requests garbage collection before exit.
        super.onBack();
        ((SenBaApplication) getApplication()).clearListeners();
        LifecycleDispatcher.getInstance().clearListeners();
        clearImageCache();
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            // The first press, or one 2000 ms or more after the last toast, shows the toast and
            // consumes the key: presses at 0 and 1500 ms exit, presses at 0 and 2500 ms toast
            // again. Math.abs also covers a clock set backwards.
            if (lastBackPressTime == 0 || Math.abs(current - lastBackPressTime) >= 2000) {
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = current;

                return true;
            } else {
                onBack();

                // System.exit runs on a separate thread, so the process terminates after onBack
                // has released listeners and caches.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            System.out.println("shutdown");
                            System.exit(0);
                        } catch ( Exception e ) {
                        } finally {
                            System.exit(1);
                        }
                    }
                }).start();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            clearImageCache();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理图片,减少内存消耗
     */
    private void clearImageCache() {
        ImageLoader.getInstance(this).clearMemoryCache();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
    }

    public void selectTab(int index){
        // Indices above 3 fall back to the club tab, so selectTab(5) shows tab 0.
        if(index<=3){
            tabHost.setCurrentTab(index);
        }else{
            tabHost.setCurrentTab(0);
        }
    }

    private void updateRedPoint() {
        // The point shows when either source reports something new: unread notices from the
        // message table or new sessions from the IM table.
        boolean noReadNotice = createDao(MessageModelDaoHelper.class).hasNoReadMsg();
        boolean newIm = createDao(MessageSessionModelDaoHelper.class).hasNewMsg();
        if (tabViews[3] != null && (noReadNotice || newIm)) {
            tabViews[3].findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
        } else {
            tabViews[3].findViewById(R.id.iv_red_point).setVisibility(View.GONE);
        }
    }
    @Override
    public void onUpdate() {
        // Called through ListenerRegistry; recomputes the red point from the database instead of
        // trusting the last event.
        updateRedPoint();
    }

    public void onEventMainThread(ImMessageHolder messageHolder) {
        // Sets the point visible without querying the DAOs; it is hidden again only by a later
        // updateRedPoint.
        if (tabViews != null && tabViews[3] != null) {
            tabViews[3].findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onCloseCanceled() {

    }

    /**
     * 启动此页面并结束当前activity
     *
     * @param activity
     */
    public static void start2(Activity activity) {
        // Finishing the caller means the home screen replaces it instead of stacking above it.
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    private void setupHomeKeyListener(){
        floatViewHelper = new HomeWatcher(this);
        floatViewHelper.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("kmr", "onHomePressed");
                // floatViewService is null until the audio service binding completes, hence the
                // check.
                if(floatViewService != null){
                    floatViewService.hideFloatView();
                }
            }

            @Override
            public void onHomeLongPressed() {
                Log.e("kmr", "onHomeLongPressed");
            }
        });
        floatViewHelper.startWatch();
    }
}
