// Part of the Play in-app update stand-in (see AppUpdateManager.java).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
