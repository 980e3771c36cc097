// Stand-in for the consent SDK's form: a plain two-button dialog whose answer goes to the listener.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class ConsentForms {
    public static ConsentForms instance;
    public boolean showing;

    public static synchronized ConsentForms getInstance(Context context) {
        if (instance == null) instance = new ConsentForms();
        return instance;
    }

    public void showForm(Activity activity, ConsentFormListener listener) {
        showing = true;
        new AlertDialog.Builder(activity).setTitle("Privacy")
                .setMessage("Allow the use of your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> { showing = false; listener.onConsent(true); })
                .setNegativeButton("Disagree", (dialog, which) -> { showing = false; listener.onConsent(false); })
                .show();
    }
}
