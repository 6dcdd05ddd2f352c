/*
 * Lists toy play instruction steps, one text row each, drawn as a vertical timeline whose
 * connector lines above and below a step icon depend on the row's place in the list. The strings
 * come from the base adapter's list, and the first three rows get numbered step images.
 */
package com.android.senba.adapter.mySenba;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;

/**
 * 
 *玩具次元说明的ListView的Adapter
 */
public class ToyPlayInstructionAdapter extends SimpleBaseAdapter<String> {

	public ToyPlayInstructionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.item_toy_play_instriction, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_toy_play);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_index);
			holder.topView = convertView.findViewById(R.id.view_top);
			holder.bottomView = convertView.findViewById(R.id.view_bottom);
			holder.dividerView = convertView.findViewById(R.id.view_divier);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(content);
		// The first row hides its upper connector; its lower connector and divider show only when
		// another row follows. With three steps, row 0 shows the lower line, row 1 both lines, and
		// row 2 only the upper line. INVISIBLE keeps a connector's space, while GONE removes the
		// divider's.
		if (position == 0) {
			holder.topView.setVisibility(View.INVISIBLE);
			if (mList.size() > 1) {
				holder.bottomView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.INVISIBLE);
				holder.dividerView.setVisibility(View.GONE);
			}
			holder.imageView.setBackgroundResource(R.drawable.toy_instruction1);

		} else if (position == mList.size() - 1) {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.INVISIBLE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		// Rows 1 and 2 get their step images here, row 0 above; rows past 2 are given none, so a
		// recycled view keeps its earlier image.
		if (position == 1) {
			holder.imageView.setBackgroundResource(R.drawable.toy_instruction2);
		} else if (position == 2) {
			holder.imageView.setBackgroundResource(R.drawable.toy_instruction3);
		}
		return convertView;
	}

	/**
	 * Caches a row's views so recycled rows avoid repeated lookups.
	 */
	private static class ViewHolder {
		TextView textView;
		View topView;
		View bottomView;
		View dividerView;
		ImageView imageView;
	}

}
