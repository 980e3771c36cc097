// Stand-in for the consent SDK's consent information: nothing is fetched, it is ready once made.
package unnamed;

import android.content.Context;

public class ConsentManager {
    public static boolean consentRequired = true;
    public final Context context;
    public boolean initialized = true;

    public ConsentManager(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isFormShowing() {
        return ConsentForms.getInstance(context.getApplicationContext()).showing;
    }

    public Context getContext() {
        return context;
    }
}
