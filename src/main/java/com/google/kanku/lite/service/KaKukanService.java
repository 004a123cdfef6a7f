/*
 * Job service for API 21 and later that forwards job start and stop to the shared CukanController;
 * onStartJob returns true, so the job stays active after the call, and onStopJob returns false,
 * asking for no reschedule.
 */
package com.google.kanku.lite.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.kanku.lite.CukanController;

@TargetApi(21)
public class KaKukanService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        CukanController.getInstance().startJob(this, jobParameters);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        CukanController.getInstance().stopJob(this, jobParameters);
        return false;
    }
}
