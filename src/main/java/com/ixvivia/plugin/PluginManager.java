/*
 * Holds the one Activity and Google adapter for the whole process in static fields. Init sets both
 * and must run before GetAdapter or RunInGuiThread. Before that, GetAdapter returns null and
 * RunInGuiThread throws a NullPointerException.
 */
package com.ixvivia.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixvivia.plugin.sdk.Google.GoogleSdkAdapter;

public class PluginManager {
    static final String TAG = "PluginManager";
    private static Activity m_Activity=null;
    private static GoogleSdkAdapter m_Adapter=null;

    public static void Init(Activity _activity, Bundle b) {
        Log.i(TAG,"Init");
        m_Activity=_activity;
        m_Adapter=new GoogleSdkAdapter();
        // The modules are given before Init and OnCreate, so they are in place when the adapter
        // starts.
        m_Adapter.SetUserModule(new BaseModule());
        m_Adapter.SetPayModule(new BaseModule());
        m_Adapter.Init(_activity);
        m_Adapter.OnCreate(b);
    }
    public static GoogleSdkAdapter GetAdapter() {
        return m_Adapter;
    }
    public static void RunInGuiThread(Runnable runnable) {
        // runOnUiThread runs the task at once when called on the UI thread, and otherwise posts it
        // to the main looper.
        m_Activity.runOnUiThread(runnable);
    }
}
