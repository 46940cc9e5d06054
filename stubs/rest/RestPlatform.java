// Stand-in for the REST client library's Platform: Android, with Java 8 extras from API 24 and
// callbacks on the main thread.
package rest;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class RestPlatform {
    public static final RestPlatform current = new RestPlatform();

    public final boolean supportsExtras = Build.VERSION.SDK_INT >= 24;

    public Executor callbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
