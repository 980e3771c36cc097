/*
 * Passes each AppError to the wrapped listener; with a null delegate, errors are dropped instead
 * of causing a crash.
 */
package unnamed;

import com.application.common.exceptions.AppError;

public final class ErrorForwarder implements ErrorListener {
  public final ErrorListener delegate;

  public ErrorForwarder(ErrorListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void onError(AppError error) {
    if (null != delegate) {
      delegate.onError(error);
    }
  }
}
