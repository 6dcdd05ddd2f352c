/*
 * Shows a frame-by-frame animation on an AnimationView. There are three outfits, each with three
 * actions, and every action pairs a list of image frames with a raw sound played through a
 * MediaPlayer. On each resume the fragment reloads the background and fills the three outfit
 * SparseArrays from CantoonImages, then hides the bottom bar and plays action 1 of the first
 * outfit. A tap on the background layout picks an action from the vertical band it lands in, and a
 * tap outside those bands toggles the bottom bar and the outfit panel. The outfit buttons switch
 * the current outfit. Pausing releases the player and, 20 ms later, clears the frame lists, the
 * background reference and the animation; onRelease frees the rest.
 */
package com.android.senba.fragment;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.activity.HomeActivity;
import com.android.senba.utils.CantoonImages;
import com.android.senba.util.Logger;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senbalib.util.InputMethodUtils;
import com.android.senba.view.AnimationView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 森巴换衣界面
 *
 */
public class SenbaClothesChangeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Plays the frame list that startAnimAndMedia hands it. Its isRuning check gates each new
     * start, so taps and button clicks made during playback are ignored.
     */
    private AnimationView animIv;
    private HomeActivity mHomeActivity;
    /**
     * Screen size in pixels, filled by initData. mScreenHeight has 48dp taken off and sets the
     * lower limit of the last tap band in onTouch.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageView mFirthClothesBtn;
    private ImageView mSecondClothesBtn;
    private ImageView mThridClothesBtn;
    private ImageView mClothesController;
    private RelativeLayout mClothesLayout;
    /**
     * Display density factor that onTouch uses to turn its dp offsets into pixels.
     */
    private float density;
    /**
     * Keys inside each outfit SparseArray. These are also the actionIndex values startAnimAndMedia
     * expects, paired with the first, second and third raw sounds.
     */
    private static final int ACTION_FIRTH = 1;
    private static final int ACTION_SECOND = 2;
    private static final int ACTION_THIRD = 3;
    /**
     * Outfit ids accepted by getClothesArray and clothesBtnState.
     */
    public static final int CLOTHES_FIRTH = 1;
    public static final int CLOTHES_SECOND = 2;
    public static final int CLOTHES_THRID = 3;
    /**
     * Outfit used by tap-triggered actions; clothesBtnState sets it on every startAnimAndMedia.
     */
    private int mCurrentCloths = CLOTHES_FIRTH;
    /**
     * Maps action key to frame list for each outfit. They are filled by initData and emptied on
     * pause and release, so lookups between those points return null.
     */
    private SparseArray<List<String>> mFirthClothesArray = new SparseArray<>();
    private SparseArray<List<String>> mSecondClothesArray = new SparseArray<>();
    private SparseArray<List<String>> mThirdClothesArray = new SparseArray<>();
    /**
     * Created lazily in playMedia and reused through reset; released and set to null on pause and
     * release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Static, so one Handler is shared by every instance; it posts the animation start and the
     * delayed pause cleanup.
     */
    private static Handler myHandler = new Handler();

    private WeakReference<Drawable> bgWeakReference;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be attached to a HomeActivity, because it drives that activity's
        // bottom bar; any other Activity makes this cast throw ClassCastException.
        mHomeActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This only runs when a view already exists from an earlier pass. It rebuilds the data and
        // background for the reused view, and on a fresh inflate setupViews handles setup instead.
        if (null != rootView) {
            setBackground();
            initData();
            initAnimBg();
            hideBottomBar();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_senba_change_clothes;
    }

    private void initFirthClothes() {
        // Keys are appended in ascending order. SparseArray.append falls back to put for a key
        // that is not larger than the last one, so calling initData again replaces each list
        // rather than adding a second entry.
        mFirthClothesArray.append(ACTION_FIRTH, CantoonImages.getFirstActionList(CLOTHES_FIRTH));
        mFirthClothesArray.append(ACTION_SECOND, CantoonImages.getSencondActionList(CLOTHES_FIRTH));
        mFirthClothesArray.append(ACTION_THIRD, CantoonImages.getThirdActionList(CLOTHES_FIRTH));
    }

    private void initSecondClothes() {
        mSecondClothesArray.append(ACTION_FIRTH, CantoonImages.getFirstActionList(CLOTHES_SECOND));
        mSecondClothesArray.append(ACTION_SECOND, CantoonImages.getSencondActionList(CLOTHES_SECOND));
        mSecondClothesArray.append(ACTION_THIRD, CantoonImages.getThirdActionList(CLOTHES_SECOND));
    }

    private void initThirdClothes() {
        mThirdClothesArray.append(ACTION_FIRTH, CantoonImages.getFirstActionList(CLOTHES_THRID));
        mThirdClothesArray.append(ACTION_SECOND, CantoonImages.getSencondActionList(CLOTHES_THRID));
        mThirdClothesArray.append(ACTION_THIRD, CantoonImages.getThirdActionList(CLOTHES_THRID));
    }

    @Override
    protected void setupViews() {
        // Views must be looked up first, since initAnimBg writes into animIv.
        initBaseView();
        initAnimBg();
    }

    private void setBackground() {
        // The bitmap comes from SenBaImageLoader and is wrapped in a BitmapDrawable. Here it is
        // held only weakly and is passed straight to the base class overload.
        bgWeakReference = new WeakReference<Drawable>(new BitmapDrawable(SenBaImageLoader.getInstance(getActivity().getApplicationContext()).getResoureImage(R.drawable.senba_cartoon)));
        setBackground(bgWeakReference.get());
    }

    private void initAnimBg() {
        // Shows a single still frame before any animation list is set.
        animIv.setImageBitmap(SenBaImageLoader.getInstance(getActivity().getApplicationContext()).getResoureImage(R.drawable.android_clothes_1_1_1080x1290_01));
        animIv.postInvalidate();
    }

    private void initBaseView() {
        animIv = (AnimationView) rootView.findViewById(R.id.iv_anim);
        rootView.findViewById(R.id.layout_cartoon_bg).setOnTouchListener(this);
        mFirthClothesBtn = (ImageView) rootView.findViewById(R.id.btn_firth_clothes);
        mSecondClothesBtn = (ImageView) rootView.findViewById(R.id.btn_second_clothes);
        mThridClothesBtn = (ImageView) rootView.findViewById(R.id.btn_third_clothes);
        mFirthClothesBtn.setOnClickListener(this);
        mSecondClothesBtn.setOnClickListener(this);
        mThridClothesBtn.setOnClickListener(this);
        mClothesController = (ImageView) rootView.findViewById(R.id.iv_clothes_change_layout_controller);
        mClothesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_clothes);
        mClothesController.setOnClickListener(this);
    }

    private void initData() {
        initFirthClothes();
        initSecondClothes();
        initThirdClothes();
        // Worked example: with density 3 and a raw height of 1920, mScreenHeight becomes 1920 -
        // 144 = 1776.
        density = InputMethodUtils.getDensity(getActivity());
        mScreenHeight = InputMethodUtils.getScreenHeight(getActivity());
        mScreenWidth = InputMethodUtils.getScreenWidth(getActivity());
        mScreenHeight = (int) (mScreenHeight - 48 * density);
    }

    /**
     * 隐藏底部Bar
     */
    private void hideBottomBar() {
        mHomeActivity.hideBottomBar();
        // Keeps the panel and the controller icon in step with the hidden bar, since
        // bottomBarState later decides its branch from HomeActivity.isBottomBarVisible.
        mClothesLayout.setVisibility(View.INVISIBLE);
        mClothesController.setImageResource(R.drawable.clothes_change_open);
    }

    /**
     * 获取当前SparseArray实例的引用
     *
     * @param clothesId 请参考static final int CLOTHES开头的变量
     */
    public SparseArray<List<String>> getClothesArray(int clothesId) {
        // This local shadows the field of the same name. Any id other than 2 or 3 returns the
        // first outfit's array.
        SparseArray<List<String>> mFirthClothesArray;
        switch (clothesId) {
            case CLOTHES_FIRTH:
                mFirthClothesArray = this.mFirthClothesArray;
                break;
            case CLOTHES_SECOND:
                mFirthClothesArray = mSecondClothesArray;
                break;
            case CLOTHES_THRID:
                mFirthClothesArray = mThirdClothesArray;
                break;
            default:
                mFirthClothesArray = this.mFirthClothesArray;
                break;
        }
        return mFirthClothesArray;
    }

    private void clothesBtnState(int clothesId) {
        // Stored even for an id outside 1–3; in that case all three button images are left
        // unchanged.
        mCurrentCloths = clothesId;
        switch (clothesId) {
            case CLOTHES_FIRTH:
                mFirthClothesBtn.setImageResource(R.drawable.clothes_firth_select);
                mSecondClothesBtn.setImageResource(R.drawable.clothes_second_normal);
                mThridClothesBtn.setImageResource(R.drawable.clothes_third_normal);
                break;
            case CLOTHES_SECOND:
                mFirthClothesBtn.setImageResource(R.drawable.clothes_firth_normal);
                mSecondClothesBtn.setImageResource(R.drawable.clothes_second_select);
                mThridClothesBtn.setImageResource(R.drawable.clothes_third_normal);
                break;
            case CLOTHES_THRID:
                mFirthClothesBtn.setImageResource(R.drawable.clothes_firth_normal);
                mSecondClothesBtn.setImageResource(R.drawable.clothes_second_normal);
                mThridClothesBtn.setImageResource(R.drawable.clothes_third_select);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clothes_change_layout_controller:
                bottomBarState();
                break;
            case R.id.btn_third_clothes:
                // The cache is cleared before the running check, so it is cleared even when the
                // click is then ignored during playback. Each outfit button hides the bar and
                // panel and plays that outfit's action 1.
                clearCaching();
                if (!animIv.isRuning()) {
                    hideBottomBar();
                    startAnimAndMedia(CLOTHES_THRID, 1);
                }
                break;
            case R.id.btn_second_clothes:
                clearCaching();
                if (!animIv.isRuning()) {
                    hideBottomBar();
                    startAnimAndMedia(CLOTHES_SECOND, 1);
                }
                break;
            case R.id.btn_firth_clothes:
                clearCaching();
                if (!animIv.isRuning()) {
                    hideBottomBar();
                    startAnimAndMedia(CLOTHES_FIRTH, 1);
                }
                break;
        }
    }

    private void clearCaching() {
        SenBaImageLoader.getInstance(getActivity().getApplicationContext()).clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause empties the frame lists and background, so every resume reloads them. It then
        // plays outfit 1, action 1, which also resets the selected outfit to the first.
        setBackground();
        initData();
        hideBottomBar();
        startAnimAndMedia(1, 1);

        //支持到友盟的分析系统
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        //支持到友盟的分析系统
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // The player is freed at once, while the rest of the cleanup waits for the delayed
        // runnable.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleanup runs 20 ms later on the shared handler rather than inside onPause.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearSparryData();
                bgWeakReference.clear();
                animIv.stopAnimation();
            }
        }, 20);
    }

    /**
     * Afterwards getClothesArray(...).get(key) returns null until initData refills the arrays.
     */
    private void clearSparryData() {
        mFirthClothesArray.clear();
        mSecondClothesArray.clear();
        mThirdClothesArray.clear();
    }


    /**
     * 更新衣服按钮状态，播放对应动作的动画和音效
     */
    private void startAnimAndMedia(int clothes, int actionIndex) {
        // Button images and mCurrentCloths are updated before the frame list is picked.
        clothesBtnState(clothes);
        SparseArray<List<String>> clothesArray = getClothesArray(clothes);
        List<String> list;
        int resourceId;
        // actionIndex 1 and 2 use their own keys and sounds. Every other value, 3 included, takes
        // key 3 and the third sound.
        if (actionIndex == 1) {
            list = clothesArray.get(actionIndex);
            resourceId = R.raw.senba_action_first;
        } else if (actionIndex == 2) {
            list = clothesArray.get(actionIndex);
            resourceId = R.raw.senba_action_second;
        } else {
            list = clothesArray.get(3);
            resourceId = R.raw.senba_action_third;
        }
        animIv.setImageList(list);
        // The animation start is posted, so it runs after the current callback returns; the sound
        // starts straight away in playMedia.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                animIv.startAnimation();
            }
        });
        playMedia(resourceId);
    }


    private void playMedia(int resourceId) {
        // A raw resource lives inside the APK, so the player needs this descriptor's start offset
        // and length, not only its file descriptor.
        AssetFileDescriptor fd = getResources().openRawResourceFd(resourceId);
        if (null != mediaPlayer) {
            // reset puts an existing player back to idle so setDataSource is allowed again. A new
            // player is instead set to the music stream.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // prepare is synchronous, so the sound is ready when start runs. Any of the three
            // exceptions is printed and playback is skipped.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 手指接触屏幕
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are relative to the touched background layout.
                float x = event.getX();
                float y = event.getY();
                Logger.error("onCachine", "x:"+x + "  y:" +y + "  desity:" + density + " w:" +mScreenWidth + "  h:" + mScreenHeight);
                // Only ACTION_DOWN is handled. Worked example with density 2, width 1080 and a raw
                // height of 1920: x must lie strictly between 120 and 960. y in 160–520 plays
                // action 1, 520–820 plays action 3, and 820 up to 1824 - 140 = 1684 plays action
                // 2. Every other point, including exact boundary values, toggles the bottom bar.
                if (x > 60 * density && x < mScreenWidth - 60 * density && y > 80 * density && y < 80 * density + 180 * density) {
                    if (!animIv.isRuning()) {
                        startAnimAndMedia(mCurrentCloths, 1);
                    }
                } else if (x > 60 * density && x < mScreenWidth - 60 * density && y > 80 * density + 180 * density && y < 80 * density + 180 * density + 150 * density) {
                    if (!animIv.isRuning()) {
                        startAnimAndMedia(mCurrentCloths, 3);
                    }
                } else if (x > 60 * density && x < mScreenWidth - 60 * density && y > 80 * density + 180 * density + 150 * density && y < mScreenHeight - 70 * density) {
                    if (!animIv.isRuning()) {
                        startAnimAndMedia(mCurrentCloths, 2);
                    }
                } else {
                    bottomBarState();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    private void bottomBarState() {
        // When the bar is visible, it hides the bar and panel and shows the open icon. Otherwise
        // it shows the panel, then the bar, and switches to the close icon.
        if (mHomeActivity.isBottomBarVisible()) {
            mHomeActivity.hideBottomBar();
            mClothesLayout.setVisibility(View.INVISIBLE);
            mClothesController.setImageResource(R.drawable.clothes_change_open);
        } else {
            mClothesLayout.setVisibility(View.VISIBLE);
            mHomeActivity.showBottomBar();
            mClothesController.setImageResource(R.drawable.clothes_change_close);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // The bitmap is recycled through animIv before the field is set to null.
        SenBaImageLoader.getInstance(mHomeActivity.getApplicationContext()).recycleImageViewBitMap(animIv);
        bgWeakReference.clear();
        animIv = null;
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mFirthClothesArray.clear();
        mSecondClothesArray.clear();
        mThirdClothesArray.clear();
    }
}
