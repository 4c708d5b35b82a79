/*
 * Base for an SDK adapter. Init stores the Activity that GetActivity hands back, and the abstract
 * methods are the lifecycle events and game requests that each adapter must answer. PluginManager
 * calls Init before OnCreate, so GetActivity is already set when OnCreate runs.
 */
package com.ixvivia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public abstract class BaseSdkAdapter {
    /**
     * Stays null until Init runs. A later Init replaces it.
     */
    private Activity m_Activity=null;

    public void Init(Activity _activity) {
        m_Activity=_activity;
    }
    public Activity GetActivity() {
        return m_Activity;
    }
    public abstract void TryReview(Boolean todo);
    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void OnBackPressed();
    public abstract void OnConfigurationChanged(Configuration newConfig);
    public abstract void OnResume();
    public abstract void OnPause();
    public abstract void OnNewIntent(Intent intent);
    public abstract void OnDestroy();
    public abstract void OnStop();
    public abstract void OnRestart();
    public abstract void OnStart();
    /**
     * NativeMarket treats a return of 1 as a request to run the adapter's default exit.
     */
    public abstract int ExitGame();
    public abstract void OnCreate(Bundle b);
    public abstract void ShowVideoAd(HashMap<String, String> params);
    public abstract void KeepScreenOn(Boolean isOn);
}
