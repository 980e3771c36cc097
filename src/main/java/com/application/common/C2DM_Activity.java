/*
 * Shows a dialog for a pushed match invite and sends the user on when they accept. onCreate and
 * onNewIntent both call showRequest, which reads the "messageBundle" extra, drops invites that
 * appear to come from the user, checks expiry through PushConfig.isExpired and shows an
 * InviteDialog tagged with an InviteType name. onOkClick matches that tag: an expired invite opens
 * the class from getFbMpActivityClass, while a live one starts the invite screen for result 110,
 * and onActivityResult then moves on and closes. opponentName is set in showRequest and read again
 * in onOkClick.
 */
package com.application.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.application.game.briscola.R;

import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.InviteDialog;
import unnamed.LogBuffer;
import unnamed.PushConfig;

public class C2DM_Activity extends BaseActivity implements InviteDialog.Listener {

    /**
     * The constant names serve as dialog tags through toString, and onOkClick compares the
     * returned tag against the same strings.
     */
    public enum InviteType {
        C2DM_MATCH_INVITE,
        C2DM_MATCH_INVITE_EXPIRED
    }

    /**
     * Holds the sender name from the last showRequest call and is put into the invite screen's
     * extras. It can become null when the bundle has no "message", because a null sender passes
     * the self-invite check.
     */
    public String opponentName = "";

    @Override
    public void onOkClick(String tag) {
        // Any tag that matches neither constant does nothing, and the screen stays open.
        if (tag.equals(InviteType.C2DM_MATCH_INVITE_EXPIRED.toString())) {
            final Intent intent = new Intent(this, getAppInstance().getFbMpActivityClass());
            intent.putExtra(".from_c2dm_act", true);
            intent.putExtra(".goto_fb_mp", true);
            startActivity(intent);
            finish();
        }
        else if (tag.equals(InviteType.C2DM_MATCH_INVITE.toString())) {
            final Intent intent = new Intent(this, getAppInstance().getInviteActivityClass());
            // This is the same bundle that showRequest read when it built the dialog.
            final Bundle msgBundle = getIntent().getBundleExtra("messageBundle");
            final String extraData = msgBundle.getString("extra");
            try {
                // The "extra" value holds two ids joined by a dot. For example, "123.456" gives
                // opponent id "123" and own id "456". A value with no dot throws
                // ArrayIndexOutOfBoundsException, and a null value throws NullPointerException.
                // Both are caught below.
                final String[] part = extraData.split("\\.");
                final String fb_opponent_id = part[0];
                final String fb_my_id = part[1];
                intent.putExtra(getPackageName() + ".game_start_mode", 1);
                intent.putExtra(getPackageName() + ".fb_opponent_id", fb_opponent_id);
                intent.putExtra(getPackageName() + ".fb_opponent_name", opponentName);
                intent.putExtra(getPackageName() + ".fb_my_id", fb_my_id);
                intent.putExtra(getPackageName() + ".time", System.currentTimeMillis());
                intent.putExtra(".from_c2dm_act", true);
            }
            catch (final Exception e) {
                e.printStackTrace();
                // If parsing fails, the invite screen still starts, but with start mode 0 and none
                // of the id extras.
                intent.putExtra(getPackageName() + ".game_start_mode", 0);
            }
            // Request code 110 is the value that onActivityResult checks to tell this launch apart
            // from others.
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onCancelClick(String tag) {
        // Declining only closes this screen, so nothing is sent back for the invite.
        finish();
    }

    public final void showRequest() {
        final Bundle msgBundle = getIntent().getBundleExtra("messageBundle");
        // When the bundle is missing, the method logs and returns without calling finish, so the
        // screen stays open with no dialog.
        if (null == msgBundle) {
            LogBuffer.log("C2DM_Activity", "E", "showRequest: Err.");
            return;
        }
        // The app state is reset before any dialog is built, even for invites that are later
        // dropped as self-invites.
        getAppInstance().resetState();
        String from = msgBundle.getString("message");
        final InviteDialog dlg = new InviteDialog(this, this);
        // An invite whose sender name equals the user's own (signed-in) name is dropped without a
        // dialog, and the screen closes. A null sender passes this check.
        if (null != from && from.equals(AppPreferences.getInstance(this).getGoogleName())) {
            LogBuffer.log("C2DM_Activity", "E", "showRequest: FATAL ERROR: Inviter and invitee looks equal. No notification shown");
            finish();
            return;
        }
        opponentName = from;
        // The title is formatted with the user's own stored name, and the message body carries the
        // opponent's name.
        final String title = String.format(getString(R.string.alert_c2dm_invite_title), AppPreferences.getInstance(this).getGoogleName());
        final String createdate = msgBundle.getString("createdate");
        final String validity = msgBundle.getString("validity");
        // Expiry is judged from the bundle's "createdate" and "validity" strings against the app
        // config. The result picks which tag and text the dialog gets.
        final boolean expired = PushConfig.isExpired(getAppInstance().getConfig(), createdate, validity);
        if (expired) {
            String message = getString(R.string.alert_c2dm_invite_text_expired);
            message = String.format(message, opponentName);
            // The two branches differ only in tag and message text. The icon, title and button
            // labels are the same.
            dlg.show(
                InviteType.C2DM_MATCH_INVITE_EXPIRED.toString(),
                ResourcesCompat.getDrawable(getResources(), DeviceUtils.getAppIconRes(getBaseContext()), null),
                title,
                message,
                getString(R.string.alert_c2dm_invite_yes),
                getString(R.string.alert_c2dm_invite_no)
            );
        } else {
            String message = getString(R.string.alert_c2dm_invite_text);
            message = String.format(message, opponentName);
            dlg.show(
                InviteType.C2DM_MATCH_INVITE.toString(),
                ResourcesCompat.getDrawable(getResources(), DeviceUtils.getAppIconRes(getBaseContext()), null),
                title,
                message,
                getString(R.string.alert_c2dm_invite_yes),
                getString(R.string.alert_c2dm_invite_no)
            );
        }
    }

    @Override
    public void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 110 opens the class from getFbMpActivityClass with the
        // ".goto_fb_mp" flag, whatever the result code. The return skips the quit handling below.
        if (requestCode == 110) {
            startActivity(new Intent(this, getAppInstance().getFbMpActivityClass()).putExtra(".goto_fb_mp", true));
            finish();

            return;
        }

        if (null != data) {
            // For other requests, an ".isQuit" flag is passed back to the caller as RESULT_OK
            // together with the same data. The screen closes in every case.
            final boolean isQuit = data.getBooleanExtra(getPackageName() + ".isQuit", false);
            if (isQuit) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a push's click action was opened by the base class, which closes this screen
        if (destroyed.get()) {
            return;
        }
        try {
            // Portrait is requested on a best-effort basis. Any exception is printed and ignored,
            // so the dialog is still shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        // The name is cleared before showRequest so that a value from an earlier run cannot leak
        // into a new invite.
        opponentName = "";
        showRequest();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // The new intent replaces the stored one so that showRequest and onOkClick read the newest
        // push bundle rather than the one from launch.
        setIntent(intent);
        showRequest();
    }
}
