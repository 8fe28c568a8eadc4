/*
 * Keeps the POP service running by scheduling a WorkManager job that periodically asks
 * StartServiceUseCase to start it again. start() enqueues the job under a unique name taken from
 * the worker's canonical class name, and stop() cancels work under that same name, so the two
 * calls must keep using one shared name. The worker does no checks of its own: each run starts the
 * service and reports success.
 */
package com.zenvitec.buzzad.benefit.pop.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase;
import com.zenvitec.lib.BuzzLog;

import java.util.concurrent.TimeUnit;

/**
 * Schedules a periodic worker that restarts the POP service.
 */
public class RestartPeriodicScheduler implements Scheduler {

    @Override
    public void start(Context context) {
        BuzzLog.d("RestartScheduler", "start() called");

        // 15 minutes is the shortest repeat interval WorkManager allows for periodic work.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(
                RestartPeriodicSchedulerWorker.class, 15, TimeUnit.MINUTES
        ).build();

        // KEEP leaves an already enqueued job with this name untouched, so calling start()
        // repeatedly does not reset the schedule or stack duplicate jobs.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                RestartPeriodicSchedulerWorker.class.getCanonicalName(),
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest);
    }

    @Override
    public void stop(Context context) {
        BuzzLog.d("RestartScheduler", "stop() called");

        // Must use the same unique name as start(), or the enqueued job would keep running.
        WorkManager.getInstance(context).cancelUniqueWork(RestartPeriodicSchedulerWorker.class.getCanonicalName());
    }

    public static class RestartPeriodicSchedulerWorker extends Worker {
        public static final String TAG = "RestartPeriodicWorkerPop";

        public RestartPeriodicSchedulerWorker(
                @NonNull Context context,
                @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            BuzzLog.d(TAG, "doWork() called");

            StartServiceUseCase startServiceUseCase = new StartServiceUseCase();
            startServiceUseCase.execute(getApplicationContext(), true);

            // Returns success whatever execute() did, so WorkManager never retries a run early and
            // simply waits for the next period.
            return Result.success();
        }
    }
}
