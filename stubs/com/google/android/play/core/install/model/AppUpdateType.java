// Part of the Play in-app update stand-in (see AppUpdateManager.java).
package com.google.android.play.core.install.model;

public class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
