/*
 * Lets a logged-in customer set a new password. The screen is filled from the launching intent's
 * extras, and the button starts a background task that writes the new value to the ledger row
 * matching the customer code. The task captures the form fields when it is created, runs the
 * UPDATE off the UI thread and reports the result in a toast. Both a successful change and the
 * home button start the login screen.
 */
package velvitec.om;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class activity_change_password extends AppCompatActivity {
    ConnectionClass connectionClass;
    Button btnLogin,btnHome;
    String cust_code = "";
    String CUST_USERID = "";
    String cust_password = "";
    private EditText LoginUserID,LoginPassword,LoginPasswordNew;
    Intent launchNextActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        this.setTitle("Change Password");
        // getExtras returns null when the intent carries none, so this screen must be started with
        // CUST_CODE, CUST_USERID and CUST_PASSWORD set.
        final Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        CUST_USERID = extras.getString("CUST_USERID");
        cust_password = extras.getString("CUST_PASSWORD");
        connectionClass = new ConnectionClass();
        LoginPassword = (EditText) findViewById(R.id.txtPassword);
        LoginPasswordNew = (EditText) findViewById(R.id.txtNewPassword);
        LoginUserID = (EditText) findViewById(R.id.txtUserID);
        btnLogin = (Button) findViewById(R.id.BtnLogin);
        btnHome = (Button) findViewById(R.id.BtnHome);
        LoginUserID.setText(CUST_USERID);
        LoginPassword.setText(cust_password);
        // User id and current password are prefilled, so focus goes straight to the new-password
        // field.
        LoginPasswordNew.requestFocus();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoChangePassword doChangePassword = new DoChangePassword();
                // doInBackground ignores the three arguments; all input comes from the fields
                // captured when the task was built.
                doChangePassword.execute("","","");
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_change_password.this, activity_login.class);
                startActivity(intent);
            }
        });
    }

    public class DoChangePassword extends AsyncTask<String,String,String>
    {
        /**
         * Message returned by doInBackground and shown by onPostExecute.
         */
        String z = "";
        Boolean isSucesses = false;
        /**
         * Field initializers run in the constructor, on the UI thread at click time, so the form
         * text is read there and not from the background thread.
         */
        String Password = LoginPassword.getText().toString();
        String UserID= LoginUserID.getText().toString();
        String PasswordNew = LoginPasswordNew.getText().toString();


        @Override
        protected void onPostExecute(String r)
        {
            Toast.makeText(activity_change_password.this,r,Toast.LENGTH_SHORT).show();
            // Only a completed UPDATE sets the flag; otherwise the user stays on this screen to
            // retry.
            if(isSucesses)
            {
                Intent intent = new Intent(activity_change_password.this, activity_login.class);
                startActivity(intent);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty new password never reaches the database; the task only reports a message,
            // and isSucesses stays false, so nothing navigates.
            if(PasswordNew.equals(""))
                z = "Please enter new Passowrd";
            else{
                // try-with-resources closes the connection on every path; a null resource is
                // allowed and is simply not closed.
                try (Connection con = connectionClass.CONN()) {
                    if (con == null) {
                        z = "Error in Connection with SQL";
                    }else{
                        String query = "UPDATE MASTER_ACC_LEDGER SET LED_ACCESS_CODE = ? WHERE  LED_ID = ?";
                        PreparedStatement stmtUser = con.prepareStatement(query);
                        stmtUser.setString(1, PasswordNew);
                        // The row is chosen by the customer code taken from the extras, not by the
                        // user id shown in the form.
                        stmtUser.setString(2, cust_code);
                        stmtUser.execute();
                        // The flag is set once the statement runs, whatever number of rows it
                        // changed.
                        z = "Password Changed Successfull";
                        isSucesses = true;
                    }
                }
                catch (SQLException ex) {
                    // Any SQL failure becomes the toast text.
                    isSucesses = false;
                    z = ex.getMessage();
                }
            }
            return z;
        }
    }
}
