/*
 * Ends an invite flow for an InviteHandle screen. onFlowConclude zeroes the session timestamp,
 * clears the shared pending message, then returns a cancelled result and finishes the screen; flow
 * errors are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.application.common.exceptions.AppError;
import com.application.common.multiplay.InviteHandle;

public class InviteFlowCallback implements InviteCallback {
    public final InviteHandle inviteHandle;

    public InviteFlowCallback(InviteHandle handle) {
        this.inviteHandle = handle;
    }

    @Override
    public void onFlowError(AppError error) {
    }

    @Override
    public void onFlowConclude() {
        final InviteSession session = this.inviteHandle.session;

        // A missing or inactive session is left unchanged.
        if (session != null && session.isActive()) {
            session.timestamp.set(0L);
        }

        InviteHandle.pendingMessage = "";

        // RESULT_CANCELED carries both flags set to true, and the screen finishes after that.
        Intent abortedIntent = new Intent();
        abortedIntent.putExtra(".isFlowConcludeSuccess", true);
        abortedIntent.putExtra(".wait_aborted", true);
        this.inviteHandle.setResult(Activity.RESULT_CANCELED, abortedIntent);
        this.inviteHandle.finish();
    }
}
