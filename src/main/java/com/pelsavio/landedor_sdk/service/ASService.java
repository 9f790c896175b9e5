/*
 * Turns the chat screen's bus events into blocking HTTP calls and turns the server's answers and
 * events back into bus events. onCreate starts a private HandlerThread, restores token and
 * sessionToken from SpUtil and registers for bus events. Handlers marked ASYNC do their network
 * work on EventBus background threads, and handlers marked MAIN touch notifications and the host's
 * LandeDorInteractHandler. A successful session start saves the tokens and starts the poll loop on
 * the work thread. That loop runs until endSession clears polling, whether the user or the server
 * ends the session. The token, sessionToken and polling fields are read and written from several
 * of these threads.
 */
package com.pelsavio.landedor_sdk.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.activity.ChatMainActivity;
import com.pelsavio.landedor_sdk.database.MsgEntry;
import com.pelsavio.landedor_sdk.event.evAnalytics;
import com.pelsavio.landedor_sdk.event.evConfirmPermission;
import com.pelsavio.landedor_sdk.event.evDetectAvailability;
import com.pelsavio.landedor_sdk.event.evFeedback;
import com.pelsavio.landedor_sdk.event.evForegroundNotify;
import com.pelsavio.landedor_sdk.event.evNetworkConnected;
import com.pelsavio.landedor_sdk.event.evOffDutyCheck;
import com.pelsavio.landedor_sdk.event.evReSendMsg;
import com.pelsavio.landedor_sdk.event.evRecvMsg;
import com.pelsavio.landedor_sdk.event.evRemoteStateChanged;
import com.pelsavio.landedor_sdk.event.evRequestPermission;
import com.pelsavio.landedor_sdk.event.evRequestPermissionTimeout;
import com.pelsavio.landedor_sdk.event.evSendMsg;
import com.pelsavio.landedor_sdk.event.evSessionStatusChange;
import com.pelsavio.landedor_sdk.event.evShowFeedbackDialog;
import com.pelsavio.landedor_sdk.event.evShowInfo;
import com.pelsavio.landedor_sdk.event.evStartSession;
import com.pelsavio.landedor_sdk.event.evStartSessionResult;
import com.pelsavio.landedor_sdk.event.evSupportIsTyping;
import com.pelsavio.landedor_sdk.event.evTakeScreenshot;
import com.pelsavio.landedor_sdk.event.evTerminateByTSEW;
import com.pelsavio.landedor_sdk.event.evTerminateSession;
import com.pelsavio.landedor_sdk.event.evTerminateSessionByUser;
import com.pelsavio.landedor_sdk.event.evTerminateSessionResult;
import com.pelsavio.landedor_sdk.event.evUnderMaintenance;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.landedor_sdk.util.ScreenShotUtil;
import com.pelsavio.landedor_sdk.util.ServiceUtils;
import com.pelsavio.landedor_sdk.util.SpUtil;
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The chat service: carries the chat screen's requests (bus events) to the chat server
 * (ChatClient) and the server's answers and support's messages back to the bus. While a
 * session runs it asks the server for new events every two seconds.
 */
public class ASService extends Service {
    private static final String TAG = "ASService";
    /**
     * The delay counts from the end of one poll, because pollRunnable posts itself only after
     * pollEvents returns. A poll that waits out ChatClient's 20 s read timeout therefore delays
     * the next round by that long, plus these 2000 ms.
     */
    private static final long POLL_INTERVAL = 2000L;
    /**
     * notify and cancel use the same id, so cancel removes exactly the notification that
     * evForegroundNotify(true) showed.
     */
    private static final int REMOTE_NOTIFICATION_ID = 201;

    /**
     * Shared by every handler and by the poll loop; each call is an independent request that is
     * built from the arguments passed to it.
     */
    private final ChatClient client = new ChatClient();
    /**
     * Only pollRunnable runs on this thread, so polls never overlap each other; the thread is
     * created in onCreate and quit in onDestroy.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Both tokens start from storage, are replaced by a successful evStartSession, are cleared by
     * endSession and are sent with every request through sessionBody.
     */
    private String token;
    private String sessionToken;
    /**
     * Set to true only by startPolling and set to false by endSession and onDestroy; pollRunnable
     * reads it both before and after each round.
     */
    private boolean polling;
    /**
     * Only nextSeq reads or changes this, under the service's lock.
     */
    private int seqCounter = 0;

    /**
     * One poll round, which re-posts itself while polling holds. Clearing the flag ends the loop
     * without removing any queued post.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when the session ended returns here without sending a
            // request.
            if (!polling) {
                return;
            }
            pollEvents();
            // Checked again because a server "terminate" event, handled inside pollEvents, calls
            // endSession during this very round.
            if (polling) {
                workHandler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start the service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Records the running state under the class name; onDestroy records false again.
        ServiceUtils.setServiceRunning(ASService.class.getName(), true);
        workThread = new HandlerThread("ASService");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // Restores the values that saveTokens wrote, so a recreated service polls and sends with
        // the last session's tokens.
        token = SpUtil.instance(this).getString("token");
        sessionToken = SpUtil.instance(this).getString("sessionToken");
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A first start tells the chat screen that it can talk to the server (it then greets the
     * user); "Reenter" comes from a chat screen opened again on a running service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a first start, so the chat screen is still told that the network
        // is connected.
        String mode = intent != null ? intent.getStringExtra("Mode") : null;
        if (!"Reenter".equals(mode)) {
            EventBus.getDefault().post(new evNetworkConnected());
        }
        // If the process is killed, the system does not recreate the service until someone starts
        // it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared before the thread quits so that a pollRunnable still queued returns at once.
        // quitSafely then drops delayed posts that are not yet due.
        polling = false;
        EventBus.getDefault().unregister(this);
        workThread.quitSafely();
        ServiceUtils.setServiceRunning(ASService.class.getName(), false);
        super.onDestroy();
    }

    /**
     * Timestamp plus a per-service counter, so two messages in the same millisecond still differ.
     * For example, the time 5000 and the third call give "5000-3".
     */
    private synchronized String nextSeq() {
        seqCounter++;
        return System.currentTimeMillis() + "-" + seqCounter;
    }

    /**
     * Null tokens become "", so the server always gets both keys. Only JSONObject.put can throw
     * here, and every caller catches it.
     */
    private JSONObject sessionBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("token", token == null ? "" : token);
        body.put("sessionToken", sessionToken == null ? "" : sessionToken);
        return body;
    }

    /**
     * Stores "" in place of null, so after endSession the next onCreate reads back empty strings.
     */
    private void saveTokens() {
        SpUtil.instance(this).putString("token", token == null ? "" : token);
        SpUtil.instance(this).putString("sessionToken", sessionToken == null ? "" : sessionToken);
    }

    /**
     * polling is cleared first so the loop stops scheduling itself. The tokens and
     * "remoteConnected" are then reset in memory and in storage, so a new service cannot reuse the
     * ended session.
     */
    private void endSession() {
        polling = false;
        token = null;
        sessionToken = null;
        saveTokens();
        SpUtil.instance(this).putBoolean("remoteConnected", false);
    }

    /**
     * Runs on an EventBus background thread because client.post blocks. The body mixes the event's
     * tokens with the host values held in TmmsInteractor.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evStartSession e) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", e.getToken() == null ? "" : e.getToken());
            body.put("sessionToken", e.getSessionToken() == null ? "" : e.getSessionToken());
            body.put("supportCode", e.getSupportCode() == null ? "" : e.getSupportCode());
            body.put("uuid", e.getUuid() == null ? "" : e.getUuid());
            body.put("fcmToken", TmmsInteractor.getFcmDeviceToken());
            body.put("uid", TmmsInteractor.getUid());
            body.put("email", TmmsInteractor.getEmail());
            body.put("sn", TmmsInteractor.getSN());
            body.put("level", TmmsInteractor.getLevel());
            body.put("pid", TmmsInteractor.getProductID());
            body.put("site", TmmsInteractor.getSupportSite());
            body.put("version", TmmsInteractor.getVersion());
            JSONObject answer = client.post("/session", body);
            String newToken = answer.optString("token", "");
            // An answer without a token counts as a refusal. The server's "reason" is passed on
            // when present; otherwise the connect_error_already_closed string is used.
            if (TextUtils.isEmpty(newToken)) {
                EventBus.getDefault().post(new evStartSessionResult().setSuccess(false)
                        .setReason(answer.optString("reason", getString(R.string.connect_error_already_closed))));
                return;
            }
            token = newToken;
            // When the answer has no sessionToken, the new token is used for both fields.
            sessionToken = answer.optString("sessionToken", newToken);
            saveTokens();
            // Written only when present, so an answer without "welcome" leaves the earlier stored
            // text in place.
            if (answer.has("welcome")) {
                SpUtil.instance(this).putString("welcome_msg", answer.optString("welcome"));
            }
            // -1 is stored when the answer carries no sessionId.
            SpUtil.instance(this).putInt("sessionId", answer.optInt("sessionId", -1));
            // Status 3 is stored and also posted; the MAIN handler for evSessionStatusChange
            // passes it on to the host's interact handler.
            TmmsInteractor.setSessionStatus(3);
            EventBus.getDefault().post(new evSessionStatusChange(token, 3));
            // restored is true when the request carried a non-empty sessionToken, that is, when an
            // existing session was asked for rather than a new one.
            EventBus.getDefault().post(new evStartSessionResult().setSuccess(true).setToken(token)
                    .setSessionToken(sessionToken).setRestored(!TextUtils.isEmpty(e.getSessionToken())));
            // Started only after the tokens are set, so the first /events request already carries
            // the new sessionToken.
            startPolling();
        } catch (Exception ex) {
            Log.e(TAG, "start session: " + ex);
            EventBus.getDefault().post(new evStartSessionResult().setSuccess(false)
                    .setReason(getString(R.string.no_network_connection)));
        }
    }

    /**
     * Repeated successful starts do not create a second loop while one is still running.
     */
    private void startPolling() {
        if (!polling) {
            polling = true;
            workHandler.post(pollRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evDetectAvailability e) {
        try {
            JSONObject answer = client.get("/availability");
            // "maintenance" wins over "offDuty"; when a key is missing it counts as false.
            if (answer.optBoolean("maintenance", false)) {
                EventBus.getDefault().post(new evUnderMaintenance());
            } else {
                EventBus.getDefault().post(new evOffDutyCheck(answer.optBoolean("offDuty", false)));
            }
        } catch (Exception ex) {
            Log.e(TAG, "availability: " + ex);
            EventBus.getDefault().post(new evUnderMaintenance());
        }
    }

    /**
     * Shows the user's own text, image or video in the chat (unless it already shows) and sends
     * it; evShowInfo tells the outcome by the message's seq.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evSendMsg e) {
        // The seq is made before the entry is shown, so the local entry and the later evShowInfo
        // for it carry the same value. In silent mode nothing is shown, but the message is still
        // sent.
        String seq = nextSeq();
        if (!e.isSilentMode()) {
            MsgEntry entry = new MsgEntry();
            entry.setToken(token);
            entry.setSequence(seq);
            entry.setDate(System.currentTimeMillis());
            // Image beats video, and video beats text. send uses the same order, so the type shown
            // matches what goes to the server.
            if (!TextUtils.isEmpty(e.getImageUrl())) {
                entry.setMessageType(MsgEntry.TYPE_MYSELF_IMAGE);
                entry.setImageUrl(e.getImageUrl());
            } else if (!TextUtils.isEmpty(e.getVideoUrl())) {
                entry.setMessageType(MsgEntry.TYPE_MYSELF_VIDEO);
                entry.setVideoUrl(e.getVideoUrl());
            } else {
                entry.setMessageType(MsgEntry.TYPE_MYSELF_TEXT);
                entry.setMessageText(e.getMsg());
            }
            // A null stopRemote counts as false.
            entry.setStopremote(Boolean.TRUE.equals(e.getStopRemote()));
            EventBus.getDefault().post(entry);
        }
        send(seq, e.getMsg(), e.getImageUrl(), e.getVideoUrl(), Boolean.TRUE.equals(e.getStopRemote()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evReSendMsg e) {
        // A resend reuses the stored entry's seq and posts no new entry, so its evShowInfo updates
        // the message already on screen.
        MsgEntry entry = e.getEntry();
        send(entry.getSequence(), entry.getMessageText(), entry.getImageUrl(), entry.getVideoUrl(), entry.isStopremote());
    }

    /**
     * Media is uploaded first and /message then carries the address the server returned. OK is
     * posted only after /message succeeds. An upload, HTTP or JSON failure posts FAIL with the
     * exception's message for the same seq.
     */
    private void send(String seq, String text, String imageUrl, String videoUrl, boolean stopRemote) {
        try {
            JSONObject body = sessionBody();
            body.put("seq", seq);
            if (!TextUtils.isEmpty(imageUrl)) {
                body.put("imageUrl", uploadMedia(imageUrl, "image/*"));
            } else if (!TextUtils.isEmpty(videoUrl)) {
                body.put("videoUrl", uploadMedia(videoUrl, "video/*"));
            } else {
                body.put("text", text == null ? "" : text);
            }
            // stopRemote is sent with every message, including text.
            body.put("stopRemote", stopRemote);
            client.post("/message", body);
            EventBus.getDefault().post(new evShowInfo(evShowInfo.InfoType.OK, seq));
        } catch (Exception ex) {
            Log.e(TAG, "send: " + ex);
            EventBus.getDefault().post(new evShowInfo(evShowInfo.InfoType.FAIL, seq).setDetail(ex.getMessage()));
        }
    }

    /**
     * Sends a picture or video of the phone to the server and returns the address it answers.
     */
    private String uploadMedia(String localUrl, String contentType) throws Exception {
        Uri uri = Uri.parse(localUrl);
        byte[] bytes;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
        } else {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // openInputStream can answer null for some providers; that case becomes an
                // IOException, so send reports FAIL.
                if (in == null) {
                    throw new java.io.IOException("cannot read " + localUrl);
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            String type = getContentResolver().getType(uri);
            if (type != null) {
                contentType = type;
            }
        }
        // The upload name is the address's last path segment, or "media" when the address has
        // none.
        String name = uri.getLastPathSegment() == null ? "media" : uri.getLastPathSegment();
        // When the answer has no "url", the local address is sent on as the message's address.
        return client.upload("/upload", sessionToken, name, contentType, bytes).optString("url", localUrl);
    }

    /**
     * A failed /terminate call is only logged: the local session ends either way. oldToken is kept
     * before endSession clears the field, so the status event names the session that ended.
     */
    private void terminate(boolean quiet) {
        try {
            JSONObject body = sessionBody();
            body.put("quiet", quiet);
            client.post("/terminate", body);
        } catch (Exception ex) {
            Log.e(TAG, "terminate: " + ex);
        }
        String oldToken = token;
        endSession();
        TmmsInteractor.setSessionStatus(5);
        // Status 5 is stored and posted, just as status 3 is on start.
        EventBus.getDefault().post(new evSessionStatusChange(oldToken, 5));
        EventBus.getDefault().post(new evForegroundNotify(false));
        if (!quiet) {
            // Sticky, so a chat screen that subscribes after this point still gets the result. A
            // quiet close posts no result at all.
            EventBus.getDefault().postSticky(new evTerminateSessionResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evTerminateSession e) {
        // This path is never quiet.
        terminate(false);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evTerminateSessionByUser e) {
        terminate(e.isQuietClose());
    }

    /**
     * Nothing waits for the result: a failure is only logged, and no event tells the screen about
     * it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evFeedback e) {
        try {
            JSONObject body = sessionBody();
            body.put("seq", e.getSeq());
            body.put("rating", e.getRating());
            body.put("comment", e.getComment());
            client.post("/feedback", body);
        } catch (Exception ex) {
            Log.e(TAG, "feedback: " + ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(evConfirmPermission e) {
        try {
            JSONObject body = sessionBody();
            body.put("seq", e.getSeq());
            // agree is true only for the exact string "true"; null or any other text sends false.
            body.put("agree", "true".equals(e.getIsAgress()));
            body.put("resultUrl", e.getResultUrl() == null ? "" : e.getResultUrl());
            client.post("/permission", body);
        } catch (Exception ex) {
            Log.e(TAG, "permission: " + ex);
        }
    }

    /**
     * With the capture permit granted, a pending screen shot is taken and sent as a picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(evTakeScreenshot e) {
        // Acts only when a capture was asked for and permission is granted. A refused request
        // leaves the pending flag that handleServerEvent set.
        if (!e.isGranted() || !e.isNeedTakeScreen()) {
            return;
        }
        // The job is marked done before capture, so a failed capture is not retried by this
        // handler.
        ScreenShotUtil.getInstance().setIsCaptureJobPending(false);
        File shot = ScreenShotUtil.getInstance().takeScreenshot(this);
        if (shot != null) {
            // The shot goes through the normal evSendMsg path, so it is shown and sent like a
            // user's picture under a fresh seq.
            EventBus.getDefault().post(new evSendMsg().setImageUrl(Uri.fromFile(shot).toString()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(evForegroundNotify e) {
        // A null NotificationManager skips both showing and cancelling.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (e.getShow()) {
            // setOngoing keeps the notification from being swiped away; only
            // evForegroundNotify(false) removes it.
            nm.notify(REMOTE_NOTIFICATION_ID, new NotificationCompat.Builder(this, "TMMS_ONGOING_NOTIFICATION_CHANNEL")
                    .setSmallIcon(R.drawable.toast_icon)
                    .setContentTitle(getString(R.string.remote_assistance_connected))
                    .setOngoing(true)
                    .build());
        } else {
            nm.cancel(REMOTE_NOTIFICATION_ID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(evAnalytics e) {
        // Analytics are dropped when the host has registered no interact handler.
        LandeDorInteractHandler handler = LandeDorManager.getInstance().getInteractHandler();
        if (handler != null) {
            handler.sendAnalyticsEvent(e.getEventName(), e.getBundle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(evSessionStatusChange e) {
        // Runs on the main thread, so the host's callback always arrives there, even when the post
        // came from a background thread.
        LandeDorInteractHandler handler = LandeDorManager.getInstance().getInteractHandler();
        if (handler != null) {
            handler.onLandedorSessionStaChange(e.getToken(), e.getStatus());
        }
    }

    /**
     * One round of support's events: messages, typing, remote assistance, log requests and the
     * end of the session.
     */
    private void pollEvents() {
        try {
            // The sessionToken is URL-encoded, and a null one is sent as empty.
            JSONObject answer = client.get("/events?sessionToken=" + Uri.encode(sessionToken == null ? "" : sessionToken));
            JSONArray events = answer.optJSONArray("events");
            // An answer with no "events" array is an idle round.
            if (events == null) {
                return;
            }
            // Events are handled in array order. Any exception is logged by the catch below, and
            // the loop goes on at the next round.
            for (int i = 0; i < events.length(); i++) {
                handleServerEvent(events.getJSONObject(i));
            }
        } catch (Exception ex) {
            Log.e(TAG, "poll: " + ex);
        }
    }

    private void handleServerEvent(JSONObject event) {
        String type = event.optString("type");
        // Looked up once per event; it may be null, and each case that uses it checks for that.
        LandeDorInteractHandler handler = LandeDorManager.getInstance().getInteractHandler();
        switch (type) {
            case "text":
                EventBus.getDefault().post(new evRecvMsg().setMsg(event.optString("text")).setMsgType(MsgEntry.TYPE_FRIEND_TEXT));
                // The host hears about new messages only while the chat screen is not in front.
                notifyNewMessage(handler);
                break;
            case "image":
                EventBus.getDefault().post(new evRecvMsg().setImageUrl(event.optString("url")).setMsgType(MsgEntry.TYPE_FRIEND_IMAGE));
                notifyNewMessage(handler);
                break;
            case "video":
                EventBus.getDefault().post(new evRecvMsg().setVideoUrl(event.optString("url")).setMsgType(MsgEntry.TYPE_FRIEND_VIDEO));
                notifyNewMessage(handler);
                break;
            case "typing":
                EventBus.getDefault().post(new evSupportIsTyping());
                break;
            case "remote_request":
                EventBus.getDefault().post(new evRequestPermission().setUrl(event.optString("url")).setSeq(event.optString("seq")));
                break;
            case "remote_timeout":
                EventBus.getDefault().post(new evRequestPermissionTimeout());
                break;
            case "remote_state":
                EventBus.getDefault().post(new evRemoteStateChanged(event.optBoolean("connected")));
                break;
            case "screenshot":
                // Marked pending before the request is posted; the MAIN screenshot handler clears
                // it when it captures.
                ScreenShotUtil.getInstance().setIsCaptureJobPending(true);
                EventBus.getDefault().post(new evTakeScreenshot().setGranted(ScreenShotUtil.getInstance().getIsPermissionApply())
                        .setSeq(event.optString("seq")).setNeedTakeScreen(true));
                break;
            case "feedback":
                EventBus.getDefault().post(new evShowFeedbackDialog());
                break;
            case "log_request":
                if (handler != null) {
                    // A missing "start" key counts as true.
                    handler.getTmmsDebugLog(event.optBoolean("start", true));
                }
                break;
            case "terminate":
                // A server-side end: endSession stops the loop after this round and no /terminate
                // call is made. Unlike terminate(), no status change is posted here.
                endSession();
                EventBus.getDefault().post(new evForegroundNotify(false));
                // Sticky for the same reason as evTerminateSessionResult; a missing reason becomes
                // 0.
                EventBus.getDefault().postSticky(new evTerminateByTSEW(event.optInt("reason", 0)));
                break;
            default:
                // Unknown types are logged and skipped, so other events in the same answer are
                // still handled.
                Log.d(TAG, "unknown event " + type);
                break;
        }
    }

    private void notifyNewMessage(LandeDorInteractHandler handler) {
        if (handler != null && !ChatMainActivity.getIsActivityFront()) {
            handler.onNewMessge();
        }
    }
}
