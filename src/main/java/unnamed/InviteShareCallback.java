/*
 * Reports how an invite share ended through InviteHandle.reportResult: success with an empty code,
 * or failure with the AppError's code. A null appError makes onFailure throw.
 */
package unnamed;

import com.application.common.exceptions.AppError;
import com.application.common.multiplay.InviteHandle;
import com.application.game.briscola.R;

public class InviteShareCallback implements InviteCallback
{
    public final InviteHandle invite;

    public InviteShareCallback(InviteHandle invite) {
        this.invite = invite;
    }

    @Override
    public void onSuccess() {
        InviteHandle.reportResult(invite, true, "");
    }

    @Override
    public void onFailure(AppError appError) {
        if (appError.code.startsWith("BACKEND_ERROR_")) {
            invite.getString(R.string.alertcollection_generic_error_text);
        }
        InviteHandle.reportResult(invite, false, appError.code);
    }
}
