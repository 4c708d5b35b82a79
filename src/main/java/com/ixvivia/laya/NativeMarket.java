/*
 * Exposes static entry points that the game's JavaScript calls with JSON text. Each one decodes
 * its argument where needed and forwards the request to the one adapter held by PluginManager, so
 * Init must already have run. Only InitPayment answers here; it answers through CallBackToJS under
 * its own method name.
 */
package com.ixvivia.laya;

import android.util.Log;

import com.ixvivia.plugin.CsSdkListener;
import com.ixvivia.plugin.PluginManager;
import com.ixvivia.plugin.Tools;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

/** The class that the game's JavaScript calls; answers go back through ExportJavaFunction.CallBackToJS. */
public class NativeMarket {
    static final String TAG = "NativeMarket";

    public static void Login() {
        PluginManager.GetAdapter().Login();
    }
    public static void Logout() {
        PluginManager.GetAdapter().Logout();
    }
    public static void SubmitUserData(String json) {
        PluginManager.GetAdapter().SubmitUserData(JsonStringToStringMap(json));
    }
    public static void InitPayment(String json) {
        PluginManager.GetAdapter().InitPayment(json, new CsSdkListener() {
            @Override
            public void Callback(int r, int code, HashMap<String, Object> params) {
                // A result r of 1 sends the adapter's params as JSON text, for example
                // {"gem1":"$0.99"}. Any other result sends the literal text null.
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "InitPayment", r==1 ? Tools.MapToJsonString(params) : "null");
            }
        });
    }
    public static void Pay(String json) {
        // Pay passes the decoded values with their JSON types, unlike SubmitUserData and
        // ShowVideoAd, which turn every value into a string.
        PluginManager.GetAdapter().Pay(Tools.JsonStringToMap(json));
    }
    /** The game registers here for order notices, which come back as "ListenOrderFinish" callbacks. */
    public static void ListenOrderFinish() {
        // The call is only logged; nothing is forwarded to the adapter.
        Log.i(TAG,"ListenOrderFinish");
    }
    public static void CallbackOrderFinish(String codeString) {
        PluginManager.GetAdapter().CallbackOrderFinish(codeString);
    }
    public static void ShowVideoAd(String json) {
        PluginManager.GetAdapter().ShowVideoAd(JsonStringToStringMap(json));
    }
    public static void KeepScreenOn(String isOn) {
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other text, and
        // null, turns the screen flag off.
        PluginManager.GetAdapter().KeepScreenOn(Boolean.parseBoolean(isOn));
    }
    public static void ExitGame() {
        // The adapter returns 1 when its default exit should run. That exit runs on the UI thread
        // because it may show UI.
        if(PluginManager.GetAdapter().ExitGame()==1){
            PluginManager.RunInGuiThread(PluginManager.GetAdapter()::DefaultExit);
        }
    }
    /**
     * Values become strings through toString, so {"Stage":1,"IsWin":true} gives "1" and "true". A
     * nested object becomes its JSON text. Invalid JSON gives an empty map, because Tools catches
     * the parse error.
     */
    private static HashMap<String, String> JsonStringToStringMap(String json) {
        HashMap<String, String> map=new HashMap<>();
        for(Map.Entry<String, Object> entry : Tools.JsonStringToMap(json).entrySet()){
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }
}
