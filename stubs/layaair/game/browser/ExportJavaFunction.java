// Stand-in for the LayaAir engine's bridge from Java to the game's JavaScript (the engine is not rebuilt here).
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    /** Each call that would reach the game's JavaScript is written to the Android log under this tag. */
    public static final String TAG = "CallBackToJS";

    public static void CallBackToJS(Class<?> cls, String method, String value) {
        Log.i(TAG, cls.getSimpleName() + "." + method + " " + value);
    }
}
