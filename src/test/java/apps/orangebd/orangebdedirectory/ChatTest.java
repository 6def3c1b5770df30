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
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends Host {
    private static final String ANA_WITH_KARIM = "employees/u1/chat/with/Karim Hossain/history";
    private static final String KARIM_WITH_ANA = "employees/u2/chat/with/Ana Rahman/history";

    private static int size(String path) {
        Object history = read(path);
        return history == null ? 0 : ((Map<?, ?>) history).size();
    }

    /** A message that Karim's phone writes into Ana's copy of their conversation. */
    private static void karimWrites(String title) {
        DataModelInsertChatNew message = new DataModelInsertChatNew();
        message.setfrom("Karim Hossain");
        message.settitle(title);
        FirebaseDatabase.getInstance().getReference(ANA_WITH_KARIM).push().setValue(message);
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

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
        EmployeeDetailsActivity details = openDetails(2);
        details.findViewById(R.id.chatBtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.LoginBtnId).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.tv12)).setText("Hello Salim");
        popup.findViewById(R.id.LoginBtnId).performClick();
        idle();
        // "Md. Salim Uddin" made a database key by replaceAllSymbols
        Map<?, ?> mine = (Map<?, ?>) read("employees/u1/chat/with/ Salim Uddin/history");
        Map<?, ?> his = (Map<?, ?>) read("employees/u3/chat/with/Ana Rahman/history");
        assertEquals("{from=Ana Rahman, title=Hello Salim}", mine.values().iterator().next().toString());
        assertEquals(mine.values().toString(), his.values().toString());
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatIconIsHiddenOnOnesOwnProfile() throws Exception {
        assertEquals(View.GONE, openDetails(0).findViewById(R.id.chatBtn).getVisibility());
    }

    @Test
    public void conversationShowsAndSendsByButtonAndKeyboard() throws Exception {
        ChatHistoryActivity conversation = conversationWithKarim();
        RecyclerView messages = conversation.findViewById(R.id.my_recycler_view);
        assertEquals(Arrays.asList("Is the sign-in screen ready?", "Almost, the code step works."), texts(messages, R.id.spaceNameId));
        List<View> rows = rows(messages);
        assertEquals(0xFFA1CBFF, ((CardView) rows.get(0).findViewById(R.id.cardColorId)).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFA861, ((CardView) rows.get(1).findViewById(R.id.cardColorId)).getCardBackgroundColor().getDefaultColor());

        EditText text = conversation.findViewById(R.id.edtId);
        conversation.findViewById(R.id.hitCHatSend).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        text.setText("Yes, it is ready");
        conversation.findViewById(R.id.hitCHatSend).performClick();
        text.setText("Shall I send it?");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("Shall I send it?", texts(messages, R.id.spaceNameId).get(3));
        assertEquals(4, size(ANA_WITH_KARIM));
        assertEquals(4, size(KARIM_WITH_ANA));
    }

    @Test
    public void pastAHundredMessagesOnesOwnCopyIsCleared() throws Exception {
        for (int i = 0; i < 99; i++) {
            karimWrites("message " + i);
        }
        conversationWithKarim();
        assertEquals(0, size(ANA_WITH_KARIM));
        assertEquals(2, size(KARIM_WITH_ANA));
    }

    @Test
    public void conversationNotifiesOnlyForTheOtherPersonsMessage() throws Exception {
        ChatHistoryActivity conversation = conversationWithKarim();
        ((EditText) conversation.findViewById(R.id.edtId)).setText("Hi");
        conversation.findViewById(R.id.hitCHatSend).performClick();
        idle();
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
        assertEquals("Inbox updated", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void detailsScreenNotifiesWhenOnesChatNodeGrows() throws Exception {
        openDetails(1);
        assertEquals(0, notifications().size());
        karimWrites("Are you there?");
        assertEquals("Please click to check messages", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
