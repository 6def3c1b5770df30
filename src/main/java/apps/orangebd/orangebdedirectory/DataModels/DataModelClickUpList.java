/*
 * Mutable holder for a list name and a list id, both strings that stay null until set and are
 * stored without checking.
 */
package apps.orangebd.orangebdedirectory.DataModels;

public class DataModelClickUpList {
    private String mListName;
    private String mListId;

    public String getmListName() {
        return mListName;
    }

    public void setmListName(String mListName) {
        this.mListName = mListName;
    }

    public String getmListId() {
        return mListId;
    }

    public void setmListId(String mListId) {
        this.mListId = mListId;
    }
}
