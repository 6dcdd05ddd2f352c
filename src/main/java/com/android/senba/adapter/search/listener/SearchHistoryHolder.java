/*
 * Shows one saved search keyword with a delete button. bind looks up the keyword's index in the
 * parent adapter. A tap on delete removes that index from the adapter, refreshes the whole list,
 * and then reports the view and index to the optional OnDeleteListener.
 */
package com.android.senba.adapter.search.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

public class SearchHistoryHolder extends BaseRecyclerHolder<String>
{
	protected TextView keyView;
	protected ImageButton deleteButton;

    /**
     * May be null; the click handler checks before calling it.
     */
    protected OnDeleteListener listener;

    public interface OnDeleteListener
    {
        void onDeleteClick(View view, int pos);
    }

	public SearchHistoryHolder(ViewGroup parent, HeaderFooterAdapter adapter,OnDeleteListener listener)
	{
		super(parent, R.layout.item_search_history, adapter);
        this.listener = listener;
	}
	
	@Override
	protected void initViews() 
	{
		keyView = findView(R.id.search_his_tv_key);
		deleteButton = findView(R.id.search_his_ib_delete);
	}

	@Override
	public void bind(final String data)
	{
        // Captured when the row is bound, so the click handler removes the index the keyword had
        // at that moment.
        final int position = getParentAdapter().getPosition(data);

		keyView.setText(data);
		deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getParentAdapter().remove(position);
                getParentAdapter().notifyDataSetChanged();

                if(null != listener)
                {
                    listener.onDeleteClick(v, position);
                }
            }
        });
	}
}
