/*
 * Pairs a display name with an id of any type; toString returns the name, so adapters list names
 * while the id travels along.
 */
package velvitec.om;

public class DocumentAttTypeTable {
    public String AttType;
    public Object AttTypeID;

    public DocumentAttTypeTable(String Name,Object Code) {
        AttType = Name;
        AttTypeID = Code;
    }

    @Override
    public String toString() {
        return AttType ;
    }
}
