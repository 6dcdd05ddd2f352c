/*
 * Registers this device with the JPush SDK under an alias and a set of tags, and stores whether
 * the last registration worked. The singleton constructor initialises and resumes the SDK once.
 * registerAliasAndTags chooses the alias: the stored user id, or the device id when none is
 * stored. It rebuilds the shared tag set from stored preferences and sends both. AliasCallback
 * then writes 1 or 2 under the preference key held in registerType, and re-sends on failure while
 * retryCount allows it.
 */
package com.android.senba.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.senba.R;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {
    private Context context;
    private static PushManager instance = null;
    private final static int DEFAULT_FLAG = 0;
    /**
     * Also serves as the preference key the callback writes the outcome under; both branches of
     * registerAliasAndTags set it before sending.
     */
    private String registerType = "uidRegister";
    private int retryCount = 0;
    /**
     * Insertion-ordered and free of duplicates; cleared and refilled before each send, giving
     * birthday, area, province, city, sex in that order when all are present.
     */
    private Set<String> tags = new LinkedHashSet<String>();

    private PushManager(Context mContext) {
        context = mContext;
        JPushInterface.setDebugMode(false); // debug logging off
        JPushInterface.init(context);
        JPushInterface.resumePush(context);

    }

    /**
     * The first caller's context is kept for the singleton's lifetime; later contexts are only
     * used to init the SDK again when push has been stopped.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.init(context);
        }
        return instance;
    }

    public void registerAliasAndTags() {
        String uid = AppPreferences.getString(context, "userId", "");

        // Rebuilt on every send, so a retry picks up any preference changed since the last
        // attempt.
        rebuildTags();
        
        // Reset only by a successful callback. Example: from zero, the first send makes this 1;
        // failures re-send at 2, 3 and 4, and a failure at 4 stops, so at most four attempts run
        // per chain.
        retryCount++;

        if (!TextUtils.isEmpty(uid)) {
            registerType = "uidRegister";
            JPushInterface.setAliasAndTags(context, uid, tags,
                    new AliasCallback());
        } else {
            String phone = NetworkUtils.getDeviceId(context);
            registerType = "phoneRegisger";
            JPushInterface.setAliasAndTags(context, phone, tags,
                    new AliasCallback());
        }

    }

    private void rebuildTags() {
        tags.clear();
        String birthday = AppPreferences.getString(context, "babyBirthday", "");
        if (!TextUtils.isEmpty(birthday)) {
            tags.add(context.getResources().getString(R.string.tag_birthday,
                    birthday));
        }
        String address = AppPreferences.getString(context, "address", "");
        addAddressTags(address);

        String sex = AppPreferences.getString(context, "babySex", "");
        if (!TextUtils.isEmpty(sex)) {
            tags.add(context.getResources().getString(R.string.tag_sex, sex));
        }

    }

    private void addAddressTags(String address) {
        // Needs exactly three non-empty parts separated by underscores: part 0 becomes the
        // province tag, 1 the city and 2 the area. "A_B_C" yields three tags, while "" or "A_B_"
        // (split drops trailing empty parts) yields none.
        String[] addressArray = address.split("_");
        if (addressArray != null && addressArray.length == 3
                && !TextUtils.isEmpty(addressArray[0])
                && !TextUtils.isEmpty(addressArray[1])
                && !TextUtils.isEmpty(addressArray[2])) {
            tags.add(context.getResources().getString(R.string.tag_area,
                    addressArray[2]));
            tags.add(context.getResources().getString(R.string.tag_province,
                    addressArray[0]));
            tags.add(context.getResources().getString(R.string.tag_city,
                    addressArray[1]));
        }
    }

    private String truncateUtf8(String str) {
        final int MAX_BYTES = 39;
        try {
            byte[] newbyte = new byte[MAX_BYTES];
            byte[] bt = str.getBytes("utf8");
            final int bt_len = bt.length;
            if (bt_len > MAX_BYTES) {
                for (int i = 0; i < MAX_BYTES; i++) {
                    newbyte[i] = bt[i];
                }
                if (newbyte != null) {
                    return new String(newbyte, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private class AliasCallback implements TagAliasCallback {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 counts as success; any other code is logged with its value and treated as a
            // failure.
            if (code == DEFAULT_FLAG) {
                Logger.info("JPush", "push success");
                AppPreferences.putIntByKey(
                        context.getApplicationContext(), registerType, 1);
                retryCount = 0;
            } else {
                Logger.info("JPush", "push fail" + code);
                AppPreferences.putIntByKey(
                        context.getApplicationContext(), registerType, 2);
                if (retryCount <= 3) {
                    registerAliasAndTags();
                }
            }

        }

    }
}
