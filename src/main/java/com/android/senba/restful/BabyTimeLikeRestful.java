/*
 * Toggles a like on one BabyTimeModel through the server. On success it updates the model's flag
 * and count, refreshes the supplied text views and reports the model to an optional listener,
 * which also hears about failures. likeOrUnLike uses a fresh instance as the request's callback
 * and copies the model, views and listener into it, so each reply works on the objects from the
 * call that sent it.
 */
package com.android.senba.restful;

import android.content.Context;
import android.widget.TextView;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import java.util.HashMap;
import java.util.Map;

public class BabyTimeLikeRestful implements RestfulResultCallback {
    /**
     * Replaced in the constructor by the application's common parameters, which are sent with
     * every action.
     */
    private Map<String, String> mBaseOption = new HashMap<String, String>();
    private BabyTimeModel mBabyTimeModel;
    private TextView mLikeTextView;
    private TextView mShowCountTextView;
    private BabyTimeLikeOrUnLikeResult mBabyTimeLikeOrUnLikeResult;

    public BabyTimeLikeRestful(Context context) {
        mBaseOption = SenBaApplication.getInstance().getCommonParams();

    }

    public BabyTimeLikeRestful(Context context, BabyTimeLikeOrUnLikeResult babyTimeLikeOrUnLikeResult) {
        this(context);
        mBabyTimeLikeOrUnLikeResult = babyTimeLikeOrUnLikeResult;
    }

    public synchronized void likeOrUnLike(BabyTimeModel model, TextView likeTextView,
            TextView showCountTextView) {
        mBabyTimeModel = model;
        mLikeTextView = likeTextView;
        // A null count view keeps the one from an earlier call on this object, and that view is
        // what the request copies below.
        if (showCountTextView != null) {
            mShowCountTextView = showCountTextView;
        }
        String likeType = "";
        // An isLike of 1 sends "unLike"; any other value sends "like".
        if (model.getIsLike() == 1) {
            likeType = "unLike";
        } else {
            likeType = "like";
        }
        BabyTimeLikeRestful request = new BabyTimeLikeRestful(null, mBabyTimeLikeOrUnLikeResult);
        request.mBabyTimeModel = model;
        request.mLikeTextView = likeTextView;
        request.mShowCountTextView = mShowCountTextView;
        RestApiInterfaceFactory.newInstance()
                .createApiInterface(BabyTimeRestful.class)
                .babyTimeAction(model.getId(), likeType, mBaseOption,
                        new NoDataCallBack<BaseRestfulResultData>(request));
    }

    @Override
    public void onFail(int type, ErrorType errorType, int statusCode,
            String message) {
        // The listener receives the model as it was, with flag and count untouched.
        if (mBabyTimeLikeOrUnLikeResult != null) {
            mBabyTimeLikeOrUnLikeResult
                    .babyTimeLikeOrUnLikeResult(mBabyTimeModel);
        }
    }

    /**
     * Flips isLike and adjusts likes by one, mirroring the action sent. The text views updated are
     * those of the call that sent the action.
     */
    @Override
    public void onSuccess(int type, BaseRestfulResultData obj) {
        // Example: likes 4 with isLike 0 becomes likes 5 and isLike 1; likes 5 with isLike 1
        // becomes likes 4 and isLike 0.
        int likes = mBabyTimeModel.getLikes();
        if (mBabyTimeModel.getIsLike() == 0) {
            likes++;
            mBabyTimeModel.setIsLike(1);
        } else {
            likes--;
            mBabyTimeModel.setIsLike(0);
        }
        mBabyTimeModel.setLikes(likes);
        if (mBabyTimeLikeOrUnLikeResult != null) {
            mBabyTimeLikeOrUnLikeResult
                    .babyTimeLikeOrUnLikeResult(mBabyTimeModel);
        }
        // The like view is shown selected whenever the new flag is non-zero; the count view is
        // skipped when none was given.
        mLikeTextView.setSelected(mBabyTimeModel.getIsLike() != 0);
        if (mShowCountTextView != null) {
            mShowCountTextView.setText(mBabyTimeModel.getLikes() + "");
        }
    }

    @Override
    public void onEmpty(int type) {
    }

    public interface BabyTimeLikeOrUnLikeResult {
        void babyTimeLikeOrUnLikeResult(BabyTimeModel model);
    }

}
