/*
 * Plain holder for one ClickUp task: name, id, status, start and due dates, and two lists of
 * DataModelAssignList entries, one for assignees and one for tags. Each setter stores the given
 * value or list reference as it is, and each getter hands that same reference back. A caller that
 * changes a returned list therefore changes the task's own list.
 */
package apps.orangebd.orangebdedirectory.DataModels;

import java.util.ArrayList;

/**
 * Task holder. Every field stays null until its setter runs; dates are kept as the given strings.
 */
public class DataModelClickUpTasks {
    private String mTaskName;
    private String mTaskId;
    private String mTaskStatus;
    private String start_date, due_date;
    private ArrayList<DataModelAssignList> assinList, tagList;

    public String getmTaskName() {
        return mTaskName;
    }

    public void setmTaskName(String mTaskName) {
        this.mTaskName = mTaskName;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getmTaskStatus() {
        return mTaskStatus;
    }

    public void setmTaskStatus(String mTaskStatus) {
        this.mTaskStatus = mTaskStatus;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public ArrayList<DataModelAssignList> getAssinList() {
        return assinList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to it
     * show through getAssinList.
     */
    public void setAssinList(ArrayList<DataModelAssignList> assinList) {
        this.assinList = assinList;
    }

    public ArrayList<DataModelAssignList> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<DataModelAssignList> tagList) {
        this.tagList = tagList;
    }
}
