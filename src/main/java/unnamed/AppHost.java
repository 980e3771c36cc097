/*
 * Services the screens need from the Application object: activity tracking and logging, foreground
 * state, message handlers, the activity classes to launch, state reset and preferences.
 */
package unnamed;

import android.app.Activity;

import com.application.common.BaseActivity;

/** What the screens ask of the Application object. */
public interface AppHost {
    void logActivityEvent(Activity activity, String event);

    void setForeground(boolean foreground);

    boolean isForeground();

    void setCurrentActivity(Activity activity);

    void registerMessageHandler(BaseActivity activity, MessageHandler handler);

    Class<?> getFbMpActivityClass();

    Class<?> getInviteActivityClass();

    void resetState();

    AppPreferences getConfig();
}
