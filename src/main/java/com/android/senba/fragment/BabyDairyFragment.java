/*
 * Drives a baby-diary screen that combines a swipeable week pager, a collapsible month calendar
 * and a list of diary options whose values follow the selected day. setupViews registers the
 * fragment with BabyDataCache and ListenerRegistry and builds the views. loadMonthData then reads
 * the current month's records on a worker thread, hands the month calendar its months and, on the
 * UI thread, builds the week pages and selects today. Selecting a day copies that day's stored
 * values into the option models. Edits made through a dialog, a tag toggle or a swipe-clear all go
 * through saveOption, which writes a record, patches the in-memory month map and passes the record
 * to BabyDataCache. mDisplayedDate, mMonthDataMap and mSelectedDate are shared state that the
 * pager, calendar and click callbacks overwrite.
 */
package com.android.senba.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.adapter.baby.DiaryOptionAdapter;
import com.android.senba.activity.babyDiary.BabyDairyRemindersListActivity;
import com.android.senba.activity.babyDiary.BabyDataAnalysisHomeActivity;
import com.android.senba.activity.babyDiary.MessageTypeListActivity;
import com.android.senba.activity.babyDiary.UnComfortableActivity;
import com.android.senba.activity.babytime.OwnBabyTimeActivity;
import com.android.senba.calender.adapter.WeekPagerAdapter;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.model.WeekRow;
import com.android.senba.calender.util.CalendarManager;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.calender.view.BabyDiaryMonthCalendarView;
import com.android.senba.calender.view.BaseCalendarView;
import com.android.senba.calender.view.WeekCalendarView;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyDataCache;
import com.android.senba.util.HideConfigStore;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.model.DiaryOptionDataModel;
import com.android.senba.view.dialog.BaseAnalysisDialog;
import com.android.senba.view.dialog.DecimalDialog;
import com.android.senba.view.dialog.VaccineDialog;
import com.senba.swipemenulistview.SwipeMenu;
import com.senba.swipemenulistview.SwipeMenuCreator;
import com.senba.swipemenulistview.SwipeMenuItem;
import com.senba.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Baby日记主界面
 */
@SuppressLint("UseSparseArrays")
public class BabyDairyFragment extends BaseFragment implements
                                                    View.OnClickListener,
                                                    AdapterView.OnItemClickListener,
                                                    DiaryOptionAdapter.OptionListener,
                                                    BabyDiaryMonthCalendarView.ChangeListener,
                                                    BaseCalendarView.CalendarDayCallback,
                                                    BabyDataCache.CacheListener,
                                                    ListenerRegistry.Listener,
                                                    BaseAnalysisDialog.OnConfirmListener,
                                                    SwipeMenuListView.OnSwipeListener,
                                                    MenuDrawer.OnDrawerStateChangeListener{

    /**
     * Passed as saveOption's type: TYPE_SAVE marks the written record LOCAL, and any other value
     * marks it DELETE.
     */
    private static final int TYPE_DELETE = 1;           // 删除
    private static final int TYPE_SAVE = 2;             // 保存

    /**
     * Week rows built from mAllDates in updateUi; an index into this list is a ViewPager page
     * index, as used by onPageSelected and onDayPicked.
     */
    private List<WeekRow> mPageModels;
    private WeekPagerAdapter mPagerAdapter;
    private CalendarManager mCalendarManager;
    private BabyDiaryDataDaoHelper mDiaryDataDaoHelper;
    /**
     * Keyed by diary type id and taken from mMonthDataMap by day of month in onDayClick; it
     * becomes null when that day has no entry.
     */
    private @SuppressLint("UseSparseArrays") SparseArray<BabyDataModel> mDayDataMap = new SparseArray<BabyDataModel>();     // 当日曾存的日记数据
    /**
     * Static and bound to the looper of the thread that initializes the class; used to post
     * hideViewPager and the delayed first day selection.
     */
    private static Handler handler = new Handler();

    /**
     * Created by the no-arg constructor in initCalendar; loadMonthData attaches the current
     * month's diaries to it and fills its days.
     */
    private CalendarDay mToday;         //今天的年月日
    private CalendarDay mSelectedDate;  //当前选中的月日
    /**
     * Month whose diaries feed mMonthDataMap; it is moved by week page changes, so day lookups in
     * onDayClick use this month, not the clicked date's month.
     */
    private CalendarDay mDisplayedDate; //当前显示的年月
    /**
     * Maps day of month to a map of type id to record; replaced when the displayed month changes
     * and in onClear, and written by cacheModel after a save.
     */
    private @SuppressLint("UseSparseArrays") SparseArray<SparseArray<BabyDataModel>> mMonthDataMap;  //当前显示的月
    /**
     * Filled from nextMonths in returned order; onClick maps index i to month-calendar position
     * 250 + i + 1.
     */
    private LinkedList<CalendarDay> mNextDates = new LinkedList<CalendarDay>();  //将来的年月
    /**
     * Filled by loadPastDates in reverse order; onClick maps index i to month-calendar position
     * 250 - i - 1.
     */
    private LinkedList<CalendarDay> mPreDates = new LinkedList<CalendarDay>();  //过往的年月

    private TextView mTvClickDateText;
    private BabyDiaryMonthCalendarView mMonthCalendarView;
    /**
     * Month-calendar page position: starts at 250, is stepped by the arrow buttons and is
     * overwritten by onPageChanged.
     */
    private int mMonthOffset = 250;
    /**
     * Last week page shown; onVisibilityChanged compares it with getSelectedIndex to decide
     * whether the today button stays visible.
     */
    private int mCurrentPagePosition;
    private TextView mTodayTextView;

    private View mHeadView;

    private TextView mYearAndMonth;   //年月

    private ImageView mIvPreMonthButton;
    private ImageView mIvNextMonthButton;
    private ViewPager mViewPager;

    private SwipeMenuListView mListView;
    private DiaryOptionAdapter mAdapter;

    private ImageView mNewMsgView;

    /**
     * Set from the selected date's isFuture in onDayClick and handed to the adapter's edit mode in
     * refreshOptions.
     */
    private boolean mFutureDate = false;    //日记操作的日期是否为未来日期
    /**
     * Built once by loadOptions; rows below the header map to these models by index, and
     * saveOption and onLoadStart change their values in place.
     */
    private List<DiaryOptionDataModel> mOptionList = new ArrayList<DiaryOptionDataModel>();      //拉开后的操作选项
    private DiaryOptionDataModel mCurrentOption;
    private ImageView mUpDownIcon;
    private View mFooterView;

    /**
     * Ordered months for the week pager: past months from loadPastDates, then today and future
     * months appended in updateUi; cleared at the start of each load.
     */
    ArrayList<CalendarDay> mAllDates = new ArrayList<CalendarDay>(501);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_baby_dairy_v2;
	}

	/**
	 * The listeners are registered before views exist, and loadMonthData has to come after
	 * initCalendar because its worker uses mCalendarManager, mToday and mMonthCalendarView, which
	 * initCalendar sets.
	 */
	@Override
	protected void setupViews() {
        mDiaryDataDaoHelper = createDao(BabyDiaryDataDaoHelper.class);

        BabyDataCache.getInstance().addListener(this);

        ListenerRegistry.getInstance().addListener(this);
        //初始化
        initCalendar();

        // 刷新界面和内容数据
        loadMonthData();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(this.getClass().getSimpleName());
	};

	/**
	 * The BabyDataCache cache is cleared on every pause, not only on release, so the cache holds
	 * nothing across a pause.
	 */
	@Override
	public void onPause() {
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    BabyDataCache.getInstance().clearCache();
	    super.onPause();
	};
    
    /**
     * Order matters: the header and footer must be inflated before initListView adds them, and
     * loadOptions must fill mOptionList before setupAdapter hands it over. onUpdate needs
     * mNewMsgView from initHeaderFooter.
     */
    private void initCalendar(){

        mCalendarManager = CalendarManager.getInstance(getActivity());

        mToday = new CalendarDay();

        initTopBar();

        initHeaderFooter();

        initListView();

        loadOptions();
        // 初始化适配器
        setupAdapter();
        // 设置SwipMenu
        setupSwipeMenu();

        initViewPager();

        initHook();
        
        // Keeps the pager gone until updateUi has given it an adapter and called showViewPager.
        hideViewPager();
        
        onUpdate();

        initClickDate();

        // Created last; onClick and the loader's UI runnable use mMonthCalendarView, and neither
        // runs before initCalendar returns.
        initMonthCalendar();
    }

    private void initMonthCalendar() {
        mMonthCalendarView = (BabyDiaryMonthCalendarView) rootView.findViewById(R.id.view_babydiary_month_calender);
        mMonthCalendarView.setBabyDiaryMonthCalendarViewChangeListener(this);
    }

    private void initClickDate() {
        mTvClickDateText = (TextView) rootView.findViewById(R.id.tv_click_date);
        RelativeLayout relClickDateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_click_date);
        relClickDateLayout.setOnClickListener(this);
    }

    private void initTopBar() {
        mTodayTextView = (TextView) rootView.findViewById(R.id.tv_today);
        TextView analyzeWorld = (TextView) rootView.findViewById(R.id.tv_analysis);
        mIvPreMonthButton = (ImageView) rootView.findViewById(R.id.iv_pre_month);
        mIvNextMonthButton = (ImageView) rootView.findViewById(R.id.iv_next_month);
        mYearAndMonth = (TextView) rootView.findViewById(R.id.tv_yearAndMonth);

        // The month arrows start hidden; onVisibilityChanged shows them while the month calendar
        // is visible and sets them to GONE when it hides.
        mIvPreMonthButton.setVisibility(View.INVISIBLE);
        mIvNextMonthButton.setVisibility(View.INVISIBLE);

        mTodayTextView.setOnClickListener(this);
        analyzeWorld.setOnClickListener(this);
        mIvPreMonthButton.setOnClickListener(this);
        mIvNextMonthButton.setOnClickListener(this);

        // Hidden at start because the first page shown is today's; the pager and month-calendar
        // callbacks show it once the view moves away from today.
        mTodayTextView.setVisibility(View.INVISIBLE);
    }

    private void initHeaderFooter() {
        // Inflated with no parent so that initListView can attach them as the list's header and
        // footer.
        mHeadView = LayoutInflater.from(activity).inflate(R.layout.view_diary_option_headview, null);
        mUpDownIcon = (ImageView) mHeadView.findViewById(R.id.iv_diary_up_down);

        mFooterView = LayoutInflater.from(activity).inflate(R.layout.view_diary_option_footer, null);
        RelativeLayout mSeeNotifyLayout = (RelativeLayout) mFooterView.findViewById(R.id.layout_see_notify);
        RelativeLayout mSettingLayout = (RelativeLayout) mFooterView.findViewById(R.id.layout_setting);

        mNewMsgView = (ImageView) mFooterView.findViewById(R.id.iv_new_msg);
        // The unread dot starts hidden; onUpdate shows it when the message dao reports unread
        // messages.
        mNewMsgView.setVisibility(View.GONE);
        mSeeNotifyLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
    }
    private void initListView() {
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // The header occupies list position 0, which is why onItemClick subtracts
        // getHeaderViewsCount before indexing mOptionList.
        mListView.addHeaderView(mHeadView);
        mListView.addFooterView(mFooterView);
        mListView.setOnSwipeListener(this);
    }

    private void initViewPager(){
        this.mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    private void initHook() {
    }
    
    protected void hideViewPager(){
    	// Posting at the front of the queue makes the hide run before messages already queued on
    	// the handler's looper.
    	handler.postAtFrontOfQueue(new Runnable() {
			
			@Override
			public void run() {
				mViewPager.setVisibility(View.GONE);
			}
		});
    }
    
    protected void showViewPager(){
    	mViewPager.setVisibility(View.VISIBLE);
    }

    private void loadOptions() {
        // Type ids 1 to 7 are looked up in turn, and any type whose hide key HideConfigStore
        // reports as hidden is skipped. mOptionList can therefore be shorter than seven, and list
        // indexes need not equal type ids.
        for(int i = 1; i <= 7; i++) {
            BabyDiraryDataEnum dataType =
                    BabyDiraryDataEnum.getBabyDiraryDataType(i);
            if (HideConfigStore.getInstance(getActivity()).isDiaryHidden(dataType.getHideTipString())) {
                continue;
            }
            DiaryOptionDataModel model = new DiaryOptionDataModel(dataType, 0) ;
            mOptionList.add(model);
        }
    }

    private void setupAdapter() {
        mAdapter = new DiaryOptionAdapter(activity, mOptionList, this);
        mListView.setAdapter(mAdapter);
    }

    private void setupSwipeMenu() {
        // Each swipeable row gets a single red clear-record item, so index 0 is the only item the
        // click listener handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(activity.getApplicationContext());
                openItem.setBackground(R.drawable.red);
                openItem.setWidth(ResourceUtils.getDimensionPixelSize2(activity, R.dimen.diary_clear_width));
                openItem.setTitle(ResourceUtils.getString2(activity, R.string.dairy_otpion_clear_record));
                openItem.setTitleSize(16);
                openItem.setTitleColor(ResourceUtils.getColor(activity, R.color.white));
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: // delete
                        // Clearing is only written when the option currently holds a non-empty
                        // value; it saves an empty string with TYPE_DELETE.
                        mCurrentOption = mOptionList.get(position);
                        if(mCurrentOption != null
                                && !TextUtils.isEmpty(mCurrentOption.getValue())){
                            saveOption("", TYPE_DELETE);
                        }
                        break;
                }
            }
        });
        Set<Integer> notSwipePosition = new HashSet<Integer>();
        notSwipePosition.add(0);
        notSwipePosition.add(2);
        notSwipePosition.add(-1);
        mListView.setNotNeedSwipeMenuArray(notSwipePosition);
    }

    /**
     * Edit mode is set from mFutureDate before the same list is handed back, so rows redraw with
     * both the current values and the current editability.
     */
    private void refreshOptions() {
        mAdapter.setEditMode(mFutureDate);
        mAdapter.setList(mOptionList);
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetInvalidated();
    }
    
    /**
     * Hands the just-saved record to BabyDataCache as a one-element list; onLoadStart in this
     * fragment reads the cache's list back and matches records by date and type id.
     */
    private void uploadModel(BabyDataModel model){
        List<BabyDataModel> modelList = new ArrayList<BabyDataModel>();
        modelList.add(model);
        BabyDataCache.getInstance().setBabyDataList(modelList);
        BabyDataCache.getInstance().notifyLoadStart();
    }

    private void loadMonthData(){
        // Database reads and date building run off the UI thread; every view change goes back
        // through runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BabyDiaryDataDaoHelper mBabyDiaryHelper =
                        BabyDiaryDataDaoHelper.newInstance(activity.getApplicationContext());
                SparseArray<SparseArray<BabyDataModel>> mMonthDataModels;
                // 获取当月的日记
                mMonthDataModels =
                        mBabyDiaryHelper.getBabyModelbyMonth(Integer.parseInt(
                                mToday.getYear() + mToday.getMonthText()));

                // These fields are assigned on the worker thread before the UI runnables posted
                // below read them.
                mDisplayedDate = mToday;
                mMonthDataMap = mMonthDataModels;
                mToday.setDiaries(mMonthDataModels);

                mCalendarManager.fillDays(mToday);

                mAllDates.clear();

                // Past months go into mAllDates here, before updateUi appends today and the future
                // months, so insertion order is past, today, future.
                loadPastDates(mToday);
                loadFutureDates(mToday);

                final Activity host = getActivity();
                // The fragment may have been detached while the worker ran; with no host there is
                // no UI step at all.
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The month calendar receives past months, today and future months, with
                        // this fragment as its day callback.
                        mMonthCalendarView.setCalendarData(mPreDates, mToday, mNextDates, BabyDairyFragment.this);
                    }
                });


                // 更行界面，提供展示新数
                updateUi(host);
            }
        });
        thread.start();
    }

    private void loadPastDates(CalendarDay from) {
        final List<CalendarDay> dates = mCalendarManager.previousMonths(from);
        mAllDates.addAll(dates);

        // Copies the previous months into mPreDates in reverse order, from the last element down
        // to index 0, so the month calendar's pages 0..249 reach as far back as mAllDates.
        int index = dates.size() - 1;
        while (index >= 0) {
            mPreDates.add(dates.get(index));
            index--;
        }
    }

    private void loadFutureDates(CalendarDay from) {
        final List<CalendarDay> dates = mCalendarManager.nextMonths(from);
        mNextDates.addAll(dates);
    }

    // 更新主界面上的年份和日期
    private void updateUi(Activity host) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The base class's destroyed flag stops view work when the fragment is torn down
                // before this runnable runs.
                if (destroyed) {
                    return;
                }
                mYearAndMonth.setText(activity.getResources().getString(R.string.dairy_year_month,
                        String.valueOf(mDisplayedDate.getYear()),mDisplayedDate.getMonthText()));
                mAllDates.add(mToday);

                mAllDates.addAll(mNextDates);
                mPageModels = mCalendarManager.buildWeekRows(mAllDates);
                mPagerAdapter = new WeekPagerAdapter(activity, mPageModels, BabyDairyFragment.this);
                // The adapter reuses week views kept on the application object instead of
                // inflating new ones.
                mPagerAdapter.setRecycledViews(((SenBaApplication)(getActivity().getApplicationContext())).weekViews);
                mViewPager.setAdapter(mPagerAdapter);
                // getSelectedIndex is used as today's week page; onPageSelected and
                // onVisibilityChanged compare against it to toggle the today button.
                mViewPager.setCurrentItem(mCalendarManager.getSelectedIndex());
                mViewPager.setOffscreenPageLimit(1);
                setupPageListener();

                //真正显示ViewPager
                showViewPager();
                // After 100 ms today is selected, which loads its values into the options and
                // enables taps on the list; then cache listeners are signalled through
                // notifyClear.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        onDayClick(mToday);

                        BabyDataCache.getInstance().notifyClear();
                    }
                }, 100);
            }
        });
    }

    // ViewPager的监听器，用于监听切换左右滑动的事件
    private void setupPageListener() {
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                WeekRow model = mPageModels.get(position);
                mCurrentPagePosition = position;
                if (position != mCalendarManager.getSelectedIndex()) {
                    mTodayTextView.setVisibility(View.VISIBLE);
                } else {
                    mTodayTextView.setVisibility(View.INVISIBLE);
                }

                mYearAndMonth.setText(activity.getResources().getString(R.string.dairy_year_month,
                        String.valueOf(model.getYear()), model.getMonthText()));
                mDisplayedDate = model;
                mMonthDataMap = mDisplayedDate.getDiaries();

                showWeekAt(position);
            }
        });
    }

    // 展示不同的页面
    private void showWeekAt(int position) {
        // createCalendarView can return null for a position, in which case nothing is refreshed.
        WeekCalendarView weekCalendarView = (WeekCalendarView) mPagerAdapter
                .createCalendarView(position);
        if(weekCalendarView != null) {
            weekCalendarView.refresh();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Taps do nothing until a day has been selected, and the first selection comes from
        // updateUi's delayed onDayClick.
        if(mSelectedDate != null){
            // With one header, list position 1 gives option 0. The header itself gives -1 and the
            // footer gives mOptionList.size(), and both are skipped.
            int groupPosition = position - mListView.getHeaderViewsCount();
            if(groupPosition < mOptionList.size() && groupPosition != -1){
                mCurrentOption = mOptionList.get(groupPosition);
                if(mCurrentOption != null) {
                    openOptionEditor();
                }
            }

            // Tracking runs for any tap once a day is selected, using whatever mCurrentOption
            // holds at that point.
            trackOptionClick();
        }
	}

    /**
     * Each listed type sends its own analytics event name, and any other type sends nothing.
     */
    private void trackOptionClick(){
        if (mCurrentOption != null) {
            if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BABY_DAY) {
                MobclickAgent.onEvent(activity, "BabyDiaryBabyTimesClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_YIMIAO) {
                MobclickAgent.onEvent(activity, "BabyDiaryVaccineClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_HAOXIG) {
                MobclickAgent.onEvent(activity, "BabyDiaryHabitClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BUSHUFU) {
                MobclickAgent.onEvent(activity, "BabyDiarySickClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_WEIGHT) {
                MobclickAgent.onEvent(activity, "BabyDiaryWeightClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_HEIGHT) {
                MobclickAgent.onEvent(activity, "BabyDiaryHeightClick");
            } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_TOUWEI) {
                MobclickAgent.onEvent(activity, "BabyDiaryHeadSizeClick");
            }
        }
    }

    /**
     * Baby-time opens an activity with the stored user info, and the vaccine type opens a
     * one-wheel dialog. The discomfort type opens an activity for the selected date, and every
     * other type opens a two-wheel dialog. Both dialogs report back through onConfirm.
     */
    private void openOptionEditor() {
        if(mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BABY_DAY) {
            Intent intent = new Intent(activity, OwnBabyTimeActivity.class);
            intent.putExtra("userInfo", AppPreferences.getUserInfo(activity));
            startActivity(intent);
        } else if(mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_YIMIAO) {
            String value = mCurrentOption.getValue();
            // An empty stored value falls back to the type's default, so the wheel always opens on
            // some value.
            value = value == null || TextUtils.isEmpty(value) ?
                    mCurrentOption.getBabyDiraryDataEnum().getDefaultValue() : value;

            new VaccineDialog(getActivity(), R.layout.dialog_one_wheel)
                    .setPrefix(mCurrentOption.getBabyDiraryDataEnum().gettypeName())
                    .setSuffix(mCurrentOption.getBabyDiraryDataEnum().getUnit())
                    .setAnalysisType(mCurrentOption.getBabyDiraryDataEnum())
                    .setDataArrayRes(R.array.baby_yimiao)
                    .setValue(value)
                    .setConfirmListener(this)
                    .build()
                    .show();
        } else if (mCurrentOption.getBabyDiraryDataEnum() == BabyDiraryDataEnum.T_BUSHUFU) {
            if (mSelectedDate != null) {
                // The activity receives the date string, the current value, a constant 1, the
                // weekday and the record id held by the option.
                UnComfortableActivity.launch(activity, mSelectedDate.toString(), mCurrentOption.getValue(), 1, mSelectedDate.getWeekday(), mCurrentOption.getId());
            }
        } else {
            String value = mCurrentOption.getValue();
            value = value == null || TextUtils.isEmpty(value) ?
                mCurrentOption.getBabyDiraryDataEnum().getDefaultValue() : value;

            new DecimalDialog(getActivity(), R.layout.dialog_two_wheel)
                .setPrefix(mCurrentOption.getBabyDiraryDataEnum().gettypeName())
                .setSuffix(mCurrentOption.getBabyDiraryDataEnum().getUnit())
                .setDataArrayRes(mCurrentOption.getBabyDiraryDataEnum().getNumericResourceId())
                .setDecimalArrayRes(mCurrentOption.getBabyDiraryDataEnum().getDecimalResourceId())
                .setAnalysisType(mCurrentOption.getBabyDiraryDataEnum())
                .setValue(value)
                .setConfirmListener(this)
                .build()
                .show();
        }
    }

    @Override
    public void onDayClick(CalendarDay date) {
        // The title shows the selected date's month, and the date line is filled from its year,
        // month and day numbers.
        mSelectedDate = date;
        mYearAndMonth.setText(activity.getResources().getString(R.string.dairy_year_month,
                String.valueOf(mSelectedDate.getYear()), mSelectedDate.getMonthText()));
        mTvClickDateText.setText(getString(R.string.baby_birthday,
                String.valueOf(mSelectedDate.year), String.valueOf(mSelectedDate.month), String.valueOf(mSelectedDate.day)));


        // Diaries are read from mDisplayedDate rather than from the clicked date, and are then
        // indexed by the clicked day of month.
        mMonthDataMap = mDisplayedDate.getDiaries();

        // Both calendars redraw so they show the new selection.
        mPagerAdapter.refreshViews();
        mMonthCalendarView.adapter.refreshViews();

        // When the displayed month has no diary map, the options keep their old values and
        // mFutureDate is not updated.
        if(mMonthDataMap !=null){
            mDayDataMap = mMonthDataMap.get(mSelectedDate.day);

            // Every option is either filled from the day's record for its type id or reset to an
            // empty value and id 0, so values from a previously selected day never remain.
            for(int i = 0; i < mOptionList.size(); i++){
                DiaryOptionDataModel model = mOptionList.get(i);
                if(mDayDataMap != null) {
                    BabyDataModel babyData = mDayDataMap.get(
                            model.getBabyDiraryDataEnum().getTypeId());
                    if(babyData != null){
                        model.setValue(babyData.getValue());
                        model.setId(babyData.getId());
                    } else {
                        model.setValue("");
                        model.setId(0);
                    }
                } else {
                    model.setValue("");
                    model.setId(0);
                }
            }

            // Future days are flagged and a toast is shown; the flag reaches the adapter through
            // refreshOptions.
            mFutureDate = mSelectedDate.isFuture();
            if(mFutureDate){
                // 点击未来日期，Toast提示不能编辑内容
                ToastUtils.show(activity, R.string.dairy_future);
            }

            refreshOptions();
        }
    }

    @Override
    public void onDayLongPress(CalendarDay date) {
        // A long press only acts like a click while no day has been selected yet.
        if(mSelectedDate == null) {
            onDayClick(date);
        }
    }

    @Override
    public void onLoadStart() {
        // Each cached record whose formatted date equals the selected date's string updates the
        // value of the option with the same type id; then the list redraws.
        List<BabyDataModel> list = BabyDataCache.getInstance().getBabyDataList();
        if (list != null) {
            for(BabyDataModel model : list) {
                if(DateUtil.formatDate(model.getDate()).equals(mSelectedDate.toString())) {
                    for(DiaryOptionDataModel optionModel : mOptionList) {
                        if(optionModel.getBabyDiraryDataEnum().getTypeId() == model.getTypeId().intValue()){
                            optionModel.setValue(model.getValue());
                        }
                    }
                }
            }
        }
        refreshOptions();
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onClear() {
        // 重新读取当前显示月份的日记并刷新页面
        if (mNextDates != null && mNextDates.size() > 0 && mDisplayedDate != null && mPagerAdapter != null) {
            // The displayed month is re-read from the database on the calling thread using the
            // year-plus-month-text key, then re-selecting the day copies the fresh values into the
            // options.
            mMonthDataMap = BabyDiaryDataDaoHelper.newInstance(getActivity().getApplicationContext())
                    .getBabyModelbyMonth(Integer.parseInt(mDisplayedDate.getYear() + mDisplayedDate.getMonthText()));
            mDisplayedDate.setDiaries(mMonthDataMap);
            mPagerAdapter.setPageModels(mPageModels);
            mPagerAdapter.notifyDataSetChanged();
            if (mSelectedDate != null) {
                onDayClick(mSelectedDate);
            }
        }
    }

    @Override
    public void onUpdate2() {

    }

    @Override
    public void onConfirm(String value) {
        // Dialog confirmations are ignored while no day is selected; otherwise the confirmed value
        // is saved for mCurrentOption.
        if(mSelectedDate != null){
            saveOption(value, TYPE_SAVE);
        }
    }

    // 保存或清除当前选项在选中日期的日记数据，并上传
    private void saveOption(String newValue, int type) {
        // The id comes from the option that equals mCurrentOption, and stays 0 when none matches.
        // The record is inserted, cached into mMonthDataMap, shown and then passed to
        // BabyDataCache, in that order.
        if(mSelectedDate != null) {
            int id = 0;
            for(DiaryOptionDataModel model : mOptionList){
                if(mCurrentOption.equals(model)){
                    model.setValue(newValue);
                    id = model.getId();
                    break;
                }
            }
            // The month key uses the same year-plus-month-text integer as loadMonthData, and the
            // timestamp field is the digit key built by toTimestamp.
            BabyDataModel model = new BabyDataModel(
                    id,
                    mCurrentOption.getBabyDiraryDataEnum().gettypeName(),
                    mCurrentOption.getBabyDiraryDataEnum().getTypeId(),
                    mSelectedDate.day,
                    Integer.parseInt(mSelectedDate.year + mSelectedDate.getMonthText()),
                    newValue,
                    BabyDataModel.LOCAL,
                    toTimestamp(mCurrentOption),
                    mSelectedDate.toDate(),
                    mSelectedDate.getWeekday());

            // A clear is written as an inserted record flagged DELETE, not as a removal, and a
            // save keeps the LOCAL flag.
            if(type == TYPE_SAVE){  //新增日常日记数据
                model.setLocal(BabyDataModel.LOCAL);
            } else {        // 清楚日常日记选项的数据
                model.setLocal(BabyDataModel.DELETE);
            }
            mDiaryDataDaoHelper.insert(model);
            cacheModel(model);

            refreshOptions();

            uploadModel(model);
        }
    }

    /**
     * Concatenates the year, month text, day text and type id as digits and parses the result as a
     * long. It is a per-day, per-type key, not a clock time; for type id 5 the number ends in 5.
     */
    private long toTimestamp(DiaryOptionDataModel mTrigOption){
        String ts = mSelectedDate.year +
                    mSelectedDate.getMonthText() +
                    mSelectedDate.getDayText() +
                    mTrigOption.getBabyDiraryDataEnum().getTypeId();
        return Long.parseLong(ts);
    }

    private void cacheModel(BabyDataModel model) {
        // A day without a map gets a new one. SparseArray.append replaces an existing key, so a
        // newer record of the same type overwrites the older one.
        if(mMonthDataMap != null) {
            SparseArray<BabyDataModel> map = mMonthDataMap.get(mSelectedDate.day);
            if(map == null){
                map = new SparseArray<BabyDataModel>();
            }
            map.append(model.getTypeId(), model);
            mMonthDataMap.append(mSelectedDate.day, map);
        }
    }

    @Override
    public void onOptionClick(DiaryOptionDataModel model, String trimValue) {
        mCurrentOption = model;

        // Values are '&'-terminated tag lists, and a tag is removed if present or appended if not.
        // For example, "a&b&" with "b" gives "a&", "a&" with "c" gives "a&c&", and an empty value
        // with "c" gives "c&".
        String oldValue = model.getValue();
        StringBuffer newValue = new StringBuffer();
        if(!TextUtils.isEmpty(oldValue)){
            if(oldValue.contains(trimValue)){
                // String.split drops the trailing empty string, so "a&b&" yields exactly the tags
                // a and b.
                String[] oldTags = oldValue.split("&");
                List<String> tags = new ArrayList<String>();
                for (int i = 0; i < oldTags.length; i++) {
                    tags.add(oldTags[i]);
                }
                tags.remove(trimValue);

                for (String tag : tags) {
                    newValue.append(tag);
                    newValue.append("&");
                }
            } else {
                newValue.append(oldValue);
                newValue.append(trimValue);
                newValue.append("&");
            }
        } else {
            newValue.append(trimValue);
            newValue.append("&");
        }

        mCurrentOption.setValue(newValue.toString());
        // Removing the last tag leaves an empty value, which is saved as a clear rather than a
        // save.
        if(TextUtils.isEmpty(mCurrentOption.getValue())){
            saveOption(newValue.toString(), TYPE_DELETE);
        } else {
            saveOption(newValue.toString(), TYPE_SAVE);
        }
    }

    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_today:
                // Today's month is shown on the month calendar and that calendar is hidden; then
                // the week pager jumps to today's page without animation.
                if(mMonthCalendarView.isOpened()){
                    // getMaxMonths is used as the month calendar position for today. onPageChanged
                    // compares against it for the same purpose; the week pager's pages compare
                    // against getSelectedIndex.
                    mMonthCalendarView.selectPosition(mCalendarManager.getMaxMonths());
                    mMonthCalendarView.setVisibility(View.GONE);
                }
                mViewPager.setCurrentItem(mCalendarManager.getSelectedIndex(), false);

                SenBaApplication application = (SenBaApplication)activity.getApplication();
                // Compares the string forms of the application's month and week listeners and
                // signals notifyClear only when both are non-empty and differ.
                String monthListener = application.getMonthListener().toString();
                String weekListener = application.getWeekListener().toString();
                if(!TextUtils.isEmpty(monthListener) &&
                        !TextUtils.isEmpty(weekListener) &&
                        !monthListener.equals(weekListener)){
                    BabyDataCache.getInstance().notifyClear();
                }
                break;

            case R.id.iv_pre_month:
                // The arrows step one month from the last known position, which onPageChanged
                // keeps current when the user swipes the month calendar.
                mMonthOffset = mMonthOffset - 1;
                mMonthCalendarView.selectPosition(mMonthOffset);
                break;

            case R.id.iv_next_month:
                mMonthOffset = mMonthOffset + 1;
                mMonthCalendarView.selectPosition(mMonthOffset);
                break;

            case R.id.layout_click_date:
                TextView textView = (TextView) v.findViewById(R.id.tv_click_date);
                String text = textView.getText().toString();
                // The date line is empty until a day has been selected, and tapping it then does
                // nothing.
                if (!text.equals("")) {
                    mMonthCalendarView.setVisibility(View.VISIBLE);
                    // Position 250 is taken as today's month: a later month found at index i of
                    // mNextDates gives +(i+1), and an earlier one at index i of mPreDates gives
                    // -(i+1). For example, index 1 in mNextDates gives 252. The same month as
                    // today, or a month not found, stays at 250.
                    int currentIndex = 0;
                    if (mSelectedDate.year > mToday.year) {
                        for (int i = 0; i < mNextDates.size(); i++) {
                            CalendarDay date = mNextDates.get(i);
                            if (date.year == mSelectedDate.year && date.month == mSelectedDate.month) {
                                currentIndex = i;
                                currentIndex = currentIndex + 1;
                                break;
                            }
                        }
                    } else if (mSelectedDate.year < mToday.year) {
                        for (int i = 0; i < mPreDates.size(); i++) {
                            CalendarDay date = mPreDates.get(i);
                            if (date.year == mSelectedDate.year && date.month == mSelectedDate.month) {
                                currentIndex = i;
                                currentIndex = -currentIndex - 1;
                                break;
                            }
                        }
                    } else if (mSelectedDate.month < mToday.month) {
                        for (int i = 0; i < mPreDates.size(); i++) {
                            CalendarDay date = mPreDates.get(i);
                            if (date.year == mSelectedDate.year && date.month == mSelectedDate.month) {
                                currentIndex = i;
                                currentIndex = -currentIndex - 1;
                                break;
                            }
                        }
                    } else if (mSelectedDate.month > mToday.month) {
                        for (int i = 0; i < mNextDates.size(); i++) {
                            CalendarDay date = mNextDates.get(i);
                            if (date.year == mSelectedDate.year && date.month == mSelectedDate.month) {
                                currentIndex = i;
                                currentIndex = currentIndex + 1;
                                break;
                            }
                        }
                    }
                    mMonthCalendarView.selectPosition(currentIndex + 250);
                }
                break;

            case R.id.tv_analysis:
                // Without stored baby info the user is routed through the complete-info flow, with
                // the analysis screen passed as the target.
                if(!AppPreferences.hasBabyInfo(activity)){
                    AccountUtils.navigateToCompleteInfo(activity, BabyDataAnalysisHomeActivity.class, null);
                } else {
                    Intent intent = new Intent(activity, BabyDataAnalysisHomeActivity.class);
                    activity.startActivity(intent);
                }

                break;

            case R.id.layout_see_notify:
                // The notification event is tagged with the screen it came from before the message
                // list opens.
                Map<String, String> map = new HashMap<String, String>();
                map.put("fromView", "BabyDiary");
                MobclickAgent.onEvent(activity, "OtherCheckNotifyClick", map);
                MessageTypeListActivity.start(activity);
                break;

            case R.id.layout_setting:
                Intent intent = new Intent(activity, BabyDairyRemindersListActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onUpdate() {
        // Reads the unread flag from the message dao; initCalendar also calls this once the footer
        // exists.
        boolean flag = MessageModelDaoHelper.newInstance(activity.getApplicationContext()).hasNoReadMsg();
        if(mNewMsgView != null && flag) {
            mNewMsgView.setVisibility(View.VISIBLE);
        } else {
            mNewMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRelease() {
        // Stops cache callbacks to this fragment and releases the cache, then empties the maps and
        // lists and drops the pager and its adapter.
        BabyDataCache.getInstance().removeListener(this);
        BabyDataCache.getInstance().release();
        if (mDayDataMap != null) {
            mDayDataMap.clear();
        }
        if (mMonthDataMap != null) {
            mMonthDataMap.clear();
        }
        if (mNextDates != null) {
            mNextDates.clear();
        }

        if (mOptionList != null) {
            mOptionList.clear();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
    }

    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        // Closed shows the down arrow and lets the list scroll, and open shows the up arrow and
        // stops scrolling. Other states and a missing icon change nothing.
        if(newState == MenuDrawer.STATE_CLOSED) {
            if(mUpDownIcon != null){
                mUpDownIcon.setBackgroundResource(R.drawable.diary_downward);
                mListView.setCanScroll(true);
            }
        } else if (newState == MenuDrawer.STATE_OPEN) {
            if(mUpDownIcon != null) {
                mUpDownIcon.setBackgroundResource(R.drawable.diary_upward);
                mListView.setCanScroll(false);
            }
        }
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
    }

    @Override
    public void onPageChanged(int monthOff, CalendarDay date) {
        // Stored so the arrow buttons step from the month the user swiped to; the today button
        // shows whenever this differs from getMaxMonths.
        mMonthOffset = monthOff;
        if (mMonthOffset != mCalendarManager.getMaxMonths()) {
            mTodayTextView.setVisibility(View.VISIBLE);
        } else {
            mTodayTextView.setVisibility(View.INVISIBLE);
        }
        mYearAndMonth.setText(activity.getResources().getString(R.string.dairy_year_month, String.valueOf(date.getYear()), date.getMonthText()));
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // The arrows are shown only while the month calendar is visible. When it hides, the today
        // button follows the week pager's position again and the title returns to the selected
        // date's month.
        if (visibility == View.VISIBLE) {
            mIvPreMonthButton.setVisibility(View.VISIBLE);
            mIvNextMonthButton.setVisibility(View.VISIBLE);
        } else {
            if (mCurrentPagePosition != mCalendarManager.getSelectedIndex()) {
                mTodayTextView.setVisibility(View.VISIBLE);
            } else {
                mTodayTextView.setVisibility(View.INVISIBLE);
            }
            mYearAndMonth.setText(activity.getResources().getString(R.string.dairy_year_month, String.valueOf(mSelectedDate.getYear()), mSelectedDate.getMonthText()));
            mIvPreMonthButton.setVisibility(View.GONE);
            mIvNextMonthButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDayPicked(CalendarDay date) {
        // Picks are ignored until updateUi has built the week rows; otherwise the pager moves to
        // the week containing the date, and that week is refreshed.
        if (mPageModels != null && mPageModels.size() > 0) {
            int position = CalendarManager.findWeekIndex(mPageModels, date);
            mCurrentPagePosition = position;
            mViewPager.setCurrentItem(position);
            showWeekAt(position);
        }
    }
}
