/*
 * Runs the chat screen of a support session. It loads stored messages from MsgRepository into a
 * RecyclerView through ChatAdapter and lets the user type, dictate, pick photos or videos, or take
 * a camera shot. Each user action becomes an EventBus event, such as evSendMsg, evStartSession,
 * evTerminateSession or evConfirmPermission, and the @Subscribe methods react to the events that
 * come back by appending rows, changing sent states and turning the input area on or off. Session
 * state is held in mToken, mSessionToken, mIsSessionStarted and hasSentMsgBefore: onCreate
 * restores it from the saved bundle or SpUtil preferences, a successful evStartSessionResult sets
 * it, and both termination handlers clear it. initData fills mMessageList before initContent wraps
 * that list in the adapter and wires the widgets and speech input. Three static AtomicBoolean
 * flags let other code ask whether the activity is created, in front, and registered on the bus.
 */
package com.pelsavio.landedor_sdk.activity;

import debug.DebugLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.adapter.BaseAdapter;
import com.pelsavio.landedor_sdk.adapter.ChatAdapter;
import com.pelsavio.landedor_sdk.database.MsgEntry;
import com.pelsavio.landedor_sdk.database.MsgRepository;
import com.pelsavio.landedor_sdk.databinding.ActivityChatMainBinding;
import com.pelsavio.landedor_sdk.event.evAnalytics;
import com.pelsavio.landedor_sdk.event.evConfirmPermission;
import com.pelsavio.landedor_sdk.event.evDetectAvailability;
import com.pelsavio.landedor_sdk.event.evErrorDialog;
import com.pelsavio.landedor_sdk.event.evFailedDialog;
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
import com.pelsavio.landedor_sdk.event.evTerminateSessionResult;
import com.pelsavio.landedor_sdk.event.evUnderMaintenance;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;
import com.pelsavio.landedor_sdk.service.ASService;
import com.pelsavio.landedor_sdk.task.FileCopyAsyncTask;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.landedor_sdk.util.ApplicationUtils;
import com.pelsavio.landedor_sdk.util.ChatUiHelper;
import com.pelsavio.landedor_sdk.util.LanguageUtil;
import com.pelsavio.landedor_sdk.util.NetworkUtil;
import com.pelsavio.landedor_sdk.util.PermissionUtils;
import com.pelsavio.landedor_sdk.util.ScreenShotUtil;
import com.pelsavio.landedor_sdk.util.ServiceUtils;
import com.pelsavio.landedor_sdk.util.SpUtil;
import com.pelsavio.landedor_sdk.util.ToastUtil;
import com.pelsavio.landedor_sdk.util.ToastUtils;
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class displays the entire messages of past and present.
 */
public class ChatMainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag; processScreenShot also passes it as the second string argument to
     * FileCopyAsyncTask.
     */
    public static final String TAG = ChatMainActivity.class.getSimpleName();
    /**
     * onActivityResult switches on this code, REQUEST_CAMERA, REQUEST_TAKE_GALLERY_VIDEO and
     * REQUEST_MEDIA_PROJECTION, so the four values must stay distinct.
     */
    public static final int REQUEST_TAKE_GALLERY_PHOTO = 100;
    public static final int REQUEST_CAMERA = 101;
    /**
     * checkPermission uses this code for the RECORD_AUDIO prompt, and onRequestPermissionsResult
     * matches it against the int request code through auto-unboxing.
     */
    public static final Integer RecordAudioRequestCode = 1;
    /**
     * Sequence of the first message, which is shown before any session exists;
     * evStartSessionResult later looks up this sequence to mark that row sent (1) or failed (2).
     */
    public static final String INITIAL_CONNECT_SEQ = "-1";
    /**
     * Sequence shared by local notices such as welcome, farewell and status lines. Many rows carry
     * it, so updateUISentState on this value would only reach the newest of them.
     */
    public static final String AUTOMSG_DEFAULT_SEQ = "0";
    /**
     * 100*1024*1024 = 104,857,600 bytes, computed in int and widened to long. onActivityResult
     * refuses any picked video larger than this.
     */
    private static final long VIDEO_MAX_SIZE = 100*1024*1024;
    /**
     * Evaluated once when the class loads. It picks the MediaStore-URI path over the file-path
     * path in both showCamera and the REQUEST_CAMERA branch, and the two must agree.
     */
    private static final boolean isAndroidQ = ApplicationUtils.isAndroidQ();
    /**
     * List handed to ChatAdapter in initContent. updateUIMsgWithModel appends to it directly, and
     * updateUISentState and updateUnsentMsgState scan it while holding its own monitor.
     */
    public List<MsgEntry> mMessageList = new ArrayList<>();
    /**
     * Created with the activity on the UI thread. It runs delayed UI work: the scroll after
     * loading history, hiding the typing label, and the deferred first send.
     */
    final Handler mHandler = new Handler();
    /**
     * Permission set checked before opening the camera; handleCameraPermission receives its result
     * map.
     */
    private final static String[] PERMISSION_SHOWCAMERA = PermissionUtils.getCameraPermissions();
    /**
     * Permission set checked before opening either picker. The video picker uses this same set,
     * not a separate one.
     */
    private final static String[] PERMISSION_SHOWALBUMWITHPHOTO = PermissionUtils.getAlbumPermissions();
    /**
     * Static so getIsActivityFront can answer without an instance; it is true from onResume until
     * onPause.
     */
    private static final AtomicBoolean mIsActivityFront = new AtomicBoolean(false);
    /**
     * True from EventBus registration in initContent until onDestroy unregisters.
     */
    private static final AtomicBoolean mIsEventBusCreate = new AtomicBoolean(false);
    /**
     * Set at the end of onCreate and cleared in onDestroy. The evTerminateByTSEW handler polls it
     * from a background thread before it touches the UI.
     */
    private static final AtomicBoolean mIsActivityCreate = new AtomicBoolean(false);
    /**
     * Cleared to null in onDestroy, which is why the delayed typing-label runnable checks it
     * first.
     */
    private ActivityChatMainBinding chat_binding;
    private ChatUiHelper mUiHelper;
    private ChatAdapter mAdapter;
    /**
     * Adapter position of the question row. The send button and the support-code rows set it, the
     * start-session success path removes that row, and removeWhenOffline removes the row one
     * before it.
     */
    private int qsPosition;
    /**
     * Starts as "", is null after termination, and is set from a successful evStartSessionResult.
     * onDestroy stops the service only when it is null or empty.
     */
    private String mToken = "";
    private String mSessionToken;
    /**
     * Absolute path of the pending camera image, used before Android Q. It is saved in
     * onSaveInstanceState so a recreated activity can still read it when the camera result
     * arrives.
     */
    private String mCameraImagePath;
    /**
     * MediaStore or FileProvider URI handed to the camera as EXTRA_OUTPUT. It is saved and
     * restored with the instance state.
     */
    private Uri mCameraUri;
    /**
     * Question text, either picked in the spinner or built from a support code. startSendQuestion
     * sends it when the edit box is disabled.
     */
    private String mQuestion;
    private MsgRepository mRepository;
    /**
     * 0 while no star is selected; otherwise 1 to 5 for star index 0 to 4.
     */
    private int mRating;
    private Editable mRatingContent;
    /**
     * Code typed into a support-code row. After a successful start, a returned token equal to it
     * triggers the support-code question flow; a "-100" failure clears it.
     */
    private String mSupportCode;
    /**
     * Set only by evStartSessionResult; both termination paths clear it. Send, touch and network
     * handlers branch on it.
     */
    boolean mIsSessionStarted = false;
    /**
     * False until sendMessage has taken its first-message path once; a failed start and either
     * termination reset it so the next message reconnects.
     */
    private boolean hasSentMsgBefore = false;
    /**
     * Sequence of the permission prompt the user accepted, kept so the REQUEST_MEDIA_PROJECTION
     * result can confirm the same prompt later.
     */
    private String mPermissionSeq = "";
    public static final int REQUEST_MEDIA_PROJECTION = 104;
    public static final int REQUEST_TAKE_GALLERY_VIDEO = 103;
    /**
     * Static so setResultRAUrl can set it from outside. It is echoed back in every
     * evConfirmPermission this class posts.
     */
    private static String mResultRAUrl;
    private String mResultUrl;
    private String mSeq;
    /**
     * Star buttons of the feedback dialog. Each is inserted at its own index, so indexes 0 to 4
     * always hold the stars of the most recently built dialog.
     */
    private ArrayList<ImageButton> stars = new ArrayList<>();
    /**
     * True during the 5-second window between the first message and its deferred silent send.
     */
    boolean waitForSendMsg = false;

    // speech to text
    public static SpeechRecognizer speechRecognizer;
    /**
     * True while the recognizer has been started from the mic button; updateMicImage and
     * setMicAndSendButtonStatus both branch on it.
     */
    private Boolean isListening = false;
    /**
     * Runs speechRunnable 12 s after listening starts, so a session that is never stopped by hand
     * still ends.
     */
    public static Handler speechHandler = new Handler();
    /**
     * Built in initSpeechToText; the mic button and onDestroy remove it from speechHandler.
     */
    public static Runnable speechRunnable;

    /**
     * The three launchers are registered in onCreate because registerForActivityResult must be
     * called before the activity is started.
     */
    private ActivityResultLauncher cameraPermissionLauncher;
    private ActivityResultLauncher albumPermissionLauncher;
    private ActivityResultLauncher videoPermissionLauncher;

    /**
     * Builds a camera target under the app's external Pictures directory. The name is the
     * yyyyMMdd_HHmmss timestamp with no extension, so two shots in the same second get the same
     * name.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File image = new File(dir, timeStamp);
        // Returns null when the storage holding the file is not mounted; showCamera then does not
        // launch the camera.
        if(!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(image))){
            return null;
        }
        return image;
    }

    /**
     * Cancels the notification with id 200; onResume calls this every time the screen returns to
     * the front.
     */
    private void processExtraDataForOpenChat() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(200);
    }


    /**
     * Restores tokens, builds the repository and the UI in order, starts or re-enters ASService,
     * sends any screenshot passed in the intent, and wires the attachment buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chat_binding = ActivityChatMainBinding.inflate(getLayoutInflater());
        setContentView(chat_binding.getRoot());

        // an empty VM policy lets file:// uris be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Each launcher forwards its grant map to a static bridge together with this activity, and
        // from there to the matching handle method.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> onCameraPermissionResult(this, result));
        albumPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> onAlbumPhotoPermissionResult(this, result));
        videoPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> onAlbumVideoPermissionResult(this, result));

        // The light status bar flag exists from API 23. Any Throwable is swallowed so a failure
        // here cannot stop startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Throwable e) {
            }
        }

        String sessionToken;
        String token;
        // After recreation the tokens and camera state come from the bundle; on a fresh start only
        // the tokens are read from SpUtil, and the camera fields stay unset.
        if (savedInstanceState != null) {
            sessionToken = savedInstanceState.getString("sessionToken");
            token = savedInstanceState.getString("token");
            mCameraUri = savedInstanceState.getParcelable("cameraUri");
            mCameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        else {
            Log.d(TAG, "onCreate Load token from preference");
            sessionToken = SpUtil.instance(this).getString("sessionToken");
            token = SpUtil.instance(this).getString("token");
        }
        mSessionToken = sessionToken;
        mToken = token;
        mRepository = new MsgRepository(getApplication());

        // initData fills mMessageList before initContent builds the adapter over it; initContent
        // also registers on EventBus and calls initChatUi and initSpeechToText.
        initData();
        initContent();
        //start the background service
        if(!ServiceUtils.isServiceRunning(getApplicationContext(),
                "com.pelsavio.landedor_sdk.service.ASService")) {
            Intent intent = new Intent(getApplicationContext(), ASService.class);
            startService(intent);
        } else {
            // startService is called in both branches; only the already-running case adds the Mode
            // extra with value Reenter.
            Intent intent = new Intent(getApplicationContext(), ASService.class).putExtra("Mode", "Reenter");
            startService(intent);
        }
        // Set only after the UI exists, so the evTerminateByTSEW handler stops polling only once
        // views and mUiHelper are ready.
        mIsActivityCreate.set(true);

        // A "filePath" extra is sent as an image message through processScreenShot; null or empty
        // is ignored there.
        String imageFilepath = getIntent().getStringExtra("filePath");
        DebugLog.log("onCreate imageFilepath = ", imageFilepath, TAG);
        processScreenShot(imageFilepath);

        ScreenShotUtil.getInstance().setHostActivity(this);

        // display album for choosing photo
        LinearLayout rlAlbum = findViewById(R.id.rlAlbum);
        // With the permissions already granted the picker opens at once; otherwise the launcher
        // asks, and handleAlbumPhotoPermission opens the picker or shows a denial toast.
        rlAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasSelfPermissions(ChatMainActivity.this, PERMISSION_SHOWALBUMWITHPHOTO)) {
                    showAlbumWithPhoto();
                } else {
                    albumPermissionLauncher.launch(PERMISSION_SHOWALBUMWITHPHOTO);
                }
            }
        });

        // display camera to take photo
        LinearLayout rlCamera = findViewById(R.id.rlCamera);
        // Same pattern for the camera: either showCamera directly, or the launcher and then
        // handleCameraPermission.
        rlCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasSelfPermissions(ChatMainActivity.this, PERMISSION_SHOWCAMERA)) {
                    showCamera();
                } else {
                    cameraPermissionLauncher.launch(PERMISSION_SHOWCAMERA);
                }
            }
        });
        // display album for choosing video
        LinearLayout rlVideo = findViewById(R.id.rlVideo);
        // The video picker is gated by the same album permission set as the photo picker and
        // answered by handleAlbumVideoPermission.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasSelfPermissions(ChatMainActivity.this, PERMISSION_SHOWALBUMWITHPHOTO)) {
                    showAlbumWithVideo();
                } else {
                    videoPermissionLauncher.launch(PERMISSION_SHOWALBUMWITHPHOTO);
                }
            }
        });

        LinearLayout rlAudio = findViewById(R.id.rlAudio);
        // Always posts the analytics event. It leaves for TmmsEwActivity only when the input box
        // is empty and a session is started or a session token exists; otherwise the click does
        // nothing more.
        rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGAEvent("EV_ChatView_ReviewScreen_Clicked");

                if(chat_binding.etContent.getText().toString().length() == 0 &&
                    (mIsSessionStarted || !TextUtils.isEmpty(mSessionToken))) {
                    Intent intent = new Intent(ChatMainActivity.this, TmmsEwActivity.class);
                    finish();
                    startActivity(intent);
                    Log.d(TAG, "Detected Button for TMMS");
                }
            }
        });

    }

    /**
     * Sticky and run on a bus background thread, so an event posted before registration is still
     * delivered when initContent registers. The sticky copy is removed at once so it is not
     * replayed on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final evTerminateByTSEW event) {
        final int terminateReason = event.getTerminateReason();
        EventBus.getDefault().removeStickyEvent(evTerminateByTSEW.class);
        final TextView btnDisconnect = findViewById(R.id.disconnect_btn);
        final TextView tvRemoteAssistBar = findViewById(R.id.remote_assist_bar);

        // Polls every 100 ms: 150 tries is about 15 s, after which the event is dropped. An
        // interrupt is only logged and the loop goes on without counting that round.
        int count = 0;
        while(!mIsActivityCreate.get()) {
            try{
                Thread.sleep(100);
                count++;
                if(count < 150) continue;   //wait at most 15s
                else {
                    Log.e(TAG,"Too long at evTerminateByTSEW sleep stage, abandon!");
                    return;
                }
            }
            catch (Exception ex) {
                Log.e(TAG,"Exception at evTerminateByTSEW sleep stage.");
            }
        }

        // View changes must run on the UI thread. This resets the same state as
        // evTerminateSessionResult and disables input.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onEventMainThread evTerminateByTSEW");

                // Change UI back to first time
                mToken = null;
                mSessionToken = null;
                mIsSessionStarted = false;
                hasSentMsgBefore = false;
                SpUtil.instance(ChatMainActivity.this).putBoolean("remoteConnected", false);
                btnDisconnect.setVisibility(View.INVISIBLE);
                tvRemoteAssistBar.setVisibility(View.GONE);
                EventBus.getDefault().post(new evForegroundNotify(false));
                chat_binding.etContent.setText(null);
                mUiHelper.configEnableStatus(false);
                chat_binding.chatAdd.setImageResource(R.drawable.btn_add_grey);
                isListening = false;
                updateMicImage();
                // Reason 0 opens the feedback dialog. Any other reason appends the disconnect
                // notice and a type 10 row; mToken was cleared just above, so both rows carry a
                // null token.
                if (terminateReason == 0) {
                    showFeedbackDialog();
                } else {
                    updateUIMsg(mToken, "0", getString(R.string.disconnect_by_support), 2, true);
                    updateUIMsg(mToken, "0", "", 10, true);
                }
            }
        });
    }

    /**
     * Full message models from the bus are appended and saved through updateUIMsgWithModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEntry msg) {
        Log.d(TAG, "onEventMainThread MessageModel : " + new Gson().toJson(msg).toString());
        updateUIMsgWithModel(msg, true);
    }

    @Override
    public void onNewIntent(Intent it) {
        super.onNewIntent(it);
        // setIntent(it) should be there too, otherwise getIntent()
        // returns the one the activity was created with.
        setIntent(it);
        // A new screenshot path arriving while the activity already exists goes through the same
        // path as one given at creation.
        String imageFilepath = it.getStringExtra("filePath");
        DebugLog.log("onNewIntent imageFilepath = ", imageFilepath, TAG);
        processScreenShot(imageFilepath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final evErrorDialog e ) {
        // Simple dismissable dialog whose title, text and button label all come from the event.
        new AlertDialog.Builder(this)
                .setTitle(e.getTitle())
                .setMessage(e.getContent())
                .setCancelable(true)
                .setPositiveButton(e.getConfirmButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Custom failed dialog: back can cancel it, an outside touch cannot, and only its close button
     * dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final evFailedDialog e) {
        Log.d(TAG, "onEventMainThread evFailedDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.failed_dailog_view, null);
        TextView tvDialogTitle = v.findViewById(R.id.dialog_title);
        TextView tvDialogContent = v.findViewById(R.id.dialog_content);

        tvDialogTitle.setText(e.getTitle());
        tvDialogContent.setText(e.getContent());
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button btFailed = v.findViewById(R.id.failed_close);
        btFailed.setText(e.getConfirm());
        btFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evNetworkConnected e) {
        Log.d(TAG, "onEventMainThread evNetworkConnected");
        // Three cases. With no network, a warning toast appears. With saved tokens but no started
        // session, tryConnect resumes the session. Otherwise the welcome text and a type 8
        // question row are appended unsaved, so they are not in the repository on the next load.
        if (NetworkUtil.getConnectionStatus(this) == 0) {
            toastNoNetwork();
        } else if (!mIsSessionStarted && !TextUtils.isEmpty(mSessionToken) && !TextUtils.isEmpty(mToken)) {
            tryConnect();
        } else {
            // The welcome text comes from the "welcome_msg" preference and falls back to
            // chat_wait_msg.
            String welcometxt = SpUtil.instance(this).getString("welcome_msg", getString(R.string.chat_wait_msg));
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, welcometxt, 2, false);
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, "", 8, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evOffDutyCheck e) {
        Log.d(TAG, "onEventMainThread evOffDutyCheck: " + e.isOffDuty());
        // When off duty and no session token exists, the pending question row is dropped and input
        // reset; with a session token, input stays enabled. When on duty, the pending question is
        // sent.
        if (e.isOffDuty()){
            if(mSessionToken == null || mSessionToken.isEmpty())
                removeWhenOffline();
            else
                mUiHelper.configEnableStatus(true);
        } else {
            startSendQuestion();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evRecvMsg e) {
        Log.d(TAG, "onEventMainThread evRecvMsg");
        // Only one field is shown per event, checked in this order: image URL, then video URL,
        // then text. An event with all three empty adds nothing.
        if (!TextUtils.isEmpty(e.getImageUrl())) {
            updateUIMedia(mToken, e.getImageUrl(), e.getMsgType(), true);
        }
        else if (!TextUtils.isEmpty(e.getVideoUrl())) {
            updateUIMedia(mToken, e.getVideoUrl(), e.getMsgType(), true);
        }
        else if (!TextUtils.isEmpty(e.getMsg())){
            String msg = e.getMsg();
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, msg, e.getMsgType(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evRemoteStateChanged e) {
        Log.d(TAG, "onEventMainThread evRemoteStateChanged");
        boolean connected = e.getConnected();
        TextView btnDisconnect = findViewById(R.id.disconnect_btn);
        TextView tvRemoteAssistBar = findViewById(R.id.remote_assist_bar);
        // The button label and the assist bar follow the connection state, and evForegroundNotify
        // passes the same flag on.
        if(connected) {
            btnDisconnect.setText(R.string.session_disconnect);
            tvRemoteAssistBar.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new evForegroundNotify(true));
        }
        else {
            btnDisconnect.setText(R.string.end_chat);
            tvRemoteAssistBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new evForegroundNotify(false));
        }

        // Persisted so the "remoteConnected" preference matches the bar after a restart.
        SpUtil.instance(this).putBoolean("remoteConnected", connected);
        // The notice row is type 7. Session status 8 is set and posted on connect and 6 on
        // disconnect, both via TmmsInteractor and evSessionStatusChange.
        if (connected) {
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, getString(R.string.remote_assistance_connected), 7, true);
            TmmsInteractor.setSessionStatus(8);
            EventBus.getDefault().post(new evSessionStatusChange(mToken, 8));
            Log.i(TAG, "evSessionStatusChange " + 8);
        }
        else {
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, getString(R.string.remote_assistance_disconnected), 7, true);
            TmmsInteractor.setSessionStatus(6);
            EventBus.getDefault().post(new evSessionStatusChange(mToken, 6));
            Log.i(TAG, "evSessionStatusChange " + 6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evRequestPermission e) {
        Log.d(TAG, "onEventMainThread evRequestPermission");
        // The URL is kept for the evConfirmPermission reply. Appending the type 9 row first clears
        // any older type 9 rows inside updateUIMsg, so at most one prompt is live.
        mResultRAUrl = e.getUrl();
        updateUIMsg(mToken, e.getSeq(), getString(R.string.remote_assistance_msg_notification), 2, true);
        updateUIMsg(mToken, e.getSeq(), "", 9, true);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evRequestPermissionTimeout e) {
        // Removes the prompt rows from both the repository and the adapter and appends the timeout
        // notice.
        removeRemoteDialogShowTimeout(true);
    }

    private void processScreenShot(final String imageFilepath) {
        if ((imageFilepath != null) && imageFilepath.length() > 0) {
            new FileCopyAsyncTask(getApplicationContext(), ChatMainActivity::sendImageUrlMessage).execute(new String[]{"file://" + imageFilepath, TAG});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evShowFeedbackDialog e) {

        showFeedbackDialog();
    }

    /**
     * OK results mark the row sent. Any other type marks it failed and also posts a generic
     * send-error dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evShowInfo event) {
        Gson gson = new Gson();
        Log.d(TAG, "onEventMainThread evShowTips event = " + gson.toJson(event).toString());

        int imgState = 1;   // 0: sending, 1:OK, 2:failed
        String title = event.getDesc();
        String msg = event.getDetail();
        if (event.getType() == evShowInfo.InfoType.OK)
        {
            imgState = 1;
        }
        else
        {
            imgState = 2;
            if (title == null) {
                title = getString(R.string.chat_tips_fail);
            }
            if (msg != null) {
                msg = getString(R.string.chat_tips_error) + msg;
            }
            EventBus.getDefault().post(new evFailedDialog()
                    .setTitle(getString(R.string.send_error_title))
                    .setContent(getString(R.string.send_error_content))
                    .setConfirm(getString(R.string.send_error_confirm)));
        }

        // Events with no sequence change no row.
        final String seq = event.getSeq();
        if(!TextUtils.isEmpty(seq)) {
            updateUISentState(seq, imgState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evStartSessionResult e) {
        Log.d(TAG, "onEventMainThread evStartSessionResult");
        // On failure a toast shows the reason unless the reason is "-100". The reason then picks
        // one of three resets: the already-closed message clears both tokens, "-100" clears them
        // and the support code and tells the adapter, and anything else marks the first message
        // failed.
        boolean isSuccess = e.isSuccess();
        String token;
        if (!isSuccess) {
            mIsSessionStarted = false;
            hasSentMsgBefore = false;
            String reason = e.getReason();
            if (!TextUtils.isEmpty(reason)) {
                if (!TextUtils.equals("-100", reason)) {
                    View view = View.inflate(this, R.layout.toast_custom_view, null);
                    ImageView toastImage = view.findViewById(R.id.toast_image);
                    toastImage.setImageResource(R.drawable.ic_toast_warning);
                    ToastUtils.make()
                            .setGravity(Gravity.BOTTOM, 0, 260)
                            .show(view, e.getReason());
                }
                // Compared against the localized string, so this branch depends on the sender
                // using the same resource text.
                String noTokenReason = getString(R.string.connect_error_already_closed);
                if(TextUtils.equals(e.getReason(), noTokenReason)){
                    token = null;
                    Log.d(TAG, "mToken reseted");
                    mToken = token;
                    mSessionToken = null;
                }
                else if(TextUtils.equals("-100", reason)){
                    mToken = null;
                    mSessionToken = null;
                    mSupportCode = null;
                    mAdapter.notifySupportCodeError();
                }
                else
                    updateUISentState(INITIAL_CONNECT_SEQ, 2);
            }
        } else {
            // On success tokens are stored and the first message (INITIAL_CONNECT_SEQ) is marked
            // sent. A restored session also re-enables input, since no question flow will do it.
            mIsSessionStarted = true;
            token = e.getToken();
            mToken = token;
            mSessionToken = e.getSessionToken();
            Log.d(TAG, "onEventMainThread mSessionToken = " + (TextUtils.isEmpty(mSessionToken) ? "<empty>" : "<set>"));
            Log.d(TAG, "onEventMainThread mToken = " + (TextUtils.isEmpty(mToken) ? "<empty>" : "<set>"));
            Log.d(TAG, "onEventMainThread isRestored = " + e.isRestored());
            updateUISentState(INITIAL_CONNECT_SEQ, 1);

            if (e.isRestored()) {
                mUiHelper.configEnableStatus(true);
                isListening = false;
                updateMicImage();
            }
            chat_binding.chatAdd.setImageResource(R.drawable.btn_add);
            TextView btnDisconnect = findViewById(R.id.disconnect_btn);
            btnDisconnect.setVisibility(View.VISIBLE);
            isListening = false;
            updateMicImage();
            // When the returned token equals the code the user typed, the question becomes the
            // support-code text, the code row at qsPosition is removed, and the question is sent.
            if(TextUtils.equals(mToken, mSupportCode)) {
                mSupportCode = null;

                mQuestion = getString(R.string.my_support_code, mToken);       // question text built from the support code just typed by the user
                mAdapter.remove(qsPosition);
                startSendQuestion();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evSupportIsTyping event) {
        Log.d(TAG, "onEventMainThread evSupportIsTyping");
        // Each event schedules its own hide after 2000 ms, so the earliest one wins. With events
        // at 0 s and 1.5 s, the label disappears at 2 s and the second hide at 3.5 s does nothing
        // visible.
        chat_binding.tvTyping.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chat_binding != null) {
                    chat_binding.tvTyping.setVisibility(View.GONE);
                }
            }
        }, 2000);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evTerminateSessionResult e) {

        final TextView btnDisconnect = findViewById(R.id.disconnect_btn);
        final TextView tvRemoteAssistBar = findViewById(R.id.remote_assist_bar);
        // Cleared in case the result was posted as sticky, so it is not handled again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(evTerminateSessionResult.class);
        // The UI is reset only when the lifecycle is at least CREATED. The reset matches the one
        // in the evTerminateByTSEW handler, then appends the farewell and a type 10 row.
        if (((LifecycleRegistry) getLifecycle()).getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            //do something with main thread if it is alive, else do nothing.
            // Change UI back to first time
            mToken = null;
            mSessionToken = null;
            mIsSessionStarted = false;
            hasSentMsgBefore = false;

            SpUtil.instance(this).putBoolean("remoteConnected", false);
            btnDisconnect.setVisibility(View.INVISIBLE);
            tvRemoteAssistBar.setVisibility(View.GONE);
            chat_binding.etContent.setText(null);
            mUiHelper.configEnableStatus(false);
            chat_binding.chatAdd.setImageResource(R.drawable.btn_add_grey);
            isListening = false;
            updateMicImage();
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, getString(R.string.farewell), 2, true);
            updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, "", 10, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(evUnderMaintenance e) {
        Log.d(TAG, "onEventMainThread evUnderMaintenance");
        // Same branching as the off-duty case: no session token drops the question row, a session
        // token keeps input enabled.
        if(mSessionToken == null || mSessionToken.isEmpty())
           removeWhenOffline();
        else
            mUiHelper.configEnableStatus(true);
    }

    /**
     * Requests RECORD_AUDIO only when the system says no rationale is needed, which is before the
     * first ask or after a permanent denial. After a plain denial nothing is requested here.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, RecordAudioRequestCode);
            }
        }
    }

    /**
     * Inserts an empty image row into MediaStore, on external storage when it is mounted and
     * internal otherwise; showCamera skips the camera if this returns null.
     */
    private Uri createImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    public static boolean getIsActivityFront(){
        return mIsActivityFront.get();
    }
    public static boolean getIsEventBusCreate() { return mIsEventBusCreate.get(); }

    /**
     * Sets up the input bar and list listeners and the adapter click routing. It needs mAdapter,
     * so it runs inside initContent after the adapter is built.
     */
    private void initChatUi() {
        final TextView btnDisconnect = findViewById(R.id.disconnect_btn);
        final TextView tvRemoteAssistBar = findViewById(R.id.remote_assist_bar);
        boolean isRemoteConnected = LandeDorManager.getInstance().getRemoteConnected();
        if(isRemoteConnected) {
            btnDisconnect.setText(R.string.session_disconnect);
            tvRemoteAssistBar.setVisibility(View.VISIBLE);
        }
        else {
            // Without a remote connection the end button is hidden; the start-session success path
            // shows it again.
            btnDisconnect.setText(R.string.end_chat);
            btnDisconnect.setVisibility(View.GONE);
            tvRemoteAssistBar.setVisibility(View.GONE);
        }

         mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(chat_binding.llContent)
                 .bindEditText(chat_binding.etContent)
                 .bindBottomLayout(chat_binding.bottomLayout)
                 .bindAddLayout(chat_binding.llAdd.getRoot())
                 .bindToAddButton(chat_binding.chatAdd)
                 .bindSendButton(chat_binding.chatEnter)
                 .bindMicButton(chat_binding.chatMic);

        // Input starts disabled; the question flow, a restored session or the off-duty checks
        // enable it later.
        mUiHelper.configEnableStatus(false);
        mUiHelper.hideBottomLayout(false);
        mUiHelper.hideSoftInput();
        chat_binding.etContent.clearFocus();
        chat_binding.etContent.setRawInputType(InputType.TYPE_CLASS_TEXT);

        setMicAndSendButtonStatus();
        updateMicImage();
        // At most 30 lines and 600 characters; see limitInput.
        limitInput(30, 600);
         chat_binding.rvChatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
             @Override
             public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                 // keep the last message visible when the list gets shorter
                 if (bottom < oldBottom) {
                     chat_binding.rvChatList.post(new Runnable() {
                         @Override
                         public void run() {
                             if (mAdapter.getItemCount() > 0) {
                                 chat_binding.rvChatList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                             }
                         }
                     });
                 }
             }
         });
         chat_binding.etContent.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Strips leading spaces and newlines. Example: "  hi" leaves position at 1, so
                 // the text becomes "hi"; "   " is all blanks, so it becomes "". setText fires
                 // this watcher again, and that second pass finds no leading blank and updates the
                 // send icon.
                 String string = chat_binding.etContent.getText().toString();

                 setMicAndSendButtonStatus();
                 int position = -1;
                 if (string.length() > 0) {
                     for (int i = 0; i < string.length(); i++) {
                         if ((string.charAt(i) == ' ') || (string.charAt(i) == '\n')) {
                             position = i;
                         } else {
                             break;
                         }
                     }
                 }
                 if (position != -1) {
                     if (string.length() > 0) {
                         if (position == string.length() - 1) {
                             chat_binding.etContent.setText("");
                         } else {
                             chat_binding.etContent.setText(string.substring(position + 1));
                         }
                     }
                 } else {
                     // Only reached when nothing was stripped. The send icon is active only for
                     // non-empty text in an enabled box, and the adapter is told about typing on
                     // every change.
                     ImageButton btnEnter = findViewById(R.id.chat_enter);
                     boolean enterButtonEnabled = !TextUtils.isEmpty(string) && chat_binding.etContent.isEnabled();
                     int iconResourceId = enterButtonEnabled ? R.drawable.btn_send : R.drawable.btn_send_grey;
                     btnEnter.setImageResource(iconResourceId);
                     mAdapter.notifyDataSetChanged();
                     // set is typing event
                     mAdapter.setTypingStatus();
                 }
             }

             @Override
             public void afterTextChanged(Editable s) {
             }
         });

         // Gaining focus shows the active add-button icon.
         chat_binding.etContent.setOnFocusChangeListener((view, b) -> {
            if (b)
                chat_binding.chatAdd.setImageResource(R.drawable.btn_add);
         });

         chat_binding.rvChatList.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 // Touching the list closes the add panel and keyboard; returning false lets the
                 // list still scroll.
                 mUiHelper.hideBottomLayout(false);
                 mUiHelper.hideSoftInput();
                 chat_binding.etContent.clearFocus();
                 if(mIsSessionStarted) {
                     chat_binding.chatAdd.setImageResource(R.drawable.btn_add);
                 }
                 return false;
             }
         });

         chat_binding.chatEnter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Content is trimmed, and blank input is ignored. With a started session or both
                 // tokens, the message goes out through sendMessage.
                 String content = chat_binding.etContent.getText().toString().trim();
                  if (!TextUtils.isEmpty(content)) {
                     if (mIsSessionStarted || !(TextUtils.isEmpty(mSessionToken) || TextUtils.isEmpty(mToken))) {
                         sendMessage(content);
                     } else {
                         // Without a session this text is the question. qsPosition is getItemCount
                         // minus the header rows minus one; with 1 header and a count of 4 it is
                         // 2. That row is removed and availability is checked, and the off-duty
                         // reply later sends or discards the question.
                         if (NetworkUtil.getConnectionStatus(ChatMainActivity.this) != 0) {
                             qsPosition = mAdapter.getItemCount() - mAdapter.getHeaderLayoutCount() - 1;
                             mAdapter.remove(qsPosition);
                             EventBus.getDefault().post(new evDetectAvailability());
                         } else {
                             toastNoNetwork();
                         }
                     }
                 }
             }
         });

         btnDisconnect.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // end the current chat session
                 EventBus.getDefault().post(new evTerminateSession());
             }
         });

        mAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                // Rows route clicks by message type and by the tag of the clicked child view.
                MsgEntry entry = (MsgEntry) mAdapter.getItem(position);

                // Tag "999" is the retry control: the row goes back to state 0 (sending) and the
                // entry is sent again.
                if (view.getTag() != null && view.getTag().toString().equals("999")) {
                    // retry by EventBus evReSendMsg
                    updateUISentState(entry.getSequence(), 0);
                    EventBus.getDefault().post(new evReSendMsg(entry));
                } else {
                    // open an image in the viewer, or play a video
                    Intent intent = new Intent();
                    switch (entry.getMessageType()) {
                        case 3:
                        case 4:
                            ImageViewerActivity.start(ChatMainActivity.this, entry.getImageUrl());
                            break;
                        case 5:
                        case 6:
                            intent.setClass(ChatMainActivity.this, ExoVideoViewActivity.class);
                            intent.putExtra("videourl", entry.getVideoUrl());
                            startActivity(intent);
                            break;
                        case 7:
                            String fileUrlRegex = ".*<a href=\\\"{0,1}(file\\:\\/\\/\\/.*jpg)\\\"{0,1}>.*<\\/a>";
                            Pattern pattern = Pattern.compile(fileUrlRegex);
                            Matcher matcher = pattern.matcher(entry.getMessageText());
                            if (matcher.find() && matcher.groupCount() > 0) {   // contains a file url.
                                String url = matcher.group(1);
                                ImageViewerActivity.start(ChatMainActivity.this, url);
                            }
                            break;
                        case 8: // choose your question
                            switch (view.getTag().toString()) {
                                // The spinner's selection becomes mQuestion. Position 6 opens free
                                // typing with the talk-briefly hint and no attachments; any other
                                // position clears and disables input and greys the send icon.
                                case "101":
                                    final NiceSpinner niceSpinner = (NiceSpinner) view;
                                    niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener()
                                    {
                                        @Override
                                        public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                                            mQuestion = parent.getItemAtPosition(position).toString();
                                            mAdapter.notifyDataSetChanged();
                                            if(position == 6){
                                                chat_binding.etContent.setHint(getString(R.string.talk_briefy_placeholder));
                                                mUiHelper.configEnableStatus2(true);
                                                mUiHelper.configAddChatBtnStatus(false);
                                                mUiHelper.showSoftInput2();
                                                chat_binding.chatAdd.setImageResource(R.drawable.btn_add_grey);
                                            }
                                            else {
                                                chat_binding.etContent.setText(null);
                                                chat_binding.etContent.setHint(getString(R.string.edittext_normal_placeholder));
                                                mUiHelper.configEnableStatus(false);
                                                chat_binding.chatEnter.setImageResource(R.drawable.btn_send_grey);
                                            }
                                            isListening = false;
                                            updateMicImage();
                                        }
                                    });
                                    break;
                                // The code comes from the view tag R.id.edit_support_code. An
                                // empty code drops the row and checks availability; a non-empty
                                // code starts a session with it, and the success handler matches
                                // it against the returned token.
                                case "102":
                                    if (NetworkUtil.getConnectionStatus(ChatMainActivity.this) != 0) {

                                        mSupportCode = (String) view.getTag(R.id.edit_support_code);
                                        Log.d(TAG, "support code: " + (TextUtils.isEmpty(mSupportCode) ? "<empty>" : "<set>"));
                                        qsPosition = position;
                                        if (TextUtils.isEmpty(mSupportCode)) {
                                            adapter.remove(qsPosition);
                                            EventBus.getDefault().post(new evDetectAvailability());
                                        } else {
                                            tryConnect();
                                            mUiHelper.hideSoftInput();  // hide keyboard
                                        }
                                    } else {
                                        toastNoNetwork();
                                    }
                                    break;
                            }
                            break;
                        // Type 12 rows behave exactly like the support-code child of a type 8 row.
                        case 12:
                            if (NetworkUtil.getConnectionStatus(ChatMainActivity.this) != 0) {

                                mSupportCode = (String) view.getTag(R.id.edit_support_code);
                                Log.d(TAG, "support code: " + (TextUtils.isEmpty(mSupportCode) ? "<empty>" : "<set>"));
                                qsPosition = position;
                                if (TextUtils.isEmpty(mSupportCode)) {
                                    adapter.remove(qsPosition);
                                    EventBus.getDefault().post(new evDetectAvailability());
                                } else {
                                    tryConnect();
                                    mUiHelper.hideSoftInput();  // hide keyboard
                                }
                            } else {
                                toastNoNetwork();
                            }
                            break;
                        // Any click on a prompt row removes it and every other type 9 row. Tag
                        // "101" accepts: it asks for screen capture, and it confirms right away
                        // only if capture permission was already applied; otherwise
                        // onActivityResult confirms later using mPermissionSeq. Tag "102" declines
                        // at once.
                        case 9:
                            adapter.remove(position);
                            removeRemoteDialog();
                            switch (view.getTag().toString()) {
                                case "101":
                                    ScreenShotUtil.getInstance().acquireCapturePermit(ChatMainActivity.this);
                                    Log.i(TAG, "startActivityForResult REQUEST_MEDIA_PROJECTION");

                                    Log.i(TAG, "connecting");
                                    View toastView = View.inflate(view.getContext(), R.layout.toast_custom_view, null);
                                    ImageView toastImage = toastView.findViewById(R.id.toast_image);
                                    toastImage.setImageResource(R.drawable.ic_remote_connecting_btn);
                                    ToastUtils.make()
                                            .setGravity(Gravity.TOP, 0, 180)
                                            .show(toastView,getString(R.string.remote_assistance_connecting));
                                    mPermissionSeq = entry.getSequence();
                                    // This returns from the click listener only; the confirmation
                                    // is left to the REQUEST_MEDIA_PROJECTION result.
                                    if (!ScreenShotUtil.getInstance().getIsPermissionApply()) return;
                                    Log.i(TAG, "setIsAgress true");
                                    EventBus.getDefault().post(new evConfirmPermission().setIsAgress("true").setResultUrl(mResultRAUrl).setSeq(entry.getSequence()));
                                    break;
                                case "102":
                                    ToastUtil.showTmmsStyleToast(ChatMainActivity.this, R.drawable.toast_icon, getString(R.string.remote_assistance_decline_hint), Toast.LENGTH_LONG);
                                    EventBus.getDefault().post(new evConfirmPermission().setIsAgress("false").setResultUrl(mResultRAUrl).setSeq(entry.getSequence()));
                                    break;

                            }
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void initData() {
        // Expired permission prompts are cleaned first, then the full history replaces
        // mMessageList.
        initRemoveRemoteDialog();
        List<MsgEntry>  list =  mRepository.getAllMsgs();
        Log.d(TAG, "Message list length = " + list.size());
        if (list.size() > 0) {
            mMessageList.clear();
            mMessageList.addAll(list);
            // Posted because the adapter and layout are built only afterwards, in initContent.
            mHandler.post(() -> chat_binding.rvChatList.scrollToPosition(mAdapter.getItemCount() - 1));
        }
    }

    /**
     * When more than one type 9 entry is stored, the last one's id is deleted. If any exist and
     * the last is older than 2*60*1000 = 120,000 ms, all are removed and the timeout notice is
     * added; a prompt 150,000 ms old qualifies. Returns false after any exception.
     */
    private boolean initRemoveRemoteDialog(){
        try{
            List<MsgEntry>  permissionlist = mRepository.getMsgsByType(9);
            if ( permissionlist.size()>1){
                String ID = permissionlist.get(permissionlist.size() - 1).getId();
                mRepository.deleteMsgByTypeId(9,ID);
            }

            if (permissionlist.size() >= 1) {

                // The list was fetched before the delete, so this is still the last entry from
                // that same query.
                Long lastdate = permissionlist.get(permissionlist.size() - 1).getDate();
                Long dateNow = System.currentTimeMillis();
                Long diff = dateNow - lastdate;
                if(diff > 2*60*1000){
                    removeRemoteDialogShowTimeout(false);
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "Exception in ChatMainActivity initData, while removing outdated remote assistant dialogs");
            return false;
        }
        return true;
    }

    /**
     * One recognizer is created per activity; onDestroy destroys it. Mic presses start and stop
     * it, and its listener writes recognized text into the input box at the cursor.
     */
    private void initSpeechToText() {
        // initialize speech recognizer
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        // All three timing extras ask for 12000 ms, matching the 12-second auto-stop posted on
        // speechHandler.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 12000);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 12000);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 12000);

        // Auto-stop after 12 s. It does nothing if the user already stopped, since isListening is
        // then false.
        speechRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("Runnable", "Handler is working");
                if (isListening)
                {
                    speechRecognizer.stopListening();
                    isListening = false;
                    updateMicImage();
                    setMicAndSendButtonStatus();
                }
            }
        };

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
                Log.d(TAG, "onReadyForSpeech()");
            }

            @Override
            public void onBeginningOfSpeech() {
                Log.d(TAG, "onBeginningOfSpeech()");
            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                Log.d(TAG, "onBufferReceived()");
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "onEndOfSpeech()");
            }

            @Override
            public void onError(int errorCode) {
                String errorMessage = String.valueOf(errorCode);
                Log.d(TAG, "onError(): error = " + errorMessage);
                // Any error other than 5 resets the mic to idle and restores the mic/send toggle;
                // error 5 is only logged.
                if (errorCode != 5) {     // 5: SpeechRecognizer.ERROR_CLIENT
                    if (isListening) {
                        speechRecognizer.stopListening();
                        isListening = false;
                        updateMicImage();
                        setMicAndSendButtonStatus();
                    }
                }
            }

            @Override
            public void onResults(Bundle bundle) {
                Log.d(TAG, "==> onFinalResults()");
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if ( (matches != null) && (matches.size() > 0) ){
                    Log.d(TAG, "[onFinalResults] data size = " +  String.valueOf(matches.size()) + ", content = " + matches);
                    Log.d(TAG, "[onFinalResults] string length = " + String.valueOf(matches.get(0).length()));

                    String resultString = matches.get(0);
                    resultString.replace(" ","");
                    // Inserts the best match at the cursor. A cursor at 0 or at the end appends to
                    // the end. Example: "ab" with the cursor at 1 and result "X" becomes "aXb"
                    // with the cursor at 2.
                    int cursorPos = chat_binding.etContent.getSelectionStart();
                    if (resultString.length() > 0) {
                        String originalString = chat_binding.etContent.getText().toString();
                        if ((cursorPos == 0) || (cursorPos == originalString.length())) {
                            String finalString = originalString + resultString;
                            chat_binding.etContent.setText(finalString);
                            String endString = chat_binding.etContent.getText().toString();
                            chat_binding.etContent.setSelection(endString.length());
                        }
                        else {
                            String headerString  = "";
                            if (cursorPos > 0) {
                                headerString = originalString.substring(0, cursorPos);
                            }
                            String tailString = originalString.substring(cursorPos);
                            String middleString = headerString + resultString;
                            int finalPos = middleString.length();
                            String finalString = middleString + tailString;
                            chat_binding.etContent.setText(finalString);
                            chat_binding.etContent.setSelection(finalPos);
                        }
                    }
                }

                Log.d(TAG, "<== onFinalResults()");
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                Log.d(TAG, "==> onPartialResults()");
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if ( (matches != null) && (matches.size() > 0) ){
                    Log.d(TAG, "[onPartialResults] data size = " +  String.valueOf(matches.size()) + ", content = " + matches);
                    Log.d(TAG, "[onPartialResults] string length = " + String.valueOf(matches.get(0).length()));

                    String resultString = matches.get(0);
                    resultString.replace(" ","");
                    // Unlike final results, a cursor at 0 inside non-empty text inserts at the
                    // start here, and only a cursor at the end appends.
                    int cursorPos = chat_binding.etContent.getSelectionStart();
                    if (resultString.length() > 0) {
                        String originalString = chat_binding.etContent.getText().toString();
                        if (cursorPos == originalString.length())   // at last char
                        {
                            String finalString = originalString + resultString;
                            chat_binding.etContent.setText(finalString);
                            String endString = chat_binding.etContent.getText().toString();
                            chat_binding.etContent.setSelection(endString.length());
                        }
                        else {  // at middle
                            String headerString  = "";
                            if (cursorPos > 0) {
                                headerString = originalString.substring(0, cursorPos);
                            }
                            String tailString = originalString.substring(cursorPos);
                            String middleString = headerString + resultString;
                            int finalPos = middleString.length();
                            String finalString = middleString + tailString;
                            chat_binding.etContent.setText(finalString);
                            chat_binding.etContent.setSelection(finalPos);
                        }
                    }
                }
                Log.d(TAG, "<== onPartialResults()");
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                Log.d(TAG, "onEvent()");
            }
        });

        chat_binding.chatMic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, so each press toggles: listening starts with the 12 s
                // auto-stop scheduled, or stops with that auto-stop cancelled. Returning false
                // passes the event on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Check permission
                    if (ContextCompat.checkSelfPermission(ChatMainActivity.this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        if (!isListening)
                        {
                            sendGAEvent("EV_VoiceToText_Button_Clicked");

                            speechHandler.postDelayed(speechRunnable, 12000L);
                            speechRecognizer.startListening(speechRecognizerIntent);

                            isListening = true;
                            updateMicImage();
                        }
                        else if (isListening)
                        {
                            speechRecognizer.stopListening();
                            isListening = false;
                            updateMicImage();
                            setMicAndSendButtonStatus();

                            // Remove all runnable task from handler queue
                            speechHandler.removeCallbacks(speechRunnable);
                        }
                    } else {
                        // Request permission here
                        isListening = false;
                        updateMicImage();

                        // Without permission the mic shows idle and the system prompt may be
                        // raised; onRequestPermissionsResult handles the answer.
                        checkPermission();
                    }
                }

                return false;
            }
        });
    }

    private void handleCameraPermission(Map<String, Boolean> result) {
        // All granted opens the camera. Otherwise a denial that can still be asked again shows the
        // denied toast, and anything else the never-ask-again toast.
        boolean allGranted = PermissionUtils.verifyPermissions(result);
        if (allGranted) {
            showCamera();
        }
        else {
            if(PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSION_SHOWCAMERA)){
                onCameraDenied();
            }
            else{
                onCameraNeverAskAgain();
            }
        }
    }

    private void handleAlbumPhotoPermission(Map<String, Boolean> result) {
        // Same rule as the camera handler, for the photo picker.
        boolean allGranted = PermissionUtils.verifyPermissions(result);
        if (allGranted) {
            showAlbumWithPhoto();
        }
        else {
            if(PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSION_SHOWALBUMWITHPHOTO)){
                onAlbumDenied();
            }
            else{
                onAlbumNeverAskAgain();
            }
        }
    }

    private void handleAlbumVideoPermission(Map<String, Boolean> result) {
        // Video results check the rationale for the album permission set and reuse the album
        // toasts.
        boolean allGranted = PermissionUtils.verifyPermissions(result);
        if (allGranted) {
            showAlbumWithVideo();
        }
        else {
            if(PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSION_SHOWALBUMWITHPHOTO)){
                onAlbumDenied();
            }
            else{
                onAlbumNeverAskAgain();
            }
        }
    }

    private static void sendImageUrl(Context context, String imageUrl){
        // Posts the URL as an image message for the session code to send.
        EventBus.getDefault().post(new evSendMsg().setImageUrl(imageUrl));
    }

    private void limitInput(int maxLines, int maxLength) {

        // Rejects input that contains a surrogate before its last character; an empty string
        // replaces the input, while null keeps it.
        InputFilter singleLeadingSpaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end - 1; i++) {
                    if ( Character.getType( source.charAt(i) ) == Character.SURROGATE ) {
                        return "";
                    }
                }

                return null;
            }
        };

        InputFilter maxLinesFilter = (source, start, end, dest, dstart, dend) -> {
            // create a sandwich of the existing EditText content with the subject to be inserted
            // surround it with "@" since the split method doesn't return empty string for leading / trailing empty string
            String input = "@" + dest.subSequence(0, dstart) + String.valueOf(source)
                    + dest.subSequence(dend, dest.length()) + "@";
            // Example with maxLines 30 and 28 existing lines, pasting "a\nb\nc\nd" with no
            // selection. The joined text has 31 lines, so leftLines = (30-28)+1 = 3, and the paste
            // is cut to "a\nb\nc", leaving 30 lines. A single typed newline at the limit is
            // rejected outright.
            if (input.split("\n").length > maxLines) {
                if (start + 1 == end || start == end) {
                    return "";
                }

                String[] partsOfDest = "@".concat(TextUtils.concat(dest).toString()).concat("@").split("\n");
                String deleteText = TextUtils.concat(dest.subSequence(dstart, dend)).toString();
                String[] partsOfDeleteText = deleteText.split("\n");
                // partsOfDeleteText has length 1 even for an empty selection, because
                // "".split("\n") yields one empty part; that is the +1 in the example.
                int leftLines = (maxLines - partsOfDest.length) + partsOfDeleteText.length;
                String replaceText = TextUtils.concat(source).toString();
                String[] partsOfReplaceText = replaceText.split("\n", leftLines + 1);
                String result = TextUtils.join("\n", Arrays.copyOfRange(partsOfReplaceText, 0, leftLines));
                return result;
            }
            else
                return null;
        };

        // Filters run in array order, so the length limit is applied before the line limit.
        chat_binding.etContent.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength),
                maxLinesFilter , // singleLeadingSpaceFilter not used
        });
    }

    /**
     * Static bridges used by the launcher lambdas in onCreate; each forwards the grant map to the
     * instance handler.
     */
    public static void onCameraPermissionResult(final ChatMainActivity activity,  Map<String, Boolean> result) {
        activity.handleCameraPermission(result);
    }

    public static void onAlbumPhotoPermissionResult(final ChatMainActivity activity, Map<String, Boolean> result) {
        activity.handleAlbumPhotoPermission(result);
    }

    public static void onAlbumVideoPermissionResult(final ChatMainActivity activity, Map<String, Boolean> result) {
        activity.handleAlbumVideoPermission(result);
    }

    /**
     * Passed as a method reference to FileCopyAsyncTask in processScreenShot.
     */
    public static void  sendImageUrlMessage(Context ctx, String url){
        sendImageUrl(ctx, url);
    }

    /**
     * Returns at once when no type 9 entry is stored, leaving the adapter untouched. Otherwise it
     * deletes them all from the repository and removes matching adapter rows from the end
     * backwards, so earlier indexes stay valid during removal. Returns false on any exception.
     */
    private boolean removeRemoteDialog(){
        try{
            List<MsgEntry>  permissionlist = mRepository.getMsgsByType(9);
            if (permissionlist.size() == 0){  //no remote assistant dialog
                return true;
            }
            mRepository.deleteMsgByType(9);

            final List<MsgEntry> mEntries = mAdapter.getData();
            for (int i = mEntries.size() - 1; i >= 0; i--) {
                if (mEntries.get(i).getMessageType() == 9){
                    mAdapter.remove(i);
                }
            }
        }catch(Exception e){
            Log.e(TAG,"");
            return false;
        }
        return true;
    }

    /**
     * Like removeRemoteDialog, but adapter rows are removed only when asked, and a type 7 timeout
     * notice is appended. The timeout event passes true; initRemoveRemoteDialog passes false.
     */
    private boolean removeRemoteDialogShowTimeout(boolean requiredRemoveAdapter){
        try{
            List<MsgEntry>  permissionlist = mRepository.getMsgsByType(9);
            if (permissionlist.size() ==0){  //no remote assistant dialog exit
                return true;
            }
            mRepository.deleteMsgByType(9);

            if(requiredRemoveAdapter) {
                final List<MsgEntry> mEntries = mAdapter.getData();
                for (int i = mEntries.size() - 1; i >= 0; i--) {
                    if (mEntries.get(i).getMessageType() == 9) {
                        mAdapter.remove(i);
                    }
                }
            }

            if(permissionlist.size() >= 1)
                updateUIMsg(mToken, "0", getString(R.string.remote_assistant_timeout),7,true);
        }catch(Exception e){
            Log.e(TAG,"");
            return false;
        }
        return true;
    }

    private void removeWhenOffline() {
        // Removes the row just before qsPosition and resets the input box to its disabled, idle
        // state.
        mAdapter.remove(qsPosition - 1);
        chat_binding.etContent.setText(null);
        chat_binding.etContent.setHint(R.string.edittext_normal_placeholder);
        mUiHelper.configEnableStatus(false);
        chat_binding.chatAdd.setImageResource(R.drawable.btn_add_grey);
        updateMicImage();
        isListening = false;
    }

    /**
     * Every analytics event carries the stored session id (-1 when absent) plus the product id,
     * level and support site from TmmsInteractor.
     */
    final void sendGAEvent(String szEventName){
        Bundle bundle = new Bundle();
        int sessionID = SpUtil.instance(getApplicationContext()).getInt("sessionId", -1);
        bundle.putInt("sessionId", sessionID);
        String szPID = TmmsInteractor.getProductID();
        String szLevel = TmmsInteractor.getLevel();
        String szSite = TmmsInteractor.getSupportSite();
        bundle.putString("pid", szPID);
        bundle.putString("level", szLevel);
        bundle.putString("site", szSite);
        EventBus.getDefault().post(new evAnalytics(szEventName, bundle));
    }

    private void setMicAndSendButtonStatus() {
        String string = chat_binding.etContent.getText().toString();
        // Shows send when there is text and mic when empty. While listening nothing changes, so
        // the mic stays visible to stop dictation.
        if (!isListening) {
            if (string.length() > 0)
            {
                chat_binding.chatMic.setVisibility(View.GONE);
                chat_binding.chatEnter.setVisibility(View.VISIBLE);
            }
            else
            {
                chat_binding.chatMic.setVisibility(View.VISIBLE);
                chat_binding.chatEnter.setVisibility(View.GONE);
            }
        }
    }

    public static void setResultRAUrl(String resultRAUrl){
        mResultRAUrl = resultRAUrl;
    }

    private void startSendQuestion() {
        String detectedQuestion;
        // An enabled box means the user typed the question (the spinner's position 6); otherwise
        // the spinner or support-code text in mQuestion is used.
        if (chat_binding.etContent.isEnabled()){
            detectedQuestion = chat_binding.etContent.getText().toString();
        }
        else
            detectedQuestion = mQuestion;

        // sendMessage takes the first-message path when no session has started, so this both
        // connects and sends. Input is then enabled and the keyboard closed.
        sendMessage(detectedQuestion);
        mUiHelper.configEnableStatus(true);
        mUiHelper.hideBottomLayout(false);
        mUiHelper.hideSoftInput();
        chat_binding.etContent.clearFocus();
        chat_binding.etContent.setHint(getString(R.string.edittext_normal_placeholder));
    }
    private void toastNoNetwork() {
        View view = View.inflate(ChatMainActivity.this, R.layout.toast_custom_view, null);
        ImageView toastImage = view.findViewById(R.id.toast_image);
        toastImage.setImageResource(R.drawable.ic_toast_warning);
        ToastUtils.make()
                .setGravity(Gravity.BOTTOM, 0, 260)
                .show(view, getString(R.string.no_network_connection));
    }

    private void tryConnect() {
        Log.d(TAG, "tryConnect");

        // The preference values are read on the calling thread; the session fields are read in the
        // thread when the event is posted, so later changes to them are picked up.
        final String fcmToken = SpUtil.instance(this).getString("FCM Registration Token");
        final String uuid = SpUtil.instance(this).getString("UDID");

        new Thread(()->{
            // Waits with no upper limit in 100 ms steps until ASService runs, then pauses another
            // 100 ms before posting evStartSession.
            while(!ServiceUtils.isServiceRunning(getApplicationContext(),
                    "com.pelsavio.landedor_sdk.service.ASService")) {
                try {
                    Thread.sleep(100);
                }catch(Exception e) {Log.e(TAG, "Error!On tryConnect get exception");e.printStackTrace();}
            }
            try {
                Thread.sleep(100);
                EventBus.getDefault().post(new evStartSession().setSessionToken(mSessionToken).setToken(mToken).setUuid(uuid).setFcmRegToken(fcmToken).setSupportCode(mSupportCode));
            }catch(Exception e) {Log.e(TAG, "Error!On tryConnect get exception");e.printStackTrace();}
        }).start();
    }

    private void updateMicImage() {

        // Without mic permission, or with the mic disabled, the icon is greyed. If a rationale is
        // pending and the box is enabled, or a rationale is pending while it is disabled, send
        // replaces the mic. With permission the icon shows idle or listening.
        if (!chat_binding.chatMic.isEnabled() || (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)) {
            if (!chat_binding.etContent.isEnabled()) {
                chat_binding.chatMic.setImageResource(R.drawable.ic_mic_disable);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    chat_binding.chatMic.setVisibility(View.GONE);
                    chat_binding.chatEnter.setVisibility(View.VISIBLE);
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                chat_binding.chatMic.setImageResource(R.drawable.ic_mic_disable);
                chat_binding.chatMic.setVisibility(View.GONE);
                chat_binding.chatEnter.setVisibility(View.VISIBLE);
            } else {
                chat_binding.chatMic.setImageResource(R.drawable.ic_mic_enable);
            }
        } else if (!isListening) {
            chat_binding.chatMic.setImageResource(R.drawable.ic_mic_enable);
            setMicAndSendButtonStatus();
        } else {
            chat_binding.chatMic.setImageResource(R.drawable.ic_mic_listening);
        }
    }

    /**
     * Marks each stored outgoing row of type 1, 3 or 5 that is still unsent (0) as failed (2),
     * scanning newest first. onDestroy calls it when no token is left.
     */
    private void updateUnsentMsgState() {
        synchronized(mMessageList) {
            ListIterator<MsgEntry> itr = mMessageList.listIterator(mMessageList.size());
            while (itr.hasPrevious()) {
                MsgEntry entry = itr.previous();
                int msgtype = entry.getMessageType();
                if (msgtype == 1 || msgtype == 3 || msgtype == 5) {
                    if (entry.getIsSent() == 0) {
                        // updateUISentState locks the same monitor again; Java monitors are
                        // reentrant, so this does not block.
                        updateUISentState(entry.getSequence(), 2);
                    }
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        Context newContext = context;   // context with default locale
        // set Japanese locale for prod JA site only
        if (TmmsInteractor.isProdServer() && TmmsInteractor.isJASite()) {
            newContext = LanguageUtil.attachBaseContext(context, "JA");
        }
        super.attachBaseContext(newContext);
    }

    public void initContent() {
        // Registration delivers pending sticky events at once, such as evTerminateByTSEW, which is
        // why that handler waits for mIsActivityCreate.
        EventBus.getDefault().register(this);
        mIsEventBusCreate.set(true);

        //fill the recyclerview mMessageList
        mAdapter = new ChatAdapter(this, mMessageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chat_binding.rvChatList.setLayoutManager(linearLayoutManager);

        // reuse the same view holder when an item is updated
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        chat_binding.rvChatList.setItemAnimator(itemAnimator);
        chat_binding.rvChatList.setAdapter(mAdapter);
        // The header row counts in getItemCount, which is why the send button subtracts
        // getHeaderLayoutCount when locating the question row.
        View hearView = View.inflate(this, R.layout.chat_hello_header, null);
        mAdapter.addHeaderView(hearView);

        // Pull-to-refresh loads nothing; onRefresh only stops the indicator.
        chat_binding.swipeChat.setOnRefreshListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the show-title flag so the toolbar shows no title.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initChatUi();
        initSpeechToText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        Log.d(TAG, "requestCode = " + requestCode);
        String imageUrl;

        switch (requestCode) {
            case REQUEST_TAKE_GALLERY_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                Uri imageUri = data.getData();
                // The content URI is stored with the message, so read access is persisted beyond
                // this activity's lifetime.
                getContentResolver().takePersistableUriPermission(imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUrl = imageUri.toString(); // use content uri for all version

                EventBus.getDefault().post(new evSendMsg().setImageUrl(imageUrl));
                break;

            case REQUEST_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Mirrors showCamera: the MediaStore URI on Android Q, the absolute file path
                // before it.
                if(isAndroidQ){
                    imageUrl = mCameraUri.toString();
                }else {
                    imageUrl = mCameraImagePath;
                }

                EventBus.getDefault().post(new evSendMsg().setImageUrl(imageUrl));
                break;

            case REQUEST_TAKE_GALLERY_VIDEO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri videoUri = data.getData();
                getContentResolver().takePersistableUriPermission(videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Stays -1 if the size cannot be read, and -1 is refused like an oversized file. A
                // 150 MiB file is 157,286,400 bytes, above 104,857,600, so it shows the oversized
                // dialog.
                long videoFileSize = -1L;
                try {
                    ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(videoUri, "r");
                    videoFileSize = fileDescriptor.getStatSize();
                    fileDescriptor.close();
                }
                catch(Exception e){
                    Log.e(TAG, e.toString());
                }
                Log.d(TAG, "video file size = " + videoFileSize);
                if(videoFileSize > VIDEO_MAX_SIZE || videoFileSize < 0) {
                    EventBus.getDefault().post(new evFailedDialog()
                            .setTitle(getString(R.string.video_oversized_title))
                            .setContent(getString(R.string.video_oversized_content))
                            .setConfirm(getString(R.string.video_oversized_confirm)));
                    return;
                }
                EventBus.getDefault().post(new evSendMsg().setVideoUrl(videoUri.toString()));
                break;
            case REQUEST_MEDIA_PROJECTION:
                // On success the capture result is handed to ScreenShotUtil and marked applied. If
                // no capture job is pending, the accepted prompt is confirmed and a screenshot
                // event is posted without capturing; otherwise only the screenshot event is
                // posted, with capture requested.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "get capture permission success!");
                    ScreenShotUtil.getInstance().onAcquirePermitResult(requestCode, resultCode, data);
                    Intent service = new Intent(getApplicationContext(), ASService.class);
                    service.putExtra("code", resultCode);
                    service.putExtra("data", data);
                    ScreenShotUtil.getInstance().setIsPermissionApply(true);

                    //Pop up RA after permission allowed
                    if(!ScreenShotUtil.getInstance().getIsCaptureJobPending()){
                        EventBus.getDefault().post(new evConfirmPermission().setIsAgress("true").setResultUrl(mResultRAUrl).setSeq(mPermissionSeq));
                        EventBus.getDefault().post(new evTakeScreenshot().setGranted(true).setSeq(mSeq).setResultUrl(mResultUrl).setNeedTakeScreen(false));
                    }else {
                        EventBus.getDefault().post(new evTakeScreenshot().setGranted(true).setSeq(mSeq).setResultUrl(mResultUrl).setNeedTakeScreen(true));
                    }
                } else {
                    // A refused capture permission counts as declining the prompt, reported with
                    // the saved prompt sequence.
                    Log.d(TAG, "get capture permission failed!");
                    ToastUtil.showTmmsStyleToast(this, R.drawable.toast_icon, getString(R.string.remote_assistance_decline_hint), Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new evConfirmPermission().setIsAgress("false").setResultUrl(mResultRAUrl).setSeq(mPermissionSeq));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toasts for denied or permanently denied permissions, chosen by the handle methods.
     */
    public void onAlbumDenied() {
        Toast.makeText(this, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
    }

    public void onAlbumNeverAskAgain() {
        Toast.makeText(this, R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
    }

    public void onCameraDenied() {
        Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
    }

    public void onCameraNeverAskAgain() {
        Toast.makeText(this, R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the recognizer and its timer, clears the flags and leaves the bus. Only when no token
     * remains are unsent messages marked failed and ASService stopped, so an active session keeps
     * its service.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        speechHandler.removeCallbacks(speechRunnable);
        speechRecognizer.destroy();
        mIsActivityCreate.set(false);
        mIsEventBusCreate.set(false);
        Log.d(TAG, "mToken: "+(TextUtils.isEmpty(mToken) ? "<empty>" : "<set>")+";");
        EventBus.getDefault().unregister(this);
        if(mToken == null || mToken.equals("")){

            Log.d(TAG, "Do stopService");
            //process unfinished messages, failed if no session token
            updateUnsentMsgState();
            stopService(new Intent(this, ASService.class));
            mRepository = null;
        }

        // Drops the activity reference from the ScreenShotUtil singleton so it is not held after
        // destruction.
        ScreenShotUtil.getInstance().setHostActivity(null);
        chat_binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityFront.set(false); // update activity status
        // Leaving the front lets the interact handler clear its pending messages.
        LandeDorInteractHandler aHndl = LandeDorManager.getInstance().getInteractHandler();
        if(aHndl != null)
            aHndl.onClearMessge();
    }

    @Override
    public void onRefresh() {
        chat_binding.swipeChat.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the RECORD_AUDIO request is handled here; a denial swaps the mic for the send
        // button.
        if(requestCode == RecordAudioRequestCode && grantResults.length>0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendGAEvent("EV_VoiceToText_Premission_Granted_Yes");
            } else {
                sendGAEvent("EV_VoiceToText_Premission_Granted_No");
                chat_binding.chatMic.setVisibility(View.GONE);
                chat_binding.chatEnter.setVisibility(View.VISIBLE);
            }
            updateMicImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears notification 200 and marks the activity as in front.
        processExtraDataForOpenChat();
        mIsActivityFront.set(true); // update activity status
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both tokens and the camera target survive recreation, for example while the camera app
        // is on top.
        outState.putString("sessionToken", mSessionToken);
        outState.putString("token", mToken);
        outState.putParcelable("cameraUri", mCameraUri);
        outState.putString("cameraImagePath", mCameraImagePath);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void sendMessage(final String msg) {

        // First message without a session: it is shown with INITIAL_CONNECT_SEQ and saved, a
        // connection is started, and 5000 ms later it is posted in silent mode whatever the
        // connection outcome. Later messages are posted at once.
        if (!hasSentMsgBefore && !mIsSessionStarted) {
            // first message: show it, connect, then send it silently once connected
            updateUIMsg(mToken, INITIAL_CONNECT_SEQ, msg, 1, true);

            tryConnect();
            waitForSendMsg = true;
            mHandler.postDelayed(new Runnable(){
                public void run(){
                    EventBus.getDefault().post(new evSendMsg().setMsg(msg).setSilentMode(true));
                    waitForSendMsg = false;
                }
            }, 5000);

            hasSentMsgBefore = true;
        }
        else {
            EventBus.getDefault().post(new evSendMsg().setMsg(msg));
        }
        // clear edittext ui
        chat_binding.etContent.setText("");

    }

    public void showAlbumWithPhoto() {
        // Results come back as REQUEST_TAKE_GALLERY_PHOTO in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*"); // search all kinds of image files
        startActivityForResult(intent, REQUEST_TAKE_GALLERY_PHOTO);
    }

    public void showAlbumWithVideo() {
        // Results come back as REQUEST_TAKE_GALLERY_VIDEO, where the size limit is checked.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*"); // search all kinds of video files
        startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    public void showCamera() {
        Intent open_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        Uri fileUri = null;
        if(isAndroidQ){
            fileUri = createImageUri();
        }
        else {
            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (file != null) {
                mCameraImagePath = file.getAbsolutePath();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    String mFileProviderName = getPackageName() + ".landedor_sdk.provider";
                    fileUri = FileProvider.getUriForFile(this, mFileProviderName, file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
            }
        }

        // Stored even when null. The camera is launched only with a target, so a failed file or
        // URI leaves the click with no visible effect.
        mCameraUri = fileUri;
        if (fileUri != null) {
            open_camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            open_camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(open_camera, REQUEST_CAMERA);
        }
    }

    public void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.feedback_dialog_view,null);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button btn_send = dialogView.findViewById(R.id.feedback_send_btn);
        // Send stays disabled until a star is selected.
        btn_send.setEnabled(false);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editTextContent = dialogView.findViewById(R.id.feedback_content);
                mRatingContent = editTextContent.getText();
                HashMap<String, String> tmpMap = new HashMap<>();
                tmpMap.put("rating", Integer.toString(mRating));

                // The rating is sent as a string with the trimmed comment and an empty sequence.
                EventBus.getDefault().post(new evFeedback().setSeq("").setRating(Integer.toString(mRating)).setComment(mRatingContent.toString().trim()));

                String string = getString(R.string.thanks_feedback);
                // The thanks line gets the label for the rating; a rating outside 1 to 5 gets
                // "OK".
                switch (mRating) {
                    case 1:
                        string += getString(R.string.feedback_very_bad);
                        break;
                    case 2:
                        string += getString(R.string.feedback_bad);
                        break;
                    case 3:
                        string += getString(R.string.feedback_ok);
                        break;
                    case 4:
                        string += getString(R.string.feedback_good);
                        break;
                    case 5:
                        string += getString(R.string.feedback_great);
                        break;
                    default:
                        string += "OK";
                        break;
                 }
                // Thanks, disconnect notice and a type 10 row are appended and saved before the
                // dialog closes.
                updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, string, 2, true);

                updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, getString(R.string.disconnect_by_support), 2, true);
                updateUIMsg(mToken, AUTOMSG_DEFAULT_SEQ, "", 10, true);
                dialog.dismiss();
            }
        });

        for (int i = 0; i < 5; i++) {

            final int index = i;
            // Stars are found by the tags "star0" to "star4".
            ImageButton star = dialogView.findViewWithTag("star" + i);
            stars.add(index, star);

            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = dialog.findViewById(R.id.feedback_selected_text);
                    LinearLayout linearLayoutBottom = dialogView.findViewById(R.id.ll_feedback_text);
                    // Tapping a star toggles it and clears the others. Example: tapping the third
                    // star gives index 2, rating 3 and the ok label; tapping it again deselects
                    // it, so the rating is 0, send is disabled and the comment area shows again.
                    star.setSelected(!star.isSelected());
                    linearLayoutBottom.setVisibility(star.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    textView.setVisibility(!star.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    switch (index) {
                        case 0:
                            textView.setText(getString(R.string.feedback_very_bad) + "!");
                            textView.setTextColor(getResources().getColor(R.color.feedbackVeryBadColor));
                            break;
                        case 1:
                            textView.setText(getString(R.string.feedback_bad) + "!");
                            textView.setTextColor(getResources().getColor(R.color.feedbackBadColor));
                            break;
                        case 2:
                            textView.setText(getString(R.string.feedback_ok) + "!");
                            textView.setTextColor(getResources().getColor(R.color.feedbackOkColor));
                            break;
                        case 3:
                            textView.setText(getString(R.string.feedback_good) + "!");
                            textView.setTextColor(getResources().getColor(R.color.feedbackGoodColor));
                            break;
                        case 4:
                            textView.setText(getString(R.string.feedback_great) + "!");
                            textView.setTextColor(getResources().getColor(R.color.feedbackGreatColor));
                            break;
                    }

                    btn_send.setEnabled(star.isSelected());
                    for (int i = 0; i < 5; i++) {
                        if (index != i)
                            stars.get(i).setSelected(false);
                    }

                    mRating = star.isSelected() ? index + 1 : 0;
                }
            });
        }
        dialog.show();
    }


    public void updateUIMedia(String token, String imageUrl, int type, boolean save) {
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("/")) {
            imageUrl = "file://" + imageUrl;   //image from File
        }
        MsgEntry messageModel = new MsgEntry();
        messageModel.setToken(token);
        messageModel.setDate(System.currentTimeMillis());
        messageModel.setMessageType(type);
        if (!TextUtils.isEmpty(imageUrl)) {
            messageModel.setImageUrl(imageUrl);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            messageModel.setVideoUrl(imageUrl);
        }

        if (save) {
            mRepository.insert(messageModel);
        }

        mAdapter.addData(messageModel);
        chat_binding.rvChatList.scrollToPosition(mAdapter.getItemCount() - 1);
    }


    public void updateUIMsg(String token, String seq, String msg, int type, boolean save) {
        // Adding a new permission prompt first removes all older type 9 rows, keeping a single
        // live prompt.
        if (type == 9) {
            removeRemoteDialog();
        }
        MsgEntry messageModel = new MsgEntry();
        messageModel.setSequence(seq);
        messageModel.setToken(token);
        messageModel.setDate(System.currentTimeMillis());
        messageModel.setMessageType(type);
        messageModel.setMessageText(msg);
        // insert message model to queue
        if (save) {
            // Rows are saved to the repository only when asked; welcome rows pass false.
            mRepository.insert(messageModel);
        }

        //update the message in local list, and the adapter
        mAdapter.addData(messageModel);
        chat_binding.rvChatList.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    public void updateUIMsgWithModel(MsgEntry msg, boolean save) {
        // Unlike updateUIMsg, this appends to mMessageList itself and refreshes the whole adapter
        // after 100 ms.
        mMessageList.add(msg);
        // insert message model to queue
        if (save) {
            mRepository.insert(msg);
        }
        //update the message in local list, and the adapter
            chat_binding.rvChatList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    chat_binding.rvChatList.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }, 100);
    }

    public void updateUISentState(String seq, int isSent) {
        synchronized(mMessageList) {
            // Scans newest first and updates only the first row whose sequence matches. With two
            // rows using sequence "0", only the later one changes. The updated row is written back
            // through mRepository.insert.
            ListIterator<MsgEntry> itr = mMessageList.listIterator(mMessageList.size());
            while (itr.hasPrevious()) {
                MsgEntry model = itr.previous();
                if (model.getSequence().equals(seq)) {
                    model.setIsSent(isSent);
                    mRepository.insert(model);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
