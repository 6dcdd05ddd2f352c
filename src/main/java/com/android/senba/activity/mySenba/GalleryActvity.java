/*
 * Shows a swipeable full-screen pager over a list of image URLs from the intent, starting at a
 * given index, with a "current/total" counter. A mode extra decides whether the save control is
 * visible, and a long press opens an action sheet that only dismisses itself. Page changes keep
 * currentIndex current, and saving and leaving both read it. Leaving through a click, the back key
 * or onBack sets a result carrying the current index when a target class was supplied, then
 * finishes.
 */
package com.android.senba.activity.mySenba;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter4.PhotoPreviewPagerAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.ToastUtils;
import com.android.senba.test.pullScrollDemo.CustomViewPager;
import com.android.senba.view.popup.ActionSheetDialog;
import com.android.senbalib.image.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GalleryActvity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {
    private CustomViewPager pager;
    private PhotoPreviewPagerAdapter pagerAdapter;

    private TextView indexText;
    private int mode;

    private  ArrayList<String> images;
    private  int currentIndex = 0;

    private RelativeLayout guideLayout;

    /**
     * Intent keys and mode values shared with callers that open this screen.
     */
    public static String extraImages = "images";
    public static String extraIndex = "index";
    public static String extraSaveMode = "sava";
    public static String extraTargetClass = "targetClass";
    public static int requestCode = 101;
    public static int modeSave = 1;
    public static int modeNoSave = 2;
    private Class<?>  targetClass;

    /**
     * Matches strings made only of digits with no leading zero, for example "123" but not "0123";
     * savaBitmap refuses to save entries that match.
     */
    private static String numericPattern = "^[1-9]\\d*$";

    private boolean showGuide = false;

    private ActionSheetDialog actionSheet;
    private String longClickItems[];
    @Override
    public boolean onLongClick(View v) {
       actionSheet.setCancelable(true).setItems(longClickItems, new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               actionSheet.dismiss();
           }
       }).show(getContentView());
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initContent() {
        // readExtras must run first because onLoadStart needs images and mode.
        setSwipeBackEnabled(false);
        readExtras();
        onLoadStart();
        onNextClick2();
        // The adapter is already set, so the start page can be selected; the counter is 1-based,
        // so index 0 shows as page 1.
        pager.setCurrentItem(currentIndex);
        updatePageIndex(currentIndex + 1);
    }

    private void onLoadStart() {
        guideLayout = (RelativeLayout) findViewById(R.id.layout_guide_gallery);
        pager = (CustomViewPager) findViewById(R.id.gallery_layout_pager);
        pagerAdapter = new PhotoPreviewPagerAdapter(this, images,this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        findViewById(R.id.tv_sava).setVisibility(mode == modeSave ? View.VISIBLE : View.INVISIBLE);
        actionSheet = new ActionSheetDialog(this);
        longClickItems = getResources().getStringArray(R.array.gallery_long_click);
        indexText = (TextView) findViewById(R.id.tv_image_index);
    }

    /**
     * Saves the image at the current page; an empty URL does nothing, and a purely numeric entry
     * only shows a toast.
     */
    public void savaBitmap(View view){
        String currentUrl = images.get(currentIndex);
        Pattern pattern = Pattern.compile(numericPattern);
        Matcher matcher = pattern.matcher(currentUrl);
        boolean b= matcher.find();
        if (!TextUtils.isEmpty(currentUrl)) {
            if (b) {
                ToastUtils.showToast(this, R.string.gallery_unsave);
            } else {
                ImageLoader.getInstance(this).saveImage(this, currentUrl);
            }
        }
    }


    private void onNextClick2() {
        guideLayout.setVisibility(View.GONE);
    }

    private void readExtras() {
        Intent intent = getIntent();
        images = intent.getStringArrayListExtra(extraImages);
        currentIndex = intent.getIntExtra(extraIndex, 0);
        // Without the extra the mode is modeNoSave, which hides the save control.
        mode = intent.getIntExtra(extraSaveMode, modeNoSave);
        if (intent.hasExtra(extraTargetClass)) {
            targetClass = (Class<?>) intent.getSerializableExtra(extraTargetClass);
        }
    }

    private void updatePageIndex(int index) {
        // A single image hides the counter; otherwise index 2 of 5 images is formatted through the
        // image_page_index resource.
        if (images.size() == 1) {
            indexText.setVisibility(View.GONE);
        } else {
            indexText.setVisibility(View.VISIBLE);
            indexText.setText(getResources().getString(R.string.image_page_index, index, images.size()));
        }
    }

    /**
     * Every click routed here, on the title or elsewhere, leaves the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                onBack();
                break;
            default:
                onBack();
                break;
        }
    }

    private void hideGuideIfVisible() {
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void animateTopPanel(final boolean exit) {
        Animation anim = null;
        if (exit) {
            anim = AnimationUtils.loadAnimation(this, R.anim.top_panel_exit);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.top_panel_entry);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!exit) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (exit) {
                } else {
                }
            }
        });
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeping currentIndex in sync makes save and onBack act on the visible page.
            currentIndex = position;
            updatePageIndex(currentIndex + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    @Override
    protected void onBack() {
        // The result carries the current index only when the caller supplied a target class;
        // otherwise the screen just finishes.
        if (targetClass != null) {
            Intent intent = new Intent(this, targetClass);
            intent.putExtra(extraIndex, currentIndex);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
       // The back key takes the same path, so the index result is set there too.
       onBack();
    }

}
