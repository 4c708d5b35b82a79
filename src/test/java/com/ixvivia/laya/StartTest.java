package com.ixvivia.laya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.ixvivia.plugin.PluginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends GameTest {
    private boolean IsKeptOn() {
        // The window flags are a bit set, so the test masks out the keep-screen-on bit.
        return (m_Activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)!=0;
    }

    @Test
    public void StartConfiguresAnalyticsAndKeepsScreenOnInEitherOrder() {
        // Clearing first makes the contains check prove that Start itself enabled APP_EVENTS.
        FacebookSdk.clearLoggingBehaviors();
        Start();
        // Exactly one initialize event means that starting configures analytics once.
        assertEquals(1, Events("initialize").size());
        assertTrue(FacebookSdk.getLoggingBehaviors().contains(LoggingBehavior.APP_EVENTS));
        assertTrue(IsKeptOn());
        // Init coming again after OnCreate keeps the screen on again
        m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PluginManager.GetAdapter().Init(m_Activity);
        assertTrue(IsKeptOn());
        // parseBoolean of "false" clears the flag that startup set.
        NativeMarket.KeepScreenOn("false");
        assertFalse(IsKeptOn());
    }

    @Test
    public void LoginAndLogoutAnswerEmpty() {
        Start();
        NativeMarket.Login();
        NativeMarket.Logout();
        // Each call answers JavaScript once, with an empty JSON object.
        assertEquals("[{}]", Js("Login").toString());
        assertEquals("[{}]", Js("Logout").toString());
    }

    @Test
    public void SubmitUserDataReachesItsAnalyticsEvent() {
        Start();
        NativeMarket.SubmitUserData("{\"Type\":\"EnterBattle\",\"Stage\":5,\"BattleType\":\"Main\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"ExistBattle\",\"Stage\":\"5\",\"BattleType\":\"Main\",\"IsWin\":true,\"Wave\":12}");
        NativeMarket.SubmitUserData("{\"Type\":\"ExistBattle\",\"Stage\":\"boss-2\",\"BattleType\":\"Main\",\"Wave\":3}");
        NativeMarket.SubmitUserData("{\"Type\":\"Consume\",\"Key\":\"Money\",\"Value\":\"10\",\"FnType\":\"Shop\",\"FnName\":\"sword\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"Reward\",\"Key\":\"Diamond\",\"Value\":\"2\",\"FnType\":\"Ad\",\"FnName\":\"video\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"OnError\",\"Info\":\"boom\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"RecordPlayTime\",\"Stage\":7,\"Time\":\"30\"}");
        // Stage is padded to three digits whether it is sent as 5 or "5", giving 005. A
        // non-numeric stage such as boss-2 passes through unchanged. IsWin true gives Complete,
        // and a missing IsWin gives Fail. Wave becomes a float, so 12 gives 12.0.
        assertEquals("[Start,005, Complete,005,12.0, Fail,boss-2,3.0]", Events("progression").toString());
        // Consume maps to Sink and Reward maps to Source, and the string Value becomes a float, so
        // "10" gives 10.0.
        assertEquals("[Sink,Money,10.0,Shop,sword, Source,Diamond,2.0,Ad,video]", Events("resource").toString());
        assertEquals("[Error,boom]", Events("error").toString());
        // RecordPlayTime becomes a design event named with the padded stage, carrying Time as a
        // float.
        assertEquals("[pass_stage_playtime:007,30.0]", Events("design").toString());
    }

    @Test
    public void SubmitUserDataWithoutStageKeyOrValueSendsNothing() {
        Start();
        // A missing Stage, a missing Key or an empty Value makes the event be dropped rather than
        // sent with blanks.
        NativeMarket.SubmitUserData("{\"Type\":\"EnterBattle\",\"BattleType\":\"Main\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"ExistBattle\",\"BattleType\":\"Main\",\"Wave\":3}");
        NativeMarket.SubmitUserData("{\"Type\":\"Consume\",\"Value\":\"10\",\"FnType\":\"Shop\",\"FnName\":\"sword\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"Reward\",\"Key\":\"Money\",\"Value\":\"\",\"FnType\":\"Shop\",\"FnName\":\"sword\"}");
        assertEquals(0, Events("progression").size()+Events("resource").size());
    }

    @Test
    public void ExitGameAsksAndOnlyExitEndsTheProcess() {
        Start();
        // Clearing first keeps kills from other tests in this JVM from satisfying the final
        // assertion.
        ShadowProcess.clearKilledProcesses();
        NativeMarket.ExitGame();
        // The dialog is shown through the UI thread, so the looper must be idled before it exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button closes the dialog without ending the process.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        NativeMarket.ExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button kills the game's own process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
