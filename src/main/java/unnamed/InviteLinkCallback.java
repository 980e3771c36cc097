/*
 * Handles the HTTP reply to an invite-link request and does all UI work on the activity's UI
 * thread. A failure shows a generic error alert. A success parses the body into an ApiResponse; if
 * that reports success, the session id and link go into InviteHandle's static fields and a share
 * dialog opens, otherwise the server's reason or the generic error is shown.
 */
package unnamed;

import com.application.common.multiplay.InviteHandle;
import com.application.game.briscola.R;

public class InviteLinkCallback implements HttpCallback {
    public final InviteHandle activity;

    public InviteLinkCallback(InviteHandle activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode) {
        // The status code is not used, so every failure shows the same generic alert.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = activity.getString(R.string.alertcollection_generic_error_text);
                AlertDialogs.show(
                        activity,
                        DeviceUtils.getAppName(activity),
                        msg,
                        DeviceUtils.getAppIconRes(activity),
                        new ErrorDialogListener(activity)
                );
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, String body) {

        // The body is parsed on the calling thread before the post, so only the finished response
        // object is handed to the UI runnable.
        final ApiResponse response = new ApiResponse(body);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess) {
                    InviteHandle.sessionId = response.sessionId;
                    InviteHandle.inviteLink = response.link;

                    ShareDialog dialog = new ShareDialog(activity);
                    // An empty app list from the server falls back to a fixed list of eight share
                    // targets.
                    if (response.appList.isEmpty()) {
                        dialog.setApps(new String[]{"mail", "telegram", "whatsapp", "instagram", "facebook", "messenger",
                                "sms", "twitter"});
                    } else {
                        dialog.setApps(response.appList.toArray(new String[response.appList.size()]));
                    }
                    // The share text template gets the app name as its first argument and the link
                    // as its second.
                    dialog.message = String.format(
                            activity.getString( R.string.share_direct_link_text ),
                            DeviceUtils.getAppName( activity ),
                            response.link
                    );
                    dialog.listener = activity.shareListener;
                    dialog.show();
                } else {
                    // A null or empty reason falls back to the generic error text.
                    String msg = (response.reason != null && !response.reason.isEmpty()) ?
                            response.reason : activity.getString(R.string.alertcollection_generic_error_text);
                    AlertDialogs.show(
                            activity,
                            DeviceUtils.getAppName(activity),
                            msg,
                            DeviceUtils.getAppIconRes(activity),
                            new ErrorDialogListener(activity)
                    );
                }
            }
        });
    }


}
