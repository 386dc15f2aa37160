/*
 * Exercises three driver features through the real screens: the collection-job list and its
 * dialogs, the return-job list and report with proofs, and the driver cart with its own login and
 * barcode scanning. Each test starts from reset backend data, moves between screens with
 * Screens.next, and checks results both on screen through Screens.texts and in backend rows or API
 * replies. The helper pick works the spinners and addProof fills a report's proof slot. Some tests
 * cut the network, stop the backend or alter a row to reach the failure paths.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import backend.StandInBackend;
import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CollectionJobRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ProofDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ReturnJobRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappCollectionJobDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappReturnJobDialog;

/**
 * Collection jobs (filters, refresh, receiving with a count, calling), return jobs (filters,
 * proofs, confirming the return) and the driver cart (its own login, the cart, scanning shipments
 * into it), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CollectionsReturnsCartJobTest {

    @Before
    public void backend() throws Exception {
        Backend.fresh();
        // Camera and media-image permissions are granted before each test, because the proof and
        // scan steps use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Picks the spinner's item with that text. */
    private static void pick(Activity screen, int spinner, String item) {
        // Tapping the spinner opens its choices as a list in an AlertDialog, which the next line
        // takes as the latest dialog.
        screen.findViewById(spinner).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every item equal to the text is clicked, so a text that is not offered picks nothing and
        // the screen keeps its old filter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The condition never holds, so this is a fixed pause of about 500 ms for the reload that
        // the choice starts.
        Screens.waitFor(() -> false, 500);
    }

    @Test
    public void collectionJobsFilterReceiveAndCall() {
        MainTabsActivity main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
        Screens.drawer(main, R.id.nav_item_CollectionJob);
        Activity jobs = Screens.next(main, 5000);
        assertTrue(jobs instanceof CollectionJobActivity);
        String all = Screens.texts(jobs);
        assertTrue(all, all.contains("MNF-2201") && all.contains("MNF-2188"));

        // Completed keeps MNF-2188 and hides MNF-2201, so the two seeded jobs have different
        // statuses.
        pick(jobs, R.id.spinerFilterCollectionJob, "Completed");
        assertTrue(!Screens.texts(jobs).contains("MNF-2201") && Screens.texts(jobs).contains("MNF-2188"));
        pick(jobs, R.id.spinerFilterCollectionJob, "All");
        // A single day three days back has no jobs; Refresh goes back to the last three days.
        pick(jobs, R.id.spinerFilterCollectionJobDate, LocalDate.now().minusDays(3).toString());
        // The date is three days before today, for example 2 days after picking 5 it shows only
        // that one day, which has no jobs, so the empty-list text shows.
        assertTrue(Screens.waitFor(() -> Screens.texts(jobs).contains("No shipments"), 10000));
        jobs.findViewById(R.id.btnRefreshCollectionJobs).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(jobs).contains("MNF-2201"), 10000));

        Screens.tap(jobs.findViewById(R.id.rvCollectionJobs), "Call");
        // Choice 0 of the calling dialog dials; the dial intent the screen sent carries the
        // contact's number.
        Screens.choose((AlertDialog) Screens.dialog((CollectionJobActivity) jobs, CallingDialog.class), 0);
        assertEquals("tel:+97337770014", Screens.sent(jobs, Intent.ACTION_DIAL).getDataString());
        Screens.tap(jobs.findViewById(R.id.rvCollectionJobs), "Message");
        // The message dialog's first choice opens a send link in the browser with the phone number
        // as a query parameter.
        Screens.choose((AlertDialog) Screens.dialog((CollectionJobActivity) jobs, WhatsappCollectionJobDialog.class), 0);
        assertTrue(Screens.sent(jobs, Intent.ACTION_VIEW).getDataString().startsWith("https://api.whatsapp.com/send?phone="));

        // Receiving asks how many shipments: an empty count is refused.
        Screens.tap(jobs.findViewById(R.id.rvCollectionJobs), "Receive");
        // The count dialog is taken as the latest dialog rather than by its class.
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.btnConfirmReceived).performClick();
        assertEquals("Enter how many shipments you collected", ((EditText) count.findViewById(R.id.etTotalCount)).getError().toString());
        // So is one too large to count.
        ((EditText) count.findViewById(R.id.etTotalCount)).setText("12345678901");
        // Eleven digits exceed the int range, whose maximum 2147483647 has ten, and the dialog
        // stays open instead of accepting the count.
        count.findViewById(R.id.btnConfirmReceived).performClick();
        assertTrue(count.isShowing());
        ((EditText) count.findViewById(R.id.etTotalCount)).setText("5");
        // A count of 5 passes, the confirmation dialog follows, and its positive button sends the
        // receipt.
        count.findViewById(R.id.btnConfirmReceived).performClick();
        ((AlertDialog) Screens.dialog((CollectionJobActivity) jobs, CollectionJobRecievedDialog.class))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request runs in the background, so the test polls job 9001's row for up to 10
        // seconds until its status becomes 2, then checks the stored count.
        assertTrue(Screens.waitFor(() -> Backend.row("collectionJobs", "collectionJobId", 9001).get("collectionJobStatusId").getAsInt() == 2, 10000));
        assertEquals("5", Backend.row("collectionJobs", "collectionJobId", 9001).get("totalCollected").getAsString());
    }

    /** Fills the proof slot with a picture from the camera app, or a signature saved on the pad. */
    private static void addProof(ReturnJobDetailsActivity report, int slot, boolean signature) throws Exception {
        // The slot's button opens the proof dialog, where choice 1 is the signature pad and choice
        // 0 the camera.
        report.findViewById(slot).performClick();
        Screens.choose((AlertDialog) Screens.dialog(report, ProofDialog.class), signature ? 1 : 0);
        Activity proof = Screens.next(report, 5000);
        if (signature) {
            // On the signature screen the text Save is tapped to finish the pad.
            Screens.tap(proof.getWindow().getDecorView(), "Save");
        } else {
            Screens.answerCamera(proof);
        }
        // The proof screen's result is handed back to the report, then a pause of about one second
        // lets the report store it.
        Screens.answer(report, proof);
        Screens.waitFor(() -> false, 1000);
    }

    @Test
    public void collectionAndReturnDialogsCloseWhenTheScreenTurns() {
        MainTabsActivity main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
        Screens.drawer(main, R.id.nav_item_CollectionJob);
        Activity jobs = Screens.next(main, 5000);
        Screens.tap(jobs.findViewById(R.id.rvCollectionJobs), "Call");
        Screens.dialog((CollectionJobActivity) jobs, CallingDialog.class);
        // Once the screen is recreated the calling dialog must be gone; the returned activity is
        // used from here on, since the old one was destroyed.
        Activity turned = Screens.recreateWithout(CallingDialog.class);
        Screens.tap(turned.findViewById(R.id.rvCollectionJobs), "Message");
        Screens.dialog((CollectionJobActivity) turned, WhatsappCollectionJobDialog.class);
        Activity again = Screens.recreateWithout(WhatsappCollectionJobDialog.class);
        Screens.tap(again.findViewById(R.id.rvCollectionJobs), "Receive");
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.etTotalCount)).setText("5");
        count.findViewById(R.id.btnConfirmReceived).performClick();
        Screens.dialog((CollectionJobActivity) again, CollectionJobRecievedDialog.class);
        Screens.recreateWithout(CollectionJobRecievedDialog.class);
        // Leaving the collection screen returns to main, whose drawer opens the return jobs next.
        Screens.back();

        Screens.drawer(main, R.id.nav_item_ReturnJob);
        Activity reports = Screens.next(main, 5000);
        Screens.tap(reports.findViewById(R.id.rvReturnJobs), "RR-5501");
        Activity report = Screens.next(reports, 5000);
        // Each pair is a control on the report and the dialog kind it opens.
        for (Object[] opens : new Object[][]{{R.id.btnProofOfReturn1, ProofDialog.class}, {R.id.btnConfirmReturned, ReturnJobRecievedDialog.class},
                {R.id.tvCallR, CallingDialog.class}, {R.id.btnWhatsappMessage, WhatsappReturnJobDialog.class}}) {
            // asSubclass turns the stored class into the DialogFragment type that dialog and
            // recreateWithout take, and throws if it is not one.
            Class<? extends DialogFragment> kind = ((Class<?>) opens[1]).asSubclass(DialogFragment.class);
            report.findViewById((Integer) opens[0]).performClick();
            Screens.dialog((ReturnJobDetailsActivity) report, kind);
            // report is replaced by the recreated screen, so the next click goes to the live one,
            // and the store name must still show after each turn.
            report = Screens.recreateWithout(kind);
            assertTrue(Screens.texts(report).contains("Electro Hub"));
        }
    }

    @Test
    public void returnJobWithProofsIsConfirmed() throws Exception {
        MainTabsActivity main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
        Screens.drawer(main, R.id.nav_item_ReturnJob);
        Activity reports = Screens.next(main, 5000);
        assertTrue(reports instanceof ReturnJobsActivity);
        assertTrue(Screens.texts(reports).contains("RR-5501"));
        // Returned hides RR-5501 and keeps RR-5488, so the two seeded reports differ in status.
        pick(reports, R.id.spinerFilterReturnJob, "Returned");
        assertTrue(!Screens.texts(reports).contains("RR-5501") && Screens.texts(reports).contains("RR-5488"));
        // The list that a date choice reloads keeps the status filter that the spinner shows.
        pick(reports, R.id.spinerFilterReturnJobDate, LocalDate.now().minusDays(3).toString());
        // The date reload keeps Returned, so only RR-5488 comes back and RR-5501 stays hidden.
        pick(reports, R.id.spinerFilterReturnJobDate, "Last two days");
        assertTrue(Screens.waitFor(() -> Screens.texts(reports).contains("RR-5488"), 10000));
        assertFalse(Screens.texts(reports).contains("RR-5501"));
        pick(reports, R.id.spinerFilterReturnJob, "All");

        pick(reports, R.id.spinerFilterReturnJobDate, LocalDate.now().minusDays(3).toString());
        assertTrue(Screens.waitFor(() -> !Screens.texts(reports).contains("RR-5501"), 10000));
        // Refresh drops the single-day choice and loads the default days again, bringing RR-5501
        // back.
        reports.findViewById(R.id.btnRefreshReturnJobs).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(reports).contains("RR-5501"), 10000));

        Screens.tap(reports.findViewById(R.id.rvReturnJobs), "RR-5501");
        ReturnJobDetailsActivity report = (ReturnJobDetailsActivity) Screens.next(reports, 5000);
        assertTrue(Screens.texts(report).contains("Electro Hub"));

        // A camera app must be installed before the camera proof, since that proof opens it.
        Screens.installCameraApp();
        // Where the proofs can't be written, none is kept and the screen says so.
        File folder = Screens.blockProofFolder();
        // With the folder blocked, the camera proof and then the signature each fail with their
        // own toast, and nothing is kept.
        addProof(report, R.id.btnProofOfReturn2, false);
        assertTrue(ShadowToast.showedToast("Unable to save image(Camera) on your device"));
        addProof(report, R.id.btnProofOfReturn1, true);
        assertTrue(ShadowToast.showedToast("Unable to save image(Signature) on your device"));
        // The blocking entry is removed, and the assert checks that it was, before both proofs are
        // added again.
        assertTrue(folder.delete());

        addProof(report, R.id.btnProofOfReturn2, false);
        addProof(report, R.id.btnProofOfReturn1, true);

        report.findViewById(R.id.btnConfirmReturned).performClick();
        ((AlertDialog) Screens.dialog(report, ReturnJobRecievedDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both proofs reach report 9501 as two entries in returnPODFiles, then its status is 2 and
        // the screen shows Returned.
        assertTrue(Screens.waitFor(() -> Backend.row("returnReports", "returnReportId", 9501).getAsJsonArray("returnPODFiles").size() == 2, 10000));
        assertEquals(2, Backend.row("returnReports", "returnReportId", 9501).get("returnReportStatusID").getAsInt());
        Screens.assertShows(report, shown -> shown.contains("Status: Returned"));

        // Back twice leaves the report, and the list reloads with it returned.
        report.onBackPressed();
        report.onBackPressed();
        // The report's result is handed to the list, which reloads; under Returned it now shows
        // RR-5501.
        Screens.answer(reports, report);
        pick(reports, R.id.spinerFilterReturnJob, "Returned");
        assertTrue(Screens.waitFor(() -> Screens.texts(reports).contains("RR-5501"), 10000));
    }

    @Test
    public void driverCartLoginListAndScan() throws Exception {
        // The cart is reached from the login screen through its own login form, without logging in
        // to the app.
        Activity login = Screens.next(Screens.launch(), 10000);
        Screens.tap(login.getWindow().getDecorView(), "Add to cart");
        Activity cartLogin = Screens.next(login, 5000);
        assertTrue(cartLogin instanceof AddShipmentCartLoginActivity);
        ((EditText) cartLogin.findViewById(R.id.etUsername)).setText("ahmed");
        ((EditText) cartLogin.findViewById(R.id.etPassword)).setText("ahmed123");
        cartLogin.findViewById(R.id.btnLogin).performClick();

        Activity cart = Screens.next(cartLogin, 15000);
        assertTrue(cart instanceof AddDriverCartActivity);
        // The seeded cart entry CYB100009 shows once the list has loaded.
        assertTrue(Screens.waitFor(() -> Screens.texts(cart).contains("CYB100009"), 10000));
        ((SearchView) cart.findViewById(R.id.DriverCartSearch)).setQuery("CYB1000099", false);
        // The query has one more digit than CYB100009, so the search leaves no match.
        Screens.assertShows(cart, found -> !found.contains("CYB100009"));

        cart.findViewById(R.id.btnAddShipmentsCart).performClick();
        Activity scan = Screens.next(cart, 5000);
        assertTrue(scan instanceof AddCartScanActivity);
        // What is in the cart already counts as verified.
        assertEquals("1", ((TextView) scan.findViewById(R.id.tvVerifiedAmount)).getText().toString());
        // A known shipment moves the verified count from 1 to 2, the seeded entry plus this scan.
        Screens.showBarcode(scan, "CYB100008");
        assertTrue(Screens.waitFor(() -> "2".contentEquals(((TextView) scan.findViewById(R.id.tvVerifiedAmount)).getText()), 10000));
        // An unknown code is counted as unverified instead of added.
        Screens.showBarcode(scan, "CYB999999");
        assertTrue(Screens.waitFor(() -> "1".contentEquals(((TextView) scan.findViewById(R.id.tvUnVerifiedAmount)).getText()), 10000));

        scan.findViewById(R.id.liUnVerified).performClick();
        // Retry resends the unknown code, which the backend still refuses, so it stays unverified
        // and the cart holds two entries: the seeded one and CYB100008.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        Screens.waitFor(() -> false, 2000);
        assertEquals("1", ((TextView) scan.findViewById(R.id.tvUnVerifiedAmount)).getText().toString());
        assertEquals(2, Backend.call("Shipment/GetDriverCartByDriverID?driverId=1001&date=" + LocalDate.now(), null)
                .getAsJsonArray("data").size());
    }

    @Test
    public void cartWorksWhenItsListOrAScanCannotReachTheServer() throws Exception {
        // The cart's list can't be read (an entry's shipment is gone), yet shipments can be added.
        Backend.row("driverCart", "driverCartID", 1).addProperty("shipmentID", 1);
        Activity login = Screens.next(Screens.launch(), 10000);
        Screens.tap(login.getWindow().getDecorView(), "Add to cart");
        Activity cartLogin = Screens.next(login, 5000);
        ((EditText) cartLogin.findViewById(R.id.etUsername)).setText("ahmed");
        ((EditText) cartLogin.findViewById(R.id.etPassword)).setText("ahmed123");
        cartLogin.findViewById(R.id.btnLogin).performClick();
        Activity cart = Screens.next(cartLogin, 15000);
        // An entry pointing at shipment 1 makes the cart list fail on the server, and the screen
        // shows the no-response toast instead of the list.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("Server did not respond. Please try later."), 10000));
        cart.findViewById(R.id.btnAddShipmentsCart).performClick();
        Activity scan = Screens.next(cart, 5000);
        assertTrue(scan instanceof AddCartScanActivity);
        TextView unverified = scan.findViewById(R.id.tvUnVerifiedAmount);

        // Offline, then with the server gone: each scan waits in the unverified list.
        ConnectivityManager connectivity = (ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected, so the scan below is queued as unverified without
        // reaching the server.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Screens.showBarcode(scan, "CYB100008");
        assertTrue(Screens.waitFor(() -> "1".contentEquals(unverified.getText()), 10000));
        // Networks come back before the backend is stopped, so the second scan takes the path of a
        // server that does not answer.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        }
        // fresh hands back the backend, whose stop makes the next scan fail; the finally block
        // starts it again even if the wait fails, so Retry and later tests have a server.
        StandInBackend backend = Backend.fresh();
        backend.stop();
        try {
            Screens.showBarcode(scan, "CYB100010");
            assertTrue(Screens.waitFor(() -> "2".contentEquals(unverified.getText()), 10000));
        } finally {
            backend.start();
        }

        // Retry sends both.
        scan.findViewById(R.id.liUnVerified).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        // Retry sends both queued scans, which empties the unverified count, and the cart then
        // reads three entries: the seeded one plus the two scans.
        assertTrue(Screens.waitFor(() -> "0".contentEquals(unverified.getText()), 10000));
        assertEquals(3, Backend.call("Shipment/GetDriverCartByDriverID?driverId=1001&date=" + LocalDate.now(), null)
                .getAsJsonArray("data").size());
    }

    @Test
    public void driverOverHisCashLimitCannotUseTheCart() {
        Activity login = Screens.next(Screens.launch(), 10000);
        Screens.tap(login.getWindow().getDecorView(), "Add to cart");
        Activity cartLogin = Screens.next(login, 5000);
        ((EditText) cartLogin.findViewById(R.id.etUsername)).setText("yousef");
        ((EditText) cartLogin.findViewById(R.id.etPassword)).setText("yousef123");
        // First the server can't work out his cash: the form comes back for another try.
        JsonObject yousef = Backend.row("drivers", "driver_ID", 1002);
        // Without codLimit the server cannot work out his cash, and the form only hides its
        // loading view for another try.
        yousef.remove("codLimit");
        cartLogin.findViewById(R.id.btnLogin).performClick();
        assertTrue(Screens.waitFor(() -> cartLogin.findViewById(R.id.rl_loading).getVisibility() == View.GONE, 10000));
        // With a limit of 100, his 225.0 AED of unsettled cash is over it, so the login is refused
        // with that amount.
        yousef.addProperty("codLimit", 100);
        cartLogin.findViewById(R.id.btnLogin).performClick();
        TextView error = cartLogin.findViewById(R.id.tvErrortext);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Please clear Pending COD to Operation department : 225.0 AED", error.getText().toString());
        // No next screen appears within one second, so the refused driver stays on the cart login
        // form.
        assertEquals(null, Screens.next(cartLogin, 1000));
    }
}
