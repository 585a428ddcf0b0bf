/*
 * Application subclass that keeps a static reference to itself for code without a Context. It
 * installs the global error handler and the default EventBus, and caches JobManager instances by
 * id. At startup it creates the default job manager, clears the log once per app version, and
 * requests ad consent status. getInstance returns null before attachBaseContext and after
 * onTerminate, so static helpers that use it depend on that lifecycle.
 */
package com.fenvolia.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.Scheduler;
import com.fenvolia.common.ads.AdsConsent;
import com.fenvolia.common.jobs.JobService;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.log.AppLog;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class CommonApplication extends Application {
    /**
     * Assigned in attachBaseContext and again in onCreate, so it is set as early as possible.
     */
    protected static CommonApplication instance;
    /**
     * Filled lazily by getJobManager, one manager per id.
     */
    private HashMap<String, JobManager> jobManagers = new HashMap<>();

    static public CommonApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance();
    }

    /**
     * Returns null when the application is not set up yet. Otherwise it creates or reuses the
     * manager with id default_job_manager.
     */
    public static JobManager getDefaultJobManager() {
        CommonApplication instance = getInstance();
        if (instance == null)
            return null;
        return instance.getJobManager(null, null);
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        Util.setErrorHandler(this::handleError);
        // installDefaultEventBus throws EventBusException when a default bus already exists. That
        // case is ignored so startup continues.
        try {
            EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        } catch (EventBusException e) {
        }
        instance = this;
        // Called only for its side effect of creating and caching the default manager at startup.
        getDefaultJobManager();

        RxSchedulers.runOnMainThread(() -> clearLogOnNewVersion());

        AdsConsent.getConsentStatus(true).subscribe(DialogRx.errorHandler());
    }

    private void handleError(Throwable error) {
        Util.handleException(this, error);
        onError(error);
    }

    private static void clearLogOnNewVersion() {
        try {
            // The runOnce key includes the app version, so each new version yields a fresh key.
            Util.runOnce(instance, "LogClearOnNewVersion" + Util.getAppVersion(instance), () -> clearLogs() );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void clearLogs() {
        AppLog.get(instance).clear();
    }

    /**
     * The JobScheduler-based scheduler is used only on API 21 and above. Otherwise this returns
     * null and the manager is built without a scheduler.
     */
    protected Scheduler createScheduler() {
        if (AndroidVersion.isAtLeast(21))
            return FrameworkJobSchedulerService.createSchedulerFor(getAppContext(), JobService.class);
        return null;
    }

    /**
     * A null or empty id maps to default_job_manager. loadFactor applies only when a manager is
     * first built; later calls with the same id return the cached one unchanged.
     */
    public JobManager getJobManager(Integer loadFactor, String id) {
        if (Util.isEmpty(id))
            id = "default_job_manager";
        JobManager manager = jobManagers.get(id);
        if (manager != null)
            return manager;
        Configuration.Builder builder = new Configuration.Builder(getAppContext());
        Scheduler scheduler = createScheduler();
        builder.id(id);
        if (scheduler != null) {
            builder
                    .scheduler(scheduler);
        }
        if (loadFactor != null)
            builder.loadFactor(loadFactor);
        Configuration configuration = builder.build();
        JobManager jobManager = new JobManager(configuration);
        jobManagers.put(id, jobManager);
        return jobManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    protected void onError(Throwable error) {
    }

    public String getAppName() {
        return null;
    }
}
