/*
 * Mutable holder for two strings, a chat owner and a chat title. Each has a plain getter and
 * setter, with no checks or defaults, so both stay null until set.
 */
package apps.orangebd.orangebdedirectory.DataModels.ChatDataModel;

public class ChatTextModel {
    private String chatOwner;
    private String chatTitle;

    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public String getChatOwner() {
        return chatOwner;
    }

    public void setChatOwner(String chatOwner) {
        this.chatOwner = chatOwner;
    }
}
