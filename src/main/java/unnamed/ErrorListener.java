package unnamed;

import com.application.common.exceptions.AppError;

/** Gets the outcome of a step: null on success, else the error. Callers call onResult. */
public interface ErrorListener {
    default void onResult(AppError error) { onError(error); }
    default void onError(AppError error) { }
}
