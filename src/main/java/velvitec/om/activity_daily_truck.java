/*
 * Shows a customer's daily truck records for a chosen date range and division in an expandable
 * list. onCreate reads the customer, company and branch from the launching intent, fills the
 * division spinner from CMP_BRANCH, and links two read-only date fields to date picker dialogs.
 * Pressing submit starts DoFetch. DoFetch captures both date texts and calls a stored procedure
 * with the dates, branch, company and customer code. For each row it builds one header and a keyed
 * list of detail lines. The shared flag isSucesses carries the outcome from doInBackground to
 * onPostExecute, which attaches a new list adapter only on success.
 */
package velvitec.om;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class activity_daily_truck extends AppCompatActivity implements View.OnClickListener  {

    Button BtnSubmit;
    /**
     * The formatted text is sent as it stands as the first two procedure parameters in DoFetch.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog ToDatePickerDialog;
    private EditText fromDateEtxt,ToDateEtxt;
    ConnectionClass connectionClass;
    Spinner spDivision;
    /**
     * Written on every return path of DoFetch.doInBackground and read in onPostExecute to decide
     * whether the list adapter is replaced.
     */
    Boolean isSucesses = false;
    /**
     * Taken from the launching intent's extras; cust_code becomes the fifth procedure parameter.
     */
    String cust_code,cust_name;
    /**
     * branch starts from the BRANCH extra. When that extra is 0, setDivision fills it from the
     * first division row, and each spinner selection overwrites it. company and branch are sent as
     * procedure parameters four and three.
     */
    int company, branch;

    /**
     * Holds one header string per fetched row, in result order. It is rebuilt by every successful
     * fetch and lines up by position with the keys of DoFetch.childContent.
     */
    private List<String> parentHeaderInformation;
    private ExpandableListView expandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_truck);
        final Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        cust_name = extras.getString("CUST_NAME");
        company = extras.getInt("COMPANY");
        branch = extras.getInt("BRANCH");
        this.setTitle("Daily Truck");
        connectionClass = new ConnectionClass();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        BtnSubmit = (Button)findViewById(R.id.BtnSubmit);
        fromDateEtxt = (EditText) findViewById(R.id.txt_fromdate);
        // TYPE_NULL keeps the soft keyboard away, so the date text can only come from the picker
        // dialogs.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        ToDateEtxt = (EditText) findViewById(R.id.txt_todate);
        ToDateEtxt.setInputType(InputType.TYPE_NULL);
        spDivision = (Spinner)findViewById(R.id.spinnerDivision);
        fromDateEtxt.findFocus();

        expandableListView =   (ExpandableListView) findViewById(R.id.ExpandableListViewTruck);

        setDateTimeField();
        isSucesses = false;
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new task for each press. The task reads both date fields while it is
                // constructed, here on the UI thread. doInBackground never reads the three empty
                // arguments.
                DoFetch doFetch = new DoFetch();
                doFetch.execute("", "", "");

            }
        });
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Division Div = (Division) parent.getItemAtPosition(position);
                // Only the branch used by the next fetch changes; the selection does not start a
                // fetch by itself.
                branch = Div.Branch_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Loads every CMP_BRANCH row for company ID 1 into the spinner as Division items built from
     * name and parsed ID. If branch is 0, the first row's BRN_ID becomes the default, so rows with
     * IDs 4 and 7 leave branch at 4. No rows sets a null adapter. A null connection or a failed
     * query shows its message as a toast and leaves the spinner as it was.
     */
    private void setDivision(){
        try (Connection con = connectionClass.CONN()) {
            if (con == null) throw new SQLException("Error in Connection with SQL");
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = 1");
            List<Division> list = new ArrayList<Division>();
            while (rs.next()) {
                if(branch == 0){
                    branch = Integer.parseInt(rs.getString("BRN_ID"));
                }
                list.add(new Division(rs.getString("BRN_NAME").toString(),Integer.parseInt(rs.getString("BRN_ID"))));
            }
            if(list.size() != 0){
                ArrayAdapter<Division> AD = new ArrayAdapter<Division>(this,android.R.layout.simple_spinner_item,list);
                spDivision.setAdapter(AD);
            }else {
                spDivision.setAdapter(null);
            }
        } catch (SQLException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Registers the activity as click handler for both date fields and builds one picker dialog
     * for each, opening on today's date. Calendar months are zero-based while MM prints them
     * one-based, so day 5 with monthOfYear 0 becomes 05-01 followed by the year.
     */
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        ToDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                ToDateEtxt.findFocus();

            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        newCalendar = Calendar.getInstance();
        ToDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                ToDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only a tap on one of the two date fields opens a
        // picker.
        if(v == fromDateEtxt) {
            fromDatePickerDialog.show();
        }
        if(v == ToDateEtxt){
            ToDatePickerDialog.show();
        }
    }
    /**
     * Fetches the truck rows off the UI thread. The date texts are field initializers, so they are
     * captured when the task is created on the UI thread, and doInBackground works only on those
     * copies.
     */
    public class DoFetch extends AsyncTask<String,String,String> {
        String z = "";
        String txtFromDate = fromDateEtxt.getText().toString();
        String txtToDate = ToDateEtxt.getText().toString();
        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(activity_daily_truck.this, r, Toast.LENGTH_SHORT).show();
            // A new adapter is built only on success; on failure the list already on screen stays
            // as it is.
            if(isSucesses)
            {
                ExpandableListViewAdapterStock adapter = new ExpandableListViewAdapterStock("Truck",
                        getApplicationContext(),parentHeaderInformation,childContent);
                expandableListView.setAdapter(adapter);
                Toast.makeText(activity_daily_truck.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Stores each row's detail lines under the row's zero-based position as text. The third
         * row is stored under key "2" and pairs with the third header.
         */
        HashMap<String, List<String>> childContent = new HashMap<String, List<String>>();
        @Override
        protected String doInBackground(String... params) {
            // If either date is empty, the fetch stops before any connection is opened and returns
            // a prompt as the toast text.
            if(txtFromDate.equals("")|| txtToDate.equals("")) {
                z = "Please enter Date";
                isSucesses = false;
            }
            else
            {
                // try-with-resources closes the connection after the rows are read, also when a
                // SQLException escapes; that exception's message then becomes the toast text.
                try (Connection con = connectionClass.CONN()) {        // Connect to database

                    if (con == null) {
                        z = "Error in Connection with SQL";
                        isSucesses = false;
                    } else
                    {
                        // All five parameters are sent as strings, in the order from date, to
                        // date, branch, company, customer code.
                        String queryDate = "EXEC VELVITEC_SELECT_WEBSITE_TRUCK ?,?,?,?,?";
                        PreparedStatement stmtDate = con.prepareStatement(queryDate);
                        stmtDate.setString(1, txtFromDate);
                        stmtDate.setString(2, txtToDate);
                        stmtDate.setString(3, String.valueOf(branch));
                        stmtDate.setString(4, String.valueOf(company));
                        stmtDate.setString(5, String.valueOf(cust_code));
                        ResultSet rsDate = stmtDate.executeQuery();

                        // Each fetch gets a fresh header list, and childContent is created anew
                        // with each task, so no rows from an earlier fetch carry over.
                        parentHeaderInformation = new ArrayList<String>();
                        List<String> ListString;
                        int count =0;
                        while (rsDate.next()) {
                            ListString = new ArrayList<>();
                            parentHeaderInformation.add("Job No: " + rsDate.getString("JOB_NO") + " Invoice No: " + rsDate.getString("INVOICE") + " Truck No: " + rsDate.getString("TRUCK_NO"));
                            ListString.add("Consignee: " + rsDate.getString("CONSIGNEE"));
                            ListString.add("Port: " + rsDate.getString("POD"));
                            ListString.add("Arrival Date: " + rsDate.getString("ENTRY_DATE"));
                            ListString.add("Desc Bilty: " + rsDate.getString("DESC_BILTY"));
                            ListString.add("Pkgs: " + rsDate.getString("PKGS") + " Pkgs WT: " + rsDate.getString("WEIGHT") + " Packing: " + rsDate.getString("PACKING"));
                            ListString.add("Supplier Name: " + rsDate.getString("SUPPLIER_NAME"));
                            ListString.add("Survey: " + rsDate.getString("SURVEY") + " Fum Type: " + rsDate.getString("FUM_TYPE"));
                            ListString.add("Unloaded Date: " + rsDate.getString("UNLOAD_DATE"));
                            ListString.add("Party WT: " + rsDate.getString("PARTY_WT") + " Arr WT: " + rsDate.getString("AR_WEIGHT") + " Diff WT: " + rsDate.getString("DIFF_WT"));
                            ListString.add("Marking: " + rsDate.getString("MARKS_BAGS"));
                            ListString.add("Remark CFS: " + rsDate.getString("REMARKS_CFS"));
                            // The balance value is added as raw text with no label, as the twelfth
                            // and last detail line.
                            ListString.add(rsDate.getString("PKGS_BAL"));
                            childContent.put(String.valueOf(count),ListString);
                            count = count+1;
                        }
                        // This is reached even when the procedure returns no rows, so a fetch can
                        // succeed with an empty list.
                        z = "Record Fetch Successfull";
                        isSucesses = true;
                    }

                } catch (SQLException e) {
                    isSucesses = false;
                    z = e.getMessage();
                }
            }


            return z;
        }
    }
}
