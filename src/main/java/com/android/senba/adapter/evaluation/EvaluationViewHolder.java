/*
 * Renders one yes/no question of an evaluation list as a card row and lets the user answer it in
 * place. The holder asks the parent adapter for its row index to choose top, middle or bottom card
 * styling, then shows the model's answer through the ring icon and the two buttons. A button tap
 * writes the new answer straight into the shared EvaluationMode object, sends message 0 to the
 * optional Handler, and asks the adapter to redraw every row, so the next bind shows the new
 * state.
 */
package com.android.senba.adapter.evaluation;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.EvaluationMode;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

/**
 * 评估列表ViewHolder
 */
public class EvaluationViewHolder extends BaseRecyclerHolder<EvaluationMode> {

    public ImageView circleImage;
    public View topDivider, bottomDivider, driverDivider;
    public TextView questionText, placeholderText;
    public Button yesButton, noButton;
    private int flags = 0;
    /**
     * Optional; when null, answer changes are still stored and redrawn but no message is sent.
     */
    private Handler handler;

    public EvaluationViewHolder(ViewGroup parent, int flags, Handler handler, HeaderFooterAdapter parentAdapter) {
        super(parent, R.layout.evaluation_list_item, parentAdapter);
        this.flags = flags;
        this.handler = handler;
    }

    @Override
    protected void initViews() {
        circleImage = (ImageView) findView(R.id.iv_circle);
        topDivider = findView(R.id.v_top);
        bottomDivider = findView(R.id.v_bottom);
        driverDivider = findView(R.id.v_driver);
        questionText = (TextView) findView(R.id.tv_title);
        yesButton = (Button) findView(R.id.btn_yes);
        noButton = (Button) findView(R.id.btn_no);

    }

    @Override
    public void bindData(final EvaluationMode mode) {
        // Looked up on every bind because a recycled holder may now be showing a different row.
        int position = getParentAdapter().getPosition(mode);

        // Position 0 is tested first, so in a one-item list that single row gets the top-card
        // background and keeps its bottom dividers.
        if (position == 0) {
            itemView.setBackgroundResource(R.drawable.shape_eva_list_top_bg);
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
            driverDivider.setVisibility(View.VISIBLE);
        } else if (position == getParentAdapter().getCount() - 1) {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
            driverDivider.setVisibility(View.GONE);
            itemView.setBackgroundResource(R.drawable.shape_eva_list_bottom_bg);
        } else {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            driverDivider.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(R.drawable.shape_eva_list_center_bg);
        }

        questionText.setText(mode.question);

        // UNKOWN shows an empty ring and two unselected buttons; either answer fills the circle
        // and highlights only the chosen button.
        if (mode.answer == EvaluationMode.UNKOWN) {
            circleImage.setImageResource(R.drawable.shape_eva_list_ring);
            yesButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
            noButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
        } else if (mode.answer == EvaluationMode.YES) {
            circleImage.setImageResource(R.drawable.shape_eva_list_circle);
            yesButton.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);
            noButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
        } else if (mode.answer == EvaluationMode.NO) {
            circleImage.setImageResource(R.drawable.shape_eva_list_circle);
            yesButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
            noButton.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);
        }

        // Listeners are set again on each bind so they capture the model now shown, not one from
        // an earlier bind.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the answer that is already selected does nothing, which avoids a
                // redundant message and redraw.
                if (mode.answer != EvaluationMode.YES) {  //yes
                    mode.answer = EvaluationMode.YES;

                    if (handler != null)
                        handler.sendEmptyMessage(0);

                    // A full refresh rebinds all rows, which is how the new button and circle
                    // states reach the screen.
                    getParentAdapter().notifyDataSetChanged();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirrors the yes branch: store NO, notify the handler, then redraw.
                if (mode.answer != EvaluationMode.NO)  //NO
                {
                    mode.answer = EvaluationMode.NO;
                    if (handler != null)
                        handler.sendEmptyMessage(0);

                    getParentAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
