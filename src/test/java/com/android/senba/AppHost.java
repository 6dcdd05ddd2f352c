package com.android.senba;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.service.AudioPlayerService;
import com.android.senba.service.PollRemindersService;
import com.android.senba.view.audiofloatview.service.FloatViewService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import standin.server.StandIn;

/** Plays Android's part around the app under Robolectric: the backend stand-in, the bound services, the next screen. */
public final class AppHost {

    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static StandIn start(int port, Path dataDir) throws IOException {
        StandIn server = StandIn.start(port, dataDir);
        System.setProperty(AppConfig.API_URL_PROPERTY, "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.applyEnvironment(app);
        RestApiInterfaceFactory.newInstance().changeEnvironment();
        for (Class<?> c : new Class<?>[]{FloatViewService.class, AudioPlayerService.class, PollRemindersService.class}) {
            Service service = Robolectric.setupService((Class<? extends Service>) c);
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c),
                    service.onBind(intent));
        }
        return server;
    }

    public static void stop(StandIn server) {
        server.stop();
        System.clearProperty(AppConfig.API_URL_PROPERTY);
    }

    /** Runs the main looper until the activity starts another one (15 s at most), then starts that one. */
    public static Activity next(Activity from) {
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
