/*
 * Runs the invite flow for a direct match against the server given by getMpBaseHost, with the
 * intent action choosing the path. Every HTTP call goes through request on a worker thread, so
 * callbacks that touch the UI hop back with runOnUiThread. The inviter's path fetches a link and
 * hands it to InviteLinkCallback. The waiting path polls every two seconds until the server says
 * "ready", reports a failure, or WAIT_MS passes. Static fields keep the session and status across
 * instances, and sessionId feeds both the polling URL and getOpponent.
 */
package com.application.common.multiplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.application.common.exceptions.AppError;
import com.application.game.briscola.BriscolaApp;
import com.application.game.briscola.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.HttpCallback;
import unnamed.InviteCallback;
import unnamed.InviteShareCallback;
import unnamed.InviteFlowCallback;
import unnamed.InviteLinkCallback;
import unnamed.InviteResultCallback;
import unnamed.InviteSession;
import unnamed.UserIdStore;

/**
 * The direct-match invite, against the app's server over HTTP. Action "requestLink": gets a link
 * and session id (mp/request_link) and shares the link. Action "waitSession": polls
 * mp/wait_session until the friend joins (".isSessionReady"), the wait times out (".isTimeout")
 * or the user cancels. Opened with the link itself (the friend): joins the session and starts the
 * game from Main.
 */
public class InviteHandle extends AppCompatActivity {
    /**
     * Two minutes, measured from session.timestamp, which is set when the wait starts.
     */
    public static final long WAIT_MS = 120000L;
    public static boolean linkShared = false;
    public static String inviteLink = "", sessionId = "", pendingMessage = "";

    public InviteSession session;
    public final InviteCallback shareListener = new InviteShareCallback(this);
    public String inviteId, inviteData;
    public ProgressDialog waitDialog;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new InviteSession(this, null);
        session.userId = UserIdStore.getInstance(this).getUserId();
        session.appId = getString(R.string.app_id);
        session.appVersion = DeviceUtils.getAppVersion(this);
        session.url = AppPreferences.getInstance(this).getMpBaseHost();
        String action = getIntent().getAction();
        if ("requestLink".equals(action)) {
            linkShared = false;
            // Each query value goes through Uri.encode, so ids or versions containing spaces or
            // '&' keep the query intact.
            request(String.format("%s/mp/request_link?user_id=%s&app_id=%s&v=%s", session.url,
                    Uri.encode(session.userId), Uri.encode(session.appId), Uri.encode(session.appVersion)),
                    new InviteLinkCallback(this));
        } else if ("waitSession".equals(action)) {
            final InviteCallback flow = new InviteFlowCallback(this);
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage(getString(R.string.mp_waiting_friend));
            waitDialog.setCancelable(false);
            // The dialog ignores Back, so Cancel is the only way out, and it hands the end of the
            // flow to the flow callback.
            waitDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (d, which) -> flow.onFlowConclude());
            waitDialog.show();
            // Starts the clock that next compares against WAIT_MS.
            session.timestamp.set(System.currentTimeMillis());
            poll(flow);
        } else {
            Uri link = getIntent().getData();
            inviteData = link == null ? null : link.toString();
            // The friend's link: its "session_id" parameter names the match, and the whole link is
            // fetched to join.
            inviteId = link == null ? null : link.getQueryParameter("session_id");
            final InviteCallback result = new InviteResultCallback(this);
            // A link without a session_id, or no link at all, fails at once with "INVALID_LINK".
            if (inviteId == null) {
                result.onError(new AppError("INVALID_LINK"));
                return;
            }
            request(inviteData, new HttpCallback() {
                @Override
                public void onFailure(int statusCode) {
                    // request calls back on its worker thread, so results reach the callbacks
                    // through runOnUiThread.
                    runOnUiThread(() -> result.onError(new AppError("HTTP_" + statusCode)));
                }

                @Override
                public void onSuccess(int statusCode, String body) {
                    final ApiResponse response = new ApiResponse(body);
                    runOnUiThread(() -> {
                        if (response.isSuccess) result.onComplete();
                        else result.onError(new AppError(response.reason));
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any poll still waiting in the handler, so none fires after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (waitDialog != null) waitDialog.dismiss();
        super.onDestroy();
    }

    /** Asks whether the friend has joined; a server error or a wait past WAIT_MS ends the wait. */
    public void poll(final InviteCallback flow) {
        request(String.format("%s/mp/wait_session?session_id=%s", session.url, Uri.encode(sessionId)), new HttpCallback() {
            @Override
            public void onFailure(int statusCode) {
                // An HTTP or transport error does not stop the wait: it is reported to flow, and
                // the next poll is scheduled as usual.
                flow.onFlowError(new AppError("HTTP_" + statusCode));
                next(flow);
            }

            @Override
            public void onSuccess(int statusCode, String body) {
                ApiResponse response = new ApiResponse(body);
                // Only a successful response whose status is "ready" ends the wait with success;
                // any other successful response means keep waiting.
                if (response.isSuccess && "ready".equals(response.status)) {
                    endWait(true, false);
                } else if (!response.isSuccess) {
                    // The server's reason is kept in pendingMessage and returned as ".msg".
                    pendingMessage = response.reason;
                    endWait(false, false);
                } else {
                    next(flow);
                }
            }
        });
    }

    public void next(final InviteCallback flow) {
        // E.g. for a wait started at 0, a poll answered at 121000 ms ends with a timeout, while
        // one answered at 119000 ms schedules another try 2000 ms later.
        if (System.currentTimeMillis() - session.timestamp.get() > WAIT_MS) {
            endWait(false, true);
        } else {
            handler.postDelayed(() -> {
                // The delayed poll is skipped once the activity is finishing.
                if (!isFinishing()) poll(flow);
            }, 2000);
        }
    }

    public void endWait(final boolean ready, final boolean timeout) {
        runOnUiThread(() -> {
            // A cancel or an earlier end may already have finished the screen, so a late answer
            // sets no second result.
            if (isFinishing()) return;
            Intent data = new Intent()
                    .putExtra(".isFlowConcludeSuccess", ready)
                    .putExtra(".isSessionReady", ready)
                    .putExtra(".isTimeout", timeout)
                    .putExtra(".msg", pendingMessage);
            // ".isFlowConcludeSuccess" and ".isSessionReady" both mirror ready; a timeout gives
            // RESULT_CANCELED with ".isTimeout" true.
            setResult(ready ? RESULT_OK : RESULT_CANCELED, data);
            finish();
        });
    }

    /** The opponent of a direct match: the ".direct_opponent" extra, else the session of the shared link. */
    public static String getOpponent(Context context, Intent intent) {
        // The key has the package name as its prefix, the same key that respondToInvite writes.
        String opponent = intent == null ? null : intent.getStringExtra(context.getPackageName() + ".direct_opponent");
        return opponent != null ? opponent : sessionId;
    }

    public static void reportResult(InviteHandle invite, boolean shared, String code) {
        linkShared = shared;
        // The result code tells the caller whether the link was shared, and the code travels in
        // ".msg".
        invite.setResult(shared ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(".msg", code));
        invite.finish();
    }

    /** The friend accepted: Main starts the direct match on the link's session. */
    public static void respondToInvite(InviteHandle invite, String id, String data) {
        // Main is opened with ".from_invite" and the session id as ".direct_opponent", which
        // getOpponent reads back.
        Intent main = new Intent(invite, BriscolaApp.instance.getMainActivityClass());
        main.putExtra(invite.getPackageName() + ".from_invite", true);
        main.putExtra(invite.getPackageName() + ".direct_opponent", id);
        invite.startActivity(main);
    }

    /** A GET on its own thread; the callback runs on that thread. */
    public static void request(final String url, final HttpCallback callback) {
        new Thread(() -> {
            // Status stays 0 when the connection fails before any response arrives.
            int status = 0;
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                status = connection.getResponseCode();
                // Only a body from an HTTP 200 counts as success; e.g. a 404 reaches
                // onFailure(404), which the callers turn into "HTTP_404".
                if (status == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Reads in 4096-byte chunks until read returns -1 at the end of the
                        // stream, or 0.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        body = out.toString(StandardCharsets.UTF_8.name());
                    }
                }
            } catch (IOException e) {
                // reported as a failure below
            }
            if (body != null) callback.onSuccess(status, body);
            else callback.onFailure(status);
        }).start();
    }
}
