/*
 * Holds a display string and an untyped id; toString yields the display string, so list widgets
 * show it.
 */
package velvitec.om;

public class DocumentTable {
    public String JobInvNo;
    public Object JobID;

    public DocumentTable(String Name,Object Code) {
        JobInvNo = Name;
        JobID = Code;
    }

    @Override
    public String toString() {
        return JobInvNo ;
    }
}
