/*
 * Tests the report screens reached from the menus: stock as on a date, trucks between dates,
 * tracking, container-wise items, the employee's outstanding report and the daily program. data()
 * adds stock, truck and container rows around the base jobs, so that each filter has something to
 * exclude: another date, another division or another customer. Each test logs in, submits a screen
 * through ScreenTestBase and compares the rendered groups and children as text. Further tests
 * cover empty columns and a database that is gone.
 */
package velvitec.om;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends ScreenTestBase {

    @Override
    void data() throws SQLException {
        super.data();
        // Adds stock for job 10 on two dates and for job 11. Trucks TRK-1 and TRK-2 of job 10 fall
        // in range, TRK-0 falls the day before, and TRK-4 belongs to job 11. Container items come
        // from job 10, plus one from job 12.
        sql("INSERT INTO JOB_STOCK VALUES (10, '2026-12-01', 'RICE 1121', 'PP', 500, 25.5, 100, 5.1, 400, 20.4, 300,"
                + " 15.3, 100, 5.1, '04-12-2026'), (10, '2026-12-02', 'RICE 1121', 'PP', 500, 25.5, 100, 5.1, 400, 20.4,"
                + " 400, 20.4, 0, 0, '05-12-2026'), (11, '2026-12-01', 'SUGAR', 'JUTE', 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, '-')",
            "INSERT INTO JOB_TRUCK VALUES (10, 'TRK-1', '2026-12-01', 'B1', 200, 10.2, 'PP', 'ZAHID', '2026-12-01', 10.3,"
                + " 10.2, 0.1, 'ACME', 'OK', 0), (10, 'TRK-2', '2026-12-05', 'B2', 50, 2.5, 'PP', 'ZAHID', '2026-12-05',"
                + " 2.5, 2.5, 0, 'ACME', 'WET', 50), (10, 'TRK-0', '2026-11-30', 'B0', 1, 1, 'PP', 'Z', '2026-11-30', 1, 1,"
                + " 0, 'A', '-', 1), (11, 'TRK-4', '2026-12-01', 'B4', 1, 1, 'PP', 'Z', '2026-12-01', 1, 1, 0, 'A', '-', 1)",
            "INSERT INTO JOB_CONTAINER_ITEM VALUES (10, 'MSCU1', 1, 'RICE 1121'), (10, 'MSCU1', 2, 'RICE 386'),"
                + " (12, 'OTHR1', 1, 'NOT ACME')");
    }

    static List<String> headers(Activity screen, int id) {
        ExpandableListView list = screen.findViewById(id);
        // Reads the groups only, without their children.
        String[] headers = new String[list.getExpandableListAdapter().getGroupCount()];
        for (int g = 0; g < headers.length; g++) {
            headers[g] = (String) list.getExpandableListAdapter().getGroup(g);
        }
        return Arrays.asList(headers);
    }

    @Test
    public void stockAsOnADate() {
        Activity menu = login("acme", "secret", false);
        Activity screen = submit(menu, R.id.BtnStock, "01-12-2026", null);
        assertEquals("Record Fetch Successfull", toast());
        // Only job 10's row for 01-12-2026 is shown, with weights to three decimals: 25.5 becomes
        // 25.500.
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10", "  Consignee: GULF FOODS", "  Description: RICE 1121",
            "  Port: JEBEL ALI", "  Survey: SGS Fum Type: ALP", "  Ship Pkgs: PP Ship Bags: 500 Ship WT: 25.500",
            "  Op Bags: 100 Op WT: 5.100", "  Arr Bags: 400 Arr WT: 20.400", "  Shipped Bags: 300 Shipped WT: 15.300",
            "   CLS Bags: 100 CLS WT: 5.100", "  Empty Completed On: 04-12-2026"), rows(screen, R.id.ExpandableListViewStock));

        // An empty date is refused with a toast.
        screen = submit(menu, R.id.BtnStock, "", null);
        assertEquals("Please enter As On Date", toast());
    }

    @Test
    public void trucksBetweenDatesByDivisionGreenWhenNoBagsAreLeft() {
        Activity menu = login("acme", "secret", false);
        Activity screen = submit(menu, R.id.BtnTruck, "01-12-2026", "05-12-2026");
        // TRK-0 falls before the range, and TRK-4 belongs to job 11, which is not listed under the
        // first division.
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10 Truck No: TRK-1",
            "Job No: J-10 Invoice No: INV-10 Truck No: TRK-2"), headers(screen, R.id.ExpandableListViewTruck));
        ExpandableListView list = screen.findViewById(R.id.ExpandableListViewTruck);
        View emptied = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        View loaded = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        // TRK-1's last value is 0 and its group is green; TRK-2's last value is 50 and its group
        // stays white.
        assertEquals(Color.GREEN, ((ColorDrawable) emptied.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) loaded.getBackground()).getColor());
        // Row 24 lies among TRK-2's details, and that group's child 11 is hidden.
        assertEquals("  Remark CFS: WET", rows(screen, R.id.ExpandableListViewTruck).get(24));
        assertEquals(View.GONE, list.getExpandableListAdapter().getChildView(1, 11, true, null, list).getVisibility());

        ((Spinner) screen.findViewById(R.id.spinnerDivision)).setSelection(1);
        idle();
        click(screen, R.id.BtnSubmit);
        assertEquals(Arrays.asList("Job No: J-11 Invoice No: INV-11 Truck No: TRK-4"),
            headers(screen, R.id.ExpandableListViewTruck));

        // An empty to date is refused.
        submit(menu, R.id.BtnTruck, "01-12-2026", "");
        assertEquals("Please enter Date", toast());
    }

    @Test
    public void trackingOfTheCustomersJobs() {
        // Tracking takes no dates, so both date fields are left as the screen sets them.
        Activity screen = submit(login("acme", "secret", false), R.id.BtnTracking, null, null);
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10", "  Item Desc: RICE",
            "  Pkgs: 500 Grs WT: 25.500 Cntrs: 2", "  Consignee: GULF FOODS", "  Port: JEBEL ALI",
            "  Survey: SGS Fum Type: ALP", "  Container Picked Dt: 2026-12-05", "  Container No: MSCU1",
            "  Vessel: MSC ANNA Voyage: V12", "  SI Cut off Date: 2026-12-08", "  Cut off Date: 2026-12-09",
            "  ETD: 2026-12-10"), rows(screen, R.id.ExpandableListViewTruck));
    }

    @Test
    public void containerWiseItems() {
        Activity screen = submit(login("acme", "secret", false), R.id.BtnCntr, null, null);
        // Each container item gets its own group; job 12's item, which belongs to another
        // customer, is left out.
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10 Cntr No: MSCU1", "  Consignee: GULF FOODS",
            "  Pkgs: 500 Cntrs: 2", "  Port: JEBEL ALI", "  Survey: SGS Fum Type: ALP", "  Item SL No: 1",
            "  Item Description: RICE 1121", "Job No: J-10 Invoice No: INV-10 Cntr No: MSCU1", "  Consignee: GULF FOODS",
            "  Pkgs: 500 Cntrs: 2", "  Port: JEBEL ALI", "  Survey: SGS Fum Type: ALP", "  Item SL No: 2",
            "  Item Description: RICE 386"), rows(screen, R.id.ExpandableListViewCntr));
    }

    @Test
    public void reportsListRowsWithEmptyColumns() throws SQLException {
        // Nulls in optional columns must not drop rows. The counts match the full listings above,
        // and a null bag balance leaves the truck group white.
        sql("UPDATE JOB SET FUM_TYPE = NULL, CNTR_PICK_DATE = NULL", "UPDATE JOB_STOCK SET E_CONT = NULL",
            "UPDATE JOB_TRUCK SET UNLOAD_DATE = NULL, REMARKS_CFS = NULL, PKGS_BAL = NULL");
        Activity customer = login("acme", "secret", false);
        assertEquals(11, rows(submit(customer, R.id.BtnStock, "01-12-2026", null), R.id.ExpandableListViewStock).size());
        Activity screen = submit(customer, R.id.BtnTruck, "01-12-2026", "05-12-2026");
        ExpandableListView list = screen.findViewById(R.id.ExpandableListViewTruck);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(Color.WHITE, ((ColorDrawable) group.getBackground()).getColor());
        assertEquals(12, rows(submit(customer, R.id.BtnTracking, null, null), R.id.ExpandableListViewTruck).size());
        assertEquals(14, rows(submit(customer, R.id.BtnCntr, null, null), R.id.ExpandableListViewCntr).size());
        Activity employee = login("", "4321", true);
        // With these nulls, the employee's reports still list two trucks and two jobs.
        assertEquals(2, headers(submit(employee, R.id.BtnOutstanding, "01-12-2026", "31-12-2026"),
            R.id.ExpandableListViewTruck).size());
        assertEquals(2, headers(submit(employee, R.id.BtnDailyProgram, null, null), R.id.ExpandableListViewTruck).size());
        assertEquals("Record Fetch Successfull", toast());
    }

    @Test
    public void screensOpenAndSayWhenTheServerIsAway() {
        Activity customer = login("acme", "secret", false);
        Activity employee = login("", "4321", true);
        // Both menus were opened while the database was up. Every screen opened afterwards reports
        // the error and leaves its division spinner without an adapter.
        System.setProperty("velvitec.jdbc.url", "jdbc:h2:mem:absent;IFEXISTS=TRUE");
        for (int button : new int[]{R.id.BtnStock, R.id.BtnTruck, R.id.BtnDocuments, R.id.BtnTracking, R.id.BtnCntr,
                R.id.BtnOutstanding, R.id.BtnDailyProgram}) {
            // Outstanding and the daily program are opened only from the employee menu.
            Activity menu = button == R.id.BtnOutstanding || button == R.id.BtnDailyProgram ? employee : customer;
            click(menu, button);
            Activity screen = follow(menu);
            assertEquals("Error in Connection with SQL", toast());
            assertNull(((Spinner) screen.findViewById(R.id.spinnerDivision)).getAdapter());
        }
    }

    @Test
    public void outstandingReportOfTheEmployeesJobs() {
        Activity menu = login("", "4321", true);
        Activity screen = submit(menu, R.id.BtnOutstanding, "01-12-2026", "31-12-2026");
        // Employee 4321 is in charge of job 10, so both of its trucks in range are listed.
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10 Truck No: TRK-1",
            "Job No: J-10 Invoice No: INV-10 Truck No: TRK-2"), headers(screen, R.id.ExpandableListViewTruck));
        shadowOf(menu).clickMenuItem(R.id.action_Outstanding);
        // The menu item opens the same screen class as the button.
        assertEquals(activity_outstanding_report.class, follow(menu).getClass());
    }

    @Test
    public void dailyOperationProgramOfTheDivision() {
        Activity menu = login("", "4321", true);
        Activity screen = submit(menu, R.id.BtnDailyProgram, null, null);
        // J-11, in the second division, is left out; J-12, another customer's job, is listed.
        assertEquals(Arrays.asList("Job No: J-10 Invoice No: INV-10", "Job No: J-12 Invoice No: INV-12"),
            headers(screen, R.id.ExpandableListViewTruck));
        shadowOf(menu).clickMenuItem(R.id.action_DailyProgram);
        assertEquals(activity_daily_operation_master.class, follow(menu).getClass());
    }
}
