/*
 * Lists a club's threads of type TYPE_ELITE through the shared ThreadListFragment loading.
 */
package com.android.senba.fragment.club;

public class EliteThreadListFragment extends ThreadListFragment {
    @Override
    protected int getListType() {
        return TYPE_ELITE;
    }
}
