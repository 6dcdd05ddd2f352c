// Stand-in for the JieCao video player fork's JCFullScreenActivity.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

// A landscape screen holding one player of the given class, which starts playing at once; the callback hears
// a() when the screen opens and b() when it closes.
public class JCFullScreenActivity extends Activity {

    static final String EXTRA_URL = "url";
    static final String EXTRA_PLAYER = "player_class";
    static final String EXTRA_TITLES = "titles";
    static final String EXTRA_LANDSCAPE = "landscape";

    private static a_2 pendingCallback;
    private a_2 callback;

    /** startActivity(context, url, callback, playerClass, objects) */
    public static void a(Context context, String url, a_2 callback, Class<? extends JCVideoPlayerStandard> playerClass,
                         Object... objects) {
        start(context, JCFullScreenActivity.class, url, callback, true, playerClass, objects);
    }

    static void start(Context context, Class<? extends Activity> screen, String url, a_2 callback, boolean landscape,
                      Class<? extends JCVideoPlayerStandard> playerClass, Object[] objects) {
        pendingCallback = callback;
        String[] titles = new String[objects == null ? 0 : objects.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(objects[i]);
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PLAYER, playerClass.getName());
        intent.putExtra(EXTRA_TITLES, titles);
        intent.putExtra(EXTRA_LANDSCAPE, landscape);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(intent.getBooleanExtra(EXTRA_LANDSCAPE, true)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        JCVideoPlayer player;
        try {
            player = (JCVideoPlayer) Class.forName(intent.getStringExtra(EXTRA_PLAYER))
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            player = new JCVideoPlayerStandard(this);
        }
        setContentView(player);
        player.setUp(intent.getStringExtra(EXTRA_URL), (Object[]) intent.getStringArrayExtra(EXTRA_TITLES));
        callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.a();
        }
        player.startButton.performClick();
    }

    @Override
    protected void onDestroy() {
        JCVideoPlayer.s();
        if (callback != null) {
            callback.b();
        }
        super.onDestroy();
    }
}
