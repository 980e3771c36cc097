/*
 * Forwards each AppError to the ErrorListener given at construction, doing nothing when that
 * listener is null.
 */
package unnamed;

import com.application.common.exceptions.AppError;

public final class DelegatingErrorHandler implements ErrorListener {
    public final ErrorListener delegate;

    @Override
    public final void onError(final AppError error) {
        if (delegate != null)
            delegate.onError(error);
    }

    public DelegatingErrorHandler(final ErrorListener delegate) {
        this.delegate = delegate;
    }
}
