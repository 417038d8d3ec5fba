package velvitec.om;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends ScreenTestBase {

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("velvitec.om");
        Activity screen = start(activity_login.class, launch);
        // The launcher intent names the login activity.
        assertEquals("velvitec.om.activity_login", launch.getComponent().getClassName());
        assertEquals("Customer Information System", screen.getTitle().toString());
        assertEquals("User ID", ((TextView) screen.findViewById(R.id.txtUserID)).getHint().toString());
        assertEquals("Password", ((TextView) screen.findViewById(R.id.txtPassword)).getHint().toString());
        assertEquals("Customer", ((TextView) screen.findViewById(R.id.radioCustomer)).getText().toString());
        assertEquals("Employee", ((TextView) screen.findViewById(R.id.radioEmployee)).getText().toString());
        assertEquals("Login", ((TextView) screen.findViewById(R.id.BtnLogin)).getText().toString());
    }

    @Test
    public void customerLogsInToTheMenu() {
        Activity menu = login("acme", "secret", false);
        assertTrue(menu instanceof activity_login_action);
        assertEquals("Login Successfull", toast());
        // The menu receives the customer's ledger id C1.
        assertEquals("C1", menu.getIntent().getStringExtra("CUST_CODE"));
    }

    @Test
    public void employeeLogsInByAccessCodeToTheEmployeeMenu() {
        Activity menu = login("", "4321", true);
        assertTrue(menu instanceof activity_login_action);
        // An employee logs in with an access code alone and an empty user id; CUST_EMP E marks the
        // employee menu.
        assertEquals("E7", menu.getIntent().getStringExtra("CUST_CODE"));
        assertEquals("E", menu.getIntent().getStringExtra("CUST_EMP"));
        assertTrue(shown(menu, R.id.BtnPhotoUpload));
        // Customer buttons such as Stock are hidden for an employee.
        assertFalse(shown(menu, R.id.BtnStock));
    }

    @Test
    public void loginRefusesWrongOrEmptyCredentialsAndSaysWhenTheServerIsAway() {
        assertTrue(login("acme", "wrong", false) instanceof activity_login);
        assertEquals("Invalid Credentials", toast());
        // Empty fields are refused with a toast; the message is matched exactly as the screen
        // spells it.
        assertTrue(login("acme", "", false) instanceof activity_login);
        assertEquals("Please enter User ID and Passowrd", toast());
        // 0 is the stored code of employee E8, yet the login is refused.
        assertTrue(login("", "0", true) instanceof activity_login);
        assertEquals("Invalid Credentials", toast());
        // H2 will not create the absent database, so the connection fails.
        System.setProperty("velvitec.jdbc.url", "jdbc:h2:mem:absent;IFEXISTS=TRUE");
        assertTrue(login("acme", "secret", false) instanceof activity_login);
        assertEquals("Error in Connection with SQL", toast());
    }

    @Test
    public void customerOnTheDefaultPasswordChangesIt() throws Exception {
        // newco's stored password is empty. Logging in with the user id as the password leads to
        // the change screen, with the user id filled in.
        Activity screen = login("newco", "newco", false);
        assertEquals("Change Password", toast());
        assertTrue(screen instanceof activity_change_password);
        assertEquals("newco", ((TextView) screen.findViewById(R.id.txtUserID)).getText().toString());
        // Submitting with no new password is refused.
        click(screen, R.id.BtnLogin);
        assertEquals("Please enter new Passowrd", toast());

        type(screen, R.id.txtNewPassword, "n3w");
        click(screen, R.id.BtnLogin);
        assertEquals("Password Changed Successfull", toast());
        // The new password is written to LED_ACCESS_CODE and the screen returns to login.
        assertTrue(follow(screen) instanceof activity_login);
        ResultSet saved = db.createStatement().executeQuery("SELECT LED_ACCESS_CODE FROM MASTER_ACC_LEDGER WHERE LED_ID = 'C2'");
        saved.next();
        assertEquals("n3w", saved.getString(1));
        assertTrue(login("newco", "n3w", false) instanceof activity_login_action);

        click(screen, R.id.BtnHome);
        assertTrue(follow(screen) instanceof activity_login);
    }
}
