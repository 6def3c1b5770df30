/*
 * Shows and sends the messages between the signed-in employee and the person named by the "name"
 * intent extra. Each conversation is stored twice: under employees/<own key>/chat/with/<other
 * name>/history and under employees/<other key>/chat/with/<own name>/history, with names passed
 * through replaceAllSymbols. Each send pushes one copy to each path. onCreate resolves both keys
 * before building the references, onStart listens to the own copy and redraws on each change, and
 * onStop detaches that listener. When the own copy exceeds 100 messages, all of it is deleted.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.ChatTextModel;
import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelInsertChatNew;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.RecyclerViewAdapterChatHistory;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatHistoryActivity extends AppCompatActivity {

    /**
     * mDBRef and dbreff point at the same own-copy history node: the first is listened to, the
     * second is written and trimmed. dbreff2 is the other person's copy.
     */
    DatabaseReference mDBRef,dbreff,dbreff2,dbreff3;

    FirebaseDatabase mFirebaseDatabase;
    private String employeeKey, otherPersonKey, getCachedName;
    private String otherName;
    private ImageView backBtnId;
    private TextView conversationTvId;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<ChatTextModel> dataList;
    /**
     * The list from the previous callback. It starts empty, so the first load never triggers a
     * notification.
     */
    private ArrayList<ChatTextModel> previousDataList;

    private Button hitCHatSend;
    SharedPreferences pref;
    private Context mContext;
    private EditText edtId;
    private DataModelInsertChatNew datas;
    /**
     * Kept so onStop removes the same listener object that onStart added.
     */
    private ValueEventListener historyListener;

    private FirebaseStorage storage;
    private StorageReference mStorageReference;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_chat_history );

        mContext = getApplicationContext();

        getSupportActionBar().hide();//for hiding title bar


        try {
            pref = getSharedPreferences("logincache", MODE_PRIVATE);
            getCachedName = pref.getString("cached_name", "DEFAULT");
        }catch (Exception e){

        }

        // Used raw for the title and the key lookup, and sanitized by replaceAllSymbols wherever
        // it becomes a path segment.
        otherName =getIntent().getStringExtra( "name" );

        previousDataList=new ArrayList<>();

        recyclerView = findViewById( R.id.my_recycler_view );
        hitCHatSend = findViewById( R.id.hitCHatSend );
        edtId = findViewById( R.id.edtId );
        conversationTvId = findViewById( R.id.conversationTvId );
        backBtnId=findViewById(R.id.backBtnId);



        backBtnId.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );



        hitCHatSend.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {


                // Set before the empty-text check, so even an empty attempt tells ChatActivity to
                // skip its next inbox notice.
                GlobalVar.isMyMsgSent=true;

                String mEdtWrite = edtId.getText().toString();

                if (mEdtWrite.equalsIgnoreCase( "" )) {
                    Toast.makeText( mContext, "Please write something", Toast.LENGTH_SHORT ).show();
                } else {

                    // Two separate model objects with the same fields, one for each copy. push()
                    // gives each a new time-ordered key, so children read back in send order.
                    datas=new DataModelInsertChatNew();
                    String myShortName = getCachedName;
                    datas.setfrom( myShortName );
                    datas.settitle( mEdtWrite);
                    dbreff.push().setValue( datas );

                    datas=new DataModelInsertChatNew();
                    datas.setfrom( myShortName );
                    datas.settitle( mEdtWrite);
                    dbreff2.push().setValue( datas );


                    // Cleared once both writes are queued; setValue completes asynchronously.
                    edtId.setText( "" );


                }
            }
        } );



        edtId.setOnEditorActionListener (new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action sends. Returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String mEdtWrite = edtId.getText().toString();

                    if (mEdtWrite.equalsIgnoreCase( "" )) {
                        Toast.makeText( mContext, "Please write something", Toast.LENGTH_SHORT ).show();
                    } else {

                        datas=new DataModelInsertChatNew();
                        String myShortName = getCachedName;
                        datas.setfrom( myShortName );
                        datas.settitle( mEdtWrite);
                        dbreff.push().setValue( datas );

                        datas=new DataModelInsertChatNew();
                        datas.setfrom( myShortName );
                        datas.settitle( mEdtWrite);
                        dbreff2.push().setValue( datas );


                        edtId.setText( "" );

                    }
                    handled = true;
                }
                return handled;
            }
        });





        // the key the directory cached with the name, as ChatActivity reads it
        employeeKey=pref.getString("cached_emp_key", getMyKey(getCachedName));
        // Resolved by comparing sanitized names. When no employee matches, otherName itself
        // becomes the key in the other copy's path.
        otherPersonKey=getMyKey(otherName);

        storage = FirebaseStorage.getInstance();
        mStorageReference = storage.getReference();

        // Both calls need employeeKey and otherPersonKey from above. onStart later listens on the
        // reference that getChatHistory builds.
        getChatHistory( employeeKey);
        getAllDataBaseTarGetTables();
        conversationTvId.setText( "Conversation with "+otherName );
    }
    private void getAllDataBaseTarGetTables() {
        try {
            dbreff = FirebaseDatabase.getInstance().getReference().child( "employees" ).child( employeeKey ).child( "chat" ).child( "with" ).child(replaceAllSymbols( otherName) ).child( "history" );
            dbreff2 = FirebaseDatabase.getInstance().getReference().child( "employees" ).child( otherPersonKey ).child( "chat" ).child( "with" ).child(replaceAllSymbols( getCachedName) ).child( "history" );
        }catch (Exception e){
            Log.d( "ContentValues", "getAllDataBaseTarGetTables: " );
        }
    }


    /**
     * Matches raw names ignoring case, unlike getMyKey below, which compares sanitized names
     * exactly. It returns the input when nothing matches.
     */
    private String getOtherPersonKey(String myCheckingName ) {

        String myReturnResult = myCheckingName;
        try {

            for(int i=0;i<GlobalVar.gEmpList.size();i++) {
                if( (GlobalVar.gEmpList.get( i ).getEmpName()).equalsIgnoreCase( myCheckingName)) {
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
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Same node that dbreff writes to, so each sent message comes back through the history
        // listener.
        mDBRef = mFirebaseDatabase.getReference("employees").child(key).child("chat").child("with").child(replaceAllSymbols(otherName)).child("history");
    }

    private void setRecyclerViewChatHistory() {
        recyclerView.setHasFixedSize( true );
        recyclerView.setVisibility( View.VISIBLE );
        recyclerView.setNestedScrollingEnabled( true );
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh adapter on every callback. Scrolling to the last index brings the newest message
        // into view.
        adapter = new RecyclerViewAdapterChatHistory(dataList, mContext);
        recyclerView.setAdapter( adapter );
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(dataList.size()-1);
        // Keeps this list as the baseline. The next callback builds a new ArrayList, so the
        // comparison sees the old count.
        previousDataList=dataList;
        // At 101 messages, deleteData wipes the whole own copy, while the other person's copy
        // stays.
        if(previousDataList.size()>100){
            deleteData();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        historyListener = mDBRef.addValueEventListener( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot ) {
                try {
                    dataList = new ArrayList<>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String phoneKey = String.valueOf( ds.getKey() );
                        // A missing child has a null value, which String.valueOf turns into the
                        // text "null".
                        String title = String.valueOf( ds.child( "title" ).getValue() );
                        String from = String.valueOf( ds.child( "from" ).getValue() );


                        ChatTextModel obj = new ChatTextModel();
                        obj.setChatTitle(title);
                        obj.setChatOwner(from);
                        dataList.add(obj);
                    }
                } catch (Exception e) {
                    Log.d( "ContentValues", "onDataChange: ");
                }

                // A notice needs a non-empty previous list, a larger new list and a last sender
                // other than this user. For example, 5 messages followed by 6, the newest from X
                // saying hi, posts "X: hi".
                if (previousDataList.size()!=0) {
                    // There is an update saying if condition
                    if (previousDataList.size()<dataList.size()) {

                        //Getting the last message
                        int dataSize=dataList.size()-1;
                        // The last entry is the newest, because push keys sort by creation time.
                        String  chatOwner=dataList.get(dataSize).getChatOwner();
                        String  chatTitle=dataList.get(dataSize).getChatTitle();

                        // A message whose from equals the cached name, ignoring case, is this
                        // user's own and raises nothing.
                        if (!getCachedName.equalsIgnoreCase(chatOwner)) {
                            //Notification sending section

                            createNotificationChannelInboxUpdate();
                            sendNotificationUpdateInboxUpdate(chatOwner+": "+chatTitle, "Inbox updated");

                        }
                    }
                }

                // Redraws on every callback, whether or not a notification was sent.
                setRecyclerViewChatHistory();
            }

            @Override
            public void onCancelled( DatabaseError databaseError ) {
            }
        } );

    }


    @Override
    public void onStop() {
        super.onStop();
        // onStart adds the listener again
        mDBRef.removeEventListener( historyListener );
    }


    /**
     * Strips '.', '#', '$', '[' and ']', which Realtime Database keys cannot contain, and also
     * every "Md". For example, "Md.A#B" becomes "MdAB" and then "AB". A null input throws in the
     * first replace, is caught, and null is returned.
     */
    public String replaceAllSymbols(String input) {

        try {

            input = input.replace( ".", "" );
            input = input.replace( "#", "" );
            input = input.replace( "$", "" );
            input = input.replace( "[", "" );
            input = input.replace( "]", "" );
            input = input.replace( "Md", "" );

        }catch (Exception e){
            Log.d( "", "nullHandler: " );
        }
        return input;

    }

    /**
     * Matches the name as a chat node names it, with replaceAllSymbols applied to both sides.
     */
    private String getMyKey(String myCheckingName ) {

        String myReturnResult = myCheckingName;
        try {

            for(int i=0;i<GlobalVar.gEmpList.size();i++) {
                // Both sides are sanitized, so names that differ only in stripped characters
                // resolve to the same key.
                if( replaceAllSymbols(GlobalVar.gEmpList.get( i ).getEmpName()).equals( replaceAllSymbols(myCheckingName))) {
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

    private void deleteData() {
        // orderByChild only sets the snapshot's order and filters nothing, so every child under
        // dbreff is read.
        Query deleteQuery=dbreff.orderByChild( "title" );
        deleteQuery.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot ) {
                for(DataSnapshot child : dataSnapshot.getChildren()){
                    // Each removal fires the history listener again with a shorter list. A
                    // shrinking list never triggers a notification, and the list ends empty.
                    child.getRef().removeValue();
                }
            }
            @Override
            public void onCancelled( DatabaseError databaseError ) {
                Log.e( "ContentValues", "onCancelled", databaseError.toException() );
            }
        } );
    }


    //Notification section
    private void createNotificationChannelInboxUpdate()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel channel = new NotificationChannel("MyNotification","My_chanel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("New DSescription");
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    private void sendNotificationUpdateInboxUpdate(String details, String msgHedline) {

        // Tells ChatActivity's chat listener to skip its own notice the next time it sees the chat
        // node grow.
        GlobalVar.isChatHistoryNotificationSent=true;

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

        // The shared id 0 means this notice replaces any earlier one from either activity.
        notificationManager.notify( 0, notificationBuilder.build() ); //0 is the notification id

    }



}
