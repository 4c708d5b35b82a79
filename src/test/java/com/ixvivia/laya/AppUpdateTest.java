package com.ixvivia.laya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AppUpdateTest extends GameTest {
    @Test
    public void AvailableUpdateStartsFlowAndStartsAgainWhenCancelledOrFailed() {
        AppUpdateManager.updateAvailability=UpdateAvailability.UPDATE_AVAILABLE;
        Start();
        ShadowActivity shadow=shadowOf(m_Activity);
        // A canceled result and an update-failed result each make the game launch the flow again.
        // So each loop pass finds a fresh started activity to answer.
        for(int result : new int[]{Activity.RESULT_CANCELED, ActivityResult.RESULT_IN_APP_UPDATE_FAILED}){
            ShadowActivity.IntentForResult flow=shadow.getNextStartedActivityForResult();
            assertEquals(98766, flow.requestCode);
            shadow.receiveResult(flow.intent, result, null);
        }
        // After two failed attempts a third launch is already waiting.
        assertEquals(98766, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void NoUpdateStartsNothingAndResumeResumesAnUpdateInProgress() {
        Start();
        ShadowActivity shadow=shadowOf(m_Activity);
        // ClearStandIns left UPDATE_NOT_AVAILABLE, so starting launched nothing.
        assertNull(shadow.getNextStartedActivityForResult());
        AppUpdateManager.updateAvailability=UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        // Pausing and resuming drives onResume, which launches the flow again for an update
        // already in progress.
        m_Controller.pause().resume();
        assertEquals(98766, shadow.getNextStartedActivityForResult().requestCode);
    }
}
