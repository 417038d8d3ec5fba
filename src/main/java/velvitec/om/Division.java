/*
 * Holds a branch name and its numeric id; toString returns the name, which is what a spinner
 * displays.
 */
package velvitec.om;

public class Division {
    public String Branch;
    public Integer Branch_ID;

    public Division(String Name,Integer BranchID) {
        Branch = Name;
        Branch_ID = BranchID;
    }

    @Override
    public String toString() {
        return Branch ;
    }
}
