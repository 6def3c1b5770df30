/*
 * Fetches one ClickUp task together with its subtasks over HTTP and lists the subtasks in a
 * RecyclerView. onCreateView inflates the layout, reads the task id from the arguments, finds the
 * list view and then starts the request. The order matters because the request URL is built from
 * the id, and the response handler writes into the view found earlier. The Volley response is
 * parsed into DataModelClickUpSubTasks objects, each with nested assignee and tag lists. The
 * result goes to setRecyclerViewContent, which installs a fresh adapter.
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

import apps.orangebd.orangebdedirectory.DataModels.DataModelAssignList;
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpSubTasks;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpSubTaskRecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickUpSubTaskFragment extends Fragment {

    private View view;
    private Context mContext;
    /**
     * Task id taken from the "t_id" argument; it stays null when the fragment was created without
     * arguments.
     */
    private String taskIdStr;
    private RecyclerView clickUpHomeRV;
    /**
     * Replaced by a new adapter on every response rather than updated in place.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Rebuilt from scratch for each response, so a repeated load never appends to the subtasks of
     * an earlier one.
     */
    private ArrayList<DataModelClickUpSubTasks> subTaskList;


    public ClickUpSubTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.clickup_sub_task_fragment, container, false);
        mContext = getContext();
        // Must run before getClickUpSubtaskDataMethod, which concatenates taskIdStr into the URL;
        // without it the path would contain the text null.
        getArgument();
        initializeIds();

        getClickUpSubtaskDataMethod(taskIdStr);

        return view;
    }

    private void getArgument() {

        try {
            // getArguments() returns null when no bundle was set; the resulting
            // NullPointerException is caught here and the id stays null.
            taskIdStr = getArguments().getString("t_id");
        }catch (Exception e){

            Log.d("", "onCreateView: ");
        }

    }

    private void initializeIds() {
        clickUpHomeRV = view.findViewById(R.id.clickUpHomeRV);
    }

    /**
     * Builds a GET for the task with include_subtasks=true, attaches headers through getHeaders,
     * and queues it on a new RequestQueue created for this call. Parsing and display happen later
     * in onResponse, so this method returns before anything is shown.
     */
    public void getClickUpSubtaskDataMethod(String mTaskId_Relay){
        String URL = GlobalVar.clickUpBASE_URL + "task/" + mTaskId_Relay + "?include_subtasks=true";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts as an empty array so that, if the response has no "subtasks" key, the
                // loop below runs zero times and an empty list is still displayed.
                JSONArray taskArray = new JSONArray();
                try{
                    taskArray = response.getJSONArray("subtasks");
                }catch (Exception e){
                    try{
                        Log.d("", "onResponse: ");
                    }catch (Exception e1){

                    }                }
                try {
                    // Assigned before any parsing can throw, so subTaskList is never null by the
                    // time it reaches setRecyclerViewContent.
                    subTaskList = new ArrayList<>();

                    for(int i = 0; i < taskArray.length(); i++){
                        JSONObject subtaskobj = taskArray.getJSONObject(i);
                        // get task name
                        String subTaskName = subtaskobj.getString("name");
                        // get task id
                        String subTaskId = subtaskobj.getString("id");

                        // getString throws when a key is missing, which ends the whole loop
                        // through the outer catch. For example, with three subtasks where the
                        // second lacks "due_date", only the first is listed.
                        String subStartDate = subtaskobj.getString("start_date");
                        String subDueDate = subtaskobj.getString("due_date");


                        // get task status
                        JSONObject status = subtaskobj.getJSONObject("status");
                        String statusCurrent = status.getString("status");

                        // get assignees list
                        JSONArray assigneesArray = subtaskobj.getJSONArray("assignees");

                        JSONArray tagArray = subtaskobj.getJSONArray("tags");

                        ArrayList<DataModelAssignList> assignList = new ArrayList<>();

                        // This try sits inside the per-subtask loop, so a bad assignee keeps the
                        // assignees read before it and the subtask is still added.
                        try {
                            for (int assignLoop = 0; assignLoop < assigneesArray.length(); assignLoop ++) {

                                JSONObject assignItem = assigneesArray.getJSONObject(assignLoop);
                                String assignId = assignItem.getString("id");
                                String assignName = assignItem.getString("username");
                                String assignPropic = assignItem.getString("profilePicture");

                                DataModelAssignList assignListModel = new DataModelAssignList();
                                assignListModel.setAssnId(assignId);
                                assignListModel.setAssnName(assignName);
                                assignListModel.setAssnPropic(assignPropic);

                                assignList.add(assignListModel);

                            }
                        }catch (Exception e){
                            Log.d("", "onResponse: ");
                        }

                        // Tags reuse DataModelAssignList, filling only the tag name and
                        // background. Each tag needs both "name" and "tag_bg", or the remaining
                        // tags of this subtask are dropped.
                        ArrayList<DataModelAssignList> tagList = new ArrayList<>();
                        try {
                            for(int x = 0; x < tagArray.length(); x++){
                                JSONObject tagItemObj = tagArray.getJSONObject(x);

                                String tagName = tagItemObj.getString("name");
                                String tagBg = tagItemObj.getString("tag_bg");

                                DataModelAssignList tagModalObj = new DataModelAssignList();

                                tagModalObj.setTagName(tagName);
                                tagModalObj.setTagBg(tagBg);

                                tagList.add(tagModalObj);
                            }
                        }catch (Exception e){
                            try{
                                Log.d("", "onResponse: ");
                            }catch (Exception e1){

                            }
                        }

                        DataModelClickUpSubTasks subSubTask = new DataModelClickUpSubTasks();

                        subSubTask.setmSubTaskId(subTaskId);
                        subSubTask.setmSubTaskName(subTaskName);
                        subSubTask.setmSubTaskStatus(statusCurrent);
                        subSubTask.setStart_date(subStartDate);
                        subSubTask.setDue_date(subDueDate);
                        subSubTask.setAssinList(assignList);
                        subSubTask.setGetTagList(tagList);
                        subTaskList.add(subSubTask);

                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    try{
                        Log.d("", "onResponse: ");
                    }catch (Exception e1){

                    }                }

                // Runs whether parsing finished or stopped early, so a partial list is still
                // displayed.
                setRecyclerViewContent(subTaskList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(mContext, "Could not load from ClickUp", Toast.LENGTH_SHORT).show();
            }
        }){
            // Sends the JSON content type and the authorization value read from a string resource
            // with the request.
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", mContext.getResources().getString(R.string.clickup_token));
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Creates a vertical LinearLayoutManager and a new adapter on each call, replacing what the
     * list showed before. Nested scrolling is turned off, so this RecyclerView does not take part
     * in nested scrolling with a parent.
     */
    private void setRecyclerViewContent(List<DataModelClickUpSubTasks> modelContainer) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        clickUpHomeRV.setLayoutManager(linearLayoutManager);
        clickUpHomeRV.setNestedScrollingEnabled(false);
        adapter = new ClickUpSubTaskRecyclerView(mContext, modelContainer);
        clickUpHomeRV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
