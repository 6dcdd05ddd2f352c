package com.android.senba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.HomeActivity;
import com.android.senba.activity.babyDiary.MessageTypeListActivity;
import com.android.senba.activity.babytime.OwnBabyTimeActivity;
import com.android.senba.activity.group.UserFansOrUserFollowsActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.activity.usercenter.EditUserInfoActivity;
import com.android.senba.activity.usercenter.MessageSessionActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.activity.usercenter.MySenbaClubsActivity;
import com.android.senba.activity.usercenter.SettingActivity;
import com.android.senba.event.ImMessageHolder;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.HideConfigStore;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.UserInfoModel;
import com.android.senbalib.view.pulltozoom.PullToZoomScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/*************************************************************************
 *
 * com.android.senba.fragment.UserCenterFragment.java
 * APP 用户中心
 ************************************************************************/
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, ListenerRegistry.Listener {
	private HomeActivity homeActivity;
	private UserInfoModel userInfo;
	private SimpleDraweeView avatarView;
	private TextView nicknameView;
	private TextView followView;
	private TextView fansView;
	private ImageView backgroundView;
	private TextView signatureView;
	private TextView babyNameView;
	private TextView babyBirthdayView;
	private TextView babySexView;
	private TextView locationView;
	private RelativeLayout fansClubLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout sysMessageLayout;
	private RelativeLayout babyTimeLayout;
	private RelativeLayout settingLayout;
	private ImageView sysNewMsgDot;
	private ImageView myNewMsgDot;

	private PullToZoomScrollView scrollView;
	private String avatarUrl;

	@Override
	protected int getLayoutResId() { return R.layout.fragment_user_center; }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds the host as a HomeActivity for every later call; attaching to any other activity
		// type throws ClassCastException here.
		homeActivity = (HomeActivity) activity;
	}

	@Override
	protected void setupViews() {
		// Registers with both the listener registry and EventBus so local unread changes and
		// incoming IM messages can both refresh the dots.
		ListenerRegistry.getInstance().addListener(this);
		EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	public void onDestroy() {
		// Only EventBus is unregistered here; the ListenerRegistry registration from setupViews
		// stays in place.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must run before refreshUserInfo, which dereferences userInfo and would throw
		// NullPointerException on the first resume otherwise.
		loadUserInfo();
		refreshUserInfo();
		// Reloaded on every resume because messages may have been read in the screens this
		// fragment opens.
		refreshMsgState();
	}

	private void refreshMsgState() {
		MessageSessionModelDaoHelper helper = createDao(MessageSessionModelDaoHelper.class);
		myNewMsgDot.setVisibility(helper.hasNewMsg() ? View.VISIBLE : View.GONE);
		// Also recomputes the system-message dot, so both dots agree with the database after
		// returning to this screen.
		onUpdate();
	}

	private void refreshUserInfo() {
		// Placeholder shown for every empty profile field below.
		String defaultData = ResourceUtils.getString2(homeActivity,R.string.edit_user_info_default_null);
		nicknameView.setText(!TextUtils.isEmpty(userInfo.getNickname())?userInfo.getNickname():defaultData);
		signatureView.setText(!TextUtils.isEmpty(userInfo.getSignature())?getString(R.string.user_center_signature,
				userInfo.getSignature()): ResourceUtils.getString2(homeActivity,R.string.user_center_default_mood));
		babyNameView.setText(!TextUtils.isEmpty(userInfo.getBabyNickname())?userInfo.getBabyNickname():defaultData);

		followView.setText(getString(R.string.user_center_follows, userInfo.getFollowNumber()));
		fansView.setText(getString(R.string.user_center_fans, userInfo.getFansNumber()));
		String locations = userInfo.getLocation();
		if(!TextUtils.isEmpty(locations)){
			String[] locationArr = locations.split("_");
			// Location is stored as three underscore-joined parts and only the middle one is
			// shown, e.g. "A_B_C" shows "B"; any other count shows the placeholder.
			if(locationArr != null && locationArr.length == 3){//如果不为空，且是分隔后的
				locationView.setText(!TextUtils.isEmpty(locationArr[1])?locationArr[1]:defaultData);
			}else {
				locationView.setText(defaultData);
			}
		}else {
			locationView.setText(defaultData);
		}
		refreshBabySex();
		refreshBabyBirthday();
	}

	private void refreshBabySex(){
		String babySex = userInfo.getBabySex();
		if(TextUtils.isEmpty(babySex)){
			babySex = ResourceUtils.getString2(homeActivity,R.string.edit_user_info_default_null);
			// Normalises a null sex to an empty string on the cached model, so the editor receives
			// "" rather than null.
			userInfo.setBabySex("");//设置空数据
		}else {
			// "1" maps to boy and "2" to girl; any other non-empty code is shown as it is.
			if(babySex.equals("1")){
				babySex = ResourceUtils.getString2(homeActivity,R.string.userinfo_boy);
			}else if (babySex.equals("2")){
				babySex = ResourceUtils.getString2(homeActivity,R.string.userinfo_girl);
			}
		}
		babySexView.setText(babySex);
	}

	private void refreshBabyBirthday(){
		String babyBirthday = userInfo.getBabyBirthday();
		// The view shows dashed dates while the model keeps the compact form, so each branch sets
		// one or the other.
		if(TextUtils.isEmpty(babyBirthday)){
			userInfo.setBabyBirthday("");//设置空数据
			babyBirthday = ResourceUtils.getString2(homeActivity,R.string.edit_user_info_default_null);//设置空数据
		}else if(!babyBirthday.contains("-")){//不包含横线的时候，需要转换成2015-09-20方式
			babyBirthday = userInfo.getBabyBirthday();
			// A compact value such as "20150920" becomes "2015-09-20"; one shorter than 8
			// characters is shown unchanged.
			if(babyBirthday.length()>=8){
				String year = babyBirthday.subSequence(0, 4)+"";
				String month = babyBirthday.substring(4,6)+"";
				String day = babyBirthday.subSequence(6,8)+"";
				babyBirthday = year + "-" + month + "-" + day;
			}

		}else {//包含横线的时候，需要去掉横线
			// A dashed value stays dashed on screen but is written back without dashes, e.g.
			// "2015-09-20" becomes "20150920" in the model.
			String newStr = babyBirthday.replace("-", "");
			userInfo.setBabyBirthday(newStr);
		}
		//最后把转换后的值设置到控件上
		babyBirthdayView.setText(babyBirthday);
	}

	private void initViews() {
		scrollView = (PullToZoomScrollView)rootView.findViewById(R.id.scrollview_usercenter);

		// The content is inflated without a parent because PullToZoomScrollView takes ownership of
		// it in setScrollContentView below.
		View contentView = LayoutInflater.from(homeActivity).inflate(R.layout.view_usercenter_content, null);
		View headerView = scrollView.getHeaderView();
		avatarView = (SimpleDraweeView)headerView.findViewById(R.id.iv_user_icon);
		nicknameView = (TextView)headerView.findViewById(R.id.tv_user_name);
		signatureView = (TextView)headerView.findViewById(R.id.tv_user_signature);
		followView = (TextView)headerView.findViewById(R.id.tv_user_follow);
		fansView = (TextView)headerView.findViewById(R.id.tv_user_fans);

		babyNameView = (TextView)headerView.findViewById(R.id.tv_user_baby_name);
		babyBirthdayView = (TextView)headerView.findViewById(R.id.tv_user_baby_birthday);
		babySexView = (TextView)headerView.findViewById(R.id.tv_user_baby_sex);
		locationView = (TextView)headerView.findViewById(R.id.tv_user_location);

		fansClubLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_my_fansclub);
		orderLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_my_order);
		messageLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_message);
		sysMessageLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_sys_message);
		babyTimeLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_baby_time);
		settingLayout = (RelativeLayout)contentView.findViewById(R.id.layout_usercenter_setting);

		sysNewMsgDot = (ImageView)contentView.findViewById(R.id.iv_sys_new_msg);
		ImageView editView = (ImageView)headerView.findViewById(R.id.iv_edit);
		myNewMsgDot = (ImageView)contentView.findViewById(R.id.iv_my_new_msg);

		avatarView.setOnClickListener(this);
		editView.setOnClickListener(this);
		fansClubLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		sysMessageLayout.setOnClickListener(this);
		babyTimeLayout.setOnClickListener(this);
		followView.setOnClickListener(this);
		fansView.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		// Hides the baby-time entry when that diary feature is switched off in the hidden-feature
		// config.
		if(HideConfigStore.getInstance(homeActivity).isDiaryHidden("babyTime")) {
			babyTimeLayout.setVisibility(View.GONE);
		}

		backgroundView = (ImageView)rootView.findViewById(R.id.iv_user_center_bg);
		scrollView.setScrollContentView(contentView);
		scrollView.getPullRootView().setVerticalScrollBarEnabled(false);
	}

	private void loadUserInfo() {
		userInfo = AppPreferences.getUserInfo(homeActivity);
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {

			// Reloads the avatar only when its URL changed, so each resume does not re-fetch an
			// unchanged image.
			if(TextUtils.isEmpty(avatarUrl)||!avatarUrl.equals(userInfo.getAvatar())) {
				avatarUrl = userInfo.getAvatar();
				loadImage(userInfo.getAvatar(), avatarView, R.drawable.user_center_default_icon);
			}
		} else {
			// With no avatar the default icon is set directly.
			avatarView.setImageResource(R.drawable.user_center_default_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_user_icon:
				//查看大图
				if(userInfo != null) {
					ArrayList<String> images = new ArrayList<>();
					Intent intent = new Intent(getActivity(), GalleryActvity.class);
					if (TextUtils.isEmpty(userInfo.getAvatar())) {
						// With no avatar the gallery gets the drawable's resource id as a string
						// and saving is turned off, since there is no remote image to save.
						images.add(String.valueOf(R.drawable.user_center_default_icon));
						intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeNoSave);
					} else {
						images.add(userInfo.getAvatar());
						intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
					}
					intent.putStringArrayListExtra(GalleryActvity.extraImages, images);
					intent.putExtra(GalleryActvity.extraIndex, 0);
					startActivity(intent);
				}
				break;
			case R.id.layout_usercenter_baby_time:
				Intent intent = new Intent(homeActivity, OwnBabyTimeActivity.class);
				intent.putExtra("userInfo",userInfo);
				startActivity(intent);
                MobclickAgent.onEvent(homeActivity,"UserCenterMyMessageClick");
				break;
			case R.id.layout_usercenter_my_fansclub://我的圈子跳转
				Intent intent2 = new Intent(homeActivity, MySenbaClubsActivity.class);
				homeActivity.startActivity(intent2);
                MobclickAgent.onEvent(homeActivity,"UserCenterMyThreadClick");
				break;
			case R.id.layout_usercenter_my_order:
				Intent intent3 = new Intent(homeActivity, MyOrdersInfoActivity.class);
				homeActivity.startActivity(intent3);
                MobclickAgent.onEvent(homeActivity,"UserCenterMyOrderClick");
				break;
			case R.id.layout_usercenter_message://我的消息
				Intent intent4 = new Intent(homeActivity, MessageSessionActivity.class);
				homeActivity.startActivity(intent4);
                MobclickAgent.onEvent(homeActivity,"UserCenterMyMessageClick");
				break;
			case R.id.layout_usercenter_sys_message:
				MobclickAgent.onEvent(homeActivity,"OtherCheckNotifyClick","Personal");
				MessageTypeListActivity.start(homeActivity);
				break;
			case R.id.layout_usercenter_setting:
				startActivity(new Intent(homeActivity, SettingActivity.class));
				MobclickAgent.onEvent(homeActivity,"UserCenterSettingClick");
				break;
			case R.id.tv_user_follow:
				// The last argument chooses the list: 1 for follows, 2 for fans.
				UserFansOrUserFollowsActivity.start(homeActivity, userInfo.getUserId(), 1);
				break;
			case R.id.tv_user_fans:
				UserFansOrUserFollowsActivity.start(homeActivity, userInfo.getUserId(), 2);
				break;

			case R.id.iv_edit:
				Intent intent1 = new Intent(homeActivity, EditUserInfoActivity.class);
				intent1.putExtra("userInfoModel",userInfo);
				startActivity(intent1);
				break;
		}
	}

	@Override
	public void onUpdate() {
		MessageModelDaoHelper helper = MessageModelDaoHelper.newInstance(homeActivity.getApplicationContext());
		boolean isNoReadMsg = helper.hasNoReadMsg();
		// The null check covers only the visible branch; the else branch still dereferences
		// sysNewMsgDot, so onUpdate must not run before initViews.
		if( sysNewMsgDot != null && isNoReadMsg  ) {
			sysNewMsgDot.setVisibility(View.VISIBLE);
		} else {
			sysNewMsgDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by EventBus on the main thread for every IM message; it only shows the dot, and the
	 * next resume clears it from the database.
	 */
	public void onEventMainThread(ImMessageHolder holder) {
		myNewMsgDot.setVisibility(View.VISIBLE);
	}

}
