/*
 * Pairs a name and a code, both as strings; toString returns the name, so adapter-backed widgets
 * display it while the code stays attached.
 */
package velvitec.om;

public class DocumentAttTypeTableImage {
    public String AttTypeImage;
    public String AttTypeIDImage;

    public DocumentAttTypeTableImage(String Name, String Code) {
        AttTypeImage = Name;
        AttTypeIDImage = Code;
    }

    @Override
    public String toString() {
        return AttTypeImage ;
    }
}
