// Stand-in for the Kanku library that runs the Kanku services' work: it has none, so the services
// start, bind and finish their jobs at once.
package com.google.kanku.lite;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CukanController {
    private static final CukanController INSTANCE = new CukanController();
    private final IBinder binder = new Binder();

    public static CukanController getInstance() {
        return INSTANCE;
    }

    public void create(Service service) {
    }

    public IBinder bind(Service service, Intent intent) {
        return binder;
    }

    public int start(Service service, Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public void destroy(Service service) {
    }

    public void startJob(JobService service, JobParameters params) {
        service.jobFinished(params, false);
    }

    public void stopJob(JobService service, JobParameters params) {
    }
}
