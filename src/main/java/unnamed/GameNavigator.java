/*
 * Shared navigator that starts screens from whichever activity last called forActivity, holding it
 * by weak reference so it is not kept alive. openResultScreen derives a result string from the
 * game's players and launchActivity passes it to Info with points, match duration, start mode and
 * opponent id as package-prefixed extras. openScoreScreen opens Info's web score directly when a
 * social login exists, otherwise it shows a login dialog and launches from the success callback.
 * Only openMainScreen and the dialog callbacks check for a missing activity; the other methods
 * need one registered first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.application.common.exceptions.AppError;
import com.application.game.briscola.Info;
import com.application.game.briscola.Main;
import com.application.game.briscola.R;

import java.lang.ref.WeakReference;

public class GameNavigator {
    public static final String TAG = "cf";
    public static GameNavigator instance = new GameNavigator();
    /**
     * Starts empty, so get() yields null until forActivity runs or after the activity is
     * collected.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    static public GameNavigator forActivity(Activity activity) {
        // Each call replaces the reference, so the latest caller is used, and the shared instance
        // is returned for chaining.
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    public void openMainScreen() {
        if (getActivity() == null) return;
        getActivity().startActivity(new Intent(getActivity(), Main.class));
    }

    public void openResultScreen(int gameStartMode, BriscolaGame game, String fbOpponentId) {
        String result;
        if (game.getUserPlayer().isWinner())
            result = "winner_me";
        else if (game.getComputerPlayer().isWinner())
            result = "winner_pc";
        else {
            // Reached only when neither winner flag is set: exactly 60 user points gives
            // winner_equal, and otherwise the inner isWinner check is false again, so e.g. 58
            // points gives winner_pc.
            if (game.getUserPlayer().getPoints() == 60)
                result = "winner_equal";
            else if (game.getUserPlayer().isWinner())
                result = "winner_me";
            else
                result = "winner_pc";
        }

        launchActivity(Info.class, result, gameStartMode, game, fbOpponentId);
    }

    public final void launchActivity(Class<?> activityClass, String result, int gameStartMode, BriscolaGame game, String fbOpponentId) {
        Intent myIntent = new Intent(getActivity(), activityClass);
        // Keys are the package name plus a suffix such as ".myString", and the receiving screen
        // must read the same keys.
        myIntent.putExtra(getActivity().getPackageName() + ".myString", result);
        // Points and duration are sent only with a game; the score screen passes null, so Info
        // then gets only the result, mode and opponent id.
        if (game != null)
            myIntent.putExtra(getActivity().getPackageName() + ".myPuntiPlayer", game.players[0].getPoints());
        if (game != null)
            myIntent.putExtra(getActivity().getPackageName() + ".myPuntiComputer", game.players[1].getPoints());
        if (game != null)
            myIntent.putExtra(getActivity().getPackageName() + ".match_duration", SystemClock.uptimeMillis() - game.startTime);
        myIntent.putExtra(getActivity().getPackageName() + ".game_start_mode", gameStartMode);
        myIntent.putExtra(getActivity().getPackageName() + ".fb_opponent_id", fbOpponentId);
        // Request code 0, so the result returns to the current activity's onActivityResult.
        getActivity().startActivityForResult(myIntent, 0);
    }

    /** Closes every screen: Main is brought to the top with the quit flag, and finishes. */
    public void closeAll() {
        Intent intent = new Intent(getActivity(), Main.class);
        // With this flag, activities above an existing Main in the task are finished, so Main
        // receives the quit extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(getActivity().getPackageName() + ".isQuit", true);
        getActivity().startActivity(intent);
    }

    public final Activity getActivity() {
        return activityRef.get();
    }

    public void openScoreScreen() {
        // An existing social login skips the dialog; otherwise the launch waits for the login
        // callback.
        if (SocialLoginDialog.isSocialLogged(getActivity())) {
            forActivity(getActivity()).launchActivity(Info.class, "webscore", 0, null, "");
        } else {
            new SocialLoginDialog(getActivity(), getActivity().getString(R.string.score_login_req), null,
                    new LoginListener() {
                        @Override
                        public void onLoginCompleted(AppError error) {
                            // A non-null error here means login did not complete, so nothing is
                            // launched.
                            if (error == null) {
                                // Successful login
                                if ((getActivity() != null) && !getActivity().isFinishing()) {
                                    // The activity may have been finished or collected while the
                                    // dialog was open, hence the check before launching.
                                    forActivity(getActivity()).launchActivity(Info.class, "webscore", 0, null, "");
                                }
                            }
                        }

                        @Override
                        public void onError(AppError error) {
                            // Same liveness check before showing the generic temporary error alert
                            // with the app's icon.
                            if ((getActivity() != null) && !getActivity().isFinishing()) {
                                // Show error
                                AlertDialogs.show(getActivity(), getActivity().getString(R.string.app_name), getActivity().getString(R.string.fb_generic_temporary_error), DeviceUtils.getAppIconRes(getActivity().getBaseContext()), null);
                            }
                        }

                        // Cancelling leads to no navigation and no message.
                        @Override
                        public void onCancel() {
                        }
                    }
            ).show();
        }
    }
}
