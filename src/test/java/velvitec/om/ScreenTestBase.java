/*
 * Gives every screen test the same start. The JDBC settings point at an in-memory H2 database in
 * SQL Server mode, and the schema is loaded once from stubs/sqlserver.sql, then only emptied,
 * before data() fills it again. The helpers drive screens the way a user would: start or follow an
 * activity, type, click, and then idle the main looper. This makes sure listeners and each
 * AsyncTask's onPostExecute have run before the test reads toasts, spinners or lists.
 */
package velvitec.om;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts each test on the SQL Server stand-in (stubs/sqlserver.sql) with the rows of {@link #data()}. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM, so the schema
     * outlives each connection and each test. MODE=MSSQLServer accepts the SQL Server syntax the
     * app sends.
     */
    static final String URL = "jdbc:h2:mem:velvitec;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    Connection db;

    @Before
    public void standIn() throws SQLException {
        // Set again before every test, which undoes tests that pointed the URL at an absent
        // database.
        System.setProperty("velvitec.jdbc.driver", "org.h2.Driver");
        System.setProperty("velvitec.jdbc.url", URL);
        db = DriverManager.getConnection(URL);
        ResultSet tables = db.getMetaData().getTables(null, "PUBLIC", "%", new String[]{"TABLE"});
        // No table yet means this is the first test in the JVM, so the script is loaded. Later
        // tests truncate every table instead.
        if (!tables.next()) {
            sql("RUNSCRIPT FROM 'stubs/sqlserver.sql'");
        } else {
            do {
                sql("TRUNCATE TABLE " + tables.getString("TABLE_NAME"));
            } while (tables.next());
        }
        // Runs after the tables are emptied, so subclasses that override data() add their rows on
        // top of these.
        data();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // the screens' AsyncTasks run at once; their onPostExecute waits for idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void sql(String... statements) throws SQLException {
        for (String s : statements) {
            // Runs one statement per call; a failing statement stops the rest and fails the test.
            db.createStatement().execute(s);
        }
    }

    /** Two divisions; customer ACME (job 10, and job 11 in the other division) and a customer on its default
     *  password; employee 4321 in charge of job 10; job 12 of another customer. */
    void data() throws SQLException {
        sql("INSERT INTO CMP_BRANCH VALUES (1, 1, 'KARACHI'), (1, 2, 'LAHORE'), (2, 3, 'OTHER COMPANY')",
            "INSERT INTO MASTER_ACC_LEDGER VALUES ('C1', 'ACME TRADERS', 'acme', 'secret'), ('C2', 'NEW CO', 'newco', ''),"
                + " ('C3', 'OTHER', '', '')",
            "INSERT INTO MASTER_EMPLOYEE VALUES ('E7', 'ALI KHAN', 1, 4321), ('E8', 'NO ACCESS', 1, 0)",
            "INSERT INTO JOB VALUES (10, 1, 1, 'C1', 'E7', '2026-12-01', 'J-10', 'INV-10', 'GULF FOODS', 'JEBEL ALI',"
                + " 'SGS', 'ALP', 'RICE', 500, 25.5, 2, '2026-12-05', 'MSCU1', 'MSC ANNA', 'V12', '2026-12-08', '2026-12-09',"
                + " '2026-12-10')",
            "INSERT INTO JOB SELECT 11, 1, 2, 'C1', 'E9', '2026-12-02', 'J-11', 'INV-11', CONSIGNEE, BOE_POFD, SURVEY,"
                + " FUM_TYPE, ITEM_DESC, TOTALPKGS, GRSWT, NO_OF_CNTRS, CNTR_PICK_DATE, CONT_NO, VS_NAME, VS_VOYAGE_NO,"
                + " VS_SICUTOFF_DT, CUTOFF, VS_ETD FROM JOB WHERE JOBID = 10",
            "INSERT INTO JOB SELECT 12, 1, 1, 'C3', 'E9', '2026-12-03', 'J-12', 'INV-12', CONSIGNEE, BOE_POFD, SURVEY,"
                + " FUM_TYPE, ITEM_DESC, TOTALPKGS, GRSWT, NO_OF_CNTRS, CNTR_PICK_DATE, CONT_NO, VS_NAME, VS_VOYAGE_NO,"
                + " VS_SICUTOFF_DT, CUTOFF, VS_ETD FROM JOB WHERE JOBID = 10");
    }

    /** The connections open on the stand-in. */
    int sessions() throws SQLException {
        // Counts every session, including this test's own db connection, so callers compare two
        // counts rather than expect a fixed value.
        ResultSet count = db.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        count.next();
        return count.getInt(1);
    }

    static void idle() {
        // Runs the queued main-thread work, such as onPostExecute and selection listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the activity started last, started as Android would. */
    static Activity follow(Activity from) {
        // Takes the intent off the queue, so each started activity is followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in from the launcher screen and returns the screen it leads to. */
    static Activity login(String userId, String password, boolean employee) {
        Activity screen = start(activity_login.class, new Intent());
        type(screen, R.id.txtUserID, userId);
        type(screen, R.id.txtPassword, password);
        click(screen, employee ? R.id.radioEmployee : R.id.radioCustomer);
        click(screen, R.id.BtnLogin);
        // A refused login starts nothing, so the login screen itself is returned. peek leaves the
        // intent in place for follow to take.
        return shadowOf(screen).peekNextStartedActivity() == null ? screen : follow(screen);
    }

    /** Opens a screen from the menu, enters the dates that are given and submits. */
    static Activity submit(Activity menu, int button, String from, String to) {
        click(menu, button);
        Activity screen = follow(menu);
        // A null date leaves the field as the screen set it, for screens that need fewer dates.
        if (from != null) {
            type(screen, R.id.txt_fromdate, from);
        }
        if (to != null) {
            type(screen, R.id.txt_todate, to);
        }
        click(screen, R.id.BtnSubmit);
        return screen;
    }

    /** Each group of the list, then its children. */
    static List<String> rows(Activity screen, int id) {
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(id)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            rows.add((String) adapter.getGroup(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Children are indented two spaces, which is how the expected lists in the tests
                // tell them apart from group rows.
                rows.add("  " + adapter.getChild(g, c));
            }
        }
        return rows;
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
