/*
 * Shows a customer's container and vessel tracking as an expandable list, with no date input.
 * Customer code, name, company and branch come from intent extras, and the branch spinner, filled
 * from CMP_BRANCH in onCreate, overwrites branch on selection. Each submit runs a DoFetch that
 * calls the tracking stored procedure with branch, company and customer code in the background and
 * turns each row into a header and detail lines. The isSucesses flag links the background step to
 * onPostExecute, which sets the adapter only on success.
 */
package velvitec.om;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class activity_tracking extends AppCompatActivity {

    Button BtnSubmit;
    String cust_code,cust_name;
    /**
     * branch comes from the intent, falls back to the first BRN_ID in setDivision when it is 0,
     * and follows the spinner afterwards.
     */
    int company,branch;
    Spinner spDivision;
    ConnectionClass connectionClass;
    /**
     * Set in doInBackground and read in onPostExecute to choose whether the adapter is replaced.
     */
    Boolean isSucesses = false;

    private ExpandableListView expandableListView ;
    private List<String> parentHeaderInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);


        // Extras have to be present; getInt gives 0 for a missing COMPANY or BRANCH.
        Bundle b = getIntent().getExtras();
        cust_code = b.getString("CUST_CODE");
        cust_name = b.getString("CUST_NAME");
        company = b.getInt("COMPANY");
        branch = b.getInt("BRANCH");
        spDivision = (Spinner) findViewById(R.id.spinnerDivision);
        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
        setTitle("Tracking Management System");

        connectionClass = new ConnectionClass();

        // Found once here and reused by every successful fetch.
        expandableListView= (ExpandableListView) findViewById(R.id.ExpandableListViewTruck);
        isSucesses = false;
        // Runs before the button listener is attached, so branch is set before any fetch can
        // start.
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoFetch doFetch = new DoFetch();
                doFetch.execute("","","");
            }
        });

        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
                // Casts to Division because setDivision fills the adapter with Division objects;
                // the selection drives the next fetch.
                Division st=(Division)parentView.getItemAtPosition(position);
                branch = st.Branch_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    /**
     * Reads the CMP_ID 1 branches synchronously in onCreate; a null connection becomes an
     * SQLException whose message is shown as a toast, and an empty result clears the spinner
     * adapter.
     */
    private void setDivision(){try (Connection con = connectionClass.CONN()) {


        if (con == null) throw new SQLException("Error in Connection with SQL");
        Statement sStmt;ResultSet sRS;
        sStmt = con.createStatement();
        sRS = sStmt.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = "+"1");
        List<Division> spinnerArray = new ArrayList<Division>();
        while (sRS.next()) {
            // Only the first row can fill a zero branch.
            if(branch==0){branch=Integer.parseInt(sRS.getString("BRN_ID"));}
            spinnerArray.add(new Division(sRS.getString("BRN_NAME").toString(),Integer.parseInt(sRS.getString("BRN_ID"))));
        }

        if(spinnerArray.size()!=0){ArrayAdapter<Division> spinnerArrayAdapter = new ArrayAdapter<Division>(this,android.R.layout.simple_spinner_item, spinnerArray);spDivision.setAdapter(spinnerArrayAdapter);}
        else{spDivision.setAdapter(null);}
    }catch (SQLException se){Toast.makeText(this, se.getMessage(), Toast.LENGTH_SHORT).show();}}


    public class DoFetch extends AsyncTask<String,String,String> {
        String z = "";

        HashMap<String,List<String>> childContent=new HashMap<>();

        @Override
        protected void onPostExecute(String r) {

            Toast.makeText(activity_tracking.this, r, Toast.LENGTH_SHORT).show();
            if(isSucesses)
            {

                final ExpandableListViewAdapterStock adapter = new ExpandableListViewAdapterStock("TRACK",
                        getApplicationContext(),parentHeaderInformation,childContent);
                expandableListView.setAdapter(adapter);

                Toast.makeText(activity_tracking.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

                // No input check: every press queries the database with the current branch,
                // company and customer code.
                try (Connection con = connectionClass.CONN()) {
                    if (con == null)
                    { z = "Error in Connection with SQL"; isSucesses = false; }

                    else
                    {
                        String query = "EXEC VELVITEC_WEBSITE_TRACKING ?,?,?";
                        PreparedStatement stmt = con.prepareStatement(query);
                        // Arguments go in the order branch, company, customer code, all as
                        // strings; company 1 is sent as "1".
                        stmt.setString(1, String.valueOf(branch));
                        stmt.setString(2, String.valueOf(company));
                        stmt.setString(3, cust_code);
                        ResultSet rs = stmt.executeQuery();

                        // Rebuilt for each fetch; a result with no rows still counts as success
                        // and shows an empty list.
                        parentHeaderInformation = new ArrayList<>();
                        int count=0;
                        while (rs.next())
                        {
                            List<String> childList=new ArrayList<>();

                            // A SQL NULL column is shown as the text "null".
                            parentHeaderInformation.add("Job No: "+rs.getString("JOB_NO") +" "+"Invoice No: "+rs.getString("INV_NO"));

                            childList.add("Item Desc: "+rs.getString("ITEM_DESC"));
                            childList.add("Pkgs: "+rs.getString("TOTALPKGS")+" "+"Grs WT: "+rs.getString("GRSWT")+" Cntrs: "+rs.getString("NO_OF_CNTRS"));
                            childList.add("Consignee: "+rs.getString("CONSIGNEE"));
                            childList.add("Port: "+rs.getString("BOE_POFD"));
                            childList.add("Survey: "+rs.getString("SURVEY")+" "+"Fum Type: "+rs.getString("FUM_TYPE"));
                            childList.add("Container Picked Dt: "+rs.getString("CNTR_PICK_DATE"));
                            childList.add("Container No: "+rs.getString("CONT_NO"));
                            childList.add("Vessel: "+rs.getString("VS_NAME")+" "+"Voyage: "+rs.getString("VS_VOYAGE_NO"));
                            childList.add("SI Cut off Date: "+rs.getString("VS_SICUTOFF_DT"));
                            childList.add("Cut off Date: "+rs.getString("CUTOFF"));
                            childList.add("ETD: "+rs.getString("VS_ETD"));

                            // The key is the row index as a string, so the first row's details sit
                            // under "0", matching header index 0.
                            childContent.put(String.valueOf(count),childList);
                            count++;
                        }
                        // Reached only after all rows are read; an SQLException while reading sets
                        // the flag false and returns its message.
                        z = "Record Fetch Successfull";
                        isSucesses = true;
                    }
                } catch (SQLException e) {
                    isSucesses = false;
                    z = e.getMessage();
                }

            return z;
        }
    }
}
