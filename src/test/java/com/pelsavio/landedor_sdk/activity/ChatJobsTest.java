/*
 * Robolectric tests that drive ChatMainActivity against a small HttpServer on the loopback
 * interface. setUp resets the default EventBus, starts the server with canned JSON replies and
 * points TmmsInteractor at its port. openChat builds the activity, checks that it asked for
 * ASService and creates that service by hand. waitFor polls a condition while advancing the main
 * looper, so work posted back from network threads gets a chance to run. The tests cover sending a
 * message and reloading it, opening image and video messages, disconnecting and sending feedback,
 * a camera result after recreation, the typing notice after destroy, and the What's New OK button.
 */
package com.pelsavio.landedor_sdk.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.landedor_sdk.database.MsgEntry;
import com.pelsavio.landedor_sdk.database.MsgRepository;
import com.pelsavio.landedor_sdk.service.ASService;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.WhatIsNewActivityLandedor;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat support (jobs.md F21) against a tiny chat server on this machine (the chat server's address is a setting). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The only text the server sends back as a support reply. Tests know the round trip has
     * finished once this text appears in the message repository.
     */
    private static final String ANSWER = "Hello, this is support. How can I help?";
    /**
     * Server handler threads append each request path while the test thread reads the list, which
     * is why a copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ServiceController<ASService> service;
    private Application app;
    /**
     * Volatile so that the flag set on a server thread is visible to later requests. After the
     * first answer, every /events poll gets "{}", which keeps the reply from being stored more
     * than once.
     */
    private volatile boolean answered;

    @Before
    public void setUp() throws Exception {
        // Robolectric empties the main looper between tests. A MAIN event still on its way when an
        // earlier test ended leaves the shared default bus waiting for a message that is gone, and
        // no later MAIN event arrives; so each test starts on a fresh default bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String body = "{}";
            // Any other path, including /message, /terminate and /feedback, gets "{}" with status
            // 200.
            if (path.equals("/session")) {
                body = "{\"token\":\"T1\",\"sessionToken\":\"S1\"}";
            } else if (path.equals("/availability")) {
                body = "{\"offDuty\":false}";
            } else if (path.equals("/events") && requests.contains("/message") && !answered) {
                answered = true;
                body = "{\"events\":[{\"type\":\"text\",\"text\":\"" + ANSWER + "\"}]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        TmmsInteractor.setASServer("http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // service stays null in tests that never call openChat, such as whatIsNewClosesOnOk.
        if (service != null) service.destroy();
        server.stop(0);
    }

    /**
     * Runs at most 600 rounds of a 10 ms sleep plus 100 ms of main-looper time. It returns quietly
     * on timeout, so each caller asserts the condition again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Advancing the looper runs callbacks posted to the main thread; without it, results
            // from background work would never reach the views or the repository.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private ActivityController<ChatMainActivity> openChat() {
        ActivityController<ChatMainActivity> chat = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // Robolectric only records started services, so the test takes the recorded intent and
        // builds ASService itself, using flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ASService.class.getName(), started.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(ASService.class, started).create().startCommand(0, 1);
        }
        // Lets the service's posts from start-up reach the activity before the test interacts with
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /**
     * Needs an exact, case-sensitive match against the text of a stored message.
     */
    private static boolean shows(MsgRepository repository, String text) {
        for (MsgEntry e : repository.getAllMsgs()) {
            if (text.equals(e.getMessageText())) return true;
        }
        return false;
    }

    @Test
    public void messageIsSentAnsweredAndKeptAcrossStarts() throws Exception {
        ActivityController<ChatMainActivity> chat = openChat();
        EditText input = chat.get().findViewById(R.id.et_content);
        // Sets the field to enabled whatever state setup left it in, so the text and the click go
        // through.
        input.setEnabled(true);
        input.setText("My phone is slow");
        chat.get().findViewById(R.id.chat_enter).performClick();
        MsgRepository repository = new MsgRepository(app);
        waitFor(() -> shows(repository, ANSWER));
        // These checks prove only that each path was requested, not the order of the requests.
        assertTrue(requests.contains("/availability"));
        assertTrue(requests.contains("/session"));
        assertTrue(requests.contains("/message"));
        assertTrue(shows(repository, "My phone is slow"));
        assertTrue(shows(repository, ANSWER));

        // the next start shows the same history from the database
        chat.pause().stop().destroy();
        ActivityController<ChatMainActivity> again = Robolectric.buildActivity(ChatMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = again.get().findViewById(R.id.rv_chat_list);
        boolean mine = false, theirs = false;
        for (Object o : ((com.pelsavio.landedor_sdk.adapter.BaseAdapter<?>) list.getAdapter()).getData()) {
            mine |= "My phone is slow".equals(((MsgEntry) o).getMessageText());
            theirs |= ANSWER.equals(((MsgEntry) o).getMessageText());
        }
        assertTrue(mine && theirs);
    }

    @Test
    public void imageOpensTheViewerAndVideoThePlayer() throws Exception {
        ActivityController<ChatMainActivity> chat = openChat();
        // Both messages arrive through the event bus as if received from the service. The image is
        // posted first, so it ends up second to last and the video ends up last.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelsavio.landedor_sdk.event.evRecvMsg()
                .setImageUrl("file:///sdcard/shot.jpg").setMsgType(MsgEntry.TYPE_FRIEND_IMAGE));
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelsavio.landedor_sdk.event.evRecvMsg()
                .setVideoUrl("file:///sdcard/clip.mp4").setMsgType(MsgEntry.TYPE_FRIEND_VIDEO));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chat.get().findViewById(R.id.rv_chat_list);
        // Without measure and layout there are no bound view holders, and
        // findViewHolderForAdapterPosition returns null. The 20000-pixel height leaves room to lay
        // out both new rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        int count = list.getAdapter().getItemCount();
        list.findViewHolderForAdapterPosition(count - 2).itemView.findViewById(R.id.bivPic).performClick();
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        list.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.bivPlayBtn).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(ExoVideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("file:///sdcard/clip.mp4", video.getStringExtra("videourl"));
        // Builds the viewer from the captured intent to check that it starts with that intent.
        assertNotNull(Robolectric.buildActivity(ImageViewerActivity.class, image).setup().get());
    }

    @Test
    public void disconnectEndsTheSessionAndFeedbackIsSent() throws Exception {
        ActivityController<ChatMainActivity> chat = openChat();
        EditText input = chat.get().findViewById(R.id.et_content);
        input.setEnabled(true);
        input.setText("Help please");
        chat.get().findViewById(R.id.chat_enter).performClick();
        TextView disconnect = chat.get().findViewById(R.id.disconnect_btn);
        // The test clicks disconnect only once the button is visible.
        waitFor(() -> disconnect.getVisibility() == android.view.View.VISIBLE);
        disconnect.performClick();
        // Waits until /terminate has been requested and the button is hidden again.
        waitFor(() -> requests.contains("/terminate") && disconnect.getVisibility() != android.view.View.VISIBLE);
        assertTrue(requests.contains("/terminate"));

        chat.get().showFeedbackDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The star is found by its tag from the dialog's root view and is chosen before send is
        // pressed.
        dialog.findViewById(R.id.feedback_send_btn).getRootView().findViewWithTag("star4").performClick();
        dialog.findViewById(R.id.feedback_send_btn).performClick();
        waitFor(() -> requests.contains("/feedback"));
        assertTrue(requests.contains("/feedback"));
    }

    @Test
    public void cameraPhotoIsSentWhenTheChatWasRecreatedMeanwhile() throws Exception {
        // Granting CAMERA up front means the click starts the camera instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<ChatMainActivity> chat = openChat();
        chat.get().findViewById(R.id.rlCamera).performClick();
        Intent camera = shadowOf(chat.get()).getNextStartedActivity();
        // The output Uri is turned into a string, and that string must later equal the stored
        // message's image URL.
        String photo = String.valueOf(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // the system recreates the chat while the camera app is in front
        chat.recreate();
        // After recreate, chat.get() is the new instance, so the result goes to the activity that
        // never started the camera.
        shadowOf(chat.get()).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        MsgRepository repository = new MsgRepository(app);
        BooleanSupplier sent = () -> {
            for (MsgEntry e : repository.getAllMsgs()) {
                if (photo.equals(e.getImageUrl())) return true;
            }
            return false;
        };
        waitFor(sent);
        assertTrue(sent.getAsBoolean());
    }

    @Test
    public void leavingWhileSupportIsTypingDoesNotCrash() {
        ActivityController<ChatMainActivity> chat = openChat();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelsavio.landedor_sdk.event.evSupportIsTyping());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, chat.get().findViewById(R.id.tv_typing).getVisibility());
        chat.pause().stop().destroy();
        // the typing notice is hidden 2 s later, after the screen is gone
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(chat.get().isDestroyed());
    }

    @Test
    public void whatIsNewClosesOnOk() {
        WhatIsNewActivityLandedor activity = Robolectric.buildActivity(WhatIsNewActivityLandedor.class).setup().get();
        // Checks only that the content text is not empty, not what it says.
        assertTrue(((TextView) activity.findViewById(R.id.whats_new_content)).getText().length() > 0);
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
