package thirdparty.sdk.init;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the third-party SDK initialiser, which is not part of this build: it notes the
 * start and reports it done.
 */
public class SdkInitializer {

    public static void init(Context context, Runnable onDone) {
        Log.d("SdkInitializer", "init " + context.getPackageName());
        if (onDone != null) {
            onDone.run();
        }
    }
}
