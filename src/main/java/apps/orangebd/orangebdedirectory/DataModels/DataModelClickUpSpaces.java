/*
 * Mutable holder for a space name and a space id as plain strings, with no validation in the
 * setters and null until assigned.
 */
package apps.orangebd.orangebdedirectory.DataModels;

public class DataModelClickUpSpaces {
    private String mSpaceName;
    private String mSpaceId;

    public String getmSpaceName() {
        return mSpaceName;
    }

    public void setmSpaceName(String mSpaceName) {
        this.mSpaceName = mSpaceName;
    }

    public String getmSpaceId() {
        return mSpaceId;
    }

    public void setmSpaceId(String mSpaceId) {
        this.mSpaceId = mSpaceId;
    }
}
