/*
 * Runs the game's launcher Activity and passes its lifecycle to the plug-in framework. onCreate
 * builds the framework through PluginManager.Init. Every later callback passes the same event to
 * the single adapter that Init created. GetAdapter gives null until Init has run, so this
 * forwarding relies on Android calling onCreate before any other callback here.
 */
package com.ixvivia.laya;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixvivia.plugin.PluginManager;

/** The game's launcher Activity: starts the plug-in framework and forwards its lifecycle to the adapter. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init runs after super.onCreate, so the Activity is set up when the adapter gets it. Each
        // onCreate, including one after the Activity is recreated, builds a fresh adapter and
        // hands it the saved state.
        PluginManager.Init(this, savedInstanceState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the other callbacks here, this one also carries the request code and result, so
        // the adapter can match results to flows it started.
        PluginManager.GetAdapter().OnActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // The adapter sees the back press before super runs, because super's default handling
        // finishes the Activity.
        PluginManager.GetAdapter().OnBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginManager.GetAdapter().OnConfigurationChanged(newConfig);
    }
    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.GetAdapter().OnResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.GetAdapter().OnPause();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.GetAdapter().OnNewIntent(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.GetAdapter().OnDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.GetAdapter().OnStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.GetAdapter().OnRestart();
    }
    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.GetAdapter().OnStart();
    }
}
