/*
 * Shows the employee directory as rows with a picture, name, designation, a phone button and an
 * icon that appears only when a record's status is not "0". Both the bind and the item count check
 * the network. With no active network, rows come from three parallel cached string lists;
 * otherwise they come from the full employee records, so both checks must agree for positions to
 * stay in range. The phone button opens a confirm dialog that places the call once the call
 * permission is held. Tapping the row opens a details screen with the record's fields as extras.
 */
package apps.orangebd.orangebdedirectory.recyclerview;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelInsert;
import apps.orangebd.orangebdedirectory.DataModels.EmployeeModelClass;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.activity.EmployeeDetailsActivity;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmployeeRecyclerViewAdapter extends RecyclerView.Adapter<EmployeeRecyclerViewAdapter.EmployeeViewHolder> {

    /**
     * Used for inflation, system services, dialogs and starting activities. callThisNumber casts
     * it to AppCompatActivity to request permission.
     */
    private Context mContext;
    private FirebaseStorage storage;
    private StorageReference mStorageReference;
    private DatabaseReference dbreff;
    private DataModelInsert datas;
    private int lastPosition = -1;

    private List<EmployeeModelClass> employeeModelClassList;

    public EmployeeRecyclerViewAdapter(Context mContext, List<EmployeeModelClass> employeeModelClassList, List<String> nameListStr, List<String> designationListStr, List<String> contactListCached) {
        this.mContext = mContext;
        this.employeeModelClassList = employeeModelClassList;
        this.nameListStr = nameListStr;
        this.designationListStr = designationListStr;
        this.contactListCached = contactListCached;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.employee_row, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        // Offline rows fill only name, designation and phone. Every other field stays "" and the
        // status stays "0", which hides the status icon.
        String profileImage = "", name = "", designation = "", emailAddress = "", phonenumber = "", Skype_id = "", Department = "", Division = "", uid = "";
        String clickUpStatus = "0";

        ConnectivityManager manag = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. That alone selects the
        // cached lists, whether or not the online list is filled.
        if (manag.getActiveNetworkInfo() == null) {
            String getNameFromList = nameListStr.get(position);
            String getDesignationFromList = designationListStr.get(position);
            String getContactFromList = contactListCached.get(position);

            // Each cached entry drops its first three characters, so "abcXyz" becomes "Xyz". An
            // entry shorter than three characters throws StringIndexOutOfBoundsException.
            name = getNameFromList.substring(3);

            designation = getDesignationFromList.substring(3);
            phonenumber = getContactFromList.substring(3);

        } else {
            profileImage = employeeModelClassList.get(position).getProfileImage();

            name = employeeModelClassList.get(position).getName();
            designation = employeeModelClassList.get(position).getDesignation();
            emailAddress = employeeModelClassList.get(position).getEmailAddress();
            phonenumber = employeeModelClassList.get(position).getPhoneNumber();
            Skype_id = employeeModelClassList.get(position).getSkypeId();
            Department = employeeModelClassList.get(position).getDepartment();
            Division = employeeModelClassList.get(position).getDivision();
            clickUpStatus = employeeModelClassList.get(position).getClickUpStatus();
            uid = employeeModelClassList.get(position).getUid();

        }

        try {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    (position > lastPosition) ? R.anim.center_from_left : R.anim.center_from_left);

            holder.itemView.startAnimation(animation);

            lastPosition = position;
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }

        // The "0" test ignores case. GONE is used rather than INVISIBLE, so a hidden icon takes no
        // space in the row.
        if (clickUpStatus.equalsIgnoreCase("0"))
            holder.desig_iconId.setVisibility(View.GONE);
        else
            holder.desig_iconId.setVisibility(View.VISIBLE);

        try {
            // On offline rows the path is empty, so load throws. The catch lets binding go on, and
            // shows the placeholder in place of a recycled row's picture.
            Picasso.get().load(profileImage).placeholder(R.drawable.person_icon).into(holder.profileImage);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
            holder.profileImage.setImageResource(R.drawable.person_icon);
        }


        holder.nameTv.setText(name);
        holder.designationTv.setText(designation);

        // These are copied into final locals because anonymous listeners can only capture
        // effectively final values. Each listener therefore keeps the values from this bind.
        String finalPhonenumber = phonenumber;
        final String profileImageUrl = profileImage;
        final String finalName = name;
        holder.phoneIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callThisNumberPopUp(finalPhonenumber, profileImageUrl, finalName);
            }
        });

        holder.desig_iconId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, finalName + " is using clickUp for their work", Toast.LENGTH_SHORT).show();
                // Opens the web app in whichever installed app handles ACTION_VIEW for that URL.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.clickup.com/"));
                mContext.startActivity(myIntent);
            }
        });

        final String finalDesignation = designation;
        final String finalEmailAddress = emailAddress;
        final String finalSkype_id = Skype_id;
        final String finalDepartment = Department;
        final String finalDivision = Division;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EmployeeDetailsActivity.class);
                intent.putExtra("profileImage", profileImageUrl);
                intent.putExtra("name", finalName);
                intent.putExtra("designation", finalDesignation);
                intent.putExtra("phoneNumber", finalPhonenumber);
                intent.putExtra("email", finalEmailAddress);
                intent.putExtra("skype_id", finalSkype_id);
                intent.putExtra("Department", finalDepartment);
                intent.putExtra("Division", finalDivision);
                // The position is sent 1-based as a string, so row 0 sends "1".
                intent.putExtra("position", String.valueOf(position + 1));

                // Publishes this adapter's list in a shared static field just before launch, so a
                // reader sees the list as it stands at click time.
                GlobalVar.gEmployeeModelClassList = employeeModelClassList;

                // startActivities with a one-element array launches only that single intent.
                mContext.startActivities(new Intent[]{intent});
            }
        });

    }

    @Override
    public int getItemCount() {
        // Uses the same network test that onBindViewHolder uses. Offline, the designation and
        // contact lists must be at least as long as the name list.
        ConnectivityManager manag = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manag.getActiveNetworkInfo() == null) {
            return nameListStr.size();
        } else {
            return employeeModelClassList.size();
        }

    }

    /**
     * Without CALL_PHONE it only asks for the permission, with request code 1, and places no call,
     * so the user must tap again after granting. With the permission, ACTION_CALL dials at once,
     * and the number goes into the tel: URI unchanged.
     */
    private void callThisNumber(String number) {
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    1);
        } else {
            try {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(phoneIntent);
            } catch (Exception e) {
                Log.d("", e.getMessage());
            }
        }
    }

    private void callThisNumberPopUp(String contact, String proPic, String name) {

        // Outside taps do not close the dialog; the yes and no buttons each dismiss it.
        final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_confirm_to_call);
        dialog.setCanceledOnTouchOutside(false);

        TextView msgId = dialog.findViewById(R.id.msgId);
        ImageView yesSubmitBtnId = dialog.findViewById(R.id.yesSubmitBtnId);
        ImageView noSubmitBtnId = dialog.findViewById(R.id.noSubmitBtnId);
        ImageView employeeProfile_CivId = dialog.findViewById(R.id.employeeProfile_CivId);

        // The prompt shows only the name followed by " ?".
        msgId.setText(name + " ?");

        try {
            Picasso.get().load(proPic).placeholder(R.drawable.person_icon).into(employeeProfile_CivId);
        } catch (Exception e) {
            Log.d("", "onCreateView: ");
        }

        yesSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone before the call screen or the
                // permission prompt appears.
                dialog.dismiss();

                Toast.makeText(mContext, "Calling number: " + contact, Toast.LENGTH_SHORT).show();

                callThisNumber(contact);
            }
        });

        noSubmitBtnId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean getIsAdded(String empContact) {
        boolean res = true;
        try {
            for (int i = 0; i < GlobalVar.gEmpList.size(); i++) {
                res = GlobalVar.gEmpList.get(i).getEmpContact().contains(empContact);
            }
        } catch (Exception e) {
            Log.d(ContentValues.TAG, "getOtherPersonKey: ");
        }
        return res;
    }

    /**
     * Offline sources, kept parallel by position. Each entry carries three leading characters that
     * onBindViewHolder strips.
     */
    private List<String> nameListStr;
    private List<String> designationListStr;
    private List<String> contactListCached;

    /**
     * Looks up the row's views once per inflation; the status icon's visibility and click action
     * are reset on every bind.
     */
    class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private CircularImageView profileImage;

        private TextView nameTv;
        private TextView designationTv;
        private ImageView phoneIconIv;
        private ImageView desig_iconId;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.employeeProfile_CivId);
            desig_iconId = itemView.findViewById(R.id.desig_iconId);
            nameTv = itemView.findViewById(R.id.employeeName_TvId);
            designationTv = itemView.findViewById(R.id.designation_TvId);
            phoneIconIv = itemView.findViewById(R.id.calling_IvId);

        }
    }

}
