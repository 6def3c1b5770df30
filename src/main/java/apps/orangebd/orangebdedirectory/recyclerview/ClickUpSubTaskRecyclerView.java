/*
 * Shows sub-tasks in clickup_list_sub_task rows with a name, start and due dates, a status-tinted
 * icon and two horizontal nested lists: assignees through ClickUpCharacterRecyclerView and tags
 * through ClickUpTagsRecyclerView. onBindViewHolder parses the date strings as epoch milliseconds,
 * formats them with convertMillisToDate and tints the icon by status. It then points the shared
 * recyclerView and recyclerView2 fields at the bound row's nested lists before calling
 * setRecyclerViewContent and setRecyclerViewTags, which read those fields. That order matters,
 * because the two setters act on whichever views the fields hold when called. A tap toasts the
 * sub-task's status.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpSubTasks;
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpTasks;
import apps.orangebd.orangebdedirectory.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClickUpSubTaskRecyclerView extends RecyclerView.Adapter<ClickUpSubTaskRecyclerView.EmployeeViewHolder> {

    private Context mContext;
    private List<DataModelClickUpSubTasks> employeeModelClassList;
    private int lastPosition = -1;
    /**
     * Shared references to the nested lists of the row currently being created or bound; both
     * setter methods read them, so they point at the right row only right after bind assigns them.
     */
    private RecyclerView recyclerView, recyclerView2;
    /**
     * Hold only the adapters made during the most recent bind; each bind replaces them with new
     * ones.
     */
    private RecyclerView.Adapter adapter, adapter2;
    private ArrayList<DataModelClickUpTasks> mTaskList;

    public ClickUpSubTaskRecyclerView(Context context, List<DataModelClickUpSubTasks> modelClassList) {
        mContext = context;
        employeeModelClassList = modelClassList;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.clickup_list_sub_task, parent, false);

        // setHasFixedSize is applied once per inflated row and stays on those nested views across
        // rebinds, while the field values set here are overwritten during bind.
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView2 = view.findViewById(R.id.my_recycler_view_tags);
        recyclerView2.setHasFixedSize(true);

        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        final String name = employeeModelClassList.get(position).getmSubTaskName();
        final String status = employeeModelClassList.get(position).getmSubTaskStatus();
        String start_date = employeeModelClassList.get(position).getStart_date();
        String due_date = employeeModelClassList.get(position).getDue_date();
        // Each sub-task carries its own assignee and tag lists, which the nested adapters below
        // display.
        final ArrayList<DataModelAssignList> assinList = employeeModelClassList.get(position).getAssinList();
        final ArrayList<DataModelAssignList> getTagList = employeeModelClassList.get(position).getGetTagList();


        ImageView getImage = holder.desig_iconId;

        try {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.center_from_left);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
        // 0 is the fallback when a date string fails to parse, so that date shows as the epoch day
        // in the device's time zone.
        long dateTimeInMS = 0;
        long dateTimeInMS2 = 0;
        try {
            // Dates arrive as epoch milliseconds in decimal text. Each parses on its own, so one
            // bad date leaves the other shown as a real date.
            dateTimeInMS = Long.parseLong(start_date);
        } catch (Exception e) {
            Log.d("", "onBindViewHolder: ");
        }
        try {
            dateTimeInMS2 = Long.parseLong(due_date);
        } catch (Exception e) {
            Log.d("", "onBindViewHolder: ");
        }
        holder.spaceNameId.setText(name);
        holder.textViewName1.setText(convertMillisToDate(dateTimeInMS));
        holder.date2.setText(convertMillisToDate(dateTimeInMS2));
        // Use the nested lists of the row being bound, not of the last row created
        recyclerView = holder.itemView.findViewById(R.id.my_recycler_view);
        recyclerView2 = holder.itemView.findViewById(R.id.my_recycler_view_tags);
        setRecyclerViewContent(assinList);
        setRecyclerViewTags(getTagList);

        // Matching ignores case, so "Done" and "DONE" both get colorAccent; status must not be
        // null, and any status not listed gets colorPrimary. SRC_IN keeps the icon's shape and
        // replaces its colour.
        if (status.equalsIgnoreCase("done")) {
            getImage.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (status.equalsIgnoreCase("to do")) {
            getImage.setColorFilter(ContextCompat.getColor(mContext, R.color.pink), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (status.equalsIgnoreCase("in progress")) {
            getImage.setColorFilter(ContextCompat.getColor(mContext, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            getImage.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // status is captured at bind time, so the toast reports the status this row held when last
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "The status of this task is " + status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats in the device's default time zone and locale as day, month and four-digit year with
     * leading zeros, so the fifth of March shows as 05/03 followed by the year. A new formatter is
     * made on each call, two per bind.
     */
    private String convertMillisToDate(long millis2) {
        DateFormat simple = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
// Set cal to the time in millis2
        cal.setTimeInMillis(millis2);

// Now get a formated string to show the date
        String dateString = simple.format(cal.getTime());

        return dateString;
    }

    @Override
    public int getItemCount() {
        return employeeModelClassList.size();
    }

    class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView spaceNameId, textViewName1, date2;
        private ImageView desig_iconId;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            spaceNameId = itemView.findViewById(R.id.spaceNameId);
            // textViewName1 holds the start date view (R.id.date) and date2 the due date view.
            textViewName1 = itemView.findViewById(R.id.date);
            date2 = itemView.findViewById(R.id.date2);
            desig_iconId = itemView.findViewById(R.id.desig_iconId);
        }
    }

    /**
     * Builds a new horizontal LinearLayoutManager and assignee adapter for the current row on each
     * bind, because a LayoutManager instance cannot be attached to two RecyclerViews at once.
     * Nested scrolling is turned off so the inner list does not join nested scrolling with the
     * outer list. It must run after recyclerView is pointed at the bound row.
     */
    private void setRecyclerViewContent(ArrayList<DataModelAssignList> assinList) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ClickUpCharacterRecyclerView(mContext, assinList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same setup as setRecyclerViewContent for the tag list, using ClickUpTagsRecyclerView; it
     * must run after recyclerView2 points at the bound row's tag list.
     */
    private void setRecyclerViewTags(ArrayList<DataModelAssignList> getTagList) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setNestedScrollingEnabled(false);

        adapter2 = new ClickUpTagsRecyclerView(mContext, getTagList);
        recyclerView2.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
    }
}
