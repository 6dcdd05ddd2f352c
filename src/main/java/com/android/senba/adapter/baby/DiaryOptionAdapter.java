/*
 * Renders the diary's option rows in a ListView. Each row shows the icon and name from its data
 * type, then a value area chosen by type: a fixed icon for the baby day, notice and setting rows,
 * three habit toggles for the habit row, shortened text for the vaccine row, and the value with
 * its unit or a more icon for the rest. Taps on habit toggles go to OptionListener with the habit
 * key. Edit mode both disables rows and mutes those taps.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.model.DiaryOptionDataModel;

import java.util.List;

public class DiaryOptionAdapter extends SimpleBaseAdapter<DiaryOptionDataModel> {

    /**
     * May be null, in which case habit taps do nothing.
     */
    private OptionListener listener;

    private boolean editMode = false;

    public DiaryOptionAdapter(Context ctx, List<DiaryOptionDataModel> data, OptionListener listener) {
        super(ctx, data);
        this.listener = listener;
    }

    /**
     * Indicate whether the adapter is in edit mode. In edit model, click event will be invalid.
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiaryOptionDataModel dataModel = mList.get(position);
        OptionViewHolder holder;
        // The holder lives under a keyed tag, so a recycled view that lacks it is dropped and a
        // new row is inflated.
        if (convertView != null && convertView.getTag(R.id.tag_baby_dairy) != null) {
            holder = (OptionViewHolder) convertView.getTag(R.id.tag_baby_dairy);
        } else {
            convertView = getInflater().inflate(R.layout.item_dairy_option, null);
            holder = new OptionViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_option_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_dairy_option_name);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_dairy_option_value);
            holder.valueIcon = (ImageView) convertView.findViewById(R.id.iv_dairy_option_value);
            holder.valueLayout = (RelativeLayout) convertView.findViewById(R.id.layout_haoxig);

            holder.fruitIcon = (ImageView) convertView.findViewById(R.id.iv_dairy_option_haoxig_fruit);
            holder.sportsIcon = (ImageView) convertView.findViewById(R.id.iv_dairy_option_haoxig_sports);
            holder.stoolIcon = (ImageView) convertView.findViewById(R.id.iv_dairy_option_haoxig_stool);

            holder.divider = convertView.findViewById(R.id.view_divider);

            convertView.setTag(R.id.tag_baby_dairy, holder);
        }

        String name = dataModel.getBabyDiraryDataEnum().gettypeName();
        // An empty type name leaves the name text unchanged.
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        }

        // New handlers are attached on every bind because a recycled row now shows another model;
        // each one captures this row's model and its habit key. They are set on every row, even
        // where the habit layout is hidden.
        holder.fruitIcon.setOnClickListener(new OptionClickHandler(dataModel, DiaryOptionDataModel.HABITS_FURIT));
        holder.sportsIcon.setOnClickListener(new OptionClickHandler(dataModel, DiaryOptionDataModel.HABITS_SPORTS));
        holder.stoolIcon.setOnClickListener(new OptionClickHandler(dataModel, DiaryOptionDataModel.hABITS_STOOL));

        bindOption(holder, dataModel);

        holder.icon.setBackgroundResource(dataModel.getBabyDiraryDataEnum().getIconResouceId());

        // All rows but the last show a divider; both cases are set because rows are reused.
        if (position != mList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindOption(OptionViewHolder holder, DiaryOptionDataModel dataModel) {
        String value = dataModel.getValue();
        // Types are checked in order and the first match wins; every type not named here,
        // including the other type, falls to the value-plus-unit branch.
        if (dataModel.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BABY_DAY) {
            bindIconOption(holder, R.drawable.diary_baby_time);
        } else if(dataModel.getBabyDiraryDataEnum()==BabyDiraryDataEnum.T_NOTICE
                ||dataModel.getBabyDiraryDataEnum()==BabyDiraryDataEnum.T_SETTING){
            bindIconOption(holder, R.drawable.icon_next);
        }else if (dataModel.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_HAOXIG) {
            bindHabits(holder, value);
        } else if (dataModel.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_YIMIAO) {
            bindTextOption(holder, value);
        } else {
            if (!TextUtils.isEmpty(value)) {
                // The unit is appended with no separator, so a value of 3.5 is shown followed
                // directly by the enum's unit text.
                StringBuffer result = new StringBuffer();
                result.append(dataModel.getValue());
                result.append(dataModel.getBabyDiraryDataEnum().getUnit());
                holder.valueText.setText(result.toString());
                holder.valueIcon.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.VISIBLE);

                holder.valueLayout.setVisibility(View.GONE);
            } else {
                bindIconOption(holder, R.drawable.diary_option_more);
            }
        }
    }

    /**
     * Splits on single spaces and, when there are exactly three parts, keeps only the second and
     * third, so "a b c" shows as "b c". Any other count shows the whole value, and an empty value
     * shows the more icon.
     */
    private void bindTextOption(OptionViewHolder holder, String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] valueArray = value.split(" ");
            StringBuffer result = new StringBuffer();
            if (valueArray != null && valueArray.length == 3) {
                result.append(valueArray[1]).append(" ").append(valueArray[2]);
            } else {
                result.append(value);
            }
            holder.valueText.setText(result.toString());
            holder.valueIcon.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.VISIBLE);

            holder.valueLayout.setVisibility(View.GONE);
        } else {
            bindIconOption(holder, R.drawable.diary_option_more);
        }
    }

    /**
     * Shows the given icon and hides both the value text and the habit layout.
     */
    private void bindIconOption(OptionViewHolder holder, int iconResourceId) {
        holder.valueText.setVisibility(View.GONE);
        holder.valueIcon.setVisibility(View.VISIBLE);
        holder.valueIcon.setBackgroundResource(iconResourceId);
        holder.valueLayout.setVisibility(View.GONE);
    }

    private void bindHabits(OptionViewHolder holder, String value) {
        // The habit layout replaces the value text and icon, with or without a value.
        holder.valueLayout.setVisibility(View.VISIBLE);
        holder.valueIcon.setVisibility(View.GONE);
        holder.valueText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(value)) {
            holder.fruitIcon.setImageResource(R.drawable.diary_haoxig_fruit_normal);
            holder.sportsIcon.setImageResource(R.drawable.diary_haoxig_sports_normal);
            holder.stoolIcon.setImageResource(R.drawable.diary_haoxig_stool_normal);
        } else {
            // Each habit is marked selected when its key occurs anywhere in the value, so a value
            // holding the fruit and stool keys selects those two and leaves sports normal.
            if (value.contains(DiaryOptionDataModel.HABITS_FURIT)) {
                holder.fruitIcon.setImageResource(R.drawable.diary_haoxig_fruit_select);
            } else {
                holder.fruitIcon.setImageResource(R.drawable.diary_haoxig_fruit_normal);
            }

            if (value.contains(DiaryOptionDataModel.HABITS_SPORTS)) {
                holder.sportsIcon.setImageResource(R.drawable.diary_haoxig_sports_select);
            } else {
                holder.sportsIcon.setImageResource(R.drawable.diary_haoxig_sports_normal);
            }

            if (value.contains(DiaryOptionDataModel.hABITS_STOOL)) {
                holder.stoolIcon.setImageResource(R.drawable.diary_haoxig_stool_select);
            } else {
                holder.stoolIcon.setImageResource(R.drawable.diary_haoxig_stool_normal);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Position must be in range, as it indexes mList directly.
        DiaryOptionDataModel dataModel = mList.get(position);
        // other and habit rows are not clickable, nor is any row in edit mode
        return dataModel.getBabyDiraryDataEnum() != BabyDiraryDataEnum.T_OTHER && dataModel.getBabyDiraryDataEnum() != BabyDiraryDataEnum.T_HAOXIG && !isEditMode() ?
                super.isEnabled(position) : false;
    }

    private static class OptionViewHolder {
        private ImageView icon;

        private TextView name;
        private TextView valueText;
        private ImageView valueIcon;

        private RelativeLayout valueLayout;
        private ImageView fruitIcon;
        private ImageView sportsIcon;
        private ImageView stoolIcon;

        private View divider;
    }

    /**
     * Holds the model and habit of the row it was bound to, so a tap reports that pair.
     */
    private class OptionClickHandler implements View.OnClickListener {

        private String habit;
        private DiaryOptionDataModel model;

        public OptionClickHandler(DiaryOptionDataModel dataModel, String habit) {
            this.habit = habit;
            this.model = dataModel;
        }

        @Override
        public void onClick(View v) {
            // Edit mode is read at tap time, so switching it takes effect without rebinding rows.
            if (listener != null && !isEditMode()) {
                listener.onOptionClick(model, habit);
            }
        }
    }

    /**
     * Receives the tapped habit row's model and one of the habit keys defined on
     * DiaryOptionDataModel.
     */
    public interface OptionListener {

        void onOptionClick(DiaryOptionDataModel dataModel, String habit);
    }

}
