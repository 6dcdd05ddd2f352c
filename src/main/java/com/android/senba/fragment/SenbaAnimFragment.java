/*
 * Shows a cartoon character that the user can dress in one of three outfits and tap to trigger one
 * of three actions, each with its own sound. On resume it sets the background drawable and reloads
 * the per-outfit action image lists from the local database. It then measures the screen and plays
 * action 1 in the first outfit. Every play goes through playAction, which refreshes the outfit
 * buttons and passes a GIF asset name and a raw sound to loadCartoonAnimation. When Fresco
 * delivers an animatable image, the animation and sound start together and the animation is
 * stopped one second later. onPause releases the media player and, 20 ms later, empties the outfit
 * lists and the drawable reference, which is why onResume must reload them.
 */
package com.android.senba.fragment;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.database.helper.SenbaCartoonModelDaoHelper;
import com.android.senba.model.SenbaCartoonModel;
import com.android.senba.restful.SenbaCartoonRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.AppPreferences;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//卡通宝宝动画fragment
public class SenbaAnimFragment extends BaseFragment implements View.OnClickListener, View
        .OnTouchListener {
    //服装类型服装1
    public static final int CLOTHES_TYPE_FIRST = 1;
    //服装类型服装2
    public static final int CLOTHES_TYPE_SECOND = 2;
    //服装类型服装3
    public static final int CLOTHES_TYPE_THIRD = 3;
    //服装id服装1
    private static final int CLOTHES_ID_FIRST = 1;
    //服装id服装2
    private static final int CLOTHES_ID_SECOND = 2;
    //服装id服装3
    private static final int CLOTHES_ID_THIRD = 3;
    //如要更换服装，修改此三个图片的地址
    //第一套服装的第一个动画地址
    public static final String FIRST_ACTION_GIF = "senba_cartoon2.gif";
    //第一套服装的第二个动画地址
    public static final String SECOND_ACTION_GIF = "senba_cartoon2.gif";
    //第一套服装的第三个动画地址
    public static final String THIRD_ACTION_GIF = "senba_cartoon2.gif";
    //第一套服装各动作的图片
    private SparseArray<List<String>> firstClothesList =
            new SparseArray<List<String>>();
    //第二套服装各动作的图片
    private SparseArray<List<String>> secondClothesList =
            new SparseArray<List<String>>();
    //第三套服装各动作的图片
    private SparseArray<List<String>> thirdClothesList =
            new SparseArray<List<String>>();
    //延时停止动画
    private static Handler stopDelayHandler = new Handler();
    //延时清理资源
    private static Handler clearDelayHandler = new Handler();

    /**
     * Set to false in onCreateView and back to true in onDestroy.
     */
    private boolean viewDestroyed = true;//view是否已销毁

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The panel fields are set only by findViews during setupViews, so they are null before
        // then. A non-null rootView means an earlier pass already bound them, and the panel is
        // reset to hidden before the base class returns the view.
        if (rootView != null) {
            hideClothesLayout();
        }
        viewDestroyed = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //服装数据库helper
    private SenbaCartoonModelDaoHelper cartoonDaoHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_animation;
    }

    @Override
    protected void setupViews() {
        // The DAO must exist before onResume, because computeScreenMetrics reads all three outfits
        // through it.
        cartoonDaoHelper = SenbaAnimFragment.this.createDao(SenbaCartoonModelDaoHelper.class);
        findViews();
        addGuideLayout(R.layout.guide_senba_clothes);
        // When the stored senbaClothes flag is true it is written back as false before the guide
        // is shown, so the guide appears on one pass and later calls skip it.
        if (AppPreferences.getFlag(activity, "senbaClothes")) {
            AppPreferences.putBoolean2(activity, "senbaClothes", false);
            showNextGuide();
        }
    }

    //服装图片资源
    private WeakReference<Drawable> cartoonDrawableRef;

    private void loadCartoonDrawable() {
        // Only a weak reference is kept. onPause and onRelease clear it, so the drawable
        // is not pinned beyond its use in setBackground.
        cartoonDrawableRef = new WeakReference<Drawable>(getResources().getDrawable(R.drawable
                .senba_cartoon));
        //放置卡通图片
        setBackground(cartoonDrawableRef.get());
    }

    private SimpleDraweeView cartoonView;
    private RelativeLayout cartoonBackground;//底层背景板，用于得到点击事件
    private ImageView firstClothesButton;
    private ImageView secondClothesButton;
    private ImageView thirdClothesButton;
    private ImageView clothesToggleButton;
    private RelativeLayout clothesLayout;//服装选择layout
    private int selectedClothesType = CLOTHES_TYPE_FIRST;//当前选择的服装类型

    /**
     * The background gets the touch listener for the tap regions in onTouch. The three outfit
     * buttons and the panel toggle all go to onClick, which tells them apart by view id.
     */
    private void findViews() {
        cartoonView = (SimpleDraweeView) rootView.findViewById(R.id.iv_anim);
        cartoonBackground = (RelativeLayout) rootView.findViewById(R.id.layout_cartoon_bg);
        cartoonBackground.setOnTouchListener(this);
        firstClothesButton =
                (ImageView) rootView.findViewById(R.id.btn_firth_clothes);
        secondClothesButton =
                (ImageView) rootView.findViewById(R.id.btn_second_clothes);
        thirdClothesButton = (ImageView) rootView.findViewById(R.id.btn_third_clothes);
        firstClothesButton.setOnClickListener(this);
        secondClothesButton.setOnClickListener(this);
        thirdClothesButton.setOnClickListener(this);
        clothesToggleButton = (ImageView) rootView.findViewById(R.id.iv_clothes_change_layout_controller);
        clothesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_clothes);
        clothesToggleButton.setOnClickListener(this);
    }

    /**
     * density, screenWidth and screenHeight are filled by computeScreenMetrics and read by onTouch
     * to scale its dp-based tap regions into pixels.
     */
    private float density;
    private int screenWidth;
    private int screenHeight;
    /**
     * A false flag makes updateClothesButtons draw that outfit's not_download image. Each flag is
     * recomputed whenever its outfit list is reloaded.
     */
    private boolean secondClothesLoaded = true;//第二套服装是否已经加载好
    private boolean thirdClothesLoaded = true;//第三套服装是否已经加载好
    private boolean firstClothesLoaded = true;

    /**
     * Despite the name, this first reloads all three outfit lists, which onPause may have emptied,
     * and only then reads the screen metrics. The top bar allowance is 96 dp: at density 3 a 1920
     * px height becomes 1920 - 288 = 1632. The compound assignment narrows the float result back
     * to int.
     */
    private void computeScreenMetrics() {
        loadFirstClothes();
        loadSecondClothes();
        loadThirdClothes();
        density = InputMethodUtils.getDensity(activity);
        screenHeight = InputMethodUtils.getScreenHeight(activity);
        screenWidth = InputMethodUtils.getScreenWidth(activity);
        screenHeight -= 96 * density;//减去顶层bar的高度
    }

    /**
     * Replaces the whole SparseArray with a fresh one from the database for outfit id 1. Its keys
     * are the action numbers that playAction looks up.
     */
    private void loadFirstClothes() {
        firstClothesList = cartoonDaoHelper.getClothesFromDb(CLOTHES_ID_FIRST);
        firstClothesLoaded = isClothesListReady(firstClothesList);
    }
    private void loadSecondClothes() {
        secondClothesList = cartoonDaoHelper.getClothesFromDb(CLOTHES_ID_SECOND);
        secondClothesLoaded = isClothesListReady(secondClothesList);
    }

    private void loadThirdClothes() {
        thirdClothesList = cartoonDaoHelper.getClothesFromDb(CLOTHES_ID_THIRD);
        thirdClothesLoaded = isClothesListReady(thirdClothesList);
    }

    /**
     * Returns true for any list, including an empty one, so after a load every loaded flag is
     * true.
     */
    private boolean isClothesListReady(SparseArray<List<String>> clothesList) {
        return true;
    }

    //隐藏服装选择列表，在一些onResume的情况下调用可以更新控件状态
    private void hideClothesLayout() {

        // INVISIBLE keeps the panel's layout space. The toggle icon is reset to its open image so
        // that it matches what toggleClothesLayout expects for a hidden panel.
        clothesLayout.setVisibility(View.INVISIBLE);
        clothesToggleButton.setImageResource(R.drawable.clothes_change_open);
    }
    //从服务器请求相关图片
    private void fetchCartoonImages(int resourceId) {
        // The resource id doubles as the request id given to BaseCallback, so a reply reaches
        // onSuccess, onFail or onEmpty with requestId equal to resourceId.
        SenbaCartoonRestful restful = createApi(SenbaCartoonRestful.class);
        Map<String, String> map = getCommonParams();
        restful.getSenbaCartoonImages(resourceId, map, new BaseCallback(resourceId, this));
    }

    @Override
    public void onSuccess(int requestId, BaseRestfulResultData data) {
    }

    /**
     * Flattens the action-keyed lists into one SenbaCartoonModel per image name, tagged with its
     * action key and the outfit id. For example {1: [a, b], 3: [c]} gives (a,1), (b,1), (c,3).
     * Null or empty action lists add nothing. The whole batch is written with one insertList on a
     * new background thread, so the caller does not wait for the database.
     */
    private void saveClothesToDb(final SparseArray<List<String>> list, final int clothesId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SenbaCartoonModel> items = new ArrayList<SenbaCartoonModel>();
                for (int k = 0; k < list.size(); k++) {
                    int key = list.keyAt(k);
                    List<String> actionList = list.get(key);
                    if (actionList != null && actionList.size() > 0) {
                        for (String item : actionList) {
                            SenbaCartoonModel model = new SenbaCartoonModel(item, key, clothesId);
                            items.add(model);
                        }
                    }
                }
                cartoonDaoHelper.insertList(items);
            }
        }).start();
    }

    /**
     * Any unknown type falls back to the first outfit. The live field is returned, so after
     * onPause it may be an emptied list.
     */
    public SparseArray<List<String>> getClothesList(int clothesType) {
        SparseArray<List<String>> clothesList;
        switch (clothesType) {
            case CLOTHES_TYPE_FIRST:
                clothesList = this.firstClothesList;
                break;
            case CLOTHES_TYPE_SECOND:
                clothesList = this.secondClothesList;
                break;
            case CLOTHES_TYPE_THIRD:
                clothesList = this.thirdClothesList;
                break;
            default:
                clothesList = this.firstClothesList;
                break;
        }
        return clothesList;
    }

    /**
     * Uses the same fallback to the first outfit as getClothesList, so the two always agree on
     * which outfit an unknown type means.
     */
    private boolean isClothesLoaded(int clothesType) {
        boolean loaded;
        switch (clothesType) {
            case CLOTHES_TYPE_FIRST:
                loaded = firstClothesLoaded;
                break;
            case CLOTHES_TYPE_SECOND:
                loaded = secondClothesLoaded;
                break;
            case CLOTHES_TYPE_THIRD:
                loaded = thirdClothesLoaded;
                break;
            default:
                loaded = firstClothesLoaded;
                break;
        }
        return loaded;
    }

    @Override
    public void onFail(int requestId, RestfulResultCallback.ErrorType type, int errorCode, String
            errorMessage) {

    }

    @Override
    public void onEmpty(int requestId) {

    }

    /**
     * Shows the button as selected and clears its loaded flag. updateClothesButtons then picks the
     * not_download image for it.
     */
    private void markClothesSelected(int clothesType) {
        // Only types 1 to 3 are handled; any other value changes nothing.
        if (clothesType == CLOTHES_TYPE_SECOND) {
            secondClothesButton.setImageResource(R.drawable.clothes_second_select);
            secondClothesButton.setVisibility(View.VISIBLE);
            secondClothesLoaded = false;
        } else if (clothesType == CLOTHES_TYPE_THIRD){
            thirdClothesButton.setImageResource(R.drawable.clothes_third_select);
            thirdClothesButton.setVisibility(View.VISIBLE);
            thirdClothesLoaded = false;
        } else if (clothesType == CLOTHES_TYPE_FIRST) {
            firstClothesButton.setImageResource(R.drawable.clothes_firth_select);
            firstClothesButton.setVisibility(View.VISIBLE);
            firstClothesLoaded = false;
        }
    }

    /**
     * The selection is stored before the images change, so later taps in onTouch replay actions in
     * this outfit. With all flags true, type 2 gives first normal, second select and third normal.
     * An unknown type is still stored, but no button image changes.
     */
    private void updateClothesButtons(int clothesType) {
        selectedClothesType = clothesType;
        switch (clothesType) {
            case CLOTHES_TYPE_FIRST:
                // A loaded flag of false shows the not_download image, and true shows normal or
                // select.
                firstClothesButton.setImageResource(!firstClothesLoaded ? R.drawable.clothes_firth_not_download :
                        R.drawable.clothes_firth_select);
                secondClothesButton.setImageResource(!secondClothesLoaded ? R.drawable.clothes_second_not_download :
                        R.drawable.clothes_second_normal);
                thirdClothesButton.setImageResource(!thirdClothesLoaded ? R.drawable.clothes_third_not_download :
                        R.drawable.clothes_third_normal);
                break;
            case CLOTHES_TYPE_SECOND:
                firstClothesButton.setImageResource(!firstClothesLoaded ? R.drawable.clothes_firth_not_download :
                        R.drawable.clothes_firth_normal);
                secondClothesButton.setImageResource(!secondClothesLoaded ? R.drawable.clothes_second_not_download :
                        R.drawable.clothes_second_select);
                thirdClothesButton.setImageResource(!thirdClothesLoaded ? R.drawable.clothes_third_not_download :
                        R.drawable.clothes_third_normal);
                break;
            case CLOTHES_TYPE_THIRD:
                firstClothesButton.setImageResource(!firstClothesLoaded ? R.drawable.clothes_firth_not_download :
                        R.drawable.clothes_firth_normal);
                secondClothesButton.setImageResource(!secondClothesLoaded ? R.drawable.clothes_second_not_download :
                        R.drawable.clothes_second_normal);
                thirdClothesButton.setImageResource(!thirdClothesLoaded ? R.drawable.clothes_third_not_download :
                        R.drawable.clothes_third_select);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each outfit button hides the panel and plays action 1 in that outfit. playAction also
        // marks the outfit as selected through updateClothesButtons.
        switch (v.getId()) {
            case R.id.iv_clothes_change_layout_controller:
                toggleClothesLayout();
                break;
            case R.id.btn_third_clothes:
                hideClothesLayout();
                playAction(CLOTHES_TYPE_THIRD, 1);
                break;
            case R.id.btn_second_clothes:
                hideClothesLayout();
                playAction(CLOTHES_TYPE_SECOND, 1);
                break;
            case R.id.btn_firth_clothes:
                hideClothesLayout();
                playAction(CLOTHES_TYPE_FIRST, 1);
                break;
        }
    }

    private void resetState() {

    }

    /**
     * The drawable is set first, and computeScreenMetrics must run before playAction. onPause
     * empties the outfit lists, and onTouch needs density and screen size to be set.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始播放gif图片
        loadCartoonDrawable();
        computeScreenMetrics();
        hideClothesLayout();
        playAction(CLOTHES_TYPE_FIRST, 1);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        // The player is released and set to null so that the next playSound builds a fresh one
        // instead of calling reset on a released player.
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The outfit lists and the drawable reference are cleared 20 ms after pause on a static
        // main-thread handler, not at once.
        clearDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearClothesLists();
                cartoonDrawableRef.clear();
            }
        }, 20);
    }

    private void clearClothesLists() {
        firstClothesList.clear();
        secondClothesList.clear();
        thirdClothesList.clear();
    }

    /**
     * Stays null until the first playSound. After that it is reused through reset until onPause
     * releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Action 1 maps to the senba_action_first sound and action 2 to senba_action_second. Any other
     * value, including 3, maps to senba_action_third. The same GIF asset is loaded for every
     * action; only the sound differs.
     */
    private void playAction(int clothesType, int actionType) {
        SparseArray<List<String>> actionList = getClothesList(clothesType);
        updateClothesButtons(clothesType);
            List<String> thirdList;
            int rawResId;
            if (actionType == 1) {
                //动作为1
                thirdList = actionList.get(actionType);
                //gif为1一种效果
                rawResId = R.raw.senba_action_first;
            } else if (actionType == 2) {
                //动作为2
                thirdList = actionList.get(actionType);
                //gif为二第二种效果
                rawResId = R.raw.senba_action_second;
            } else {//动作为3
                //gif为3第三种动画效果
                thirdList = actionList.get(3);
                rawResId = R.raw.senba_action_third;
            }

        loadCartoonAnimation(FIRST_ACTION_GIF, rawResId);
    }

    /**
     * A player that already exists is reset so it can take a new data source. A new player is
     * routed to the music stream. The descriptor is closed once setDataSource has it. prepare is
     * synchronous and blocks the calling thread until the clip is ready, and then start plays it.
     * Each exception is printed, not rethrown, so a failed sound leaves the animation running.
     */
    private void playSound (int rawResId) {
        AssetFileDescriptor assetFileDescriptor = getResources()
                .openRawResourceFd(rawResId);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();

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

    /**
     * Only ACTION_DOWN is handled. Returning false leaves the event unconsumed for other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                //点击区域判定
                if (x > 60 * density && x < screenWidth - 60 * density && y > 80 * density && y < 80 * density + 180 * density) {
                    //播放动作1,如果正在播放，则忽略本次点击
                    if (!isAnimationRunning()) {
                        playAction(selectedClothesType, 1);
                    }
                } else if (x > 60 * density && x < screenWidth - 60 * density && y > 80 * density + 180 * density  && y < 80 * density + 180 * density + 150 * density) {
                    //播放动作3,如果正在播放，则忽略本次点击
                    if (!isAnimationRunning()) {
                        playAction(selectedClothesType, 3);
                    }
                } else if (x > 60 * density && x < screenWidth - 60 * density && y > 80 * density + 180 * density + 150 * density && y < screenHeight - 70 * density) {
                    //播放动作2,如果正在播放，则忽略本次点击
                    if (!isAnimationRunning()) {
                        playAction(selectedClothesType, 2);
                    }
                } else {
                    //其他区域切换服装选择列表的显示
                    toggleClothesLayout();
                }
                break;

        }
        return false;
    }

    /**
     * Any state other than VISIBLE, including GONE, counts as hidden and is switched to VISIBLE.
     */
    private void toggleClothesLayout() {
        if (clothesLayout.getVisibility() == View.VISIBLE) {
            clothesLayout.setVisibility(View.INVISIBLE);
            clothesToggleButton.setImageResource(R.drawable.clothes_change_open);
        } else {
            clothesLayout.setVisibility(View.VISIBLE);
            clothesToggleButton.setImageResource(R.drawable.clothes_change_close);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewDestroyed = true;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // onRelease assumes onResume ran first, since cartoonDrawableRef is only set in
        // loadCartoonDrawable.
        cartoonDrawableRef.clear();
        // The outfit lists are emptied in place rather than replaced. The next
        // computeScreenMetrics swaps in new arrays anyway.
        cartoonView = null;
        firstClothesList.clear();
        secondClothesList.clear();
        thirdClothesList.clear();
    }

    /**
     * 加载场景动画
     */
    private void loadCartoonAnimation(String gifName, final int rawResId) {
        // The asset URL comes from formatting the asset_image_url string with the GIF file name.
        final String url = getString(R.string.asset_image_url, gifName);
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                        @Nullable Animatable anim) {
                // Fresco passes imageInfo as Object, and it is cast to ImageInfo before reaching
                // the typed helper.
                onImageReady(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateReady(id, (ImageInfo) imageInfo);
            }

            // A still image has no Animatable, so it shows with no sound. For an animated image,
            // the sound starts with the animation, and the static handler stops the animation
            // after 1000 ms. Once it stops, isAnimationRunning returns false and the next tap is
            // accepted.
            public void onImageReady(String id, @Nullable ImageInfo imageInfo, @Nullable final Animatable anim) {//图片加载完成回调
                if (anim != null) {//动画不为空
                    anim.start();
                    playSound(rawResId);
                    stopDelayHandler.postDelayed(new Runnable() {//一秒后停止动画
                        @Override
                        public void run() {
                            anim.stop();
                        }
                    }, 1000);
                }
            }

            // Intermediate results only go on to the base listener; nothing is started until the
            // final image arrives.
            public void onIntermediateReady(String id, @Nullable ImageInfo imageInfo) {//图片未完成加载时回调
                super.onIntermediateImageSet(id, imageInfo);
            }
        };
        // Each call builds a new controller and sets it on the view, replacing the previous
        // controller and its animatable.
        AbstractDraweeController p=Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setControllerListener(listener)
                .build();
        cartoonView.setController(p);
    }

    private boolean isAnimationRunning() {
        // Reads the animatable of the view's current controller. It is null until a final animated
        // image is set, and in that case the tap is allowed.
        Animatable animatable =  cartoonView.getController().getAnimatable();
        if (animatable == null) {
            return false;
        }
        Log.e("running:", animatable.isRunning() +"");
        return animatable.isRunning();
    }
}
