/*
 * Extends the forum thread row with a club button. The parent binds the shared thread fields
 * first, then this holder puts the thread's club name on a button that opens the club's detail
 * screen, or hides the button when the thread has no club.
 */
package com.android.senba.adapter.search.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.senba.R;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.ThreadModel;

public class FeatureThreadHolder extends ThreadHolder {
    private Button clubButton;

    public FeatureThreadHolder(ViewGroup parent) {
        super(parent, R.layout.item_feature_thread);
    }

    @Override
    protected void initViews() {
        super.initViews();
        clubButton = findView(R.id.groupdetail_item_btn_club);
    }

    @Override
    public void bind(final ThreadModel model) {
        super.bind(model);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a club
        // keep the same layout.
        if (TextUtils.isEmpty(model.getClubName())) {
            clubButton.setVisibility(View.INVISIBLE);
        } else {
            clubButton.setText(model.getClubName());
            clubButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubDetailActivity.start(getContext(), new FansGroupModel(model.getClubId()));
                }
            });
            clubButton.setVisibility(View.VISIBLE);
        }
    }
}
