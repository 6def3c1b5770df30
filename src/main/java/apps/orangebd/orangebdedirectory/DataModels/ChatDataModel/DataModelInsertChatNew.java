/*
 * Mutable holder for two strings, from and title, reached through the lowercase-named accessors
 * getfrom, setfrom, gettitle and settitle; both are null until set.
 */
package apps.orangebd.orangebdedirectory.DataModels.ChatDataModel;

public class DataModelInsertChatNew {
    private String from, title;

    public String getfrom() {
        return from;
    }

    public void setfrom(String from) {
        this.from = from;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }
}
