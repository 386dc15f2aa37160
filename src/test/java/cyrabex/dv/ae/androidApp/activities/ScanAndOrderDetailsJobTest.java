/*
 * Exercises order details and scanning against a freshly reset backend, with camera, location and
 * network permissions granted. The class-level configuration adds DeliveriesJobTest.KnownAddresses
 * as a shadow. Details are reached by tapping an order in the all-orders list or by scanning a
 * barcode. Each scan flow starts its scanning activity from the drawer or a button, receives a
 * code through Screens.showBarcode, and either opens a details activity or changes backend rows.
 * Calls and map views are checked through the intents the details screen sends.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;

/**
 * An order's details from the all-orders list (call, location, proof image), and the three ways of
 * scanning a parcel: a plain lookup, quick delivery and scan to deliver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = DeliveriesJobTest.KnownAddresses.class)
public class ScanAndOrderDetailsJobTest {

    private MainTabsActivity main;

    @Before
    public void loggedIn() throws Exception {
        Backend.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
    }

    @Test
    public void orderDetailsWithCallLocationAndProof() throws Exception {
        // The proof image is uploaded before the details open, so the screen lists it under that
        // file name.
        Backend.upload("Shipment/AddShipmentProofOfDelivery?ShipmentID=6002", "CYB100002-1.png", Screens.picture());
        Screens.drawer(main, R.id.nav_all_orders);
        Screens.tap(main.findViewById(R.id.fragment_container), "CYB100002");
        Activity details = Screens.next(main, 5000);
        // The details activity must be AllOrdersDetailsActivity and must name the recipient.
        Screens.assertDetails(details, AllOrdersDetailsActivity.class, "Omar Saleh");
        String shown = Screens.texts(details);
        assertTrue(shown, shown.contains("Two novels") && shown.contains("7.25") && shown.contains("Pages Bookshop"));

        details.findViewById(R.id.fab_call).performClick();
        Screens.choose((AlertDialog) Screens.dialog((AllOrdersDetailsActivity) details, CallingDialog.class), 0);
        assertEquals("tel:+97336002002", Screens.sent(details, Intent.ACTION_DIAL).getDataString());

        // A maps app for geo views is installed, so the location button's intent resolves to it.
        Screens.installApp("com.example.maps", Intent.ACTION_VIEW, "geo");
        // A device in Arabic writes its numbers in other digits: the map still gets plain ones.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            details.findViewById(R.id.fab_loc).performClick();
            Screens.waitFor(() -> false, 1000);
        } finally {
            // The device's locale is restored even if the tap fails, so later tests do not run in
            // Arabic.
            Locale.setDefault(device);
        }
        // Coordinates must arrive with six decimals and plain ASCII digits, whatever locale was
        // set while the tap ran.
        assertEquals("geo:26.212500,50.605100", Screens.sent(details, Intent.ACTION_VIEW).getDataString());

        Screens.tap(details.getWindow().getDecorView(), "CYB100002-1.png");
        Dialog proof = ShadowDialog.getLatestDialog();
        assertTrue(proof.isShowing());
        // The proof dialog's header must carry the tracking number of the order being shown.
        assertEquals("Tracking no. CYB100002", ((TextView) proof.findViewById(R.id.tvTracking_noForProof)).getText().toString());
    }

    @Test
    public void plainScanLooksTheOrderUp() throws Exception {
        Screens.drawer(main, R.id.nav_all_orders);
        main.findViewById(R.id.ivScanCamera).performClick();
        Activity scan = Screens.next(main, 5000);
        assertTrue(scan instanceof BarcodeScanActivity);
        Screens.showBarcode(scan, "CYB100004");
        // A plain scan of a known code opens the order's details directly from the scanning
        // activity.
        Screens.assertDetails(Screens.next(scan, 5000), AllOrdersDetailsActivity.class, "Hussain Jaffar");
    }

    @Test
    public void quickDeliveryOpensTheScannedJobOnly() throws Exception {
        Screens.drawer(main, R.id.nav_item_QuickDelivery);
        Activity scan = Screens.next(main, 5000);
        Screens.showBarcode(scan, "CYB999999");
        // An unknown code only shows the toast, and the scanning screen stays open to take the
        // next code.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("This job is not assigned to you, or Refresh Deliveries & try again... "), 5000));

        Screens.showBarcode(scan, "CYB100001");
        // A code assigned to the driver opens DeliveryJobDetailsActivity instead of the all-orders
        // details.
        Screens.assertDetails(Screens.next(scan, 5000), DeliveryJobDetailsActivity.class, "Fatima Ali");
    }

    @Test
    public void scanToDeliverFinishesTheStartedJob() throws Exception {
        Screens.drawer(main, R.id.nav_item_Scantodeliver);
        Activity scan = Screens.next(main, 5000);
        Screens.showBarcode(scan, "CYB100003");
        // The test waits for the shipment's trackingStatusID to reach 5, and then the delivery
        // job's status must read 3.
        assertTrue(Screens.waitFor(() -> Backend.row("shipments", "shipment_ID", 6003).get("trackingStatusID").getAsInt() == 5, 10000));
        assertEquals(3, Backend.row("deliveryJobs", "shipmentDeliveryJobID", 7003).get("shipmentDeliveryJobStatusID").getAsInt());
    }
}
