/*
 * Static setup and refresh for a support chat SDK. initLandeDor wires LandeDorUtil's handler
 * fields, pushes server URL, site, version, log paths, uid, token and product info into
 * TmmsInteractor, and only then initializes the manager and registers the interaction handler. It
 * also records an entry-show event and, at most once per 24 hours, schedules a timer task at a
 * random delay. update and setAccountInfo later refresh account and product values through the
 * same interactor setters.
 */
package landedor;

import android.content.Context;
import android.util.Log;

import androidx.work.t_2;

import com.google.android.exoplayer2.analytics.LandeDorEntryCheck;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.tmmssuite.consumer.TmmsBaseApplication;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.util.Random;
import java.util.Timer;

import app.ActivityCompanion;
import app.AppContextHolder;
import app.broadcast.AppVersion;
import app.security.SecurityUtils;
import prefs.AppPrefs;
import sss.SssStatus;
import app.util.BillingLogger;

@SuppressWarnings("FieldCanBeLocal")
public abstract class LandeDorHelper {
    private static final String TAG = "LandedorHelpUtils";
    private static final String UTIL_TAG = "LandeDorUtil";

    /**
     * Read once at class initialization, so it keeps whatever AppContextHolder.context held at
     * that moment.
     */
    public static final Context appContext = AppContextHolder.context;
    public static final boolean enabled = true;
    public static int lastState = -1;
    public static int sessionStatus = 0;

    /**
     * One shared state object, published as LandeDorUtil.sessionHandler by initLandeDor.
     */
    public static final LandeDorState stateHolder = new LandeDorState(new ActivityCompanion(8));

    public static final t_2 workHandler = new t_2(9);
    public static final com.google.android.exoplayer2.text.LandeDorHandlerToken logHandler = new com.google.android.exoplayer2.text.LandeDorHandlerToken(29);
    public static final LandeDorEntryCheck analyticsListener = new LandeDorEntryCheck(0);

    /**
     * Calling it again repeats every step, including another timer when a day has passed since the
     * stored time.
     */
    public static void initLandeDor(final Context context) {
        Log.d(TAG, "initLandeDor");

        // After this, the three LandeDorUtil handler fields are no longer null.
        LandeDorUtil.workHandler = workHandler;
        LandeDorUtil.textHandler = logHandler;
        LandeDorUtil.analyticsHandler = analyticsListener;
        // The same instance is shared, so changes to its job or running flag are seen through both
        // classes.
        LandeDorUtil.sessionHandler = stateHolder;

        // Resolved from the passed context's resources, so context must be non-null here.
        final String ASServer = context.getString(R.string.landedor_server_url);
        Log.d(UTIL_TAG, "setASServer: " + ASServer);
        TmmsInteractor.setASServer(ASServer);

        //设置支持网站
        Log.d(UTIL_TAG, "setSupportSite");
        TmmsInteractor.setSupportSite("JA");

        // The returned instance is not kept; the call is made for its effect on the shared helper,
        // using the app context rather than the argument.
        PreferenceHelper.getInstance(AppContextHolder.context);

        final String version = AppVersion.getVersion();
        Log.d(UTIL_TAG, "setVersion: " + version);
        TmmsInteractor.setVersion(version);

        // Constructed with appContext before the static log path getters are read; the object
        // itself is discarded.
        new BillingLogger(appContext);
        LandeDorUtil.setLogPaths(
                BillingLogger.getWorkingLogPath(),
                BillingLogger.getBackupLogPath()
        );

        String v1 = SecurityUtils.getUid(appContext);
        Log.d(UTIL_TAG, "setUid :" + v1);
        TmmsInteractor.setUid(v1);

        // A missing key yields an empty string, which is passed to the interactor unchanged.
        v1 = AppPrefs.mmkv.getString("fcm_token", "");
        Log.d(UTIL_TAG, "setFcmDeviceToken:" + v1);
        TmmsInteractor.setFcmDeviceToken(v1);

        // Level, product id and channel SKU come from the same routine setAccountInfo reuses.
        setProductInfo();

        //初始化SDK
        Log.d(UTIL_TAG, "init");
        // Runs only after every interactor setter above has been called.
        LandeDorManager.getInstance().initWithApplicationContext(context);
        LandeDorManager.getInstance().setASInteractHandler(LandeDorUtil.asInteractHandler);

        FireBaseTracker.getInstance(AppContextHolder.context)
                .trackLandedorEntryShow("ApplicationStart");

        // A missing key reads as 0, so the first start always passes; otherwise, e.g. last time T
        // and now T + 90,000,000 ms gives 90,000,000 > 86,400,000, so it runs.
        if (System.currentTimeMillis() - AppPrefs.mmkv.getLong("air_suppport_call_time", 0) > 24 * 60 * 60 * 1000L) {
            // Saved before the task is scheduled, so the day counts as used even if the process
            // ends before the task fires.
            AppPrefs.mmkv.putLong("air_suppport_call_time", System.currentTimeMillis());

            // The delay is drawn from 0 to 3,599,999 ms, spreading the task over up to an hour;
            // each qualifying call creates its own Timer.
            new Timer().schedule(new MonitorTimerTask(0), new Random().nextInt(60 * 60 * 1000));
        }
    }

    /**
     * Premium service wins over trial and trial over standard, so a user who is both premium and
     * in trial reports premium.
     */
    public static void setProductInfo() {
        final PreferenceHelper phh = PreferenceHelper.getInstance(AppContextHolder.context);

        String level;
        NetworkJobManager njm = NetworkJobManager.getInstance(TmmsBaseApplication.instance);
        if (phh.isHaveLDPPremiumService()) {
            level = "premium";
        } else if (njm.isTrial()) {
            level = "trial";
        } else {
            level = "standard";
        }

        Log.d(UTIL_TAG, "setLevel: " + level);

        TmmsInteractor.setLevel(level);

        String productId = phh.pid();
        Log.d(UTIL_TAG, "setProductId :" + productId);

        TmmsInteractor.setProductID(productId);

        // Only the step name is logged, not the SKU value.
        String channelSkuId = SssStatus.getSssType();
        Log.d(UTIL_TAG, "setChannelSkuID");

        TmmsInteractor.setChannelSkuID(channelSkuId);
    }

    /**
     * The account and product may have changed since start (run once a day).
     */
    public static void update() {
        setAccountInfo();
    }

    /**
     * Email and SN are sent only when not in trial; trial users get just the product info refresh.
     */
    public static void setAccountInfo() {
        final PreferenceHelper phh = PreferenceHelper.getInstance(AppContextHolder.context);

        NetworkJobManager njm = NetworkJobManager.getInstance(TmmsBaseApplication.instance);
        if (!njm.isTrial()) {
            String v = phh.account();
            Log.d(UTIL_TAG, "setEmail: " + v);

            TmmsInteractor.setEmail(v);

            v = phh.latestAK();
            // Only the step name is logged, keeping the key value out of the log.
            Log.d(UTIL_TAG, "setSN");
            TmmsInteractor.setSN(v);
        }

        // Runs whether or not the user is in trial, so level and product id are refreshed on every
        // update.
        setProductInfo();
    }
}
