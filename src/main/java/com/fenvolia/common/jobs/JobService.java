/*
 * Lets Android's JobScheduler start the jobs of the shared job queue: the framework service asks
 * getJobManager which manager to run, and this always answers with the application's default one.
 */
package com.fenvolia.common.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.fenvolia.common.CommonApplication;

/**
 * The JobScheduler service of the application's default job manager (see
 * CommonApplication.createScheduler).
 */
public class JobService extends FrameworkJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return CommonApplication.getDefaultJobManager();
    }
}
