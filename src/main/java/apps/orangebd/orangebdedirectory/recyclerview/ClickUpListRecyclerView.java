/*
 * Lists ClickUp lists by name in clickup_list_row rows and opens a ClickUpTaskFragment for the
 * tapped one. RecyclerView inflates each row in onCreateViewHolder, writes the list name in
 * onBindViewHolder, and sizes itself from the list given to the constructor. A tap replaces
 * whatever fragment sits in frame_layout_id of the hosting activity, handing over the list's id
 * and name, which requires the constructor's Context to be an AppCompatActivity.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpList;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.fragment.ClickUpTaskFragment;

import java.util.List;

public class ClickUpListRecyclerView extends RecyclerView.Adapter<ClickUpListRecyclerView.EmployeeViewHolder> {

    private Context mContext;
    private List<DataModelClickUpList> employeeModelClassList;
    private int lastPosition = -1;

    public ClickUpListRecyclerView(Context context, List<DataModelClickUpList> modelClassList) {
        mContext = context;
        employeeModelClassList = modelClassList;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.clickup_list_row, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // Kept final for capture by the click listener; each bind installs a fresh listener, so a
        // recycled row opens the list it now shows.
        final String name = employeeModelClassList.get(position).getmListName();
        final String id = employeeModelClassList.get(position).getmListId();
        try {
            // Runs the entry animation on every bind; errors are logged without skipping the text
            // below.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.center_from_left);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
        holder.spaceNameId.setText(name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUpTaskFragment taskFragment = new ClickUpTaskFragment();
                // Arguments go under t_id and t_name, read by the task fragment from its arguments
                // Bundle.
                Bundle bundel = new Bundle();
                bundel.putString("t_id", id);
                bundel.putString("t_name", name);
                taskFragment.setArguments(bundel);
                // Throws ClassCastException on tap if mContext is not an AppCompatActivity.
                FragmentTransaction fm = ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.frame_layout_id, taskFragment);
                // Set before commit so the task screen enters sliding from the right and leaves
                // sliding to the left.
                taskFragment.setEnterTransition(new Slide(Gravity.RIGHT));
                taskFragment.setExitTransition(new Slide(Gravity.LEFT));
                fm.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return employeeModelClassList.size();
    }

    class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView spaceNameId;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            spaceNameId = itemView.findViewById(R.id.spaceNameId);
        }
    }
}
