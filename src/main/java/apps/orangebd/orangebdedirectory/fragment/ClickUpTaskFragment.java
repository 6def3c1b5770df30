/*
 * Loads the non-archived tasks of one ClickUp list and shows them in a RecyclerView ordered by
 * status. onCreateView reads the list id from the arguments, finds the RecyclerView and queues a
 * Volley GET. onResponse parses each task's status, dates, assignees and tags into
 * DataModelClickUpTasks. Two stable sorts then arrange the tasks by status before setTaskList
 * attaches a new adapter. Assignees without a picture get their initials through
 * profilePicReplacementMethod. The fields mTaskList and clickUpHomeRV carry state from
 * onCreateView to the response callback, which runs after onCreateView has returned.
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
import apps.orangebd.orangebdedirectory.DataModels.DataModelClickUpTasks;
import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;
import apps.orangebd.orangebdedirectory.recyclerview.ClickUpTaskRecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickUpTaskFragment extends Fragment {

    private View view;
    private RecyclerView clickUpHomeRV;
    /**
     * The list id, read from the same "t_id" argument key that the subtask screen uses for its
     * task id.
     */
    private String listIdStr;
    /**
     * Reassigned to a new list only after the "tasks" array has been read. If that read fails,
     * whatever this field held before is sorted and shown again.
     */
    private ArrayList<DataModelClickUpTasks> mTaskList;
    private Context mContext;

    public ClickUpTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.clickup_task_fragment, container, false);
        mContext = getContext();
        // The same order rule applies: read the argument first, because getClickUpTaskDataMethod
        // builds its URL from it. Without arguments the id stays null.
        getArgument();
        initializeIds();

        getClickUpTaskDataMethod();

        return view;
    }

    private void getArgument() {

        try {
            // A missing bundle makes getArguments() null; the NullPointerException is swallowed
            // here.
            listIdStr = getArguments().getString("t_id");
        }catch (Exception e){

            Log.d("", "onCreateView: ");
        }

    }

    public void getClickUpTaskDataMethod(){

        // archived=false asks ClickUp to leave archived tasks out of the response.
        String fetchTaskList = GlobalVar.clickUpBASE_URL + "list/" + listIdStr + "/task?archived=false";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,fetchTaskList, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // If "tasks" is absent, getJSONArray throws and control jumps to the outer
                    // catch, skipping all parsing while leaving mTaskList as it was.
                    JSONArray taskArray = response.getJSONArray("tasks");

                    try {
                        mTaskList = new ArrayList<>();

                        for(int i = 0; i < taskArray.length(); i++){
                            JSONObject taskObj = taskArray.getJSONObject(i);
                            // get task name
                            String taskName = taskObj.getString("name");
                            // get task id
                            String taskId = taskObj.getString("id");

                            // Dates are read with getString, so a missing key throws JSONException
                            // and the inner catch ends the loop; tasks parsed before it stay in
                            // mTaskList.
                            String startDate = taskObj.getString("start_date");
                            String due_date = taskObj.getString("due_date");


                            // get task status
                            JSONObject status = taskObj.getJSONObject("status");
                            String statusCurrent = status.getString("status");

                            // get assignees list
                            JSONArray assigneesArray = taskObj.getJSONArray("assignees");

                            JSONArray tagArray = taskObj.getJSONArray("tags");

                            ArrayList<DataModelAssignList> assignList = new ArrayList<>();
                            // A bad assignee ends only the assignee loop; earlier assignees and
                            // the task itself are kept.
                            try {
                                for(int x = 0; x < assigneesArray.length(); x++){
                                    JSONObject assignItemObj = assigneesArray.getJSONObject(x);

                                    String assignId = assignItemObj.getString("id");
                                    String assignName = assignItemObj.getString("username");
                                    String assignPropic = assignItemObj.getString("profilePicture");

                                    // Applied before the model is built, so the adapter receives
                                    // initials instead of the text null when the user has no
                                    // picture.
                                    assignPropic = profilePicReplacementMethod(assignPropic, assignItemObj);

                                    DataModelAssignList assignListModel = new DataModelAssignList();
                                    assignListModel.setAssnId(assignId);
                                    assignListModel.setAssnName(assignName);
                                    assignListModel.setAssnPropic(assignPropic);

                                    assignList.add(assignListModel);
                                }
                            }catch (Exception e){
                                try{
                                    Log.d("", "onResponse: ");
                                }catch (Exception e1){

                                }                    }
                            // Tags reuse DataModelAssignList with only the tag name and background
                            // set. A tag missing either key drops the rest of this task's tags.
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

                                }                    }

                            DataModelClickUpTasks taskData = new DataModelClickUpTasks();

                            taskData.setmTaskId(taskId);
                            taskData.setmTaskName(taskName);
                            taskData.setmTaskStatus(statusCurrent);
                            taskData.setStart_date(startDate);
                            taskData.setDue_date(due_date);
                            taskData.setAssinList(assignList);
                            taskData.setTagList(tagList);

                            mTaskList.add(taskData);


                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try{
                        Log.d("", "onResponse: ");
                    }catch (Exception e1){

                    }            }

                // Each sort sits in its own try, so a failure, including a null list, still
                // reaches setTaskList below. Each sort groups the statuses that come before the
                // named one, then the named one, then those after it. The sort is stable, so the
                // second one, "in progress", decides the order and the first breaks its ties.
                try {
                    // Each status maps to -1, 0 or +1, so the difference stays within -2..2. For
                    // example, "complete" compares below "done" and gets -1, "done" gets 0, and
                    // "to do" gets +1.
                    Collections.sort(mTaskList, new Comparator<DataModelClickUpTasks>() {
                        @Override
                        public int compare(DataModelClickUpTasks dataModelClickUpTasks, DataModelClickUpTasks t1) {
                            return Integer.signum(dataModelClickUpTasks.getmTaskStatus().compareToIgnoreCase("done"))
                                    - Integer.signum(t1.getmTaskStatus().compareToIgnoreCase("done"));
                        }
                    });

                }catch (Exception e){
                    Log.d("", "onResponse: ");
                }

                try {
                    // Worked example with "to do", "done" and "in progress": "done" sorts
                    // alphabetically before "in progress" and gets -1. "in progress" gets 0 and
                    // "to do" gets +1. The final order is therefore done, in progress, to do.
                    Collections.sort(mTaskList, new Comparator<DataModelClickUpTasks>() {
                        @Override
                        public int compare(DataModelClickUpTasks dataModelClickUpTasks, DataModelClickUpTasks t1) {
                            return Integer.signum(dataModelClickUpTasks.getmTaskStatus().compareToIgnoreCase("in progress"))
                                    - Integer.signum(t1.getmTaskStatus().compareToIgnoreCase("in progress"));
                        }
                    });

                }catch (Exception e){
                    Log.d("", "onResponse: ");
                }

                // Called even when parsing or sorting failed, so whatever mTaskList holds at this
                // point, possibly a partial list, is displayed.
                setTaskList(mTaskList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(mContext, "Could not load from ClickUp", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getResources().getString(R.string.clickup_token));
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    private void initializeIds() {
        clickUpHomeRV = view.findViewById(R.id.clickUpHomeRV);
    }

    /**
     * Builds a new adapter and layout manager on each call, replacing what the RecyclerView showed
     * before. The parameter shadows the field of the same name.
     */
    private void setTaskList(ArrayList<DataModelClickUpTasks> mTaskList) {

        RecyclerView.Adapter adapter = new ClickUpTaskRecyclerView(mContext, mTaskList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        clickUpHomeRV.setLayoutManager(linearLayoutManager);
        clickUpHomeRV.setAdapter(adapter);
    }

    /**
     * Returns the picture value unchanged unless it equals "null" ignoring case, in which case the
     * object's "initials" is returned. If "initials" is missing, the text "null" is returned. If
     * propic itself is null, equalsIgnoreCase throws, the outer catch runs, and null is returned.
     */
    public String profilePicReplacementMethod(String propic, JSONObject profilePicReplacement) {
        try{
            // getString yields the text "null" for a JSON null, and that text is what this check
            // matches.
            if (propic.equalsIgnoreCase("null")){

                try{
                    propic = profilePicReplacement.getString("initials");
                }catch (Exception e){
                    try{
                        Log.d("", "nullHandler: ");
                    }catch (Exception e1){

                    }                }

            }
        }catch (Exception e){

            try{
                Log.d("", "nullHandler: ");
            }catch (Exception e1){

            }            return propic;
        }


        return propic;
    }


}
