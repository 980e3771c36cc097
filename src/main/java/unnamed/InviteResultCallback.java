/*
 * Completes an invite screen. On success it responds to the invite with its id and data, then
 * finishes with RESULT_OK; on error it finishes with RESULT_CANCELED without responding.
 */
package unnamed;

import android.app.Activity;

import com.application.common.exceptions.AppError;
import com.application.common.multiplay.InviteHandle;

public class InviteResultCallback implements InviteCallback
{
	
	public final InviteHandle invite;
	
	public InviteResultCallback(InviteHandle invite) {
		this.invite = invite;
	}

	@Override
	public void onComplete()
	{
		InviteHandle.respondToInvite(invite, invite.inviteId, invite.inviteData);
		this.invite.setResult(Activity.RESULT_OK);
		this.invite.finish();
	}

	@Override
	public void onError(AppError error)
	{
		invite.setResult(Activity.RESULT_CANCELED);
		invite.finish();
	}

}
