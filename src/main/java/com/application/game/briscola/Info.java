/*
 * Shows one screen that, depending on a caller string passed in the launch intent, displays one of
 * four panels: a deck, skin, difficulty and sound chooser; a web panel with a built-in info page
 * or a remote score or help page; a match result panel; or a no-internet panel. onRefresh starts
 * each display: it reads the caller and the player's points, may show an interstitial, and hands
 * off to showResultPanel, which picks and fills the panel. The result branches update win, loss
 * and draw counters, unlock achievements and call recordMatchHistory, which may post the score and
 * rewrite the stored match history. The pager and toggle listeners write fields that the save
 * handler later reads. The screen returns its outcome to the caller through extras on its own
 * intent, set either by finishWithResult or by the save handler.
 */
package com.application.game.briscola;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.application.common.BaseActivity;
import com.application.common.exceptions.AppError;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AchievementManager;
import unnamed.AdManager;
import unnamed.ActionHost.ActionCallback;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.AppPreferences.GameLevel;
import unnamed.AppPreferences.TimestampKey;
import unnamed.AlertDialogs;
import unnamed.BitmapUtils;
import unnamed.BriscolaGame;
import unnamed.CardImages;
import unnamed.DeckDownloadController;
import unnamed.DeckDownloadController.DeckListener;
import unnamed.Deck;
import unnamed.DeviceUtils;
import unnamed.DialogCallback;
import unnamed.GalleryPagerAdapter;
import unnamed.GalleryPagerAdapter.PageSelectionListener;
import unnamed.GameHistory;
import unnamed.GameNavigator;
import unnamed.InterstitialCallback;
import unnamed.InterstitialController;
import unnamed.InviteCallback;
import unnamed.InviteSession;
import unnamed.LocalFileStore;
import unnamed.LongClickBlocker;
import unnamed.RateDialog;
import unnamed.RateListener;
import unnamed.RegisterErrorListener;
import unnamed.RegisterRequest;
import unnamed.RegisterSuccessListener;
import unnamed.RequestParams;
import unnamed.RequestQueues;
import unnamed.ScaleAnimationListener;
import unnamed.ShowInterstitialAction;
import unnamed.ShowRewardedAction;
import unnamed.DateUtils;
import unnamed.UserAgentProvider;
import unnamed.UserIdStore;
import unnamed.Animations;
import unnamed.WinResultAction;
import unnamed.LoseResultAction;
import unnamed.EqualResultAction;
import unnamed.NetworkUtils;
import unnamed.PostRequest;
import unnamed.Codec;

/**
 * Activity for the options, info and end-of-match screens, and also the target of the action
 * host's dialog callbacks.
 */
public class Info extends BaseActivity implements ActionCallback {
    public static final String TAG = Info.class.getSimpleName();
    /**
     * The only panels hidePanels toggles; showPanel hides all of them and then reveals one, so at
     * most one is visible after each call.
     */
    public final int[] panelIds = {
            R.id.choosecards_panel,
            R.id.web_panel,
            R.id.winner_panel,
            R.id.nointernet_panel
    };
    /**
     * Shared by loadWebPage, showResultPanel and onDestroy; it stays null until one of the first
     * two runs.
     */
    public WebView webView;
    public ViewPager deckPager, skinsPager;
    /**
     * Null until the user taps a difficulty button or the chooser panel loads the stored level;
     * the save handler falls back to HARD when it is still null.
     */
    public GameLevel difficulty = null;
    /**
     * Read from the launch intent in onCreate. It selects the multiplayer or bluetooth counter
     * branch after a win, is part of the posted score and the play-again analytics, and is
     * returned by finishWithResult.
     */
    public int gameStartMode = 0;
    /**
     * Both opponent ids start as "0", which the win branch treats as "no such opponent" when it
     * picks which counter to increment.
     */
    public String fbOpponentId = "0";
    public String directOpponentId = "0";
    public boolean soundsEnabled = true;
    /**
     * Written by the two pager selection listeners and read only when the save button is clicked.
     */
    public int selectedDeckIndex = 0, selectedSkinIndex = 0;
    /**
     * Created in onCreate, released and cleared in onDestroy, and used by the save handler to
     * check whether a deck needs downloading.
     */
    public DeckDownloadController deckDownloader = null;
    /**
     * Receives deck download results. An error goes to showDownloadError with the error code. On
     * success it logs an analytics event, shows a completion dialog and, once that is dismissed,
     * clicks the save button programmatically, so the selection runs through the save handler
     * again.
     */
    public final DeckListener downloadListener = new DeckListener() {
        @Override
        public void onDownloadFinished(String cardType, AppError ex) {
            // The callback can arrive after the screen is closed, so no dialog is shown for a dead
            // activity.
            if (isActivityGone()) {
                return;
            }
            if (ex != null) {
                showDownloadError(cardType, ex.code);
                return;
            }
            trackDownloadEvent(cardType, "onCompleted", "");
            AlertDialogs.show(Info.this, DeviceUtils.getAppName(getApplicationContext()), getString(R.string.ddeck_completed), DeviceUtils.getAppIconRes(getApplicationContext()), new DialogCallback() {
                @Override
                public void onResult(Object result) {
                    View btn_options_save = findViewById(R.id.options_save_img);
                    if (btn_options_save != null) {
                        btn_options_save.performClick();
                    }
                }
            });
        }
    };


    /**
     * Logs one "ddownload" analytics event. showDownloadError calls it with status "onError" and
     * the raw extra text, and the download listener calls it with "onCompleted" and an empty
     * extra.
     */
    public final void trackDownloadEvent(String cardType, String status, String extrainfo) {
        Analytics analytics = Analytics.getInstance(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("CARDS_TYPE_KEY", cardType);
        params.put("STATUS", status);
        params.put("EXTRA", extrainfo);
        params.put("APP_ID", analytics.appId);
        analytics.logEvent("ddownload", params);
    }


    /**
     * Handles actions raised through the action host. "post_score" opens the configured URL only
     * when that URL is non-empty, and any failure to open it is only printed. "GAMEOVER_MSG"
     * closes the screen asking for a new game (isQuit false, startNewGame true).
     */
    @Override
    public void onAction(String action) {
        if (action.equals("post_score") && actionHost.postScoreUrl.length() > 0) {
            try {
                DeviceUtils.openUri(this, Uri.parse(actionHost.postScoreUrl));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (action.equals("GAMEOVER_MSG")) {
            finishWithResult(false, true);
        }
    }

    /**
     * Called with the dialog tag when the action host's dialog completes the other way. After the
     * base handling, "GAMEOVER_MSG" closes the screen as a quit without a new game.
     */
    @Override
    public void onActionDone(String action) {
        super.onActionDone(action);
        if (action.equals("GAMEOVER_MSG")) {
            finishWithResult(true, false);
        }
    }

    /**
     * Builds the screen for the current intent. It reads the caller string and points, hides every
     * panel, shows the loading spinner, may show an interstitial, then lets showResultPanel choose
     * the panel.
     */
    @Override
    public void onRefresh(boolean restart) {
        String chiamante = "";
        if (getIntent() != null) {
            chiamante = getIntent().getStringExtra(getPackageName() + ".myString");
        }
        int myPoints = 0;
        if (getIntent() != null) {
            myPoints = getIntent().getIntExtra(getPackageName() + ".myPuntiPlayer", 0);
        }
        hidePanels();
        showLoading();
        if (BriscolaApp.instance.adsEnabled) {
            // The info, web-score and no-internet screens never trigger an interstitial; any other
            // caller, such as a match result, does when ads are enabled in the app and in the ad
            // manager.
            if (chiamante.equals("webscore") || chiamante.equals("info") || chiamante.equals("nointernet")) {
                // we do nothing
            } else {
                InterstitialCallback callback = new InterstitialCallback(this);
                AdManager ads = adManager;
                if (!ads.enabled) {
                    // ads are off: nothing to show
                } else {
                    // the interstitial is created lazily on first use
                    if (ads.interstitial == null) {
                        // When the user is ad-free, the controller is built with an empty ad unit
                        // id instead of the configured one.
                        String adUnitId = !ads.isAdFree() ? ads.getContext().getString(R.string.AdMob_Interstitial) : "";
                        (ads.interstitial = new InterstitialController(ads.getContext(), adUnitId)).listener = ads.adListener;
                    }
                    ads.interstitial.show(callback);
                }
            }
        }
        // Any exception while filling the panel is swallowed, so a failure leaves the spinner and
        // an empty layout instead of crashing the screen.
        try {
            showResultPanel(chiamante, myPoints);
        } catch (Exception ex) {
            //
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a finished game, back opens the game-over dialog instead of leaving. Clearing the
     * current game first means a second back press skips the dialog and just closes the screen
     * with neither quit nor new game flagged.
     */
    @Override
    public void onBackPressed() {
        BriscolaApp.instance.playSound(15);
        if ((BriscolaApp.instance.currentGame != null)
                && (BriscolaApp.instance.currentGame.state == BriscolaGame.GameState.FINISHED)) {
            int app_icon_id = DeviceUtils.getAppIconRes(getBaseContext());
            actionHost.showDialog("GAMEOVER_MSG", ResourcesCompat.getDrawable(getResources(), app_icon_id, null), getResources().getString(R.string.alert_gameover_title), getResources().getString(R.string.alert_gameover_text), getResources().getString(R.string.alert_gameover_yes), getResources().getString(R.string.alert_gameover_no));
            BriscolaApp.instance.currentGame = null;
            return;
        }
        finishWithResult(false, false);
    }

    /**
     * Inflates the layout, wires the two galleries, the four toggle buttons, the save, score and
     * play-again buttons, and disables the score button when offline. Which panel is shown is
     * decided later by onRefresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        gameStartMode = getIntent().getIntExtra(getPackageName() + ".game_start_mode", 0);
        View main_wnd = findViewById(R.id.info_main_wnd);
        BitmapUtils.setLayerEnabled(main_wnd, true);
        // The controller reports to downloadListener, so download results come back to this
        // activity.
        deckDownloader = new DeckDownloadController(this, downloadListener);
        // The deck gallery shows the deck images captioned with the deck names; the selected page
        // index is the index into Deck.deckNames that the save handler uses.
        GalleryPagerAdapter.setUpPager(deckPager = (ViewPager) findViewById(R.id.d_pager), R.layout.slidingdeckgallery_row, CardImages.deckImageIds, Deck.deckNames, new PageSelectionListener() {
            @Override
            public void onPageSelected(int page) {
                selectedDeckIndex = page;
            }
        });
        // Scales the gallery height to the screen using integer math; a screen height of 1920
        // gives 105 * 1920 / 480 = 420 pixels, and the skin gallery reuses the same height.
        int h = 105 * DeviceUtils.getScreenHeight(this) / 480;
        ViewGroup.LayoutParams layoutParams = deckPager.getLayoutParams();
        layoutParams.height = h;
        deckPager.setLayoutParams(layoutParams);
        GalleryPagerAdapter.setUpPager(skinsPager = (ViewPager) findViewById(R.id.card_skins_pager), R.layout.slidingdeckgallery_row, CardImages.skinImageIds, CardImages.skinCaptions, new PageSelectionListener() {
            @Override
            public void onPageSelected(int page) {
                selectedSkinIndex = page;
            }
        });
        layoutParams = skinsPager.getLayoutParams();
        layoutParams.height = h;
        skinsPager.setLayoutParams(layoutParams);
        // Each toggle pair swaps the on and off images of both buttons and records the choice in a
        // field; nothing is saved until the save button is clicked.
        findViewById(R.id.easy_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                ((ImageView) findViewById(R.id.easy_img)).setImageResource(R.drawable.easy_on_img);
                ((ImageView) findViewById(R.id.hard_img)).setImageResource(R.drawable.hard_off_img);
                difficulty = GameLevel.EASY;
            }
        });
        findViewById(R.id.hard_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                ((ImageView) findViewById(R.id.easy_img)).setImageResource(R.drawable.easy_off_img);
                ((ImageView) findViewById(R.id.hard_img)).setImageResource(R.drawable.hard_on_img);
                difficulty = GameLevel.HARD;
            }
        });
        findViewById(R.id.soundyes_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                ((ImageView) findViewById(R.id.soundyes_img)).setImageResource(R.drawable.soundyes_on_img);
                ((ImageView) findViewById(R.id.soundno_img)).setImageResource(R.drawable.soundno_off_img);
                soundsEnabled = true;
            }
        });
        findViewById(R.id.soundno_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                ((ImageView) findViewById(R.id.soundyes_img)).setImageResource(R.drawable.soundyes_off_img);
                ((ImageView) findViewById(R.id.soundno_img)).setImageResource(R.drawable.soundno_on_img);
                soundsEnabled = false;
            }
        });
        // Animations
        View view = findViewById(R.id.options_save_img);
        // Starts the looping scale animation on the save button when the layout contains it.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_view);
            anim.setAnimationListener(new ScaleAnimationListener(view));
            view.startAnimation(anim);
        }
        // Save handler. A deck that still needs downloading leads to a download offer. Otherwise
        // the deck, skin and sound choices are stored, the difficulty is stored or checked, and
        // the choices are returned in the intent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                int skin_index;
                // The deck index is captured at click time, so a page change after the confirm
                // dialog opens does not change which deck is downloaded.
                final int deck_index = selectedDeckIndex;
                final String type = Deck.deckNames[deck_index];
                if (deckDownloader.needsDownload(type)) {
                    // Without Play Services, no download is offered: the error says there is no
                    // connection when offline, and "not supported (PlayServices error)" otherwise.
                    if (!((BriscolaApp) getApplicationContext()).isPlayServicesAvailable()) {
                        String extra_info = "";
                        if (!NetworkUtils.isOnline(Info.this)) {
                            extra_info = getString(R.string.no_connection_short);
                        } else {
                            extra_info = String.format("%s (PlayServices error)", getString(R.string.generic_feature_not_supported));
                        }
                        showDownloadError(type, extra_info);
                        return;
                    }
                    // Picks the hint for the confirm message: the rewarded-ad text when a rewarded
                    // ad is available or when neither ad type is, and the interstitial text only
                    // when just an interstitial is available.
                    String rewarded_msg = getString(R.string.ad_hint_rewarded);
                    if (adManager.hasRewarded()) {
                        rewarded_msg = getString(R.string.ad_hint_rewarded);
                    } else if (adManager.hasInterstitial()) {
                        rewarded_msg = getString(R.string.ad_hint_interstitial);
                    }
                    String message = String.format(getString(R.string.ddeck_question), type, rewarded_msg);
                    DeckDownloadController downloader = deckDownloader;
                    // When the user accepts, a rewarded ad is preferred, then an interstitial;
                    // each action is given the downloader and deck type so the download can follow
                    // the ad. With neither available, showDownloadError is called with an empty
                    // extra, which shows the try-later message.
                    InviteCallback callback = new InviteCallback() {
                        @Override
                        public void onAccepted() {
                            if (adManager.hasRewarded() || adManager.hasInterstitial()) {
                                if (adManager.hasRewarded()) {
                                    adManager.showRewarded(new ShowRewardedAction(Info.this, deckDownloader, type));
                                } else if (adManager.hasInterstitial()) {
                                    adManager.showInterstitial(new ShowInterstitialAction(Info.this, deckDownloader, type));
                                }
                            } else {
                                showDownloadError(type, "");
                            }
                        }

                        @Override
                        public void onFailed(AppError ex) {
                        }

                    };
                    // The confirm dialog is shown on the downloader's activity, and only while
                    // that activity is still alive.
                    if (downloader.getBaseActivity() != null && !downloader.getBaseActivity().isActivityGone()) {
                        AlertDialogs.showConfirm(downloader.getBaseActivity(), DeviceUtils.getAppName(downloader.getBaseActivity()), message, DeviceUtils.getAppIconRes(downloader.getBaseActivity()), true, callback);
                    }
                } else {
                    skin_index = selectedSkinIndex;
                    AlertDialog levelError = null;
                    // The deck index is stored before the difficulty check, so it is saved even
                    // when the level change is refused.
                    AppPreferences.getInstance(Info.this).saveInt("cards_type", deck_index);
                    int c_cardsLeft = (getIntent().getIntExtra(getPackageName() + ".CardsLeft", 0));
                    // Only when the CardsLeft extra equals exactly 34 is the chosen difficulty
                    // stored, with HARD as the default when nothing was picked. Any other value,
                    // including a missing extra (read as 0), leaves the stored level alone.
                    if (c_cardsLeft == 34) {
                        AppPreferences prefs = AppPreferences.getInstance(Info.this);
                        GameLevel chosen = difficulty == null ? GameLevel.HARD : difficulty;
                        prefs.saveString("game_level", "" + chosen.value, false);
                    } else {
                        // When the level cannot be stored, a choice that differs from the stored
                        // level shows an error whose dismissal closes the screen; the skin, sound
                        // and result extras below are still written first.
                        if (difficulty != AppPreferences.getInstance(Info.this).getGameLevel()) {
                            // the screen closes once the message is dismissed
                            levelError = AlertDialogs.show(Info.this, "", getString(R.string.change_level_error), 0, result -> finish());
                        }
                    }
                    AppPreferences.getInstance(Info.this).saveInt("cards_skin", skin_index);
                    AppPreferences.getInstance(Info.this).saveInt("sounds_enabled", soundsEnabled ? 1 : 0);
                    Intent intent = getIntent();
                    // The deck index goes back as a decimal string, and sound as "1" or "0", on
                    // the same intent that launched the screen.
                    intent.putExtra(getPackageName() + ".CardsType", String.valueOf(deck_index));
                    intent.putExtra(getPackageName() + ".SoundsSettings", soundsEnabled ? "1" : "0");
                    setResult(RESULT_OK, intent);
                    // The screen finishes here only when no level error is pending; otherwise the
                    // dialog's callback finishes it.
                    if (levelError == null) {
                        finish();
                    }
                }


            }
        });
        // The score button opens the score screen through the navigator and records a screen view
        // under this activity's tag.
        View scoreButton = findViewById(R.id.online_score_button_img);
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                GameNavigator.forActivity(Info.this).openScoreScreen();
                // we track
                Analytics.getInstance(Info.this).tracker.trackScreen(TAG);
            }
        });

        // Play again: after a win, the rate dialog may be shown instead and the click ends there,
        // so the user has to tap again to continue. Otherwise a "PlayAgainButton" event with the
        // win flag and game mode is logged, and the screen closes asking for a new game.
        findViewById(R.id.playagain_button_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chiamante = "";
                if (getIntent() != null) {
                    chiamante = getIntent().getStringExtra(getPackageName() + ".myString");
                }
                if (!DeviceUtils.isBlank(chiamante) && chiamante.equals("winner_me")) {
                    RateDialog dlg_rate = new RateDialog(Info.this, new RateListener(Info.this));
                    // The delay in days before the rate prompt is read from a string resource and
                    // parsed as an int; the dialog decides whether that delay has passed.
                    if (dlg_rate.shouldPrompt(Integer.parseInt(dlg_rate.getContext().getString(R.string.app_rate_days_delay)), false)) {
                        BriscolaApp.instance.playSound(15);
                        dlg_rate.show();
                        return;
                    }
                }
                // we send event about
                boolean won = BriscolaApp.instance.currentGame != null && BriscolaApp.instance.currentGame.isUserWinner();
                Analytics analytics = Analytics.getInstance(getBaseContext());
                HashMap<String, String> params = new HashMap<>();
                params.put("Won", won ? "Yes" : "No");
                params.put("GAME_MODE", "" + gameStartMode);
                params.put("APP_ID", analytics.appId);
                analytics.logEvent("PlayAgainButton", params);
                finishWithResult(false, true);
            }
        });

        // Checked once in onCreate: while offline, the score button is disabled and greyed out,
        // and it is not re-enabled when the connection returns.
        if (!NetworkUtils.isOnline(this)) {
            scoreButton.setEnabled(false);
            scoreButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gray_button_background, null));
        }

    }

    /**
     * Releases the WebView and the download controller before the base class teardown. Clearing
     * the controller field drops the activity's reference to it.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        if (deckDownloader != null) {
            deckDownloader.onDestroy();
            deckDownloader = null;
        }
        super.onDestroy();

    }

    /**
     * Hides every listed panel and then makes the given one visible; the id must exist in the
     * layout, or findViewById returns null and the call throws.
     */
    public final void showPanel(int panelResId) {
        hidePanels();
        findViewById(panelResId).setVisibility(View.VISIBLE);
    }

    /**
     * Points the shared WebView at a remote URL. The view stays invisible behind the loading
     * spinner until the page finishes, and any setup exception is swallowed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void loadWebPage(final String url) {

        try {

            webView = (WebView) findViewById(R.id.WebViewInfo);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    super.onPageFinished(view, pageUrl);
                    hideLoading();
                    Animations.fadeIn(view, 250L, 100L, null);
                }

                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    super.onPageStarted(view, pageUrl, favicon);
                }

                // A load error switches to the no-internet panel; the spinner is not hidden here.
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    showPanel(R.id.nointernet_panel);
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                }

            });

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // JavaScript is on and the app's own user agent string is sent; the cache is bypassed,
            // so every visit fetches fresh content.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setUserAgentString(UserAgentProvider.getInstance(this).getUserAgent());

            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Long clicks are blocked both by a listener and by turning off long-clickability,
            // which keeps the text selection menu from appearing.
            webView.setOnLongClickListener(LongClickBlocker.INSTANCE);
            webView.setLongClickable(false);
            webView.setVisibility(View.INVISIBLE);
            showLoading();
            webView.loadUrl(url);
        } catch (Exception ex) {
            // we do nothing
        }
    }

    /**
     * Ids that are not found in the current layout are skipped instead of throwing.
     */
    public final void hidePanels() {
        for (int i = 0; i < panelIds.length; i++) {
            if (findViewById(panelIds[i]) != null) {
                findViewById(panelIds[i]).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the final points and match duration from the intent. When the match qualifies, it
     * posts the score to the register URL and saves the recent-match history in preferences;
     * otherwise it does nothing.
     */
    public final void recordMatchHistory() {
        Intent intent = getIntent();
        String packageName = getPackageName();
        int myPoints = intent.getIntExtra(packageName + ".myPuntiPlayer", 0);
        int hisPoints = intent.getIntExtra(packageName + ".myPuntiComputer", 0);
        long duration = intent.getLongExtra(packageName + ".match_duration", 0);
        String genericUser = AppPreferences.getInstance(this).getGenericUser();
        GameLevel level = AppPreferences.getInstance(this).getGameLevel();
        // Formatted but never read later in this method.
        String matchSignature = String.format(Locale.getDefault(), "%d,%d,%d,%d,%d", myPoints, hisPoints, duration, level.value, gameStartMode);
        // Both the network post and the history update are inside this check. For example, 70 + 50
        // points with a duration of 120000 qualifies, while the same points with a duration of
        // 90000 records nothing.
        if (myPoints + hisPoints == 120 && duration >= 100 * 1000) {
            // send score to online server
            RegisterRequest loader = new RegisterRequest(this, getString(R.string.app_id), getString(R.string.mp_base_register_url));
            // prepare requests parameters
            {
                {
                    int level_code = level.value;
                    int game_start_mode = gameStartMode;
                    String userId = UserIdStore.getInstance(loader.getContext()).getUserId();
                    // Check value posted as "c". For example, user id "7", 50 opponent points, 70
                    // player points and duration 120000 give (7 + 50) * 70 + 120000 = 123990, then
                    // 123990 % 123 + 1 = 7. A non-numeric user id makes parseLong throw, so 0 is
                    // sent.
                    long validy_code = 0;
                    try {
                        long user_code = Long.parseLong(userId);
                        long combined = (user_code + hisPoints) * myPoints + duration;
                        validy_code = combined % 123L + 1;
                    } catch (Exception ex) {
                    }
                    {
                        // The common request parameters come first, then the account ids, the
                        // "sscore" action, the check value, the score pair, the duration, the
                        // level and the game mode; the request is queued and its result goes to
                        // the register listeners.
                        Context context = loader.getContext();
                        Map<String, String> params = RequestParams.buildParams(context);
                        params.put("user_id", UserIdStore.getInstance(context).getUserId());
                        params.put("v", DeviceUtils.getAppVersion(context));
                        params.put("fb_id_my", AppPreferences.getInstance(context).getFacebookId());
                        // save score data
                        params.put("a", "sscore");
                        params.put("c", String.valueOf(validy_code));
                        params.put("u", genericUser);
                        params.put("user_score", "" + myPoints);
                        params.put("pc_score", "" + hisPoints);
                        params.put("d", "" + duration);
                        params.put("mc", "1");
                        params.put("game_level", "" + level_code);
                        params.put("gm", "" + game_start_mode);
                        PostRequest req = new PostRequest(loader, Request.Method.POST, loader.requestUrl, new RegisterSuccessListener(loader, null), new RegisterErrorListener(loader, null), params);
                        RequestQueues.getInstance(loader.getContext()).queue.add(req);
                    }
                }
                // The current game supplies the history entry's points, win flag and elapsed time,
                // so it must still be set when this runs.
                BriscolaGame game = BriscolaApp.instance.currentGame;
                // We save history of game streams
                {
                    GameHistory history_mgr = GameHistory.getInstance(this);
                    // we load history from shared prefs and delete dated entries
                    String data = DeviceUtils.normalize(DeviceUtils.decode(AppPreferences.getInstance(this).getString("game-lm-details")));
                    if (!DeviceUtils.isBlank(data)) {
                        GameHistory.Entries loaded = history_mgr.new Entries();
                        try {
                            // A parse error partway through keeps the entries read so far; entries
                            // whose fromJson returns null are dropped.
                            JSONArray items = new JSONObject(data).getJSONArray("data");
                            for (int i = 0; i < items.length(); i++) {
                                GameHistory.HistoryEntry item = history_mgr.new HistoryEntry().fromJson(items.getJSONObject(i));
                                if (item != null) {
                                    loaded.items.add(item);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // The loaded list replaces the history object's entries before pruning, so
                        // stale in-memory entries are discarded.
                        history_mgr.entries = loaded;
                        int index = history_mgr.entries.items.size();
                        // Walks backwards so that removing an entry does not shift the indices
                        // still to be visited.
                        while (--index >= 0) {
                            long entryTime = history_mgr.entries.items.get(index).date;
                            long now = DateUtils.nowSeconds() * 1000L;
                            // Entries older than maxDays whole days, compared with the current
                            // time in milliseconds, are removed.
                            if ((int) DateUtils.getDateDifference(new Date(entryTime), new Date(now), DateUtils.DateUnit.days) > history_mgr.maxDays) {
                                history_mgr.entries.items.remove(index);
                            }
                        }
                    }
                    // we add the last item
                    GameHistory history_now = GameHistory.getInstance(this);
                    // The new entry takes a maximum of 120, a round count of 1, empty data, the
                    // current wall-clock time as its date, and the uptime elapsed since the game's
                    // start time as its duration.
                    GameHistory.HistoryEntry entry = history_now.new HistoryEntry(
                            System.currentTimeMillis()
                            , game.getUserPlayer().getPoints(), 120, game.isUserWinner(), SystemClock.uptimeMillis() - game.startTime, 1, level.value, "");
                    history_now.entries.items.add(entry);
                    // we save history
                    AppPreferences prefs = AppPreferences.getInstance(this);
                    GameHistory history_out = GameHistory.getInstance(this);
                    JSONArray array = new JSONArray();
                    // Each entry is written with the same short keys ("dt", "score", "max", "win",
                    // "dur", "r", "lev", "data") that fromJson reads back, inside an object under
                    // "data".
                    for (GameHistory.HistoryEntry item : history_out.entries.items) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("dt", item.date);
                            json.put("score", item.score);
                            json.put("max", item.max);
                            json.put("win", item.won);
                            json.put("dur", item.duration);
                            json.put("r", item.rounds);
                            json.put("lev", item.level);
                            json.put("data", item.data);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        array.put(json);
                    }
                    JSONObject root = null;
                    JSONObject holder = new JSONObject();
                    try {
                        holder.put("data", array);
                        root = holder;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // If wrapping the array fails, an empty string is encoded and saved, which
                    // replaces the stored history.
                    String json_data = root != null ? root.toString() : "";
                    prefs.saveString("game-lm-details", Codec.encode(json_data.getBytes()), false);
                }
            }
        }
    }

    /**
     * Builds the user-facing download error. An empty extra becomes the try-later text inside the
     * error template, and "CANCELED_BY_USER" replaces the whole message with the cancelled text;
     * the analytics event receives the raw extra.
     */
    public final void showDownloadError(String cardType, String extra_info) {
        // we send event about
        trackDownloadEvent(cardType, "onError", extra_info);
        String reason = extra_info;
        if (reason.length() < 1) {
            reason = getString(R.string.ddeck_downloading_try_later);
        }
        String error = String.format(getString(R.string.ddeck_downloading_error), reason);
        if (extra_info.equals("CANCELED_BY_USER")) {
            error = getString(R.string.ddeck_downloading_canceled);
        }
        AlertDialogs.show(this, "", error, 0, null);
    }

    /**
     * Chooses and fills the panel for the caller string. Branches that load a remote page return
     * early and rely on the page callbacks to hide the spinner. Every other branch sets panelResId
     * or isWebResult, and the code after the branches shows that panel.
     */
    public final void showResultPanel(String chiamante, int myPoints) {

        String webPage = "";
        boolean isWebResult = false;
        int panelResId = 0;
        boolean canConnect = NetworkUtils.isOnline(this);
        // The info page is built locally from resource strings: the format takes a fixed "16", a
        // title with app name and version, a description, the player line, banner HTML from the
        // local file "tryalso.data", a tagged user id and the version again.
        if (chiamante.equals("info")) {
            setAdVisible(findViewById(R.id.adwhirl_layout_blank), false);
            LocalFileStore store = new LocalFileStore(this);
            String advBannersString = store.read("tryalso.data");
            store.close();
            String pageFormat = getString(R.string.info_web_string);
            String appName = getString(R.string.app_name);
            String version = DeviceUtils.getAppVersion(this);
            String titleLine = String.format(getString(R.string.info_web_string1), appName, version);
            String description = getString(R.string.info_web_string2);
            String playerLine = String.format(getString(R.string.info_web_string3), AppPreferences.getInstance(this).getGenericUser());
            String userId = UserIdStore.getInstance(this).getUserId();
            String locale = DeviceUtils.getLocale(this);
            // Prefixes the user id with the character at index 1 of the locale string and a "0".
            // For locale "en_GB" and id "42", this gives "n042". A locale string shorter than two
            // characters throws, which onRefresh swallows.
            userId = String.format("%s0%s", locale.substring(1, 2), userId);
            webPage = String.format(pageFormat,
                    "16",
                    titleLine,
                    description,
                    playerLine,
                    advBannersString,
                    userId,
                    DeviceUtils.getAppVersion(this));
            isWebResult = true;
        } else {
            if (chiamante.equals("mp_help_page")) {
                if (!canConnect) {
                    showPanel(R.id.nointernet_panel);
                } else {
                    setAdVisible(findViewById(R.id.adwhirl_layout_blank), false);
                    int level;
                    level = AppPreferences.getInstance(this).getGameLevel().value;
                    InviteSession inviteSession = new InviteSession(this, null);
                    inviteSession.appId = getResources().getString(R.string.app_id);
                    inviteSession.appVersion = DeviceUtils.getAppVersion(this);
                    // set user id
                    String user_id = UserIdStore.getInstance(this).getUserId();
                    // Falls back to the resource help URL when the session has no URL.
                    if (inviteSession.url.length() < 1) {
                        inviteSession.url = getString(R.string.mp_base_mp_info_url);
                    }
                    // The query carries the user id, app id, an empty app key, the language, the
                    // version and a check value equal to the user id checksum modulo 255; the
                    // level and game mode are appended afterwards.
                    String request_url = String.format(Locale.getDefault(),
                            "%s?user_id=%s&app_id=%s&app_key=&lang=%s&v=%s&vc=%d",
                            inviteSession.url,
                            "" + user_id,
                            inviteSession.appId,
                            DeviceUtils.getLanguage(),
                            inviteSession.appVersion,
                            DeviceUtils.computeChecksum(user_id) % 255L);
                    request_url = String.format(Locale.getDefault(), "%s&level=%d&gm=%d", request_url, level, gameStartMode);
                    loadWebPage(request_url);
                    showPanel(R.id.web_panel);
                }
                return;
            } else if (chiamante.equals("nointernet")) {
                showPanel(R.id.nointernet_panel);
                return;
            } else if (chiamante.equals("webscore")) {
                if (!canConnect) {
                    showPanel(R.id.nointernet_panel);
                } else {
                    setAdVisible(findViewById(R.id.adwhirl_layout_blank), false);
                    Analytics.getInstance(this).tracker.trackScreen(TAG);
                    GameLevel gameLevel = AppPreferences.getInstance(this).getGameLevel();
                    int gameLevelValue = gameLevel.value;
                    String user_id = UserIdStore.getInstance(this).getUserId();
                    String webServiceBase = getString(R.string.score_base_url);
                    webServiceBase = String.format(Locale.getDefault(),
                            "%s?level=%d&vc=%d&t=1",
                            webServiceBase,
                            gameLevelValue,
                            DeviceUtils.computeChecksum(user_id) % 255L);
                    showPanel(R.id.web_panel);
                    loadWebPage(webServiceBase);
                }
                return;
            } else if (chiamante.equals("winner_me")) {
                {
                    // result image
                    {
                        // Win branch: it shows the result image, posts the star animation, bumps
                        // the win counter and its achievements, sets the texts and sound, updates
                        // the mode-specific counters, records history and analytics, and selects
                        // the result panel.
                        int resId = R.drawable.youwin;
                        ImageView infoPng = (ImageView) findViewById(R.id.game_result_img);
                        infoPng.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
                        Animations.popIn(infoPng, 500, 800);
                    }
                    // Animation with bitmaps
                    {
                        Drawable img = ContextCompat.getDrawable(this, R.drawable.btn_star);
                        int an_cw = 64, an_ch = 64;
                        Drawable img_scaled = BitmapUtils.scaleDrawable(this, img, an_cw, an_ch, false);
                        // A failed scale is reported, but the action is still posted, with a null
                        // scaled drawable next to the original.
                        if (img_scaled == null) {
                            reportIssue("confettiWin");
                        }
                        getWindow().getDecorView().postDelayed(new WinResultAction(this, img_scaled, img), 200);
                    }
                    // save new win counter
                    {
                        AppPreferences prefs = AppPreferences.getInstance(this);
                        // Counters are stored as strings and read back as ints. The count is read
                        // again after the save, and achievements unlock only on exact matches, so
                        // each fires on the win that reaches 1, 10, 50 or 100.
                        prefs.saveString("game-matches-won-counter", "" + (prefs.getInt("game-matches-won-counter") + 1), false);
                        // check win achievement
                        int counter = AppPreferences.getInstance(this).getInt("game-matches-won-counter");
                        if (counter == 1) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_FIRST_WIN);
                        } else if (counter == 10) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_WIN_10);
                        } else if (counter == 50) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_WIN_50);
                        } else if (counter == 100) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_WIN_100);
                        }

                    }
                    ((TextView) findViewById(R.id.winner_text_message)).setText(getString(R.string.word_you_win));
                    ((TextView) findViewById(R.id.winner_score)).setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.your_score_text), myPoints));
                    // Sounds are played 200 ms later through playSoundDelayed; the number passed
                    // is the app's sound index.
                    playSoundDelayed(4);
                    // multiplayer: save new won counter
                    if (gameStartMode == 1) {
                        // Add details about facebook opponent
                        if (fbOpponentId.equals("0")) {
                            // add details about web.direct opponent
                            if (directOpponentId.equals("0")) {
                                // increment successfully won number if opponent left during the game
                                int _leave_counter = AppPreferences.getInstance(this).getInt("game-won-leaving-opponent-random");
                                // Game mode 1: with neither opponent id set, the counter for wins
                                // over a departed random opponent increases; with a direct
                                // opponent id, the direct counter increases; with a social
                                // opponent id, the social counter increases. The multiplayer total
                                // increases in every case.
                                AppPreferences.getInstance(this).saveString("game-won-leaving-opponent-random", "" + (_leave_counter + 1), false);
                            } else {
                                // increment direct won number
                                int direct_counter = AppPreferences.getInstance(this).getInt("game-matches-won-counter-direct");
                                AppPreferences.getInstance(this).saveString("game-matches-won-counter-direct", "" + (direct_counter + 1), false);
                            }
                        }
                        // increment fbOpponentId won number
                        else {
                            int fb_counter = AppPreferences.getInstance(this).getInt("game-matches-won-counter-fb");
                            AppPreferences.getInstance(this).saveString("game-matches-won-counter-fb", "" + (fb_counter + 1), false);
                        }
                        // increment multi counter
                        int multi_counter = AppPreferences.getInstance(this).getInt("game-matches-won-multiplayer-counter");
                        AppPreferences.getInstance(this).saveString("game-matches-won-multiplayer-counter", "" + (multi_counter + 1), false);

                        // check first multiplayer won
                        multi_counter = AppPreferences.getInstance(this).getInt("game-matches-won-multiplayer-counter");
                        // The multiplayer total is read again after saving, so the
                        // first-multiplayer-win achievement unlocks only on the win that makes it
                        // exactly 1.
                        if (multi_counter == 1) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_FIRST_MULTIPLAY_WON);
                        }

                    } else if (gameStartMode == 2) {
                        // Game mode 2 keeps its own win counter, with an achievement when it first
                        // reaches 1; any other mode updates only the overall counter above.
                        int bluet_counter = AppPreferences.getInstance(this).getInt("game-matches-won-bluetooth-counter");
                        AppPreferences.getInstance(this).saveString("game-matches-won-bluetooth-counter", "" + (bluet_counter + 1), false);

                        // Check
                        bluet_counter = AppPreferences.getInstance(this).getInt("game-matches-won-bluetooth-counter");
                        if (bluet_counter == 1) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_FIRST_BLUETOOTH_WON);
                        }
                    }

                    // Called after all counters are saved; it may post the score and rewrite the
                    // history, depending on the intent's points and duration.
                    recordMatchHistory();
                    Analytics.getInstance(this).tracker.trackGameStatus(true);
                    AppPreferences.getInstance(getApplicationContext()).recordTimestamp(TimestampKey.lastEntryPoint_End);
                    panelResId = R.id.winner_panel;

                }
            } else if (chiamante.equals("winner_pc")) {
                ImageView infoPng;
                int resId = R.drawable.youlose;
                infoPng = (ImageView) findViewById(R.id.game_result_img);
                infoPng.setImageResource(resId);
                Animations.popIn(infoPng, 500, 800);

                // Animation with bitmaps
                {
                    Drawable img;
                    // Loss branch: the animated card image is looked up by the stored skin index
                    // in winnerCardImageIds, so that index must be inside the array.
                    int res_id = CardImages.winnerCardImageIds[AppPreferences.getInstance(this).getSkinIndex()];
                    int an_cw = 149, an_ch = 228;
                    img = ContextCompat.getDrawable(this, res_id);
                    Drawable img_scaled = BitmapUtils.scaleDrawable(this, img, an_cw, an_ch, false);
                    if (img_scaled == null) {
                        reportIssue("confettiWin");
                    }
                    getWindow().getDecorView().postDelayed(new LoseResultAction(this, img_scaled, img), 200);
                }

                // Only the loss branch changes the window background.
                View window = findViewById(R.id.info_main_wnd);
                window.setBackgroundResource(R.drawable.background_loose);

                // save new lose counter
                AppPreferences prefs = AppPreferences.getInstance(this);
                // The loss counter has no achievement checks, unlike the win and draw counters.
                prefs.saveString("game-matches-loose-counter", "" + (prefs.getInt("game-matches-loose-counter") + 1), false);

                ((TextView) findViewById(R.id.winner_text_message)).setText(getString(R.string.word_you_lose));
                ((TextView) findViewById(R.id.winner_score)).setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.your_score_text), myPoints));
                playSoundDelayed(5);
                recordMatchHistory();
                Analytics.getInstance(this).tracker.trackGameStatus(false);
                AppPreferences.getInstance(getApplicationContext()).recordTimestamp(TimestampKey.lastEntryPoint_End);
                panelResId = R.id.winner_panel;

            } else if (chiamante.equals("winner_equal")) {
                {
                    // result image
                    {
                        // Draw branch: it mirrors the win branch with its own image and action, a
                        // draw counter with a first-draw achievement, an empty score line, and
                        // analytics that report the status as true.
                        int resId = R.drawable.yousame;
                        ImageView infoPng = (ImageView) findViewById(R.id.game_result_img);
                        infoPng.setImageResource(resId);
                        Animations.popIn(infoPng, 500, 800);
                    }
                    // Animation with bitmaps
                    {
                        Drawable img = ContextCompat.getDrawable(this, R.drawable.btn_star);
                        int an_cw = 64, an_ch = 64;
                        Drawable img_scaled = BitmapUtils.scaleDrawable(this, img, an_cw, an_ch, false);
                        if (img_scaled == null) {
                            reportIssue("confettiWin");
                        }
                        getWindow().getDecorView().postDelayed(new EqualResultAction(this, img_scaled, img), 200);
                    }
                    // increment paired counter
                    {
                        AppPreferences prefs = AppPreferences.getInstance(this);
                        prefs.saveString("game-matches-paired-counter", "" + (prefs.getInt("game-matches-paired-counter") + 1), false);
                        int counter = AppPreferences.getInstance(this).getInt("game-matches-paired-counter");
                        if (counter == 1) {
                            AchievementManager.getInstance(this).unlock(AchievementManager.Achievement.GAME_MATCHES_FIRST_PAIR);
                        }
                    }
                    ((TextView) findViewById(R.id.winner_text_message)).setText(getString(R.string.winner_equal_msg));
                    ((TextView) findViewById(R.id.winner_score)).setText("");
                    recordMatchHistory();
                    playSoundDelayed(7);
                    Analytics.getInstance(this).tracker.trackGameStatus(true);
                    AppPreferences.getInstance(getApplicationContext()).recordTimestamp(TimestampKey.lastEntryPoint_End);
                    panelResId = R.id.winner_panel;

                }

            } else if (chiamante.equals("choosecards_type")) {
                // Chooser branch: it loads the stored deck, level, skin and sound settings into
                // the pagers, fields and buttons so the save handler starts from the current
                // settings.
                panelResId = R.id.choosecards_panel;
                int deck_idx = AppPreferences.getInstance(this).getDeckIndex();
                ViewPager pager = deckPager;
                pager.setCurrentItem(deck_idx);
                difficulty = AppPreferences.getInstance(this).getGameLevel();
                // Only the image of the stored option is switched on here; the other button keeps
                // its layout image until one of the toggles is tapped.
                if (difficulty == GameLevel.EASY) {
                    ((ImageView) findViewById(R.id.easy_img)).setImageResource(R.drawable.easy_on_img);
                } else {
                    ((ImageView) findViewById(R.id.hard_img)).setImageResource(R.drawable.hard_on_img);
                }
                int skin_idx = AppPreferences.getInstance(this).getSkinIndex();
                pager = skinsPager;
                pager.setCurrentItem(skin_idx);
                soundsEnabled = AppPreferences.getInstance(this).areSoundsEnabled();
                if (soundsEnabled) {
                    ((ImageView) findViewById(R.id.soundyes_img)).setImageResource(R.drawable.soundyes_on_img);
                } else {
                    ((ImageView) findViewById(R.id.soundno_img)).setImageResource(R.drawable.soundno_on_img);
                }
            } else {
                // unknown caller: show an empty web panel
                isWebResult = true;
            }
        }

        // The info branch and unknown callers end here. The local HTML is loaded into the WebView
        // with no base URL; an unknown caller gets an empty page because webPage is still empty.
        if (isWebResult) {
            panelResId = R.id.web_panel;
            showPanel(panelResId);
            webView = (WebView) findViewById(R.id.WebViewInfo);
            webView.setOnLongClickListener(LongClickBlocker.INSTANCE);
            webView.setLongClickable(false);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollbarFadingEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            // Software layer and no cache apply only to this local-HTML path; loadWebPage
            // configures the same WebView differently for remote pages.
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Build up an html string to display
            hideLoading();
            webView.loadDataWithBaseURL(null, webPage, "text/html", "utf-8", null);
        } else {
            // Result and chooser panels are shown directly, since they need no page load.
            hideLoading();
            showPanel(panelResId);
        }
    }

    /**
     * Returns to the caller by writing quit, new-game and game-mode extras onto the launch intent,
     * setting RESULT_OK and finishing. Each exit route (the back press, the dialog actions and
     * play again) goes through here with its own pair of flags.
     */
    public final void finishWithResult(boolean isQuit, boolean startNewGame) {
        Intent intent = getIntent();
        String packageName = getPackageName();
        intent.putExtra(packageName + ".isQuit", isQuit);
        intent.putExtra(packageName + ".startNewGame", startNewGame);
        intent.putExtra(packageName + ".game_start_mode", gameStartMode);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void hideLoading() {
        findViewById(R.id.loadingPanel_info).setVisibility(View.GONE);
    }

    /**
     * Plays the sound index 200 ms after posting, on the decor view's queue; if posting throws,
     * the exception is only printed and no sound plays.
     */
    public final void playSoundDelayed(final int sound) {
        try {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BriscolaApp.instance.playSound(sound);
                }
            }, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows the loading panel and starts a 1500 ms fade-in on its image; hideLoading hides only
     * the panel and leaves the animation object in place.
     */
    public final void showLoading() {
        findViewById(R.id.loadingPanel_info).setVisibility(View.VISIBLE);
        findViewById(R.id.infoLoadingImage).startAnimation(Animations.fadeIn(1500));
    }
}
