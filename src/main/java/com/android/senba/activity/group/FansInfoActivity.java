/*
 * Shows another user's profile page: a zoomable header with avatar, name, signature, follow and
 * fan counts and baby details, plus a content area with post, reply and baby-time counts that open
 * list screens. The user id comes from the intent under EXTRA_USER_ID. initContent looks up the
 * views, shows the loading panel and requests the profile; onSuccess binds it and keeps it in
 * userInfo for the click handlers. Follow toggling goes through FansFollowHelper, which reports
 * back through onFollowChanged, and the follow label is drawn from followState. After a private
 * message is opened, the profile is fetched again when the page resumes.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.babytime.OtherBabyTimeActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.FansClubUsersRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansClubUserInfoResultData;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.LoadingAnimImageView;
import com.android.senbalib.util.InputMethodUtils;
import com.android.senbalib.view.pulltozoom.PullToZoomScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 他人主页
 */
public class FansInfoActivity extends BaseActivity implements View.OnClickListener,
		FansFollowHelper.FollowCallback {

	/**
	 * Intent extra key for the id of the user to show; it is read once in initContent.
	 */
	public static final String EXTRA_USER_ID = "userID";
    /**
     * Tags the profile request so onSuccess and onFail can tell its result apart.
     */
    private static final int REQUEST_USER_INFO = 1;

	/**
	 * 加载 / 失败提示布局
	 */
	private LinearLayout loadingLayout;
	/**
	 * 加载动画
	 */
	private LoadingAnimImageView loadingAnim;
	/**
	 * 刷新按钮
	 */
	private ImageView reloadButton;
	private ImageView placeholderView;
	/**
	 * 加载提示文字
	 */
	private TextView loadingText;

	/**
	 * 是否关注
	 */
	private TextView followText;

	private PullToZoomScrollView scrollView;
	/**
	 * Taken straight from the intent and passed unchanged to the request and to every screen
	 * launched from here.
	 */
	private String userId;

	/**
	 * 头像 / 昵称 / 签名 / 关注数 / 粉丝数 / 宝宝名 / 生日 / 性别 / 地址
	 */
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView signatureView;
	private TextView followsView;
	private TextView fansCountView;
	private TextView babyNameView;
	private TextView babyBirthdayView;
	private TextView babySexView;
	private TextView locationView;

	/**
	 * 全部回复 / 全部帖子 / 宝宝时光 / 帖子计数(发帖 / 回复 / 宝宝时光 的数量)
	 */
	private RelativeLayout replyLayout;
	private RelativeLayout publishLayout;
	private RelativeLayout babyTimeLayout;

	private LinearLayout threadCountLayout;
	private TextView babyTimeCountView;
	private TextView publishCountView;
	private TextView replyCountView;

	/**
	 * 发私信返回后是否需要刷新
	 */
	private boolean needRefresh = false;

	/**
	 * Receives this activity twice; as the FollowCallback it reports through onFollowChanged and
	 * onFollowFailed.
	 */
	private FansFollowHelper followHelper;
	/**
	 * 当前TA的关注状态: 关注 / 未关注
	 */
	private int followState;

	/**
	 * 当前TA的数据
	 */
	private FansClubUserInfoResultData userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fans_info;
	}

	@Override
	protected void initContent() {
		userId = getIntent().getStringExtra(EXTRA_USER_ID);

		// 关注管理类
		followHelper = new FansFollowHelper(this, this);

		// Content views must be found first, because showLoadingView below hides
		// threadCountLayout, which is looked up in initContentViews.
		initContentViews();
		initLoadingView();
		// An empty url shows the default avatar until the profile arrives.
		loadAvatar("");
		showLoadingView();
		loadUserInfo();
	}

	/**
	 * 初始化 加载动画 / 网络异常 View
	 */
	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.layout_laoding);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
		// The loading panel fills the height left after the user-center header and four title
		// heights. For example, a 1920 px screen, a 600 px header and a 120 px title give 1920 -
		// 600 - 480 = 840 px.
		layoutParams.height = InputMethodUtils.getScreenHeight(this)
				- ResourceUtils.getDimensionPixelSize2(this, R.dimen.user_center_height) - ResourceUtils.getDimensionPixelSize2(this, R.dimen.title_height) * 4;
		loadingLayout.setLayoutParams(layoutParams);
		loadingAnim = (LoadingAnimImageView) findViewById(R.id.view_loadinganim);
		reloadButton = (ImageView) findViewById(R.id.iv_reload);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		reloadButton.setOnClickListener(this);
	}

	/**
	 * 加载 他人中心 数据
	 */
	private void loadUserInfo() {
		// The result returns to onSuccess or onFail under REQUEST_USER_INFO; this call serves the
		// first load, the reload button and the refresh after messaging.
		createApi(FansClubUsersRestful.class).getFansInfo(userId, getRequestParams(),
				new BaseCallback<>(REQUEST_USER_INFO, this));
	}

	@Override
	protected void showLoadingView() {
		// The spinner replaces the reload button and the counts while a request is pending.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnim.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.GONE);
		threadCountLayout.setVisibility(View.GONE);
		loadingText.setText(R.string.loading_wait);
	}

	@Override
	protected void showContent() {
		loadingLayout.setVisibility(View.GONE);
		loadingAnim.setVisibility(View.GONE);
		threadCountLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the panel visible but swaps the spinner for the reload button and a failure message.
	 */
	private void showLoadFailed() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnim.setVisibility(View.GONE);
		threadCountLayout.setVisibility(View.GONE);
		reloadButton.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.ptrl_refresh_fail);
	}

	/**
	 * 初始化 View
	 */
	private void initContentViews() {
		scrollView = (PullToZoomScrollView) findViewById(R.id.scrollview_usercenter);
		// The content is inflated with no parent and handed to the scroll view at the end of this
		// method, so its child views are found on the inflated view, not through the activity.
		View scrollContentView = LayoutInflater.from(this).inflate(R.layout.view_usercenter_fans_info_content, null);

		// Profile header views live in the scroll view's header, not in the activity layout.
		View headerView = scrollView.getHeaderView();
		avatarView = (SimpleDraweeView) headerView.findViewById(R.id.iv_user_icon);
		nameView = (TextView) headerView.findViewById(R.id.tv_user_name);
		signatureView = (TextView) headerView.findViewById(R.id.tv_user_signature);
		followsView = (TextView) headerView.findViewById(R.id.tv_user_follow);
		fansCountView = (TextView) headerView.findViewById(R.id.tv_user_fans);
		babyNameView = (TextView) headerView.findViewById(R.id.tv_user_baby_name);
		babyBirthdayView = (TextView) headerView.findViewById(R.id.tv_user_baby_birthday);
		babySexView = (TextView) headerView.findViewById(R.id.tv_user_baby_sex);
		locationView = (TextView) headerView.findViewById(R.id.tv_user_location);

		replyLayout = (RelativeLayout) scrollContentView.findViewById(R.id.layout_fans_reply);
		publishLayout = (RelativeLayout) scrollContentView.findViewById(R.id.layout_fans_publish);
		babyTimeLayout = (RelativeLayout) scrollContentView.findViewById(R.id.layout_usercenter_baby_time);

		threadCountLayout = (LinearLayout) scrollContentView.findViewById(R.id.layout_thread_count);
		babyTimeCountView = (TextView) scrollContentView.findViewById(R.id.tv_fans_babytiem_count);
		publishCountView = (TextView) scrollContentView.findViewById(R.id.tv_fans_publish_count);
		replyCountView = (TextView) scrollContentView.findViewById(R.id.tv_fans_reply_count);

		// The follow label sits in the activity layout itself, outside the scroll view.
		followText = (TextView) findViewById(R.id.tv_follow_text);

		babyTimeLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
		followsView.setOnClickListener(this);
		fansCountView.setOnClickListener(this);
		scrollView.setScrollContentView(scrollContentView);
	}

	/**
	 * 加载头像
	 * @param url 头像链接
	 */
	private void loadAvatar(String url) {
		// A null or empty url falls back to the default icon without starting a load.
		if (!TextUtils.isEmpty(url)) {
			loadImage(url, avatarView, R.drawable.user_center_default_icon);
		} else {
			avatarView.setImageResource(R.drawable.user_center_default_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_reload:
				loadUserInfo();
				break;
			case R.id.layout_usercenter_baby_time:
				// Baby time needs the loaded profile, so until the first success a tap does
				// nothing.
				if (userInfo == null) {
					break;
				}
				Intent intent = new Intent(this, OtherBabyTimeActivity.class);
				// Copies the profile fields into a UserInfoModel so the baby-time screen gets this
				// user's id, names, birthday, signature, avatar and theme picture.
				UserInfoModel user = new UserInfoModel();
				user.setUserId(userId);
				user.setNickname(userInfo.getNickname());
				user.setBabyNickname(userInfo.getBabyNickname());
				user.setBabyBirthday(userInfo.getBabyBirthday());
				user.setSignature(userInfo.getSignature());
				user.setAvatar(userInfo.getAvatar());
				user.setBadyTimeThemePic(userInfo.getBadyTimeThemePic());
				intent.putExtra("userInfo", user);
				startActivity(intent);
				break;
			case R.id.layout_fans_reply:
				intent = new Intent(this, UserActionTheadListActivity.class);
				// Type 3 lists this user's replies and type 2 below lists their posts; both pass
				// the user id and a title for the list screen.
				intent.putExtra("type", 3);
				intent.putExtra("userId", userId);
				intent.putExtra("title", ResourceUtils.getString2(this, R.string.fans_info_reply_thread));
				startActivity(intent);
				break;
			case R.id.layout_fans_publish:
				intent = new Intent(this, UserActionTheadListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("userId", userId);
				intent.putExtra("title", ResourceUtils.getString2(this, R.string.fans_info_publish_thread));
				startActivity(intent);
				break;
			// 关注
			case R.id.tv_user_follow:
				// Mode 1 opens the users this person follows and mode 2 their fans.
				UserFansOrUserFollowsActivity.start(this, userId, 1);
				break;
			// 粉丝
			case R.id.tv_user_fans:
				UserFansOrUserFollowsActivity.start(this, userId, 2);
				break;
		}
	}

	/**
	 * 绑定数据
	 * @param user 他人账户信息
	 */
	private void bindUserInfo(FansClubUserInfoResultData user) {
		// An empty nickname or baby name falls back to a shared default hint; an empty signature
		// uses the default mood text, otherwise the signature is placed into a format string.
		String defaultHint = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);

		nameView.setText(TextUtils.isEmpty(user.getNickname()) ? defaultHint : user.getNickname());
		signatureView.setText(TextUtils.isEmpty(user.getSignature()) ? ResourceUtils.getString2(this, R.string.user_center_default_mood)
				: getString(R.string.user_center_signature, user.getSignature()));
		babyNameView.setText(TextUtils.isEmpty(user.getBabyNickname()) ? defaultHint : user.getBabyNickname());

		followsView.setText(getString(R.string.user_center_follows, user.getFollowNumber()));
		fansCountView.setText(getString(R.string.user_center_fans, user.getFansNumber()));

		// Location, sex and birthday are turned into display text by BabyUtils helpers.
		locationView.setText(BabyUtils.getUnderscoreMiddle(this, user.getLocation()));
		babySexView.setText(BabyUtils.getSexLabel(this, user.getBabySex()));
		babyBirthdayView.setText(BabyUtils.formatBirthdayString(this, user.getBabyBirthday()));

		//计数展示(发帖 / 回复 / 宝宝时光)
		babyTimeCountView.setText(user.getBabyTimeCount() + "");
		replyCountView.setText(user.getReplyCount() + "");
		publishCountView.setText(user.getThreadCount() + "");

		// The server value seeds followState; after that only onFollowChanged changes it.
		followState = user.getIsFollow();
		// 更新关注
		updateFollowButton();
	}

	/**
	 * 更新关注用户的按钮状态
	 */
	private void updateFollowButton() {
		// Any value other than 1 is drawn as not followed.
		if (followState == 1) {
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_isfollow, 0, 0, 0);
			followText.setText("已关注");
			followText.setTextColor(getResources().getColor(R.color.text_content_color));
		} else {
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow, 0, 0, 0);
			followText.setText("关注");
			followText.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData data) {
		// userInfo is set last, so the click handlers that check it stay inactive until the views
		// show its data.
		if (requestCode == REQUEST_USER_INFO) {
			// 成功后
			showContent();
			FansClubUserInfoResultData user = (FansClubUserInfoResultData) data;

			bindUserInfo(user);
			loadAvatar(user.getAvatar());
			userInfo = user;
		}
	}

	@Override
	public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int statusCode, String statusInfo) {
		if (requestCode == REQUEST_USER_INFO) {
			// showLoadFailed runs last, so the panel ends up visible with the reload button and
			// the counts hidden.
			showContent();
			showLoadFailed();
		}
	}

	/**
	 * Takes a View, as layout click handlers do; it passes the current state and this page's user
	 * id to FansFollowHelper.
	 */
	public void followFans(View view) {
		// 关注 / 取消关注
		followHelper.setFollowState(followState, userId);
	}

	/**
	 * FansFollowHelper 回调
	 * @param followState 关注 / 未关注
	 * @param Id          他(她)的Id
	 */
	@Override
	public void onFollowChanged(int followState, String Id) {
		// Only a change for this page's user updates followState; the button is redrawn in both
		// cases.
		if (Id.equals(userId)) {
			this.followState = followState;
		}
		updateFollowButton();
	}

	/**
	 * FansFollowHelper 回调
	 * @param followState 关注 / 未关注
	 * @param Id          他(她)的Id
	 */
	@Override
	public void onFollowFailed(int followState, String Id) {

	}

	/**
	 * 发私信
	 * @param view 发私信按钮
	 */
	public void sendLitter(View view) {
		// Messaging needs the loaded profile for the nickname and block flag; needRefresh makes
		// onResume fetch the profile again once the user comes back.
		if (userInfo != null) {
			needRefresh = true;
            ImMessageActivity.start(this, userInfo.getNickname(), userId, userInfo.getIsBlock());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Cleared before loading, so a later resume does not fetch again unless another
			// message was started.
			needRefresh = false;
			loadUserInfo();
		}
	}

	/**
	 * 查看用户头像
	 * @param view 头像组件
	 */
	public void onAvatarClick(View view) {
		// Opens the gallery on the single avatar url at index 0 in save mode; nothing happens
		// before the profile loads or when it has no avatar.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
			ArrayList<String> list = new ArrayList<>();
			list.add(userInfo.getAvatar());
			Intent intent = new Intent(this, GalleryActvity.class);
			intent.putStringArrayListExtra(GalleryActvity.extraImages, list);
			intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
			intent.putExtra(GalleryActvity.extraIndex, 0);
			startActivity(intent);
		}
	}
}
