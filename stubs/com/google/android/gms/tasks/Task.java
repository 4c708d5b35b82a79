// Part of the Play in-app update stand-in (see AppUpdateManager.java).
package com.google.android.gms.tasks;

/** A task that the stand-in has already completed with its result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
