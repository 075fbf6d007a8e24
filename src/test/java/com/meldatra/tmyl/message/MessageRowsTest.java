/*
 * Drives the row providers the start registered with RongIM as the chat SDK would: newView,
 * bindView, getContentSummary, item clicks and long clicks. It checks bubble backgrounds per
 * direction, texts and icons per content, the summary line, and the intents clicks start, reading
 * call intents by action and extras. Rows inflate inside a MainActivity created per test.
 */
package com.meldatra.tmyl.message;

import static com.meldatra.tmyl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.comm.lib.util.ScreenUtils;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.comm.CallLauncher;
import com.meldatra.tmyl.message.content.*;
import com.meldatra.tmyl.view.activity.mine.*;
import com.meldatra.tmyl.view.activity.other.MainActivity;
import com.meldatra.tmyl.view.activity.user.UserPageActivity;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.*;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.*;

import java.util.List;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rows the start registered, driven as the chat SDK drives them. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    /**
     * A live activity supplies the inflation context and screen size.
     */
    private final Activity activity = open(MainActivity.class);

    private static UIMessage message(String targetId, Message.MessageDirection direction) {
        // Only conversation type, target id and direction are set on the message.
        return new UIMessage(new Message(Conversation.ConversationType.PRIVATE, targetId, direction));
    }

    private static IContainerItemProvider.MessageProvider provider(Class<? extends MessageContent> type) {
        // Looked up from RongIM each time, so the test always uses the registered instance.
        return RongIM.getMessageTemplate(type);
    }

    /** newView then bindView, as the host shows a row. */
    private View row(MessageContent content, String targetId, Message.MessageDirection direction) {
        // Inflated with no parent; the position passed to bindView is not checked here.
        View view = provider(content.getClass()).newView(activity, null);
        provider(content.getClass()).bindView(view, 0, content, message(targetId, direction));
        return view;
    }

    private String summary(MessageContent content) {
        return provider(content.getClass()).getContentSummary(activity, content).toString();
    }

    private static int resId(Drawable drawable) {
        // Gives the drawable resource a background or icon came from, so they can be compared by
        // id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertCall(String targetId, String mediaType) {
        // Calls are identified by the intent's action and its targetId and mediaType extras, not
        // by a component.
        Intent intent = nextStarted();
        assertEquals(RongCallKit.ACTION_SINGLE_CALL, intent.getAction());
        assertEquals(targetId, intent.getStringExtra("targetId"));
        assertEquals(mediaType, intent.getStringExtra("mediaType"));
    }

    @Test
    public void lostCallRowsSummaryCallBackAndDelete() {
        // Contents are built from their JSON bytes, as the SDK decodes received messages.
        CallLostMessage audio = new CallLostMessage("{\"mediaType\":\"AUDIO\"}".getBytes());
        CallLostMessage video = new CallLostMessage("{\"mediaType\":\"VIDEO\"}".getBytes());
        // Sent lost call: right bubble, a status text with the cancel icon on its left, and the
        // target panel gone.
        View sentRow = row(audio, "u1", Message.MessageDirection.SEND);
        TextView self = sentRow.findViewById(R.id.rc_item_callend_tv);
        assertEquals(R.drawable.rc_ic_bubble_right, resId(sentRow.getBackground()));
        assertEquals("对方无应答", self.getText().toString());
        assertEquals(R.drawable.rc_voip_audio_right_cancel2, resId(self.getCompoundDrawables()[0]));
        assertEquals(View.GONE, sentRow.findViewById(R.id.rc_item_callend_target).getVisibility());

        // Received lost video call: left bubble, the own-status text hidden, and invite title and
        // call-back button in video wording.
        View receivedRow = row(video, "u2", Message.MessageDirection.RECEIVE);
        assertEquals(R.drawable.rc_ic_bubble_left, resId(receivedRow.getBackground()));
        assertEquals(View.GONE, receivedRow.findViewById(R.id.rc_item_callend_tv).getVisibility());
        assertEquals("对方邀请你视频通话", text(receivedRow, R.id.rc_item_callend_title));
        assertEquals("视频通话", text(receivedRow, R.id.rc_item_callend_btn));
        // The summary names only the media type.
        assertEquals("[语音通话]", summary(audio));
        assertEquals("[视频通话]", summary(video));

        UIMessage sent = message("u1", Message.MessageDirection.SEND);
        // A click on the sent row calls back the conversation's target with the stored media type.
        provider(CallLostMessage.class).onItemClick(sentRow, 0, audio, sent);
        assertCall("u1", "AUDIO");
        // Two quick clicks on the call-back button must start one call; the final null shows the
        // second click started nothing.
        receivedRow.findViewById(R.id.rc_item_callend_btn).performClick();
        receivedRow.findViewById(R.id.rc_item_callend_btn).performClick();
        assertCall("u2", "VIDEO");
        assertNull(nextStarted());

        // The history list returned by RongIM is filled by hand; the first long-click menu item is
        // expected to remove the message from it.
        List<Message> history = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u1");
        history.add(sent.getMessage());
        provider(CallLostMessage.class).onItemLongClick(sentRow, 0, audio, sent);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(history.isEmpty());
    }

    private void click(View row, String action, String conversationTargetId) {
        // A clickable message with the given action and a fixed target id and name, clicked in a
        // conversation with conversationTargetId.
        ClickableMsg msg = new ClickableMsg(("{\"action\":\"" + action + "\",\"targetId\":\"t9\",\"name\":\"Amy\"}").getBytes());
        provider(ClickableMsg.class).onItemClick(row, 0, msg, message(conversationTargetId, Message.MessageDirection.RECEIVE));
    }

    @Test
    public void clickableRowSummaryAndActions() {
        // 150 characters: the row shows all of them, while the summary keeps the first 100.
        String text = "x".repeat(150);
        ClickableMsg msg = new ClickableMsg(("{\"text\":\"" + text + "\",\"action\":\"CHAT\"}").getBytes());
        View row = row(msg, "u1", Message.MessageDirection.SEND);
        assertEquals(text, text(row, android.R.id.text1));
        assertEquals(R.drawable.rc_ic_bubble_right, resId(row.getBackground()));
        assertEquals(R.drawable.rc_ic_bubble_left, resId(row(msg, "u1", Message.MessageDirection.RECEIVE).getBackground()));
        assertEquals(text.substring(0, 100), summary(msg));

        // In the conversation with target "40000" the chat source is expected to be
        // CONNECTION_HELPER; other targets give CLICK_MSG.
        click(row, "CHAT", "40000");
        Intent chat = nextStarted();
        // The chat opens through a URI whose query carries targetId and title.
        assertEquals("t9", chat.getData().getQueryParameter("targetId"));
        assertEquals("Amy", chat.getData().getQueryParameter("title"));
        assertEquals("CONNECTION_HELPER", chat.getStringExtra("source"));
        click(row, "CHAT", "u1");
        assertEquals("CLICK_MSG", nextStarted().getStringExtra("source"));
        // USER_PAGE, MAKE_CALL, BIND_PHONE_NUM and EDIT_PROFILE each start one screen or an audio
        // call, all for the message's target t9.
        click(row, "USER_PAGE", "u1");
        Intent userPage = nextStarted();
        assertEquals(UserPageActivity.class.getName(), userPage.getComponent().getClassName());
        assertEquals("t9", userPage.getStringExtra("userId"));
        click(row, "MAKE_CALL", "u1");
        assertCall("t9", "AUDIO");
        click(row, "BIND_PHONE_NUM", "u1");
        assertEquals(BindPhoneActivity.class.getName(), nextStartedClass());
        click(row, "EDIT_PROFILE", "u1");
        assertEquals(MyInfoActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void giftRowShowsDirectionImageAndName() throws Exception {
        // A local server only for the gift image, answering one queued request with image bytes.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(activity.getResources().openRawResource(R.drawable.img_upload_head))));
        GiftMessage gift = new GiftMessage(("{\"giftName\":\"Rose\",\"giftCount\":3,\"giftImgUrl\":\"" + server.url("/rose.png") + "\"}").getBytes());
        View sentRow = row(gift, "u1", Message.MessageDirection.SEND);
        // Sent gift: its title over a gradient starting at #11C4D9, and name×count with the count
        // part colored.
        assertEquals("送出礼物", text(sentRow, R.id.item_gift_msg_title));
        GradientDrawable gradient = (GradientDrawable) sentRow.findViewById(R.id.item_gift_msg_title_fl).getBackground();
        assertEquals(Color.parseColor("#11C4D9"), gradient.getColors()[0]);
        TextView name = sentRow.findViewById(R.id.item_gift_name);
        assertEquals("Rose×3", name.getText().toString());
        // "Rose" takes indexes 0 to 3, so the span over 4 to 6 covers "×3", expected in #E33124.
        assertEquals(Color.parseColor("#E33124"), ((Spanned) name.getText()).getSpans(4, 6, ForegroundColorSpan.class)[0].getForegroundColor());
        ImageView image = sentRow.findViewById(R.id.item_gift_msg_img);
        await(() -> image.getDrawable() != null);
        // Shows that the row fetched giftImgUrl from the server.
        assertEquals("/rose.png", server.takeRequest().getPath());
        server.shutdown();

        // The received row is bound after the server shut down; only its title and white gradient
        // are checked.
        View receivedRow = row(gift, "u1", Message.MessageDirection.RECEIVE);
        assertEquals("收到礼物", text(receivedRow, R.id.item_gift_msg_title));
        assertEquals(Color.WHITE, ((GradientDrawable) receivedRow.findViewById(R.id.item_gift_msg_title_fl).getBackground()).getColors()[0]);
        // The summary is the gift prefix plus the name, without the count.
        assertEquals("[礼物]Rose", summary(gift));
    }

    @Test
    public void intimacyRowButtonsStartCallsWithIntimacySource() {
        // Both call buttons enabled, for target t5.
        IntimacyMessage both = new IntimacyMessage("{\"title\":\"亲密度提升\",\"text\":\"聊聊吧\",\"showVoiceCall\":true,\"showVideoCall\":true,\"targetId\":\"t5\"}".getBytes());
        View row = row(both, "t5", Message.MessageDirection.RECEIVE);
        assertEquals("亲密度提升", text(row, R.id.item_intimacy_msg_title));
        assertEquals("聊聊吧", text(row, R.id.item_intimacy_msg_text));
        // Content width is expected to be the screen width minus 32 dp.
        assertEquals(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 32), row.findViewById(R.id.item_intimacy_msg_content).getLayoutParams().width);
        assertEquals("亲密度提升", summary(both));
        row.findViewById(R.id.item_intimacy_msg_audio).performClick();
        assertCall("t5", "AUDIO");
        // Starting a call from this row is expected to set CallLauncher's call source to INTIMACY.
        assertEquals(CallSource.INTIMACY, CallLauncher.getInstance().getCallSource());
        row.findViewById(R.id.item_intimacy_msg_video).performClick();
        assertCall("t5", "VIDEO");

        // With both flags absent from the JSON, both buttons are hidden.
        View none = row(new IntimacyMessage("{\"title\":\"t\"}".getBytes()), "t5", Message.MessageDirection.RECEIVE);
        assertEquals(View.GONE, none.findViewById(R.id.item_intimacy_msg_audio).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.item_intimacy_msg_video).getVisibility());
    }

    @Test
    public void conversationsOfferNoInputPlugins() {
        // Checked non-empty so the loop surely runs; each module must offer no plugins for private
        // chats.
        List<DefaultExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        assertFalse(modules.isEmpty());
        for (DefaultExtensionModule module : modules) {
            assertTrue(module.getPluginModules(Conversation.ConversationType.PRIVATE).isEmpty());
        }
    }
}
