/*
 * Mutable holder for one employee record made of nine string fields: id, name, picture,
 * designation, contact, email, skype handle, division and department. Each field has a matching
 * getter and setter that store and return the value exactly as given, with no validation, trimming
 * or defaults, so any field may be null until it is set.
 */
package apps.orangebd.orangebdedirectory.DataModels;

public class DataModelInsert {
    /**
     * The id is kept as text rather than a number, so ordering by it is string ordering, in which
     * "10" comes before "9".
     */
    private String mEmployeeId;
    private String mEmployeeName;
    /**
     * Holds only a string; nothing in this class fetches or checks the picture it refers to.
     */
    private String mEmployeeProPic;
    private String mEmployeeDesig;
    private String mEmployeeContact;
    private String mEmpEmail;
    private String mEmpSkype;
    private String mDivision;
    private String mDepartment;

    public String getmEmployeeId() {
        return mEmployeeId;
    }

    public void setmEmployeeId(String mEmployeeId) {
        this.mEmployeeId = mEmployeeId;
    }

    public String getmEmployeeName() {
        return mEmployeeName;
    }

    public void setmEmployeeName(String mEmployeeName) {
        this.mEmployeeName = mEmployeeName;
    }

    public String getmEmployeeProPic() {
        return mEmployeeProPic;
    }

    public void setmEmployeeProPic(String mEmployeeProPic) {
        this.mEmployeeProPic = mEmployeeProPic;
    }

    public String getmEmployeeDesig() {
        return mEmployeeDesig;
    }

    public void setmEmployeeDesig(String mEmployeeDesig) {
        this.mEmployeeDesig = mEmployeeDesig;
    }

    public String getmEmployeeContact() {
        return mEmployeeContact;
    }

    public void setmEmployeeContact(String mEmployeeContact) {
        this.mEmployeeContact = mEmployeeContact;
    }

    public String getmEmpEmail() {
        return mEmpEmail;
    }

    public void setmEmpEmail(String mEmpEmail) {
        this.mEmpEmail = mEmpEmail;
    }

    public String getmEmpSkype() {
        return mEmpSkype;
    }

    public void setmEmpSkype(String mEmpSkype) {
        this.mEmpSkype = mEmpSkype;
    }

    public String getmDivision() {
        return mDivision;
    }

    public void setmDivision(String mDivision) {
        this.mDivision = mDivision;
    }

    public String getmDepartment() {
        return mDepartment;
    }

    public void setmDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }
}
