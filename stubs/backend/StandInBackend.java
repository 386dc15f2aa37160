package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (Constants.WEB_SERVICE_PREFIX_ENCODED), which cannot be had here. It
 * answers every endpoint that the app calls from its own state, seeded from data.json beside it, and
 * changes that state on each update, so that what one screen changes the next one reads. Uploaded
 * proof files are kept and served back under PrfDlvry/. It listens on 127.0.0.1 only.
 *
 * Alone: java -cp target/classes:gson.jar backend.StandInBackend [port] [data file]
 */
public class StandInBackend {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern RELATIVE_DATE = Pattern.compile("@today([+-]\\d+)?(?: (\\d\\d:\\d\\d))?");
    private static final int PAYMENT_CASH = 1;
    private static final int DELIVERED = 5;

    private final Path dataFile;
    private int port;
    private HttpServer server;
    private JsonObject db;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextId = 1;

    public StandInBackend(int port, Path dataFile) {
        this.port = port;
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json");
        StandInBackend backend = new StandInBackend(port, data);
        backend.start();
        System.out.println("Stand-in backend on " + backend.baseUrl() + " with " + data);
    }

    /**
     * Loads the seed data and starts listening; the port is the one given, or a free one for 0,
     * kept when it starts again after stop().
     */
    public synchronized void start() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** The address that the app's setting points at: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the seed data: every change and upload is forgotten. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        db = (JsonObject) resolveDates(JsonParser.parseString(text));
        files.clear();
        nextId = 1;
    }

    /** "@today", "@today-2", "@today+1 14:30": dates counted from today, as yyyy-MM-ddTHH:mm:ss. */
    private static JsonElement resolveDates(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher date = RELATIVE_DATE.matcher(element.getAsString());
            if (date.matches()) {
                int days = date.group(1) == null ? 0 : Integer.parseInt(date.group(1).replace("+", ""));
                String time = date.group(2) == null ? "00:00" : date.group(2);
                return new JsonPrimitive(LocalDate.now().plusDays(days) + "T" + time + ":00");
            }
        }
        return element;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/PrfDlvry/") && files.containsKey(path.substring("/PrfDlvry/".length()))) {
                send(exchange, 200, "image/png", files.get(path.substring("/PrfDlvry/".length())));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject answer;
            synchronized (this) {
                answer = route(path.startsWith("/api/") ? path.substring("/api/".length()) : path, query, body,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) {
                sendJson(exchange, 404, message("No such endpoint: " + path));
            } else {
                sendJson(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, message("Bad request: " + e));
        }
    }

    private JsonObject route(String endpoint, Map<String, String> query, byte[] body, String contentType) {
        JsonObject in = contentType != null && contentType.startsWith("application/json")
                ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        switch (endpoint) {
            case "Account/DriverLogin":
                return login(query.get("userName"), query.get("password"));
            case "Shipment/GetAllShipmentTrackingStatusAvailable":
                return data(filter(db.getAsJsonArray("trackingStatuses"), status -> status.get("available").getAsBoolean(),
                        status -> copyWithout(status, "available")));
            case "ShipmentDeliveryJob/GetAllDeliveryJobStatusAvailable":
                return data(db.getAsJsonArray("jobStatuses"));
            case "ShipmentDeliveryJob/GetAllDeliveryJobs":
                return data(filter(db.getAsJsonArray("deliveryJobs"),
                        job -> job.get("driver_ID").getAsLong() == Long.parseLong(query.get("driver_ID"))
                                && job.get("date").getAsString().startsWith(query.get("date")), this::deliveryJob));
            case "Shipment/GetAllCollectionJobs":
                return data(page(filter(db.getAsJsonArray("collectionJobs"),
                        job -> job.get("driver_ID").getAsString().equals(query.get("driver_ID")) && inWindow(job, query)
                                && statusIn(job.get("collectionJobStatusId"), query), this::collectionJob), query));
            case "Shipment/GetAllReturnReports":
                return data(page(filter(db.getAsJsonArray("returnReports"),
                        report -> report.get("driverID").getAsString().equals(query.get("driver_ID")) && inWindow(report, query)
                                && statusIn(report.get("returnReportStatusID"), query), this::returnReport), query));
            case "Shipment/ShipmentsWithDriver":
                return data(filter(db.getAsJsonArray("shipments"),
                        shipment -> shipment.get("pickedUpBy").getAsString().equals(query.get("employeeId")), this::shipmentInformation));
            case "Shipment/GetAllPickupRequest":
                return data(filter(db.getAsJsonArray("pickups"),
                        pickup -> pickup.get("driver_ID").getAsLong() == in.get("driver_ID").getAsLong()
                                && pickup.getAsJsonObject("pickup").get("pickupDate").getAsString().startsWith(in.get("pickupDate").getAsString()),
                        pickup -> copyWithout(pickup, "driver_ID")));
            case "Shipment/GetAllUnpaidShipmentsForDriver":
                return data(filter(db.getAsJsonArray("deliveryJobs"),
                        job -> job.get("driver_ID").getAsString().equals(query.get("driver_Id")) && owesCash(job), this::deliveryJob));
            case "Shipment/GetAllUnpaidShipmentsForDriverCOD":
                return codPending(Long.parseLong(query.get("Driver_ID")));
            case "Shipment/GetShipmentByTrackingNo":
                return shipmentByTrackingNo(query.get("trackingNo"));
            case "Shipment/GetDriverCartByDriverID":
                return data(filter(db.getAsJsonArray("driverCart"),
                        entry -> entry.get("driver_ID").getAsString().equals(query.get("driverId"))
                                && entry.get("date").getAsString().startsWith(query.get("date")), this::cartEntry));
            case "ShipmentDeliveryJob/UpdateDeliveryJob":
                return flag("data", updateDeliveryJob(in));
            case "FirebaseDriver/SaveDriverToken":
                return flag("data", saveToken(in));
            case "Shipment/UpdateCollectionJob":
                return flag("result", updateCollectionJob(in));
            case "Shipment/UpdateReturnReport":
                return flag("result", updateReturnReport(in));
            case "Shipment/UpdatePickupRequest":
                return flag("data", receivePickup(in));
            case "Shipment/DeleteShipmentPickupFileByID":
                return flag("data", deletePickupProofs(in.get("shipmentID").getAsLong()));
            case "Shipment/UpdatePickUpShipment":
                return flag("data", pickupByDriver(in.get("barcode").getAsString(), in.get("employee_ID").getAsInt()));
            case "Shipment/PlaceOrderByBookingCoupon":
                return flag("result", placeOrderByCoupon(in.get("driver_ID").getAsLong(), in.get("couponCode").getAsString()));
            case "Shipment/AddShipmentToDriverCart":
                return flag("isSaved", addToCart(in.get("driver_ID").getAsLong(), in.get("tracking_No").getAsString()));
            case "Account/PostDriverEvent":
                return flag("isPosted", note(in, "events"));
            case "Shipment/PostShipmentComments":
                return flag("isPosted", note(in, "comments"));
            case "Shipment/UpdatePaymentMethods":
                return flag("isUpdate", setPaymentMethod(in));
            case "Shipment/AddShipmentProofOfDelivery":
                return uploadProofOfDelivery(Long.parseLong(query.get("ShipmentID")), body, contentType);
            case "Shipment/AddShipmentPickUpFile":
                return uploadProofOfPickup(Long.parseLong(query.get("ShipmentID")), body, contentType);
            case "Shipment/AddReturnPORFile":
                return uploadProofOfReturn(Long.parseLong(query.get("ReturnReportId")), body, contentType);
            default:
                return null;
        }
    }

    // ---- reads ----

    private JsonObject login(String userName, String password) {
        for (JsonObject driver : objects("drivers")) {
            if (driver.get("app_Username").getAsString().equals(userName) && driver.get("app_Password").getAsString().equals(password)) {
                JsonObject answer = new JsonObject();
                answer.add("detailD", pick(driver, "driver_ID", "employee_ID", "code", "zoneID", "app_Username", "app_Password",
                        "createdBy", "createdOn", "active", "workEmail", "nationalityCountry", "country", "employmentStatusValue", "city"));
                answer.add("detailE", pick(driver, "employeeFirstName", "employeeMiddleName", "employeeLastName", "mobileNo",
                        "workEmail", "nationalityCountry", "country", "employmentStatusValue", "city"));
                return answer;
            }
        }
        return message("Invalid username or password");
    }

    /** A delivery job as the lists show it: the job with its shipment's recipient, cash and status. */
    private JsonObject deliveryJob(JsonObject job) {
        JsonObject shipment = shipment(job.get("shipmentID").getAsLong());
        JsonObject answer = pick(job, "shipmentDeliveryJobID", "jobCode", "shipmentID", "shipmentDeliveryJobStatusID",
                "name", "area_ID", "remarks");
        answer.add("createdOn", job.get("date"));
        answer.addProperty("shipmentDeliveryJobStatusName", jobStatusName(job.get("shipmentDeliveryJobStatusID").getAsInt()));
        for (String field : new String[]{"latitude", "longitude", "tracking_No", "barcode", "recipient_Address", "costOfGoods",
                "trackingStatusID", "recipient_Name", "recipientMobile1"}) {
            answer.add(field, shipment.get(field));
        }
        answer.addProperty("trackingStatus", trackingStatusName(shipment.get("trackingStatusID").getAsInt()));
        return answer;
    }

    private JsonObject shipmentInformation(JsonObject shipment) {
        JsonObject answer = copyWithout(shipment, "items", "history", "proofs", "comments", "events", "paymentMethodID",
                "settled", "pickedUpBy", "latitude", "longitude");
        answer.addProperty("trackingStatusName", trackingStatusName(shipment.get("trackingStatusID").getAsInt()));
        return answer;
    }

    private JsonObject shipmentByTrackingNo(String trackingNo) {
        JsonObject shipment = find("shipments", "tracking_No", trackingNo);
        if (shipment == null) {
            return message("No shipment with tracking number " + trackingNo);
        }
        JsonObject data = new JsonObject();
        data.add("shipmentInformation", shipmentInformation(shipment));
        data.add("tracking_ShipmentItems", shipment.getAsJsonArray("items"));
        data.add("tracking_ShipmentStatusTracking", filter(shipment.getAsJsonArray("history"), step -> true, step -> {
            JsonObject answer = step.deepCopy();
            answer.addProperty("trackingStatus_Name", trackingStatusName(step.get("trackingStatusID").getAsInt()));
            return answer;
        }));
        JsonArray urls = new JsonArray();
        JsonArray proofs = list(shipment, "proofs");
        for (JsonElement proof : proofs) {
            urls.add(baseUrl() + "PrfDlvry/" + proof.getAsString());
        }
        data.add("proofFilePaths", urls);
        data.addProperty("proofFilePath", proofs.size() == 0 ? "" : proofs.get(0).getAsString());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject collectionJob(JsonObject job) {
        JsonObject answer = copyWithout(job, "date");
        answer.addProperty("collectionStatus", db.getAsJsonObject("collectionStatuses").get(job.get("collectionJobStatusId").getAsString()).getAsString());
        answer.addProperty("driverName", driverName(driver("driver_ID", job.get("driver_ID").getAsLong())));
        return answer;
    }

    private JsonObject returnReport(JsonObject report) {
        JsonObject answer = copyWithout(report, "date");
        answer.add("returnReportDate", report.get("date"));
        answer.add("createdOn", report.get("date"));
        answer.addProperty("active", true);
        answer.addProperty("returnReportStatusValue", db.getAsJsonObject("returnStatuses").get(report.get("returnReportStatusID").getAsString()).getAsString());
        return answer;
    }

    private JsonObject cartEntry(JsonObject entry) {
        JsonObject shipment = shipment(entry.get("shipmentID").getAsLong());
        JsonObject answer = pick(entry, "driverCartID", "shipmentID");
        answer.add("tracking_No", shipment.get("tracking_No"));
        answer.add("barcode", shipment.get("barcode"));
        answer.add("recipientAddress", shipment.get("recipient_Address"));
        return answer;
    }

    /** The cash that the driver holds: delivered, paid in cash, not yet settled; over his limit locks the app. */
    private JsonObject codPending(long driverId) {
        double cod = 0;
        int count = 0;
        for (JsonObject job : objects("deliveryJobs")) {
            if (job.get("driver_ID").getAsLong() == driverId && owesCash(job)) {
                cod += shipment(job.get("shipmentID").getAsLong()).get("costOfGoods").getAsDouble();
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cod", cod);
        answer.addProperty("shipmentCount", count);
        answer.addProperty("lockapp", cod > driver("driver_ID", driverId).get("codLimit").getAsDouble());
        return answer;
    }

    private boolean owesCash(JsonObject job) {
        JsonObject shipment = shipment(job.get("shipmentID").getAsLong());
        return shipment.get("trackingStatusID").getAsInt() == DELIVERED && shipment.get("paymentMethodID").getAsInt() == PAYMENT_CASH
                && !shipment.get("settled").getAsBoolean();
    }

    // ---- updates ----

    /** Starts or finishes a job of the employee's own; with trackingStatusID, the shipment's status changes too. */
    private boolean updateDeliveryJob(JsonObject in) {
        JsonObject job = find("deliveryJobs", "shipmentDeliveryJobID", in.get("shipmentDeliveryJobID").getAsLong());
        if (job == null || !ownJob(job, in.get("employee_ID").getAsLong())) {
            return false;
        }
        int jobStatus = in.get("shipmentDeliveryJobStatusID").getAsInt();
        job.addProperty("shipmentDeliveryJobStatusID", jobStatus);
        JsonObject shipment = shipment(job.get("shipmentID").getAsLong());
        if (in.has("trackingStatusID")) {
            if (in.get("shipmentID").getAsLong() != shipment.get("shipment_ID").getAsLong()) {
                return false;
            }
            setTrackingStatus(shipment, in.get("trackingStatusID").getAsInt());
        } else if (jobStatus == 2) {
            setTrackingStatus(shipment, 4);
        }
        return true;
    }

    private boolean ownJob(JsonObject job, long employeeId) {
        JsonObject driver = driver("driver_ID", job.get("driver_ID").getAsLong());
        return driver != null && driver.get("employee_ID").getAsLong() == employeeId;
    }

    private void setTrackingStatus(JsonObject shipment, int status) {
        shipment.addProperty("trackingStatusID", status);
        shipment.addProperty("updatedOn", now());
        JsonObject step = new JsonObject();
        step.addProperty("trackingStatusID", status);
        step.addProperty("createdOn", now());
        shipment.getAsJsonArray("history").add(step);
    }

    private boolean saveToken(JsonObject in) {
        JsonObject driver = driver("employee_ID", in.get("employee_ID").getAsLong());
        if (driver == null) {
            return false;
        }
        driver.add("token", in.get("token"));
        return true;
    }

    private boolean updateCollectionJob(JsonObject in) {
        JsonObject job = find("collectionJobs", "collectionJobId", in.get("collectionJobId").getAsLong());
        JsonObject driver = driver("employee_ID", in.get("employee_ID").getAsLong());
        if (job == null || driver == null || job.get("driver_ID").getAsLong() != driver.get("driver_ID").getAsLong()) {
            return false;
        }
        job.addProperty("collectionJobStatusId", in.get("collectionJobStatusId").getAsInt());
        job.addProperty("totalCollected", in.get("totalCollected").getAsString());
        return true;
    }

    private boolean updateReturnReport(JsonObject in) {
        JsonObject report = find("returnReports", "returnReportId", in.get("returnReportId").getAsLong());
        JsonObject driver = driver("employee_ID", in.get("employee_ID").getAsLong());
        if (report == null || driver == null || report.get("driverID").getAsLong() != driver.get("driver_ID").getAsLong()) {
            return false;
        }
        report.addProperty("returnReportStatusID", in.get("returnReportStatusID").getAsInt());
        report.addProperty("modifiedDate", now());
        report.addProperty("modifiedBy", driver.get("employee_ID").getAsString());
        return true;
    }

    private boolean receivePickup(JsonObject in) {
        JsonObject driver = driver("employee_ID", in.get("employee_ID").getAsLong());
        for (JsonObject pickup : objects("pickups")) {
            JsonObject request = pickup.getAsJsonObject("pickup");
            if (request.get("shipmentPickupRequestID").getAsLong() == in.get("shipmentPickupRequestID").getAsLong()
                    && driver != null && pickup.get("driver_ID").getAsLong() == driver.get("driver_ID").getAsLong()) {
                request.addProperty("shipmentStatusPickupID", 3);
                JsonObject shipment = shipment(request.get("shipmentID").getAsLong());
                shipment.addProperty("pickedUpBy", driver.get("employee_ID").getAsInt());
                setTrackingStatus(shipment, 2);
                return true;
            }
        }
        return false;
    }

    private boolean deletePickupProofs(long shipmentId) {
        JsonObject pickup = pickupOf(shipmentId);
        if (pickup == null) {
            return false;
        }
        pickup.add("proofPaths", new JsonArray());
        return true;
    }

    /** A known shipment that nobody has picked up yet becomes the employee's; anything else is refused. */
    private boolean pickupByDriver(String barcode, int employeeId) {
        JsonObject shipment = shipmentByCode(barcode);
        if (driver("employee_ID", employeeId) == null || shipment == null || shipment.get("pickedUpBy").getAsInt() != 0) {
            return false;
        }
        shipment.addProperty("pickedUpBy", employeeId);
        setTrackingStatus(shipment, 2);
        return true;
    }

    private boolean placeOrderByCoupon(long driverId, String code) {
        JsonObject driver = driver("driver_ID", driverId);
        JsonObject coupon = find("coupons", "couponCode", code);
        if (driver == null || coupon == null || coupon.get("used").getAsBoolean()) {
            return false;
        }
        coupon.addProperty("used", true);
        JsonObject shipment = shipment(coupon.get("shipmentID").getAsLong());
        shipment.addProperty("pickedUpBy", driver.get("employee_ID").getAsInt());
        setTrackingStatus(shipment, 2);
        return true;
    }

    private boolean addToCart(long driverId, String trackingNo) {
        JsonObject shipment = shipmentByCode(trackingNo);
        if (driver("driver_ID", driverId) == null || shipment == null) {
            return false;
        }
        for (JsonObject entry : objects("driverCart")) {
            if (entry.get("driver_ID").getAsLong() == driverId && entry.get("shipmentID").equals(shipment.get("shipment_ID"))
                    && entry.get("date").getAsString().startsWith(LocalDate.now().toString())) {
                return true;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("driverCartID", 1000 + nextId++);
        entry.addProperty("driver_ID", driverId);
        entry.add("shipmentID", shipment.get("shipment_ID"));
        entry.addProperty("date", now());
        db.getAsJsonArray("driverCart").add(entry);
        return true;
    }

    /** A call or WhatsApp event, or the receiver's name, kept on the shipment with who and when. */
    private boolean note(JsonObject in, String kind) {
        JsonObject shipment = shipment(in.get("shipmentID").getAsLong());
        if (shipment == null || driver("employee_ID", in.get("employee_ID").getAsLong()) == null) {
            return false;
        }
        JsonObject note = in.deepCopy();
        note.addProperty("createdOn", now());
        list(shipment, kind).add(note);
        return true;
    }

    private boolean setPaymentMethod(JsonObject in) {
        JsonObject shipment = shipment(in.get("shipmentID").getAsLong());
        if (shipment == null) {
            return false;
        }
        shipment.addProperty("paymentMethodID", in.get("paymentMethodID").getAsInt());
        return true;
    }

    // ---- uploads ----

    private JsonObject uploadProofOfDelivery(long shipmentId, byte[] body, String contentType) {
        JsonObject shipment = shipment(shipmentId);
        if (shipment == null) {
            return message("No shipment " + shipmentId);
        }
        String stored = store(shipmentId + "", body, contentType);
        list(shipment, "proofs").add(stored);
        return data(new JsonPrimitive(baseUrl() + "PrfDlvry/" + stored));
    }

    private JsonObject uploadProofOfPickup(long shipmentId, byte[] body, String contentType) {
        JsonObject pickup = pickupOf(shipmentId);
        if (pickup == null) {
            return message("No pickup for shipment " + shipmentId);
        }
        String url = baseUrl() + "PrfDlvry/" + store("pickup-" + shipmentId, body, contentType);
        JsonObject proof = new JsonObject();
        proof.addProperty("shipmentPickupFileID", nextId++);
        proof.addProperty("shipmentPickupFilePath", url);
        proof.addProperty("shipmentID", shipmentId);
        proof.addProperty("active", true);
        pickup.getAsJsonArray("proofPaths").add(proof);
        return data(new JsonPrimitive(url));
    }

    private JsonObject uploadProofOfReturn(long reportId, byte[] body, String contentType) {
        JsonObject report = find("returnReports", "returnReportId", reportId);
        if (report == null) {
            return message("No return report " + reportId);
        }
        String url = baseUrl() + "PrfDlvry/" + store("return-" + reportId, body, contentType);
        JsonObject file = new JsonObject();
        file.addProperty("returnPODFileID", nextId++);
        file.addProperty("returnPODFilePath", url);
        file.addProperty("returnReportId", reportId);
        file.addProperty("active", true);
        report.getAsJsonArray("returnPODFiles").add(file);
        return data(new JsonPrimitive(url));
    }

    /** Keeps the one file of a multipart/form-data body under folder/name and returns that path. */
    private String store(String folder, byte[] body, String contentType) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()))
                .getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headerStart = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1)) + boundary.length;
        int headerEnd = text.indexOf("\r\n\r\n", headerStart);
        String headers = text.substring(headerStart, headerEnd);
        int nameAt = headers.indexOf("filename=\"");
        String name = nameAt < 0 ? "file" + nextId++ : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        int contentEnd = text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), headerEnd);
        byte[] content = new byte[contentEnd - headerEnd - 4];
        System.arraycopy(body, headerEnd + 4, content, 0, content.length);
        String path = folder + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, content);
        return path;
    }

    // ---- helpers ----

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    private List<JsonObject> objects(String collection) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : db.getAsJsonArray(collection)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The row of the collection with that id, as the stand-in holds it now; null when none. */
    public synchronized JsonObject find(String collection, String idField, long id) {
        for (JsonObject row : objects(collection)) {
            if (row.get(idField).getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    /** The row of the collection whose field holds that text; null when none. */
    private JsonObject find(String collection, String field, String value) {
        for (JsonObject row : objects(collection)) {
            if (row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The shipment with that tracking number or barcode. */
    private JsonObject shipmentByCode(String code) {
        JsonObject shipment = find("shipments", "tracking_No", code);
        return shipment != null ? shipment : find("shipments", "barcode", code);
    }

    private JsonObject shipment(long shipmentId) {
        return find("shipments", "shipment_ID", shipmentId);
    }

    private JsonObject driver(String idField, long id) {
        return find("drivers", idField, id);
    }

    private JsonObject pickupOf(long shipmentId) {
        for (JsonObject pickup : objects("pickups")) {
            if (pickup.getAsJsonObject("pickup").get("shipmentID").getAsLong() == shipmentId) {
                return pickup;
            }
        }
        return null;
    }

    private static String driverName(JsonObject driver) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{"employeeFirstName", "employeeMiddleName", "employeeLastName"}) {
            if (!driver.get(part).isJsonNull()) {
                name.append(name.length() == 0 ? "" : " ").append(driver.get(part).getAsString());
            }
        }
        return name.toString();
    }

    private String trackingStatusName(int id) {
        JsonObject status = find("trackingStatuses", "trackingStatusID", id);
        return status == null ? "" : status.get("trackingStatus").getAsString();
    }

    private String jobStatusName(int id) {
        JsonObject status = find("jobStatuses", "shipmentDeliveryJobStatusID", id);
        return status == null ? "" : status.get("shipmentDeliveryJobStatusName").getAsString();
    }

    private static JsonArray list(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    private static boolean inWindow(JsonObject row, Map<String, String> query) {
        String day = row.get("date").getAsString().substring(0, 10);
        return day.compareTo(query.get("fromDate")) >= 0 && day.compareTo(query.get("toDate")) <= 0;
    }

    private static boolean statusIn(JsonElement status, Map<String, String> query) {
        for (String wanted : query.get("statusIds").split(",")) {
            if (wanted.trim().equals(status.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** One page of the rows, each with its row number and the total count. */
    private static JsonArray page(JsonArray rows, Map<String, String> query) {
        int size = Integer.parseInt(query.get("pageSize"));
        int first = Integer.parseInt(query.get("pageIndex")) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            row.addProperty("rowNum", i + 1);
            row.addProperty("totalCount", rows.size());
            page.add(row);
        }
        return page;
    }

    /** The rows that pass the test, each in the shape that the app reads. */
    private static JsonArray filter(JsonArray rows, Predicate<JsonObject> test, Function<JsonObject, JsonObject> shape) {
        JsonArray answer = new JsonArray();
        for (JsonElement row : rows) {
            if (test.test(row.getAsJsonObject())) {
                answer.add(shape.apply(row.getAsJsonObject()));
            }
        }
        return answer;
    }

    private static JsonObject pick(JsonObject source, String... fields) {
        JsonObject answer = new JsonObject();
        for (String field : fields) {
            answer.add(field, source.has(field) ? source.get(field) : JsonNull.INSTANCE);
        }
        return answer;
    }

    private static JsonObject copyWithout(JsonObject source, String... fields) {
        JsonObject answer = source.deepCopy();
        for (String field : fields) {
            answer.remove(field);
        }
        return answer;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject flag(String name, boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, value ? "true" : "false");
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
