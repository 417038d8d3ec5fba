/*
 * Runs the sign-in screen: it checks the typed access code against a customer ledger table or an
 * employee table over SQL, then opens the next screen. A tap on the login button builds a fresh
 * DoLogin task. The task reads the inputs on the UI thread, runs the query in doInBackground, and
 * writes the matched record into the activity's fields. onPostExecute then reads those fields to
 * pick the next screen. A customer whose access code still equals their user ID goes to the
 * password change screen. Every other successful login goes to the main action screen, with the
 * record passed as intent extras.
 */
package velvitec.om;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class activity_login extends AppCompatActivity {
    ConnectionClass connectionClass;
    /**
     * Hold the last successful login. doInBackground writes them and onPostExecute reads them. A
     * later failed attempt leaves them as they were, but isSucesses stays false, so nothing is
     * launched from the stale values.
     */
    String cust_code = "",cust_Name = "",CUST_EMP = "",CUST_PASSWORD = "",CUST_USERID = "";
    int EMP_STATUS = 0;
    private static final int REQUEST_READ_STORAGE = 200;
    private static final int REQUEST_WRITE_STORAGE = 200;
    Button btnLogin;
    private EditText LoginPassword,LoginUserID;
    private RadioGroup radioGroup;
    /**
     * These values never change here. They are forwarded as the COMPANY and BRANCH extras, so
     * every login carries company 1 and branch 0.
     */
    int company = 1,branch = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Customer Information System");

        connectionClass = new ConnectionClass();
        LoginPassword = findViewById(R.id.txtPassword);
        LoginUserID = findViewById(R.id.txtUserID);

        btnLogin = findViewById(R.id.BtnLogin);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroupCusEmp);

        // Each permission is requested separately when it is missing. This class does not override
        // the permission result callback, so login works the same whether or not the user grants
        // them.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_READ_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_STORAGE);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on every tap because an AsyncTask instance can run only
                // once. The three empty strings are never read by doInBackground.
                DoLogin doLogin = new DoLogin();
                doLogin.execute("","","");
            }
        });
    }

    /**
     * Checks the credentials off the UI thread and then routes the user on the UI thread. Its
     * field initializers run when it is constructed inside onClick, so the inputs are captured
     * there.
     */
    public class DoLogin extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSucesses =  false;

        /**
         * The user ID, the password and the checked radio button's label are read while the task
         * is built on the UI thread. doInBackground then works only on these copies and never
         * touches a view.
         */
        String Password = LoginPassword.getText().toString();
        String UserID = LoginUserID.getText().toString();
        RadioButton rb =  radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        /**
         * The label text picks the query: any label containing "customer", in any case, uses the
         * ledger table, and anything else uses the employee table.
         */
        String Emp_cust = rb.getText().toString();
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(activity_login.this,s,Toast.LENGTH_SHORT).show();
            if(isSucesses)
            {
                if(CUST_EMP == "E")
                {
                    Intent i = new Intent(activity_login.this,activity_login_action.class);
                    i.putExtra("CUST_CODE",cust_code);
                    i.putExtra("CUST_NAME",cust_Name);
                    i.putExtra("COMPANY", company);
                    i.putExtra("BRANCH", branch);
                    i.putExtra("CUST_EMP",CUST_EMP);
                    i.putExtra("EMP_STATUS",EMP_STATUS);
                    i.putExtra("CUST_PASSWORD",CUST_PASSWORD);
                    i.putExtra("CUST_USERID",CUST_USERID);
                    startActivity(i);
                }
                // Example: user ID "ABC" with access code "ABC" opens the password change screen;
                // user ID "ABC" with access code "X9" opens the action screen.
                if(CUST_EMP == "C" && CUST_USERID.equals(CUST_PASSWORD)) {
                    Intent i = new Intent(activity_login.this, activity_change_password.class);
                    i.putExtra("CUST_CODE", cust_code);
                    i.putExtra("CUST_USERID",CUST_USERID);
                    i.putExtra("CUST_PASSWORD", CUST_PASSWORD);

                    startActivity(i);
                }
                if(CUST_EMP == "C" && CUST_USERID.equals(CUST_PASSWORD) == false) {
                    Intent i = new Intent(activity_login.this, activity_login_action.class);
                    i.putExtra("CUST_CODE", cust_code);
                    i.putExtra("CUST_NAME", cust_Name);
                    i.putExtra("COMPANY", company);
                    i.putExtra("BRANCH", branch);
                    i.putExtra("CUST_EMP", CUST_EMP);
                    i.putExtra("EMP_STATUS",EMP_STATUS);
                    i.putExtra("CUST_PASSWORD",CUST_PASSWORD);
                    i.putExtra("CUST_USERID",CUST_USERID);
                    startActivity(i);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the password is checked for emptiness. An empty user ID still reaches the
            // query, where it has to match LED_AL_CODE.
            if(Password.equals(""))
            {
                z = "Please enter User ID and Passowrd";
            }
            else
            {
                // The connection is closed automatically when the block exits. A null from CONN()
                // is reported as a message instead of being queried.
                try (Connection con = connectionClass.CONN())
                {
                    if(con == null)
                    {
                        z = "Error in Connection with SQL";
                    }
                    else
                    {
                        if(Emp_cust.toLowerCase().contains("customer")){
                            // The effective access code is LED_ACCESS_CODE, or LED_AL_CODE when
                            // that is blank. Example: LED_AL_CODE "ABC" with a blank access code
                            // matches user ID "ABC" and password "ABC", and it returns "ABC" as
                            // the access code.
                            String query = "SELECT LED_ID,LED_DESCRIPTION,LED_AL_CODE,CASE WHEN LED_ACCESS_CODE = '' THEN LED_AL_CODE ELSE LED_ACCESS_CODE END AS LED_ACCESS_CODE FROM MASTER_ACC_LEDGER" +
                                    " WHERE LED_AL_CODE <> '' AND CASE WHEN LED_ACCESS_CODE = '' THEN LED_AL_CODE ELSE LED_ACCESS_CODE END = ?"+
                                    " AND LED_AL_CODE = ?";
                            PreparedStatement stmt = con.prepareStatement(query);
                            stmt.setString(1, Password);
                            stmt.setString(2, UserID);
                            ResultSet rs = stmt.executeQuery();
                            // Only the first matching row is used.
                            if(rs.next())
                            {
                                z =  "Login Successfull";
                                cust_code = rs.getString("LED_ID");
                                cust_Name  = rs.getString("LED_DESCRIPTION");
                                CUST_USERID = rs.getString("LED_AL_CODE");
                                CUST_PASSWORD = rs.getString("LED_ACCESS_CODE");
                                CUST_EMP = "C";
                                EMP_STATUS = 0;
                                isSucesses = true;
                                // access code still equal to the user ID means the default password is in use
                                if(CUST_USERID.equals(CUST_PASSWORD))
                                {
                                    z = "Change Password";
                                }
                            }
                            else{
                                z = "Invalid Credentials";
                                isSucesses = false;
                            }
                        }
                        else{
                            // An employee is matched by access code alone, and the typed user ID
                            // plays no part. Rows whose access code is 0 are excluded.
                            String query = "SELECT EMP_ID,EMP_NAME,EMP_STATUS,EMP_ACCESS_CODE FROM MASTER_EMPLOYEE" +
                                    " WHERE EMP_ACCESS_CODE <> 0 AND EMP_ACCESS_CODE = ?";
                            PreparedStatement stmt = con.prepareStatement(query);
                            stmt.setString(1, Password);
                            ResultSet rs = stmt.executeQuery();
                            if(rs.next())
                            {
                                z =  "Login Successfull";
                                cust_code = rs.getString("EMP_ID");
                                cust_Name  = rs.getString("EMP_NAME");
                                EMP_STATUS = rs.getInt("EMP_STATUS");
                                CUST_PASSWORD = rs.getString("EMP_ACCESS_CODE");
                                // Both values come from the same column, so for an employee the
                                // user ID always equals the password. Routing still avoids the
                                // password change screen because CUST_EMP is "E".
                                CUST_USERID = rs.getString("EMP_ACCESS_CODE");
                                CUST_EMP = "E";
                                isSucesses = true;
                            }
                            else{
                                z = "Invalid Credentials";
                                isSucesses = false;
                            }
                        }
                    }
                }
                catch (SQLException e)
                {
                    // The SQL error text becomes the toast message, and no screen is opened.
                    isSucesses = false;
                    z= e.getMessage();
                }

            }
            return z;
        }
    }

}
