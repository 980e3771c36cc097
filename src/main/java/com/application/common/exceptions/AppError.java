package com.application.common.exceptions;

/** An error carried through the app's callbacks, identified by its code. */
public class AppError extends Exception {
    public final String code;

    public AppError(String code) {
        super(code);
        this.code = code;
    }
}
