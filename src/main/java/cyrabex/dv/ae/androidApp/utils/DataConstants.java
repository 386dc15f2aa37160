/*
 * Holds process-wide mutable state in public static fields. These include the logged-in driver's
 * data, lists of jobs, statuses, pickup requests and cart entries, filter values, and a few flags
 * and counters. Any class can read or replace these fields directly, and no locking is applied.
 * Lists start empty instead of null, so callers can iterate over them before anything is loaded.
 * Everything lives only in memory and is lost when the process ends.
 */
package cyrabex.dv.ae.androidApp.utils;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.model.CODPendingModel;
import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobStatusModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.DriverCartModel;
import cyrabex.dv.ae.androidApp.model.DriverDataModel;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentStatusModel;

public class DataConstants {

    /**
     * Created eagerly, so its fields can be read before any login data is stored without a null
     * check on the object itself.
     */
    public static DriverDataModel driverDataModel = new DriverDataModel();
    public static CODPendingModel codPendingModel = new CODPendingModel();

    /**
     * Two separate lists of the same model type; filling one does not affect the other.
     */
    public static List<DeliveryJobsModel> deliveryJobsModels = new ArrayList<DeliveryJobsModel>();
    public static List<DeliveryJobsModel> deliveryForCODreturn = new ArrayList<DeliveryJobsModel>();

    public static List<DeliveryJobStatusModel> deliveryJobStatusModels = new ArrayList<DeliveryJobStatusModel>();
    public static List<ShipmentStatusModel> shipmentStatusModels = new ArrayList<>();

    public static List<PickupRequestVMmodel> pickupRequestVMmodels = new ArrayList<>();

    public static List<String> jobtAreasList = new ArrayList<>();

    public static List<ShipmentDetailsModel> pickedUpShipmentDetailsModels = new ArrayList<ShipmentDetailsModel>();

    /**
     * Starts at 0 and is changed only by whatever code assigns it.
     */
    public static int totalPickup = 0;

    /**
     * Starts at 0, the first index.
     */
    public static int currentTab_constant = 0;

    public static boolean isPickedup = false;

    public static List<CollectionJobsModel> collectionJobsModels = new ArrayList<>();

    /**
     * Each job type keeps its own pair of filter lists, so clearing the collection filters leaves
     * the return filters untouched.
     */
    public static List<String> collectionJobFilterList = new ArrayList<>();
    public static List<String> collectionJobFilterDatesList = new ArrayList<>();

    public static List<ReturnJobsModel> returnJobsModels = new ArrayList<>();

    public static List<String> returnJobFilterList = new ArrayList<>();
    public static List<String> returnJobFilterDatesList = new ArrayList<>();


    public static List<DriverCartModel> driverCartShipments = new ArrayList<>();

    public static boolean isAddedToCart = false;

    /**
     * Starts at 0 until some code assigns it.
     */
    public static int focusIndex = 0;

    public static int NEW_CAMERA_INT = 1155;

    /**
     * Stays null until some code assigns it, so readers must check for null before using the
     * array.
     */
    public static byte[] cameradata;
}
