/*
 * Exercises the diary sync that a connectivity broadcast starts. With no network and the server
 * down, a weight entry stays as one local unsent record. Another device then writes a height
 * straight to the server. A second offline broadcast must leave the server untouched, while a
 * Wi-Fi broadcast must push the local weight and pull the height. The network helper replaces the
 * active network and broadcasts the change, and the main looper is idled after each step so queued
 * work runs.
 */
package com.android.senba.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import standin.server.StandIn;

/** On Wi-Fi the connectivity broadcast syncs the diary both ways; with no network it sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BackgroundSyncJobTest {

    /**
     * Logs in and keys the server diary reads.
     */
    private static final String MOBILE = "13800001704";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void onWifiTheDiarySyncsBothWaysAndWithNoNetworkNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View diary = AppHost.tab(AppHost.login(backend.server, MOBILE), 1);
        // Waits for the date label to fill, showing the diary has picked today before a value is
        // entered.
        AppHost.waitFor("today picked", () -> ((TextView) diary.findViewById(R.id.tv_click_date)).length() > 0);
        BabyDiaryDataDaoHelper local = BabyDiaryDataDaoHelper.newInstance(app);

        // Offline: no network, and the server out of reach.
        network(app, null);
        // The port is kept so the restarted server listens at the address the app already uses.
        int port = backend.server.port();
        backend.server.stop();
        AppHost.enterDiaryValue(diary, "体重", 6, 50);
        // Gives any background attempt time to run and fail, then drains the main looper so its
        // callbacks finish before the server returns.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Restarts on the same port and data folder, so earlier server state survives.
        backend.server = StandIn.start(port, backend.data);
        assertEquals(1, local.getLocalBabyDataModel(BabyDataModel.LOCAL).size());

        // yyyyMMdd dates, the form the server diary lines and the direct write use.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Writes a height of 68.5 for yesterday straight to the server, standing for another
        // device; reading the whole reply waits until the write is done.
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/babyDiary?uid=" + AppPreferences.getUid(app) + "&data="
                + URLEncoder.encode("id|typeId=6|value=68.5|date=" + yesterday, StandardCharsets.UTF_8)).openStream()) {
            in.readAllBytes();
        }
        List<String> otherDevice = Arrays.asList(yesterday + " 6 68.5");

        // A second offline broadcast with the server reachable: the server must still hold only
        // the other device's line.
        network(app, null);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otherDevice, backend.server.diary(MOBILE));

        network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        // Sync is done only when all three hold: both entries on the server, no LOCAL records
        // left, and the pulled height stored locally.
        AppHost.waitFor("the diary synced both ways", () -> backend.server.diary(MOBILE).size() == 2
                && local.getLocalBabyDataModel(BabyDataModel.LOCAL).isEmpty()
                && local.getBabyDataModelList(BabyDiraryDataEnum.T_HEIGHT).size() == 1);
        // The weight entered offline appears as today's typeId 5 line with 7.50, after yesterday's
        // height.
        assertEquals(Arrays.asList(yesterday + " 6 68.5", today + " 5 7.50"), backend.server.diary(MOBILE));
        assertEquals("68.5", local.getBabyDataModelList(BabyDiraryDataEnum.T_HEIGHT).get(0).getValue());
    }

    /** The phone's network changes to this one (none for null), and Android broadcasts it. */
    private static void network(Application app, NetworkInfo info) {
        // Sets the active network on the shadow manager first, so receivers of the broadcast see
        // the new state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
