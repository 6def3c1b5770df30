/*
 * Exercises the app's chat against the sample Firebase data that Host loads. Each conversation is
 * stored twice, once under each person's employees/<key>/chat/with/<other name>/history node, and
 * the tests check both copies, the chat list and conversation screens, and the notifications
 * posted when a node grows. The helpers write messages straight into the database and then run the
 * main looper, so the screens' listeners fire before an assertion. All tests but one sign in as
 * Ana Rahman through openDirectory; the exception skips the directory to check the screens without
 * its list. Notifications are read from Robolectric's shadow NotificationManager, which keeps
 * every one posted.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelInsertChatNew;
import apps.orangebd.orangebdedirectory.activity.ChatActivity;
import apps.orangebd.orangebdedirectory.activity.ChatHistoryActivity;
import apps.orangebd.orangebdedirectory.activity.EmployeeDetailsActivity;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends Host {
    /**
     * Ana is u1 and Karim u2 in the sample, and each copy is named by the other person's full
     * name. The sample starts each copy with two messages, which is why the counts below start
     * from 2.
     */
    private static final String ANA_WITH_KARIM = "employees/u1/chat/with/Karim Hossain/history";
    private static final String KARIM_WITH_ANA = "employees/u2/chat/with/Ana Rahman/history";

    /**
     * A path with no data reads as null and counts as 0; otherwise the children come back as a Map
     * keyed by push id.
     */
    private static int size(String path) {
        Object history = read(path);
        return history == null ? 0 : ((Map<?, ?>) history).size();
    }

    /** A message that Karim's phone writes into Ana's copy of their conversation. */
    private static void karimWrites(String title) {
        // Karim's own copy is left untouched, so a test can tell which copy a screen changed, and
        // only the listeners on Ana's node fire.
        write(ANA_WITH_KARIM, "Karim Hossain", title);
    }

    private static void write(String history, String from, String title) {
        DataModelInsertChatNew message = new DataModelInsertChatNew();
        message.setfrom(from);
        message.settitle(title);
        // push() gives each message its own generated child key, so repeated titles never
        // overwrite one another.
        FirebaseDatabase.getInstance().getReference(history).push().setValue(message);
        // Running the looper delivers the write to every listener on the path before the caller
        // asserts.
        idle();
    }

    /**
     * Fills the text box of the popup that the details screen's chat button opens, then taps its
     * send button.
     */
    private static void send(Dialog popup, String text) {
        ((EditText) popup.findViewById(R.id.tv12)).setText(text);
        popup.findViewById(R.id.LoginBtnId).performClick();
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Checks that Ana's chat list holds only Karim, taps that row and opens the conversation
     * screen it starts; callers rely on the two sample messages being shown.
     */
    private ChatHistoryActivity conversationWithKarim() throws Exception {
        openDirectory();
        ChatActivity chats = open(new Intent(app, ChatActivity.class));
        RecyclerView people = chats.findViewById(R.id.my_recycler_view);
        assertEquals(Arrays.asList("Karim Hossain"), texts(people, R.id.spaceNameId));
        rows(people).get(0).performClick();
        return open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstMessageFromDetailsIsWrittenUnderBothPeople() throws Exception {
        // Row 2 of the directory is Md. Salim Uddin, with whom Ana has no conversation yet.
        EmployeeDetailsActivity details = openDetails(2);
        details.findViewById(R.id.chatBtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // An empty text is refused with a toast before anything is written.
        popup.findViewById(R.id.LoginBtnId).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());

        send(popup, "Hello Salim");
        // "Md. Salim Uddin" made a database key by replaceAllSymbols
        Map<?, ?> mine = (Map<?, ?>) read("employees/u1/chat/with/ Salim Uddin/history");
        Map<?, ?> his = (Map<?, ?>) read("employees/u3/chat/with/Ana Rahman/history");
        assertEquals("{from=Ana Rahman, title=Hello Salim}", mine.values().iterator().next().toString());
        // Comparing the value lists checks that both copies got the same single message.
        assertEquals(mine.values().toString(), his.values().toString());
        // After sending, the app moves on to the chat list.
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNameInsideAnEarlierLongerNameKeepsItsOwnConversation() throws Exception {
        // Adds a fifth employee u5 named just "Karim", so "Karim" is contained in the earlier
        // "Karim Hossain" and the chat list holds both names after the first message.
        Map<String, String> karim = new HashMap<>();
        karim.put("mEmployeeName", "Karim");
        karim.put("mEmployeeContact", "01710000005");
        FirebaseDatabase.getInstance().getReference("employees/u5").setValue(karim);
        // With u5 added the directory shows five rows, and index 4 is the new Karim.
        EmployeeDetailsActivity details = openDetails(4);
        details.findViewById(R.id.chatBtn).performClick();
        send(ShadowDialog.getLatestDialog(), "Hello Karim");
        ChatActivity chats = open(shadowOf(app).getNextStartedActivity());
        RecyclerView people = chats.findViewById(R.id.my_recycler_view);
        // The row is found by its exact text rather than its position, because two names in the
        // list now start with Karim.
        rows(people).get(texts(people, R.id.spaceNameId).indexOf("Karim")).performClick();
        ChatHistoryActivity conversation = open(shadowOf(app).getNextStartedActivity());
        ((EditText) conversation.findViewById(R.id.edtId)).setText("Are you coming?");
        conversation.findViewById(R.id.hitCHatSend).performClick();
        idle();
        // u5's copy holds the popup message and the conversation message, which makes 2. Karim
        // Hossain's copy still holds only the sample's 2, so no message went to the longer name.
        assertEquals(2, size("employees/u5/chat/with/Ana Rahman/history"));
        assertEquals(2, size(KARIM_WITH_ANA));
    }

    @Test
    public void withoutTheDirectorysListTheChatScreensDoNotCrash() throws Exception {
        // Signs in as Salim by writing the cache directly, without opening the directory, so
        // GlobalVar.gEmpList stays the empty list that Host sets.
        cache().edit().putString("cachedPhone", "01710000003").putString("cached_name", "Md. Salim Uddin")
                .putString("cached_emp_key", "u3").commit();
        write("employees/u3/chat/with/Ana Rahman/history", "Ana Rahman", "Hello Salim");
        ChatActivity chats = open(new Intent(app, ChatActivity.class));
        // The chat list still shows Ana, built from the chat node alone.
        assertEquals(Arrays.asList("Ana Rahman"), texts(chats.findViewById(R.id.my_recycler_view), R.id.spaceNameId));

        // Opened by name only, the details screen answers a send with a toast instead of crashing.
        EmployeeDetailsActivity details = open(new Intent(app, EmployeeDetailsActivity.class).putExtra("name", "Karim Hossain"));
        details.findViewById(R.id.chatBtn).performClick();
        send(ShadowDialog.getLatestDialog(), "Hello Karim");
        assertEquals("The chat is not ready, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyStartedScreensListenAndOnesOwnMessageSilencesOnlyTheNextNotification() throws Exception {
        openDirectory();
        Intent withKarim = new Intent().putExtra("name", "Karim Hossain");
        // Each screen is set up and then stopped; only the conversation stays started long enough
        // for Ana to send.
        Robolectric.buildActivity(EmployeeDetailsActivity.class, withKarim).setup().pause().stop();
        ActivityController<ChatActivity> chats = Robolectric.buildActivity(ChatActivity.class).setup().pause().stop();
        ActivityController<ChatHistoryActivity> conversation = Robolectric.buildActivity(ChatHistoryActivity.class, withKarim).setup();
        ((EditText) conversation.get().findViewById(R.id.edtId)).setText("Hi");
        // Ana's own message, sent here, is what silences the next notification.
        conversation.get().findViewById(R.id.hitCHatSend).performClick();
        conversation.pause().stop();
        karimWrites("Are you there?");
        // Nothing is posted while every screen is stopped.
        assertEquals(0, notifications().size());
        // The first update that the restarted chat list receives follows Ana's own message and
        // posts nothing, which the second zero checks.
        chats.start();
        idle();
        assertEquals(0, notifications().size());
        // The following write is notified again, so the silence covers one update only.
        karimWrites("Hello?");
        assertEquals("Please click to check messages", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chatIconIsHiddenOnOnesOwnProfile() throws Exception {
        // Row 0 is Ana herself, the signed-in employee.
        assertEquals(View.GONE, openDetails(0).findViewById(R.id.chatBtn).getVisibility());
    }

    @Test
    public void conversationShowsAndSendsByButtonAndKeyboard() throws Exception {
        ChatHistoryActivity conversation = conversationWithKarim();
        RecyclerView messages = conversation.findViewById(R.id.my_recycler_view);
        assertEquals(Arrays.asList("Is the sign-in screen ready?", "Almost, the code step works."), texts(messages, R.id.spaceNameId));
        List<View> rows = rows(messages);
        // The colours are compared as ARGB ints taken from each card's colour state list; the two
        // sample rows use different colours.
        assertEquals(0xFFA1CBFF, ((CardView) rows.get(0).findViewById(R.id.cardColorId)).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFA861, ((CardView) rows.get(1).findViewById(R.id.cardColorId)).getCardBackgroundColor().getDefaultColor());

        EditText text = conversation.findViewById(R.id.edtId);
        conversation.findViewById(R.id.hitCHatSend).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        text.setText("Yes, it is ready");
        conversation.findViewById(R.id.hitCHatSend).performClick();
        text.setText("Shall I send it?");
        // The keyboard's search action sends just as the button does.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Row 3 is the keyboard message, after the two sample rows and the button message.
        assertEquals("Shall I send it?", texts(messages, R.id.spaceNameId).get(3));
        // Each person's copy holds the 2 sample messages plus the 2 sent here.
        assertEquals(4, size(ANA_WITH_KARIM));
        assertEquals(4, size(KARIM_WITH_ANA));
    }

    @Test
    public void pastAHundredMessagesOnesOwnCopyIsCleared() throws Exception {
        // Ana's copy starts with the sample's 2 messages, so 99 more make 101, past a hundred.
        for (int i = 0; i < 99; i++) {
            karimWrites("message " + i);
        }
        conversationWithKarim();
        // Opening the conversation empties Ana's copy only, while Karim's keeps its 2.
        assertEquals(0, size(ANA_WITH_KARIM));
        assertEquals(2, size(KARIM_WITH_ANA));
    }

    @Test
    public void conversationNotifiesOnlyForTheOtherPersonsMessage() throws Exception {
        ChatHistoryActivity conversation = conversationWithKarim();
        ((EditText) conversation.findViewById(R.id.edtId)).setText("Hi");
        conversation.findViewById(R.id.hitCHatSend).performClick();
        idle();
        // Ana's own message posts no notification.
        assertEquals(0, notifications().size());
        karimWrites("See you");
        Notification notification = notifications().get(0);
        assertEquals("Karim Hossain: See you", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chatListNotifiesWhenOnesChatNodeGrows() throws Exception {
        openDirectory();
        open(new Intent(app, ChatActivity.class));
        karimWrites("Are you there?");
        // The chat list's notification is identified by its title rather than its text.
        assertEquals("Inbox updated", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void detailsScreenNotifiesWhenOnesChatNodeGrows() throws Exception {
        // Row 1 opens Karim's details, yet the screen reacts to writes into Ana's own chat node.
        openDetails(1);
        assertEquals(0, notifications().size());
        karimWrites("Are you there?");
        assertEquals("Please click to check messages", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
