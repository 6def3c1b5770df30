/*
 * Checks the feedback screen while Ana is signed in. An empty message is refused with a toast,
 * writes nothing and keeps the screen open. A written one is stored under the database's feedback
 * node with the sender's name, and then the screen closes.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import apps.orangebd.orangebdedirectory.activity.FeedbackActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends Host {

    @Test
    public void feedbackIsStoredWithTheSendersNameAndEmptyTextRefused() throws Exception {
        openDirectory();
        FeedbackActivity feedback = open(new Intent(app, FeedbackActivity.class));
        feedback.findViewById(R.id.feedbackSendBtnId).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        // read gives null because no feedback node exists yet.
        assertNull(read("feedback"));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedbackEdtId)).setText("The directory is handy");
        feedback.findViewById(R.id.feedbackSendBtnId).performClick();
        Map<?, ?> stored = (Map<?, ?>) read("feedback");
        // The push keys are generated, so only the stored values are compared.
        assertEquals("[{from=Ana Rahman, title=The directory is handy}]", stored.values().toString());
        assertTrue(feedback.isFinishing());
    }
}
