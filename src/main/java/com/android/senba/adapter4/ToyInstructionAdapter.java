/*
 * List adapter that shows toy instruction steps as a vertical sequence. Each row has its text, a
 * step icon, and connector lines above and below that are hidden at the ends of the list.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;

/**
 * 
 * 玩具说明适配器
 * 
 */
public class ToyInstructionAdapter extends SimpleBaseAdapter<String> {

	public ToyInstructionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = getList().get(position);
		ToyInstructionHolder holder = null;
		if (convertView == null) {
			holder = new ToyInstructionHolder();
			convertView = getInflater().inflate(R.layout.item_toy_play_instriction, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_toy_play);
			holder.indexIcon = (ImageView) convertView.findViewById(R.id.iv_index);
			holder.topLine = convertView.findViewById(R.id.view_top);
			holder.bottomLine = convertView.findViewById(R.id.view_bottom);
			holder.divider = convertView.findViewById(R.id.view_divier);
			convertView.setTag(holder);
		} else {
			holder = (ToyInstructionHolder) convertView.getTag();
		}
		holder.text.setText(text);
		// For three items, row 0 hides its top line and row 1 shows every line and the divider.
		// Row 2 hides its bottom line and divider, so connectors appear only between rows.
		if (position == 0) {
			holder.topLine.setVisibility(View.INVISIBLE);
			// A single-item list is both first and last, so this branch also hides the bottom line
			// and divider that the last-row branch would hide.
			if (getList().size() > 1) {
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				// Lines use INVISIBLE, which keeps their space in the layout, while the divider
				// uses GONE and gives up its space.
				holder.bottomLine.setVisibility(View.INVISIBLE);
				holder.divider.setVisibility(View.GONE);
			}
			holder.indexIcon.setBackgroundResource(R.drawable.toy_instruction1);
		} else if (position == getList().size() - 1) {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.INVISIBLE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		// Step icons exist for the first three positions only; position 0 is set in the branch
		// above.
		if (position == 1) {
			holder.indexIcon.setBackgroundResource(R.drawable.toy_instruction2);
		} else if (position == 2) {
			holder.indexIcon.setBackgroundResource(R.drawable.toy_instruction3);
		}
		return convertView;
	}

	private static class ToyInstructionHolder {
		TextView text;
		ImageView indexIcon;
		View topLine;
		View bottomLine;
		View divider;
	}
}
