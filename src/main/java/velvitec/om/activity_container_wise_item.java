/*
 * Shows a customer's containers item by item in an expandable list. In onCreate it fills a branch
 * spinner from the branch table for company id 1 and keeps the selected branch in a field. Submit
 * starts a background task that calls a stored procedure with branch, company and customer code.
 * The task turns each row into a header line plus six detail lines, keyed by row index as
 * ExpandableListViewAdapterStock expects. The activity fields parentHeaderInformation and
 * isSucesses carry the outcome to onPostExecute, which installs a new adapter.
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

public class activity_container_wise_item extends AppCompatActivity {
    ConnectionClass connectionClass;
    Button BtnSubmit;
    String cust_code;
    String cust_name;
    int company;
    int branch;
    Spinner spDivision;
    Boolean isSucesses = false;
    private ExpandableListView expandableListView;
    private List<String> parentHeaderInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_wise_item);
        // getExtras returns null without extras, so the launching intent must supply them.
        final Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        cust_name = extras.getString("CUST_NAME");
        company = extras.getInt("COMPANY");
        // getInt gives 0 when BRANCH is missing, and setDivision treats 0 as unset.
        branch = extras.getInt("BRANCH");
        spDivision = (Spinner) findViewById(R.id.spinnerDivision);
        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
        this.setTitle("Container Details - Item wise");
        connectionClass = new ConnectionClass();
        expandableListView = (ExpandableListView) findViewById(R.id.ExpandableListViewCntr);
        isSucesses = false;
        // Runs the branch query synchronously during onCreate, before the spinner listener below
        // is attached.
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoFetch doFetch = new DoFetch();
                doFetch.execute("","","");
            }
        });
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Division Di = (Division)parent.getItemAtPosition(position);
                // The chosen entry's id replaces the branch passed in the extras, and the next
                // submit sends it.
                branch = Di.Branch_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Loads every branch of company id 1 into the spinner as Division objects, whose names are
     * what the spinner shows.
     */
    private void setDivision(){
        try (Connection con = connectionClass.CONN())
        {
            if (con == null) throw new SQLException("Error in Connection with SQL");
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = 1");
            List<Division> divList = new ArrayList<>();
            while (rs.next())
            {
                // Only an unset branch is filled: once a row sets it to a non-zero id, later rows
                // leave it alone.
                if(branch == 0){
                    branch = Integer.parseInt(rs.getString("BRN_ID"));
                }
                // BRN_ID is read as text and parsed; a value that is not a whole number throws
                // NumberFormatException, which the SQLException handler does not catch.
                divList.add(new Division(rs.getString("BRN_NAME").toString(),Integer.parseInt(rs.getString("BRN_ID"))));
            }
            // With no branches the spinner gets no adapter, and branch keeps whatever value it
            // had.
            if(divList.size() != 0){
                ArrayAdapter divAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item,divList) ;
                spDivision.setAdapter(divAdapter);
            }else
                spDivision.setAdapter(null);
        }
        catch (SQLException ex) {
            // Connection and query failures are shown only as a toast; the spinner stays without
            // entries.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the rows for the current branch, company and customer on a background thread and
     * builds the data the expandable list needs.
     */
    public class DoFetch extends AsyncTask<String,String,String>
    {
        String z = "";
        /**
         * Rows are stored under "0", "1", … in arrival order, matching the keys the adapter
         * derives from group positions.
         */
        HashMap<String,List<String>> childContent = new HashMap<>();
        @Override
        protected void onPostExecute(String r)
        {
            Toast.makeText(activity_container_wise_item.this,r,Toast.LENGTH_SHORT).show();
            // doInBackground writes this activity-level flag, and AsyncTask runs onPostExecute
            // after it returns, so the value is current here.
            if(isSucesses)
            {
                // "CONT" is not "Truck", so the adapter shows every detail line and leaves header
                // backgrounds unchanged.
                ExpandableListViewAdapterStock expandableListViewAdapter = new ExpandableListViewAdapterStock("CONT",getApplicationContext(), parentHeaderInformation, childContent);
                expandableListView.setAdapter(expandableListViewAdapter);
                Toast.makeText(activity_container_wise_item.this,r,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try (Connection con = connectionClass.CONN())
            {
                if (con == null)
                {
                    z = "Error in Connection with SQL";
                    isSucesses = false;
                }
                else
                {
                    String query = "EXEC VELVITEC_WEBSITE_CONTAINER_WISE_ITEM ?,?,?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // All three parameters are bound as strings; e.g. branch 3 and company 1 are
                    // sent as "3" and "1".
                    stmt.setString(1, String.valueOf(branch));
                    stmt.setString(2, String.valueOf(company));
                    stmt.setString(3, cust_code);
                    ResultSet rs = stmt.executeQuery();
                    int i = 0;
                    // A fresh list per run replaces the previous headers; each task instance also
                    // starts with its own empty child map.
                    parentHeaderInformation = new ArrayList<String>();
                    while(rs.next())
                    {
                        List<String> child = new ArrayList<String>();
                        // When a column is null, string concatenation shows it as the text "null".
                        parentHeaderInformation.add("Job No: "+ rs.getString("JOB_NO") + " Invoice No: "+ rs.getString("INV_NO")+" Cntr No: "+rs.getString("CONT_NO"));
                        child.add("Consignee: "+rs.getString("CONSIGNEE"));
                        child.add("Pkgs: "+rs.getString("TOTALPKGS") +" Cntrs: "+ rs.getString("NO_OF_CNTRS"));
                        child.add("Port: "+rs.getString("BOE_POFD"));
                        child.add("Survey: "+rs.getString("SURVEY") +" Fum Type: "+rs.getString("FUM_TYPE"));
                        child.add("Item SL No: "+rs.getString("ITEM_SL_NO"));
                        child.add("Item Description: "+rs.getString("DESCRIPTION"));
                        // Key i pairs this row's six detail lines with header i; e.g. the third
                        // row is stored under "2" and appears as group 2.
                        childContent.put(String.valueOf(i), child);
                        i++;
                    }
                    // An empty result still counts as success and installs an adapter with no
                    // groups.
                    z = "Record Fetch Successfull";
                    isSucesses = true;
                }
            }
            catch (SQLException ex) {
                isSucesses = false;
                z = ex.getMessage();
            }
            return z;
        }
    }

}
