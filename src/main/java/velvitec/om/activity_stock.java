/*
 * Shows a customer's stock as of one date in an expandable list. Customer code, name, company and
 * branch come from intent extras; the branch spinner is filled from CMP_BRANCH during onCreate,
 * and its selection overwrites branch. Submit creates a DoFetch, which captures the as-on date
 * text, calls a stored procedure with that date, the branch, company and customer code in the
 * background, and turns each row into a header and a list of detail lines. The isSucesses flag set
 * in the background step decides whether onPostExecute finds the list view and sets the adapter.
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

public class activity_stock extends AppCompatActivity implements View.OnClickListener {

    Button BtnSubmit;
    String cust_code,cust_name;
    /**
     * branch starts from the intent, is set to the first BRN_ID by setDivision when it is 0, and
     * is replaced by each spinner selection.
     */
    int company,branch;
    Spinner spDivision;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    private EditText fromDateEtxt;
    ConnectionClass connectionClass;
    /**
     * Set by doInBackground and read by onPostExecute to decide whether the fetched lists are
     * shown.
     */
    Boolean isSucesses = false;

    private ExpandableListView expandableListView ;
    private List<String> parentHeaderInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);


        // Extras are required here; getInt gives 0 for a missing COMPANY or BRANCH.
        Bundle b = getIntent().getExtras();
        cust_code = b.getString("CUST_CODE");
        cust_name = b.getString("CUST_NAME");
        company = b.getInt("COMPANY");
        branch = b.getInt("BRANCH");
        setTitle("Daily Stock");
        connectionClass = new ConnectionClass();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
        fromDateEtxt = (EditText) findViewById(R.id.txt_fromdate);
        // TYPE_NULL keeps the keyboard closed, so the date can only be set through the picker
        // dialog.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);

        spDivision = (Spinner) findViewById(R.id.spinnerDivision);


        fromDateEtxt.findFocus();
        // Needs fromDateEtxt already found, because it attaches this activity as the field's click
        // listener.
        setDateTimeField();
        isSucesses = false;
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task per click, since an AsyncTask runs once and captures the date text
                // when it is constructed.
                DoFetch doFetch = new DoFetch();
                doFetch.execute("","","");
            }
        });

        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
                // The spinner's items are the Division objects built in setDivision; the selected
                // Branch_ID is used by later fetches.
                Division st=(Division)parentView.getItemAtPosition(position);
                branch = st.Branch_ID;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    /**
     * Loads the branches with CMP_ID 1 synchronously during onCreate. A null connection becomes an
     * SQLException so one catch shows the message as a toast; no rows gives a null adapter and
     * branch is left as it was.
     */
    private void setDivision(){try (Connection con = connectionClass.CONN()) {
        if (con == null) throw new SQLException("Error in Connection with SQL");
        Statement sStmt;ResultSet sRS;
        sStmt = con.createStatement();
        sRS = sStmt.executeQuery("SELECT BRN_ID,BRN_NAME FROM CMP_BRANCH WHERE CMP_ID = "+"1");

        List<Division> spinnerArray = new ArrayList<Division>();
        while (sRS.next()) {
            // Only the first row fills a zero branch; later rows are only added to the spinner.
            if(branch==0){branch=Integer.parseInt(sRS.getString("BRN_ID"));}
            spinnerArray.add(new Division(sRS.getString("BRN_NAME").toString(),Integer.parseInt(sRS.getString("BRN_ID"))));
        }

        if(spinnerArray.size()!=0){ArrayAdapter<Division> spinnerArrayAdapter = new ArrayAdapter<Division>(this,android.R.layout.simple_spinner_item, spinnerArray);spDivision.setAdapter(spinnerArrayAdapter);}
        else{spDivision.setAdapter(null);}
    }catch (SQLException se){Toast.makeText(this, se.getMessage(), Toast.LENGTH_SHORT).show();}}
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Opens on today's date; the zero-based monthOfYear goes straight into Calendar.set, so
        // day 9 with month 0 formats as 09-01 followed by the year.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    @Override
    public void onClick(View view) {
        // Only one field uses this listener, so only one dialog can open.
        if(view == fromDateEtxt) {fromDatePickerDialog.show();}
    }

    public class DoFetch extends AsyncTask<String,String,String> {
        String z = "";
        /**
         * Read on the UI thread when the task is created, so a date changed after submit does not
         * affect this fetch.
         */
        String txtAsOnDate = fromDateEtxt.getText().toString();

        /**
         * Row detail lines keyed "0", "1" and so on, in the same order as parentHeaderInformation.
         */
        HashMap<String,List<String>> childContent=new HashMap<>();

        @Override
        protected void onPostExecute(String r) {

            Toast.makeText(activity_stock.this, r, Toast.LENGTH_SHORT).show();
            if(isSucesses){
                // Found only after a successful fetch, so expandableListView stays null until
                // then.
                expandableListView= (ExpandableListView) findViewById(R.id.ExpandableListViewStock);
                //expandable list view

                final ExpandableListViewAdapterStock adapter = new ExpandableListViewAdapterStock("Stock",
                getApplicationContext(),parentHeaderInformation,childContent);
                expandableListView.setAdapter(adapter);

                Toast.makeText(activity_stock.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // An empty date skips the database and reports the message as a toast.
            if(txtAsOnDate.equals(""))
            {z = "Please enter As On Date";isSucesses = false;}

            else {
                try (Connection con = connectionClass.CONN()) {
                if (con == null)
                {z = "Error in Connection with SQL";isSucesses = false;}
                else {
                    //IF CON NOT NULL
                    String query = "EXEC VELVITEC_WEBSITE_STOCK ?,?,?,?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // The date goes to the procedure as displayed; branch and company are turned
                    // into strings, e.g. branch 2 as "2".
                    stmt.setString(1, txtAsOnDate);
                    stmt.setString(2, String.valueOf(branch));
                    stmt.setString(3, String.valueOf(company));
                    stmt.setString(4, cust_code);
                    ResultSet rs = stmt.executeQuery();

                    // New lists for each fetch; zero rows still count as success and show an empty
                    // list.
                    parentHeaderInformation = new ArrayList<>();
                    int count = 0;
                    while (rs.next())
                    {
                        List<String> childList = new ArrayList<>();

                        // A SQL NULL column reads as null and is shown as the text "null".
                        parentHeaderInformation.add("Job No: " + rs.getString("JOB_NO") + " " + "Invoice No: " + rs.getString("INVOICE_NO"));

                        childList.add("Consignee: " + rs.getString("CONSIGNEE"));
                        childList.add("Description: " + rs.getString("DESCRIPTION_CODE"));

                        childList.add("Port: " + rs.getString("POD"));
                        childList.add("Survey: " + rs.getString("SURVEY") + " " + "Fum Type: " + rs.getString("FUM_TYPE"));

                        childList.add("Ship Pkgs: " + rs.getString("PACKING") + " Ship Bags: " + rs.getString("ITEM_PKGS") + " " + "Ship WT: " + rs.getString("JOB_MT"));
                        childList.add("Op Bags: " + rs.getString("OP_PKGS")+ " "+ "Op WT: " + rs.getString("OPR_MT"));
                        childList.add("Arr Bags: " + rs.getString("ARR_PKGS") + " " + "Arr WT: " + rs.getString("ARR_MT"));
                        childList.add("Shipped Bags: " + rs.getString("SH_PKGS") + " " + "Shipped WT: " + rs.getString("SH_WT"));
                        childList.add(" CLS Bags: " + rs.getString("CLS_PKGS") + " " + "CLS WT: " + rs.getString("CLS_WT"));
                        childList.add("Empty Completed On: " + rs.getString("E_CONT"));

                        childContent.put(String.valueOf(count), childList);
                        count++;
                    }
                    // Set only after the loop reads every row; an exception while reading goes to
                    // the catch instead.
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
