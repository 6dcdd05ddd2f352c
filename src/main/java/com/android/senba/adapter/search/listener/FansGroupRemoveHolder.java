/*
 * Removal-list variant of the fan-group row: it reuses the parent's binding and follow click, then
 * hides the thread switcher and divider and redraws the follow button from isFollow.
 */
package com.android.senba.adapter.search.listener;

import android.view.View;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

public class FansGroupRemoveHolder extends FansGroupHolder {

    public FansGroupRemoveHolder(ViewGroup parent, HeaderFooterAdapter adapter) {
        super(parent, adapter);
    }

    @Override
    public void bind(FansGroupModel data) {
        // Runs first so the follow click listener is set; the lines below override the parent's
        // visibility choices.
        super.bind(data);

        latestThreadSwitcher.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        // -1 hides the button but keeps its space; values other than -1, 0 and 1 keep the parent's
        // setting.
        if (data.isFollow == -1) {
            followButton.setVisibility(View.INVISIBLE);
        } else if (data.isFollow == 1) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.fans_group_list_remove);
        } else if (data.isFollow == 0) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.fans_group_list_add);
        }
    }
}
