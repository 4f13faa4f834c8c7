package com.google.android.gms.tasks;

/*
 * Plain stand-in for Google Sign-In of Play services (not served by the registries here): only the
 * members the game calls. The sign-in is StandInSignInActivity, which returns the account typed
 * into it.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
