/*
 * Second step of the ClickUp browser. It fetches the folders of one space through
 * ClickUpHomeFragment.getClickUpRequest, turns each reply entry into a DataModelClickUpFolder
 * holding its id and name, and shows them with ClickUpFolderRecyclerView.
 */
package apps.orangebd.orangebdedirectory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpFolder;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpFolderRecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The folders of the space whose id arrives as "s_id". Tapping a folder opens its lists.
 */
public class ClickUpFolderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clickup_task_fragment, container, false);
        RecyclerView clickUpHomeRV = view.findViewById(R.id.clickUpHomeRV);
        clickUpHomeRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments is null when the fragment was created without a Bundle. The check avoids a
        // crash and leaves the id null.
        String spaceId = getArguments() == null ? null : getArguments().getString("s_id");

        // archived=false asks ClickUp to leave archived folders out. The listener only runs while
        // the fragment is attached, so the view it fills is still live.
        ClickUpHomeFragment.getClickUpRequest(this, GlobalVar.clickUpBASE_URL + "space/" + spaceId + "/folder?archived=false", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<DataModelClickUpFolder> folderList = new ArrayList<>();
                JSONArray folderArray = response.optJSONArray("folders");
                // optJSONArray gives null when "folders" is absent or is not an array. The loop
                // then adds nothing, and an empty list is shown.
                for (int i = 0; folderArray != null && i < folderArray.length(); i++) {
                    DataModelClickUpFolder folder = new DataModelClickUpFolder();
                    folder.setmFolderId(folderArray.optJSONObject(i).optString("id"));
                    folder.setmFolderName(folderArray.optJSONObject(i).optString("name"));
                    folderList.add(folder);
                }
                clickUpHomeRV.setAdapter(new ClickUpFolderRecyclerView(getContext(), folderList));
            }
        });
        return view;
    }
}
