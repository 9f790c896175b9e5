/*
 * Turns a route and an argument array into a job. runIntentInService unpacks both from an intent,
 * storeAndExecuteJob also records the job, and both queue runJob on one shared worker thread.
 * runJob skips jobs whose id has left the store and builds the request with createJob. A route it
 * can't build is answered with the refused error on the action from errorActionOf. Arguments are
 * positional with the job id always last, and bool and string convert them without throwing.
 * Broadcasts from here and from jobs reach only this app's package.
 */
package com.pelsavio.tmmssuite.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.Utils;

/**
 * Runs the network jobs that NetworkJobManager queues, one after another on its own thread, in
 * the app's process. A job's request class is picked by its route (the intent action); it talks
 * to the server at ServiceConfig's address and answers with its success or error broadcast.
 *
 * A route whose request class the app doesn't have can only be answered by the server's refusal:
 * its error broadcast goes out with {@link ServiceConfig#ERROR_SERVER_REFUSED}.
 */
public class NetworkCommunicationService extends ContextWrapper {
    public static final String TAG = ServiceConfig.makeLogTag(NetworkCommunicationService.class);
    public static final String EXTRA_JOB_RUN = "job_run";

    private static NetworkCommunicationService instance;
    /**
     * One thread serves every route, so jobs run strictly in the order they were submitted and a
     * slow job holds up the rest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final PreferenceHelper prefHelper;
    public final JobStore jobStore;

    private NetworkCommunicationService(Context base) {
        super(base);
        prefHelper = PreferenceHelper.getInstance(base);
        jobStore = JobStore.getInstance(base);
    }

    public static synchronized NetworkCommunicationService getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity; the passed
            // context is used only when that is null.
            Context app = context.getApplicationContext();
            instance = new NetworkCommunicationService(app != null ? app : context);
        }
        return instance;
    }

    /** Runs the job that the intent carries (action = route, extra "job_run" = its arguments). */
    public static void runIntentInService(Context context, Intent intent) {
        String route = intent.getAction();
        // An intent without an action names no route, so it is dropped without any broadcast.
        if (route == null) {
            return;
        }
        NetworkJobManager.JobArguments arguments =
                (NetworkJobManager.JobArguments) intent.getSerializableExtra(EXTRA_JOB_RUN);
        // Missing arguments become an empty array, which gives a null job id.
        Object[] args = arguments == null || arguments.arguments == null ? new Object[0] : arguments.arguments;
        getInstance(context).execute(route, args);
    }

    /** Records the job, as NetworkJobManager.runJob does, and runs it. The last argument is its id. */
    public void storeAndExecuteJob(String route, Object[] args) {
        NetworkJobManager.JobArguments arguments = new NetworkJobManager.JobArguments();
        arguments.arguments = args;
        // The job is stored before it is queued, so runJob finds its id and doesn't take it for
        // cancelled.
        jobStore.storeJob(jobIdOf(args), route, "status_initial", arguments);
        execute(route, args);
    }

    private void execute(final String route, final Object[] args) {
        EXECUTOR.execute(() -> runJob(route, args));
    }

    private static String jobIdOf(Object[] args) {
        // For example, [true, false, "j7"] gives "j7"; an id that isn't a string is converted by
        // String.valueOf.
        return args.length == 0 ? null : String.valueOf(args[args.length - 1]);
    }

    private void runJob(String route, Object[] args) {
        String jobID = jobIdOf(args);
        // A job no longer in the store, whether cancelled, deleted or dropped by filterJobs, never
        // runs and sends nothing; a null id skips this check.
        if (jobID != null && jobStore.getJob(jobID) == null) {
            Utils.logNoticeTagged(TAG, "job " + jobID + " was cancelled before it ran");
            return;
        }
        NetworkBaseJob job;
        try {
            job = createJob(route, args);
        } catch (RuntimeException e) {
            Utils.logNoticeTagged(TAG, "bad arguments for " + route + ": " + e);
            job = null;
        }
        if (job == null) {
            Utils.logNoticeTagged(TAG, "no request for " + route + ", answered as refused");
            jobStore.deleteJob(jobID);
            sendErrorBroadCast(ServiceConfig.ERROR_SERVER_REFUSED, errorActionOf(route, args), this, jobID);
            return;
        }
        job.serviceDelegate = this;
        // Runs on the worker thread, so the next queued job starts only after this one returns.
        job.execute();
    }

    private static boolean bool(Object value) {
        // Only Boolean.TRUE counts as true; the string "true", null and any other value are false.
        return Boolean.TRUE.equals(value);
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The request of a route, or null for a route whose request the app doesn't have. */
    private NetworkBaseJob createJob(String route, Object[] a) {
        String jobID = jobIdOf(a);
        switch (route) {
            case "com.pelsavio.tmmssuite.start.GetLicenseRequest":
                // With [true, true, "j1"], needMore reads a[1]. With only [true, "j1"], a[1] is
                // the id, and the length check makes needMore false.
                return new GetLicenseRequest(bool(a[0]), a.length > 2 && bool(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.RegisterWithExistAccountRequest":
                return new RegisterWithExistAccountRequest(bool(a[0]), bool(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.QueryAccountInfo":
                return new QueryAccountInfo(bool(a[0]), string(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.PmacUpgrade":
                return new PmacUpgrade(bool(a[0]), string(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.PmacFeedback":
                return new PmacFeedback(bool(a[0]), string(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.PUMReportRequest":
                return new PUMReportRequest(bool(a[0]), string(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.GetPopupByDeviceRequest":
                return new GetPopupByDeviceRequest(bool(a[0]), string(a[1]), jobID);
            case "com.pelsavio.tmmssuite.start.GetFmaAccessTokenRequest":
                return new GetFmaAccessTokenRequest(bool(a[0]), jobID);
            case "com.pelsavio.tmmssuite.start.ScanSmsRequest":
                return new ScanSmsRequest(bool(a[0]), string(a[1]), string(a[2]), string(a[3]), bool(a[4]), jobID);
            case "com.pelsavio.tmmssuite.start.C2DMRegistrationJob":
                return new C2DMRegistrationJob(bool(a[0]), bool(a[1]), bool(a[2]), jobID);
            default:
                return null;
        }
    }

    /**
     * The error action that a route's callers listen for: "…start.X" answers "….X.erro", and the
     * shared client-authentication route answers as the request its arguments make.
     */
    static String errorActionOf(String route, Object[] args) {
        if ("com.pelsavio.tmmssuite.start.GetClientAuthenticationRequest".equals(route)) {
            // The argument count decides which request's error action is used: 2, 3, 9 or any
            // other count.
            switch (args.length) {
                case 2:
                    return "com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.erro";
                case 3:
                    return "com.pelsavio.tmmssuite.start.ExtCheckAccountExistRequest.erro";
                case 9:
                    return "com.pelsavio.tmmssuite.start.ExtRegisterWithNewAccountRequest.erro";
                default:
                    return "com.pelsavio.tmmssuite.GetVersionControlInfoRequest.erro";
            }
        }
        // "com.pelsavio.tmmssuite.start.GetLicenseRequest" keeps the part before ".start" and the
        // part from the next dot on. That gives "com.pelsavio.tmmssuite.GetLicenseRequest.erro",
        // the same form as C2DMRegistrationJob's own error action.
        int start = route.indexOf(".start");
        int dot = route.indexOf('.', start + 1);
        return route.substring(0, start) + route.substring(dot) + ".erro";
    }

    /** Sends a job's error action with the error number as its JobResult. */
    public static void sendErrorBroadCast(int errno, String action, Context context, String jobID) {
        Intent intent = new Intent(action);
        // Carries the same extras as a job's own error broadcast, so receivers handle both in the
        // same way.
        intent.putExtra(JobResult.EXTRA_JOB_RESULT, new JobResult<Integer>(errno, jobID));
        intent.putExtra(JobResult.EXTRA_JOB_ID, jobID);
        sendBroadcast(context, intent);
    }

    /** Job results go only to this app's receivers. */
    public static void sendBroadcast(Context context, Intent intent) {
        if (context == null) {
            // A null context falls back to the singleton, as happens for a job whose
            // serviceDelegate was never set.
            context = instance;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
