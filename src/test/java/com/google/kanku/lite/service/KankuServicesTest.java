package com.google.kanku.lite.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobParameters;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KankuServicesTest {

    @Test
    public void servicesStartAndBind() {
        ServiceController<CukanService> cukan = Robolectric.buildService(CukanService.class).create().startCommand(0, 1);
        assertNotNull(cukan.get().onBind(new Intent()));
        cukan.destroy();

        KaKukanService job = Robolectric.buildService(KaKukanService.class).create().get();
        assertNotNull(job.onBind(new Intent()));
        JobParameters params = new JobParameters(null, "kanku", 1, null, null, null, 0, false, false, false, null, null, null);
        assertTrue(job.onStartJob(params));
        ShadowLooper.idleMainLooper();
    }
}
