/*
 * Drives the driver's pickup screens against a freshly reset backend with camera and network
 * permissions granted. Each test opens a screen through the navigation drawer and acts on it
 * through the Screens helpers. It then polls the screen's texts with list() and reads the
 * backend's records, either through pickup() or through Backend.row, to confirm the server side
 * changed too. Most steps wait up to 10 seconds for a condition, because the list updates after
 * network calls. The server-down test stops the backend and restarts it in a finally block.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.StandInBackend;
import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.PickupRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappPickupDialog;

/**
 * Pickups: the pickup requests with their proofs, receiving and contacting the shipper; the batch
 * pickup by scanning; and the collected shipments that it fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PickupsJobTest {

    /**
     * The logged-in main screen. The orientation test reassigns it after each recreation, so
     * list() always reads the current activity.
     */
    private MainTabsActivity main;

    @Before
    public void loggedIn() throws Exception {
        Backend.fresh();
        // Camera and media permissions are granted up front, so proof photos and scanning never
        // stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
    }

    /** The pickup request as the stand-in answers it now. */
    private static JsonObject pickup(long requestId) throws Exception {
        // Asks the backend for today's pickups of driver_ID 1001 and scans the data array for the
        // entry whose nested pickup record carries the given request ID. An absent ID fails the
        // test with an AssertionError instead of returning null.
        JsonArray pickups = Backend.call("Shipment/GetAllPickupRequest",
                "{\"driver_ID\":1001,\"pickupDate\":\"" + LocalDate.now() + "\"}").getAsJsonArray("data");
        for (JsonElement pickup : pickups) {
            if (pickup.getAsJsonObject().getAsJsonObject("pickup").get("shipmentPickupRequestID").getAsLong() == requestId) {
                return pickup.getAsJsonObject();
            }
        }
        throw new AssertionError("no pickup " + requestId);
    }

    /**
     * Reads every text on the main screen afresh on each call, so the polling lambdas see updates
     * as they arrive.
     */
    private String list() {
        return Screens.texts(main);
    }

    @Test
    public void pickupRequestProofReceiveAndContact() throws Exception {
        Screens.drawer(main, R.id.nav_item_PickupRequests);
        ((SearchView) main.findViewById(R.id.pickupSearch)).setQuery("seef mall", false);
        // The search must keep the matching shop and drop the other one; clearing the query
        // afterwards brings the full list back for the later steps.
        Screens.assertShows(main, found -> found.contains("Gulf Perfumes") && !found.contains("Pages Bookshop"));
        ((SearchView) main.findViewById(R.id.pickupSearch)).setQuery("", false);
        // The condition never holds, so the call only lets 300 ms pass while the cleared search
        // settles.
        Screens.waitFor(() -> false, 300);

        // Another client uploads a proof for the other request; pulling the list down shows it.
        Backend.upload("Shipment/AddShipmentPickUpFile?ShipmentID=6011", "6011-8002.png", Screens.picture());
        // The upload changed only the server, so the list shows the new proof only after this
        // refresh.
        Screens.pullDown(main.findViewById(R.id.pullToRefreshPickups));
        assertTrue(Screens.waitFor(() -> list().contains("6011-8002.png"), 10000));

        // A proof photo: the camera app answers, the picture goes up and the list shows it.
        Screens.installCameraApp();
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Add proof");
        Screens.answerCamera(main);
        // The proof's name appears in the list only after the picture has gone up, so the test
        // waits for it before checking the backend's proof count.
        assertTrue(Screens.waitFor(() -> list().contains("6010-8001.png"), 10000));
        assertEquals(1, pickup(8001).getAsJsonArray("proofPaths").size());

        // View it, and remove it.
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "6010-8001.png");
        Dialog proof = ShadowDialog.getLatestDialog();
        assertTrue(proof.isShowing());
        // Removing from the viewer must delete the proof on the server as well: the proof count
        // drops back to zero.
        proof.findViewById(R.id.removeButton).performClick();
        assertTrue(Screens.waitFor(() -> !list().contains("6010-8001.png"), 10000));
        assertEquals(0, pickup(8001).getAsJsonArray("proofPaths").size());

        // Received needs a proof: add one again, from a camera app that answers with an empty
        // intent, then confirm.
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Add proof");
        // An empty result intent still has to produce the same proof, which is needed before the
        // pickup can be marked received.
        Screens.answerCamera(main, new Intent());
        assertTrue(Screens.waitFor(() -> list().contains("6010-8001.png"), 10000));
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Pending");
        ((AlertDialog) Screens.dialog(main, PickupRecievedDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> !list().contains("Pending"), 10000));
        assertEquals(3, pickup(8001).getAsJsonObject("pickup").get("shipmentStatusPickupID").getAsInt());

        // Call, WhatsApp and map of the shipper.
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Call");
        // Option 0 of the calling dialog must produce a dial intent carrying the shipper's number
        // as a tel URI.
        Screens.choose((AlertDialog) Screens.dialog(main, CallingDialog.class), 0);
        assertEquals("tel:+97337770014", Screens.sent(main, Intent.ACTION_DIAL).getDataString());
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Message");
        Screens.choose((AlertDialog) Screens.dialog(main, WhatsappPickupDialog.class), 0);
        // Only the start of the URI is compared, because the message text follows the text
        // parameter.
        assertTrue(Screens.sent(main, Intent.ACTION_VIEW).getDataString().startsWith("https://api.whatsapp.com/send?phone=+971337770014&text="));
        // A maps app that handles http views is installed, so the map intent has an app to resolve
        // to.
        Screens.installApp("com.google.android.apps.maps", Intent.ACTION_VIEW, "http");
        Screens.tap(main.findViewById(R.id.rvPickupJobs), "Show on map");
        assertEquals("http://maps.google.com/maps?daddr=26.2355,50.542", Screens.sent(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void batchPickupSortsTheScannedCodesAndFillsTheCollectedList() throws Exception {
        Screens.drawer(main, R.id.nav_item_BatchUpdate);
        Activity batch = Screens.next(main, 5000);
        // The batch update entry opens a separate scanning activity, which is where the barcodes
        // are shown.
        assertTrue(batch instanceof BarcodePickupByDriverActivity);
        TextView verified = batch.findViewById(R.id.tvVerifiedAmount);
        TextView unverified = batch.findViewById(R.id.tvUnVerifiedAmount);

        Screens.showBarcode(batch, "CYB100008");
        // One accepted code moves the verified count to 1. Each later refusal adds one to the
        // unverified count, giving 1 and then 2.
        assertTrue(Screens.waitFor(() -> "1".contentEquals(verified.getText()), 10000));
        // Already picked up by the driver, and unknown: both are refused.
        Screens.showBarcode(batch, "CYB100009");
        assertTrue(Screens.waitFor(() -> "1".contentEquals(unverified.getText()), 10000));
        Screens.showBarcode(batch, "CYB999999");
        assertTrue(Screens.waitFor(() -> "2".contentEquals(unverified.getText()), 10000));
        // The backend row for shipment 6008 must hold 57 in pickedUpBy after these scans.
        assertEquals(57, Backend.row("shipments", "shipment_ID", 6008).get("pickedUpBy").getAsInt());

        batch.findViewById(R.id.liUnVerified).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // The label and the count are joined with no space, giving Total2 for the two refused
        // codes.
        assertEquals("Total2", ((TextView) list.findViewById(R.id.tvTotalUnverified)).getText().toString());
        ((Button) list.findViewById(R.id.btnRetry)).performClick();
        Screens.waitFor(() -> false, 2000);
        // The retry runs for two seconds and leaves the count at 2, since both codes are still
        // refused.
        assertEquals("2", unverified.getText().toString());

        // Back on the main screen, the collected shipments now hold the new one.
        Screens.back();
        Screens.drawer(main, R.id.nav_item_CollectedAfterScan);
        assertTrue(Screens.waitFor(() -> list().contains("CYB100008"), 10000));
        // Runs of spaces in the menu title are collapsed, so the count check does not depend on
        // the title's padding.
        assertEquals("Collected 3", main.navigationView.getMenu().findItem(R.id.nav_item_CollectedAfterScan).getTitle().toString().replaceAll(" +", " "));
    }

    @Test
    public void collectedShipmentsSearchAndDetails() {
        Screens.drawer(main, R.id.nav_item_CollectedAfterScan);
        assertTrue(Screens.waitFor(() -> list().contains("CYB100009") && list().contains("CYB100011"), 10000));
        ((SearchView) main.findViewById(R.id.bigCollectedSearch)).setQuery("CYB100011", false);
        // With the search filled in, the other collected shipment must drop out of the list.
        Screens.assertShows(main, found -> !found.contains("CYB100009"));
        Screens.tap(main.findViewById(R.id.rvCollectedShipments), "CYB100011");
        Activity details = Screens.next(main, 5000);
        // Tapping a collected row opens the full order details, which must name the recipient.
        Screens.assertDetails(details, AllOrdersDetailsActivity.class, "Hasan Jawad");
    }

    @Test
    public void pickupDialogsCloseWhenTheScreenTurns() throws Exception {
        // A pickup with a proof, so that its Pending button asks to confirm it.
        Backend.upload("Shipment/AddShipmentPickUpFile?ShipmentID=6010", "6010-8001.png", Screens.picture());
        Screens.drawer(main, R.id.nav_item_PickupRequests);
        Screens.pullDown(main.findViewById(R.id.pullToRefreshPickups));
        assertTrue(Screens.waitFor(() -> list().contains("6010-8001.png"), 10000));
        // Each button opens its own dialog fragment. The screen is rebuilt with each one showing,
        // and the list must come back every time.
        for (String opens : new String[]{"Call", "Message", "Pending"}) {
            Screens.drawer(main, R.id.nav_item_PickupRequests);
            Screens.tap(main.findViewById(R.id.rvPickupJobs), opens);
            // The dialog is taken as the first child fragment of the fragment in the container,
            // where the pickup buttons show their dialogs.
            DialogFragment shown = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    .getChildFragmentManager().getFragments().get(0);
            // The rebuilt activity replaces main, so the next round and list() act on the new
            // screen.
            main = (MainTabsActivity) Screens.recreateWithout(shown.getClass());
            assertTrue(Screens.waitFor(() -> list().contains("CYB100003"), 10000));
        }
    }

    @Test
    public void collectedListWithoutAServerSaysSo() throws Exception {
        // fresh() returns the backend it reset, and stopping it means no request gets an answer.
        StandInBackend backend = Backend.fresh();
        backend.stop();
        try {
            Screens.drawer(main, R.id.nav_item_CollectedAfterScan);
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("Server did not respond. Please try later."), 10000));
            // After the failure, no dialog is left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // With no list yet, a search finds nothing to filter.
            ((SearchView) main.findViewById(R.id.bigCollectedSearch)).setQuery("CYB100011", false);
            Screens.waitFor(() -> false, 300);
            // With no list loaded, the search has no rows to filter, so the code never appears on
            // screen.
            assertFalse(list().contains("CYB100011"));
        } finally {
            // The backend restarts even if an assertion fails above.
            backend.start();
        }
    }

}
