/*
 * Shows one row per chat partner with their name and profile picture, and opens the chat history
 * screen for that name when a row is tapped. Binding reads the name from the list given to the
 * constructor, turns it into a picture source through getPropic by scanning the shared
 * GlobalVar.gEmpList, and hands that to Picasso.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelChatConversationWith;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.activity.ChatHistoryActivity;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

public class RecyclerViewAdapterPersonList extends RecyclerView.Adapter<RecyclerViewAdapterPersonList.EmployeeViewHolder> {
    private Context mContext;
    private ArrayList<DataModelChatConversationWith> employeeModelClassList;
    private int lastPosition = -1;

    public RecyclerViewAdapterPersonList(Context context, ArrayList<DataModelChatConversationWith> list) {
        this.mContext = context;
        this.employeeModelClassList = list;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(mContext).inflate(R.layout.card_view_persons_for_chat_persons, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder( EmployeeViewHolder holder, int position) {

        // Declared final so the click listener below can capture the name of this row.
        final String name = employeeModelClassList.get(position).getChatPerson();
        holder.titleTextId.setText(name);

        // When no employee matches, this is just the name itself, so Picasso is asked to load the
        // name as a path.
        String propic = getPropic(name);
        // If the load throws, the placeholder replaces a recycled row's picture.
        try {

            Picasso.get().load(propic).placeholder(R.drawable.person_icon).into(holder.userProfileImageId);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
            holder.userProfileImageId.setImageResource(R.drawable.person_icon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(mContext, ChatHistoryActivity.class);
                intent.putExtra("name",name);
                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        return employeeModelClassList.size();
    }



    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextId;
        private CircularImageView userProfileImageId;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in card_view_persons_for_chat_persons, or findViewById returns
            // null and binding fails.
            titleTextId = itemView.findViewById(R.id.spaceNameId);
            userProfileImageId = itemView.findViewById(R.id.userProfileImageId);
        }

    }



    /**
     * Returns the picture string of the first employee whose name contains the given name, for
     * example "Rahim" matches "Abdur Rahim". With no match it returns the given name unchanged. If
     * the list or an employee name is null, the exception is caught and the name as it stands is
     * returned.
     */
    private String getPropic(String name) {
        try {
            for (int i = 0; i < GlobalVar.gEmpList.size(); i++) {
                String checkStr = GlobalVar.gEmpList.get(i).getEmpName();
                if (checkStr.contains(name)) {
                    name = GlobalVar.gEmpList.get(i).getPropicStr();
                    // "0" is not a JSON array, so this throws and ends the search at the first match
                    JSONArray jsonArray = new JSONArray("0");

                }
            }
        } catch (Exception e) {
            Log.d("ContentValues", "getOtherPersonKey: ");
        }
        return name;
    }
}
