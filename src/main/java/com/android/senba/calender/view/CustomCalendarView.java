/*
 * Lays out day cells by absolute margins inside a FrameLayout: one row of 7 for the week type, or
 * six rows making 42 for the month type, with one-pixel dividers under each month row. buildCells
 * must run before setData or bindData, because it creates the DayViewHolder list they fill. A cell
 * tap reports the cell's index to the item click listener, and the calendar pages map that index
 * back to their day list.
 */
package com.android.senba.calender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.senba.R;
import com.android.senba.calender.adapter.holder.DayViewHolder;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.util.ResourceUtils;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义基础日历控件
 */
public class CustomCalendarView extends FrameLayout {

    LayoutInflater inflater;

    public static final int WEEK_DAYS = 7;
    public static final int MAX_CELLS = 42;
    // the day cell's width and height
    int cellWidth;
    int cellHeight;
    int screenWidth;

    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    static final int TYPE_DEFAULT = TYPE_WEEK;
    /**
     * Read by buildCells; a new value has no effect until the cells are rebuilt.
     */
    protected int type = TYPE_DEFAULT;

    protected List<CalendarDay> listDate;//需要处理的数据集
    protected CalendarDay showDate;//如果是月视图的话，展现的月份
    private BaseCalendarView.CalendarDayCallback callBack;

    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CalendarDay> getmListDate() {
        return listDate;
    }

    public void setmListDate(List<CalendarDay> mListDate) {
        this.listDate = mListDate;
    }

    public BaseCalendarView.CalendarDayCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(BaseCalendarView.CalendarDayCallback callBack) {
        this.callBack = callBack;
    }

    public CalendarDay getmShowDate() {
        return showDate;
    }

    public void setmShowDate(CalendarDay mShowDate) {
        this.showDate = mShowDate;
    }

    /**
     * Discards all cells and builds new ones, so the holders and child views always match the
     * current type.
     */
    public void buildCells() {
        this.removeAllViews();
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        inflater = LayoutInflater.from(getContext());

        cellHeight = ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.calendar_row);
        // Truncated, so a 1080-pixel-wide screen gives 154-pixel cells and leaves 2 pixels unused.
        cellWidth = (int) (screenWidth / 7.0f); //屏幕宽度划分成7份
        //根据不同的日历视图状态进行循环构造

        int max = type == TYPE_WEEK ? WEEK_DAYS : MAX_CELLS;

        holders = new ArrayList<DayViewHolder>(max);
        for (int i = 0; i < max; i++) { //循环构造单元格
            View view = inflater.inflate(R.layout.item_calendar_day, null); //加载单元格的布局文件
            LayoutParams p = new LayoutParams(cellWidth, cellHeight);
            // Cell i sits at column i % 7 and row i / 7, so cell 9 is column 2 of row 1. Each row
            // is pushed down one extra pixel per row above it to leave room for a divider.
            int col = i % WEEK_DAYS;
            p.leftMargin = col * cellWidth;
            int row = i / WEEK_DAYS;
            p.topMargin = row * (cellHeight + 1);


            view.setTag(i);//记录选中的下标
            view.setOnClickListener(cellClickListener);//设置点击事件
            holders.add(i,new DayViewHolder(view,type)); //holder加入到集合中
            addView(view, p);

            // After the last column of each month row, a full-width divider fills that pixel: with
            // 100-pixel cells the first divider sits at 100 and the second row starts at 101.
            if ( col == WEEK_DAYS -1 && type == TYPE_MONTH ){
                View divider = new View(getContext());
                divider.setBackgroundResource(R.drawable.divider);
                p = new LayoutParams(screenWidth,1);
                p.topMargin =  (1+row) * cellHeight + row * 1;
                this.addView(divider,p);
            }
        }

    }


    /**
     * Stores both values and rebinds at once.
     */
    public void setData( CalendarDay showDate, List<CalendarDay> listDate ){

        this.showDate = showDate;
        this.listDate = listDate;

        bindData();
    }

    /**
     * Binds list item i to cell i, and spare cells get null. The list must not be longer than the
     * number of cells built, and a null list leaves the cells untouched.
     */
    public void bindData(){
        if ( listDate != null ){
            for ( int i=0;i<listDate.size();i++ ){
                holders.get(i).bind(listDate.get(i));
            }
            if ( listDate.size()<holders.size() ) {
                for (int i = listDate.size(); i < holders.size(); i++) {
                    holders.get(i).bind(null);
                }
            }
        }
    }

    ArrayList<DayViewHolder> holders;

    /**
     * The tag holds the cell index set in buildCells.
     */
    OnClickListener cellClickListener = new OnClickListener() {
        public void onClick(View v) {
            if ( itemClickListener != null ){
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };
    RecyclerArrayAdapter.OnItemClickListener itemClickListener;
    public void setItemClickListener(RecyclerArrayAdapter.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }


}
