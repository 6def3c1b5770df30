/*
 * Shows the signed-in employee's chat partners and raises an inbox notification when that
 * employee's chat node grows. onCreate reads the cached phone, name and last recorded chat size
 * from the "logincache" preferences, resolves the employee key and builds a reference to
 * employees/<key>/chat. onStart attaches two listeners. One watches all employees and rebuilds the
 * partner list from the entry whose contact matches the cached phone; the other watches the chat
 * node and compares its size with the stored one. onStop detaches both. The notification flags in
 * GlobalVar are shared with ChatHistoryActivity, which sets them to suppress this screen's next
 * notice.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelChatConversationWith;
import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelFireBaseEmpDetail;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.RecyclerViewAdapterPersonList;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<String> mainCatList;
    private View view;
    private ArrayList<DataModelChatConversationWith> catNameList;
    private ArrayList<DataModelChatConversationWith> previousCatNameList;
    private Context mContext;
    /**
     * Compared, ignoring case, with each employee's mEmployeeContact to find the signed-in entry.
     * If the preferences read throws, it stays null; that comparison then throws and ends the
     * snapshot pass in the outer catch.
     */
    private String getCachedPhone;

    private SharedPreferences sharedPreferences;
    DatabaseReference mDBRef;
    private ProgressDialog mProgressDialog;
    FirebaseDatabase mFirebaseDatabase;
    private ArrayList<DataModelFireBaseEmpDetail> empDetailList;
    /**
     * Assigned only while handling the matching employee. Each detail object built afterwards gets
     * whatever this held at that moment.
     */
    private JSONArray mJSONObject;
    private ImageView backBtnId;
    private String getCachedName;
    private String employeeKey;
    /**
     * Length of the chat snapshot's string form at the last callback, persisted as "PrevDataSize".
     * Zero means no baseline yet, so the first callback on a fresh install only records a value.
     */
    private int chatPrevDataSize=0;
    private LinearLayout mLoadingLayOut;
    private Button allPhotoId, fvrtPhotoId, streetPhotoId, bnwPhotoId, achvPhotoId;

    SharedPreferences.Editor editor;
    FirebaseDatabase mFirebaseDatabaseCHC;
    DatabaseReference mDBRefChatHisCheck;
    /**
     * Kept so onStop can detach exactly the listener objects that onStart attached.
     */
    private ValueEventListener employeesListener, chatListener;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_chat );

        mContext = getApplicationContext();
        getSupportActionBar().hide();//for hiding title bar

        initializeIds();
        allOnClicks();

        try {
            sharedPreferences = getSharedPreferences("logincache",MODE_PRIVATE);
            getCachedPhone = sharedPreferences.getString("cachedPhone", "DEFAULT");
            getCachedName = sharedPreferences.getString("cached_name", "DEFAULT");
        }catch (Exception e){

        }


        try {
            sharedPreferences = getSharedPreferences("logincache",MODE_PRIVATE);
            // Restores the last baseline, so a restart compares against the size seen before
            // instead of treating the whole history as new.
            chatPrevDataSize = sharedPreferences.getInt("PrevDataSize", 0);
        }catch (Exception e){

        }

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Root of all employees. The listener on it fires for any change beneath it, including any
        // message written to any employee's chat.
        mDBRef = mFirebaseDatabase.getReference("employees");
        // The key the directory cached with the name. Without it, the key is found by name in
        // GlobalVar.gEmpList, and when nothing matches the cached name itself becomes the path key.
        employeeKey=sharedPreferences.getString("cached_emp_key", getMyKey(getCachedName));
        // This must run before onStart, which attaches chatListener to the reference built here.
        // Android always calls onCreate first, so the order holds.
        getChatHistory(employeeKey);

    }




    private void initializeIds() {
        recyclerView = findViewById( R.id.my_recycler_view );
        backBtnId=findViewById(R.id.backBtnId);

        previousCatNameList=new ArrayList<>();
    }



    private void allOnClicks() {
        backBtnId.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );

    }


    /**
     * Builds a new adapter around catNameList on every employee snapshot instead of updating the
     * old one. previousCatNameList ends up referring to the same list object, not a copy.
     */
    private void setRV() {
        adapter = new RecyclerViewAdapterPersonList( mContext, catNameList );
        LinearLayoutManager layoutManager = new LinearLayoutManager( mContext );
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setAdapter( adapter );
        previousCatNameList=catNameList;
    }



    @Override
    public void onStart() {
        super.onStart();
        employeesListener = mDBRef.addValueEventListener( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot ) {
                try {
                    // Rebuilt from scratch on every snapshot, so it holds one entry per employee
                    // child in this snapshot.
                    empDetailList = new ArrayList<>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String empKey = String.valueOf( ds.getKey() );
                        String contact = String.valueOf( ds.child( "mEmployeeContact" ).getValue() );
                        String name = String.valueOf( ds.child( "mEmployeeName" ).getValue() );
                        String propic = String.valueOf( ds.child( "mEmployeeProPic" ).getValue() );

                        // Only the employee whose contact equals the cached phone, ignoring case,
                        // supplies the partner list. If none matches, catNameList keeps the
                        // contents from the previous pass.
                        if(getCachedPhone.equalsIgnoreCase( contact )){
                            try {
                                catNameList = new ArrayList<>();
                                // chat/with maps each partner name to that partner's conversation
                                // data. If the employee has no chat node, this throws, the inner
                                // catch logs it, and the freshly reset list stays empty.
                                HashMap<String, Object> with = (HashMap<String, Object>) ds.child("chat").getValue();

                                Object value = with.get("with");

                                Gson gson = new Gson();
                                // The Gson round trip turns the Firebase value into a plain
                                // HashMap whose keys are the partner names. For example, {"A":
                                // {...}, "B": {...}} yields the names A and B.
                                String json = gson.toJson(value);
                                JSONObject jsonObj = new JSONObject(json);

                                HashMap<String, Object> map1 = gson.fromJson(jsonObj.toString(), HashMap.class);
                                Set<String> keys = map1.keySet();


                                List<String> names = new ArrayList<>();
                                // Either branch leaves names as a list of the key set's entries in
                                // the set's iteration order.
                                if (keys.getClass().isArray()) {
                                    names = Arrays.asList((String[]) keys.toArray());
                                } else if (keys instanceof Collection) {
                                    names = new ArrayList<String>((Collection<String>) keys);
                                }


                                for (int i=0;i<names.size();i++){
                                    String tName=names.get(i);

                                    // Each partner name becomes one row model that carries only
                                    // the name.
                                    DataModelChatConversationWith conversationWith = new DataModelChatConversationWith();
                                    conversationWith.setChatPerson(tName);
                                    catNameList.add(conversationWith);
                                }

                                // This runs after the loop, so if parsing json as an array throws,
                                // the rows already added stay in catNameList.
                                mJSONObject=new JSONArray(json);
                            } catch (Exception e) {
                                Log.d("ContentValues", "onDataChange: ");
                            }
                        }


                        // Every employee, matched or not, gets a detail entry with key, name,
                        // contact and picture text.
                        DataModelFireBaseEmpDetail obj = new DataModelFireBaseEmpDetail();
                        obj.setEmpName(name);
                        obj.setEmpContact(contact);
                        obj.setEmpKey(empKey);
                        obj.setPropicStr(propic);
                        obj.setEmpWith(mJSONObject);
                        empDetailList.add(obj);
                    }
                }catch (Exception e){
                    Log.d("ContentValues", "onDataChange: ");
                }
                // Outside the try, so the list is redrawn even when the pass throws partway
                // through.
                setRV();
            }



            @Override
            public void onCancelled( DatabaseError databaseError ) {
            }
        } );







        //Check if chat history has updates or not
        chatListener = mDBRefChatHisCheck.addValueEventListener( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot ) {

                // The snapshot's string form lengthens as content is added, so its length serves
                // as the size measure. For example, a stored 500 and a new 540 counts as an
                // update.
                int chatSize=dataSnapshot.toString().length();

                // A zero baseline means nothing has been recorded yet, so no notification is sent
                // and the size is only stored below.
                if (chatPrevDataSize!=0) {

                    // There is an update saying if condition
                    if (chatPrevDataSize<chatSize) {
                        //Notification sending section
                        if (GlobalVar.isChatHistoryNotificationSent==false && GlobalVar.isMyMsgSent==false) {
                            createNotificationChannelInboxUpdate();
                            sendNotificationUpdateInboxUpdate("Please click to check messages", "Inbox updated");
                        }

                        // Reset only when growth was seen, so a raised flag suppresses just the
                        // next growth this listener observes.
                        GlobalVar.isChatHistoryNotificationSent=false;
                        GlobalVar.isMyMsgSent=false;

                    }
                }

                // The baseline updates on every callback, including when the size shrinks, so
                // later growth is measured from the smaller value.
                chatPrevDataSize=chatSize;

                try {
                    sharedPreferences = mContext.getSharedPreferences("logincache",MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putInt("PrevDataSize", chatPrevDataSize);
                    // commit writes synchronously, so the next onCreate can restore the value even
                    // after this activity is gone.
                    editor.commit();

                } catch (Exception e) {
                    Log.d("", "onResponse: ");
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError ) {
            }
        } );


    }




    @Override
    public void onStop() {
        super.onStop();
        // onStart adds both listeners again
        mDBRef.removeEventListener( employeesListener );
        mDBRefChatHisCheck.removeEventListener( chatListener );
    }


    //Notification section
    private void createNotificationChannelInboxUpdate()
    {
        // Channels exist only from API 26. On older versions the notification is posted without
        // one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Uses the same id, "MyNotification", as ChatHistoryActivity. Creating a channel that
            // already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel("MyNotification","My_chanel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("New DSescription");
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    private void sendNotificationUpdateInboxUpdate(String details, String msgHedline) {

        Uri defaultSoundUri= RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );

        //Build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( mContext )
                .setSmallIcon( R.drawable.main_logo_trans) //set icon for notification
                .setContentText( details ) //set notification details message
                .setChannelId( "MyNotification" )
                .setContentTitle( msgHedline )
                .setSound( defaultSoundUri ) //This sets the sound to play
                .setAutoCancel( true ); //cancel/hide notification on click on it

        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService( Context.NOTIFICATION_SERVICE );

        // The fixed id 0 is also used by ChatHistoryActivity, so each new notice replaces the one
        // already shown instead of stacking.
        notificationManager.notify( 0, notificationBuilder.build() ); //0 is the notification id

    }




    /**
     * Returns the key of the first employee whose name equals the given text. Returns the input
     * unchanged when nothing matches or the list read throws.
     */
    private String getMyKey(String myCheckingName ) {

        String myReturnResult = myCheckingName;
        try {

            for(int i=0;i<GlobalVar.gEmpList.size();i++) {
                // Exact, case-sensitive comparison on the raw names, whereas ChatHistoryActivity's
                // getMyKey strips symbols first, so the two can resolve different keys for one
                // name. A null name in gEmpList throws here, and the input is returned.
                if( (GlobalVar.gEmpList.get( i ).getEmpName()).equals( myCheckingName)) {
                    myReturnResult=GlobalVar.gEmpList.get( i ).getEmpKey();
                    // throws, ending the search at the first match
                    JSONArray jsonArray = new JSONArray("0");
                }
            }

        }catch (Exception e){
            Log.d( "ContentValues", "getOtherPersonKey: " );
        }
        return myReturnResult;
    }


    private void getChatHistory(String key) {
        // Only builds the reference. Nothing is read until onStart attaches chatListener to it.
        mFirebaseDatabaseCHC = FirebaseDatabase.getInstance();
        mDBRefChatHisCheck = mFirebaseDatabaseCHC.getReference("employees").child(key).child("chat");
    }

}
