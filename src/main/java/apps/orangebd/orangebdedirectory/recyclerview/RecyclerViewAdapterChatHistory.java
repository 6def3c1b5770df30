/*
 * Lists chat entries as cards showing the owner's name, the chat title and the owner's picture. A
 * card is tinted one colour when its owner matches the name cached at login and another colour
 * otherwise. The constructor reads that cached name from shared preferences before any bind. Each
 * bind looks up the owner's picture in the shared employee list by name.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.ChatTextModel;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

public class RecyclerViewAdapterChatHistory extends RecyclerView.Adapter<RecyclerViewAdapterChatHistory.MyViewHolder> {

    /**
     * Chat entries read by position; the constructor keeps the caller's list reference.
     */
    private ArrayList<ChatTextModel> dataSet;
    private TextToSpeech tts;
    private Context mContext;
    private String getCachedName;
    private String cachedPhone;
    private int lastPosition = -1;
    private String averageRating;
    private String categoryId;
    private String addOn;
    private String stringPath;
    private SharedPreferences pref;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCatName;
        CardView cardColorId;
        CircularImageView userProfileImageId;
        TextView personNameId;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewCatName = itemView.findViewById(R.id.spaceNameId);
            this.cardColorId = itemView.findViewById(R.id.cardColorId);
            this.userProfileImageId = itemView.findViewById(R.id.userProfileImageId);
            this.personNameId = itemView.findViewById(R.id.personNameId);
        }

    }

    public RecyclerViewAdapterChatHistory(ArrayList<ChatTextModel> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        // Runs in the constructor so the cached name is ready before the first bind compares
        // against it.
        getPrefer();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, this bare View built from mContext is what gets wrapped in the
        // holder.
        View view = new View(mContext);
        try {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_persons_for_chat, parent, false);
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        CardView cardColorId = holder.cardColorId;
        CircularImageView userProfileImageId = holder.userProfileImageId;
        TextView personNameId = holder.personNameId;
        TextView textViewCatName = holder.textViewCatName;

        String catName = dataSet.get(listPosition).getChatTitle();
        String creatorName = dataSet.get(listPosition).getChatOwner();
        // When no employee matches, getPropic returns the owner name itself, and Picasso receives
        // that as the path. Any exception thrown inside the try is only logged.
        String proPic = getPropic(creatorName);

        personNameId.setText(creatorName + ":");
        textViewCatName.setText(catName);

        try {
            Picasso.get().load(proPic).placeholder(R.drawable.person_icon).into(userProfileImageId);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        // equalsIgnoreCase returns false for a null cached name, so if the preference read failed
        // every card gets the second colour.
        if (creatorName.equalsIgnoreCase(getCachedName))
            cardColorId.setCardBackgroundColor(Color.parseColor("#ffa861"));
        else
            cardColorId.setCardBackgroundColor(Color.parseColor("#a1cbff"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Replaces each ASCII digit with the Bengali digit of the same value and leaves other
     * characters alone, so "105" becomes "১০৫".
     */
    public String convertEngToBn(String str) {
        str = str.replace("0", "০");
        str = str.replace("1", "১");
        str = str.replace("2", "২");
        str = str.replace("3", "৩");
        str = str.replace("4", "৪");
        str = str.replace("5", "৫");
        str = str.replace("6", "৬");
        str = str.replace("7", "৭");
        str = str.replace("8", "৮");
        str = str.replace("9", "৯");
        return str;
    }

    private void getPrefer() {
        try {
            // The cached_name and cachedPhone keys fall back to "DEFAULT" when absent. Any
            // exception is swallowed and leaves both fields null.
            pref = mContext.getSharedPreferences("logincache", Context.MODE_PRIVATE); // 0 - for private mode

            getCachedName = pref.getString("cached_name", "DEFAULT");
            cachedPhone = pref.getString("cachedPhone", "DEFAULT");

        } catch (Exception e) {

        }
    }

    /**
     * This matches employee names by substring. An empty argument
     * matches every entry. If there is no match, or the list is null, the argument is returned
     * unchanged.
     */
    private String getPropic(String empName) {
        String res = empName;
        try {
            for (int i = 0; i < GlobalVar.gEmpList.size(); i++) {
                // contains is case-sensitive, so a name that differs only in letter case finds no
                // match.
                if (GlobalVar.gEmpList.get(i).getEmpName().contains(empName)) {
                    res = GlobalVar.gEmpList.get(i).getPropicStr();
                    JSONArray jsonArray = new JSONArray("0");
                }
            }
        } catch (Exception e) {
            Log.d(ContentValues.TAG, "getOtherPersonKey: ");
        }
        return res;
    }

}
