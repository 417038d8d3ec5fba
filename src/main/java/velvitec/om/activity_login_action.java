/*
 * Shows the main menu after login and sends the signed-in user to the report and upload screens.
 * onCreate unpacks the login extras into fields, greets the user and hides the buttons that do not
 * match the role. Customers keep stock, truck, document, tracking and container buttons; employees
 * keep outstanding, daily program and photo upload. The options menu hides items by position using
 * the same role test. Each target screen receives the code, name, company and branch, and some
 * also receive the role or status. Back leaves the app, and Logout restarts login in a fresh task.
 */
package velvitec.om;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class activity_login_action extends AppCompatActivity {
    TextView WelcomeName;
    /**
     * Copied from the launching intent in onCreate and reused by every click handler and menu
     * action, so they must be set before any listener fires.
     */
    String cust_code,cust_name,CUST_EMP,CUST_PASSWORD,CUST_USERID;
    Intent launchNextActivity;
    int EMP_STATUS,company,branch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_login_action);

        WelcomeName = findViewById(R.id.txtWelcome);

        // This assumes the screen was started with the login extras. Without them, getExtras() or
        // the CUST_NAME and CUST_EMP strings would be null, and the lowercase calls below would
        // throw.
        Bundle extras = getIntent().getExtras();
        cust_code = extras.getString("CUST_CODE");
        cust_name = extras.getString("CUST_NAME");
        company = extras.getInt("COMPANY");
        branch = extras.getInt("BRANCH");
        CUST_EMP = extras.getString("CUST_EMP");
        EMP_STATUS = extras.getInt("EMP_STATUS");
        CUST_PASSWORD = extras.getString("CUST_PASSWORD");
        CUST_USERID = extras.getString("CUST_USERID");



        Button btnStock = findViewById(R.id.BtnStock);
        Button btnTruck = findViewById(R.id.BtnTruck);

        Button btnDocument = findViewById(R.id.BtnDocuments);
        Button btnTrackingNo = findViewById(R.id.BtnTracking);
        Button btnContainerWise = findViewById(R.id.BtnCntr);
        Button btnOutStanding = findViewById(R.id.BtnOutstanding);
        Button btnDailyProgram = findViewById(R.id.BtnDailyProgram);
        Button btnPhotoUpload = findViewById(R.id.BtnPhotoUpload);

        setTitle("Customer Information System");
         // The name is lowercased before display, so "JOHN" shows as "john".
         WelcomeName.setText("Velvitec Welcome you " + cust_name.toLowerCase());

         // The role is tested by substring: "E" lowercases to "e", and anything without an "e" is
         // treated as a customer. INVISIBLE hides a button but keeps its space in the layout.
         if(CUST_EMP.toLowerCase().contains("e")) {
             btnStock.setVisibility(View.INVISIBLE);
             btnTruck.setVisibility(View.INVISIBLE);
             btnDocument.setVisibility(View.INVISIBLE);
             btnTrackingNo.setVisibility(View.INVISIBLE);
             btnContainerWise.setVisibility(View.INVISIBLE);
       }
       else{
             btnOutStanding.setVisibility(View.INVISIBLE);
             btnDailyProgram.setVisibility(View.INVISIBLE);
             btnPhotoUpload.setVisibility(View.INVISIBLE);

       }


         // Every listener is registered whatever the role, so a hidden button still has a working
         // handler. performClick from the menu relies on this.
         btnContainerWise.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 launchNextActivity = new Intent(activity_login_action.this,activity_container_wise_item.class);
                 launchNextActivity.putExtra("CUST_CODE",cust_code);
                 launchNextActivity.putExtra("CUST_NAME",cust_name);
                 launchNextActivity.putExtra("COMPANY", company);
                 launchNextActivity.putExtra("BRANCH", branch);
                 startActivity(launchNextActivity);
             }
         });

        btnTrackingNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNextActivity = new Intent(activity_login_action.this,activity_tracking.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);

                startActivity(launchNextActivity);
            }
        });

        btnDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Documents also receives the role as CUST_EMP, unlike the stock, truck, tracking
                // and container screens.
                launchNextActivity = new Intent(activity_login_action.this,activity_document.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                launchNextActivity.putExtra("CUST_EMP",CUST_EMP);

                startActivity(launchNextActivity);
            }
        });


        btnStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNextActivity = new Intent(activity_login_action.this,activity_stock.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                startActivity(launchNextActivity);

            }
        });

        btnTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNextActivity = new Intent(activity_login_action.this,activity_daily_truck.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                startActivity(launchNextActivity);

            }
        });

        btnOutStanding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNextActivity = new Intent(activity_login_action.this,activity_outstanding_report.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                startActivity(launchNextActivity);
            }
        });

        btnDailyProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNextActivity = new Intent(activity_login_action.this,activity_daily_operation_master.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                startActivity(launchNextActivity);
            }
        });

        btnPhotoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo upload passes both the role and EMP_STATUS, which came from the employee
                // row at login.
                launchNextActivity = new Intent(activity_login_action.this,activity_document_emp.class);
                launchNextActivity.putExtra("CUST_CODE",cust_code);
                launchNextActivity.putExtra("CUST_NAME",cust_name);
                launchNextActivity.putExtra("COMPANY", company);
                launchNextActivity.putExtra("BRANCH", branch);
                launchNextActivity.putExtra("CUST_EMP",CUST_EMP);
                launchNextActivity.putExtra("EMP_STATUS",EMP_STATUS);
                startActivity(launchNextActivity);
            }
        });



    }



    /**
     * This closes the app instead of returning to login. It moves the task back, shows the home
     * screen, finishes this activity and then ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
        System.exit(0);
    }

    /**
     * Items are hidden by their position in the inflated menu, so reordering the menu resource
     * changes which ones disappear. Employees lose positions 0 to 4 and 8, and customers lose 5 to
     * 7.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        if(CUST_EMP.toLowerCase().contains("e")) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);
            menu.getItem(8).setVisible(false);
        }
        else if(CUST_EMP.toLowerCase().contains("c")) {
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(false);
            menu.getItem(7).setVisible(false);
        }
        return true;
    }

    /**
     * Each branch starts the matching screen with the same extras as its button and returns true
     * to consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_Container:
                intent = new Intent(this, activity_container_wise_item.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                startActivity(intent);
                return true;
            case R.id.action_Tracking:
                intent = new Intent(this, activity_tracking.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                startActivity(intent);
                return true;

            case R.id.action_Documents:
                intent = new Intent(this, activity_document.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                intent.putExtra("CUST_EMP",CUST_EMP);

                startActivity(intent);
                return true;

            case R.id.action_stock:
                intent = new Intent(this, activity_stock.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                startActivity(intent);
                return true;

            case R.id.action_truck:
                intent = new Intent(this, activity_daily_truck.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                startActivity(intent);
                return true;

            // These two delegate to the hidden or visible button's click listener, so they always
            // use the same extras as the button.
            case R.id.action_Outstanding:
                findViewById(R.id.BtnOutstanding).performClick();
                return true;

            case R.id.action_DailyProgram:
                findViewById(R.id.BtnDailyProgram).performClick();
                return true;

            case R.id.action_PhotoUpload:
                intent = new Intent(this, activity_document_emp.class);
                intent.putExtra("CUST_CODE",cust_code);
                intent.putExtra("CUST_NAME",cust_name);
                intent.putExtra("COMPANY", company);
                intent.putExtra("BRANCH", branch);
                intent.putExtra("CUST_EMP",CUST_EMP);
                startActivity(intent);
                return true;

            case R.id.action_Change_Password:
                intent = new Intent(this, activity_change_password.class);
                intent.putExtra("CUST_CODE",cust_code);
               intent.putExtra("CUST_USERID",CUST_USERID);
               intent.putExtra("CUST_PASSWORD", CUST_PASSWORD);

                startActivity(intent);
                return true;

            // NEW_TASK together with CLEAR_TASK removes this screen and everything above login
            // from the back stack, so Back from login cannot return here.
            case R.id.action_Logout:
                intent = new Intent(this, activity_login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;

            // Any other item id opens the login screen without clearing the stack, so this screen
            // stays beneath it.
            default:
                intent = new Intent(this, activity_login.class);
                startActivity(intent);
                return true;
        }
    }
}
