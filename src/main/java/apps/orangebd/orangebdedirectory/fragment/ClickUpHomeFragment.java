/*
 * Entry point of the ClickUp browser and home of the GET helper that the folder and list fragments
 * also use. It first asks for the token's teams, then sends one spaces request per team. Each
 * reply is appended to mSpaceList, and a new ClickUpSpaceRecyclerView over the whole list is set.
 * The list therefore grows as replies arrive, in whatever order they come.
 */
package apps.orangebd.orangebdedirectory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpSpaces;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpSpaceRecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The spaces of every team (workspace) the ClickUp token can see. Tapping a space opens its
 * folders.
 */
public class ClickUpHomeFragment extends Fragment {

    private View view;
    private RecyclerView clickUpHomeRV;
    /**
     * Shared by all team replies, so the spaces of every team end up in this one list.
     */
    private ArrayList<DataModelClickUpSpaces> mSpaceList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.clickup_task_fragment, container, false);
        clickUpHomeRV = view.findViewById(R.id.clickUpHomeRV);
        clickUpHomeRV.setLayoutManager(new LinearLayoutManager(getContext()));

        getClickUpRequest(this, GlobalVar.clickUpBASE_URL + "team", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray teamArray = response.optJSONArray("teams");
                for (int i = 0; teamArray != null && i < teamArray.length(); i++) {
                    String teamId = teamArray.optJSONObject(i).optString("id");
                    // Passes the outer fragment rather than the listener, because
                    // getClickUpRequest needs the Fragment for its context and its attached check.
                    getClickUpRequest(ClickUpHomeFragment.this, GlobalVar.clickUpBASE_URL + "team/" + teamId + "/space?archived=false",
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    addSpaces(response);
                                }
                            });
                }
            }
        });
        return view;
    }

    private void addSpaces(JSONObject response) {
        JSONArray spaceArray = response.optJSONArray("spaces");
        for (int i = 0; spaceArray != null && i < spaceArray.length(); i++) {
            DataModelClickUpSpaces space = new DataModelClickUpSpaces();
            space.setmSpaceId(spaceArray.optJSONObject(i).optString("id"));
            space.setmSpaceName(spaceArray.optJSONObject(i).optString("name"));
            mSpaceList.add(space);
        }
        // A new adapter is set per reply instead of a notify call. With two teams, the adapter is
        // set twice, and the second time it covers both teams' spaces.
        clickUpHomeRV.setAdapter(new ClickUpSpaceRecyclerView(getContext(), mSpaceList));
    }

    /**
     * GET with the headers ClickUpTaskFragment sends. The reply comes on the main thread, and only
     * while the fragment is still attached.
     */
    static void getClickUpRequest(Fragment fragment, String url, Response.Listener<JSONObject> listener) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must be called while the fragment is attached, from onCreateView or later.
        Context context = fragment.requireContext();
        // The token is sent as the whole Authorization header value, with nothing added in front
        // of it.
        String token = context.getString(R.string.clickup_token);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Drops replies that arrive after the fragment is detached, so the listener never
                // touches a destroyed view.
                if (fragment.isAdded()) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "onErrorResponse: " + url);
                // Uses the context captured when the call was made, so the toast still shows after
                // detachment. Every ClickUp failure gives the same message.
                Toast.makeText(context, "Could not load from ClickUp", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", token);
                return headers;
            }
        };
        // Builds a new Volley request queue for every call instead of reusing one.
        Volley.newRequestQueue(context).add(request);
    }
}
