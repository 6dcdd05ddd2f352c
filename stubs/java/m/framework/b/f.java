// Stand-in for the shrunk dp-to-px helper of an outside share SDK's framework (m.framework.b.f), as SenbaFontTagHandler calls it.
package m.framework.b;

import android.content.Context;

public class f {

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
