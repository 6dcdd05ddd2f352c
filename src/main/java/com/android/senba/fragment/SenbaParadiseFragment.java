/*
 * Builds a menu screen of tiles, each opening a different activity. setupViews sets the title and
 * binds click listeners to each tile, and hides the cartoon tile when the hide configuration marks
 * "cosplay" as hidden. onClick maps the tapped view's id to an open method and logs a matching
 * analytics event. onResume and onPause bracket analytics page tracking under the class's simple
 * name. The evaluation, video list and shopping entries check the no-verify-mobile preference
 * first, while the others open directly.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.activity.mySenba.BabyVideoListActivity;
import com.android.senba.activity.mySenba.EvaluationHomeActivity;
import com.android.senba.activity.mySenba.ParentHandBookActivity;
import com.android.senba.activity.mySenba.SenbaCartoonActivity;
import com.android.senba.activity.mySenba.ToyPlayActivity;
import com.android.senba.activity.shop.SenbaShoppingActivity;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.HideConfigStore;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;
import com.umeng.analytics.MobclickAgent;

public class SenbaParadiseFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_senba_paradise;
    }

    @Override
    protected void setupViews() {
        setTitle(ResourceUtils.getString2(activity, R.string.paradise_title), false, false);
        bindViews();

    }

    JCVideoPlayerStandardFresco videoPlayer ;
    private void playDemoVideo() {
        // Keeps playback in portrait before setUp gives the player its source and title.
        videoPlayer.setNeedLandscape(false);
        videoPlayer.setUp("http://media.example/demo-video", "hehe");
    }


    private void bindViews() {
        RelativeLayout layoutVideo = (RelativeLayout) rootView.findViewById(R.id.layout_paradise_video);
        RelativeLayout layoutTest = (RelativeLayout) rootView.findViewById(R.id.layout_paradise_test);
        RelativeLayout layoutHandBook = (RelativeLayout) rootView.findViewById(R.id.layout_paradise_parent_handler);
        RelativeLayout layoutToyPlay = (RelativeLayout) rootView.findViewById(R.id.layout_paradise_toy);

        RelativeLayout layoutBuySenba = (RelativeLayout) rootView.findViewById(R.id.layout_buy_senba);
        RelativeLayout layoutCartoon = (RelativeLayout) rootView.findViewById(R.id.layout_paradise_senba_change);
        layoutVideo.setOnClickListener(this);
        layoutTest.setOnClickListener(this);
        layoutHandBook.setOnClickListener(this);
        layoutToyPlay.setOnClickListener(this);
        layoutBuySenba.setOnClickListener(this);
        layoutCartoon.setOnClickListener(this);
        // The listener is still attached, but a GONE view receives no taps, so openCartoon is
        // unreachable from this screen while hidden.
        if (HideConfigStore.getInstance(activity).isFairyHidden("cosplay")) {
            layoutCartoon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each known tile opens its activity first and then logs its analytics event; unknown ids
        // do nothing.
        switch (v.getId()) {
            case R.id.layout_paradise_video:
                openVideoList();
                MobclickAgent.onEvent(activity, "MySbVideoClick");
                break;
            case R.id.layout_paradise_test:
                openEvaluation();
                MobclickAgent.onEvent(activity, "MySbEvaluteClick");
                break;
            case R.id.layout_paradise_parent_handler:
                openParentHandbook();
                MobclickAgent.onEvent(activity, "MySbParentHandbookClick");
                break;
            case R.id.layout_paradise_toy:
                openToyPlay();
                MobclickAgent.onEvent(activity, "MySbToyPlayClick");
                break;
            case R.id.layout_buy_senba:
                openShopping();
                MobclickAgent.onEvent(activity, "MySbEvaluteClick");
                break;
            case R.id.layout_paradise_senba_change:
                openCartoon();
                MobclickAgent.onEvent(activity, "MySbClothesChangeClick");
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts after the superclass resume and ends before the superclass pause,
        // so the timed span lies inside the fragment's visible period.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }

    private void openParentHandbook() {
        Intent intent = new Intent(activity, ParentHandBookActivity.class);
        activity.startActivity(intent);
    }

    private void openEvaluation() {
        String token = AppPreferences.getNoVerifyMobile(getActivity());
        // With no no-verify-mobile flag the activity opens directly. With one, entry goes through
        // BabyUtils.startVerifyActivity instead.
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(getActivity(), EvaluationHomeActivity.class);
            getActivity().startActivity(intent);
        } else {
            BabyUtils.startVerifyActivity(activity,EvaluationHomeActivity.class,null);
        }
    }

    private void openVideoList() {
        // Same gate as openEvaluation: an empty no-verify-mobile value opens the list directly,
        // otherwise entry goes through the verify activity.
        String token = AppPreferences.getNoVerifyMobile(getActivity());
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(getActivity(), BabyVideoListActivity.class);
            getActivity().startActivity(intent);
        } else {
            BabyUtils.startVerifyActivity(activity,BabyVideoListActivity.class,null);
        }
    }

    private void openToyPlay() {
        // Toy play opens without the no-verify-mobile check.
        Intent intent = new Intent(getActivity(), ToyPlayActivity.class);
        getActivity().startActivity(intent);
    }

    private void openShopping() {
        // Shopping uses the same gate, reading the preference inline.
        if (TextUtils.isEmpty(AppPreferences.getNoVerifyMobile(getActivity()))) {
            Intent intent = new Intent(activity, SenbaShoppingActivity.class);
            activity.startActivity(intent);
        } else {
            BabyUtils.startVerifyActivity(activity,SenbaShoppingActivity.class,null);
        }

    }

    private void openCartoon() {
        Intent intent = new Intent(activity, SenbaCartoonActivity.class);
        activity.startActivity(intent);
    }
}
