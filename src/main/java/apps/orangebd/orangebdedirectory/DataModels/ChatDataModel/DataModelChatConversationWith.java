/*
 * Mutable holder for one string, chatPerson, which is read and written without checks and is null
 * until set.
 */
package apps.orangebd.orangebdedirectory.DataModels.ChatDataModel;

public class DataModelChatConversationWith {
    private String chatPerson;

    public String getChatPerson() {
        return chatPerson;
    }

    public void setChatPerson(String chatPerson) {
        this.chatPerson = chatPerson;
    }
}
