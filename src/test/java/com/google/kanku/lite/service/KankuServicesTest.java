/*
 * Checks that the two kanku services pass their work on. CukanService binds through
 * CukanController and asks not to be restarted, and KaKukanService finishes a job as soon as it
 * starts it.
 */
package com.google.kanku.lite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;

import com.google.kanku.lite.CukanController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KankuServicesTest {

    @Test
    public void servicesHandTheirWorkToTheController() {
        CukanService cukan = Robolectric.buildService(CukanService.class).create().get();
        Intent intent = new Intent();
        // assertSame demands the very binder the controller returns for this service and intent,
        // not just an equal one.
        assertSame(CukanController.getInstance().bind(cukan, intent), cukan.onBind(intent));
        assertEquals(Service.START_NOT_STICKY, cukan.onStartCommand(intent, 0, 1));

        KaKukanService job = Robolectric.buildService(KaKukanService.class).create().get();
        job.onStartJob(new JobParameters(null, "kanku", 1, null, null, null, 0, false, false, false, null, null, null));
        // The shadow records a jobFinished call, so this passes only if onStartJob reports the job
        // done itself.
        assertTrue(shadowOf(job).getIsJobFinished());
    }
}
