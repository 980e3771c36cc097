/*
 * Mutable holder for notification settings that flattens into a Bundle keyed by dot-prefixed
 * names. One constructor sets the channel identity and importance. The deprecated one sets the
 * message content, icon, id, vibration and swipe behaviour. Each constructor leaves the other
 * fields at their defaults. toBundle writes every field and adds fixed values for category,
 * priority, colour, small icons and silence.
 */
package unnamed;

import android.os.Bundle;

import java.util.Locale;

public class NotificationConfig {
    public String channelId = "";
    public String channelName = "";
    public String channelDescription = "";
    public int    importance = 0;
    public String quickText = null;
    public String title = null;
    public String message = null;
    public boolean vibrate = false;
    public boolean swipeable = true;
    @Deprecated
    public int icon = 0;
    public int notifyId = 0;
    /**
     * The default pattern has two entries of 1000, and it is written to the bundle as is unless
     * replaced.
     */
    public long[] vibratePattern = {1000,1000};

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString(".channelId", channelId);
        bundle.putString(".channelName", channelName);
        bundle.putString(".channelDescription", channelDescription);
        // These keys get fixed values (null, 0 or false) whatever the configuration holds.
        bundle.putString(".category", null);
        bundle.putInt(".importance", importance);
        bundle.putInt(".priority", 0);
        bundle.putInt(".colorResourceId", 0);
        bundle.putInt(".smallIconId", 0);
        bundle.putInt(".whiteSmallIconId", 0);
        bundle.putString(".quicktext", quickText);
        bundle.putString(".title", title);
        bundle.putString(".message", message);
        bundle.putInt(".icon", icon);
        bundle.putInt(".notify_id", notifyId);
        bundle.putBoolean(".isSilent", false);
        bundle.putBoolean(".vibrate", vibrate);
        bundle.putLongArray(".vibrate_pattern", vibratePattern);
        bundle.putBoolean(".swipeable", swipeable);
        return bundle;
    }
    /**
     * Leaves channelName and channelDescription as "" and importance as 0.
     */
    @Deprecated
    public NotificationConfig(String channelId, String quickText, String title, String message,
                             boolean vibrate,
                             int icon, int notifyId, boolean swipeable){
        super();
        this.channelId = channelId;
        this.quickText = quickText;
        this.title = title;
        this.message = message;
        this.vibrate = vibrate;
        this.icon = icon;
        this.notifyId = notifyId;
        this.swipeable = swipeable;
    }
    /**
     * Leaves quickText, title and message null, icon and notifyId 0, vibrate false and swipeable
     * true.
     */
    public NotificationConfig(String channelId, String channelName, String channelDescription, int importance){
        super();
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        this.importance = importance;
    }
    @Override
    public String toString(){
        // Formats with the default locale and leaves out the channel name, description, importance
        // and vibration pattern.
        return String.format(Locale.getDefault(),
                "channelId=%s, quicktext=%s, title=%s, message=%s, icon=%d, notify_id=%d, vibrate=%s, swipeable=%s",
                channelId, quickText, title, message, icon, notifyId, vibrate, swipeable);
    }
}
