package unnamed;

import com.application.common.exceptions.AppError;

/** The result of a sign-in (request 10012) or sign-out (request 10013); error is null on success. */
public interface LoginListener {
    default void onLoginCompleted(AppError error) {
    }

    default void onLogout(AppError error) {
    }

    default void onError(AppError error) {
    }

    default void onCancel() {
    }
}
