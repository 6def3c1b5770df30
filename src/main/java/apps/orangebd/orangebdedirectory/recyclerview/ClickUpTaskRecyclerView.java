/*
 * Binds a list of task records into scrolling rows, each showing the task name, start and due
 * dates, a status-tinted icon and two nested horizontal lists for assignees and tags. The nested
 * lists are reached through two adapter-wide RecyclerView fields. onCreateViewHolder points them
 * at the newest inflated row, so onBindViewHolder re-points them at the row being bound before
 * calling the two setup helpers that read them. Tapping a row swaps the host activity's frame for
 * a sub-task fragment that receives the task's id and name.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpSubTasks;
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpTasks;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.fragment.ClickUpSubTaskFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClickUpTaskRecyclerView extends RecyclerView.Adapter<ClickUpTaskRecyclerView.EmployeeViewHolder> {
    /**
     * Backing list read by position. The constructor keeps this reference, not a copy, so a caller
     * that changes the list must notify the adapter.
     */
    private List<DataModelClickUpTasks> employeeModelClassList;
    /**
     * Scratch references to one row's nested lists. They are reassigned on every create and bind,
     * so they point at the right row only between the reassignment in onBindViewHolder and the two
     * setup calls after it.
     */
    private RecyclerView my_recycler_view;
    private RecyclerView my_recycler_view_tags;

    private RecyclerView.Adapter characterAdapter;
    private RecyclerView.Adapter tagsAdapter;

    private Context mContext;
    /**
     * Position of the last bound row, updated after each animation starts. It starts at -1, so
     * position 0 counts as newer.
     */
    private int lastPosition = -1;

    private ArrayList<DataModelClickUpSubTasks> subTaskList;

    public ClickUpTaskRecyclerView(Context mContext, List<DataModelClickUpTasks> employeeModelClassList) {
        this.mContext = mContext;
        this.employeeModelClassList = employeeModelClassList;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.clickup_list_task, parent, false);

        my_recycler_view = view.findViewById(R.id.my_recycler_view);
        // Set once per inflated row, because the same nested views are reused each time the holder
        // is recycled.
        my_recycler_view.setHasFixedSize(true);

        my_recycler_view_tags = view.findViewById(R.id.my_recycler_view_tags);
        my_recycler_view_tags.setHasFixedSize(true);

        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        // Every field is read into locals up front, so the click listener below keeps this bind's
        // values rather than those of a task that later reuses the holder.
        String taskName = employeeModelClassList.get(position).getmTaskName();
        String id = employeeModelClassList.get(position).getmTaskId();
        String status = employeeModelClassList.get(position).getmTaskStatus();
        ArrayList<DataModelAssignList> assinList = employeeModelClassList.get(position).getAssinList();
        ArrayList<DataModelAssignList> tagList = employeeModelClassList.get(position).getTagList();
        String start_date = employeeModelClassList.get(position).getStart_date();
        String due_date = employeeModelClassList.get(position).getDue_date();

        ImageView desig_iconId = holder.desig_iconId;
        ImageView expand = holder.expand;

        try {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    (position > lastPosition) ? R.anim.center_from_left : R.anim.center_from_left);

            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }

        holder.spaceNameId.setText(taskName);

        // A date that fails to parse, including a null string, stays 0 and prints as the epoch
        // day: 01/01/1970 at offset zero or east of it.
        long start_date_int = 0;
        long due_date_int = 0;
        try {
            // Each date parses on its own, so one bad date leaves the other shown as a real date.
            start_date_int = Long.parseLong(start_date);
        } catch (Exception e) {
            Log.d("", "onBindViewHolder: ");
        }
        try {
            due_date_int = Long.parseLong(due_date);
        } catch (Exception e) {
            Log.d("", "onBindViewHolder: ");
        }

        // fill the nested lists of this row, not of the last created row
        my_recycler_view = holder.itemView.findViewById(R.id.my_recycler_view);
        my_recycler_view_tags = holder.itemView.findViewById(R.id.my_recycler_view_tags);
        // Each bind builds a fresh layout manager and adapter for both nested lists, replacing
        // whatever a recycled row showed before.
        setRecyclerViewContent(assinList);
        setRecyclerViewTags(tagList);

        holder.textViewName1.setText(convertMillisToDate(start_date_int));
        holder.date2.setText(convertMillisToDate(due_date_int));

        // The status match ignores case, so "Done" and "DONE" both take the accent tint, and any
        // status other than the three named ones gets the primary colour. SRC_IN keeps the icon's
        // shape and replaces its colours.
        if (status.equalsIgnoreCase("done"))
            desig_iconId.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        else if (status.equalsIgnoreCase("to do"))
            desig_iconId.setColorFilter(ContextCompat.getColor(mContext, R.color.pink), android.graphics.PorterDuff.Mode.SRC_IN);
        else if (status.equalsIgnoreCase("in progress"))
            desig_iconId.setColorFilter(ContextCompat.getColor(mContext, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        else
            desig_iconId.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "The status of this task is " + status, Toast.LENGTH_SHORT).show();
                ClickUpSubTaskFragment myFragment = new ClickUpSubTaskFragment();
                Bundle bundle = new Bundle();
                // The fragment must read its arguments under these same keys, t_id and t_name.
                bundle.putString("t_id", id);
                bundle.putString("t_name", taskName);
                myFragment.setArguments(bundle);
                // Requires mContext to be an AppCompatActivity whose layout holds frame_layout_id;
                // otherwise the cast or the replace fails.
                FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout_id, myFragment);
                // The transitions are set before commit so they apply when the replace runs.
                myFragment.setEnterTransition(new Slide(Gravity.RIGHT));
                myFragment.setExitTransition(new Slide(Gravity.LEFT));
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return employeeModelClassList.size();
    }

    /**
     * Looks up the row's views once per inflation so that every later bind reuses them. The
     * start-date view is kept as textViewName1.
     */
    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView spaceNameId;
        private ImageView desig_iconId;
        private ImageView expand;
        private TextView textViewName1;
        private TextView date2;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            spaceNameId = itemView.findViewById(R.id.spaceNameId);
            desig_iconId = itemView.findViewById(R.id.desig_iconId);
            expand = itemView.findViewById(R.id.expand);
            textViewName1 = itemView.findViewById(R.id.date);
            date2 = itemView.findViewById(R.id.date2);
        }

    }

    // formats a millisecond timestamp as dd/MM/yyyy
    private String convertMillisToDate(long millis) {
        // Uses the device's default locale and time zone, so the same millis can show a different
        // day in another zone. For example, 86400000 gives 02/01/1970 in UTC.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }

    /**
     * Fills whichever list my_recycler_view currently points at with a horizontal strip of
     * assignees. Nested scrolling is turned off so the strip takes no part in the outer list's
     * nested scroll handling.
     */
    private void setRecyclerViewContent(ArrayList<DataModelAssignList> assinList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        my_recycler_view.setLayoutManager(linearLayoutManager);
        my_recycler_view.setNestedScrollingEnabled(false);

        characterAdapter = new ClickUpCharacterRecyclerView(mContext, assinList);
        my_recycler_view.setAdapter(characterAdapter);
        characterAdapter.notifyDataSetChanged();
    }

    /**
     * Same setup as the assignee strip, but applied to the tags list through
     * my_recycler_view_tags.
     */
    private void setRecyclerViewTags(ArrayList<DataModelAssignList> tagList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        my_recycler_view_tags.setLayoutManager(linearLayoutManager);
        my_recycler_view_tags.setNestedScrollingEnabled(false);

        tagsAdapter = new ClickUpTagsRecyclerView(mContext, tagList);
        my_recycler_view_tags.setAdapter(tagsAdapter);
        tagsAdapter.notifyDataSetChanged();
    }
}
