/*
 * Keeps a Context behind a WeakReference, so holding it does not keep the context alive; once the
 * context is collected, getContext returns null and isInvalid returns true.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/** Holds a context weakly; invalid once it is gone. */
public class ContextHolder {
    public WeakReference<Context> context;

    public ContextHolder(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return context.get();
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public boolean isInvalid() {
        return context.get() == null;
    }
}
