// Stand-in for the game-services achievements client: an unlock is only stored in the "achievements" preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AchievementManager {
    public enum Achievement {
        GAME_MATCHES_FIRST_WIN, GAME_MATCHES_WIN_10, GAME_MATCHES_WIN_50, GAME_MATCHES_WIN_100,
        GAME_MATCHES_FIRST_MULTIPLAY_WON, GAME_MATCHES_FIRST_BLUETOOTH_WON, GAME_MATCHES_FIRST_PAIR
    }

    public static AchievementManager instance;
    public final SharedPreferences prefs;

    public AchievementManager(Context context) {
        prefs = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
    }

    public static synchronized AchievementManager getInstance(Context context) {
        if (instance == null) instance = new AchievementManager(context.getApplicationContext());
        return instance;
    }

    /**
     * An unlock here only sets a local flag under the achievement's name; a game-services client
     * reports the unlock to its server.
     */
    public void unlock(Achievement achievement) {
        prefs.edit().putBoolean(achievement.name(), true).commit();
    }
}
