/*
 * Runs all startup work only in the process named com.android.senba, and any other process just
 * logs its name. In that process it sets the channel, environment, crash reporting, cache folders,
 * push registration, the bundled database copy, analytics, the reminder service, location and
 * Fresco. It then preloads calendar views off the main thread and builds the shared request
 * parameters. buildCommonParams keeps one parameter map whose key entry is an MD5 over uid,
 * android id and platform, and it is rebuilt on logout and on city change. Static getters lazily
 * open the database, and the remaining members hold per-session values.
 */
package com.android.senba;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.view.MonthCalendarView;
import com.android.senba.calender.view.WeekCalendarView;
import com.android.senba.config.AppConfig;
import com.android.senba.database.DaoMaster;
import com.android.senba.database.DaoSession;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.model.ExpertModel;
import com.android.senba.push.PushManager;
import com.android.senba.service.BaseService;
import com.android.senba.service.PollRemindersService;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.LocationHelper;
import com.android.senba.util.LogUtils;
import com.android.senba.util.Md5Util;
import com.android.senba.util.NetworkUtils;
import com.android.senbalib.image.FrescoInitializer;
import com.senba.photopicker.utils.ScreenUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SenBaApplication extends Application {
	private static SenBaApplication instance;

	/**
	 * Shared request parameters, filled and updated by buildCommonParams and handed out live by
	 * getCommonParams.
	 */
	private Map<String, String> commonParams = new HashMap<String, String>();
	public String appId;
	public String appKey;
	public String channel;
	private boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// May be null when no running process matches this pid, and the check below treats that
		// like any other process.
		String processName = getProcessName(this);

		if (processName != null && processName.equals("com.android.senba")) {
			initChannel();
			ScreenUtils.initScreen(this);
			AppConfig.applyEnvironment(this);
			CrashReport.initCrashReport(this, "", AppBuildConfig.DEBUG);
			// Assigned after the channel, screen, environment and crash setup, so getInstance
			// still returns null while those steps run.
			instance = this;
			createCacheDirs();

			// initialize push settings
			initPush();

			// The bundled database is copied from assets only when it is absent, so an existing
			// copy is never overwritten.
			if (!DaoExternalDB.getInstance(this).isExists()) {
				DaoExternalDB.getInstance(this).saveFileFromAsset(this);
			}

			// 友盟数据
			MobclickAgent.setDebugMode(AppBuildConfig.DEBUG);
			MobclickAgent.updateOnlineConfig(this);

			BaseService.start(this, PollRemindersService.class);
			LocationHelper.getInstance(SenBaApplication.this).start();
			FrescoInitializer.getInstance(this).initialize();

			// Views are built on a background thread, so right after onCreate the lists may hold
			// fewer than CACHE_SIZE entries.
			preloadCalendarViews();
			buildCommonParams(this);
		} else {
			LogUtils.logInfo("touch skip " + processName);
		}
	}

	/**
	 * A channel that is already set is kept; otherwise NetworkUtils supplies it, and an empty
	 * result falls back to "default".
	 */
	private void initChannel() {
		if (TextUtils.isEmpty(channel)) {
			channel = NetworkUtils.getChannel(this);
			if (TextUtils.isEmpty(channel)) {
				channel = "default";
			}
		}
	}

	static final int CACHE_SIZE = 6;
	public ArrayList<MonthCalendarView> monthViews = new ArrayList<MonthCalendarView>(
			CACHE_SIZE);
	public ArrayList<WeekCalendarView> weekViews = new ArrayList<WeekCalendarView>(
			CACHE_SIZE);

	private void preloadCalendarViews() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < CACHE_SIZE; i++) {
					monthViews.add(new MonthCalendarView(SenBaApplication.this));
				}
				for (int i = 0; i < CACHE_SIZE; i++) {
					weekViews.add(new WeekCalendarView(SenBaApplication.this));
				}
			}
		}).start();
	}

	/**
	 * Finds this process's name by matching its pid in the running process list, and returns null
	 * if nothing matches.
	 */
	String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	private void initPush() {
		PushManager.getInstance(this).registerAliasAndTags();
	}

	public static SenBaApplication getInstance() {
		return instance;
	}

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/**
	 * Opens senba.db on the first call only; contexts passed on later calls are ignored and the
	 * same master is returned.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.BaseOpenHelper helper = new DaoMaster.DevOpenHelper(
					context, "senba.db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	/**
	 * One eighth of the memory class in bytes; for example, a 64 MB class gives 1024*1024*64/8 =
	 * 8388608.
	 */
	private int getMemoryCacheSize() {
		int memClass = ((ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		return 1024 * 1024 * memClass / 8;
	}

	/**
	 * Creates each app directory if it is missing; any exception is printed and swallowed, so
	 * startup carries on without them.
	 */
	private void createCacheDirs() {
		try {
			File dir0 = new File(AppConfig.APP_ROOT_DIR);
			if (!dir0.exists()) {
				dir0.mkdirs();
			}

			File dir1 = new File(AppConfig.CACHE_DIR);
			if (!dir1.exists()) {
				dir1.mkdirs();
			}

			File dir2 = new File(AppConfig.CACHE_IMG_DIR);
			if (!dir2.exists()) {
				dir2.mkdirs();
			}

			File dir3 = new File(AppConfig.PHOTO_DIR);
			if (!dir3.exists()) {
				// Unlike the other directories, PHOTO_DIR uses mkdir, so it is created only when
				// its parent already exists.
				dir3.mkdir();
			}

			File dir = new File(AppConfig.BABYTIME_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> getCommonParams() {
		return this.commonParams;
	}

	/** Club of the detail screen last opened, set by ClubDetailActivity. */
	public String currentClubId;
	public String currentClubName;

	/** Rebuilds the common request params, which drops the uid once the user info is cleared. */
	public void onLogout(Context context) {
		buildCommonParams(context);
	}

	/**
	 * Most entries are added only when absent, so later changes to their sources are not picked
	 * up. The uid entry is added or removed to follow login state, and key is recomputed on every
	 * call. For example, uid 42 and android id abc give key = md5("42abcandroid"), and after
	 * logout the key becomes md5("abcandroid").
	 */
	public synchronized Map<String, String> buildCommonParams(Context context) {
		String androidId = "";
		if (!commonParams.containsKey("uniqueId")) {
			String uniqueId = NetworkUtils.getUniqueId(this);
			if (!TextUtils.isEmpty(uniqueId)) {
				commonParams.put("uniqueId", uniqueId);
			}
		}
		// androidId stays empty unless it is fetched here; the lookup further down recovers it
		// from the map on later calls.
		if (!commonParams.containsKey("")) {
			androidId = NetworkUtils.getAndroidId(context);
			if (!TextUtils.isEmpty(androidId)) {
				commonParams.put("", androidId);
			}
		}
		if (!commonParams.containsKey("platform")) {
			commonParams.put("platform", "android");
		}

		// An empty channel from NetworkUtils is stored as an empty string, unlike the "default"
		// fallback in initChannel.
		if (!commonParams.containsKey("channel")) {
			String channel = "";
			if (!TextUtils.isEmpty(NetworkUtils.getChannel(context))) {
				channel = NetworkUtils.getChannel(context);
			}
			commonParams.put("channel", channel);
		}

		StringBuffer buffer = new StringBuffer();
		String uid = AppPreferences.getUid(context);
		if (!TextUtils.isEmpty(uid)) {
			buffer.append(uid);
			// A uid entry that is already present is left as is; only the key below uses the
			// current uid.
			if (!commonParams.containsKey("uid")) {
				commonParams.put("uid", uid);
			}
		} else {
			// When no uid is stored, the entry is removed, which is what onLogout relies on.
			if (commonParams.containsKey("uid")) {
				commonParams.remove("uid");
			}
		}

		if (TextUtils.isEmpty(androidId)) {
			androidId = commonParams.get("");
		}

		if (!TextUtils.isEmpty(androidId)) {
			buffer.append(androidId);
		}

		String platform = "android";
		if (!TextUtils.isEmpty(platform)) {
			buffer.append(platform);
		}
		String appKey = "";
		buffer.append(appKey);

		commonParams.put("key",
				Md5Util.md5(buffer.toString()));

		// City is added only once; later setCity calls rebuild the key but leave an existing city
		// entry unchanged.
		if (!commonParams.containsKey("city")) {
			if (!TextUtils.isEmpty(getCity())) {
				commonParams.put("city", getCity());
			}
		}
		return commonParams;
	}

	/**
	 * Listeners are held until clearListeners sets both the month and week ones to null.
	 */
	private CalendarDay monthListener;

	public void setMonthListener(CalendarDay monthListener) {
		this.monthListener = monthListener;
	}

	public CalendarDay getMonthListener() {
		return this.monthListener;
	}

	private CalendarDay weekListener;

	public void setWeekListener(CalendarDay weeKListener) {
		this.weekListener = weeKListener;
	}

	public CalendarDay getWeekListener() {
		return this.weekListener;
	}

	@SuppressWarnings("unused")
	private CalendarDay dayListener;

	public void clearListeners() {
		this.monthListener = null;
		this.weekListener = null;
	}

	private String userId;

	// Holds the province that LocationHelper reports.
	public String getLocationProvince() {
		return userId;
	}

	public void setLocationProvince(String userId) {
		this.userId = userId;
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		// Rebuilds the params so that the first non-empty city gets added.
		buildCommonParams(this);
	}

	private String deviceId;

	/**
	 * Returns only what setDeviceId stored; getDeviceInfoJson reads the hardware ids itself.
	 */
	public String getDeviceId2() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Builds JSON with mac and device_id, taking the telephony id, else the Wi-Fi MAC, else the
	 * secure android id. It returns null if any step throws, for example when a permission is
	 * missing.
	 */
	public static String getDeviceInfoJson(Context context) {
		String ret = null;
		try {
			JSONObject obj = new JSONObject();
			String deviceId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			obj.put("mac", mac);
			if (!TextUtils.isEmpty(deviceId)) {
				obj.put("device_id", deviceId);
			} else {
				if (!TextUtils.isEmpty(mac)) {
					obj.put("device_id", mac);
				} else {
					String androidId = Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID);
					obj.put("device_id", androidId);
				}
			}
			ret = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private List<ExpertModel> experts;

	public List<ExpertModel> getExperts() {
		return experts;
	}

	public void setExperts(List<ExpertModel> experts) {
		this.experts = experts;
	}
}
