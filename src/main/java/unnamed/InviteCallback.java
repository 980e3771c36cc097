package unnamed;

import com.application.common.exceptions.AppError;

/**
 * The app's yes/no callback. Callers call onPositive/onNegative; an implementation overrides one
 * name of each pair (each default hands on to the next name).
 */
public interface InviteCallback {
    default void onPositive() { onAccepted(); }
    default void onAccepted() { onSuccess(); }
    default void onSuccess() { onComplete(); }
    default void onComplete() { onFlowConclude(); }
    default void onFlowConclude() { }

    default void onNegative(AppError error) { onFailed(error); }
    default void onFailed(AppError error) { onFailure(error); }
    default void onFailure(AppError error) { onError(error); }
    default void onError(AppError error) { onFlowError(error); }
    default void onFlowError(AppError error) { }
}
