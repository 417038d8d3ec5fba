/*
 * Tests the menu shown after login, once for a customer and once for an employee. It checks which
 * buttons and options-menu items are visible, that each button and its matching menu item open the
 * same screen with the user's extras, and that logout clears the back stack.
 */
package velvitec.om;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends ScreenTestBase {

    static String visibleOptions(Activity menu) {
        // A PopupMenu supplies an empty Menu for the activity to fill.
        Menu options = new PopupMenu(menu, menu.findViewById(R.id.txtWelcome)).getMenu();
        // Calls the activity's own onCreateOptionsMenu, so item visibility is whatever the
        // activity sets for this user.
        menu.onCreateOptionsMenu(options);
        StringBuilder visible = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (options.getItem(i).isVisible()) {
                // Each title is followed by a semicolon, for example Outstanding;Logout;.
                visible.append(options.getItem(i).getTitle()).append(';');
            }
        }
        return visible.toString();
    }

    /** Asserts that the button and the menu item each open the screen, handing on the user. */
    static void opens(Activity menu, int button, int item, Class<?> screen) {
        click(menu, button);
        // Each started intent is taken off the queue, so the menu item's intent is read separately
        // from the button's.
        Intent byButton = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).clickMenuItem(item);
        Intent byItem = shadowOf(menu).getNextStartedActivity();
        for (Intent intent : new Intent[]{byButton, byItem}) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(menu.getIntent().getStringExtra("CUST_CODE"), intent.getStringExtra("CUST_CODE"));
            // 0 is returned only when the extra is missing, so this checks that COMPANY is present
            // and equals 1.
            assertEquals(1, intent.getIntExtra("COMPANY", 0));
        }
    }

    @Test
    public void customerMenuOpensTheCustomerScreens() {
        Activity menu = login("acme", "secret", false);
        // The welcome text shows the customer's name in lower case.
        assertEquals("Velvitec Welcome you acme traders", ((TextView) menu.findViewById(R.id.txtWelcome)).getText().toString());
        // Employee buttons stay hidden for a customer.
        assertFalse(shown(menu, R.id.BtnOutstanding) || shown(menu, R.id.BtnDailyProgram) || shown(menu, R.id.BtnPhotoUpload));
        assertEquals("Containers;Tracking;Documents;Stock;Truck;Change Password;Logout;", visibleOptions(menu));
        opens(menu, R.id.BtnStock, R.id.action_stock, activity_stock.class);
        opens(menu, R.id.BtnTruck, R.id.action_truck, activity_daily_truck.class);
        opens(menu, R.id.BtnDocuments, R.id.action_Documents, activity_document.class);
        opens(menu, R.id.BtnTracking, R.id.action_Tracking, activity_tracking.class);
        opens(menu, R.id.BtnCntr, R.id.action_Container, activity_container_wise_item.class);

        shadowOf(menu).clickMenuItem(R.id.action_Change_Password);
        assertTrue(follow(menu) instanceof activity_change_password);
        shadowOf(menu).clickMenuItem(R.id.action_Logout);
        // back from the login screen does not return to the menu
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK,
            shadowOf(menu).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(follow(menu) instanceof activity_login);
    }

    @Test
    public void employeeMenuOpensTheEmployeeScreens() {
        Activity menu = login("", "4321", true);
        assertTrue(shown(menu, R.id.BtnOutstanding) && shown(menu, R.id.BtnDailyProgram) && shown(menu, R.id.BtnPhotoUpload));
        // Customer buttons are hidden for the employee.
        assertFalse(shown(menu, R.id.BtnStock) || shown(menu, R.id.BtnTruck) || shown(menu, R.id.BtnDocuments)
            || shown(menu, R.id.BtnTracking) || shown(menu, R.id.BtnCntr));
        assertEquals("Outstanding;Daily Program;Photo Upload;Logout;", visibleOptions(menu));
        opens(menu, R.id.BtnOutstanding, R.id.action_Outstanding, activity_outstanding_report.class);
        opens(menu, R.id.BtnDailyProgram, R.id.action_DailyProgram, activity_daily_operation_master.class);
        opens(menu, R.id.BtnPhotoUpload, R.id.action_PhotoUpload, activity_document_emp.class);
    }
}
