/*
 * Mutable holder for a folder name and a folder id as strings. Both start null, and the setters
 * accept any value, including null or empty.
 */
package apps.orangebd.orangebdedirectory.DataModels;

public class DataModelClickUpFolder {
    private String mFolderName;
    private String mFolderId;

    public String getmFolderName() {
        return mFolderName;
    }

    public void setmFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    public String getmFolderId() {
        return mFolderId;
    }

    public void setmFolderId(String mFolderId) {
        this.mFolderId = mFolderId;
    }
}
