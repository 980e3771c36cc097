/*
 * Runs the two-seat card table on one Android screen, against the computer (gameMode 0), against a
 * networked opponent through InviteSession (1) or over Bluetooth (2). onCreate builds the
 * BriscolaGame and the session, and onRefresh sizes the cards and starts play for the current
 * mode; startTurn deals and hands control to GameHandler messages that drive the deal, flip and
 * trick animations. User taps go through playUserCard into animatePlayCard, and continueTurn then
 * picks the next actor: playPcCard(-999) for the computer, or playRemoteMove once a peer move
 * arrives through handleRemoteMessage. The shared Animations.state busy flag makes later
 * animations retry. Connection failures usually drop gameMode to 0 so the game goes on locally.
 */
package com.application.game.briscola;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.application.common.BaseActivity;
import com.application.common.BaseApp;
import com.application.common.exceptions.AppError;
import com.application.common.google.SignInActivity;
import com.application.common.graphics.FlipImageView;
import com.application.game.briscola.core.CardView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppPreferences;
import unnamed.UserIdStore;
import unnamed.Analytics;
import unnamed.LoginListener;
import unnamed.NoOpClickListener;
import unnamed.AnimatedClickListener;
import unnamed.GameNavigator;
import unnamed.BitmapCallbackAdapter;
import unnamed.HideOnLongClickListener;
import unnamed.ActivityCardRunnable;
import unnamed.BitmapUtils;
import unnamed.DeviceUtils;
import unnamed.ConnectRunnable;
import unnamed.CompletionCallback;
import unnamed.GameActivityListener;
import unnamed.DateUtils;
import unnamed.CardPlayedCallback;
import unnamed.InviteCallback;
import unnamed.BotMoveRunnable;
import unnamed.BackgroundWorker;
import unnamed.BitmapCallback;
import unnamed.SendGameEndRunnable;
import unnamed.ShowGameOverAction;
import unnamed.WorkerTask;
import unnamed.RemoteConfig;
import unnamed.ApplyLayoutParamsRunnable;
import unnamed.GameHandler;
import unnamed.ImageLoader;
import unnamed.LogoutRunnable;
import unnamed.StringUtils;
import unnamed.DialogCallback;
import unnamed.MessageBox;
import unnamed.RemoveUserTempCards;
import unnamed.Animations;
import unnamed.SignInFlow;
import unnamed.RemovePcTempCards;
import unnamed.BluetoothService;
import unnamed.MatchListener;
import unnamed.Card;
import unnamed.SocialLoginDialog;
import unnamed.CrashController;
import unnamed.AlertDialogs;
import unnamed.Hand;
import unnamed.Deck;
import unnamed.NonFatalTask;
import unnamed.FadeOutCallback;
import unnamed.CardBacks;
import unnamed.DefaultSignInHandler;
import unnamed.FinishActivityRunnable;
import unnamed.BriscolaGame;
import unnamed.LoginManager;
import unnamed.NetworkUtils;
import unnamed.BluetoothReleaseRunnable;
import unnamed.BriscolaPlayer;
import unnamed.CrashReporter;
import unnamed.InviteSession;

/**
 * Besides being the game screen, the activity is the MatchListener that receives session callbacks
 * (onConnectionEstablished, onError, the peer timeouts, the clock updates) and the
 * MessageBox.Listener that turns dialog buttons, keyed by event id strings, into screen actions.
 */
public class GameActivity extends BaseActivity
        implements MatchListener, MessageBox.Listener {
    public static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Card width in dp set by onRefresh from the screen size. Because it is static, the last
     * computed value stays readable without an instance of the activity.
     */
    public static int cardWidth = 0;

    /**
     * Deck index read from preferences, passed to Card.getDrawable to choose the face artwork of
     * every card shown.
     */
    public int deckType;

    /**
     * Index into CardBacks.drawables; loadPreferences turns it into backResId and backDrawable.
     */
    public int BackIdx;

    public AppPreferences.GameLevel gameLevel;

    /**
     * Created once in onCreate and shared with matchSession. onDestroy sets it to null, which is
     * why most posting code checks it first.
     */
    public Handler handler = null;

    /**
     * Multiplier applied to animation durations and handler delays; at 1 a card move takes 700 ms
     * and the computer's put-card message waits 500 ms.
     */
    public float scale = 1;

    public int cardHeight = 0;

    /**
     * 0 plays against the computer, 1 connects through the session, 2 uses Bluetooth. Timeouts and
     * error handlers set it to 0, so the rest of the match continues against the computer.
     */
    public int gameMode = 0;

    public InviteSession matchSession = null;

    /** The opponent's move (hand slot, -1 none) and whether this app has reached the opponent's turn. */
    public int remoteMove = -1;
    /**
     * playRemoteMove clears remoteTurn together with remoteMove before it plays, so one peer move
     * is played only once even if continueTurn runs again.
     */
    public boolean remoteTurn = false;

    /**
     * Shown by showConnectingDialog; dismissed on connection, timeout, error and pause.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Each show call carries an event id; the button pressed comes back to onMessageBoxPositive or
     * onMessageBoxNegative with that id.
     */
    public MessageBox messageBox = null;

    /**
     * True from the start of the put-card move in animatePlayCard until that move completes.
     */
    public final AtomicBoolean cardAnimating = new AtomicBoolean(false);

    /**
     * Created in onRefresh only in Bluetooth mode; isBluetoothMatch needs it connected before any
     * code treats the match as Bluetooth.
     */
    public BluetoothService bluetoothService = null;

    /**
     * Replaced by each startNewGame call; onDestroy clears its hands, table, deck and dealer
     * before dropping it.
     */
    public BriscolaGame game = null;

    /**
     * Default back artwork until loadPreferences replaces it from the saved skin index.
     */
    public int backResId = R.drawable.dorso04;
    public Drawable backDrawable = null;

    /**
     * Filled from myCardIds in onRefresh and holds null before that. playDealAnimation and
     * flipUserCards test for null before animating a slot.
     */
    public final CardView[] myCards = {null, null, null};

    /**
     * onCreate tags each view with its array position ("0" to "2"), and the click listener parses
     * that tag back into the hand slot given to playUserCard.
     */
    public final int[] myCardIds = {
            R.id.my_card_01,
            R.id.my_card_02,
            R.id.my_card_03,
    };

    public final int[] pcCardIds = {
            R.id.pc_card_01,
            R.id.pc_card_02,
            R.id.pc_card_03,
    };

    /**
     * The order is reversed on purpose: slot 0 shows playedcard_02 and slot 1 playedcard_01.
     * updatePlayedCards maps table card i to slot i, and playUserCard draws the user's card into
     * slot 1.
     */
    public final int[] playedCardIds = {
            R.id.playedcard_02,
            R.id.playedcard_01,
    };

    /**
     * Deck, second deck image, face-up trump card and the moving card; onRefresh gives all four
     * the computed card size.
     */
    public final int[] deckViewIds = {
            R.id.imgMazzo,
            R.id.imgMazzo2,
            R.id.imgSeme,
            R.id.tmp_moving_card,
    };

    /**
     * Filled in onCreate from playedCardIds, so it is ready before any card is played.
     */
    public final CardView[] playedCardViews = new CardView[2];

    /**
     * Given to every BriscolaGame built by startNewGame, so a new game keeps reporting turn
     * changes and the end of the game to this screen.
     */
    public final BriscolaGame.GameEventListener gameListener = new BriscolaGame.GameEventListener() {
        // Only the computer seat needs a push; the user's turn waits for a card tap and a remote
        // move waits for peer data.
        @Override
        public void onTurnChanged(BriscolaPlayer player) {
            if (player.seat == BriscolaPlayer.SeatType.PC) {
                game.playPcTurn();
            }
        }

        // Ends the match: hides both turn clocks, marks the game FINISHED, then reports and shows
        // the result as the mode requires.
        @Override
        public void onGameOver() {
            setLocalTimerVisible(false);
            setRemoteTimerVisible(false);
            game.state = BriscolaGame.GameState.FINISHED;

            String opponentId;
            // In a networked match the opponent id comes from the session and the game-end message
            // is sent after 3000 ms times scale; otherwise "0" stands in for the opponent id in
            // the result.
            if (matchSession.isActive()) {
                opponentId = matchSession.opponentFbId;

                final int d_ms = 3000;
                if (handler != null) {
                    handler.postDelayed(
                            new SendGameEndRunnable(GameActivity.this),
                            (int) (scale * d_ms));
                }
            } else {
                opponentId = "0";
            }
            BaseApp.instance.needsRefresh = true;

            //move to result window
            if (isBluetoothMatch()) {
                if (handler != null) {
                    handler.postDelayed(
                            new BluetoothReleaseRunnable(GameActivity.this),
                            (int) (scale * 2000));
                }
            }

            // Interactive games post the game-over display to the handler; games played by the bot
            // open the result screen directly through GameNavigator.
            if (!game.autoPlay) {
                try {
                    handler.post(
                            new ShowGameOverAction(GameActivity.this, opponentId));
                } catch (Exception ex) {
                    final String ex_name = String.format(
                            Locale.getDefault(), "%s::failure",
                            DeviceUtils.normalize(""));
                    log(ex_name);
                    Map<String, String> params = buildEventParams(ex_name);
                    logEvent(params);

                    // report the failure as a non-fatal crash
                    final CrashController controller = CrashReporter.getInstance().core.controller;
                    final Thread thread = Thread.currentThread();
                    final long now = System.currentTimeMillis();
                    final BackgroundWorker worker = controller.worker;
                    final NonFatalTask task = new NonFatalTask(controller, now, ex, thread);
                    worker.submit(new WorkerTask(worker, task));

                    showGenericError();
                }
            } else {
                GameNavigator
                        .forActivity(GameActivity.this)
                        .openResultScreen(gameMode, game, opponentId);
            }
        }
    };

    /**
     * Attached to adView in onCreate. Whenever the view's height changes, bottom_spacer is given
     * the same height, for example 0 to 50 px sets the spacer to 50. The requestLayout is posted
     * so it runs after the current layout pass.
     */
    public final View.OnLayoutChangeListener spacerLayoutListener
            = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            final int curHeight = bottom - top;
            final int oldHeight = oldBottom - oldTop;
            final boolean changed = curHeight != oldHeight;
            if (changed) {
                final View spacer = findViewById(R.id.bottom_spacer);
                spacer.getLayoutParams().height = curHeight;

                // force refresh
                new Handler().post(() -> spacer.requestLayout());
            }
        }
    };
    public View adView = null;

    /**
     * Logs a "show_riepilogo" analytics event with both scores and whether the game ended; the
     * winner flag is added only when the game has ended.
     */
    public static void trackSummaryShown(final GameActivity m_activity) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("game_finished", m_activity.game.isGameEnded() ? "true" : "false");
        params.put("pc", "" + m_activity.game.getComputerPlayer().getPoints());
        params.put("user", "" + m_activity.game.getUserPlayer().getPoints());
        if (m_activity.game.isGameEnded()) {
            params.put("UserWin", m_activity.game.isUserWinner() ? "true" : "false");
        }
        Analytics.getInstance(m_activity.getApplicationContext()).logger
                .logEvent("show_riepilogo", params);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key only asks for confirmation. A positive answer posts finishWithResult(false) to
     * the main looper, and a negative answer leaves the game running.
     */
    @Override
    public void onBackPressed() {
        BriscolaApp.instance.playSound(15);

        AlertDialogs.showConfirm(
                GameActivity.this,
                "",
                getString(R.string.alert_quitgame_text),
                0, true, new InviteCallback() {
                    @Override
                    public void onPositive() {
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishWithResult(false);
                                    }
                                });
                    }

                    @Override
                    public void onNegative(AppError exObject) {
                    }
                });
    }

    /**
     * Writes the outcome on the launching intent (not a quit, whether a new game is wanted, the
     * current mode), returns it with RESULT_OK and finishes. The app-wide refresh flag is set
     * after finish().
     */
    public final void finishWithResult(final boolean startNewGame) {
        final Intent intent = getIntent();
        intent.putExtra(getPackageName() + ".isQuit", false);
        intent.putExtra(getPackageName() + ".startNewGame", startNewGame);
        intent.putExtra(getPackageName() + ".game_start_mode", gameMode);
        setResult(RESULT_OK, intent);
        finish();

        BaseApp.instance.needsRefresh = true;
    }

    /**
     * Shows a non-cancelable progress dialog while a peer connects. Only the back key escapes it,
     * and the key listener below then handles the whole exit itself.
     */
    public void showConnectingDialog() {
        progressDialog = new ProgressDialog(GameActivity.this);

        //hidden until connection is confirmed
        findViewById(R.id.imgSeme).setVisibility(View.GONE);

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(
                    DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                // Back while connecting stops Bluetooth when connected, aborts the session with a
                // reason string, and finishes with isQuit false; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (isBluetoothMatch()) {
                        bluetoothService.stop();
                    }
                    matchSession.abort(
                            "BACK_PRESS_WHILE_CONNECTING");

                    //setting result
                    final Intent data = getIntent();
                    data.putExtra(getPackageName() + ".isQuit", false);
                    setResult(RESULT_OK, data);
                    finish();

                    return true;
                } else {
                    return false;
                }
            }
        });

        String msg_connecting;
        // Mode 2 is tested directly here because isBluetoothMatch stays false until the Bluetooth
        // link is connected.
        if (gameMode == 2) {
            //BT connection
            msg_connecting = getString(
                    R.string.bt_waiting_remote_connection);
        } else {
            msg_connecting = getString(
                    R.string.alert_mp_onconnecting_text);
        }

        progressDialog.setMessage(msg_connecting);
        progressDialog.setCancelable(false);
        progressDialog.show();

        refreshUi();
    }

    /**
     * Dispatches raw peer messages by prefix and ignores them once the activity, game or session
     * is gone. "CSEQ:" (5 characters) stores the sequence and starts the match;
     * "CMD:CLIENT_RELEASE:" (19 characters) only parses its number; "GDATA:" (6 characters)
     * carries a hand slot, so "GDATA:2" passes "2" to onRemotePeerData. Other messages fall
     * through without effect.
     */
    public static void handleRemoteMessage(
            final GameActivity m_activity, final String msg) {

        if (m_activity.isActivityGone() || m_activity.game == null || m_activity.matchSession == null) {
            //no ops...
        } else if (msg.startsWith("CSEQ:")) {
            final String cseq = msg.substring(5);
            m_activity.matchSession.cseq = cseq;

            // A session id is built only once, from a timestamp, the app id and the user id joined
            // by dashes; a later CSEQ keeps the first id.
            if (m_activity.matchSession.sessionId.equals("")) {
                final String timestamp = DateUtils.format(DateUtils.now(), "yyyy-MM-dd HH:mm:ss");
                final String sessionId = String.format(Locale.getDefault(), "%s-%s-%s",
                        timestamp,
                        m_activity.getString(R.string.app_id),
                        UserIdStore.getInstance(m_activity.getBaseContext()).getUserId()
                );

                m_activity.matchSession.sessionId = sessionId;
            }

            // onConnectionEstablished runs startTurn, and only afterwards does startLocalTurn let
            // the local player act and show the local clock.
            m_activity.onConnectionEstablished();
            m_activity.startLocalTurn();
        } else if (msg.startsWith("CMD:CLIENT_RELEASE:")) {
            final String data = msg.substring(19);
            try {
                Integer.parseInt(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.startsWith("GDATA:")) {
            m_activity.onRemotePeerData(
                    msg.substring(6));
        }
    }

    /**
     * Chooses the opponent label by priority: in an active session the opponent name if
     * hasRemoteFacebookId holds, else the remote name; then the Bluetooth remote name; then the
     * signed-in user's name; else the generic user name.
     */
    public final void updateRemotePeerName() {
        final TextView rpname_tv = (TextView) findViewById(R.id.remote_peer_name);
        if (rpname_tv != null) {
            if (matchSession != null && matchSession.isActive()) {
                if (hasRemoteFacebookId()) {
                    rpname_tv.setText(matchSession.opponentName);
                } else {
                    rpname_tv.setText(matchSession.remoteName);
                }
            } else if (isBluetoothMatch()) {
                rpname_tv.setText(matchSession.remoteName);
            } else if (SocialLoginDialog.isSocialLogged(this)) {
                final String user_name =
                        AppPreferences.getInstance(this)
                                .getGoogleName();
                rpname_tv.setText(user_name);
            } else {
                final AppPreferences manager = AppPreferences.getInstance(this);
                final String user_name = manager.getGenericUser();
                rpname_tv.setText(user_name);
            }
        }
    }

    /**
     * Only three groups of ids do anything: a Bluetooth connection failure finishes with an empty
     * result, a plain connection timeout or a register error finishes with isQuit false, and the
     * multiplayer unavailable or generic ids leave the game as it is. Ids such as
     * "ON_CONNECTION_TIMEOUT-FB" or "OnError" match no branch, so the locally continued game keeps
     * running.
     */
    @Override
    public void onMessageBoxPositive(final String event_id) {
        if (event_id.equals("OnBtConnectionFailed")) {
            setResult(RESULT_OK, new Intent());

            // finish() is posted rather than called, so it runs after the dialog callback has
            // returned.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        } else if (event_id.equals("MULTIPLAYER_UNAVAILABLE")
                || event_id.equals("MULTIPLAYER_ERROR_GENERIC")) {
            //no ops
        } else if (event_id.equals("ON_CONNECTION_TIMEOUT")
                || event_id.equals("MULTIPLAYER_REGISTER_ERROR")) {
            final Intent intent = getIntent();
            intent.putExtra(getPackageName() + ".isQuit", false);
            setResult(RESULT_OK, intent);

            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        }
    }

    /**
     * Only the game-over dialog's negative button leaves the screen.
     */
    @Override
    public void onMessageBoxNegative(final String event_id) {
        if (event_id.equals("GAMEOVER_MSG")) {
            finishWithResult(false);
        }
    }

    /**
     * The order matters: loadPreferences must run before startNewGame, which reads gameLevel;
     * gameMode is read from the intent before startNewGame logs it; and the handler exists before
     * the session is given it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name read here is not used.
        if (SocialLoginDialog.isSocialLogged(this)) {
            AppPreferences.getInstance(this).getGoogleName();
        }

        setContentView(R.layout.briscola2);
        messageBox = new MessageBox(this, this);

        loadPreferences();

        if (handler == null) {
            handler = new GameHandler(this);
        }

        final Intent intent = getIntent();
        final String packageName = getPackageName();
        this.gameMode = intent.getIntExtra(packageName + ".game_start_mode", 0);
        startNewGame();

        //setup
        final View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String tag = (String) v.getTag();
                final int cardIndex = Integer.parseInt(tag);
                if (game.getUserPlayer().cardCount() < 1) {
                    return;
                }

                if (game.getSeatToPlay() != BriscolaPlayer.SeatType.USER) {
                    //user turn/round not started
                    return;
                }

                if (game.getUserPlayer().hasPlayed.get()) {
                    //user has already played, wait.
                    return;
                }

                if (Animations.state.isRunning()) {
                    //animation running, do not play
                    return;
                }

                playUserCard(cardIndex);
            }
        };

        // Opponent cards are display only.
        for (int i = 0; i < pcCardIds.length; ++i) {
            findViewById(pcCardIds[i]).setClickable(false);
        }

        // Each hand view starts empty, plays no click sound and gets its slot index as a string
        // tag, which the click listener parses.
        for (int i = 0; i < myCardIds.length; ++i) {
            final CardView cv = (CardView) findViewById(myCardIds[i]);
            cv.clearImage();
            cv.setOnClickListener(cardClickListener);
            cv.setSoundEffectsEnabled(false);
            cv.setTag("" + i);
        }

        for (int i = 0; i < playedCardViews.length; ++i) {
            CardView cv = (CardView) findViewById(playedCardIds[i]);
            cv.clearImage();
            cv.setOnClickListener(null);
            cv.setClickable(false);

            playedCardViews[i] = cv;
        }

        {
            final View view = findViewById(R.id.imgMazzo);
            view.setVisibility(View.INVISIBLE);
        }
        {
            final CardView cv = (CardView) findViewById(R.id.imgSeme);
            cv.setVisibility(View.INVISIBLE);
            cv.clearImage();
            cv.setOnClickListener(null);
        }

        // Bot play is on if the auto_play extra is set or the device_address extra equals
        // ".from_bot".
        boolean autoPlay =
                intent.getBooleanExtra(packageName + ".auto_play", false);
        if (!autoPlay) {
            final String device = intent.getStringExtra("device_address");
            if (device != null && device.equals(".from_bot")) {
                autoPlay = true;
            } else {
                autoPlay = false;
            }
        }

        game.autoPlay = autoPlay;

        // With the bot playing, a full-screen view on a mostly opaque black rounded background is
        // added over the content and swallows clicks, and the screen is kept on until onDestroy
        // clears the flag.
        if (autoPlay) {
            // translucent overlay that blocks user input while the bot plays
            final RelativeLayout layout = new RelativeLayout(this);
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOnClickListener(new NoOpClickListener());
            layout.setOnLongClickListener(new HideOnLongClickListener());
            final float[] roundedCorners =
                    new float[]{4, 4, 4, 4, 4, 4, 4, 4};
            final RoundRectShape rr =
                    new RoundRectShape(roundedCorners, null, null);
            final ShapeDrawable bg = new ShapeDrawable(rr);
            bg.getPaint().setColor(0xdd000000);
            layout.setBackgroundDrawable(bg);

            ViewGroup contentView =
                    (ViewGroup) DeviceUtils.getContentView(this);
            if (contentView != null) {
                contentView.addView(layout);
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The session is registered on the application so code outside the activity can reach it;
        // onDestroy removes it only if it is still this one.
        matchSession = new InviteSession(GameActivity.this, this);
        BriscolaApp.instance.matchSession = matchSession;

        matchSession.userId = UserIdStore.getInstance(this).getUserId();
        matchSession.myFbId = intent.getStringExtra(packageName + ".fb_my_id");
        // If the intent carries no own id, the id saved in preferences is used.
        if (!matchSession.hasMyId()) {
            final String my_fb_id =
                    AppPreferences.getInstance(this).getFacebookId();

            matchSession.myFbId = my_fb_id;
        }

        matchSession.opponentFbId =
                intent.getStringExtra(packageName + ".fb_opponent_id");

        matchSession.opponentName =
                intent.getStringExtra(packageName + ".fb_opponent_name");

        matchSession.token = AppPreferences.getInstance(this).getSessionToken();

        //Init connection parameters
        matchSession.init();

        //checking if is a direct match
        final String directOpponent =
                intent.getStringExtra(
                        getPackageName() + ".direct_opponent");
        // Direct opponent id and key are trimmed; a missing extra stays null, which isDirectMatch
        // treats as no direct match.
        matchSession.directOpponent = directOpponent == null ? null : directOpponent.trim();
        final String directOpponentKey =
                intent.getStringExtra(
                        getPackageName() + ".direct_opponent_key");
        matchSession.directOpponentKey = directOpponentKey == null ? null : directOpponentKey.trim();

        // The session posts its events through the same handler that drives the game animations.
        matchSession.handler = handler;

        matchSession.appId = getString(R.string.app_id);
        matchSession.appVersion = DeviceUtils.getAppVersion(this);

        final String host =
                AppPreferences.getInstance(this).getMpBaseHost();
        // The parsed start time is not kept.
        DateUtils.fromMillis(
                intent.getLongExtra(
                        packageName + ".time", 0));
        matchSession.connect(host);

        //playing against yourself falls back to single player
        if (gameMode == 1) {
            // A match against one's own id is played in single-player mode; a null on either side
            // leaves the mode unchanged.
            final String myId = matchSession.myFbId;
            final String opponentId = matchSession.opponentFbId;
            if (myId != null) {
                if (opponentId != null) {
                    if (myId.equals(opponentId)) {
                        gameMode = 0;
                    }
                }
            }
        }

        // The flag is read but not used.
        intent.getBooleanExtra(".from_c2dm_act", false);

        // The ad container's height is mirrored into the bottom spacer by spacerLayoutListener,
        // which onDestroy removes again.
        if (adView == null) {
            adView = findViewById(R.id.adwhirl_layout_blank);
            adView.addOnLayoutChangeListener(spacerLayoutListener);
        }
    }

    /**
     * Loads deck artwork, back skin and difficulty from preferences and resolves the back
     * drawable. onActivityResult calls it again after another screen may have changed them.
     */
    public final void loadPreferences() {
        deckType = AppPreferences.getInstance(this).getDeckIndex();
        BackIdx = AppPreferences.getInstance(this).getSkinIndex();
        gameLevel = AppPreferences.getInstance(this).getGameLevel();
        backResId = CardBacks.drawables[BackIdx];
        backDrawable = ResourcesCompat.getDrawable(getResources(), backResId, null);
    }

    /**
     * Shows the multiplayer logo and opponent frame for Bluetooth and active sessions. In single
     * player the frame appears only if the saved remote last name is longer than five characters,
     * so "abcde" hides it and "abcdef" shows it. Then all three card areas are redrawn.
     */
    public final void refreshUi() {
        updateRemotePeerName();

        final View remotePeer = findViewById(R.id.remote_peer_frame_fb);
        if (isBluetoothMatch()) {
            // only bluetooth -> use bluetooth logo and name
            findViewById(R.id.logo_mutiplayer).setVisibility(View.VISIBLE);
            remotePeer.setVisibility(View.VISIBLE);
        } else {
            if (matchSession != null && matchSession.isActive()) {
                // multiplayer -> use multiplayer logo and name/pic info
                findViewById(R.id.logo_mutiplayer).setVisibility(View.VISIBLE);
                remotePeer.setVisibility(View.VISIBLE);
            } else {
                // single player -> show remote frame only if last name is set
                findViewById(R.id.logo_mutiplayer).setVisibility(View.GONE);
                final String remote_player_last_name =
                        AppPreferences.getInstance(this).getRemotePlayerLastName();
                final boolean remote_player_last_name_set =
                        !DeviceUtils.isEmpty(remote_player_last_name)
                                && remote_player_last_name.length() > 5;
                if (remote_player_last_name_set) {
                    remotePeer.setVisibility(View.VISIBLE);
                } else {
                    remotePeer.setVisibility(View.GONE);
                }
            }
        }

        updatePlayedCards();
        updateMyHand();
        updatePcHand();
    }

    /**
     * Called after a Bluetooth move is sent: the local clock hides and the remote clock shows if
     * either seat can lead.
     */
    public void resumeTurn() {
        setLocalTimerVisible(false);
        if (game.canUserLead() || game.canPcLead()) {
            setRemoteTimerVisible(true);
        }
    }

    /**
     * The user may play and only the local clock shows. The activity and game are checked first
     * because session callbacks can arrive after teardown.
     */
    public void startLocalTurn() {
        if (isActivityGone() || game == null) return;

        //local user player can play!
        game.getUserPlayer().setCanPlay(true);
        setLocalTimerVisible(true);
        setRemoteTimerVisible(false);
    }

    /**
     * The mirror of startLocalTurn: the user is blocked and only the remote clock shows.
     */
    public void startRemoteTurn() {
        if (isActivityGone() || game == null) return;

        //remote user player can play!
        game.getUserPlayer().setCanPlay(false);
        setLocalTimerVisible(false);
        setRemoteTimerVisible(true);
    }

    /**
     * Builds a fresh deal for a connected match. On the first round a new game is made and the
     * session host leads; then each connection gets a 40-card deck, dealer hand, two-card table
     * and empty hands before the round count rises and the round begins.
     */
    public void onConnectionEstablished() {
        if (isActivityGone() || game == null || matchSession == null) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // roundCount is 1 only before any connected deal, so a reconnect keeps the running game
        // and only redeals.
        if (game.roundCount == 1) {
            startNewGame();
            game.turnPlayer = matchSession.isHost() ? BriscolaPlayer.SeatType.USER : BriscolaPlayer.SeatType.PC;

            BriscolaApp.instance.currentGame = game;

            if (!hasRemoteFacebookId()) {
                if (isBluetoothMatch()) {
                    findViewById(R.id.remote_fb_img).setVisibility(View.INVISIBLE);
                } else if (isDirectMatchWaiting()) {
                    findViewById(R.id.remote_fb_img).setVisibility(View.INVISIBLE);
                }
            }

            BriscolaApp.instance.playSound(6);
        }

        // new deck, empty table and empty hands
        game.deck = new Deck(40);
        game.deck.reshuffle();
        game.dealer.loadHand(game.deck);
        game.table = new Deck(2);
        for (BriscolaPlayer player : game.players) {
            player.hand = new Deck(0);
        }
        game.roundCount++;
        game.beginRound();
        try {
            // The deck is ordered from the cseq received in the CSEQ message. If that fails, the
            // failure is logged with the cseq, the generic error closes the screen, and no clocks
            // are set up or turns started.
            game.deck.shuffle(matchSession.cseq);
        } catch (Exception ex) {
            final String errstr = String.format(
                    Locale.getDefault(),
                    "OnConnectionEstablished: cseq=%s",
                    matchSession.cseq);
            log(errstr);

            final Map<String, String> params = buildEventParams(errstr);
            logEvent(params);

            showGenericError();
            return;
        }

        //setting up clock images
        if (isBluetoothMatch()) {
            //Bluetooth match
            findViewById(R.id.mp_remote_clock_img)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_remote_clock_img_bt)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.mp_local_clock_img)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_local_clock_img_bt)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.mp_remote_clock_text)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_local_clock_text)
                    .setVisibility(View.GONE);
        } else {
            //direct match or match through lobby
            findViewById(R.id.mp_remote_clock_img)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.mp_remote_clock_img_bt)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_local_clock_img)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.mp_local_clock_img_bt)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_remote_clock_text)
                    .setVisibility(View.GONE);
            findViewById(R.id.mp_local_clock_text)
                    .setVisibility(View.VISIBLE);

            // The remote countdown text stays hidden in both cases; only the opponent frame
            // depends on hasRemoteFacebookId.
            if (hasRemoteFacebookId()) {
                findViewById(R.id.remote_peer_frame_fb).setVisibility(View.VISIBLE);
                findViewById(R.id.mp_remote_clock_text)
                        .setVisibility(View.GONE);
            } else {
                findViewById(R.id.remote_peer_frame_fb).setVisibility(View.GONE);
                findViewById(R.id.mp_remote_clock_text)
                        .setVisibility(View.GONE);
            }
        }

        // The UI refresh is posted so it runs after startTurn has dealt and queued the deal
        // animation.
        if (handler != null) handler.post(this::refreshUi);
        startTurn();
    }

    /**
     * Ends a failed connection attempt. The dialog text comes from the session response's
     * "msgbox_text" and falls back to a default when empty. Direct matches and plain lobby matches
     * use the "-FB" event and keep playing against the computer; the waiting direct-match case
     * uses "ON_CONNECTION_TIMEOUT", whose OK button finishes the screen.
     */
    public void onConnectionTimeout() {
        if (isActivityGone() || game == null || (messageBox == null)) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String dto_message = getString(R.string.alert_mp_onconnectiontimeout_text);
        String msg_type;
        if (isDirectMatch()) {
            final String default_message = getString(R.string.on_direct_match_connection_timeout);

            dto_message = matchSession.response.get("msgbox_text");
            if (dto_message.length() <= 0) {
                dto_message = default_message;
            }

            // The trump card view hidden by showConnectingDialog becomes visible again for the
            // local game.
            findViewById(R.id.imgSeme).setVisibility(View.VISIBLE);

            gameMode = 0;
            msg_type = "ON_CONNECTION_TIMEOUT-FB";
        } else if (isDirectMatchWaiting()) {
            final String default_message = getString(R.string.alert_mp_onconnectiontimeout_text);
            final String explicit_message =
                    matchSession.response.get("msgbox_text");
            dto_message = explicit_message.length() <= 0 ? default_message : explicit_message;
            msg_type = "ON_CONNECTION_TIMEOUT";
        } else {
            if (gameMode == 2) {
                dto_message = getString(R.string.on_bt_connection_timeout);
            }
            msg_type = "ON_CONNECTION_TIMEOUT-FB";
        }

        final MessageBox box = messageBox;
        box.show(
                msg_type,
                DeviceUtils.getAppName(this),
                DeviceUtils.getAppName(this),
                dto_message,
                box.getContext().getString(android.R.string.ok)
        );

        // For the "-FB" event the game switches to single player, hides both clocks, blocks the
        // user and starts the turn so the deal begins.
        if (msg_type.equals("ON_CONNECTION_TIMEOUT-FB")) {
            refreshUi();
            setLocalTimerVisible(false);
            setRemoteTimerVisible(false);
            gameMode = 0;

            final BriscolaPlayer m_player =
                    game.getUserPlayer();
            m_player.setCanPlay(false);
            startTurn();
        }
    }

    /**
     * Handles session error codes. Each code has its own independent check, and since they differ
     * at most one branch runs; any other code only dismisses the progress dialog. The branches
     * that switch gameMode to 0 let the match continue against the computer.
     */
    public void onError(final int code, final String status) {
        if (isActivityGone() || game == null) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (messageBox == null) {
            return;
        }

        // For codes 1, 17 and 6 the dialog text depends on whether the code is 1. If nothing is
        // dealt yet (deck of 40) the local game starts; otherwise the computer is told to play or
        // reply after 2200 ms times scale.
        if (code == 1 || code == 17 || code == 6) {
            final String message_body;
            if (code == 1)
                message_body = getString(R.string.alert_mp_onerror_code5_text);
            else
                message_body = getString(R.string.alert_mp_onerror_code6_text);

            messageBox.show(
                    "OnError",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onremotepeertimeout_title),
                    message_body,
                    getString(R.string.alert_mp_onremotepeertimeout_yes));

            refreshUi();
            setRemoteTimerVisible(false);

            //user player can play!
            gameMode = 0;

            if (game.getDeckSize() == 40) {
                startTurn();
            } else {
                DeviceUtils.sendDelayed(handler,
                        (int) (scale * 2200),
                        "T_MSG_PC_SHOULD_PLAY_OR_REPLY");
            }
        }

        // Code 16 only shows the server's text, or a default when it is empty; the game state is
        // not touched.
        if (code == 16) {
            String explicit_message = matchSession.response.get("msgbox_text");

            if (explicit_message.length() < 1) {
                explicit_message = getString(R.string.alert_mp_onerror_code5_text);
            }

            messageBox.show(
                    "MULTIPLAYER_ERROR_GENERIC",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onerror_title),
                    explicit_message,
                    getString(R.string.alert_mp_onerror_yes));

        }

        // Code 2 acts only before any card is dealt and never under bot play; it switches to
        // single player and starts the turn.
        if (code == 2 && game.getDeckSize() == 40) {
            if (game.autoPlay) {
                return;
            }

            String explicit_message = matchSession.response.get("msgbox_text");

            if (explicit_message.length() < 1) {
                explicit_message = getString(R.string.alert_mp_onerror_code2_text);
            }

            messageBox.show(
                    "MULTIPLAYER_ERROR_GENERIC",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onerror_title),
                    explicit_message,
                    getString(R.string.alert_mp_onerror_yes));

            refreshUi();
            gameMode = 0;

            startTurn();
        }

        // Code 3 is like code 2 without the deck condition; its event id leaves the game running
        // when OK is pressed.
        if (code == 3) {
            if (game.autoPlay) {
                return;
            }

            String explicit_message = matchSession.response.get("msgbox_text");

            if (explicit_message.length() < 1) {
                explicit_message = getString(R.string.alert_mp_onerror_code3_text);
            }

            messageBox.show(
                    "MULTIPLAYER_UNAVAILABLE",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onerror_title),
                    explicit_message,
                    getString(R.string.alert_mp_onerror_yes));

            refreshUi();
            gameMode = 0;

            startTurn();
        }

        // Code 7 does not start a turn; its OK button finishes the screen through
        // onMessageBoxPositive.
        if (code == 7) {
            String explicit_message = matchSession.response.get("msgbox_text");
            if (explicit_message.length() < 1) {
                explicit_message = getString(R.string.alert_mp_onerror_code3_text);
            }

            messageBox.show(
                    "MULTIPLAYER_REGISTER_ERROR",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onerror_title),
                    explicit_message,
                    getString(R.string.alert_mp_onerror_yes));

            refreshUi();
            gameMode = 0;
        }

        // Code 4 is also raised by onRemotePeerData for bad peer data. The user's clock hides and
        // the computer takes over after 5000 ms times scale.
        if (code == 4) {
            final String message_body = getString(R.string.alert_mp_onerror_code4_text);
            if (game.autoPlay) {
                return;
            }

            messageBox.show(
                    "OnError",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onremotepeertimeout_title),
                    message_body,
                    getString(R.string.alert_mp_onremotepeertimeout_yes));

            refreshUi();
            setLocalTimerVisible(false);

            gameMode = 0;

            DeviceUtils.sendDelayed(handler, (int) (scale * 5000),
                    "T_MSG_PC_SHOULD_PLAY_OR_REPLY");
        }
    }

    /**
     * Accepts only a hand slot from 0 to 2. For example "1" is stored and played through
     * playRemoteMove, while "3" or "x" is logged to analytics and the event log with the raw text
     * and any parse message, and then handled as error code 4.
     */
    public void onRemotePeerData(String msg) {
        if (isActivityGone() || game == null) {
            return;
        }

        setRemoteTimerVisible(false);
        setLocalTimerVisible(false);

        boolean ok = false;
        int pcidx = -1;
        String exception = "";
        try {
            pcidx = Integer.parseInt(msg);
            ok = pcidx >= 0 && pcidx <= 2;
        } catch (Exception ex) {
            exception = ex.getMessage();
        }

        if (!ok) {
            final Analytics analytics =
                    Analytics.getInstance(this);

            final String user_id =
                    matchSession.userId;
            final String session_id =
                    matchSession.sessionId;
            final String game_mode =
                    StringUtils.builder("")
                            .append(gameMode)
                            .toString();
            final HashMap<String, String> event = new HashMap<>();
            event.put("USER_ID", user_id);
            event.put("SESSION_ID", session_id);
            event.put("GAME_MODE", game_mode);
            event.put("INVALID_DATA", msg);
            event.put("APP_ID", analytics.appId);
            analytics.logEvent("onRemotePeerData", event);

            String ex_name = "OnRemotePeerData::InvalidData";
            log(ex_name);
            final Map<String, String> params = buildEventParams(ex_name);
            params.put("remote_data", msg);
            params.put("ex_message", exception);
            logEvent(params);

            onError(4, "OnRemotePeerData::Play_PC::Exception");
        } else {
            remoteMove = pcidx;
            playRemoteMove();
        }
    }

    /** Plays the opponent's move once continueTurn has reached its turn: a move that came early waits. */
    public void playRemoteMove() {
        // Either call may come second: onRemotePeerData sets remoteMove and continueTurn sets
        // remoteTurn, and whichever arrives last sees both and plays.
        if (remoteTurn && remoteMove >= 0) {
            final int pcidx = remoteMove;
            remoteTurn = false;
            remoteMove = -1;
            playPcCard(pcidx);
        }
    }

    /**
     * The local player ran out of time: the dialog is shown, the local clock hides and the rest of
     * the match is single player.
     */
    public void onLocalPeerTimeout() {
        if (isActivityGone() || game == null) {
            return;
        }

        messageBox.show(
                "OnLocalPeerTimeout",
                DeviceUtils.getAppName(getApplicationContext()),
                getString(R.string.alert_mp_onlocalpeertimeout_title),
                getString(R.string.alert_mp_onlocalpeertimeout_text),
                getString(R.string.alert_mp_onlocalpeertimeout_yes));

        refreshUi();
        setLocalTimerVisible(false);

        gameMode = 0;
    }

    /**
     * The peer ran out of time: both clocks hide, the game becomes single player, and the computer
     * plays in the peer's seat after 1000 ms times scale.
     */
    public void onRemotePeerTimeout() {
        if (isActivityGone() || game == null) {
            return;
        }

        if (messageBox != null) {
            messageBox.show(
                    "OnRemotePeerTimeout",
                    DeviceUtils.getAppName(getApplicationContext()),
                    getString(R.string.alert_mp_onremotepeertimeout_title),
                    getString(R.string.alert_mp_onremotepeertimeout_text),
                    getString(R.string.alert_mp_onremotepeertimeout_yes));
        }

        refreshUi();
        setRemoteTimerVisible(false);
        setLocalTimerVisible(false);

        gameMode = 0;

        DeviceUtils.sendDelayed(
                handler, (int) (scale * 1000),
                "T_MSG_PC_SHOULD_PLAY_OR_REPLY");
    }

    /**
     * Shows the second count sent by the session; Bluetooth matches show the panel with empty
     * text.
     */
    public void updateRemoteClock(int cur_second) {
        if (isActivityGone()) return;

        final TextView remoteClock = (TextView) findViewById(R.id.mp_remote_clock_text);
        if (remoteClock == null) {
            return;
        }

        String rc_s = "";
        if (!isBluetoothMatch()) {
            rc_s = StringUtils.concat("", cur_second);
        }

        remoteClock.setText(rc_s);
        remoteClock.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the local countdown; when the reported second equals 17 under bot play, the bot move
     * is made at once through onAutoPlayTimeout.
     */
    public void updateLocalClock(int cur_second) {
        if (isActivityGone()) return;
        if (game == null) {
            return;
        }

        final TextView localClock = (TextView) findViewById(R.id.mp_local_clock_text);
        if (localClock == null) {
            return;
        }

        String lc_s = "";
        if (!isBluetoothMatch()) {
            lc_s = StringUtils.concat("", cur_second);
        }

        localClock.setText(lc_s);
        localClock.setVisibility(View.VISIBLE);

        if (cur_second == 17 && game.autoPlay) {
            onAutoPlayTimeout();
        }
    }

    /**
     * Redraws the deck and, once dealing has begun (deck under 40), the opponent's cards with the
     * current back. onRefresh and a settings result call it after the back skin may have changed.
     */
    public final void resetCardImages() {
        if (isActivityGone() || game == null) {
            return;
        }

        final CardView imgMazzo = (CardView) findViewById(R.id.imgMazzo);
        if (imgMazzo != null) {
            imgMazzo.setImageDrawable(backDrawable);
        }

        if (game != null && game.getDeckSize() < 40) {
            for (int i = 0; i < pcCardIds.length; ++i) {
                final ImageView cv = (ImageView) findViewById(pcCardIds[i]);
                cv.setImageDrawable(backDrawable);
            }
        }
    }

    /**
     * Replaces the game with a new one, keeping only the bot-play flag of the previous game and
     * taking deck and level from preferences. A "GameBegin" analytics event records deck, level,
     * mode, connectivity and app age in seconds, for example 90000 ms since start gives "90". The
     * user id is left out if reading it throws.
     */
    public final void startNewGame() {
        boolean m_autoPlay = game == null ? false : game.autoPlay;
        game = new BriscolaGame(2, gameListener);
        game.autoPlay = m_autoPlay;
        game.deckIndex = AppPreferences.getInstance(this).getDeckIndex();
        game.gameLevel = gameLevel;
        BriscolaApp.instance.currentGame = game;

        //Setup analytics
        final Analytics analytics =
                Analytics.getInstance(this);

        final int cards_type = game.deckIndex;
        final String cards_name = Deck.deckNames[cards_type];
        final int game_level =
                gameLevel.value;
        final int game_mode =
                gameMode;

        final long age =
                (System.currentTimeMillis() - BaseApp.instance.startTime)
                        / 1000;
        final HashMap<String, String> event = StringUtils.mapOf("CARDS_TYPE_KEY", cards_name);
        event.put("GAME_LEVEL", "" + game_level);
        event.put("GAME_MODE", "" + game_mode);
        event.put("MAX_POINTS", "120");
        event.put("HAS_IC", "" + NetworkUtils.isOnline(analytics.getContext()));
        event.put("AGE", "" + age);
        event.put("APP_ID", analytics.appId);
        try {
            event.put("UID", UserIdStore.getInstance(analytics.getContext()).getUserId());
        } catch (Exception ex) {
            // the user id is optional for this event
        }
        analytics.logEvent("GameBegin", event);

        AppPreferences.getInstance(getApplicationContext()).recordTimestamp(
                AppPreferences.TimestampKey.lastEntryPoint_Begin);
    }

    public final void playPcCard(int pcidx) {
        Card card = null;

        // Under the sentinel, a reply card is chosen when the turn belongs to the user and a
        // leading card otherwise; an empty hand leaves card null, so the index lookup below fails.
        if (pcidx == -999) {
            //magic number: let the AI pick the card
            if (game.turnPlayer == BriscolaPlayer.SeatType.USER) {
                if (!game.getComputerPlayer().hand.isEmpty()) {
                    card = Hand.pickCardForTurn(game);
                }
            } else if (!game.getComputerPlayer().hand.isEmpty()) {
                card = Hand.pickCardForRound(game);
            }

            // The AI returns a Card, but playCard needs a hand slot; if the card is not found in
            // the hand the error is logged and the generic error closes the screen.
            pcidx = BriscolaGame.indexOfCard(card, game.getComputerPlayer().hand);
            if (pcidx == -1) {
                final String explicit_message = String.format("card_to_index failed: %s", card);
                log(explicit_message);
                final Map<String, String> params = buildEventParams(explicit_message);
                logEvent(params);
                showGenericError();
                return;
            }
        }

        this.game.playCard(BriscolaPlayer.SeatType.PC, pcidx);

        // The put-card animation message goes out 500 ms times scale after the play, letting the
        // handler animate the opponent's card.
        long d_ms = (long) (500 * scale);
        DeviceUtils.sendDelayed(
                handler, (int) d_ms,
                "T_MSG_PLAY_ANIMATION_PC_PUTCARD_ONTABLE");
    }

    /**
     * Plays a user card. If playCard rejects the slot the tap is silently dropped, before anything
     * is sent. Otherwise the move goes to the peer, and the card face is shown on both the hand
     * slot and the table slot before animating.
     */
    public final void playUserCard(final int uidx) {
        try {
            this.game.playCard(BriscolaPlayer.SeatType.USER, uidx);
        } catch (Exception ex) {
            return;
        }

        // canPlayNow tells the peer whether the user may act again: on the user's turn it is true
        // only when the table is no longer open, otherwise it is canUserLead.
        boolean m_canPlayNow = game.isUserTurn() ? !game.isTableOpen() : game.canUserLead();

        //send the move to the remote peer
        if (matchSession.isActive()) {
            final String card_idx = "" + uidx;
            matchSession.cardIndex = card_idx;
            matchSession.canPlayNow = m_canPlayNow;
            matchSession.send();
        }
        // Bluetooth moves go out as "GDATA:<slot>", for example "GDATA:1", the same format
        // handleRemoteMessage parses on the receiving side.
        if (isBluetoothMatch()) {
            String m_message = String.format(Locale.getDefault(), "GDATA:%d", uidx);
            bluetoothService.write(m_message);
            resumeTurn();
        }

        //card animation
        final BriscolaPlayer player = game.getUserPlayer();
        final int uid = player.playedIndex;

        Drawable cardDrawable = player.playedCard.getDrawable(this, deckType);
        CardView cv = playedCardViews[1];
        cv.setImageDrawable(cardDrawable);

        CardView sourceCard = (CardView) findViewById(myCardIds[uid]);
        sourceCard.setImageDrawable(cardDrawable);

        CompletionCallback callback = new CardPlayedCallback(
                GameActivity.this, player);
        animatePlayCard(
                player, sourceCard, cv, callback);
    }

    /**
     * Moves a card from its hand slot to its table slot over 700 ms times scale while
     * Animations.state is busy. Screen positions and the drawable are taken before the source is
     * cleared, since clearing changes what getDrawable returns.
     */
    public final void animatePlayCard(
            final BriscolaPlayer player,
            final CardView sourceCard,
            final CardView targetCard,
            final CompletionCallback callback) {

        final int[] srcLocation = sourceCard.getLocationOnScreenEx();
        final Point srcPoint = new Point(srcLocation[0], srcLocation[1]);

        final int[] dstLocation = targetCard.getLocationOnScreenEx();
        final Point dstPoint = new Point(dstLocation[0], dstLocation[1]);

        final Drawable cardDrawable = sourceCard.getDrawable();
        sourceCard.setFlipped(false, false);
        sourceCard.clearImage();
        sourceCard.setFlippedDrawable(backDrawable);

        // An opponent card lands face down with its face set as the flipped side, and is turned
        // over once the move ends.
        if (player.seat == BriscolaPlayer.SeatType.PC) {
            targetCard.setFlipped(false, false);
            targetCard.setImageDrawable(backDrawable);
            targetCard.setFlippedDrawable(cardDrawable);
        }

        targetCard.setVisibility(View.INVISIBLE);

        //Run animation
        sourceCard.setVisibility(View.INVISIBLE);
        targetCard.setVisibility(View.VISIBLE);

        BriscolaApp.instance.playSound(1);
        cardAnimating.set(true);
        {
            Animations.state.set(true, "play_animation_putcard_ontable");
            Animations.moveFrom(targetCard, srcPoint,
                    (int) (scale * 700), 0,
                    new CompletionCallback() {
                        @Override
                        public void onComplete() {
                            cardAnimating.set(false);

                            targetCard.setVisibility(View.VISIBLE);
                            if (player.seat == BriscolaPlayer.SeatType.PC) {
                                targetCard.flip(targetCard.animateFlip);
                            }

                            Animations.state.set(false, "play_animation_putcard_ontable::onComplete");
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Decides who acts after a card lands. If neither seat can lead: a complete table starts the
     * trick-collecting animation after 700 ms times scale, bot play schedules a move, and a
     * multiplayer game starts whichever clock matches the table; the user is then blocked. If a
     * seat can lead, the computer plays in single player and the remote move is awaited otherwise.
     */
    public final void continueTurn() {
        if (isActivityGone()) {
            return;
        }

        if (!game.canPcLead() && !game.canUserLead()) {
            if (game.isTableComplete()) {
                DeviceUtils.sendDelayed(handler, (int) (scale * 700),
                        "T_MSG_PLAY_ANIMATION_PRENDIDATERRA");
            } else {
                if (game.autoPlay) {
                    scheduleBotMove();
                    return;
                }
                if (gameMode != 0) {
                    //Multiplayer mode
                    if (game.isTableOpen()) {
                        if (matchSession.isActive() && !game.isGameEnded()) {
                            matchSession.startLocalTimer();
                        }
                        setLocalTimerVisible(true);
                        setRemoteTimerVisible(false);
                    } else {
                        if (matchSession.isActive() && !game.isGameEnded()) {
                            matchSession.startRemoteTimer();
                        }
                        setLocalTimerVisible(false);
                        setRemoteTimerVisible(true);
                    }
                }
            }

            final BriscolaPlayer localPlayer =
                    game.getUserPlayer();
            localPlayer.setCanPlay(false); //set local user player can't play
            return;
        }

        if (gameMode == 0) {
            playPcCard(-999);
        } else {
            // Marks the remote turn and plays a peer move that may already have arrived.
            remoteTurn = true;
            playRemoteMove();
        }
    }

    /**
     * Shows who starts. If an animation is running it retries every 1000 ms. The level text is
     * filled only in single player, and multiplayer and Bluetooth matches call startMatch here.
     */
    public final void notifyWhoStarts() {
        if (isActivityGone()) {
            return;
        }

        final int duration = (int) (scale * 700);
        if (Animations.state.isRunning()) {
            if (handler != null) {
                handler.postDelayed(this::notifyWhoStarts, 1000);
            }
            return;
        }

        final View container = findViewById(game.turnPlayer == BriscolaPlayer.SeatType.USER
                ? R.id.event_user_start_container
                : R.id.event_pc_start_container);
        if (container == null) {
            return;
        }

        final String level_text = String.format("%s: %s", getString(R.string.word_level),
                getString(game.gameLevel == AppPreferences.GameLevel.EASY
                        ? R.string.opt_game_level_easy
                        : R.string.opt_game_level_hard));
        if (gameMode == 0) {
            final TextView textA = (TextView) findViewById(R.id.who_starts_text2A);
            final TextView textB = (TextView) findViewById(R.id.who_starts_text2B);
            textA.setText(level_text);
            textB.setText(level_text);
        }

        if (isMultiplayer() || isBluetoothMatch()) {
            game.startMatch();
        }

        // The busy flag is cleared in the end callback only when the user starts; the
        // T_MSG_WHOSTARTS_ANIMATION_END message is sent in both cases.
        Animations.state.set(true, "notify_WhoStartsEvent");
        final long fadeDuration = duration;
        final CompletionCallback onEnd = new CompletionCallback() {
            @Override
            public void onComplete() {
                if (game != null && !isActivityGone()) {
                    if (game.turnPlayer == BriscolaPlayer.SeatType.USER) {
                        Animations.state.set(false, "notify_WhoStartsEvent::onComplete");
                    }
                    DeviceUtils.sendDelayed(handler, 0, "T_MSG_WHOSTARTS_ANIMATION_END");
                }
            }
        };
        // At scale 1 the fade takes 700 ms and 1750 ms (2.5 times) is given to FadeOutCallback.
        container.setVisibility(View.VISIBLE);
        // fade in, then fade out after a longer hold
        Animations.fadeIn(container, fadeDuration, 0,
                new FadeOutCallback(container, fadeDuration, (long) (duration * 2.5), onEnd));
    }

    /**
     * Deals six temporary back images from the deck, three to each hand, 300 ms times scale apart.
     * Waits 1000 ms while another animation runs.
     */
    public final void playDealAnimation() {
        final ImageView movingCard = (CardView) findViewById(R.id.tmp_moving_card);
        final CardView deckView = (CardView) findViewById(R.id.imgMazzo2);
        deckView.setClickable(false);
        final ViewGroup parent = (ViewGroup) movingCard.getParent();
        if (Animations.state.isRunning()) {
            if (handler != null) {
                handler.postDelayed(this::playDealAnimation, 1000);
            }
            return;
        }

        // temporary cards that fly from the deck to the hands
        final CardView[] tmpCards = new CardView[6];
        for (int i = 0; i < 6; i++) {
            tmpCards[i] = new CardView(this);
            tmpCards[i].setTag("tmpCard-" + i);
            tmpCards[i].setScaledImage(backDrawable, deckView.getWidth(), deckView.getHeight());
            tmpCards[i].setOnClickListener(null);
            tmpCards[i].setClickable(false);
            tmpCards[i].setEnabled(false);
            parent.addView(tmpCards[i]);
            tmpCards[i].setSize(deckView.getWidth(), deckView.getHeight());
            tmpCards[i].setPosition(deckView.getLocationOnScreenEx()[0], deckView.getLocationOnScreenEx()[1]);
        }

        final int step = (int) (scale * 300);
        final Point deckPoint = new Point(deckView.getLocationOnScreenEx()[0], deckView.getLocationOnScreenEx()[1]);
        // start delays: [0] pc hand, [1] user hand
        final int[] delays = {0, 0};
        // The leading seat's cards start first. With scale 1 and the computer leading, computer
        // cards start at 300, 600 and 900 ms and the user's at 1100, 1400 and 1700; the start
        // delay is multiplied by scale again when animateMove is called.
        if (game.turnPlayer == BriscolaPlayer.SeatType.PC) {
            delays[0] = (int) (300 * scale);
            delays[1] = (int) (scale * 1100);
        } else {
            delays[1] = (int) (300 * scale);
            delays[0] = (int) (scale * 1100);
        }

        Animations.state.set(true, "play_animation_daicarte");
        for (int i = 0; i < myCards.length; i++) {
            final CardView card = myCards[i];
            if (card == null) {
                final String explicit_message = String.format(Locale.getDefault(), "play_animation_daicarte::MY[%d]", i);
                log(explicit_message);
                logEvent(buildEventParams(explicit_message));
                return;
            }

            // Each user slot gets its card with the back showing and the face as its flipped side,
            // ready for flipUserCards.
            final Card cardObj = game.getUserPlayer().hand.cards.get(i);
            card.setCardObj(cardObj);
            card.setTag("" + i);
            final int delay = step * i + delays[1];
            final Point target = new Point(card.getLocationOnScreenEx()[0], card.getLocationOnScreenEx()[1]);
            final Point source = new Point(deckPoint.x, deckPoint.y);
            card.setFlipped(false, false);
            card.setImageDrawable(backDrawable);
            card.setFlippedDrawable(cardObj.getDrawable(this, game.deckIndex));
            card.setVisibility(View.INVISIBLE);

            final int index = i;
            tmpCards[i].animateMove(source, target, (int) (scale * 700), (int) (delay * scale),
                    new DecelerateInterpolator(), new CardView.AnimationListener() {
                        @Override
                        public void onAnimationFinished(CardView view, AppError error) {
                            card.setImageDrawable(backDrawable);
                            card.setVisibility(View.VISIBLE);
                            // Only the last card of the later hand ends the deal: it clears the
                            // busy flag, asks the handler to flip the user cards and removes the
                            // temporary views. The user side sends that request after 300 ms times
                            // scale and the computer side at once.
                            if (index == 2) {
                                if (delays[1] > delays[0]) {
                                    Animations.state.set(false, "play_animation_daicarte::onComplete");
                                    DeviceUtils.sendDelayed(handler, (int) (scale * 300),
                                            "T_MSG_USR_ANIMATION_READY_TO_FLIP");
                                    new Handler().post(new RemoveUserTempCards(tmpCards, parent));
                                }
                            }
                        }
                    });
        }

        for (int i = 0; i < pcCardIds.length; i++) {
            final CardView card = (CardView) findViewById(pcCardIds[i]);
            if (card == null) {
                final String explicit_message = String.format(Locale.getDefault(), "play_animation_daicarte::PC[%d]", i);
                log(explicit_message);
                logEvent(buildEventParams(explicit_message));
                return;
            }

            final int delay = step * i + delays[0];
            final Point target = new Point(card.getLocationOnScreenEx()[0], card.getLocationOnScreenEx()[1]);
            final Point source = new Point(deckPoint.x, deckPoint.y);
            card.setFlipped(false, false);
            card.clearImage();
            // Opponent slots get a transparent flipped side, so they show only backs.
            card.setFlippedDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pixt, null));
            card.setVisibility(View.INVISIBLE);

            final int index = i;
            // Temporary views 3 to 5 carry the opponent's cards.
            tmpCards[i + 3].animateMove(source, target, (int) (scale * 700), (int) (delay * scale),
                    new DecelerateInterpolator(), new CardView.AnimationListener() {
                        @Override
                        public void onAnimationFinished(CardView view, AppError error) {
                            card.setImageDrawable(backDrawable);
                            card.setVisibility(View.VISIBLE);
                            if (index == 2) {
                                if (delays[0] > delays[1]) {
                                    Animations.state.set(false, "play_animation_daicarte::onComplete");
                                    DeviceUtils.sendDelayed(handler, 0, "T_MSG_USR_ANIMATION_READY_TO_FLIP");
                                    new Handler().post(new RemovePcTempCards(tmpCards, parent));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Used in single player to show the signed-in user in the opponent frame: a generic name and
     * blank picture first, then the signed-in name and the saved photo. A loaded image is applied
     * only if it is under 500 px wide, and an empty or signed-out URL reports an error to the
     * callback, so the blank picture stays.
     */
    public final void setupFacebookFrame() {
        final View view = findViewById(R.id.remote_peer_frame_fb);
        view.setVisibility(View.VISIBLE);

        final ImageView remoteImg = (ImageView) findViewById(R.id.remote_fb_img);
        remoteImg.setImageResource(R.drawable.pixt);

        final TextView tv = (TextView) findViewById(R.id.remote_peer_name);
        tv.setText(AppPreferences.getInstance(this).getGenericUser());

        final boolean isGoogleSignedIn =
                SocialLoginDialog.isSocialLogged(this);
        if (isGoogleSignedIn) {
            tv.setText(AppPreferences.getInstance(this).getGoogleName());

            final BitmapCallback callback = new BitmapCallback() {
                @Override
                public void onBitmap(final AppError ex, final Bitmap bitmap) {
                    try {
                        if (ex == null && bitmap.getWidth() < 500) {
                            remoteImg.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            final AppPreferences manager =
                    AppPreferences.getInstance(this);
            final boolean signedOut = manager.isSignedOut();
            String pic_url = "";
            if (!signedOut) {
                pic_url = DeviceUtils.normalize(
                        manager.getPreferences().getString("my-google-photo-url", ""));
            }

            if (DeviceUtils.isEmpty(pic_url)) {
                callback.onBitmap(new AppError("invalid url"), null);
            } else {
                ImageLoader.getInstance(this).loader.get(pic_url, new BitmapCallbackAdapter(callback));
            }
        }

        //Logout
        remoteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Already logged out
                if (!SocialLoginDialog.isSocialLogged(GameActivity.this)) {
                    return;
                }

                AlertDialogs.showConfirm(
                        GameActivity.this,
                        getString(R.string.fb_logout_button_text),
                        getString(R.string.social_logout_request),
                        0, true, new InviteCallback() {
                            @Override
                            public void onPositive() {
                                final String googleClientId =
                                        getString(R.string.g_server_client_id);
                                LoginManager.callback = new LoginListener() {
                                    @Override
                                    public void onLogout(final AppError exObject) {
                                        new Handler(Looper.getMainLooper())
                                                .post(new LogoutRunnable(GameActivity.this));
                                    }

                                    @Override
                                    public void onLoginCompleted(final AppError exObject) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                };

                                if (LoginManager.flow != null) {
                                    new AppError("FLOW_ALREADY_RUNNING");
                                } else {
                                    SignInActivity.serverClientId = googleClientId;
                                    (LoginManager.flow = new SignInFlow(
                                            GameActivity.this, new DefaultSignInHandler())).start();
                                    final SignInFlow flow = LoginManager.flow;
                                    flow.getActivity().startActivityForResult(
                                            SignInActivity.createIntent(flow.getActivity(), "make-logout"),
                                            10013);
                                }
                            }

                            @Override
                            public void onNegative(
                                    final AppError exObject) {
                            }
                        }
                );
            }
        });
    }

    /**
     * Starts a deal: the per-mode match counter is raised and saved as a string (4 becomes "5"),
     * cards are dealt, the remaining count and hands are redrawn, and the deal animation is queued
     * through the handler.
     */
    public final void startTurn() {
        if (isActivityGone() || game == null) {
            return;
        }

        final AppPreferences manager =
                AppPreferences.getInstance(this);
        String field_name;
        final int currentGameMode = gameMode;
        final boolean singleMode = currentGameMode == 0;

        int cur_val = 0;
        // Each mode keeps its own counter key; a mode outside 0 to 2 raises none.
        if (singleMode) {
            field_name = "game-matches-counter-start-singlemode";
            cur_val = manager.getMatchesCounter(currentGameMode);
            cur_val++;
            manager.saveString(
                    field_name,
                    StringUtils.builder("")
                            .append(cur_val)
                            .toString(),
                    false);
        }

        if (currentGameMode == 1) {
            field_name = "game-matches-counter-start-multiplayer";
            cur_val =
                    manager.getMatchesCounter(currentGameMode);
            cur_val++;
            manager.saveString(
                    field_name,
                    StringUtils.builder("")
                            .append(cur_val)
                            .toString(),
                    false);
        }

        if (currentGameMode == 2) {
            field_name =
                    "game-matches-counter-start-bluetooth";
            cur_val =
                    manager.getMatchesCounter(currentGameMode);
            cur_val++;
            manager.saveString(
                    field_name,
                    StringUtils.builder("").append(cur_val).toString(),
                    false);
        }

        game.dealCards();
        updateCardsLeft();

        // Only single player also redraws the table and trump card here.
        if (gameMode != 0) {
            updateMyHand();
        } else {
            updateMyHand();
            updatePlayedCards();
        }

        DeviceUtils.sendDelayed(
                handler, 0,
                "T_MSG_PLAY_ANIMATION_DAICARTE");
    }

    /**
     * Shows the cards remaining in the deck. The last-trick button appears once the deck drops
     * under 34, the size right after the first three cards go to each of the two seats. When the
     * deck is empty and both hands are still full, the counter and deck fade out over 400 ms times
     * scale.
     */
    public final void updateCardsLeft() {
        final TextView cardsLeftTextView = (TextView) findViewById(R.id.cards_left_notifier_txt);
        cardsLeftTextView.setText(
                String.format(
                        Locale.getDefault(), "%d",
                        game.getDeckSize()));

        final View lastHandFrame = findViewById(R.id.last_hand_frame);

        if (game.getDeckSize() < 34) {
            lastHandFrame.setVisibility(View.VISIBLE);
        } else if (lastHandFrame.getVisibility() == View.VISIBLE) {
            lastHandFrame.setVisibility(View.INVISIBLE);
        }

        if (game.getDeckSize() == 0
                && game.getUserPlayer().cardCount() == 3
                && game.getComputerPlayer().cardCount() == 3) {
            final View frame = findViewById(R.id.cards_left_frame);
            Animations.fadeOut(
                    frame, (int) (0 * scale),
                    (int) (400 * scale), null);

            final View mazzo_frame = findViewById(R.id.mazzo_frame);
            Animations.fadeOut(
                    mazzo_frame, (int) (0 * scale),
                    (int) (400 * scale), null);
        }
    }

    /**
     * At a deck size of 34, just after the first deal, the faces are cleared because the deal
     * animation shows backs and flips to the faces; at other sizes the faces are drawn directly.
     */
    public final void updateMyHand() {
        for (int i = 0; i < game.getUserPlayer().hand.cards.size(); ++i) {
            Card card = game.getUserPlayer().hand.cards.get(i);
            CardView HandIcon = myCards[i];
            if (game.getDeckSize() == 34) {
                HandIcon.clearImage();
            } else {
                HandIcon.setImageDrawable(card.getDrawable(this, deckType));
            }
        }
    }

    /**
     * The trump card is drawn only at a deck size of 34 and made visible unless it is flipped.
     * Each table slot shows its card when valid and is hidden otherwise.
     */
    public final void updatePlayedCards() {
        int i;
        CardView cv;
        Card c;

        cv = (CardView) findViewById(R.id.imgSeme);
        if (cv != null) {
            if (game.getDeckSize() == 34) {
                if (game.getBriscola() != null) {
                    cv.setImageDrawable(
                            game.getBriscola().getDrawable(
                                    this, deckType));
                }
                cv.setClickable(false);
                final boolean visible = !cv.isFlipped();

                if (visible) {
                    cv.setVisibility(View.VISIBLE);
                }
            }
        }

        for (i = 0; i < playedCardViews.length; ++i) {
            c = game.table.cards.get(i);
            cv = playedCardViews[i];

            if (c.isValid()) {
                cv.setVisibility(View.VISIBLE);
                cv.setImageDrawable(c.getDrawable(this, deckType));
            } else {
                cv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opponent cards are blank before any deal (deck of 40) and show backs afterwards; only valid
     * cards are made visible, and empty slots keep their visibility.
     */
    public final void updatePcHand() {
        for (int i = 0; i < game.getComputerPlayer().hand.cards.size(); ++i) {
            final Card card = game.getComputerPlayer().hand.cards.get(i);
            final CardView HandIcon = (CardView) findViewById(pcCardIds[i]);

            if (game.getDeckSize() == 40) {
                HandIcon.clearImage();
            } else {
                HandIcon.setImageDrawable(backDrawable);
            }

            if (card.isValid()) {
                HandIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a no-retry error whose OK button ends this screen with an empty result and asks
     * GameNavigator to close all screens; exceptions there are only printed.
     */
    public final void showGenericError() {
        final int onErrorRes = R.string.alertcollection_generic_error_no_retry;
        final String dto_message = getString(onErrorRes);
        AlertDialogs.showAlert(
                this,
                DeviceUtils.getAppName(this),
                dto_message,
                DeviceUtils.getOkText(this),
                new DialogCallback() {
                    @Override
                    public void onResult(Object o) {
                        try {
                            setResult(RESULT_OK, new Intent());
                            finish();
                            GameNavigator.forActivity(GameActivity.this).closeAll();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Flips the user's three cards 200 ms times scale apart (0, 200, 400 at scale 1), deferring by
     * 1000 ms while another animation runs. Only the last card gets a flip-end listener, which
     * removes itself, clears the busy flag and runs the callback.
     */
    public final void flipUserCards(final CompletionCallback callback) {
        int count = myCards.length;
        if (Animations.state.isRunning()) {
            if (handler != null) {
                handler.postDelayed(
                        () -> flipUserCards(callback),
                        1000);
            }
            return;
        }

        Animations.state.set(true, "flip_usr_cards");
        for (int i = 0; i < count; ++i) {
            final int idx = i;
            final int milliseconds =
                    (int) ((i * 200) * scale);
            final CardView cv = myCards[idx];
            if (cv == null) {
                final String explicit_message =
                        String.format(
                                Locale.getDefault(),
                                "flip_usr_cards::handled_CardView_MY[%d]",
                                idx);
                log(explicit_message);
            } else {
                final boolean isLast = idx + 1 == count;
                if (isLast) {
                    cv.setOnFlipListener(new FlipImageView.OnFlipListener() {
                        @Override
                        public void onFlipEnd(FlipImageView view) {
                            view.setOnFlipListener(null);
                            Animations.state.set(false, "flip_usr_cards::onComplete");
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
                }

                Runnable runnable =
                        new ActivityCardRunnable(
                                this, cv);
                cv.postDelayed(runnable, milliseconds);
            }
        }
    }

    /**
     * True only in mode 2 with a connected service, so a Bluetooth game that has not yet connected
     * counts as not Bluetooth.
     */
    public final boolean isBluetoothMatch() {
        if (gameMode == 2) {
            if (bluetoothService != null) {
                if (bluetoothService.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A direct match needs a direct opponent id that is not null, not empty and not "0".
     */
    public final boolean isDirectMatch() {
        if (matchSession != null) {
            final String fb =
                    matchSession.directOpponent;
            if (fb != null
                    && !fb.isEmpty()
                    && !fb.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True in mode 1 while the opponent id is still unknown (null or "0").
     */
    public final boolean isDirectMatchWaiting() {
        if (gameMode == 1) {
            if (matchSession != null) {
                final String fb =
                        matchSession.opponentFbId;
                if (fb == null || fb.equals("0")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An opponent id counts only if it is longer than two characters: "0" gives false and "abc"
     * gives true.
     */
    @Deprecated
    public final boolean hasRemoteFacebookId() {
        if (matchSession != null) {
            final String fbId = matchSession.opponentFbId;
            if (fbId == null || fbId.length() <= 2) {
                return false;
            }
            return true;
        }

        return false;
    }

    public final boolean isMultiplayer() {
        return matchSession != null && matchSession.isActive();
    }

    /**
     * Builds the context attached to every logged failure: event id, mode, level, match kind
     * flags, the current cseq (empty without a session) and the animation state description.
     */
    public final Map<String, String> buildEventParams(
            final String explicit_message) {

        final Map<String, String> params =
                StringUtils.mapOf("event_id", explicit_message);

        params.put("game_start_mode",
                StringUtils.builder("")
                        .append(gameMode)
                        .toString());

        params.put("game_level",
                "" + gameLevel);

        params.put("isBTmatch", isBluetoothMatch() ? "1" : "0");
        params.put("isDirectMatch", isDirectMatch() ? "1" : "0");
        params.put("isMPmatch", isMultiplayer() ? "1" : "0");

        String cseq = matchSession != null ? matchSession.cseq : "";
        params.put("cseq", cseq);

        String animation_info = Animations.state.describe();
        params.put("animationInfo", animation_info);

        return params;
    }

    /**
     * Runs when the window refreshes. If the app state is gone it restarts the main activity
     * instead. Otherwise it lays out the bars and cards, wires the last-trick button and starts
     * play for the current mode: single player deals at once, mode 1 connects, mode 2 sets up
     * Bluetooth.
     */
    @Override
    public void onRefresh(boolean hasFocus) {
        if (!BaseApp.instance.isInitialized()) {
            // app state lost: restart from the main activity
            final GameNavigator navigator = GameNavigator.forActivity(this);
            if (navigator.getActivity() != null) {
                navigator.getActivity().finishActivity(0);
                final Class<?> mainClass = BriscolaApp.instance.getMainActivityClass();
                navigator.getActivity().startActivity(new Intent(navigator.getActivity(), mainClass));
            }
            return;
        }

        BitmapUtils.setLayerEnabled(findViewById(R.id.main_game_wnd), true);
        resetCardImages();

        // The left bar width scales the spacer's dp width by the screen width over 320 dp: a 50 dp
        // spacer on a 360 dp screen gives 56. The new params are applied in a posted runnable.
        final int spacerWidthDp = (int) (findViewById(R.id.bottom_spacer).getWidth()
                / Resources.getSystem().getDisplayMetrics().density);
        final int leftBarWidth = DeviceUtils.getScreenWidthDp(this) * spacerWidthDp / 320;
        final View leftBar = findViewById(R.id.left_bar_include);
        final ViewGroup.LayoutParams leftBarParams = leftBar.getLayoutParams();
        leftBarParams.width = leftBarWidth;
        new Handler().post(new ApplyLayoutParamsRunnable(leftBar, leftBarParams));

        final View topBar = findViewById(R.id.main_top_bar);
        findViewById(R.id.left_bar_top_spacer).getLayoutParams().height = topBar.getHeight();

        updateRemotePeerName();

        final View movingCard = findViewById(R.id.tmp_moving_card);
        movingCard.setVisibility(View.INVISIBLE);
        movingCard.setClickable(false);

        final View lastHandFrame = findViewById(R.id.last_hand_frame);
        lastHandFrame.setSoundEffectsEnabled(false);
        lastHandFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BriscolaApp.instance.playSound(15);
                // The last trick is read from the seat whose turn it is, and both of its cards are
                // shown in a container closed by a click on it or either card.
                final Deck lastTrick = (game.turnPlayer == BriscolaPlayer.SeatType.USER
                        ? game.getUserPlayer()
                        : game.getComputerPlayer()).getLastTrick();
                final View container = findViewById(R.id.lasthand_container);
                if (container != null) {
                    final AnimatedClickListener closeListener =
                            new AnimatedClickListener(GameActivity.this, container);
                    container.setOnClickListener(closeListener);
                    final CardView first = (CardView) findViewById(R.id.last_hand_card_01);
                    final CardView second = (CardView) findViewById(R.id.last_hand_card_02);
                    first.setImageDrawable(lastTrick.cards.get(0).getDrawable(GameActivity.this, deckType));
                    second.setImageDrawable(lastTrick.cards.get(1).getDrawable(GameActivity.this, deckType));
                    first.setOnClickListener(closeListener);
                    second.setOnClickListener(closeListener);
                    Animations.fadeIn(container, (int) (scale * 300), 0, null);
                }
            }
        });

        if (gameMode == 0) {
            setupFacebookFrame();
        }

        refreshUi();

        findViewById(R.id.my_score_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.pc_score_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.local_timer_panel).setVisibility(View.INVISIBLE);
        findViewById(R.id.remote_timer_panel).setVisibility(View.INVISIBLE);

        // card size from the screen size, keeping the card aspect ratio
        final int screenHeightDp = DeviceUtils.getScreenHeightDp(this);
        final double screenWidthDp = DeviceUtils.getScreenWidthDp(this);
        int width = (int) (screenWidthDp / 4.5);
        int height = (int) (width * 1.53);
        final int availableHeight = screenHeightDp - 52;
        if (height * 4 > availableHeight) {
            height = availableHeight / 4;
            width = (int) (height / 1.53);
        }
        cardWidth = width;
        cardHeight = height;

        for (int i = 0; i < playedCardViews.length; i++) {
            final CardView cv = playedCardViews[i];
            cv.setSize(width, height);
            cv.applySize();
        }

        for (int i = 0; i < deckViewIds.length; i++) {
            final CardView cv = (CardView) findViewById(deckViewIds[i]);
            cv.setSize(width, height);
            cv.applySize();
        }

        for (int i = 0; i < myCardIds.length; i++) {
            final CardView cv = (CardView) findViewById(myCardIds[i]);
            cv.setSize(width, height);
            cv.applySize();
        }

        // Opponent cards get the size but, unlike the others, applySize is not called.
        for (int i = 0; i < pcCardIds.length; i++) {
            final CardView cv = (CardView) findViewById(pcCardIds[i]);
            cv.setSize(width, height);
        }

        // myCards is filled only here, so deal and flip animations need onRefresh to have run
        // first.
        int idx = 0;
        for (int id : myCardIds) {
            myCards[idx] = (CardView) findViewById(id);
            idx++;
        }

        final CardView imgMazzo = (CardView) findViewById(R.id.imgMazzo);
        imgMazzo.setImageDrawable(backDrawable);
        imgMazzo.setVisibility(View.VISIBLE);
        ((CardView) findViewById(R.id.imgMazzo2)).setImageDrawable(backDrawable);
        findViewById(R.id.imgMazzo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        if (gameMode == 0) {
            startTurn();
        }

        if (gameMode == 1) {
            setLocalTimerVisible(false);
            setRemoteTimerVisible(false);
            // A network game with a remote-config error stops with an alert that finishes the
            // screen; otherwise the connection starts from a runnable posted 10 ms later.
            if (RemoteConfig.getInstance(this).status != RemoteConfig.Status.NO_ERROR) {
                AlertDialogs.showAlert(this, "", getString(R.string.alertcollection_generic_error_text),
                        DeviceUtils.getOkText(this), new DialogCallback() {
                            @Override
                            public void onResult(Object o) {
                                new Handler(Looper.getMainLooper()).post(new FinishActivityRunnable(GameActivity.this));
                            }
                        });
                return;
            }

            final ConnectRunnable connectRunnable = new ConnectRunnable(this);
            if (handler != null) {
                handler.postDelayed(connectRunnable, 10);
            }
        }

        if (gameMode == 2) {
            // The service is created only if none exists, and gets the activity listener only when
            // Bluetooth is supported; nothing happens unless the adapter is enabled and
            // initializes.
            if (bluetoothService == null && (bluetoothService = new BluetoothService(null)).isSupported()) {
                bluetoothService.listener = new GameActivityListener(this);
            }

            if (bluetoothService != null && bluetoothService.isSupported()) {
                if (bluetoothService.isSupported() && bluetoothService.adapter.isEnabled()) {
                    bluetoothService.initialize();
                    final Intent intent = getIntent();
                    if (intent == null) {
                        return;
                    }

                    String address;
                    if (intent.getExtras() == null) {
                        address = "";
                    } else {
                        address = intent.getExtras().getString("device_address");
                    }
                    // A blank or missing device address leaves the screen waiting without
                    // connecting.
                    if (DeviceUtils.isBlank(address)) {
                        address = "";
                    }

                    if (!"".equals(address)) {
                        if (address.equals("##@myself@##")) {
                            // wait for an incoming connection
                            final BluetoothService service = bluetoothService;
                            final BluetoothService.AcceptThread acceptThread = service.acceptThread;
                            // A new accept thread is started only if none is running and the
                            // service initializes; the connecting dialog shows either way.
                            if ((acceptThread == null || !acceptThread.running) && service.initialize()) {
                                service.stopThreads();
                                (service.acceptThread = service.new AcceptThread(40000)).start();
                            }
                            showConnectingDialog();
                        } else {
                            // connect to the selected device
                            final BluetoothService service = bluetoothService;
                            final BluetoothDevice device = service.adapter.getRemoteDevice(address);
                            // Under the service lock, any pending connect thread and any live
                            // connected thread are cancelled before a new connect thread to the
                            // chosen device starts and the state becomes CONNECTING.
                            synchronized (service) {
                                if (service.isConnecting()) {
                                    final BluetoothService.ConnectThread connectThread = service.connectThread;
                                    if (connectThread != null) {
                                        connectThread.cancel();
                                        service.connectThread = null;
                                    }
                                }
                                final BluetoothService.ConnectedThread connectedThread = service.connectedThread;
                                if (connectedThread != null) {
                                    connectedThread.cancel();
                                    service.connectedThread = null;
                                }
                                (service.connectThread = service.new ConnectThread(device)).start();
                                service.setState(BluetoothService.State.CONNECTING);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();

        // On screens larger than LARGE, the configuration briefly reports LARGE while the menu
        // opens and is then restored.
        if ((config.screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE) {

            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    /**
     * Under bot play, the bot's move runs after 1500 ms in a session match and 800 ms otherwise;
     * these delays are not multiplied by scale.
     */
    public final void scheduleBotMove() {
        if (!game.autoPlay) {
            return;
        }

        int m_millis = 0;
        if (isMultiplayer()) {
            m_millis = 1500;
        } else {
            m_millis = 800;
        }

        if (handler != null) {
            handler.postDelayed(
                    new BotMoveRunnable(this),
                    m_millis);
        }

    }

    /**
     * The local turn clock ran low while the bot plays the user's seat: move now.
     */
    public final void onAutoPlayTimeout() {
        // Runs the bot move at once on the calling thread instead of through the handler.
        new BotMoveRunnable(this).run();
    }

    /**
     * Fades the local clock panel in or out and does nothing if it is already in that state. On
     * showing, the countdown starts at turnTimeout / tickInterval - ticks, for example 30000 /
     * 1000 - 5 = 25; Bluetooth shows no number.
     */
    public final void setLocalTimerVisible(boolean visible) {
        ViewGroup container = (ViewGroup) findViewById(R.id.local_timer_panel);

        if (container == null) {
            return;
        }

        if ((visible && container.getVisibility() == View.VISIBLE) || (!visible && container.getVisibility() != View.VISIBLE)) {
            return;
        }

        if (visible) {
            TextView clock = (TextView) findViewById(R.id.mp_local_clock_text);
            String text = "";

            if (!isBluetoothMatch()) {
                int qty = matchSession.turnTimeout / matchSession.tickInterval - matchSession.ticks;
                text = String.format(Locale.getDefault(), "%d", qty);
            }

            clock.setText(text);

            Animations.fadeIn(container, 200, 300, null);
        } else {
            Animations.fadeOut(
                    container, 200, 300,
                    null
            );
        }
    }

    /**
     * Like setLocalTimerVisible, but hiding also clears the remote timer panel's child views once
     * the fade ends.
     */
    public final void setRemoteTimerVisible(boolean visible) {
        ViewGroup container = (ViewGroup) findViewById(R.id.remote_timer_panel);
        if (container == null) {
            return;
        }

        if ((visible && container.getVisibility() == View.VISIBLE) || (!visible && container.getVisibility() != View.VISIBLE)) {
            return;
        }

        if (visible) {
            Animations.fadeIn(container, 200, 300, null);
        } else {
            CompletionCallback onLastRunnable = new CompletionCallback() {
                @Override
                public void onComplete() {
                    final ViewGroup panel =
                            (ViewGroup) findViewById(
                                    R.id.mp_remote_timer_panel);
                    panel.removeAllViews();
                }
            };
            Animations.fadeOut(
                    container, 200, 300,
                    onLastRunnable
            );
        }
    }

    /**
     * Leaving the screen during a live connected match that is neither over nor aborted aborts it
     * and finishes the activity, so a network game does not survive a pause.
     */
    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (matchSession != null && matchSession.connected) {
            if (!matchSession.gameOver && !matchSession.aborted) {
                matchSession.abort("APP_ON_PAUSE");
                finishWithResult(false);
            }
        }
        super.onPause();
    }

    /**
     * A quit flag found on the intent finishes the screen; otherwise the startNewGame extra is
     * written back as read.
     */
    @Override
    public void onResume() {
        super.onResume();

        final Intent intent = getIntent();
        final boolean isQuit = intent == null ? false : intent.getBooleanExtra(getPackageName() + ".isQuit", false);
        final boolean startNewGame = intent == null ? false : intent.getBooleanExtra(getPackageName() + ".startNewGame", false);

        if (isQuit) {
            finishWithResult(false);
        } else if (intent != null) {
            intent.putExtra(getPackageName() + ".startNewGame", startNewGame);
        }
    }

    /**
     * Reloads preferences for every result because the settings screen may have changed deck or
     * back. The mode from the result, when present, replaces gameMode before a result-screen
     * return finishes with the startNewGame choice.
     */
    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        loadPreferences();
        game.deckIndex = AppPreferences.getInstance(this).getDeckIndex();

        // a sign-in/sign-out result (10012/10013) was handled by BaseActivity: the game goes on
        if (destroyed.get() || resultHandled) {
            return;
        }

        if (requestCode == 1
                && resultCode == RESULT_OK) {
            loadPreferences();
            deckType = AppPreferences.getInstance(this).getDeckIndex();
            BackIdx = AppPreferences.getInstance(this).getSkinIndex();
            backResId = CardBacks.drawables[BackIdx];
            backDrawable = ResourcesCompat.getDrawable(getResources(), backResId, null);
            resetCardImages();
        }

        gameMode = data == null ? gameMode : data.getIntExtra(getPackageName() + ".game_start_mode", gameMode);
        boolean isQuit = data == null ? false : data.getBooleanExtra(getPackageName() + ".isQuit", false);
        boolean startNewGame = data == null ? false : data.getBooleanExtra(getPackageName() + ".startNewGame", false);

        // only the result screen (request 0) ends the game; the settings screen (1) leaves it running
        if (requestCode == 0) {
            finishWithResult(startNewGame);
        }
    }

    /**
     * Tears down in order: clears the keep-screen-on flag, closes the live session, stops
     * Bluetooth and clears the saved device address, releases the session and unregisters it from
     * the app, drops the handler so pending code sees null, releases the game state, resets the
     * animation flag and detaches the ad layout listener.
     */
    @Override
    public void onDestroy() {
        if (game.autoPlay) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (matchSession != null && matchSession.isActive()) {
            matchSession.close("app_onDestroy");
        }

        if (bluetoothService != null) {
            bluetoothService.stop();
            final Intent data = getIntent();
            data.putExtra("device_address", "");

            bluetoothService.listener = null;
            bluetoothService = null;
        }

        progressDialog = null;

        if (matchSession != null) {
            matchSession.release();
            if (BriscolaApp.instance.matchSession == matchSession) {
                BriscolaApp.instance.matchSession = null;
            }
            matchSession = null;
        }

        handler = null;

        // release the game state
        for (BriscolaPlayer player : game.players) {
            player.hand = null;
        }
        game.table = null;
        game.deck = null;
        game.dealer = null;
        game = null;

        Animations.state.set(false, "reset");

        if (adView != null) {
            adView.removeOnLayoutChangeListener(spacerLayoutListener);
            adView = null;
        }

        super.onDestroy();
    }

    /**
     * The menu is reported as displayable whatever the base class prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
}
