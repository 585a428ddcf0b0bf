/*
 * Drives ServiceCommunicate with a data type name and JSON text, then uses RecordingCommunication
 * to check whether the matching communication was built from the JSON and executed. A type that
 * resolves to nothing and JSON that does not parse must both run nothing. The parse failure must
 * also be logged under the Communication tag together with the raw data.
 */
package com.fenvolia.autoapps.communiationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.autoapps.AutoAppsUtil;
import com.fenvolia.autoapps.communication.RecordingCommunication;
import com.fenvolia.log.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceCommunicateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void communicate(String dataType, String data) {
        Intent intent = new Intent(app, ServiceCommunicate.class)
                .putExtra(AutoAppsUtil.EXTRA_DATA_TYPE, dataType)
                .putExtra(AutoAppsUtil.EXTRA_DATA, data);
        // Starts the service with no flags and start id 1. Work may be handed to other loopers, so
        // every looper is drained afterwards.
        Robolectric.buildService(ServiceCommunicate.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    @Test
    public void communicationIsParsedAndExecuted() {
        // executed is static and shared between tests, so it is cleared first.
        RecordingCommunication.executed.clear();
        communicate("RecordingCommunication", "{\"text\":\"hello\"}");
        // The text field comes from the JSON key of the same name.
        assertEquals(List.of("hello"), RecordingCommunication.executed);
    }

    @Test
    public void unknownTypeOrBadJsonRunsNothingAndBadJsonIsLogged() {
        RecordingCommunication.executed.clear();
        communicate("NoSuchCommunication", "{\"text\":\"hello\"}");
        // The JSON here is cut off, so parsing fails.
        communicate("RecordingCommunication", "{\"text\":");
        assertEquals(List.of(), RecordingCommunication.executed);

        boolean logged = false;
        for (AppLog.Entry entry : AppLog.get(app).read()) {
            // The message must contain the broken JSON exactly as it was sent.
            logged |= entry.getTag().equals("Communication") && entry.getMessage().equals("Error processing communication: {\"text\":");
        }
        assertTrue(logged);
    }
}
