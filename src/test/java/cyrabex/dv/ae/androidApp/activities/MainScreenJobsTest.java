/*
 * Exercises the main tabs screen for one seeded driver after a backend reset and a login. The
 * tests cover drawer titles and header counts, the all-orders sort menu, and the assigned list's
 * area filter, search and refresh. They also cover the search sheet, ending the shift, failed
 * fetches, screen turns and the exit question. Tests change backend data through API calls or by
 * editing rows directly, then tap Refresh or move between screens, and poll with waitFor until the
 * screen catches up. title and header read the two places counts appear, so each assertion
 * compares one plain string.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.isapanah.awesomespinner.AwesomeSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.StandInBackend;
import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.fragments.SearchFragment;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.EndShiftDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ExitDialog;

/**
 * The main screen for the seeded driver: the drawer's lists and counts, the all-orders sort, the
 * assigned list's headers, area filter, search and refresh, the search sheet, ending the shift,
 * and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainScreenJobsTest {

    /**
     * The logged-in main screen. Tests that recreate it assign the new activity here, so the
     * helpers below read the live one.
     */
    private MainTabsActivity main;

    @Before
    public void loggedIn() throws Exception {
        // Starts every test from the seeded jobs: 3 assigned, 1 attempted and 1 delivered, as
        // drawerListsShowTheirJobsAndCounts asserts.
        Backend.fresh();
        main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
    }

    private String title(int item) {
        // Collapses runs of spaces in the drawer title, so a title padded as "All orders   5"
        // compares as "All orders 5".
        return main.navigationView.getMenu().findItem(item).getTitle().toString().replaceAll(" +", " ");
    }

    private String header() {
        // Joins the header's label and value with one space, giving strings such as "Assigned 3".
        return ((TextView) main.findViewById(R.id.tvHeaderTitle)).getText() + " "
                + ((TextView) main.findViewById(R.id.tvHeaderTitleValue)).getText();
    }

    @Test
    public void drawerListsShowTheirJobsAndCounts() {
        // All orders counts 5 because it holds the 3 assigned, 1 attempted and 1 delivered jobs.
        assertEquals("All orders 5", title(R.id.nav_all_orders));
        assertEquals("Assigned 3", title(R.id.nav_item_CreatedJobs));
        assertEquals("Attempted 1", title(R.id.nav_item_StartedJobs));
        assertEquals("Delivered 1", title(R.id.nav_item_FinishedJobs));
        assertEquals("Collected 2", title(R.id.nav_item_CollectedAfterScan));
        assertEquals("Collection jobs 2", title(R.id.nav_item_CollectionJob));
        assertEquals("Return orders 2", title(R.id.nav_item_ReturnJob));
        assertEquals("Pickup requests 2", title(R.id.nav_item_PickupRequests));
        // Cash: the delivered job's 20.0 and the received pickup's 8.5.
        assertEquals("Cash collected 28.5", title(R.id.nav_item_cash));

        Screens.drawer(main, R.id.nav_item_StartedJobs);
        assertEquals("Attempted 1", header());
        assertTrue(Screens.texts(main).contains("CYB100005"));

        Screens.drawer(main, R.id.nav_item_FinishedJobs);
        assertEquals("Delivered 1", header());
        assertTrue(Screens.texts(main).contains("CYB100004"));

        Screens.drawer(main, R.id.nav_item_CollectedAfterScan);
        // The header's wording can differ from its drawer title: this list's header says
        // "Collected shipments".
        assertEquals("Collected shipments 2", header());
        String collected = Screens.texts(main);
        assertTrue(collected, collected.contains("CYB100009") && collected.contains("CYB100011"));

        Screens.drawer(main, R.id.nav_item_PickupRequests);
        assertEquals("Pickup requests 2", header());
        String pickups = Screens.texts(main);
        assertTrue(pickups, pickups.contains("Gulf Perfumes") && pickups.contains("Pages Bookshop"));
    }

    @Test
    public void allOrdersSortByStatus() {
        Screens.drawer(main, R.id.nav_all_orders);
        String all = Screens.texts(main);
        // Builds CYB100001 to CYB100005, the five tracking numbers that all orders must show.
        for (int n = 1; n <= 5; n++) {
            assertTrue(all, all.contains("CYB10000" + n));
        }
        Menu sort = ((Toolbar) main.findViewById(R.id.toolbar_)).getMenu();

        // Each sort item narrows the list to one status. For delivered, CYB100004 stays and the
        // attempted CYB100005 goes.
        sort.performIdentifierAction(R.id.menu_sort_by_delivered, 0);
        Screens.assertShows(main, delivered -> delivered.contains("CYB100004") && !delivered.contains("CYB100005"));

        sort.performIdentifierAction(R.id.menu_sort_by_attempted, 0);
        Screens.assertShows(main, attempted -> attempted.contains("CYB100005") && !attempted.contains("CYB100004"));

        sort.performIdentifierAction(R.id.menu_sort_by_assigned, 0);
        Screens.assertShows(main, assigned -> assigned.contains("CYB100001") && assigned.contains("CYB100003") && !assigned.contains("CYB100004"));
    }

    @Test
    public void allOrdersTitleListAndSortAgreeAfterDrawerAndReturn() {
        Menu sort = ((Toolbar) main.findViewById(R.id.toolbar_)).getMenu();
        Screens.drawer(main, R.id.nav_all_orders);
        // Choosing the all-orders drawer item again after a sort must reset both the list and the
        // menu's checked item to all jobs.
        sort.performIdentifierAction(R.id.menu_sort_by_attempted, 0);
        Screens.drawer(main, R.id.nav_all_orders);
        assertAllOrdersUnsorted(sort);

        sort.performIdentifierAction(R.id.menu_sort_by_delivered, 0);
        Screens.waitFor(() -> false, 200);
        // The list is sorted to delivered, so the delivered job's row is there to tap. Coming back
        // from its details must also reset the sort.
        Screens.tap(main.findViewById(R.id.fragment_container), "CYB100004");
        assertTrue(Screens.next(main, 5000) instanceof AllOrdersDetailsActivity);
        Screens.back();
        assertAllOrdersUnsorted(sort);
    }

    private void assertAllOrdersUnsorted(Menu sort) {
        // Unsorted means the "All jobs" label shows along with jobs of different statuses, here an
        // assigned one and a delivered one.
        Screens.assertShows(main, shown -> shown.contains("All jobs") && shown.contains("CYB100001") && shown.contains("CYB100004"));
        assertTrue(sort.findItem(R.id.menu_sort_by_all).isChecked());
    }

    @Test
    public void assignedJobsByAreaSearchAndRefresh() throws Exception {
        String shown = Screens.texts(main);
        // The assigned list groups its jobs under Started and Pending headers.
        assertTrue(shown, shown.contains("Started") && shown.contains("Pending"));

        // Area filter: the spinner lists "All" and today's areas.
        main.findViewById(R.id.spinerFilter).performClick();
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = areas.getListView();
        // Stays -1 until the loop finds the "Seef" entry. When the entry repeats, the last
        // matching position wins.
        int seef = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Seef".equals(list.getAdapter().getItem(i))) {
                seef = i;
            }
        }
        // Clicks the found row, passing its position as both the position and the item ID.
        list.performItemClick(list.getChildAt(seef), seef, seef);
        Screens.assertShows(main, inSeef -> inSeef.contains("CYB100003") && !inSeef.contains("CYB100001"));
        assertEquals("Seef", ((AwesomeSpinner) main.findViewById(R.id.spinerFilter)).getText().toString());

        ((AwesomeSpinner) main.findViewById(R.id.spinerFilter)).setSelection(0);
        ((SearchView) main.findViewById(R.id.activeSearch)).setQuery("CYB100002", false);
        Screens.assertShows(main, found -> found.contains("CYB100002") && !found.contains("CYB100001"));

        // Another client finishes job 7001; Refresh shows it gone from the assigned list.
        Backend.call("ShipmentDeliveryJob/UpdateDeliveryJob",
                "{\"shipmentDeliveryJobID\":7001,\"shipmentDeliveryJobStatusID\":3,\"employee_ID\":57,\"trackingStatusID\":5,\"shipmentID\":6001}");
        ((Button) main.findViewById(R.id.btnRefresh)).performClick();
        // Refresh reloads in the background. Assigned drops from 3 to 2, and Delivered rises from
        // 1 to 2 further down.
        assertTrue(Screens.waitFor(() -> "Assigned 2".equals(header()), 20000));
        assertFalse(Screens.texts(main).contains("CYB100001"));
        assertEquals("Delivered 2", title(R.id.nav_item_FinishedJobs));
    }

    @Test
    public void assignedJobsWithNoneStartedKeepTheirRowsThroughASearch() throws Exception {
        // Job 7003 goes back to pending elsewhere: no started job is left.
        Backend.call("ShipmentDeliveryJob/UpdateDeliveryJob",
                "{\"shipmentDeliveryJobID\":7003,\"shipmentDeliveryJobStatusID\":1,\"employee_ID\":57}");
        ((Button) main.findViewById(R.id.btnRefresh)).performClick();
        // The Pending header must come before CYB100003 in the screen's text once the refresh has
        // moved that job.
        assertTrue(Screens.waitFor(() -> Screens.texts(main).indexOf("Pending") < Screens.texts(main).indexOf("CYB100003"), 20000));
        // A search shows the job found, and clearing it brings back the headers and every job.
        ((SearchView) main.findViewById(R.id.activeSearch)).setQuery("CYB100002", false);
        // Search results appear without the group headers.
        Screens.assertShows(main, found -> found.contains("CYB100002") && !found.contains("Pending"));
        ((SearchView) main.findViewById(R.id.activeSearch)).setQuery("", false);
        Screens.assertShows(main, shown -> shown.contains("Pending") && shown.contains("CYB100001") && shown.contains("CYB100002")
                && shown.contains("CYB100003") && !shown.contains("132645321"));
    }

    @Test
    public void attemptedListSearchWithAJobWithoutTrackingNumber() {
        // Removing the tracking number from shipment 6005's row gives the attempted list one job
        // that has none.
        Backend.row("shipments", "shipment_ID", 6005).remove("tracking_No");
        ((Button) main.findViewById(R.id.btnRefresh)).performClick();
        // Waits for the loading dialog to close, so the refreshed lists are in place before the
        // drawer switches.
        assertTrue(Screens.waitFor(() -> !main.mdialog.isShowing(), 20000));
        Screens.drawer(main, R.id.nav_item_StartedJobs);
        ((SearchView) main.findViewById(R.id.finishedSearch)).setQuery("CYB", false);
        Screens.waitFor(() -> false, 300);
        // The search for "CYB" must not list the job that lacks a tracking number, so the text
        // "J-7005" is not on screen.
        assertFalse(Screens.texts(main).contains("J-7005"));
    }

    @Test
    public void searchSheetOpensTheOrderDetails() {
        Screens.drawer(main, R.id.nav_all_orders);
        main.findViewById(R.id.ivFind).performClick();
        Dialog sheet = Screens.dialog(main, SearchFragment.class);
        ((SearchView) sheet.findViewById(R.id.bigSearch)).setQuery("CYB100003", false);
        RecyclerView results = sheet.findViewById(R.id.rvSearchJobs);
        // The sheet's results arrive in the background. Exactly one result must match the full
        // tracking number.
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() == 1, 5000));
        // Taps the card inside the first result row, which opens that order's details.
        results.getChildAt(0).findViewById(R.id.card_viewItemFinished).performClick();

        Activity details = Screens.next(main, 5000);
        Screens.assertDetails(details, AllOrdersDetailsActivity.class, "Maryam Yusuf");
    }

    @Test
    public void endShiftClosesEveryPendingJob() throws Exception {
        Screens.drawer(main, R.id.nav_item_EndShift);
        AlertDialog confirm = (AlertDialog) Screens.dialog(main, EndShiftDialog.class);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView progress = main.findViewById(R.id.success_text_view);
        // Progress is shown while the pending jobs are closed one at a time. The poll catches the
        // label after the first of three.
        assertTrue(Screens.waitFor(() -> "Deliveries : 1 / 3".contentEquals(progress.getText()), 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.relProgress).getVisibility());
        // The progress panel hides once every job has been sent.
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.relProgress).getVisibility() == View.GONE, 20000));
        assertTrue(Screens.waitFor(() -> "Assigned 0".equals(header()), 10000));
        // The three assigned jobs move to attempted, so Assigned goes from 3 to 0 and Attempted
        // from 1 to 4.
        assertEquals("Attempted 4", title(R.id.nav_item_StartedJobs));

        // On the server each of them is finished as not delivered at the end of the shift.
        JsonArray jobs = Backend.call("ShipmentDeliveryJob/GetAllDeliveryJobs?driver_ID=1001&date=" + LocalDate.now(), null)
                .getAsJsonArray("data");
        for (JsonElement job : jobs) {
            long id = job.getAsJsonObject().get("shipmentDeliveryJobID").getAsLong();
            // Jobs with IDs up to 7003 must all end with job status 3 and tracking status 15.
            if (id <= 7003) {
                assertEquals(3, job.getAsJsonObject().get("shipmentDeliveryJobStatusID").getAsInt());
                assertEquals(15, job.getAsJsonObject().get("trackingStatusID").getAsInt());
            }
        }
    }

    @Test
    public void endShiftGoesOnPastARefusedJob() throws Exception {
        // Job 7001 now belongs to another driver, so the server refuses it every time.
        Backend.row("deliveryJobs", "shipmentDeliveryJobID", 7001).addProperty("driver_ID", 1002);
        Screens.drawer(main, R.id.nav_item_EndShift);
        ((AlertDialog) Screens.dialog(main, EndShiftDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.relProgress).getVisibility() == View.GONE, 20000));
        assertTrue(Screens.waitFor(() -> "Assigned 0".equals(header()), 10000));
        // The other two shipments are still updated to tracking status 15, so one refused job does
        // not stop the run.
        assertEquals(15, Backend.row("shipments", "shipment_ID", 6002).get("trackingStatusID").getAsInt());
        assertEquals(15, Backend.row("shipments", "shipment_ID", 6003).get("trackingStatusID").getAsInt());
    }

    @Test
    public void failedFetchesOnReturnAndOnRefreshLeaveNoDialog() throws Exception {
        // Back on the main screen after a batch pickup, before any refresh, with the server gone.
        main.navigationView.getHeaderView(0).findViewById(R.id.ivheaderProfileview).performClick();
        Screens.next(main, 5000);
        // Setting this static flag before returning makes the main screen fetch again on its way
        // back.
        DataConstants.isPickedup = true;
        // Backend.fresh returns the server object, which is stopped so the fetch on return fails.
        StandInBackend backend = Backend.fresh();
        backend.stop();
        try {
            Screens.back();
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("Server did not respond. Please try later."), 10000));
        } finally {
            // Restarting in finally keeps the server up for the refresh below, even when the
            // assertion fails.
            backend.start();
        }

        // A collection job the server can't read makes its list request fail during a refresh.
        ShadowToast.reset();
        // Removing the driver from collection job 9001's row makes that list's request fail during
        // the refresh.
        Backend.row("collectionJobs", "collectionJobId", 9001).remove("driver_ID");
        ((Button) main.findViewById(R.id.btnRefresh)).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("Server did not respond. Please try later."), 10000));
        // The failed fetch must also close the loading dialog it opened.
        assertFalse(main.mdialog.isShowing());
    }

    @Test
    public void eachListSurvivesARotation() {
        // Each list is chosen in turn, and each turn must come back to the assigned jobs whatever
        // list was showing before.
        for (int list : new int[]{R.id.nav_item_CreatedJobs, R.id.nav_item_StartedJobs, R.id.nav_item_FinishedJobs,
                R.id.nav_all_orders, R.id.nav_item_CollectedAfterScan, R.id.nav_item_PickupRequests}) {
            Screens.drawer(main, list);
            // The screen comes back with today's assigned jobs.
            main = (MainTabsActivity) Screens.recreate();
            assertTrue(Screens.waitFor(() -> "Assigned 3".equals(header()) && Screens.texts(main).contains("CYB100003"), 10000));
        }
    }

    @Test
    public void endShiftQuestionClosesWhenTheScreenTurns() {
        Screens.drawer(main, R.id.nav_item_EndShift);
        Screens.dialog(main, EndShiftDialog.class);
        // The end-shift question must be gone after the turn, and the screen reloads the assigned
        // count of 3.
        main = (MainTabsActivity) Screens.recreateWithout(EndShiftDialog.class);
        assertTrue(Screens.waitFor(() -> "Assigned 3".equals(header()), 10000));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Calls the back handler directly, which must open ExitDialog instead of closing the
        // screen.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) Screens.dialog(main, ExitDialog.class);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the activity. The poll waits up to 2000 ms for isFinishing to turn
        // true.
        assertTrue(Screens.waitFor(main::isFinishing, 2000));
    }
}
