/*
 * Shows a full-screen popup with a backdrop view and a panel holding an optional title, message,
 * list of items and cancel button. initViews hides all sections, and the builder-style setters
 * each reveal the section they fill. show fades the whole view in and slides the panel up from
 * below. dismiss plays the reverse animations, and the PopupWindow itself closes only when the
 * slide-out ends, so isShowing stays true until then. A tap on the backdrop closes it only while
 * outsideCancelable is true; the cancel button closes it regardless.
 */
package com.android.senba.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.senba.R;

public class ActionSheetDialog implements OnClickListener {

    private PopupWindow popupWindow;

    private Context context;

    // 弹出框背面
    private View outsideView;

    private View contentView;

    /**
     * Read only when the backdrop is tapped; the cancel button ignores it.
     */
    private boolean outsideCancelable = true;

    private TextView titleView;

    private TextView contentTextView;

    private ListView listView;

    private Button cancelButton;

    private LinearLayout container;

    /**
     * Divider above the list, which setItems shows only when a title or message is already
     * visible.
     */
    private View frontLine;

    private StringListAdapter adapter;

    private AlphaAnimation showAlphaAnim;

    private AlphaAnimation hideAlphaAnim;

    private TranslateAnimation showSlideAnim;
    private TranslateAnimation hideSlideAnim;

    public ActionSheetDialog(Context context) {
        super();
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent; the PopupWindow below becomes its container.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_list_pop, null);
        outsideView = contentView.findViewById(R.id.pop_v_outside);
        titleView = (TextView) contentView.findViewById(R.id.pop_tv_title);
        contentTextView = (TextView) contentView.findViewById(R.id.pop_tv_content);
        listView = (ListView) contentView.findViewById(R.id.pop_lv);
        cancelButton = (Button) contentView.findViewById(R.id.pop_btn_cancel);
        container = (LinearLayout) contentView.findViewById(R.id.pop_ll_container);
        frontLine = contentView.findViewById(R.id.pop_list_front_line);

        // Each section starts hidden, and a setter below makes its own section visible, so
        // sections never set stay hidden.
        titleView.setVisibility(View.GONE);
        contentTextView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        frontLine.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        outsideView.setOnClickListener(this);

        // MATCH_PARENT on both sides lets the backdrop fill the window, so taps outside the panel
        // land on outsideView.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        initAnimations();
    }

    public ActionSheetDialog setCancelableOnTouchOutside(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setTitle(int title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setContent(String content) {
        contentTextView.setText(content);
        contentTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setContent(int content) {
        contentTextView.setText(content);
        contentTextView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Resolves each string resource id in order, then hands over to the String version.
     */
    public ActionSheetDialog setItems(int[] keys,
            AdapterView.OnItemClickListener listener) {
        String[] texts = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            texts[i] = context.getString(keys[i]);
        }

        return setItems(texts, listener);
    }

    public ActionSheetDialog setItems(String[] texts,
            AdapterView.OnItemClickListener listener) {
        adapter = new StringListAdapter(context, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        listView.setVisibility(View.VISIBLE);

        // The divider depends on what is visible at this moment, so setTitle or setContent has to
        // come before setItems; the reverse order leaves no divider.
        if (contentTextView.getVisibility() == View.VISIBLE
                || titleView.getVisibility() == View.VISIBLE) {
            frontLine.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Only toggles the cancel button; it has no effect on backdrop taps.
     */
    public ActionSheetDialog setCancelable(boolean visible) {
        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        return this;
    }

    public void show(View parent) {
        if (popupWindow == null) {
            initViews();
        }

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        // Clearing first drops any animation still running, such as a hide just started, so both
        // show animations begin from their start.
        container.clearAnimation();
        contentView.clearAnimation();
        contentView.startAnimation(showAlphaAnim);
        container.startAnimation(showSlideAnim);
    }

    public void dismiss() {
        // Only starts the hide animations; the window closes in the slide-out's end callback, so
        // calling dismiss again before then restarts both.
        if (popupWindow != null && popupWindow.isShowing()) {
            contentView.clearAnimation();
            contentView.startAnimation(hideAlphaAnim);
            container.clearAnimation();
            container.startAnimation(hideSlideAnim);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 初始化动画效果
     */
    private void initAnimations() {
        // The fades last 200 ms and the slides 300 ms, so the slide-out is still running after the
        // fade-out ends and sets the moment the window closes.
        showAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        showAlphaAnim.setDuration(200);

        hideAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAlphaAnim.setDuration(200);

        // RELATIVE_TO_SELF with 1.0 means one panel height: the panel starts that far below its
        // place and rises into it.
        showSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);

        showSlideAnim.setDuration(300);

        // The mirror of the show slide: the panel moves down by its own height.
        hideSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1.0f);

        hideSlideAnim.setDuration(300);
        hideSlideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The one place where the shown PopupWindow is actually closed.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_v_outside:
                // Backdrop taps are ignored while outsideCancelable is false.
                if (popupWindow != null && popupWindow.isShowing() && outsideCancelable) {
                    dismiss();
                }
                break;
            case R.id.pop_btn_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    dismiss();
                }
            default:
                break;
        }
    }

    /**
     * Backs the item list; getItem returns the same string as getLabel.
     */
    class StringListAdapter extends BaseAdapter {
        private String[] items;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        public StringListAdapter(Context context, String[] items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        public String getLabel(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            // Builds a new centred TextView for each row; the 12 is scaled by density, so the
            // padding is 24 px on a density-2 screen.
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.popup_item_text_color));
            textView.setTextSize(16.0f);
            int padding = (int) (12.0f * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setText(getLabel(position));

            return textView;
        }
    }
}
