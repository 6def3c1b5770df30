package apps.orangebd.orangebdedirectory.DataModels;

/**
 * One ClickUp assignee (id, name, picture or initials) or one tag (name, background colour); the
 * fields of the other kind stay null.
 */
public class DataModelAssignList {
    private String assnId;
    private String assnName;
    private String assnPropic;
    private String tagName;
    private String tagBg;

    public String getAssnId() {
        return assnId;
    }

    public void setAssnId(String assnId) {
        this.assnId = assnId;
    }

    public String getAssnName() {
        return assnName;
    }

    public void setAssnName(String assnName) {
        this.assnName = assnName;
    }

    public String getAssnPropic() {
        return assnPropic;
    }

    public void setAssnPropic(String assnPropic) {
        this.assnPropic = assnPropic;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagBg() {
        return tagBg;
    }

    public void setTagBg(String tagBg) {
        this.tagBg = tagBg;
    }
}
