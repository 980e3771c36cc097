/*
 * Main menu activity for the card game. It shows the menu buttons, launches the game, settings,
 * score, info and multiplayer-setup screens, and handles what those screens return. Most buttons
 * call showLoading, replace the listener on the shared notificationHelper and call setup with an
 * action key; that listener then either returns to the menu or goes on. gameStartMode and the
 * opponent fields are filled from the multiplayer-setup result or from an invite launch intent,
 * and startGame copies them into the game intent. Results come back through onActivityResult by
 * request code: 49 for the game, 51 for setup, 52 for settings.
 */
package com.application.game.briscola;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.application.common.BaseActivity;
import com.application.common.BaseApp;
import com.application.common.exceptions.AppError;
import com.application.common.multiplay.InviteHandle;

import java.util.HashMap;
import java.util.Locale;

import unnamed.AlertDialogs;
import unnamed.AppPreferences;
import unnamed.Analytics;
import unnamed.Animations;
import unnamed.BitmapUtils;
import unnamed.ConsentCallback;
import unnamed.ConsentFormListener;
import unnamed.ConsentForms;
import unnamed.ConsentManager;
import unnamed.Deck;
import unnamed.DeckDownloadController;
import unnamed.DeviceUtils;
import unnamed.ErrorListener;
import unnamed.GameApplication;
import unnamed.GameNavigator;
import unnamed.GdprDialog;
import unnamed.InviteCallback;
import unnamed.LoginManager;
import unnamed.MultiplayerSetupListener;
import unnamed.NetworkUtils;
import unnamed.NotificationHelper;
import unnamed.StartButtonClicker;
import unnamed.StringUtils;

public class Main extends BaseActivity {

    /**
     * Simple class name; the options and score handlers use it as an analytics parameter value and
     * as a tracked screen name.
     */
    public static final String logTag = Main.class.getSimpleName();
    /**
     * Set to 0 by the single-player button and to 1 by an invite launch, and overwritten from
     * result extras in onActivityResult; startGame forwards it as the game_start_mode extra.
     */
    public int gameStartMode = 0;       // 0 = singleplayer, 1 = multiplayer
    /**
     * Read from the unprefixed "device_address" extra of the setup result and passed back to the
     * game under the same unprefixed key; it becomes null if that extra is absent.
     */
    public String deviceAddress = "";
    /**
     * This field and the next two are set only from a multiplayer-setup result (request 51) and
     * stay null until then.
     */
    public String fbOpponentId = null;
    public String fbOpponentName = null;
    public String fbMyId = null;
    /**
     * Set from a setup result only when its from_invite extra is true, otherwise reset to null; an
     * invite launch in onCreate sets it as well.
     */
    public String directOpponent = null;
    /**
     * Only the invite path in onCreate sets this; an empty key is stored as null.
     */
    public String directOpponentKey = null;

    /**
     * The restart flag is ignored; the menu is always shown again.
     */
    @Override
    public void onRefresh(boolean restart) {
        showMenu();
    }

    @Override
    public void onStateUpdate(InviteCallback inviteCallback) {
        showMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the activity is flagged as destroyed, results are dropped so no views are touched.
        if (destroyed.get()) {
            return;
        }

        // A missing result intent counts as not quitting.
        boolean isQuit = (data != null) && data.getBooleanExtra(getPackageName() + ".isQuit", false);
        // When data is null or the extra is absent, the previous mode is kept. For example, mode 1
        // with a result that has no game_start_mode stays 1.
        gameStartMode = (data == null) ? gameStartMode : data.getIntExtra(getPackageName() + ".game_start_mode", gameStartMode);

        switch (requestCode) {
            case 49: // game activity
                boolean isStartAgain = data != null && data.getBooleanExtra(getPackageName() + ".startNewGame", false);
                if (!isQuit) {
                    // Only single-player games restart by themselves. A result with startNewGame
                    // true but mode 1 goes back to the menu.
                    if (isStartAgain && gameStartMode == 0) {
                        runOnUiThread(new StartButtonClicker(this));
                    } else {
                        showMenu();
                    }
                } else {
                    // Quitting from the game also closes the menu activity.
                    finish();
                }
                break;
            case 600:
                // nothing to do for this request
                break;
            case 52: // settings screen
                showMenu();
                break;
            case 53:
                showMenu();
                break;
            default:
                // Any other request code does something only for RESULT_OK with data; any other
                // result leaves the screen as it is.
                if (resultCode == RESULT_OK && data != null) {
                    if (isQuit) {
                        // finish is posted, so it runs after this callback has returned.
                        new Handler().post(this::finish);
                        break;
                    }
                    showMenu();
                }
                break;

            case 51: // multiplayer setup
                // A cancelled or empty setup result just brings the menu back.
                if (data == null || resultCode == RESULT_CANCELED) {
                    showMenu();
                    break;
                }
                // Unlike the generic read above, a missing extra here defaults to 0, not to the
                // previous mode.
                gameStartMode = data.getIntExtra(getPackageName() + ".game_start_mode", 0);
                fbOpponentId = data.getStringExtra(getPackageName() + ".fb_opponent_id");
                fbOpponentName = data.getStringExtra(getPackageName() + ".fb_opponent_name");
                fbMyId = data.getStringExtra(getPackageName() + ".fb_my_id");
                directOpponent = data.getBooleanExtra(getPackageName() + ".from_invite", false) ? data.getStringExtra(getPackageName() + ".direct_opponent") : null;
                deviceAddress = data.getStringExtra("device_address");
                // Mode 0 from setup leaves the screen unchanged and starts nothing.
                if (gameStartMode == 0) {
                    break;
                }
                showLoading();
                NotificationHelper helper = this.notificationHelper;
                // This replaces whatever listener the shared helper held, so only the latest
                // request's listener is kept.
                helper.listener = new MultiplayerSetupListener(this);
                helper.actionKey = "ONACTRES_MP_SETUP";
                helper.setup("ONACTRES_MP_SETUP");
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        BaseApp.instance.loadSyncMap();

        // The helper is created before the invite path, the button listeners and any result
        // handling, because all of them read it.
        notificationHelper = new NotificationHelper(this);
        notificationHelper.groupDesc = getString(R.string.notif_group_desc);
        notificationHelper.channelDesc = getString(R.string.notif_channel_desc);
        notificationHelper.callback = this.inviteCallback;

        // A launch carrying a messageBundle of type "update" opens a link and closes without
        // building the menu; other types fall through to normal setup.
        if (getIntent() != null && getIntent().getBundleExtra("messageBundle") != null) {
            Bundle message = getIntent().getBundleExtra("messageBundle");
            String pkgName = getPackageName();
            // "pkg" is used only if it is longer than one character, otherwise the app's own
            // package name. A one-letter pkg therefore still points at this app's store page.
            String marketUrl = StringUtils.concat("market://details?id=", (message.getString("pkg") != null && message.getString("pkg").length() > 1) ? message.getString("pkg") : pkgName);
            // "url" follows the same rule and falls back to the store URL built above.
            String urlStr = (message.getString("url") != null && message.getString("url").length() > 1) ? message.getString("url") : marketUrl;
            String type = message.getString("type");
            if ("update".equals(type)) {
                // The link opens only when the device is online, but the activity finishes either
                // way.
                if (NetworkUtils.isOnline(this)) {
                    DeviceUtils.openUri(this, Uri.parse(urlStr));
                }
                new Handler().post(this::finish);
                return;
            }
        }
        BitmapUtils.setLayerEnabled(findViewById(R.id.main_wnd), true);

        Intent intent = getIntent();
        // An invite is handled only when the from_invite extra is true and InviteHandle returns an
        // opponent.
        boolean isInviteRequest = intent != null && intent.getBooleanExtra(getPackageName() + ".from_invite", false);
        String inviteString = InviteHandle.getOpponent(this, intent);
        if (isInviteRequest && inviteString != null) {
            // Both login checks must pass. This branch returns early, so the button listeners
            // below are not attached on this launch.
            if (BriscolaApp.instance.isLoggedIn() && LoginManager.isLoggedIn()) {
                directOpponent = InviteHandle.getOpponent(this, getIntent());
                Intent localIntent = getIntent();
                directOpponentKey = localIntent != null ? localIntent.getStringExtra(getPackageName() + ".opponent_key") : null;
                if (directOpponentKey != null && directOpponentKey.isEmpty()) {
                    directOpponentKey = null;
                }
                gameStartMode = 1;
                // startGame is posted, so it runs after onCreate has finished.
                new Handler().post(this::startGame);
                return;
            } else {
                // When not logged in, both flags are logged, an event with an empty map is
                // recorded and an error dialog is shown; menu setup then continues normally.
                log(String.format(Locale.getDefault(), "Main::OnCreate:isInviteRequest: %s %s",
                        BriscolaApp.instance.isLoggedIn(), LoginManager.isLoggedIn()));
                logEvent(new HashMap<String, String>());
                AlertDialogs.showError(this, "", getString(R.string.generic_error_no_retry), DeviceUtils.getDeviceInfo(this), null);
            }
        }

        findViewById(R.id.start_button_single).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                gameStartMode = 0;
                showLoading();
                NotificationHelper helper = notificationHelper;
                helper.listener = new ErrorListener() {
                    @Override
                    public void onResult(AppError error) {
                        // gameStartMode was set to 0 before setup, so startGame launches a
                        // single-player game. On error the menu comes back.
                        if (error == null)
                            startGame();
                        else
                            showMenu();
                    }
                };
                helper.actionKey = "SINGLE_PLAYER";
                helper.setup("SINGLE_PLAYER");
            }

        });

        // Start MP
        findViewById(R.id.start_button_multiplay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                showLoading();
                NotificationHelper helper = notificationHelper;
                helper.listener = new ErrorListener() {
                    @Override
                    public void onResult(AppError error) {
                        // The menu is restored first whatever the outcome. On success the setup
                        // screen opens with request 51, and its result is handled in
                        // onActivityResult.
                        showMenu();
                        if (error == null) {
                            GameNavigator navigator = GameNavigator.forActivity(Main.this);
                            Intent setupIntent = new Intent(navigator.getActivity(), Multiplayer_Setup.class);
                            navigator.getActivity().startActivityForResult(setupIntent, 51);
                        }
                    }
                };
                helper.actionKey = "MULTI_PLAYER";
                helper.setup("MULTI_PLAYER");
            }

        });

        findViewById(R.id.button_goto_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                GameNavigator navigator = GameNavigator.forActivity(Main.this);
                // The target URL comes from the stored preferences; the analytics event is logged
                // with an empty parameter map.
                String url = AppPreferences.getInstance(navigator.getActivity()).getSupportUrl();
                DeviceUtils.openUri(navigator.getActivity(), Uri.parse(url));
                Analytics analytics = Analytics.getInstance(navigator.getActivity());
                HashMap<String, String> params = new HashMap<>();
                analytics.logEvent("BrowseFacebookPage", params);
            }
        });

        findViewById(R.id.button_goto_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                com.application.common.BaseActivity activity = Main.this;
                if (BaseApp.instance.consentManager.isInitialized()) {
                    ConsentManager consentManager = BaseApp.instance.consentManager;
                    ConsentCallback callback = new ConsentCallback(activity);
                    // Nothing happens if a consent form is already showing or the activity is
                    // gone.
                    if (!consentManager.isFormShowing() && !activity.isActivityGone()) {
                        // When consent is not required, the callback gets a null error straight
                        // away and no form is shown.
                        if (!ConsentManager.consentRequired) {
                            callback.onResult(null);
                        } else if (!consentManager.isInitialized()) {
                            callback.onResult(new AppError("NOT_INITIALIZED"));
                        } else {
                            ConsentForms.getInstance(consentManager.getContext().getApplicationContext())
                                    .showForm(activity, new ConsentFormListener(consentManager, activity, callback));
                        }
                    }
                } else {
                    // consent manager not ready: fall back to the older dialog
                    Analytics.getInstance(activity).tracker.trackEvent("displayOldDialog-B", false, null);
                    new GdprDialog(activity, activity.getSettings(), 0, null).show();
                }
            }

        });

        findViewById(R.id.start_button_options).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                showLoading();
                NotificationHelper helper = notificationHelper;
                helper.listener = new ErrorListener() {
                    @Override
                    public void onResult(AppError error) {
                        showMenu();
                        if (error == null) {
                            GameNavigator navigator = GameNavigator.forActivity(Main.this);
                            Intent settingsIntent = new Intent(navigator.getActivity(), Info.class);
                            // The info screen is opened in the choosecards_type mode with
                            // CardsLeft 34. Its result comes back as request 52, which redraws the
                            // menu.
                            settingsIntent.putExtra(navigator.getActivity().getPackageName() + ".myString", "choosecards_type");
                            settingsIntent.putExtra(navigator.getActivity().getPackageName() + ".CardsLeft", 34);
                            navigator.getActivity().startActivityForResult(settingsIntent, 52);
                            Analytics analytics = Analytics.getInstance(Main.this);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("APP_SETTINGS_REFERRER", logTag);
                            // The analytics event records which screen sent the user and the app
                            // id.
                            params.put("APP_ID", analytics.appId);
                            analytics.logEvent("APP_SETTINGS_REFERRER", params);
                        }
                    }
                };
                helper.actionKey = "OPTIONS";
                helper.setup("OPTIONS");
            }

        });

        findViewById(R.id.start_button_score).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A disabled or unclickable button returns at once: no sound, no loading panel, no
                // setup call.
                if (!v.isEnabled() || !v.isClickable()) {
                    return;
                }
                BriscolaApp.instance.playSound(15);
                showLoading();
                NotificationHelper helper = notificationHelper;
                helper.listener = new ErrorListener() {
                    @Override
                    public void onResult(AppError error) {
                        showMenu();
                        if (error == null) {
                            GameNavigator.forActivity(Main.this).openScoreScreen();
                            Analytics.getInstance(Main.this).tracker.trackScreen(logTag);
                        }
                    }
                };
                helper.actionKey = "SCORE";
                helper.setup("SCORE");
            }

        });

        findViewById(R.id.start_button_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                // The info screen opens directly, with no loading panel and no helper setup.
                GameNavigator.forActivity(Main.this).launchActivity(Info.class, "info", 0, null, "");
            }

        });

        // A push's "look for a new match" opens the multiplayer screen as the button does.
        if (intent != null && intent.getBooleanExtra(".goto_fb_mp", false)) {
            // performClick runs the multiplayer listener attached above, so this must come after
            // that listener is set.
            findViewById(R.id.start_button_multiplay).performClick();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's intent is checked on every resume, so a launch intent with isQuit set
        // closes the menu each time it comes to the foreground.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isQuit = intent.getBooleanExtra(getPackageName() + ".isQuit", false);
            if (isQuit) {
                new Handler().post(this::finish);

                return;
            }
        }
    }

    public final void showLoading() {
        // Buttons and footer are made INVISIBLE rather than GONE, so they keep their layout space
        // while the loading panel shows.
        findViewById(R.id.main_buttons_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_footer_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_loadingPanel).setVisibility(View.VISIBLE);
        findViewById(R.id.mainLoadingImage).startAnimation(Animations.fadeIn(1500));
    }

    /**
     * The single-player button slides in from x = screen width and the multiplayer button from
     * x = -its width. Both keep their current y.
     */
    public final void showMenu() {
        findViewById(R.id.main_buttons_container).setVisibility(View.VISIBLE);
        findViewById(R.id.main_footer_container).setVisibility(View.VISIBLE);
        // The loading panel is set to GONE here, the reverse of showLoading.
        findViewById(R.id.main_loadingPanel).setVisibility(View.GONE);
        View singleButton = findViewById(R.id.start_button_single);
        View mpButton = findViewById(R.id.start_button_multiplay);
        {
            int[] location = DeviceUtils.getLocationOnScreen(singleButton);
            // location[1] is the on-screen y, so the button moves only horizontally.
            Animations.moveFrom(singleButton, new Point(DeviceUtils.getScreenWidth(this), location[1]), 500L, 500L, null);
        }
        {
            int[] location = DeviceUtils.getLocationOnScreen(mpButton);
            Animations.moveFrom(mpButton, new Point(-mpButton.getWidth(), location[1]), 500L, 500L, null);
        }
        // The last argument rises by 200 for each of the three containers (900, 1100, 1300), so
        // they pop in one after another.
        Animations.popIn(findViewById(R.id.button_options_container), 400, 900);
        Animations.popIn(findViewById(R.id.button_score_container), 400, 1100);
        Animations.popIn(findViewById(R.id.button_info_container), 400, 1300);
    }

    public final void startGame() {
        // The stored index must be a valid position in Deck.deckNames, or the lookup throws.
        int deckType = AppPreferences.getInstance(this).getDeckIndex();
        String deckName = Deck.deckNames[deckType];
        boolean isSigned = new DeckDownloadController(this, null).isSigned(deckName);
        // fall back to the default deck when the chosen one is not available
        boolean missingDeck = !isSigned && deckType != 0;
        // Index 0 is never reset. For example, index 3 with an unsigned deck saves 0 under
        // "cards_type", while index 0 is kept even if unsigned.
        if (missingDeck) {
            AppPreferences.getInstance(this).saveInt("cards_type", 0);
        }
        GameNavigator navigator = GameNavigator.forActivity(this);
        // If the navigator has no activity, no game is launched.
        if (navigator.getActivity() != null) {
            // The game activity class comes from the application, which must be a GameApplication
            // for this cast to work.
            Intent gameIntent = new Intent(navigator.getActivity(), (Class<?>) ((GameApplication) navigator.getActivity().getApplication()).getGameActivityClass());
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".game_start_mode", this.gameStartMode);
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".fb_opponent_id", this.fbOpponentId);
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".fb_opponent_name", this.fbOpponentName);
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".fb_my_id", this.fbMyId);
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".direct_opponent", this.directOpponent);
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".direct_opponent_key", this.directOpponentKey);
            // Launch time in milliseconds since the epoch.
            gameIntent.putExtra(navigator.getActivity().getPackageName() + ".time", System.currentTimeMillis());
            gameIntent.putExtra("device_address", this.deviceAddress);
            // Request 49 sends the game's result to the first case in onActivityResult.
            navigator.getActivity().startActivityForResult(gameIntent, 49);
        }
    }


}
