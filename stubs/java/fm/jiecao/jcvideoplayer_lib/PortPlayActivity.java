// Stand-in for the JieCao video player fork's PortPlayActivity.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

// The same player screen as JCFullScreenActivity, upright unless asked for landscape.
public class PortPlayActivity extends JCFullScreenActivity {

    /**
     * startActivity(context, path, callback, needLandscape, flag, playerClass, title); the second flag's meaning in
     * the fork is unknown and it is not used.
     */
    public static void a(Context context, String path, a_2 callback, boolean needLandscape, boolean flag,
                         Class<? extends JCVideoPlayerStandard> playerClass, String title) {
        start(context, PortPlayActivity.class, path, callback, needLandscape, playerClass, new Object[]{title});
    }
}
