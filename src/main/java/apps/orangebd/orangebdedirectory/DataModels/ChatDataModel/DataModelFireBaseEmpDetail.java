/*
 * Mutable holder for four strings and one org.json JSONArray, each read and written through its
 * own getter and setter. None of them checks its input, and every field stays null until its
 * setter runs.
 */
package apps.orangebd.orangebdedirectory.DataModels.ChatDataModel;

import org.json.JSONArray;

public class DataModelFireBaseEmpDetail {
    private String empContact,empKey,propicStr,empName;
    /**
     * The setter stores the caller's array reference without copying it, so changes made to that
     * array elsewhere show up here too.
     */
    private JSONArray empWith;

    public String getEmpContact() {
        return empContact;
    }

    public void setEmpContact(String empContact) {
        this.empContact = empContact;
    }

    public String getEmpKey() {
        return empKey;
    }

    public void setEmpKey(String empKey) {
        this.empKey = empKey;
    }

    /**
     * Returns the stored array object itself, so a caller that adds to or removes from it changes
     * this model.
     */
    public JSONArray getEmpWith() {
        return empWith;
    }

    public void setEmpWith(JSONArray empWith) {
        this.empWith = empWith;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPropicStr() {
        return propicStr;
    }

    public void setPropicStr(String propicStr) {
        this.propicStr = propicStr;
    }
}
