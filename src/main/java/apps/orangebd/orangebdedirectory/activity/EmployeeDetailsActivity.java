/*
 * Shows one employee's profile, received through the launching Intent, and lets the user reach
 * that employee by phone call, SMS, email, Skype, WhatsApp, a new contact entry or an in-app chat.
 * onCreate reads the signed-in user's cached name and key from the "logincache" preferences, fills
 * the views and builds two Firebase references. onStart attaches listeners to those references
 * only while a network is active, and onStop removes them. The employees listener resolves both
 * users' keys and builds the pair of mirrored chat history references that the chat popup writes
 * to, so sending is refused until that listener has fired. The chat listener compares the size of
 * the user's chat subtree with a persisted size and posts an "Inbox updated" notification when it
 * grows.
 */
package apps.orangebd.orangebdedirectory.activity;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelFireBaseEmpDetail;
import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelInsertChatNew;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

public class EmployeeDetailsActivity extends AppCompatActivity {
    /**
     * Request code passed with both the contacts and the call permission requests, so the two
     * requests share the value 0.
     */
    private static final int REQUEST_READ_CONTACTS = 0;
    private Context mContext;
    /**
     * Profile values copied from the launching Intent's extras in onCreate; any of them is null
     * when its extra is absent. url is set only from the three-dot menu.
     */
    private String name, designation, phoneNumber, email, skype_id, profileImage, position, Department, Division, url;
    private Button cancelBtnId, button;
    private CircularImageView proPicId;
    private SharedPreferences sharedPreferences;
    private TextView nameTitle, nameTv, designationTv2, skypeTxtId, designationTv, phoneNumberTv, emailTv, departmentTvId, divTvId;
    private ImageView threeDotId, backStateIv, skypeCallId, saveToContactIv, imagePhone_EDA_IvId, imageSms_EDA_IvId,
            imageEmail_EDA_IvId, whatsAppCallId;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Signed-in user's phone and name from the "logincache" preferences, or "DEFAULT" when the key
     * is absent; the name is compared with the shown profile and used as the sender of chat
     * messages.
     */
    private String getCachedPhone;
    private String getCachedName;
    private Dialog dialog;
    FirebaseDatabase mFirebaseDatabase;
    FirebaseDatabase mFirebaseDatabaseCCHU;
    /**
     * mDBRef points at the "employees" node and mDBRefCCHU at employees/<own key>/chat; both are
     * assigned in onCreate and used without null checks in onStart, so onCreate must have run
     * first.
     */
    DatabaseReference mDBRef;
    DatabaseReference mDBRefCCHU;

    /**
     * dbreff is the user's own history for the conversation with the shown employee, and dbreff2
     * is the shown employee's history for the conversation with the user; both stay null until the
     * employees listener has fired once and built them.
     */
    private DatabaseReference dbreff;
    private DatabaseReference dbreff2;
    private DataModelInsertChatNew datas;
    private ArrayList<DataModelFireBaseEmpDetail> empDetailList;
    private ImageView chatBtn;
    private String getCachedEmpKey;
    /**
     * Keys resolved by getMyKey for the signed-in user and for the shown employee; each falls back
     * to the plain name when no list entry matches.
     */
    private String employeeKey;
    private String otherPersonKey;

    ImageView mBtnLogin;
    LinearLayout totalLayOutForGifAndButtonId;
    TextView tv12;
    private Handler mHandler = new Handler();
    private static MediaPlayer mediaPlayer;
    /**
     * Length of the chat snapshot's string form seen last, loaded from and saved under
     * "PrevDataSize"; 0 means no earlier size is known, which suppresses the notification.
     */
    private int empDetPrevDataSize;
    /**
     * Handles returned by addValueEventListener, kept so that onStop removes exactly the listeners
     * that onStart added.
     */
    private ValueEventListener employeesListener, chatListener;
    private ProgressDialog mProgressDialog;
    ImageView hangBtnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        getSupportActionBar().hide();
        mContext = getApplicationContext();

        try {
            sharedPreferences = getSharedPreferences("logincache", Context.MODE_PRIVATE);
            // Each read falls back to "DEFAULT" when the key is missing; the cached employee key
            // later selects the chat subtree watched for inbox updates.
            getCachedPhone = sharedPreferences.getString("cachedPhone", "DEFAULT");
            getCachedName = sharedPreferences.getString("cached_name", "DEFAULT");
            getCachedEmpKey = sharedPreferences.getString("cached_emp_key", "DEFAULT");
        } catch (Exception e) {
        }

        try {
            sharedPreferences = getSharedPreferences("logincache", Context.MODE_PRIVATE);
            // Restores the last seen chat size, so growth that happened while this screen was
            // closed can still raise a notification on the listener's first callback.
            empDetPrevDataSize = sharedPreferences.getInt("PrevDataSize", 0);
        } catch (Exception e) {
        }

        // Binds every view field; it must run before any setText or setOnClickListener below,
        // which would otherwise act on null fields.
        initializeIds();

        try {
            pref = getSharedPreferences("logincache", Context.MODE_PRIVATE);
            getCachedName = pref.getString("cached_name", "DEFAULT");
        } catch (Exception e) {
        }

        Intent intent = getIntent();
        profileImage = intent.getStringExtra("profileImage");
        name = intent.getStringExtra("name");
        designation = intent.getStringExtra("designation");
        phoneNumber = intent.getStringExtra("phoneNumber");
        email = intent.getStringExtra("email");
        skype_id = intent.getStringExtra("skype_id");
        Department = intent.getStringExtra("Department");
        Division = intent.getStringExtra("Division");
        position = intent.getStringExtra("position");

        try {
            // Picasso shows the placeholder until the image arrives; an exception raised while the
            // request is set up is caught and its text shown in a toast.
            Picasso.get()
                    .load(profileImage)
                    .placeholder(R.drawable.person_icon)
                    .into(proPicId);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }

        // Each value passes through nullHandler, so the literal text "null" and empty strings
        // appear as a run of dots.
        nameTv.setText(nullHandler(name));
        designationTv.setText(nullHandler(designation));
        designationTv2.setText(nullHandler(designation));
        phoneNumberTv.setText(nullHandler(phoneNumber));
        emailTv.setText(nullHandler(email));
        skypeTxtId.setText(nullHandler(skype_id));
        departmentTvId.setText(nullHandler(Department));
        divTvId.setText(nullHandler(Division));



        backStateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveToContactIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a contact is gated on READ_CONTACTS; without it only the permission
                // request is made, and the user has to tap again after granting.
                if (checkPermission()) {
                    saveContact();
                } else
                    requestPermission();
            }
        });
        allOnClicks();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDBRef = mFirebaseDatabase.getReference("employees");

        // Hides chat when the shown profile is the signed-in user's own, compared by name ignoring
        // case; a null name never matches.
        if(getCachedName.equalsIgnoreCase(name)){
            chatBtn.setVisibility(View.GONE);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network at creation also hides chat, and nothing in this class makes the
        // button visible again.
        if(activeNetworkInfo == null){
            chatBtn.setVisibility(View.GONE);
        }

        // Has to run here because onStart registers chatListener on mDBRefCCHU without checking
        // that it exists.
        getChatHistory(getCachedEmpKey);

    }

    /**
     * Builds employees/<key>/chat for the given key; with the "DEFAULT" fallback the reference
     * points at a child literally named DEFAULT.
     */
    private void getChatHistory(String employeeKeyY) {
        mFirebaseDatabaseCCHU = FirebaseDatabase.getInstance();
        mDBRefCCHU = mFirebaseDatabaseCCHU.getReference("employees").child(employeeKeyY).child("chat");
    }


    /**
     * Builds the mirrored pair of history paths. With own key k1, shown name "A.B" and shown key
     * k2, dbreff is employees/k1/chat/with/AB/history and dbreff2 is employees/k2/chat/with/<own
     * name, cleaned>/history. An exception is logged and leaves the earlier references unchanged,
     * or null before the first success.
     */
    private void getAllDataBaseTarGetTables() {
        try {
            dbreff = FirebaseDatabase.getInstance().getReference().child("employees")
                    .child(employeeKey).child("chat").child("with").child(replaceAllSymbols(name)).child("history");
            dbreff2 = FirebaseDatabase.getInstance().getReference().child("employees")
                    .child(otherPersonKey).child("chat").child("with").child(replaceAllSymbols(getCachedName)).child("history");
        } catch (Exception e) {
            Log.d(TAG, "getAllDataBaseTarGetTables: ");
        }
    }

    /**
     * Returns the key of the first entry in GlobalVar.gEmpList whose name equals the argument,
     * case-sensitively. With no match, or if the list is null, the argument itself is returned.
     */
    private String getMyKey(String personName) {
        try {
            // With entries named "A" and "B" holding keys k1 and k2, looking up "B" returns k2 and
            // looking up "C" returns "C".
            for (int i = 0; i < GlobalVar.gEmpList.size(); i++) {
                if (GlobalVar.gEmpList.get(i).getEmpName().equals(personName)) {
                    personName = GlobalVar.gEmpList.get(i).getEmpKey();
                    // always throws, which ends the search at the first match
                    JSONArray jsonArray = new JSONArray("0");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getOtherPersonKey: ");
        }
        return personName;
    }

    private void allOnClicks() {

        // A tap and a long press open the same chat popup; the long press also shows a hint toast
        // and returns true to consume the event.
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePopUp();
            }
        });
        chatBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Toast.makeText(mContext, "Start a chatting Conversation with " + name, Toast.LENGTH_SHORT).show();
                updatePopUp();
                return true;
            }
        });
        skypeCallId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Skype id travels through the popup's number parameter and is handed to
                // callSkype.
                callThisSkypeNumberPopUp(skype_id, profileImage, name, R.drawable.calling_skype_vector);

            }
        });

        proPicId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomPopUp(profileImage);
            }
        });

        imagePhone_EDA_IvId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone calls go through a confirmation popup that checks CALL_PHONE only once the
                // user confirms.
                callThisNumberPopUp(phoneNumber, profileImage, name, R.drawable.calling_vector);
            }
        });

        imageSms_EDA_IvId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS opens the messaging app directly, without a confirmation popup.
                msgToThisNumber(phoneNumber);
            }
        });

        whatsAppCallId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WhatsApp is reached through the same phone number as the regular call.
                callThisWhatsAppNumberPopUp(phoneNumber, profileImage, name, R.drawable.whatsapp_logo);
            }
        });

        imageEmail_EDA_IvId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEmail(email);
            }
        });
    }

    private void sendEmail(String email) {
        // Uri.fromParts encodes the address as the scheme-specific part of a mailto URI, and the
        // chooser lets the user pick a mail app.
        Intent testIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        testIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(testIntent, "Send email"));
    }

    private void msgToThisNumber(String phoneNumber) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Uri.encode escapes characters such as '+' and spaces, so the number survives inside the
        // smsto: URI.
        intent.setData(Uri.parse("smsto:" + Uri.encode(phoneNumber)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void saveContact() {
        // ACTION_INSERT with the contacts type opens the contacts app's new-contact form prefilled
        // with name, phone and email; nothing is stored until the user saves there.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added
        // above.
        mContext.startActivity(intent);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkCallPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
    }

    /**
     * CALL_PHONE is requested under the same request code 0 that the contacts request uses.
     */
    private void requestCallPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {android.Manifest.permission.CALL_PHONE}, REQUEST_READ_CONTACTS);
    }

    private void initializeIds() {
        // Views of the activity layout only; popup views are looked up in each dialog's own
        // layout.
        chatBtn = findViewById(R.id.chatBtn);
        cancelBtnId = findViewById(R.id.cancelBtnId);
        threeDotId = findViewById(R.id.threeDotId);
        backStateIv = findViewById(R.id.backState_EDA_IdIv);
        skypeCallId = findViewById(R.id.skypeIV);
        saveToContactIv = findViewById(R.id.contactIV);
        imageSms_EDA_IvId = findViewById(R.id.imageSms_EDA_IvId);
        imageEmail_EDA_IvId = findViewById(R.id.mailIV);
        nameTv = findViewById(R.id.name_EDA_TvId);
        designationTv = findViewById(R.id.designation_EDA_TvId);
        designationTv2 = findViewById(R.id.designation_EDA_TvId2);
        phoneNumberTv = findViewById(R.id.phoneTV);
        emailTv = findViewById(R.id.mailTV);
        proPicId = findViewById(R.id.proPicId);
        imagePhone_EDA_IvId = findViewById(R.id.phoneIV);
        skypeTxtId = findViewById(R.id.skypeTV);
        departmentTvId = findViewById(R.id.departmentTvId);
        divTvId = findViewById(R.id.divTvId);
        whatsAppCallId = findViewById(R.id.whatsappIV);

    }

    private void callSkype(String skype_id) {
        Intent callIntent = new Intent(Intent.ACTION_VIEW);
        // For the id "abc" this gives "skype:abc?call&video=false", which asks for an audio call.
        callIntent.setData(Uri.parse("skype:" + skype_id + "?call&video=false"));
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the skype: scheme.
            Toast.makeText(this, "Skype app not installed in your phone", Toast.LENGTH_SHORT).show();
        }
    }

    private void callThisSkypeNumberPopUp(String number, String imageUrl, String name, int imageResourceId) {
        // A new dialog per tap; this local variable shadows the dialog field.
        final Dialog dialog = new Dialog(EmployeeDetailsActivity.this, R.style.DialogCustomTheme);
        /** Setting dialog layout */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_confirm_to_call);
        // Taps outside the dialog do not close it, so the yes and no buttons decide.
        dialog.setCanceledOnTouchOutside(false);

        final TextView msgId = dialog.findViewById(R.id.msgId);
        final ImageView yesSubmitBtnId = dialog.findViewById(R.id.yesSubmitBtnId);
        final ImageView noSubmitBtnId = dialog.findViewById(R.id.noSubmitBtnId);
        final ImageView proPic = dialog.findViewById(R.id.employeeProfile_CivId);
        final ImageView iconId = dialog.findViewById(R.id.iconId);

        msgId.setText(name + "\n" + "on Skype?");
        try {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.person_icon)
                    .into(proPic);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        yesSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the call starts, so it is not left open over the
                // activity.
                dialog.dismiss();
                Toast.makeText(mContext, "Calling number: " + number, Toast.LENGTH_SHORT).show();
                callSkype(number);


            }
        });

        noSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    private void callThisWhatsAppNumberPopUp(String number, String imageUrl, String name, int imageResourceId) {
        final Dialog dialog = new Dialog(EmployeeDetailsActivity.this, R.style.DialogCustomTheme);
        /** Setting dialog layout */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_confirm_to_call);
        dialog.setCanceledOnTouchOutside(false);

        final TextView msgId = dialog.findViewById(R.id.msgId);
        final ImageView yesSubmitBtnId = dialog.findViewById(R.id.yesSubmitBtnId);
        final ImageView noSubmitBtnId = dialog.findViewById(R.id.noSubmitBtnId);
        final ImageView proPic = dialog.findViewById(R.id.employeeProfile_CivId);
        final ImageView iconId = dialog.findViewById(R.id.iconId);

        // Same confirmation layout as the phone popup, with a WhatsApp-specific prompt.
        msgId.setText(name + "\n on Whatsapp ?");
        try {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.person_icon)
                    .into(proPic);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        yesSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(mContext, "Calling number: " + number, Toast.LENGTH_SHORT).show();
                // callWhatsApp checks for the app itself and shows a toast when it is missing.
                callWhatsApp(number);
            }
        });

        noSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void callThisNumberPopUp(String number, String imageUrl, String name, int imageResourceId) {
        final Dialog dialog = new Dialog(EmployeeDetailsActivity.this, R.style.DialogCustomTheme);
        /** Setting dialog layout */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_confirm_to_call);
        dialog.setCanceledOnTouchOutside(false);

        final TextView msgId = dialog.findViewById(R.id.msgId);
        final ImageView yesSubmitBtnId = dialog.findViewById(R.id.yesSubmitBtnId);
        final ImageView noSubmitBtnId = dialog.findViewById(R.id.noSubmitBtnId);
        final ImageView proPic = dialog.findViewById(R.id.employeeProfile_CivId);
        final ImageView iconId = dialog.findViewById(R.id.iconId);

        // The plain phone prompt shows only the name followed by a question mark.
        msgId.setText(name + " ?");
        try {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.person_icon)
                    .into(proPic);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        yesSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The permission is checked at confirmation time; when it is missing the request
                // is made and nothing is dialed now, so the user has to confirm again after
                // granting.
                if (checkCallPermission()) {
                    Toast.makeText(mContext, "Calling number: " + number, Toast.LENGTH_SHORT).show();
                    callThisNumber(number);
                } else {
                    Toast.makeText(mContext, "We Need Permission.", Toast.LENGTH_SHORT).show();
                    requestCallPermission();

                }


            }
        });

        noSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void callThisNumber(String number) {

        // ACTION_CALL dials straight away without the dialer's own confirmation and needs
        // CALL_PHONE, so the check is repeated here before the intent is built.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            try {
                // For the number "0123" the URI is "tel:0123".
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(callIntent);
            } catch (Exception e) {
                Log.d("", e.getMessage());
            }
        }
    }

    /**
     * Builds the overflow menu from menu_signout and routes each item to a screen or closes this
     * one.
     */
    public void showThreeDotPopup(View v) {
        PopupMenu popup = new PopupMenu(EmployeeDetailsActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_signout, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu1) {
                    url = "https://www.company.example/about-company";
                    // The URL is stored in GlobalVar.urlGlobal and also passed as the "url" extra
                    // by loadWebview.
                    GlobalVar.urlGlobal = url;
                    loadWebview(url);
                }
                else if (item.getItemId() == R.id.menu3) {

                    Intent intent = new Intent(mContext , ClickUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

                else if (item.getItemId() == R.id.menu4) {
                    Intent intent = new Intent(EmployeeDetailsActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.menu5) {

                    Intent intent = new Intent(mContext, ChatActivity.class);
                    startActivity(intent);
                }
                else if (item.getItemId() == R.id.menu0) {
                    finish();
                }

                // Returning false reports the click as not handled; the action for the item has
                // already run above.
                return false;
            }
        });

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Without an active network the chat and ClickUpActivity entries are hidden, matching the
        // chat button hidden in onCreate.
        if(activeNetworkInfo  == null){
            Menu menu = popup.getMenu();
            MenuItem item5 = menu.findItem(R.id.menu5);
            MenuItem item3 = menu.findItem(R.id.menu3);
            item5.setVisible(false);
            item3.setVisible(false);
        }
    }
    private void loadWebview(String swapedurl){

        // OtherActivity receives the address under the "url" extra.
        Intent intent = new Intent(getApplicationContext(), OtherActivity.class);
        intent.putExtra("url", swapedurl);
        startActivity(intent);
    }
    private void callWhatsApp(String phoneNumber) {
        // The fixed "+88" prefix is placed before the number as stored, so "0123" gives
        // ".../send?phone=+880123".
        String number = "https://api.whatsapp.com/send?phone=+88"+phoneNumber;

        try {
            PackageManager pm = mContext.getPackageManager();
            // getPackageInfo serves only as an installed check; it throws NameNotFoundException
            // when the package is absent, and the link is opened only after it succeeds.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(number));
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns a display-ready string: "null" and "" both become the dot run, "abc" is returned
     * unchanged, and each "null" inside a longer string is replaced as well. A null argument
     * throws inside the try, is logged, and comes back as null.
     */
    public String nullHandler(String str) {
        String tempStr = "..............";
        try {
            str = str.replace("null", "..............");
            if (str.isEmpty()) {
                str = tempStr;
            }
        } catch (Exception e) {
            Log.d("", "nullHandler: ");
        }

        return str;
    }

    private void zoomPopUp(String imageUrl) {
        // Unlike the call popups, this one closes on an outside tap as well as through the cross
        // button.
        final Dialog dialog = new Dialog(EmployeeDetailsActivity.this, R.style.DialogCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image_zoom);
        dialog.setCanceledOnTouchOutside(true);

        final ImageView zoomImageId = dialog.findViewById(R.id.zoomImageId);
        final ImageView closeId = dialog.findViewById(R.id.botttom_cross_id);
        try {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.person_icon)
                    .into(zoomImageId);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        closeId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Popup for sending a first message or opening the inbox. Sending needs both history
     * references to have been built; until then it is refused.
     */
    private void updatePopUp()
    {

        // Built fresh on every open from the pop_chat layout, so the text field starts empty each
        // time.
        Dialog dialog = new Dialog(EmployeeDetailsActivity.this, R.style.DialogCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.pop_chat);


        Button button = dialog.findViewById(R.id.inboxBtnId);
        Button mBtnLogin = dialog.findViewById(R.id.LoginBtnId);
        EditText tv12 = dialog.findViewById(R.id.tv12);


        // For the name "A" the button reads "A's Inbox".
        button.setText(name+"'s Inbox");


        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ok = tv12.getText().toString();
                // Only a fully empty text is rejected; whitespace-only text passes on to sending.
                if (ok.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "Please write something", Toast.LENGTH_SHORT).show();
                } else if (dbreff == null || dbreff2 == null) {
                    Toast.makeText(mContext, "The chat is not ready, please try again", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the writes so the growth of the user's own chat subtree that
                    // these writes cause does not raise a notification; the chat listener clears
                    // it again.
                    GlobalVar.isMyMsgSent = true;
                    datas = new DataModelInsertChatNew();
                    String my_name = getCachedName;
                    datas.setfrom(my_name);
                    datas.settitle(ok);

                    // push() adds a child under a new unique, time-ordered key, so messages append
                    // instead of overwriting and sort by creation.
                    dbreff.push().setValue(datas);
                     // A separate object is used for the second write; it carries the same sender
                     // and text.
                     datas = new DataModelInsertChatNew();
                    datas.setfrom(my_name);
                    datas.settitle(ok);

                    // Writes the mirror copy into the other employee's history, so both sides see
                    // the message.
                    dbreff2.push().setValue(datas);
                    tv12.setText("");
                    dialog.dismiss();

                    {
                        // After sending, the chat list opens from the application context, hence
                        // the new-task flag.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                }

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    // The inbox button opens the chat list without sending anything.
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        dialog.show();

    }

    /**
     * Cleans a name for use as a database key segment: removes '.', '#', '$', '[' and ']', which
     * Firebase Realtime Database does not allow in keys, and then every "Md". For example, "Md.
     * X.Y" becomes "Md XY" and then " XY". A null argument is logged and returned as null.
     */
    public String replaceAllSymbols(String my_name) {
        try {
            my_name = my_name.replace(".", "");
            my_name = my_name.replace("#", "");
            my_name = my_name.replace("$", "");
            my_name = my_name.replace("[", "");
            my_name = my_name.replace("]", "");
            // Removes the case-sensitive substring "Md" wherever it occurs, including inside
            // longer words.
            my_name = my_name.replace("Md", "");
        } catch (Exception e) {
            Log.d("", "nullHandler: ");
        }

        return my_name;
    }

    @Override
    public void onStart() {
        super.onStart();
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Both listeners are attached only when a network is active; otherwise dbreff and dbreff2
        // stay unbuilt and sending is refused.
        if (activeNetworkInfo != null) {

            employeesListener = mDBRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // A fresh list on each callback, so entries do not pile up across updates.
                        empDetailList = new ArrayList<>();
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            // String.valueOf turns a missing child value into the text "null",
                            // which is why nullHandler looks for that text.
                            String employeeKey = String.valueOf(childSnapshot.getKey());
                            String employeeContact = String.valueOf(childSnapshot.child("mEmployeeContact").getValue());
                            String employeeName = String.valueOf(childSnapshot.child("mEmployeeName").getValue());
                            String employeeProPic = String.valueOf(childSnapshot.child("mEmployeeProPic").getValue());
                            DataModelFireBaseEmpDetail emp = new DataModelFireBaseEmpDetail();
                            emp.setEmpName(employeeName);
                            emp.setEmpContact(employeeContact);
                            emp.setEmpKey(employeeKey);
                            emp.setPropicStr(employeeProPic);
                            empDetailList.add(emp);

                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onDataChange: ");
                    }
                    // Runs after the loop even when parsing threw, rebuilding both keys and the
                    // history references on every change to the employees node.
                    forChatFirebase();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            chatListener = mDBRefCCHU.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // inbox update notification
                    int currentDataSizeOfChat = dataSnapshot.toString().length();
                    // A zero baseline means the first observation ever, which never notifies;
                    // equal or smaller sizes never notify either.
                    if (empDetPrevDataSize != 0 && empDetPrevDataSize < currentDataSizeOfChat) {

                        // A notification is raised only while neither global flag is set. After
                        // any growth both flags are cleared, so the next growth can notify again.
                        if (!GlobalVar.isChatHistoryNotificationSent && !GlobalVar.isMyMsgSent) {
                            createNotificationChannelInboxUpdate();
                            sendNotificationUpdateInboxUpdate("Please click to check messages", "Inbox updated");
                        }
                        GlobalVar.isChatHistoryNotificationSent = false;
                        GlobalVar.isMyMsgSent = false;
                    }

                    // The baseline follows every callback, including one where the size shrank, so
                    // later growth is measured from the newest size.
                    empDetPrevDataSize = currentDataSizeOfChat;

                    try {
                        sharedPreferences = mContext.getSharedPreferences("logincache", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putInt("PrevDataSize", empDetPrevDataSize);
                        // commit writes synchronously, so the next onCreate restores this size as
                        // its baseline.
                        editor.commit();
                    } catch (Exception e) {
                        Log.d("", "onResponse: ");
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart adds both listeners again
        if (employeesListener != null) {
            mDBRef.removeEventListener(employeesListener);
            mDBRefCCHU.removeEventListener(chatListener);
        }
    }

    private void forChatFirebase() {
        // Resolves the user's own key and the shown employee's key by name from
        // GlobalVar.gEmpList, then builds the history references from them.
        employeeKey = getMyKey(getCachedName);
        otherPersonKey = getMyKey(name);
        getAllDataBaseTarGetTables();
    }

    private void createNotificationChannelForInboxUpdate() {

        // Notification channels exist from API 26 on; on older versions this does nothing, and the
        // channel id set on the builder has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            CharSequence name = "My_chanel";
            String description = "New DSescription";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("MyNotification", name, importance);
            notificationChannel.setDescription(description);

            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    private void sendNotificationUpdateForInboxUpdate(String message, String title) {

        Intent intent = new Intent(mContext, ChatActivity.class);
        // Tapping the notification opens the chat list; FLAG_ONE_SHOT lets the pending intent be
        // sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.main_logo_trans)
                .setContentText(message)
                .setChannelId("MyNotification")
                .setContentTitle(title)
                .setSound(defaultRingtone)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManage = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 makes each new notification replace the previous one posted with id 0 instead of
        // stacking.
        notificationManage.notify(0, notificationBuilder.build());
    }

    private void createNotificationChannelInboxUpdate() {

        // Called before every inbox notification; creating a channel whose id already exists again
        // leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            CharSequence name = "My_chanel";
            String description = "New DSescription";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Same "MyNotification" id that the builder below sets through setChannelId.
            NotificationChannel notificationChannel = new NotificationChannel("MyNotification", name, importance);
            notificationChannel.setDescription(description);

            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    private void sendNotificationUpdateInboxUpdate(String message, String title) {

        Intent intent = new Intent(mContext, ChatActivity.class);
        // Tapping opens the chat list, and request code 0 is shared with the other notification
        // builder in this class.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.main_logo_trans)
                .setContentText(message)
                .setChannelId("MyNotification")
                .setContentTitle(title)
                .setSound(defaultRingtone)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManage = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 again, so repeated inbox updates show as one notification that is replaced each
        // time.
        notificationManage.notify(0, notificationBuilder.build());
    }

}
