/*
 * Collects one text and stores it as a new child under "feedback", tagged with the name
 * EmployeeListActivity cached for the signed-in user, then closes the screen.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelInsertChatNew;
import apps.orangebd.orangebdedirectory.R;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Sends a text to the company: it is pushed with the cached name under the "feedback" node.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText feedbackEdtId = findViewById(R.id.feedbackEdtId);
        Button feedbackSendBtnId = findViewById(R.id.feedbackSendBtnId);

        feedbackSendBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackEdtId.getText().toString();
                // Only a completely empty field is refused; text made only of spaces passes and is
                // sent.
                if (text.equalsIgnoreCase("")) {
                    Toast.makeText(FeedbackActivity.this, "Please write something", Toast.LENGTH_SHORT).show();
                } else {
                    DataModelInsertChatNew datas = new DataModelInsertChatNew();
                    // Falls back to "DEFAULT" when the directory never matched the cached phone,
                    // so the entry is still written.
                    datas.setfrom(getSharedPreferences("logincache", MODE_PRIVATE).getString("cached_name", "DEFAULT"));
                    datas.settitle(text);
                    // push creates a unique, time-ordered key, so entries do not overwrite one
                    // another. setValue is not awaited, so the thanks toast and finish run before
                    // the write is confirmed.
                    FirebaseDatabase.getInstance().getReference("feedback").push().setValue(datas);
                    Toast.makeText(FeedbackActivity.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
