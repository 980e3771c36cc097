/*
 * Drives an ad's on-screen widget for an ad controller: it pauses and resumes the web view and the
 * refresh loop, controls video playback, opens URLs and shows one modal two-button dialog.
 * Lifecycle calls work in pairs. pauseAd detaches the global layout listener and cancels the
 * queued refresh runnable; resumeAd reposts the refresh, and addLayoutListener reattaches the
 * listener. The dialog field is the only mutable state. showAlertDialog sets it and a button click
 * clears it, and isDialogShowing and reshowDialog both read it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vungle.warren.AdActivity$b;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract view presenter
 */
public abstract class AdViewPresenter<T extends AdController> implements AdPresenter<T> {
    /**
     * setOrientation casts this to AdActivity$b, so any other listener type makes that call throw
     * ClassCastException.
     */
    public final AdEventListener listener;
    /**
     * close() delegates entirely to this handler; the presenter does no teardown of its own there.
     */
    public final CloseHandler closeHandler;
    public final AdViewWidget adView;
    public final Context context;
    public final String tag;
    /**
     * Holds the dialog created by showAlertDialog, or null; a click on either button resets it to
     * null.
     */
    public Dialog dialog;

    public AdViewPresenter(@NonNull Context context, @NonNull AdViewWidget adView,
                           @NonNull AdEventListener listener,
                           @NonNull CloseHandler closeHandler) {
        // The handler is created but not kept.
        new Handler(Looper.getMainLooper());
        // getClass() resolves to the runtime subclass, so the tag names the concrete presenter
        // rather than this abstract class.
        this.tag = getClass().getSimpleName();
        this.adView = adView;
        this.context = context;
        this.listener = listener;
        this.closeHandler = closeHandler;
    }

    /**
     * Reports whether a dialog reference is held, which is not the same as the window being
     * visible.
     */
    public boolean isDialogShowing() {
        return dialog != null;
    }

    @Override
    public void pauseAd() {
        AdViewWidget adView = this.adView;
        WebView webView = adView.webView;
        if (webView != null) {
            webView.onPause();
        }
        // Methods on a dead ViewTreeObserver throw IllegalStateException, so the listener is
        // removed only while the observer is alive.
        ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(adView.layoutListener);
        }
        // Cancels any refresh still queued on the widget so the ad stops refreshing while paused;
        // resumeAd posts it again.
        adView.removeCallbacks(adView.refreshRunnable);
    }

    @Override
    public void close() {
        closeHandler.close();
    }

    @Override
    public void showView() {
        adView.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openUrl(String url, @NonNull String logEvent, AdLinkHandler.LeftAppCallback reason, OpenUrlListener listener) {
        UrlRouter.open(url, logEvent, context, reason, false, listener);
    }

    @Override
    public void rewind() {
        adView.seekTo(0L);
    }

    @Override
    public String getWebsiteUrl() {
        return adView.getUrl();
    }

    @Override
    public void resumeAd() {
        AdViewWidget adView = this.adView;
        WebView webView = adView.webView;
        if (webView != null) {
            webView.onResume();
        }
        // Posting, rather than calling directly, queues the refresh on the view's UI thread and
        // restarts the loop cancelled by pauseAd.
        adView.post(adView.refreshRunnable);
    }

    @Override
    public void showAlertDialog(@Nullable String title, @Nullable String message,
                                @NonNull String OK, @NonNull String cancel,
                                @Nullable final DialogInterface.OnClickListener listener) {
        // Wrapping the context with the application's theme styles the dialog with the app theme
        // instead of the caller context's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                context.getApplicationInfo().theme));
        // One DialogListenerPair serves both buttons and the dismiss event; the caller's listener
        // is reached only through it.
        DialogListenerPair dialogListener = new DialogListenerPair(new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the field first keeps isDialogShowing and reshowDialog from acting on a
                // dialog the user has just closed.
                AdViewPresenter.this.dialog = null;
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        }, new DialogDismissListener(this));

        // A null or empty title or message is skipped, so no blank header or body area is added.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        // Both buttons share the same listener, which receives the button id through which;
        // setCancelable(false) blocks back-press and outside-touch dismissal.
        builder.setPositiveButton(OK, dialogListener)
                .setNegativeButton(cancel, dialogListener)
                .setCancelable(false);

        dialog = builder.create();
        // The pair also acts as the dismiss listener, so on dismissal it forwards to
        // DialogDismissListener and then drops both wrapped listeners.
        dialog.setOnDismissListener(dialogListener);
        dialog.show();
    }

    @Override
    public boolean hasWebView() {
        return adView.webView != null;
    }

    @Override
    public void addLayoutListener() {
        AdViewWidget adView = this.adView;
        ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(adView.layoutListener);
        }
    }

    @Override
    public void stopAndSeek(long seekPos) {
        AdViewWidget adView = this.adView;
        // Detaching the completion, error and prepared listeners before suspend keeps callbacks
        // from the stopped playback away from the presenter before the widget seeks.
        adView.videoView.stopPlayback();
        adView.videoView.setOnCompletionListener(null);
        adView.videoView.setOnErrorListener(null);
        adView.videoView.setOnPreparedListener(null);
        adView.videoView.suspend();
        adView.seekTo(seekPos);
    }

    @Override
    public void reshowDialog() {
        if (dialog != null) {
            // After this dismissal the regular dismiss listener is put back before showing again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdViewPresenter<T> owner = AdViewPresenter.this;
                    owner.dialog.setOnDismissListener(new DialogDismissListener(owner));
                }
            });
            // The same instance is dismissed and shown again, so its title, message, buttons and
            // click listener are kept.
            dialog.dismiss();
            dialog.show();
        }
    }

    /**
     * The orientation request goes to the object reached through the listener cast, not to the
     * presenter's own context.
     */
    @Override
    public void setOrientation(int orientation) {
        ((AdActivity$b) listener).this$0.setRequestedOrientation(orientation);
    }

    /**
     * Forwards clicks and the first dismissal to the wrapped listeners. Both are kept in
     * AtomicReferences and cleared after dismissal, so the dialog stops holding them.
     */
    public static class DialogListenerPair implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

        public AtomicReference<DialogInterface.OnClickListener> clickListener = new AtomicReference<>();
        public AtomicReference<DialogInterface.OnDismissListener> dismissListener = new AtomicReference<>();

        public DialogListenerPair(DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
            this.clickListener.set(clickListener);
            this.dismissListener.set(dismissListener);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Each click on either button dismisses the dialog before the wrapped click listener
            // runs.
            dialog.dismiss();
            DialogInterface.OnClickListener ref = clickListener.get();
            if (ref != null) {
                ref.onClick(dialog, which);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener ref = dismissListener.get();
            if (ref != null) {
                ref.onDismiss(dialog);
            }
            // Once both are nulled, any later click or dismiss routed through this pair does
            // nothing.
            dismissListener.set(null);
            clickListener.set(null);
        }
    }
}
