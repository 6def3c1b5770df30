/*
 * Lists spaces by name in clickup_space_row rows and opens a ClickUpFolderFragment for the tapped
 * space. RecyclerView inflates rows via onCreateViewHolder, sets each name in onBindViewHolder and
 * counts rows from the list handed to the constructor. The click handler swaps the fragment inside
 * frame_layout_id of the hosting activity and passes only the space id, so the constructor's
 * Context has to be an AppCompatActivity.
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

import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpSpaces;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.fragment.ClickUpFolderFragment;

import java.util.List;

public class ClickUpSpaceRecyclerView extends RecyclerView.Adapter<ClickUpSpaceRecyclerView.EmployeeViewHolder> {

    private Context mContext;
    private List<DataModelClickUpSpaces> employeeModelClassList;
    private int lastPosition = -1;

    public ClickUpSpaceRecyclerView(Context context, List<DataModelClickUpSpaces> modelClassList) {
        mContext = context;
        employeeModelClassList = modelClassList;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.clickup_space_row, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // Final so the listener created in this bind keeps this row's space; a recycled row gets a
        // new listener with its new id.
        final String name = employeeModelClassList.get(position).getmSpaceName();
        final String id = employeeModelClassList.get(position).getmSpaceId();
        try {
            // Animation replays whenever a row is bound; failures are logged and binding
            // continues.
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
                ClickUpFolderFragment clickUpFolderFragment = new ClickUpFolderFragment();
                Bundle bundel = new Bundle();
                // Only the space id is passed, under s_id; unlike the folder and list rows, no
                // name key is put in the Bundle.
                bundel.putString("s_id", id);
                clickUpFolderFragment.setArguments(bundel);
                // On tap, a Context that is not an AppCompatActivity makes this cast throw
                // ClassCastException.
                FragmentTransaction fm = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.frame_layout_id, clickUpFolderFragment);

                // Both transitions must be set before commit: the folder screen slides in from the
                // right and out to the left.
                clickUpFolderFragment.setEnterTransition(new Slide(Gravity.RIGHT));
                clickUpFolderFragment.setExitTransition(new Slide(Gravity.LEFT));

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
