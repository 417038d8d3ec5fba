/*
 * Lets a customer browse and open job documents through three dependent selections. A date range
 * and division passed to DoFetch load the customer's jobs into the job spinner. Choosing a job
 * stores its ID and loads that job's attachment types. Choosing a type stores its ID and lists the
 * file entries. Tapping an entry opens a URL built from the job ID, type ID and file value in an
 * external viewer. JobID and ATTID are the state shared between these steps, so each lookup and
 * each file URL use the most recent job and type selections.
 */
package velvitec.om;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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
import java.util.List;
import java.util.Locale;

public class activity_document extends AppCompatActivity implements View.OnClickListener {

    Button BtnSubmit;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog ToDatePickerDialog;
    private EditText fromDateEtxt,ToDateEtxt;
    ConnectionClass connectionClass;
    Spinner spDivision,JobInvNoView,AttView;


    /**
     * Hold the last selected job ID and attachment type ID. The two spinner listeners set them,
     * and the type lookup, the file lookup and the file URL read them.
     */
    Object JobID,ATTID;
    ListView lstImage;
    Boolean isSucesses = false;
    /**
     * Values from the launching intent; cust_code is the fifth parameter of the job procedure in
     * DoFetch.
     */
    String cust_code,cust_name,CUST_EMP;
    /**
     * branch starts from the BRANCH extra. It takes the first division's ID when that extra is 0,
     * then follows the division spinner. company and branch are sent to the job procedure.
     */
    int company, branch;
    /**
     * Shown while a file entry is being opened and closed again by hideProgressIndicator.
     */
    ProgressDialog dialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        final Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        cust_name = extras.getString("CUST_NAME");
        CUST_EMP = extras.getString("CUST_EMP");
        company = extras.getInt("COMPANY");
        branch = extras.getInt("BRANCH");
        this.setTitle("Document Management System");
        connectionClass = new ConnectionClass();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        BtnSubmit = (Button)findViewById(R.id.BtnSubmit);
        JobInvNoView = (Spinner)findViewById(R.id.spinnerJobInvNo);
        AttView = (Spinner)findViewById(R.id.spinnerAttType);
        lstImage = (ListView)findViewById(R.id.listImageDoc);
        fromDateEtxt = (EditText) findViewById(R.id.txt_fromdate);
        // TYPE_NULL keeps the soft keyboard away, so the dates can only be set through the picker
        // dialogs.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        ToDateEtxt = (EditText) findViewById(R.id.txt_todate);
        ToDateEtxt.setInputType(InputType.TYPE_NULL);
        spDivision = (Spinner)findViewById(R.id.spinnerDivision);
        fromDateEtxt.findFocus();
        setDateTimeField();
        isSucesses = false;
        setDivision();
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoFetch doFetch = new DoFetch();
                // Creates a new task for each press, because the task captures the date texts when
                // it is constructed. doInBackground does not read the three empty arguments.
                doFetch.execute("", "", "");

            }
        });
        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Division Div = (Division) parent.getItemAtPosition(position);
                // Changes only the branch that the next job fetch sends.
                branch = Div.Branch_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        JobInvNoView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a job replaces JobID and reloads the type list for that job, which
                // drops the types of any job chosen earlier.
                DocumentTable Job = (DocumentTable) parent.getItemAtPosition(position);
                JobID = Job.JobID;
                try (Connection connection = connectionClass.CONN()) {
                    if (connection == null) throw new SQLException("Error in Connection with SQL");
                    // The procedure receives the job ID as text. Each row becomes a type entry
                    // with DESCRIPTION as its label and PICKUP_ID parsed to an integer.
                    String query = "EXEC VELVITEC_WEBSITE_DOCUMENT_JOB_PICKUPLIST ?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, String.valueOf(JobID));
                    ResultSet rs = stmt.executeQuery();
                    List<DocumentAttTypeTable> list = new ArrayList<DocumentAttTypeTable>();
                    while (rs.next()) {
                        list.add(new DocumentAttTypeTable(rs.getString("DESCRIPTION").toString(),Integer.parseInt(rs.getString("PICKUP_ID"))));
                    }
                    // An empty result clears the type spinner, so types from another job are no
                    // longer offered.
                    if(list.size() != 0){

                        ArrayAdapter<DocumentAttTypeTable> AD = new ArrayAdapter<DocumentAttTypeTable>(activity_document.this,android.R.layout.simple_spinner_item,list);
                        AttView.setAdapter(AD);
                    }else {
                        AttView.setAdapter(null);
                    }
                } catch (SQLException e) {
                    // A failed connection or query also clears the types and shows the error
                    // message.
                    AttView.setAdapter(null);
                    Toast.makeText(activity_document.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        AttView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DocumentAttTypeTable AttType = (DocumentAttTypeTable) parent.getItemAtPosition(position);
                // ATTID is stored before the query, so the file URL built later uses this type
                // even if the file lookup fails.
                ATTID = AttType.AttTypeID;
                try (Connection connection = connectionClass.CONN()) {
                    if (connection == null) throw new SQLException("Error in Connection with SQL");
                    // Files are looked up by job and type together. Each row becomes an entry
                    // built from FILE_NAME and FILE_ID_JOBWISE and is shown with the one-line list
                    // layout.
                    String query = "EXEC VELVITEC_WEBSITE_DOCUMENT_JOB_PICKUPLIST_ATTNAMELIST ?,?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, String.valueOf(JobID));
                    stmt.setString(2, String.valueOf(ATTID));
                    ResultSet rs = stmt.executeQuery();
                    List<DocumentAttTypeTableImage> list = new ArrayList<DocumentAttTypeTableImage>();
                    while (rs.next()) {
                        list.add(new DocumentAttTypeTableImage(rs.getString("FILE_NAME").toString(),rs.getString("FILE_ID_JOBWISE").toString()));
                    }
                    if(list.size() != 0){
                        ArrayAdapter<DocumentAttTypeTableImage> AD = new ArrayAdapter<DocumentAttTypeTableImage>(activity_document.this,android.R.layout.simple_list_item_1,list);
                        lstImage.setAdapter(AD);
                    }else {
                        // With no files for this job and type, the list is emptied rather than
                        // left showing an earlier selection's files.
                        lstImage.setAdapter(null);
                    }
                } catch (SQLException e) {
                    lstImage.setAdapter(null);
                    Toast.makeText(activity_document.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        lstImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked entry's AttTypeIDImage value becomes the last URL segment and
                    // also decides how the file is opened.
                    DocumentAttTypeTableImage Image = (DocumentAttTypeTableImage) parent.getItemAtPosition(position);
                    String DownloadImage = Image.AttTypeIDImage;
                    dialog = ProgressDialog.show(activity_document.this, "", "Downloading file...", true);
                    // With JobID 15, ATTID 3 and value report.pdf, the URL is the FTP_FOLDER base
                    // followed by 15/3/report.pdf. The IDs are inserted in their string form.
                    String Url="http://203.0.113.10/FTP_FOLDER/"+JobID+"/"+ATTID+"/"+DownloadImage;
                    // The match ignores case and may occur anywhere in the value, so PHOTO.JPG is
                    // treated as an image.
                    if (DownloadImage.toLowerCase().contains(".jpg") || DownloadImage.toLowerCase().contains(".png"))
                    {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        webIntent.setDataAndType(Uri.parse(Url), "image/*");
                        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity_document.this.startActivity(webIntent);
                    }else
                    {
                        // Other files are opened by URL alone, so the system picks a handler from
                        // the URL's form.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Url));
                        activity_document.this.startActivity(intent);
                    }

                    } catch (Exception e){Toast.makeText(activity_document.this, e.getMessage(), Toast.LENGTH_SHORT).show();}
                    finally {
                    // Runs whether or not startActivity threw, for example when no app can handle
                    // the intent, so the progress dialog shown above is dismissed in both cases.
                    hideProgressIndicator();
                }
            }
        });
    }
    /**
     * runOnUiThread posts the dismissal to the UI thread when called from another thread and runs
     * it at once when already on the UI thread.
     */
    void hideProgressIndicator(){
        runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Fills the division spinner from every CMP_BRANCH row for company ID 1. If branch is still 0,
     * the first row's ID becomes the default. No rows sets a null adapter. Any SQL failure,
     * including a null connection, only shows a toast.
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
     * Registers the activity as click handler for both date fields and prepares one picker each,
     * opening on today's date. The zero-based month from the picker prints one-based through MM,
     * so monthOfYear 0 appears as 01.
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
                // Moves focus to the To field once a from date is picked. The findFocus call just
                // before it only returns the focused view.
                ToDateEtxt.requestFocus();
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
        // Views are compared by identity, so only taps on the two date fields open a picker.
        if(v == fromDateEtxt) {
            fromDatePickerDialog.show();
        }
        if(v == ToDateEtxt){
            ToDatePickerDialog.show();
        }
    }
    /**
     * Loads the job list for the chosen range, division and customer off the UI thread. The dates
     * are captured from the fields when the task is constructed on the UI thread.
     */
    public class DoFetch extends AsyncTask<String,String,String> {
    String z = "";
    String txtFromDate = fromDateEtxt.getText().toString();
    String txtToDate = ToDateEtxt.getText().toString();
        List<DocumentTable> list;
        /**
         * listAtt is created empty in doInBackground and nothing adds to it, so a successful fetch
         * clears the type spinner until a job is selected.
         */
        List<DocumentAttTypeTable> listAtt;
    @Override
    protected void onPostExecute(String r) {
    Toast.makeText(activity_document.this, r, Toast.LENGTH_SHORT).show();
    // isSucesses becomes true only after both lists were assigned, so they are not null inside
    // this branch. On failure both spinners keep their current contents.
    if(isSucesses)
    {
        if(list.size() != 0){

            ArrayAdapter<DocumentTable> AD = new ArrayAdapter<DocumentTable>(activity_document.this,android.R.layout.simple_spinner_item,list);
            JobInvNoView.setAdapter(AD);
        }else {
            JobInvNoView.setAdapter(null);
        }
        if(listAtt.size() != 0){
            ArrayAdapter<DocumentAttTypeTable> AD = new ArrayAdapter<DocumentAttTypeTable>(activity_document.this,android.R.layout.simple_spinner_item,listAtt);
            AttView.setAdapter(AD);
        }else {
            AttView.setAdapter(null);
        }
        Toast.makeText(activity_document.this, r, Toast.LENGTH_SHORT).show();
    }
}

    @Override
    protected String doInBackground(String... params) {
        // If either date is empty, the fetch stops before connecting and returns a prompt as the
        // toast text.
        if(txtFromDate.equals("")|| txtToDate.equals("")) {
            z = "Please enter Date";
            isSucesses = false;
        }
        else
        {
            // try-with-resources closes the connection once the rows are read, also when a
            // SQLException escapes; that exception's message then becomes the toast.
            try (Connection con = connectionClass.CONN()) {        // Connect to database

                if (con == null) {
                    z = "Error in Connection with SQL";
                    isSucesses = false;
                } else
                {
                    // All parameters are sent as strings, in the order from date, to date, branch,
                    // company, customer code.
                    String queryDate = "EXEC VELVITEC_WEBSITE_DOCUMENT_JOB ?,?,?,?,?";
                    PreparedStatement stmtDate = con.prepareStatement(queryDate);
                    stmtDate.setString(1, txtFromDate);
                    stmtDate.setString(2, txtToDate);
                    stmtDate.setString(3, String.valueOf(branch));
                    stmtDate.setString(4, String.valueOf(company));
                    stmtDate.setString(5, String.valueOf(cust_code));
                    ResultSet rsDate = stmtDate.executeQuery();

                    list = new ArrayList<DocumentTable>();
                    listAtt = new ArrayList<DocumentAttTypeTable>();
                    while (rsDate.next()) {
                        // Each row becomes a job entry labelled with JOB_NO_INVNO, with JOBID
                        // parsed to an integer as the ID later stored in JobID.
                        list.add(new DocumentTable(rsDate.getString("JOB_NO_INVNO").toString(),Integer.parseInt(rsDate.getString("JOBID"))));
                    }
                    // This is reached even with zero rows; onPostExecute then sets a null adapter
                    // on the job spinner.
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
