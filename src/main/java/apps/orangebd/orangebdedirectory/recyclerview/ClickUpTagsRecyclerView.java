/*
 * Shows tags as coloured labels in card_view_tags rows, each with the tag's name as text and its
 * colour string as background. onCreateViewHolder inflates a row and caches its label,
 * onBindViewHolder fills text and background for a position, and getItemCount follows the list
 * given to the constructor. Tapping a label toasts its name. ClickUpSubTaskRecyclerView creates
 * one for each sub-task's horizontal tag list.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.R;

import java.util.List;

public class ClickUpTagsRecyclerView extends RecyclerView.Adapter<ClickUpTagsRecyclerView.EmployeeViewHolder> {

    private Context mContext;
    private List<DataModelAssignList> employeeModelClassList;
    private int lastPosition = -1;

    public ClickUpTagsRecyclerView(Context context, List<DataModelAssignList> modelClassList) {
        mContext = context;
        employeeModelClassList = modelClassList;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.card_view_tags, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // Tags reuse DataModelAssignList, read here through getTagName and getTagBg.
        final String name = employeeModelClassList.get(position).getTagName();
        final String tagBg = employeeModelClassList.get(position).getTagBg();
        TextView spaceNameId = holder.spaceNameId;

        // The entry animation runs on every bind; errors are logged and the label is still filled.
        try {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.center_from_left);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
        spaceNameId.setText(name);
        // tagBg must be a form that Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; a null
        // or unknown colour string throws here without a catch. The whole background is replaced
        // on each bind, so a recycled label never keeps an earlier tag's colour.
        spaceNameId.setBackgroundDrawable(new ColorDrawable(Color.parseColor(tagBg)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is captured at bind, so each tap reports the tag the row currently
                // shows.
                Toast.makeText(mContext, "tag: "+name, Toast.LENGTH_SHORT).show();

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
