/*
 * Shows the staff directory in a RecyclerView and picks its source by checking connectivity once,
 * at creation. With no active network, it builds the adapter from the three string sets saved in
 * the "logincache" preferences. Otherwise it listens to the "employees" node, and on each change
 * showEmployees rebuilds the employees, replaces GlobalVar.gEmpList, rewrites the saved sets and
 * sets a new adapter. The cachedPhone written by LoginActivity is how showEmployees finds the
 * signed-in user's record.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelFireBaseEmpDetail;
import apps.orangebd.orangebdedirectory.DataModels.EmployeeModelClass;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.EmployeeRecyclerViewAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The staff directory. Online it lists the "employees" node, fills GlobalVar.gEmpList, caches the
 * signed-in user's name and key, and keeps name, designation and phone lists for offline use.
 * Offline it lists those kept lists.
 */
public class EmployeeListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sharedPreferences = getSharedPreferences("logincache", MODE_PRIVATE);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. Offline, the employee list
        // is empty and only the saved name, designation and phone strings are shown.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            setAdapter(new ArrayList<>(), keptList("nameList"), keptList("designationList"), keptList("phoneList"));
            return;
        }
        // Unlike a single read, addValueEventListener fires once with the current data and again
        // after every change. The lists and caches are therefore rebuilt on each update.
        FirebaseDatabase.getInstance().getReference("employees").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                showEmployees(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void showEmployees(DataSnapshot dataSnapshot) {
        // With no cached number, the fallback string is compared with each contact instead; it
        // normally matches none, so no name or key is stored.
        String cachedPhone = sharedPreferences.getString("cachedPhone", "DEFAULT");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<EmployeeModelClass> employees = new ArrayList<>();
        ArrayList<DataModelFireBaseEmpDetail> empList = new ArrayList<>();
        // The index prefix keeps the order in the unordered sets; the adapter cuts it off.
        Set<String> names = new TreeSet<>(), designations = new TreeSet<>(), phones = new TreeSet<>();
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            String name = String.valueOf(ds.child("mEmployeeName").getValue());
            String designation = String.valueOf(ds.child("mEmployeeDesig").getValue());
            String contact = String.valueOf(ds.child("mEmployeeContact").getValue());
            String proPic = String.valueOf(ds.child("mEmployeeProPic").getValue());
            // Kept as an Object so that a missing status can be told apart and replaced by "0".
            Object clickUpStatus = ds.child("clickUpStatus").getValue();
            employees.add(new EmployeeModelClass(ds.getKey(), name, designation, proPic, contact,
                    String.valueOf(ds.child("mEmpEmail").getValue()),
                    String.valueOf(ds.child("mEmpSkype").getValue()),
                    String.valueOf(ds.child("mDivision").getValue()),
                    String.valueOf(ds.child("mDepartment").getValue()),
                    clickUpStatus == null ? "0" : String.valueOf(clickUpStatus)));

            DataModelFireBaseEmpDetail emp = new DataModelFireBaseEmpDetail();
            emp.setEmpName(name);
            emp.setEmpContact(contact);
            emp.setEmpKey(ds.getKey());
            emp.setPropicStr(proPic);
            empList.add(emp);

            // Zero-padded position of this record. The sixth child gets the prefix "005", so its
            // name is stored as "005" followed by the name, and the TreeSet's string order matches
            // arrival order.
            String prefix = String.format(Locale.US, "%03d", empList.size() - 1);
            names.add(prefix + name);
            designations.add(prefix + designation);
            phones.add(prefix + contact);
            // If several records carry the cached phone, the last one in snapshot order wins,
            // because each match overwrites the same two keys.
            if (cachedPhone.equals(contact)) {
                editor.putString("cached_name", name).putString("cached_emp_key", ds.getKey());
            }
        }
        GlobalVar.gEmpList = empList;
        // A single apply writes the three sets together with any cached_name and cached_emp_key
        // put above, and it does so asynchronously.
        editor.putStringSet("nameList", names).putStringSet("designationList", designations)
                .putStringSet("phoneList", phones).apply();
        setAdapter(employees, new ArrayList<>(names), new ArrayList<>(designations), new ArrayList<>(phones));
    }

    private List<String> keptList(String key) {
        // Preferences hand back an unordered set; copying it into a TreeSet restores the prefix
        // order before the list is built. A missing key gives an empty list.
        return new ArrayList<>(new TreeSet<>(sharedPreferences.getStringSet(key, new TreeSet<>())));
    }

    private void setAdapter(List<EmployeeModelClass> employees, List<String> names, List<String> designations, List<String> phones) {
        recyclerView.setAdapter(new EmployeeRecyclerViewAdapter(this, employees, names, designations, phones));
    }
}
