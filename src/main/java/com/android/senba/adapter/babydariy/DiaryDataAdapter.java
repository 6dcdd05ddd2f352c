/*
 * Binds diary option rows, each a DiaryOptionDataModel whose BabyDiraryDataEnum type decides how
 * the value column is drawn. getView reuses a row only when it carries a ViewHolder under the
 * tag_baby_dairy key, then fills in the name and icon. initValueState then picks between a fixed
 * image, a value with its unit, or the three good-habit icons. Taps on those icons go through
 * OnGoodHabitsClickListener to the BabyDairyGoodHabitsListener given at construction. The isFutrue
 * flag set by setFutrue blocks both those taps and row clicks.
 */
package com.android.senba.adapter.babydariy;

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

/**
 * 日记选项数据适配器
 */
public class DiaryDataAdapter extends SimpleBaseAdapter<DiaryOptionDataModel> {
    /**
     * Receives habit icon taps; when it is null, taps are ignored.
     */
    private BabyDairyGoodHabitsListener mBabyDairyGoodHabitsListener;
    /** 是否为未来日期（不可编辑） */
    private boolean isFutrue = false;

    public DiaryDataAdapter(Context context, List<DiaryOptionDataModel> list,
            BabyDairyGoodHabitsListener listener) {
        super(context, list);
        mBabyDairyGoodHabitsListener = listener;
    }

    public void setFutrue(boolean isFutrue) {
        this.isFutrue = isFutrue;
    }

    public boolean isFutrue() {
        return isFutrue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiaryOptionDataModel model = mList.get(position);
        ViewHolder viewHolder = null;

        // A recycled view with no holder under this key is not reused, and a fresh row is inflated
        // instead.
        if (convertView == null || convertView.getTag(R.id.tag_baby_dairy) == null) {
            convertView = getInflater().inflate(R.layout.item_dairy_option, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_option_icon);
            viewHolder.optionName = (TextView) convertView
                    .findViewById(R.id.tv_dairy_option_name);
            viewHolder.optionValue = (TextView) convertView
                    .findViewById(R.id.tv_dairy_option_value);
            viewHolder.optionValueImageView = (ImageView) convertView
                    .findViewById(R.id.iv_dairy_option_value);
            viewHolder.haoxigLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout_haoxig);
            viewHolder.haoxigFruitImageView = (ImageView) convertView
                    .findViewById(R.id.iv_dairy_option_haoxig_fruit);
            viewHolder.haoxigSportsImageView = (ImageView) convertView
                    .findViewById(R.id.iv_dairy_option_haoxig_sports);
            viewHolder.haoxigstoolImageView = (ImageView) convertView
                    .findViewById(R.id.iv_dairy_option_haoxig_stool);
            viewHolder.dividerView = convertView.findViewById(R.id.view_divider);
            convertView.setTag(R.id.tag_baby_dairy, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_baby_dairy);
        }

        String name = model.getBabyDiraryDataEnum().gettypeName();
        if (!TextUtils.isEmpty(name)) {
            viewHolder.optionName.setText(name);
        }
        // 好习惯事件监听
        viewHolder.haoxigFruitImageView.setOnClickListener(new OnGoodHabitsClickListener(model,
                DiaryOptionDataModel.HABITS_FURIT));
        // Listeners are replaced on every bind because a recycled row may now show a different
        // model; each one captures the current model together with its habit constant.
        viewHolder.haoxigSportsImageView.setOnClickListener(new OnGoodHabitsClickListener(model,
                DiaryOptionDataModel.HABITS_SPORTS));
        viewHolder.haoxigstoolImageView.setOnClickListener(new OnGoodHabitsClickListener(model,
                DiaryOptionDataModel.hABITS_STOOL));

        // initValueState runs on every bind and sets the visibility of each value view, so no
        // state from a previously bound model carries over.
        initValueState(viewHolder, model);

        // set the icon
        viewHolder.icon.setBackgroundResource(model.getBabyDiraryDataEnum().getIconResouceId());
        // The divider under the row is hidden only on the last row.
        if (position != (mList.size() - 1)) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Branches are checked in order, so the four fixed types ignore any value they hold. Any other
     * type shows its value followed by the enum's unit text when the value is non-empty, for
     * example 65 plus that unit, and the more image when it is empty.
     */
    private void initValueState(ViewHolder viewHolder, DiaryOptionDataModel model) {
        String value = model.getValue();
        if (model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BABY_DAY) {
            initValueImageView(viewHolder, R.drawable.diary_baby_time);
        } else if (model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_NOTICE
                || model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_SETTING) {
            initValueImageView(viewHolder, R.drawable.icon_next);
        } else if (model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_HAOXIG) {
            initHaoxigImageView(viewHolder, value);
        } else if (!TextUtils.isEmpty(value)) {
            StringBuffer valueBuffer = new StringBuffer();
            valueBuffer.append(model.getValue());
            valueBuffer.append(model.getBabyDiraryDataEnum().getUnit());
            viewHolder.optionValue.setText(valueBuffer.toString());
            viewHolder.optionValueImageView.setVisibility(View.GONE);
            viewHolder.optionValue.setVisibility(View.VISIBLE);
            viewHolder.haoxigLayout.setVisibility(View.GONE);
        } else {
            initValueImageView(viewHolder, R.drawable.diary_option_more);
        }
    }

    /**
     * Shows the given drawable in the image slot and hides the text value and the habit layout;
     * every non-text branch uses this.
     */
    private void initValueImageView(ViewHolder viewHolder, int id) {
        viewHolder.optionValue.setVisibility(View.GONE);
        viewHolder.optionValueImageView.setVisibility(View.VISIBLE);
        viewHolder.optionValueImageView.setBackgroundResource(id);
        viewHolder.haoxigLayout.setVisibility(View.GONE);
    }

    private void initHaoxigImageView(ViewHolder viewHolder, String value) {
        // The habit layout replaces the other value views, with or without a value.
        viewHolder.haoxigLayout.setVisibility(View.VISIBLE);
        viewHolder.optionValueImageView.setVisibility(View.GONE);
        viewHolder.optionValue.setVisibility(View.GONE);
        // With no value, all three icons show their normal state.
        if (TextUtils.isEmpty(value)) {
            viewHolder.haoxigFruitImageView
                    .setBackgroundResource(R.drawable.diary_haoxig_fruit_normal);
            viewHolder.haoxigSportsImageView
                    .setBackgroundResource(R.drawable.diary_haoxig_sports_normal);
            viewHolder.haoxigstoolImageView
                    .setBackgroundResource(R.drawable.diary_haoxig_stool_normal);
        } else {
            // Each icon is selected when the value contains its habit constant anywhere, so
            // several habits can be selected at once and their order does not matter.
            if (value.contains(DiaryOptionDataModel.HABITS_FURIT)) {
                viewHolder.haoxigFruitImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_fruit_select);
            } else {
                viewHolder.haoxigFruitImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_fruit_normal);
            }
            if (value.contains(DiaryOptionDataModel.HABITS_SPORTS)) {
                viewHolder.haoxigSportsImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_sports_select);
            } else {
                viewHolder.haoxigSportsImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_sports_normal);
            }
            if (value.contains(DiaryOptionDataModel.hABITS_STOOL)) {
                viewHolder.haoxigstoolImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_stool_select);
            } else {
                viewHolder.haoxigstoolImageView
                        .setBackgroundResource(R.drawable.diary_haoxig_stool_normal);
            }
        }
    }

    /**
     * Holds the model and habit constant for one icon, so a tap reports which habit on which row
     * was touched.
     */
    private class OnGoodHabitsClickListener implements View.OnClickListener {

        private String id;
        private DiaryOptionDataModel model;

        public OnGoodHabitsClickListener(DiaryOptionDataModel model, String id) {
            this.id = id;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // No callback is made when no listener was given or the date is marked as future,
            // which keeps those rows read-only.
            if (mBabyDairyGoodHabitsListener == null || isFutrue()) {
                return;
            }
            mBabyDairyGoodHabitsListener.onGoodHabitsSelect(model, id);
        }

    }

    /**
     * value receives the habit constant of the tapped icon, the same constants initHaoxigImageView
     * looks for in the stored value.
     */
    public interface BabyDairyGoodHabitsListener {
        public void onGoodHabitsSelect(DiaryOptionDataModel model, String value);
    }

    @Override
    public boolean isEnabled(int position) {
        // T_OTHER rows and the habit row, whose icons take the taps instead, never act as
        // clickable list items, and when isFutrue is set no row does; other rows fall back to the
        // base adapter.
        DiaryOptionDataModel model = mList.get(position);
        // 设置事件不可点击 此处处理
        if (model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_OTHER
                || model.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_HAOXIG || isFutrue()) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView optionName;
        private TextView optionValue;
        private ImageView optionValueImageView;
        private RelativeLayout haoxigLayout;// 好习惯
        private ImageView haoxigFruitImageView; // 好习惯-吃水果
        private ImageView haoxigSportsImageView; // 好习惯-运动
        private ImageView haoxigstoolImageView; // 好习惯-大便
        private View dividerView;
    }
}
