/*
 * Drives the delivery job details screen through Robolectric on a tall screen. Before each test
 * the backend data is reset, camera and image permissions are granted, and a driver is logged in.
 * Each test then taps a job by its tracking number in the main screen's list, works the details
 * screen's buttons, dialogs and slider, and checks the result on screen and in the backend. The
 * backend is read through its API paths or its rows directly, and waitFor polls because the app's
 * requests finish in the background. job looks up one job by ID, addProof feeds a camera picture
 * or a drawn signature back to the details screen, and a shadowed Geocoder answers the map test.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.PaymentMethodDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ProofDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.StatusDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappDialog;

/**
 * Deliveries: a job's details from the lists, starting it by sliding, and finishing it with a
 * status, a payment method, the receiver's name and proofs, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DeliveriesJobTest {

    /**
     * Main screen reached by the login in loggedIn. open starts from its list, and Screens.back
     * returns to it between steps.
     */
    private MainTabsActivity main;

    @Before
    public void loggedIn() throws Exception {
        // Resets the backend's rows so each test starts from the same seeded jobs, even after
        // earlier tests changed statuses, payments or events.
        Backend.fresh();
        // Both permissions are granted before the app starts, so the proof flows in addProof run
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
    }

    /** Taps the job in the list on screen and waits for its details from the server. */
    private DeliveryJobDetailsActivity open(String trackingNo, String recipient) {
        // Taps the row showing this tracking number in whatever list the fragment container holds
        // right now. The number must be in the list on screen, which is why tests switch drawer
        // lists before calling open.
        Screens.tap(main.findViewById(R.id.fragment_container), trackingNo);
        // The details screen opens as a new activity after its server call, so the test waits up
        // to 5000 ms for it.
        Activity details = Screens.next(main, 5000);
        Screens.assertDetails(details, DeliveryJobDetailsActivity.class, recipient);
        return (DeliveryJobDetailsActivity) details;
    }

    private static JsonObject job(long id) throws Exception {
        // Fetches today's jobs for driver 1001 anew on every call, so a poll sees each update the
        // app makes. The date comes from LocalDate.now(), matching jobs seeded for the current
        // day.
        for (var job : Backend.call("ShipmentDeliveryJob/GetAllDeliveryJobs?driver_ID=1001&date=" + java.time.LocalDate.now(), null)
                .getAsJsonArray("data")) {
            if (job.getAsJsonObject().get("shipmentDeliveryJobID").getAsLong() == id) {
                return job.getAsJsonObject();
            }
        }
        // No job with this ID fails the test. AssertionError is an Error, so it is not caught by
        // the catch (Exception) in the polling lambdas.
        throw new AssertionError("no job " + id);
    }

    @Test
    public void jobDetailsFromEachList() {
        // The assigned list is shown after login, so its job can be opened without using the
        // drawer.
        DeliveryJobDetailsActivity assigned = open("CYB100001", "Fatima Ali");
        String shown = Screens.texts(assigned);
        // Each value must appear somewhere in the joined text of the details screen. This is a
        // containment check, so it does not check their order or which field holds them.
        for (String detail : new String[]{"+97336001001", "Building 12, Road 45, Block 338, Adliya", "Gulf Perfumes",
                "+97337770014", "Oud perfume 100ml", "8.0", "Gift box", "4.5", "12.5"}) {
            assertTrue(detail + " in " + shown, shown.contains(detail));
        }
        Screens.back();

        // Started jobs are the attempted list and finished jobs are the delivered list. Each list
        // opens the details screen for its own job.
        Screens.drawer(main, R.id.nav_item_StartedJobs);
        open("CYB100005", "Ali Mansoor");
        Screens.back();

        Screens.drawer(main, R.id.nav_item_FinishedJobs);
        DeliveryJobDetailsActivity delivered = open("CYB100004", "Hussain Jaffar");
        assertTrue(Screens.texts(delivered).contains("Musk perfume 50ml"));
    }

    @Test
    public void slidingStartsAPendingJob() throws Exception {
        DeliveryJobDetailsActivity details = open("CYB100001", "Fatima Ali");
        // A slide of 1f moves the slider all the way to its end, which asks the app to start the
        // job.
        Screens.slide(details.findViewById(R.id.unlock), 1f);
        // Polls for up to 10000 ms until job 7001's job status ID reads 2. A failed backend call
        // counts as not yet and does not end the wait.
        assertTrue(Screens.waitFor(() -> {
            try {
                return job(7001).get("shipmentDeliveryJobStatusID").getAsInt() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The tracking status changes in the same update, so one read after the poll is enough.
        assertEquals(4, job(7001).get("trackingStatusID").getAsInt());
        // The same slider now offers the finish step, so starting switches the screen's stage
        // without reopening it.
        Screens.assertShows(details, shown -> shown.contains("Slide to finish the job"));

        Screens.back();
        // After the start, the job's tracking number must come before the Pending header text in
        // the refreshed assigned list.
        Screens.assertShows(main, started -> started.indexOf("CYB100001") < started.indexOf("Pending"));
    }

    /** Fills the proof slot with a picture from the camera app, or a signature drawn on the pad. */
    private void addProof(DeliveryJobDetailsActivity details, int slot, boolean signature) throws Exception {
        // Slot is the view ID of a proof button. ProofDialog's option 0 leads to the camera and
        // option 1 to the signature pad.
        details.findViewById(slot).performClick();
        Screens.choose((AlertDialog) Screens.dialog(details, ProofDialog.class), signature ? 1 : 0);
        Activity proof = Screens.next(details, 5000);
        if (signature) {
            assertTrue(proof instanceof SignatureActivity);
            // The drawing pad sits two levels down, as the first child of the first child of the
            // content view.
            android.view.View pad = ((android.view.ViewGroup) proof.findViewById(android.R.id.content)).getChildAt(0);
            pad = ((android.view.ViewGroup) pad).getChildAt(0);
            long now = android.os.SystemClock.uptimeMillis();
            // A down, move and up gesture at 0, 5 and 10 ms past now, through (10,10), (80,60) and
            // (120,40), draws one stroke, so the pad has something to save.
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 5, android.view.MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, 120, 40, 0));
            Screens.tap(proof.getWindow().getDecorView(), "Save");
        } else {
            assertTrue(proof instanceof NewCameraActivity);
            Screens.answerCamera(proof);
        }
        // Returns the proof screen's result to the details screen, as when the proof activity
        // finishes.
        Screens.answer(details, proof);
        // A condition that is never true turns waitFor into a plain pause. This one lets one
        // second of background work, such as writing the proof file, run.
        Screens.waitFor(() -> false, 1000);
    }

    @Test
    public void finishingADeliveryWithStatusPaymentNameAndProofs() throws Exception {
        // Registers a camera app with the test framework before the flow that sends the camera
        // request.
        Screens.installCameraApp();
        DeliveryJobDetailsActivity details = open("CYB100003", "Maryam Yusuf");

        details.findViewById(R.id.btnUpdateStatus).performClick();
        // Option 0 in the status dialog is the status that lets the job finish. Without any status
        // the slide is refused, as slidingWithoutAStatusIsRefused shows.
        Screens.choose((AlertDialog) Screens.dialog(details, StatusDialog.class), 0);
        // OK with no method tapped: cash.
        details.findViewById(R.id.btnPaymentMethod).performClick();
        ((AlertDialog) Screens.dialog(details, PaymentMethodDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short pause lets the dialog close and the button's label update before it is read.
        Screens.waitFor(() -> false, 200);
        assertEquals("Cash", ((TextView) details.findViewById(R.id.btnPaymentMethod)).getText().toString());
        details.findViewById(R.id.btnPaymentMethod).performClick();
        // Option 1 in the payment dialog is later stored as paymentMethodID 2, as asserted further
        // down.
        Screens.choose((AlertDialog) Screens.dialog(details, PaymentMethodDialog.class), 1);
        ((EditText) details.findViewById(R.id.etReceiverName)).setText("Hasan Ali");
        // Where the proofs can't be written, none is kept and the screen says so.
        File folder = Screens.blockProofFolder();
        // With the folder blocked, both kinds fail, and each toast names its kind, Camera or
        // Signature.
        addProof(details, R.id.btnProofOfDelivery1, false);
        assertTrue(ShadowToast.showedToast("Unable to save image(Camera) on your device"));
        addProof(details, R.id.btnProofOfDelivery2, true);
        assertTrue(ShadowToast.showedToast("Unable to save image(Signature) on your device"));
        // The blocked folder is removed so the next proofs can be written. The assert makes sure
        // the removal really happened.
        assertTrue(folder.delete());

        // The same two slots are filled again after their failed tries, so a failure leaves each
        // slot usable.
        addProof(details, R.id.btnProofOfDelivery1, false);
        addProof(details, R.id.btnProofOfDelivery2, true);

        Screens.slide(details.findViewById(R.id.unlock), 1f);
        // The lambda can only capture an effectively final variable, so this holder keeps the last
        // shipment data that the poll fetched.
        JsonObject shipment = new JsonObject();
        // Polls for up to 20000 ms until the shipment lists exactly two proof file paths, one for
        // each slot. The proofs are uploaded after the slide, so they arrive later than the status
        // change.
        assertTrue(Screens.waitFor(() -> {
            try {
                JsonObject data = Backend.call("Shipment/GetShipmentByTrackingNo?trackingNo=CYB100003", null).getAsJsonObject("data");
                shipment.add("data", data);
                return data.getAsJsonArray("proofFilePaths").size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        assertEquals(3, job(7003).get("shipmentDeliveryJobStatusID").getAsInt());
        assertEquals(5, job(7003).get("trackingStatusID").getAsInt());
        // Reads the stored shipment row directly to check the fields the finish step writes: the
        // payment method and the receiver's name.
        JsonObject held = Backend.row("shipments", "shipment_ID", 6003);
        assertEquals(2, held.get("paymentMethodID").getAsInt());
        // The receiver's name typed in the details screen is stored as the text of the shipment's
        // first comment.
        assertEquals("Hasan Ali", held.getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());

        Screens.back();
        Screens.drawer(main, R.id.nav_item_FinishedJobs);
        Screens.assertShows(main, delivered -> delivered.contains("CYB100003"));
        // The delivered header count rises from 1 in the seed data to 2 with this job.
        assertEquals("Delivered 2", ((TextView) main.findViewById(R.id.tvHeaderTitle)).getText() + " "
                + ((TextView) main.findViewById(R.id.tvHeaderTitleValue)).getText());
    }

    @Test
    public void itsDialogsCloseWhenTheScreenTurns() {
        DeliveryJobDetailsActivity details = open("CYB100003", "Maryam Yusuf");
        // Each call returns the recreated activity. The next button must be clicked on that one,
        // since the turn destroys the old activity.
        details = turnWith(details, R.id.btnUpdateStatus, StatusDialog.class);
        details = turnWith(details, R.id.btnPaymentMethod, PaymentMethodDialog.class);
        details = turnWith(details, R.id.btnProofOfDelivery1, ProofDialog.class);
        details = turnWith(details, R.id.tvCall, CallingDialog.class);
        turnWith(details, R.id.btnWhatsappMessage, WhatsappDialog.class);
    }

    /** The button opens the dialog, then the screen turns: it comes back with its job, without the dialog. */
    private static DeliveryJobDetailsActivity turnWith(DeliveryJobDetailsActivity details, int button, Class<? extends DialogFragment> kind) {
        details.findViewById(button).performClick();
        // Waits until a dialog of this kind is showing, so the turn really happens with it open.
        Screens.dialog(details, kind);
        // Recreates the activity, as a screen turn does, and expects no dialog of this kind on the
        // new one.
        DeliveryJobDetailsActivity turned = (DeliveryJobDetailsActivity) Screens.recreateWithout(kind);
        Screens.assertDetails(turned, DeliveryJobDetailsActivity.class, "Maryam Yusuf");
        return turned;
    }

    @Test
    public void slidingWithoutAStatusIsRefused() throws Exception {
        DeliveryJobDetailsActivity details = open("CYB100003", "Maryam Yusuf");
        // This job has no status chosen yet, so the full slide must be refused.
        Screens.slide(details.findViewById(R.id.unlock), 1f);
        // Half a second lets the snackbar appear before its text view is looked up.
        Screens.waitFor(() -> false, 500);
        // The message is the Material snackbar's own text view, found by the library's ID inside
        // the details screen.
        TextView message = details.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Select a status before finishing the job", message.getText().toString());
        assertEquals(Color.parseColor("#ff4c4c"), message.getCurrentTextColor());
        // The job's status ID stays at its seeded 2, so the refused slide sends no update.
        assertEquals(2, job(7003).get("shipmentDeliveryJobStatusID").getAsInt());
    }

    @Test
    public void callingAndWhatsappAreLogged() {
        // Editing the shipment row before the job is opened means the details screen loads this
        // second, spaced number.
        Backend.row("shipments", "shipment_ID", 6001).addProperty("recipientMobile2", "055 123 4567");
        DeliveryJobDetailsActivity details = open("CYB100001", "Fatima Ali");
        details.findViewById(R.id.tvCall).performClick();
        // Option 0 in the calling dialog is the first number. The app sends a dial intent with it,
        // which opens the dialer without placing a call.
        Screens.choose((AlertDialog) Screens.dialog(details, CallingDialog.class), 0);
        assertEquals("tel:+97336001001", Screens.sent(details, Intent.ACTION_DIAL).getDataString());

        details.findViewById(R.id.btnWhatsappMessage).performClick();
        Screens.choose((AlertDialog) Screens.dialog(details, WhatsappDialog.class), 0);
        Intent whatsapp = Screens.sent(details, Intent.ACTION_VIEW);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getDataString(), whatsapp.getDataString().startsWith("https://api.whatsapp.com/send?phone=+97336001001&text=Hello"));

        // The has check comes first because getAsJsonArray on a missing member gives null. Calling
        // size on that null would throw inside the poll.
        assertTrue(Screens.waitFor(() -> Backend.row("shipments", "shipment_ID", 6001).has("events")
                && Backend.row("shipments", "shipment_ID", 6001).getAsJsonArray("events").size() == 2, 5000));
        JsonArray logged = Backend.row("shipments", "shipment_ID", 6001).getAsJsonArray("events");
        // The events are logged in the order the actions happened: the call first, then the
        // WhatsApp message.
        assertEquals("Called Customer : +97336001001", logged.get(0).getAsJsonObject().get("comment").getAsString());
        assertEquals("Whatsapp sent : +97336001001", logged.get(1).getAsJsonObject().get("comment").getAsString());

        // A local number kept with spaces: its last nine digits reach WhatsApp.
        details.findViewById(R.id.btnWhatsappMessage).performClick();
        // Option 1 picks the second number, the one kept with spaces.
        Screens.choose((AlertDialog) Screens.dialog(details, WhatsappDialog.class), 1);
        String local = Screens.sent(details, Intent.ACTION_VIEW).getDataString();
        // Worked trace: "055 123 4567" has the digits 0551234567. Its last nine digits are
        // 551234567, and with +973 in front they give +973551234567.
        assertTrue(local, local.startsWith("https://api.whatsapp.com/send?phone=+973551234567&text="));
    }

    /** The device's geocoding service: it knows the address of shipment CYB100002. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        /**
         * Stands in for Geocoder.getFromLocationName in the test marked with this shadow.
         * maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // One fixed address at 26.2125, 50.6051, returned only for an exact match on the full
            // address text.
            Address found = new Address(Locale.ENGLISH);
            found.setLatitude(26.2125);
            found.setLongitude(50.6051);
            // Any other text gives an empty list, as a geocoder does when it finds nothing.
            return name.equals("Flat 21, Building 1180, Road 4025, Juffair") ? List.of(found) : List.of();
        }
    }

    @Test
    @Config(shadows = KnownAddresses.class)
    public void mapFromCoordinatesOrFromTheAddress() {
        DeliveryJobDetailsActivity withCoordinates = open("CYB100001", "Fatima Ali");
        withCoordinates.findViewById(R.id.btnMapDraw).performClick();
        // This job has stored coordinates, so the maps link uses them directly, printed with six
        // decimals, and the geocoder is not asked.
        assertTrue(Screens.sent(withCoordinates, Intent.ACTION_VIEW).getDataString().startsWith("http://maps.google.com/maps?daddr=26.214100,50.593201"));
        Screens.back();

        DeliveryJobDetailsActivity byAddress = open("CYB100002", "Omar Saleh");
        byAddress.findViewById(R.id.btnMapDraw).performClick();
        // The address lookup finishes in the background, so a second passes before the sent intent
        // is read.
        Screens.waitFor(() -> false, 1000);
        // The geocoded 26.2125 and 50.6051 are printed with six decimals as 26.212500 and
        // 50.605100.
        assertTrue(Screens.sent(byAddress, Intent.ACTION_VIEW).getDataString().startsWith("http://maps.google.com/maps?daddr=26.212500,50.605100"));
    }
}
