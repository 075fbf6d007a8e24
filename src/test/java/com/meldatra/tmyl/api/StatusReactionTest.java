/*
 * Drives AccountModel.bindMobileOneKey against a local mock server and checks, for each status in
 * the JSON reply, what the app shows or opens: alert and custom dialogs, toasts, started screens,
 * leaving the chat room and clearing login. Each test starts logged in, queues bodies in order,
 * waits for the callback's onFinish, then inspects the latest showing dialog or the pending
 * intents. For statuses the app handles itself, onFail is expected to get an empty string.
 */
package com.meldatra.tmyl.api;

import static com.meldatra.tmyl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.telephony.TelephonyManager;
import android.widget.*;

import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.emums.*;
import com.meldatra.tmyl.bean.request.MobileOneKeyVerRequest;
import com.meldatra.tmyl.chatroom.RoomManager;
import com.meldatra.tmyl.comm.*;
import com.meldatra.tmyl.model.AccountModel;
import com.meldatra.tmyl.view.activity.mine.*;
import com.meldatra.tmyl.view.activity.other.*;
import com.meldatra.tmyl.view.activity.user.UploadHeadPicActivity;
import com.meldatra.tmyl.view.widget.dialog.MessageBindPhoneDialog;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app does on each API status, reached through AccountModel's client. */
@RunWith(RobolectricTestRunner.class)
public class StatusReactionTest {

    /**
     * A field initializer, so every test instance gets a fresh port and api_base_url before the
     * constructor logs in.
     */
    private final MockWebServer server = apiServer();

    public StatusReactionTest() throws Exception {
        // Each test starts with a saved token, so statuses that log out have a session to clear.
        login("tk");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The server answers each body in turn; returns what bindMobileOneKey's onFail got. */
    private String reply(String... bodies) throws Exception {
        // The server answers requests strictly in enqueue order, one body each.
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        Recorder recorder = new Recorder();
        AccountModel.getInstance().bindMobileOneKey(new MobileOneKeyVerRequest("t"), recorder);
        // Waiting on finished covers success and failure alike; the returned value is null if
        // onFail never ran.
        await(() -> recorder.finished);
        return recorder.fail;
    }

    private static Dialog latestDialog() throws Exception {
        // Requires isShowing, so an earlier dismissed dialog, which getLatestDialog can still
        // return, does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() throws Exception {
        // Valid only for a platform AlertDialog; the cast fails for the app's CommonDialog
        // subclasses.
        return shadowOf((AlertDialog) latestDialog()).getMessage().toString();
    }

    private static void confirm() throws Exception {
        Dialog dialog = latestDialog();
        // Platform alerts are confirmed through their positive button, the app's dialogs through
        // the dialog_confirm view that CommonDialog fills.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.dialog_confirm).performClick();
        }
        // Drains the looper so work posted by the click has run before intents are checked.
        await(() -> true);
    }

    private static Intent started(Class<? extends Activity> type) {
        // Consumes the pending intent and fails unless it targets type; with nothing started this
        // throws instead.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void status4LeavesRoomThenLogsOutOrAsksToRelogin() throws Exception {
        // Joining first lets the test see status 4 leave the room, read back as a null room id.
        RoomManager.getInstance().joinRoom("room-1");
        open(MainActivity.class);
        // Status 4 is expected to leave the room, show the token_invalid alert, and log out and
        // open login only once that alert is confirmed.
        assertEquals("", reply("{\"status\":4,\"msg\":\"expired\"}"));
        assertNull(RoomManager.getInstance().getRoomId());
        assertEquals(AppHelper.getAppContext().getString(R.string.token_invalid), alertMessage());
        confirm();
        assertFalse(UserManager.getInstance().isLogin());
        started(LoginActivity.class);

        // Second round: logged in again with the main screen open.
        login("tk");
        Activity main = open(MainActivity.class);
        // With the splash opened last, status 4 is expected to log out and open login with no
        // alert, finishing the main screen opened before.
        open(SplashActivity.class);
        reply("{\"status\":4,\"msg\":\"expired\"}");
        await(main::isFinishing);
        assertFalse(UserManager.getInstance().isLogin());
        started(LoginActivity.class);
    }

    @Test
    public void status17ShowsMsgAnd110AsksToReloginExceptOverSplash() throws Exception {
        open(MainActivity.class);
        // Status 17 shows msg as given; for 117 msg is itself JSON and its inner msg field is what
        // the alert shows.
        assertEquals("", reply("{\"status\":17,\"msg\":\"余额不足\"}"));
        assertEquals("余额不足", alertMessage());
        assertEquals("", reply("{\"status\":117,\"msg\":\"{\\\"msg\\\":\\\"金币不足\\\"}\"}"));
        assertEquals("金币不足", alertMessage());

        RoomManager.getInstance().joinRoom("room-1");
        // Status 110 is expected to leave the room and show msg in an alert whose confirm logs out
        // and opens login.
        reply("{\"status\":110,\"msg\":\"其他设备登录\"}");
        assertNull(RoomManager.getInstance().getRoomId());
        assertEquals("其他设备登录", alertMessage());
        confirm();
        assertFalse(UserManager.getInstance().isLogin());
        started(LoginActivity.class);

        // Over the splash, 110 must show no new dialog: the latest dialog stays the very object
        // seen before.
        Dialog before = ShadowDialog.getLatestDialog();
        open(SplashActivity.class);
        reply("{\"status\":110,\"msg\":\"其他设备登录\"}");
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void status102OpensPayPageAnd101ShowsPayDialogWithPic() throws Exception {
        open(MainActivity.class);
        // Status 102 opens the pay page at once, with PayEntry.INTERCEPTOR as the entry extra.
        reply("{\"status\":102,\"msg\":\"\"}");
        assertEquals(PayEntry.INTERCEPTOR, started(PayActivity.class).getSerializableExtra("entry"));

        // Resource bytes served as the image body, so the dialog's ImageView gets a picture it can
        // decode.
        Buffer png = new Buffer().readFrom(AppHelper.getAppContext().getResources().openRawResource(R.drawable.img_upload_head));
        // Status 101's msg is JSON naming a pic URL on the same server; the second queued response
        // answers that image request.
        server.enqueue(new MockResponse().setBody("{\"status\":101,\"msg\":\"{\\\"pic\\\":\\\"" + server.url("/pic.png") + "\\\"}\"}"));
        server.enqueue(new MockResponse().setBody(png));
        // Called directly rather than through reply, since the test waits on the dialog's image
        // instead of the callback.
        AccountModel.getInstance().bindMobileOneKey(new MobileOneKeyVerRequest("t"), new Recorder());
        // The shadow's getView returns the custom view set on the alert, expected here to be the
        // ImageView.
        ImageView image = (ImageView) shadowOf((AlertDialog) latestDialog()).getView();
        await(() -> image.getDrawable() != null);
        // Confirming the status 101 dialog is expected to open the pay page.
        confirm();
        started(PayActivity.class);
    }

    @Test
    public void status104OpensRealnameAuthWithKnownSceneOnly() throws Exception {
        open(MainActivity.class);
        // Status 104 with a known scene name opens real-name verification carrying the matching
        // enum.
        assertEquals("", reply("{\"status\":104,\"msg\":\"{\\\"scene\\\":\\\"CHAT\\\"}\"}"));
        assertEquals(RealPersonCheckScene.CHAT, started(RealnameAuthActivity.class).getSerializableExtra("scene"));
        // An empty msg still opens it, with no scene.
        reply("{\"status\":104,\"msg\":\"\"}");
        assertNull(started(RealnameAuthActivity.class).getSerializableExtra("scene"));
        // An unknown scene opens nothing and hands the raw msg to onFail instead of an empty
        // string.
        assertEquals("{\"scene\":\"XYZ\"}", reply("{\"status\":104,\"msg\":\"{\\\"scene\\\":\\\"XYZ\\\"}\"}"));
        // null shows that no screen was started at all.
        assertNull(nextStarted());
    }

    @Test
    public void status107BindsOneKeyOrShowsBindPhoneDialog() throws Exception {
        // A ready SIM is the case where status 107 is expected to try one-key binding before any
        // dialog.
        TelephonyManager telephony = (TelephonyManager) AppHelper.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        open(MainActivity.class);
        String status107 = "{\"status\":107,\"msg\":\"请绑定手机号\"}";
        // The second body answers that binding request; onFail still gets the 107 msg, while
        // success is expected to toast and store the returned number as the user's mobile.
        assertEquals("请绑定手机号", reply(status107, "{\"status\":0,\"msg\":\"\",\"data\":\"13900000000\"}"));
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000000", UserManager.getInstance().getUserInfo().getMobile());

        // A failed bind with status 3 toasts its msg and falls back to the bind-phone dialog.
        reply(status107, "{\"status\":3,\"msg\":\"号码已被绑定\"}");
        await(() -> "号码已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(latestDialog() instanceof MessageBindPhoneDialog);

        // Dismissed so the next latestDialog waits for a newly shown dialog instead of finding
        // this one.
        latestDialog().dismiss();
        // Without a SIM, 107 goes straight to the bind-phone dialog, whose confirm opens
        // BindPhoneActivity.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        reply(status107);
        assertTrue(latestDialog() instanceof MessageBindPhoneDialog);
        confirm();
        started(BindPhoneActivity.class);
    }

    @Test
    public void status112To118OpenTheirDialogsAndPages() throws Exception {
        open(MainActivity.class);
        // Status 112 shows the app's CommonDialog with msg as content; its confirm opens avatar
        // upload marked isFromRegister with code 1.
        assertEquals("", reply("{\"status\":112,\"msg\":\"请上传头像\"}"));
        assertEquals("请上传头像", ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
        confirm();
        Intent upload = started(UploadHeadPicActivity.class);
        assertTrue(upload.getBooleanExtra("isFromRegister", false));
        assertEquals(1, upload.getIntExtra("code", 0));

        // 114 leads to greeting settings, 115 to the main screen with TAG_MSG set, and 118
        // straight to login with no dialog to confirm.
        reply("{\"status\":114,\"msg\":\"\"}");
        confirm();
        started(GreetingSettingsActivity.class);
        reply("{\"status\":115,\"msg\":\"\"}");
        confirm();
        assertTrue(started(MainActivity.class).getBooleanExtra("TAG_MSG", false));
        reply("{\"status\":118,\"msg\":\"\"}");
        await(() -> true);
        started(LoginActivity.class);
    }
}
