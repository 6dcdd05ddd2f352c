/*
 * Shows one club's header (icon, description, member and thread counts, follow button) above a
 * three-page pager of all threads, elite threads and managers, for a FansGroupModel passed in the
 * launching intent under EXTRA_CLUB. A tap on the follow button sends a follow or unfollow request
 * chosen by club.isFollow. onSuccess routes the reply by request code into handleFollowResult,
 * which flips isFollow, redraws the button and posts a FansFollowHolder on the EventBus so list
 * screens can update their copies. The activity also subscribes to FansGroupHolder events that
 * replace the whole club model and rebind the header. The tab switch and the pager keep each other
 * in step through their selection callbacks.
 */
package com.android.senba.activity.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.event.FansFollowHolder;
import com.android.senba.event.FansGroupHolder;
import com.android.senba.fragment.club.AllThreadListFragment;
import com.android.senba.fragment.club.EliteThreadListFragment;
import com.android.senba.fragment.club.ManagerListFragment;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FollowClubResultData;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.SwitchPinnedView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部详情
 */
public class ClubDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, SwitchPinnedView.OnSwitchSelectListener {

	/**
	 * Action id given to setTitleAction for the title bar's right image and matched in
	 * onActionClick to start publishing a thread.
	 */
	private static final int ACTION_PUBLISH = 1;
	/**
	 * 关注
	 */
	public static final int FOLLOW_REQUEST_CODE = 0x71;
	/**
	 * 取消关注
	 */
	public static final int UNFOLLOW_REQUEST_CODE = 0x72;


	/**
	 * Tab bar whose selected index mirrors the pager's current page; positions 0, 1 and 2 match
	 * the order of the fragments list.
	 */
	private SwitchPinnedView tabSwitch;
    private ViewPager viewPager;
	/**
	 * Hands out the three fragments by index; it is built in initContent only after the list has
	 * been filled.
	 */
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * 所有 / 经典 / 管理员
	 */
	private List<Fragment> fragments;

	// 俱乐部详情头部视图
	private SimpleDraweeView portraitView;
	private TextView descriptionView;
	private TextView fansView;
	private TextView commentView;
	private ImageButton attentionButton;

	/**
	 * Club being shown; handleFollowResult changes it in place and FansGroupHolder events replace
	 * it, and the header and the posted FansFollowHolder both read this field.
	 */
	private FansGroupModel club;

	/**
	 * 俱乐部详情传入的参数
	 */
	public static final String EXTRA_CLUB = "club";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_club_detail;
	}

	@Override
	protected void initContent() {
        // 注册订阅者
		EventBus.getDefault().register(this);

		// Without the extra there is nothing to show, so the activity closes at once; EventBus
		// registration has already happened, and onDestroy still unregisters it.
		club = (FansGroupModel) getIntent().getSerializableExtra(EXTRA_CLUB);
		if (club == null) {
			finish();
			return;
		}

		// initTitleBar reads club.name, so it has to come after the null check above.
		initTitleBar();
		tabSwitch = (SwitchPinnedView) findView(R.id.tab_switch);
		viewPager = (ViewPager) findView(R.id.viewPager);

		// 俱乐部头部详情视图
		portraitView = (SimpleDraweeView) findView(R.id.group_detail_portrait);
		descriptionView = (TextView) findView(R.id.group_detail_description);
		fansView = (TextView) findView(R.id.group_detail_fans);
		commentView = (TextView) findView(R.id.group_detail_comment);
		attentionButton = (ImageButton) findView(R.id.group_detail_attention);
		attentionButton.setOnClickListener(this);

		// bindClubInfo writes into the header views, so they must be looked up first.
		bindClubInfo();

        // 所有 / 经典 / 管理员
		fragments = new ArrayList<>();
		// Order matters: indexes 0, 1 and 2 are the positions the tab switch reports and the pager
		// shows.
		fragments.add(new AllThreadListFragment());
		fragments.add(new EliteThreadListFragment());
		fragments.add(new ManagerListFragment());

		// Start on the first tab to match the pager's initial page 0.
		tabSwitch.setCurrentPostion(0);
		tabSwitch.setOnSwitchSelectListener(this);

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call made at the top of initContent.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 设置 ActionBar 信息
	 */
	private void initTitleBar() {
		// 设置 ActionBar 标题
		setTitle(club.name, true, true);
		// 设置 ActionBar 右边带的 image 及回调
		setTitleAction(ACTION_PUBLISH, R.drawable.icon_publish_thread, true);
	}

	/**
	 * 展示俱乐部头部信息
	 */
	private void bindClubInfo() {
		// Redraws the header from club; it runs at start and again whenever a FansGroupHolder
		// event swaps in a new model.
		loadImage(club.icon, portraitView, R.drawable.default_icon);
		descriptionView.setText(club.description);
		fansView.setText(club.members);
		commentView.setText(club.threads);
		// isFollow is read as three states: -1 hides the button, 1 shows the remove icon and 0 the
		// add icon; any other value leaves the button as it was.
		if (club.isFollow == -1) {
			// isFollow 为 -1 时隐藏关注按钮
			attentionButton.setVisibility(View.GONE);
		} else {
			if (club.isFollow == 1) {
				attentionButton.setImageResource(R.drawable.fans_group_list_remove);
			} else if (club.isFollow == 0) {
				attentionButton.setImageResource(R.drawable.fans_group_list_add);
			}
		}
		// Sets the title again so a replaced club's name is shown; at start initContent has
		// already called it once, so it runs twice then.
		initTitleBar();
	}

	/**
	 * 关注 / 取消关注
	 */
	private void toggleFollow() {
		// The request is chosen from the current state: 1 sends unFollow with a callback that
		// expects no payload, anything else sends follow. club.id has to parse as an int, or
		// parseInt throws NumberFormatException before any request is made.
		if (club.isFollow == 1) {
			createApi(FansGroupRestful.class).unFollowClub("unFollow",
					Integer.parseInt(club.id), getRequestParams(), new NoDataCallBack<>(UNFOLLOW_REQUEST_CODE, this));
		} else {
			createApi(FansGroupRestful.class).followClub("follow",
					Integer.parseInt(club.id), getRequestParams(), new BaseCallback<>(FOLLOW_REQUEST_CODE, this));
		}
	}

	/**
	 * 网络处理
	 * @param requestCode 请求码
	 * @param data        请求结果
	 */
	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData data) {
		// Unfollow returns no payload, so handleFollowResult gets null; the follow reply is cast
		// to FollowClubResultData to pass on the club's latest threads.
		if (requestCode == UNFOLLOW_REQUEST_CODE) {
			handleFollowResult(null);
		} else if (requestCode == FOLLOW_REQUEST_CODE) {
			FollowClubResultData resultData = (FollowClubResultData) data;
			handleFollowResult(resultData.getLastThreads());
		}
		showContent();
	}

	/**
	 * 处理关注 / 取消关注的逻辑
	 */
	private void handleFollowResult(List<String> lastThreads) {
		// The new state is flipped from the local value, not read from the reply: isFollow 1
		// becomes 0 with action "unFollow", 0 becomes 1 with "follow". For any other value nothing
		// flips, action stays "follow" and the toast text is empty.
		showContent();
		String action = "follow";
		String info = "";
		if (club.isFollow == 1) {
			club.isFollow = 0;
			action = "unFollow";
			info = getString(R.string.fans_toast_unfollow_success);
		} else if (club.isFollow == 0) {
			club.isFollow = 1;
			action = "follow";
			info = getString(R.string.fans_toast_follow_success);
		}
		ToastUtils.show(this, info);
		if (club.isFollow == 1) {
			attentionButton.setImageResource(R.drawable.fans_group_list_remove);
		} else if (club.isFollow == 0) {
			attentionButton.setImageResource(R.drawable.fans_group_list_add);
		}
		// 关注的情况下, 需要更新数据
		if (lastThreads != null) {
			club.lastThreads = lastThreads;
		}
		// Broadcasts the updated club with its action string; GroupAllActivity compares the action
		// with "follow" to set its own copy's state.
		EventBus.getDefault().post(new FansFollowHolder(club, action));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 关注 / 取消关注点击后的处理
			case R.id.group_detail_attention:
				toggleFollow();
				break;
		}
	}

	/**
	 * ActionBar 右侧按钮点击: 发帖
	 */
	@Override
	public void onActionClick(int actionId) {
        if (actionId == ACTION_PUBLISH) {
            // Users who have not bound their info go to CompleteUserInfoActivity first, with
            // PublishThreadActivity as the target; otherwise the club id and name are stored on
            // the application object and also passed to the thread type chooser.
            if (UserInfoModel.isBindingUserInfo(this)) {
                SenBaApplication.getInstance().currentClubId = club.id;
                SenBaApplication.getInstance().currentClubName = club.name;
                Intent intent = new Intent(this, ThreadTypeChoseActivity.class);
                intent.putExtra("clubId", club.id);
                intent.putExtra("clubName", club.name);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                // 是否可以跳过
                intent.putExtra("jumpAble", false);
                intent.putExtra("clubId", club.id);
                intent.putExtra("clubName", club.name);
                intent.putExtra("targetClass", PublishThreadActivity.class);
                startActivity(intent);
            }
        }
	}

	/**
	 * SwitchPinnedView 选中回调
	 */
	@Override
	public void onPositionSelected(int position) {
		// This check and the one in onPageSelected keep the pager and the switch from setting each
		// other again once they already agree.
		if (viewPager.getCurrentItem() != position)
			viewPager.setCurrentItem(position, true);
	}
	/**
	 * ViewPager onPageChangeListener
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	/**
	 * ViewPager onPageChangeListener
	 */
	@Override
	public void onPageSelected(int position) {
		if (tabSwitch.getCurrentPosition() != position) {
			tabSwitch.setCurrentPostion(position);
		}
	}
	/**
	 * ViewPager onPageChangeListener
	 */
	@Override
	public void onPageScrollStateChanged(int state) {}

	/**
	 * 订阅俱乐部信息更新事件
	 *
	 * @param holder
	 */
	public void onEventMainThread(FansGroupHolder holder) {
		// A null holder or a null model is ignored; otherwise the received model replaces club
		// entirely, including its isFollow value.
		if (holder != null) {
			FansGroupModel model = holder.getFansGroup();
			if (model != null) {
				club = model;
				bindClubInfo();
			}
		}
	}

	/**
	 * 开启俱乐部详情页面
	 * @param fromActivity 源Activity
	 * @param fansClubInfo 圈子详情
	 */
	public static void start(Context fromActivity, FansGroupModel fansClubInfo) {
		// The model travels as a Serializable extra under EXTRA_CLUB and is read back in
		// initContent.
		Intent intent = new Intent(fromActivity, ClubDetailActivity.class);
		intent.putExtra(EXTRA_CLUB, fansClubInfo);
		fromActivity.startActivity(intent);
	}
}
