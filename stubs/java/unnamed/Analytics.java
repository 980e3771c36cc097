// Stand-in for the analytics service: events are written to the log only, nothing is sent.
package unnamed;

import android.content.Context;
import android.util.Log;

import com.application.game.briscola.R;

import java.util.Collections;
import java.util.Map;

public class Analytics {
    public class EventLogger {
        public void logEvent(String name, Map<String, String> params) {
            Analytics.this.logEvent(name, params);
        }
    }

    public class AnalyticsImpl {
        public void trackEvent(String name, boolean interactive, Map<String, String> params) {
            logEvent(name, params);
        }

        public void trackScreen(String screen) {
            logEvent("screen_view", Collections.singletonMap("SCREEN", screen));
        }

        public void trackGameStatus(boolean status) {
            logEvent("game_status", Collections.singletonMap("STATUS", "" + status));
        }
    }

    public static Analytics instance;
    public final Context context;
    public final String appId;
    public final EventLogger logger = new EventLogger();
    public final AnalyticsImpl tracker = new AnalyticsImpl();
    public boolean done;

    public Analytics(Context context) {
        this.context = context;
        appId = context.getString(R.string.app_id);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) instance = new Analytics(context.getApplicationContext());
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void logEvent(String name, Map<String, String> params) {
        Log.i("Analytics", name + " " + (params == null ? "{}" : params));
    }
}
