package velvitec.om;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends ScreenTestBase {

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("velvitec.om");
        Activity screen = start(activity_login.class, launch);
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
        assertEquals("C1", menu.getIntent().getStringExtra("CUST_CODE"));
    }
}
