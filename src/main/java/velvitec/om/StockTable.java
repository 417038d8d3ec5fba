/*
 * Plain record for one stock line: job and invoice identifiers, descriptive text, and bag counts
 * as ints paired with weights as BigDecimal; all fields are public and stay at Java defaults until
 * set.
 */
package velvitec.om;

import java.math.BigDecimal;

public  class StockTable {
    public String InvNo;
    public String JobNo;
    public String Port;
    public String Consignee;
    public String Description;
    public String Survey;
    public String Fum;
    public String EMP_COM_ON;
    public int ARR_BAGS;
    public BigDecimal ARR_WT;
    public int OP_Bags;
    public BigDecimal OP_WT;
    public int SHIPPED_BAGS;
    public BigDecimal SHIPPED_WT;
    public int CLS_Bags;
    public BigDecimal CLS_WT;
    public BigDecimal Ship_pkgs;
    public int Ship_bags;
    public BigDecimal Ship_WT;
}
