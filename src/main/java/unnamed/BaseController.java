package unnamed;

import android.content.Context;

/**
 * A helper bound to a screen's context; onDestroy drops the context, so getContext is then null.
 */
public class BaseController extends ContextHolder {
    public BaseController(Context context) {
        super(context);
    }

    public void onDestroy() {
        setContext(null);
    }
}
