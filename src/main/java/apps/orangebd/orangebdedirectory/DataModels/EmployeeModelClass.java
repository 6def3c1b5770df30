/*
 * Holds one directory row as ten strings that the constructor sets once; there are no setters, so
 * the getters only read them afterwards. EmployeeListActivity builds each instance from one
 * snapshot child and passes the child's key as uid. It turns each field into text with
 * String.valueOf, so a missing value arrives as the string "null" rather than as null.
 */
package apps.orangebd.orangebdedirectory.DataModels;

/**
 * One row of the online directory, read from an "employees" record whose key is the uid.
 */
public class EmployeeModelClass {
    private String uid, name, designation, profileImage, phoneNumber, emailAddress, skypeId,
            division, department, clickUpStatus;

    /**
     * Argument order matters: phoneNumber comes before emailAddress, and callers pass the contact
     * there. All ten parameters are strings, so swapped arguments still compile.
     */
    public EmployeeModelClass(String uid, String name, String designation, String profileImage,
                              String phoneNumber, String emailAddress, String skypeId,
                              String division, String department, String clickUpStatus) {
        this.uid = uid;
        this.name = name;
        this.designation = designation;
        this.profileImage = profileImage;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
        this.skypeId = skypeId;
        this.division = division;
        this.department = department;
        this.clickUpStatus = clickUpStatus;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public String getDivision() {
        return division;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Holds "0" when the record has no clickUpStatus child, because EmployeeListActivity
     * substitutes "0" for a missing status.
     */
    public String getClickUpStatus() {
        return clickUpStatus;
    }
}
