/*
 * Shows a customer's truck report as an expandable list. Customer code, name, company and branch
 * arrive as intent extras, the branch spinner is filled from the CMP_BRANCH table, and two
 * read-only date fields are filled through date-picker dialogs. Pressing submit builds a DoFetch,
 * which reads both date texts when it is created and runs a stored procedure with the dates,
 * branch, company and customer code on a background thread. That task turns each returned row into
 * one header string and one list of detail lines. The shared isSucesses flag, set in the
 * background step, decides in onPostExecute whether the list adapter is replaced.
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

public class activity_outstanding_report extends AppCompatActivity implements View.OnClickListener {
    Button BtnSubmit;
    String cust_code,cust_name;
    /**
     * branch starts from the intent, is set to the first BRN_ID by setDivision if it is still 0,
     * and is overwritten by every spinner selection; DoFetch reads it when it runs.
     */
    int company,branch;
    Spinner spDivision;
    /**
     * Formats picked dates as dd-MM-yyyy in the US locale; this text is passed unchanged to the
     * stored procedure, so changing the pattern changes what the procedure receives.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog ToDatePickerDialog;

    private EditText fromDateEtxt;
    private EditText ToDateEtxt;
    ConnectionClass connectionClass;
    /**
     * Written by DoFetch.doInBackground and read in onPostExecute; it is the only signal to
     * onPostExecute that parentHeaderInformation and childContent were filled.
     */
    Boolean isSucesses = false;

    private ExpandableListView expandableListView ;
    /**
     * Group headers rebuilt by each successful fetch; index i matches the key String.valueOf(i) in
     * that fetch's childContent.
     */
    private List<String> parentHeaderInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_report);
        // getExtras() is used without a check, so the launching intent has to carry extras; getInt
        // gives 0 for a missing COMPANY or BRANCH, and setDivision replaces a 0 branch.
        Bundle b = getIntent().getExtras();
        cust_code = b.getString("CUST_CODE");
        cust_name = b.getString("CUST_NAME");
        company = b.getInt("COMPANY");
        branch = b.getInt("BRANCH");

        setTitle("Daily Truck");
        connectionClass = new ConnectionClass();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
        fromDateEtxt = (EditText) findViewById(R.id.txt_fromdate);
        // TYPE_NULL stops the soft keyboard from opening, so the date text comes only from the
        // picker dialogs opened in onClick.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);

        ToDateEtxt = (EditText) findViewById(R.id.txt_todate);
        ToDateEtxt.setInputType(InputType.TYPE_NULL);

       spDivision = (Spinner) findViewById(R.id.spinnerDivision);

        fromDateEtxt.findFocus();
        expandableListView= (ExpandableListView) findViewById(R.id.ExpandableListViewTruck);
        // Has to run after both date fields are found, because it registers this activity as their
        // click listener.
        setDateTimeField();
        isSucesses = false;
        // Runs before the submit button can be pressed, so branch already holds a branch id when
        // the first fetch is built.
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task per click, because an AsyncTask runs only once and its constructor
                // captures the current date texts; the three empty strings are not read by
                // doInBackground.
                DoFetch doFetch = new DoFetch();
                doFetch.execute("","","");
            }
        });

        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // The adapter from setDivision holds Division objects, so the cast matches; the
                // chosen row's Branch_ID replaces branch for later fetches.
                Division st=(Division)parentView.getItemAtPosition(position);
                branch = st.Branch_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    /**
     * Reads the CMP_BRANCH rows with CMP_ID 1 synchronously during onCreate and wraps each in a
     * Division for the spinner. A null connection is turned into an SQLException so that the same
     * catch shows its message as a toast, and try-with-resources closes the connection. With no
     * rows the spinner gets a null adapter and branch keeps its intent value.
     */
    private void setDivision(){try (Connection con = connectionClass.CONN()) {

        if (con == null) throw new SQLException("Error in Connection with SQL");

        Statement sStmt;ResultSet sRS;
        sStmt = con.createStatement();
        sRS = sStmt.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = "+"1");
        List<Division> spinnerArray = new ArrayList<Division>();
        while (sRS.next()) {
            // Only the first row can fill a zero branch: with no BRANCH extra and rows with ids 4
            // and 7, branch becomes 4.
            if(branch==0){branch=Integer.parseInt(sRS.getString("BRN_ID"));}
            spinnerArray.add(new Division(sRS.getString("BRN_NAME").toString(),Integer.parseInt(sRS.getString("BRN_ID"))));
        }

        if(spinnerArray.size()!=0){ArrayAdapter<Division> spinnerArrayAdapter = new ArrayAdapter<Division>(this,android.R.layout.simple_spinner_item, spinnerArray);spDivision.setAdapter(spinnerArrayAdapter);}
        else{spDivision.setAdapter(null);}
        }catch (SQLException se){Toast.makeText(this, se.getMessage(), Toast.LENGTH_SHORT).show();}}
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        ToDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Both dialogs open on today's date. DatePicker months are zero-based, as Calendar.set
        // expects, so day 5 with monthOfYear 2 formats as 05-03 followed by the year.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                ToDateEtxt.findFocus();
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        Calendar newCalendar1 = Calendar.getInstance();
        ToDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                ToDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View view) {
        // Both fields share this activity as their listener, so the view's identity decides which
        // dialog opens.
        if(view == fromDateEtxt) {fromDatePickerDialog.show();}
        if(view == ToDateEtxt) {ToDatePickerDialog.show();}
    }

    public class DoFetch extends AsyncTask<String,String,String> {
        String z = "";
        /**
         * Field initializers run when DoFetch is constructed on the UI thread, so the dates are
         * read from the views at click time, not in doInBackground.
         */
        String txtFromDate = fromDateEtxt.getText().toString();
        String txtToDate = ToDateEtxt.getText().toString();

        /**
         * Detail lines keyed by row position as a string: the first row goes under "0" and the
         * third under "2", matching parentHeaderInformation's indexes.
         */
        HashMap<String,List<String>> childContent=new HashMap<>();
        @Override
        protected void onPostExecute(String r) {

            Toast.makeText(activity_outstanding_report.this, r, Toast.LENGTH_SHORT).show();
            // On failure only the toast above is shown and any earlier list stays on screen.
            if(isSucesses){
                //expandable list view

                final ExpandableListViewAdapterStock expandableListAdapterTruck = new ExpandableListViewAdapterStock("Truck",
                        getApplicationContext(),parentHeaderInformation,childContent);
                expandableListView.setAdapter(expandableListAdapterTruck);

                Toast.makeText(activity_outstanding_report.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty date skips the database entirely; otherwise both dates are sent exactly as
            // displayed, with no parsing or order check.
            if(txtFromDate.equals("")||txtToDate.equals(""))
            {z = "Please enter Date";isSucesses = false;}

            else
            {
                try (Connection con = connectionClass.CONN()) {
                    if (con == null)
                    {z = "Error in Connection with SQL";isSucesses = false;}
                    else
                    {   //IF CON NOT NULL
                        String query = "EXEC VELVITEC_SELECT_WEBSITE_TRUCK ?,?,?,?,?";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, txtFromDate);
                        stmt.setString(2, txtToDate);
                        // Every procedure argument is bound as a string, so ints go through
                        // String.valueOf; branch 3 is sent as "3".
                        stmt.setString(3, String.valueOf(branch));
                        stmt.setString(4, String.valueOf(company));
                        stmt.setString(5, cust_code);
                        ResultSet rs = stmt.executeQuery();

                        // A new header list per fetch, and childContent belongs to this task, so
                        // both start empty each time. A result with no rows still counts as
                        // success and shows an empty list.
                        parentHeaderInformation = new ArrayList<>();
                        int count=0;
                            while (rs.next())
                                {
                                    List<String> childList=new ArrayList<>();

                                    // getString returns null for a SQL NULL, and concatenation
                                    // turns it into the text "null".
                                    parentHeaderInformation.add("Job No: "+rs.getString("JOB_NO")+" "+"Invoice No: "+rs.getString("INVOICE")+" "+"Truck No: "+rs.getString("TRUCK_NO"));

                                    childList.add("Consignee: "+rs.getString("CONSIGNEE"));
                                    childList.add("Port: "+rs.getString("POD"));
                                    childList.add("Arrival Date: "+rs.getString("ENTRY_DATE"));

                                    childList.add("Desc Bilty: "+rs.getString("DESC_BILTY"));

                                    childList.add("Pkgs: "+rs.getString("PKGS")+" "+"Pkgs WT: "+rs.getString("WEIGHT")+" "+"Packing: "+rs.getString("PACKING"));

                                    childList.add("Supplier Name: "+rs.getString("SUPPLIER_NAME"));
                                    childList.add("Survey: "+rs.getString("SURVEY")+" "+"Fum Type: "+rs.getString("FUM_TYPE"));
                                    childList.add("Unloaded Date: "+rs.getString("UNLOAD_DATE"));
                                    childList.add("Party WT: "+rs.getString("PARTY_WT")+" "+"Arr WT: "+rs.getString("AR_WEIGHT")+" "+"Diff WT: "+rs.getString("DIFF_WT"));
                                    childList.add("Marking: "+rs.getString("MARKS_BAGS"));
                                    childList.add("Remark CFS: "+rs.getString("REMARKS_CFS"));

                                    // Added without a label, so it is always the last child line
                                    // of each group.
                                    childList.add(rs.getString("PKGS_BAL"));

                                    childContent.put(String.valueOf(count),childList);
                                    count++;
                                }
                            // Reached only after all rows are read; an SQLException while reading
                            // skips this line and leaves the flag false.
                            z = "Record Fetch Successfull";
                            isSucesses = true;
                    }
                }
                catch (SQLException e)
                {
                    isSucesses = false;
                    z = e.getMessage();
                }
            }
            return z;
        }
    }

}
