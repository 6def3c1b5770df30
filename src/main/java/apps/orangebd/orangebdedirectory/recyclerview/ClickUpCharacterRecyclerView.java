/*
 * Binds a list of DataModelAssignList people to card_view_characters cards, each showing either a
 * profile picture loaded by Picasso or a text card. RecyclerView calls onCreateViewHolder to
 * inflate a card and cache its views in EmployeeViewHolder, then onBindViewHolder for each
 * position to fill it, with getItemCount bounding the positions to the list's size. The
 * constructor keeps the caller's list by reference, so later changes to it appear only after the
 * caller notifies the adapter. Tapping a card shows the person's name in a short toast.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.R;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClickUpCharacterRecyclerView extends RecyclerView.Adapter<ClickUpCharacterRecyclerView.EmployeeViewHolder> {

    private Context mContext;
    /**
     * Backing list; each position from 0 to size minus one maps to one card.
     */
    private List<DataModelAssignList> employeeModelClassList;
    private int lastPosition = -1;

    public ClickUpCharacterRecyclerView(Context context, List<DataModelAssignList> modelClassList) {
        mContext = context;
        employeeModelClassList = modelClassList;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.card_view_characters, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // The name is final so the click listener made below can capture it, and a recycled holder
        // gets a new listener on every bind, so a tap shows the name of the row currently bound.
        final String name = employeeModelClassList.get(position).getAssnName();
        String assnPropic = employeeModelClassList.get(position).getAssnPropic();
        CircularImageView proPicId = holder.proPicId;

        try {
            // The slide-in animation is loaded and started on every bind, so cards replay it when
            // scrolled back into view; a failure is only logged and the card is still filled.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.center_from_left);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }


        // The picture value doubles as initials text: a value containing "attachments" is sent to
        // Picasso as an image location, and anything else is shown as text. It must not be null,
        // since contains is called on it.
        if (!assnPropic.contains("attachments")) {
            // No uploaded picture: show the initials card instead
            holder.initialTV.setVisibility(View.VISIBLE);
            holder.proPicId.setVisibility(View.GONE);
            TextView initialTVID = holder.initialTVID;
            initialTVID.setText(assnPropic);

        } else {
            // a recycled row may have shown initials
            holder.initialTV.setVisibility(View.GONE);
            holder.proPicId.setVisibility(View.VISIBLE);
            try {
                // Picasso loads in the background into the circular view, showing person_icon
                // until the image arrives, so only exceptions thrown while starting the request
                // reach the catch.
                Picasso.get().load(assnPropic).placeholder(R.drawable.person_icon).into(proPicId);
            } catch (Exception e) {
                Log.d("", "onCreateView: ");
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return employeeModelClassList.size();
    }

    class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView spaceNameId, initialTVID;
        private CircularImageView proPicId;
        private CardView initialTV;

        public EmployeeViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per inflated card and reused on every later bind of this
            // holder.
            spaceNameId = itemView.findViewById(R.id.spaceNameId);
            proPicId = itemView.findViewById(R.id.userProfileImageId);
            initialTV = itemView.findViewById(R.id.initialTV);
            initialTVID = itemView.findViewById(R.id.initialTVID);
        }
    }
}
