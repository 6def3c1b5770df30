/*
 * Next step of the ClickUp browser after the folders. It requests the lists of one folder through
 * ClickUpHomeFragment.getClickUpRequest, maps each reply entry to a DataModelClickUpList with its
 * id and name, and sets a ClickUpListRecyclerView over them.
 */
package apps.orangebd.orangebdedirectory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpList;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpListRecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lists of the folder whose id arrives as "l_id". Tapping a list opens its tasks.
 */
public class ClickUpListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clickup_task_fragment, container, false);
        RecyclerView clickUpHomeRV = view.findViewById(R.id.clickUpHomeRV);
        clickUpHomeRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The sender must use exactly the key "l_id"; otherwise folderId stays null.
        String folderId = getArguments() == null ? null : getArguments().getString("l_id");

        // Built the same way as the folder URL: the base, the parent id, the child type, and
        // archived=false to skip archived lists.
        ClickUpHomeFragment.getClickUpRequest(this, GlobalVar.clickUpBASE_URL + "folder/" + folderId + "/list?archived=false", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<DataModelClickUpList> listList = new ArrayList<>();
                JSONArray listArray = response.optJSONArray("lists");
                // A missing "lists" gives a null array and an empty adapter. optString never
                // returns null, so each row gets text even when a field is absent.
                for (int i = 0; listArray != null && i < listArray.length(); i++) {
                    DataModelClickUpList list = new DataModelClickUpList();
                    list.setmListId(listArray.optJSONObject(i).optString("id"));
                    list.setmListName(listArray.optJSONObject(i).optString("name"));
                    listList.add(list);
                }
                // Set inside the reply because the data only exists then; until it arrives, the
                // RecyclerView has no adapter and shows nothing.
                clickUpHomeRV.setAdapter(new ClickUpListRecyclerView(getContext(), listList));
            }
        });
        return view;
    }
}
