-- Stand-in for the firm's SQL Server, run by H2 1.4.200 in MODE=MSSQLServer (RUNSCRIPT FROM 'stubs/sqlserver.sql').
-- It creates the tables the app reads and the procedures it EXECs; each procedure selects from these tables by
-- the parameters its caller passes. It holds no rows: runs and tests insert their own.
-- Dates arrive as dd-MM-yyyy text. The customer parameter matches the job's customer (LED_ID) or the employee
-- in charge of the job (EMP_ID): the employee screens pass the employee's code there.

CREATE TABLE CMP_BRANCH (CMP_ID INT, BRN_ID INT, BRN_NAME VARCHAR(100));
CREATE TABLE MASTER_ACC_LEDGER (LED_ID VARCHAR(20) PRIMARY KEY, LED_DESCRIPTION VARCHAR(100),
    LED_AL_CODE VARCHAR(50), LED_ACCESS_CODE VARCHAR(50) DEFAULT '');
CREATE TABLE MASTER_EMPLOYEE (EMP_ID VARCHAR(20) PRIMARY KEY, EMP_NAME VARCHAR(100), EMP_STATUS INT,
    EMP_ACCESS_CODE INT);

CREATE TABLE JOB (JOBID INT PRIMARY KEY, CMP_ID INT, BRN_ID INT, LED_ID VARCHAR(20), EMP_ID VARCHAR(20),
    JOB_DATE DATE, JOB_NO VARCHAR(30), INV_NO VARCHAR(30), CONSIGNEE VARCHAR(100), BOE_POFD VARCHAR(50),
    SURVEY VARCHAR(50), FUM_TYPE VARCHAR(50), ITEM_DESC VARCHAR(200), TOTALPKGS INT, GRSWT DECIMAL(12, 3),
    NO_OF_CNTRS INT, CNTR_PICK_DATE DATE, CONT_NO VARCHAR(200), VS_NAME VARCHAR(50), VS_VOYAGE_NO VARCHAR(20),
    VS_SICUTOFF_DT DATE, CUTOFF DATE, VS_ETD DATE);
-- the stock of a job as on a day
CREATE TABLE JOB_STOCK (JOBID INT, STOCK_DATE DATE, DESCRIPTION_CODE VARCHAR(100), PACKING VARCHAR(30),
    ITEM_PKGS INT, JOB_MT DECIMAL(12, 3), OP_PKGS INT, OPR_MT DECIMAL(12, 3), ARR_PKGS INT, ARR_MT DECIMAL(12, 3),
    SH_PKGS INT, SH_WT DECIMAL(12, 3), CLS_PKGS INT, CLS_WT DECIMAL(12, 3), E_CONT VARCHAR(30));
-- the trucks that brought a job's goods in; PKGS_BAL is the bags still in stock
CREATE TABLE JOB_TRUCK (JOBID INT, TRUCK_NO VARCHAR(20), ENTRY_DATE DATE, DESC_BILTY VARCHAR(100), PKGS INT,
    WEIGHT DECIMAL(12, 3), PACKING VARCHAR(30), SUPPLIER_NAME VARCHAR(100), UNLOAD_DATE DATE,
    PARTY_WT DECIMAL(12, 3), AR_WEIGHT DECIMAL(12, 3), DIFF_WT DECIMAL(12, 3), MARKS_BAGS VARCHAR(100),
    REMARKS_CFS VARCHAR(200), PKGS_BAL INT);
CREATE TABLE JOB_CONTAINER_ITEM (JOBID INT, CONT_NO VARCHAR(20), ITEM_SL_NO INT, DESCRIPTION VARCHAR(200));
-- the attachment types of a job, and the files under them (FILE_ID_JOBWISE: the name in FTP_FOLDER/JOBID/PICKUP_ID/)
CREATE TABLE JOB_PICKUPLIST (JOBID INT, PICKUP_ID INT, DESCRIPTION VARCHAR(100));
CREATE TABLE JOB_DOCUMENT (JOBID INT, PICKUP_ID INT, FILE_NAME VARCHAR(200), FILE_ID_JOBWISE VARCHAR(200));

CREATE ALIAS VELVITEC_WEBSITE_STOCK AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String asOn, String brn, String cmp, String cust) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT J.JOB_NO, J.INV_NO AS INVOICE_NO, J.CONSIGNEE, J.BOE_POFD AS POD,"
        + " J.SURVEY, J.FUM_TYPE, S.* FROM JOB_STOCK S JOIN JOB J ON J.JOBID = S.JOBID"
        + " WHERE S.STOCK_DATE = PARSEDATETIME(?, 'dd-MM-yyyy') AND J.BRN_ID = ? AND J.CMP_ID = ? AND ? IN (J.LED_ID, J.EMP_ID)"
        + " ORDER BY J.JOB_NO");
    p.setString(1, asOn); p.setString(2, brn); p.setString(3, cmp); p.setString(4, cust);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_SELECT_WEBSITE_TRUCK AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String from, String to, String brn, String cmp, String cust) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT J.JOB_NO, J.INV_NO AS INVOICE, J.CONSIGNEE, J.BOE_POFD AS POD,"
        + " J.SURVEY, J.FUM_TYPE, T.* FROM JOB_TRUCK T JOIN JOB J ON J.JOBID = T.JOBID"
        + " WHERE T.ENTRY_DATE BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
        + " AND J.BRN_ID = ? AND J.CMP_ID = ? AND ? IN (J.LED_ID, J.EMP_ID) ORDER BY T.ENTRY_DATE, T.TRUCK_NO");
    p.setString(1, from); p.setString(2, to); p.setString(3, brn); p.setString(4, cmp); p.setString(5, cust);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_WEBSITE_TRACKING AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String brn, String cmp, String cust) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT * FROM JOB WHERE BRN_ID = ? AND CMP_ID = ? AND ? IN (LED_ID, EMP_ID)"
        + " ORDER BY JOB_NO");
    p.setString(1, brn); p.setString(2, cmp); p.setString(3, cust);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_WEBSITE_CONTAINER_WISE_ITEM AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String brn, String cmp, String cust) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT J.JOB_NO, J.INV_NO, J.CONSIGNEE, J.TOTALPKGS, J.NO_OF_CNTRS,"
        + " J.BOE_POFD, J.SURVEY, J.FUM_TYPE, I.CONT_NO, I.ITEM_SL_NO, I.DESCRIPTION"
        + " FROM JOB_CONTAINER_ITEM I JOIN JOB J ON J.JOBID = I.JOBID"
        + " WHERE J.BRN_ID = ? AND J.CMP_ID = ? AND ? IN (J.LED_ID, J.EMP_ID) ORDER BY J.JOB_NO, I.CONT_NO, I.ITEM_SL_NO");
    p.setString(1, brn); p.setString(2, cmp); p.setString(3, cust);
    return p.executeQuery();
}
$$;

-- the jobs of a branch and company; the paging and filter arguments are accepted as given
CREATE ALIAS Get_Daily_Operation_master_program AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String brn, String cmp, int page, int pageSize, String sort, String filter,
        int a, int b, int d, String search) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT * FROM JOB WHERE BRN_ID = ? AND CMP_ID = ? ORDER BY JOB_NO");
    p.setString(1, brn); p.setString(2, cmp);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_WEBSITE_DOCUMENT_JOB AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String from, String to, String brn, String cmp, String cust) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT CONCAT(JOB_NO, ' / ', INV_NO) AS JOB_NO_INVNO, JOBID FROM JOB"
        + " WHERE JOB_DATE BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
        + " AND BRN_ID = ? AND CMP_ID = ? AND ? IN (LED_ID, EMP_ID) ORDER BY JOB_NO");
    p.setString(1, from); p.setString(2, to); p.setString(3, brn); p.setString(4, cmp); p.setString(5, cust);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_WEBSITE_DOCUMENT_JOB_PICKUPLIST AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String job) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT DESCRIPTION, PICKUP_ID FROM JOB_PICKUPLIST WHERE JOBID = ?"
        + " ORDER BY PICKUP_ID");
    p.setString(1, job);
    return p.executeQuery();
}
$$;

CREATE ALIAS VELVITEC_WEBSITE_DOCUMENT_JOB_PICKUPLIST_ATTNAMELIST AS $$
import java.sql.*;
@CODE
ResultSet f(Connection c, String job, String pickup) throws SQLException {
    PreparedStatement p = c.prepareStatement("SELECT FILE_NAME, FILE_ID_JOBWISE FROM JOB_DOCUMENT"
        + " WHERE JOBID = ? AND PICKUP_ID = ? ORDER BY FILE_NAME");
    p.setString(1, job); p.setString(2, pickup);
    return p.executeQuery();
}
$$;

-- records a photo that an employee uploaded into FTP_FOLDER/JOBID/PICKUP_ID/
CREATE ALIAS VELVITEC_WEBSITE_DOCUMENT_UPLOAD AS $$
import java.sql.*;
@CODE
int f(Connection c, String job, String pickup, String file) throws SQLException {
    PreparedStatement p = c.prepareStatement("INSERT INTO JOB_DOCUMENT VALUES (?, ?, ?, ?)");
    p.setString(1, job); p.setString(2, pickup); p.setString(3, file); p.setString(4, file);
    return p.executeUpdate();
}
$$;
