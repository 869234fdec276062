// Stand-in replacement for the app's backend (which cannot be had), for running and testing here.
// It serves, on 127.0.0.1 only, the endpoints the app calls, with the institute's content from
// institute.json. It keeps students, results and payments in memory, grants no paid package, and
// never takes a payment; only a test's own call may add a coupon or a purchase.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The /_payment page stands in for PayU's payment page. It always posts back only the txnid and
 * status "failure" to furl, and the "hash" that initiatePayment returns is just the txnid. PayU,
 * by contrast, checks a SHA-512 hash built from the key, the transaction fields and the merchant
 * salt, and posts back the whole transaction with its own hash.
 */
public final class StubServer implements HttpHandler {

    /** The URLs the app's PayUWebViewClient compares against, exactly. */
    private static final String SUCCESS_URL = "https://api.coaching-portal.example/api/payment/success";
    private static final String FAIL_URL = "https://api.coaching-portal.example/api/payment/fail";
    static final String SEPARATOR = "/<-->/";
    static final String MERCHANT_KEY = "stubKey";
    static final String[] PROFILE = {"name", "fatherName", "sex", "phoneNumber", "photoPath", "centre", "address", "batch"};

    /** Every request received, in order: {path, body}. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private JsonObject data;
    private final Map<String, JsonObject> tests = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> studentsByEmail = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> studentsByRoll = new HashMap<String, JsonObject>();
    private final Map<String, String> coupons = new HashMap<String, String>();            // coupon -> package
    private final Map<String, Set<String>> purchases = new HashMap<String, Set<String>>(); // e-mail or roll -> packages
    private final Map<String, JsonObject> results = new HashMap<String, JsonObject>();     // roll/test -> performance
    private final Set<String> payments = new HashSet<String>();                           // txnids
    private int nextId = 1;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
    }

    /** Binds 127.0.0.1 on a free port, loads institute.json and starts serving. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.load();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The body of the last request received on path, or null. */
    public JsonObject lastBody(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).get("path").getAsString().equals(path)) {
                    return received.get(i).getAsJsonObject("body");
                }
            }
        }
        return null;
    }

    /** For tests only: a coupon that grants packageCode when applied. */
    public synchronized void addCoupon(String couponCode, String packageCode) {
        coupons.put(couponCode, packageCode);
    }

    /** For tests only: sets a config entry (e.g. blockUpdates "true") the next config request returns. */
    public synchronized void setConfig(String key, String value) {
        data.getAsJsonObject("config").addProperty(key, value);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("institute.json");
        if (in == null) {
            throw new IOException("institute.json not on the class path");
        }
        String text = new String(in.readAllBytes(), "UTF-8").replace("{server}", url());
        data = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement test : data.getAsJsonArray("tests")) {
            tests.put(test.getAsJsonObject().get("id").getAsString(), test.getAsJsonObject());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject body = parseBody(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            JsonObject record = new JsonObject();
            record.addProperty("path", path);
            record.add("body", body);
            received.add(record);

            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/pages/") && data.getAsJsonObject("pages").has(path.substring(7))) {
                send(exchange, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(path.substring(7)).getAsString().getBytes("UTF-8"));
            } else if (path.equals("/_payment")) {
                send(exchange, 200, "text/html; charset=utf-8", payUForm(body).getBytes("UTF-8"));
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = answer(path, body);
                }
                send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        (reply == null ? failure("Not found") : reply).toString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", failure("Server error").toString().getBytes("UTF-8"));
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "/api/config/request": return data.getAsJsonObject("config");
            case "/api/student/create": return createStudent(body);
            case "/api/student/login": return login(body);
            case "/api/student/forgot-password": return forgotPassword(body);
            case "/api/student/update": return updateStudent(body);
            case "/api/fetch_by_name": return fetchTests(body);
            case "/api/question/fetch": return fetchQuestions(body);
            case "/api/performance/update": return storeResult(body);
            case "/api/payment/info": return paymentInfo(body);
            case "/api/coupon/apply": return applyCoupon(body);
            case "/api/payment/initiate": return initiatePayment(body);
            case "/api/payment/cancel": return cancelPayment(body);
            case "/.json":
                JsonObject reply = new JsonObject();
                reply.add("notifications", data.get("notifications"));
                return reply;
            default: return null;
        }
    }

    // ---- students ----

    private JsonObject createStudent(JsonObject body) {
        String email = str(body, "email").trim();
        String roll = str(body, "rollNumber").trim();
        JsonObject existing = studentsByEmail.getOrDefault(email.toLowerCase(), studentsByRoll.get(roll.toLowerCase()));
        if (existing != null) {
            return sameSignIn(existing, body) ? studentReply(existing, "Logged in successfully")
                    : failure("Student already exists! Please Login!");
        }
        for (int n = studentsByRoll.size() + 1; roll.length() == 0 || studentsByRoll.containsKey(roll.toLowerCase()); n++) {
            roll = "ST" + (1000 + n);
        }
        JsonObject student = new JsonObject();
        student.addProperty("rollNumber", roll);
        student.addProperty("email", email);
        student.addProperty("password", str(body, "password"));
        student.addProperty("couponCodes", "");
        for (String key : PROFILE) {
            student.addProperty(key, str(body, key));
        }
        student.add("loginType", body.has("loginType") ? body.get("loginType") : new JsonObject());
        studentsByRoll.put(roll.toLowerCase(), student);
        if (email.length() > 0) {
            studentsByEmail.put(email.toLowerCase(), student);
        }
        return studentReply(student, "Registered successfully");
    }

    private JsonObject login(JsonObject body) {
        JsonObject student = findStudent(str(body, "email"), str(body, "rollNumber"));
        if (student == null) {
            return failure("No student found! Please Sign Up!");
        }
        if (!sameSignIn(student, body) && !str(student, "password").equals(str(body, "password"))) {
            return failure("Wrong password! Please try again!");
        }
        return studentReply(student, "Logged in successfully");
    }

    /** A facebook, google or skipLogin loginType that matches the student's own (facebook: the same id; else id and authToken). */
    private static boolean sameSignIn(JsonObject student, JsonObject body) {
        JsonObject given = body.has("loginType") && body.get("loginType").isJsonObject() ? body.getAsJsonObject("loginType") : new JsonObject();
        JsonObject own = student.getAsJsonObject("loginType");
        for (String type : new String[]{"facebook", "google", "skipLogin"}) {
            if (given.has(type) && own.has(type)) {
                JsonObject a = given.getAsJsonObject(type), b = own.getAsJsonObject(type);
                return str(a, "id").equals(str(b, "id")) && (type.equals("facebook") || str(a, "authToken").equals(str(b, "authToken")));
            }
        }
        return false;
    }

    private JsonObject updateStudent(JsonObject body) {
        JsonObject student = findStudent("", str(body, "rollNumber"));
        if (student == null) {
            return failure("No student found with this roll number");
        }
        String email = str(body, "email").trim();
        if (body.has("email") && !email.equalsIgnoreCase(str(student, "email"))) {
            if (studentsByEmail.containsKey(email.toLowerCase())) {
                return failure("This email belongs to another student");
            }
            studentsByEmail.remove(str(student, "email").toLowerCase());
            if (email.length() > 0) {
                studentsByEmail.put(email.toLowerCase(), student);
            }
            student.addProperty("email", email);
        }
        for (String key : PROFILE) {
            if (body.has(key)) {
                student.addProperty(key, str(body, key));
            }
        }
        return studentReply(student, "Profile updated");
    }

    private JsonObject forgotPassword(JsonObject body) {
        if (findStudent(str(body, "email"), str(body, "rollNumber")) == null) {
            return failure("No student found with this email or roll number");
        }
        return success("A reset password link has been sent to your email");
    }

    /** By e-mail when one is given, else by roll number (both case-insensitive). */
    private JsonObject findStudent(String email, String roll) {
        if (email.trim().length() > 0) {
            return studentsByEmail.get(email.trim().toLowerCase());
        }
        return roll.trim().length() > 0 ? studentsByRoll.get(roll.trim().toLowerCase()) : null;
    }

    private JsonObject studentReply(JsonObject student, String message) {
        JsonObject reply = success(message);
        for (String key : new String[]{"rollNumber", "name", "fatherName", "sex", "email", "phoneNumber", "centre", "address", "couponCodes"}) {
            reply.addProperty(key, str(student, key));
        }
        reply.addProperty("packageCodes", String.join(SEPARATOR, packagesOf(student)));
        reply.add("loginType", student.get("loginType"));
        return reply;
    }

    private Set<String> packagesOf(JsonObject student) {
        Set<String> codes = new LinkedHashSet<String>();
        for (String key : new String[]{str(student, "rollNumber").toLowerCase(), str(student, "email").toLowerCase()}) {
            if (key.length() > 0 && purchases.containsKey(key)) {
                codes.addAll(purchases.get(key));
            }
        }
        return codes;
    }

    private void grant(String emailOrRollNumber, String packageCode) {
        String key = emailOrRollNumber.trim().toLowerCase();
        if (!purchases.containsKey(key)) {
            purchases.put(key, new LinkedHashSet<String>());
        }
        purchases.get(key).add(packageCode);
    }

    // ---- tests and results ----

    private JsonObject fetchTests(JsonObject body) {
        String subject = str(body, "subject");
        String topic = str(body, "topic");
        Set<String> known = new LinkedHashSet<String>();
        if (body.has("tests") && body.get("tests").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("tests")) {
                known.add(id.getAsString());
            }
        }
        JsonObject found = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("tests")) {
            JsonObject test = element.getAsJsonObject();
            String id = str(test, "id");
            if (str(test, "subject").equals(subject) && (topic.length() == 0 || str(test, "topic").equals(topic))
                    && !known.contains(id)) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : test.entrySet()) {
                    if (!entry.getKey().equals("questions")) {
                        item.add(entry.getKey(), entry.getValue());
                    }
                }
                item.addProperty("numberOfQuestion", test.getAsJsonArray("questions").size());
                found.add(id, item);
            }
        }
        JsonObject reply = success("");
        reply.add("tests", found);
        return reply;
    }

    private JsonObject fetchQuestions(JsonObject body) {
        String id = str(body, "testOrPracticeId");
        JsonObject test = tests.get(id);
        if (test == null) {
            return failure("No such test");
        }
        String roll = str(body, "rollNumber");
        if (!isOpen(test, findStudent("", roll))) {
            return failure("Please buy the package to open this test");
        }
        JsonObject reply = success("");
        reply.add("questions", test.get("questions"));
        JsonObject result = results.get(roll.toLowerCase() + "/" + id);
        if (result != null) {
            reply.add("performance", result);
        }
        return reply;
    }

    /** Free when one of its codes is "" or FREE, else the student must own one of them. */
    private boolean isOpen(JsonObject test, JsonObject student) {
        Set<String> owned = student == null ? new LinkedHashSet<String>() : packagesOf(student);
        for (String code : str(test, "packageCodes").split(SEPARATOR)) {
            if (code.trim().length() == 0 || code.trim().equalsIgnoreCase("FREE") || owned.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject storeResult(JsonObject body) {
        String id = str(body, "testOrPracticeId");
        String roll = str(body, "rollNumber");
        if (!tests.containsKey(id) || roll.length() == 0) {
            return failure("Unknown test or student");
        }
        String key = roll.toLowerCase() + "/" + id;
        JsonObject result = new JsonObject();
        result.addProperty("id", results.containsKey(key) ? results.get(key).get("id").getAsInt() : nextId++);
        result.addProperty("batch", str(body, "batch"));
        result.addProperty("testOrPracticeId", Integer.parseInt(id));
        for (String count : new String[]{"correct", "incorrect", "unattempted"}) {
            result.addProperty(count, body.has(count) ? body.get(count).getAsInt() : 0);
        }
        for (String text : new String[]{"rollNumber", "answerArray", "accuracy", "timeTaken", "fullScore"}) {
            result.addProperty(text, str(body, text));
        }
        results.put(key, result);
        return success("");
    }

    // ---- packages, coupons and payments ----

    private JsonObject paymentInfo(JsonObject body) {
        String code = str(body, "packageCode");
        JsonObject pack = data.getAsJsonObject("packages").getAsJsonObject(code);
        if (pack == null) {
            return failure("No such package");
        }
        JsonObject reply = success("");
        reply.add("texts", pack.get("texts"));
        reply.add("price", pack.get("price"));
        List<String> ids = new ArrayList<String>();
        for (JsonObject test : tests.values()) {
            if ((SEPARATOR + str(test, "packageCodes") + SEPARATOR).contains(SEPARATOR + code + SEPARATOR)) {
                ids.add(str(test, "id"));
            }
        }
        Collections.sort(ids);
        reply.addProperty("tests", String.join(SEPARATOR, ids));
        JsonObject applied = new JsonObject();
        JsonObject student = findStudent("", str(body, "rollNumber"));
        if (student != null) {
            for (String coupon : str(student, "couponCodes").split(SEPARATOR)) {
                if (code.equals(coupons.get(coupon))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("couponCode", coupon);
                    applied.add(coupon, item);
                }
            }
        }
        reply.add("couponCodes", applied);
        return reply;
    }

    private JsonObject applyCoupon(JsonObject body) {
        String coupon = str(body, "couponCode").trim();
        JsonObject student = findStudent("", str(body, "rollNumber"));
        if (!coupons.containsKey(coupon)) {
            return failure("Invalid coupon code");
        }
        if (student == null) {
            return failure("Please login to apply a coupon");
        }
        List<String> applied = new ArrayList<String>();
        for (String code : str(student, "couponCodes").split(SEPARATOR)) {
            if (code.length() > 0) {
                applied.add(code);
            }
        }
        if (applied.contains(coupon)) {
            return failure("Coupon already applied");
        }
        applied.add(coupon);
        student.addProperty("couponCodes", String.join(SEPARATOR, applied));
        grant(str(student, "rollNumber"), coupons.get(coupon));
        JsonObject reply = success("Coupon applied successfully");
        JsonObject pack = new JsonObject();
        pack.addProperty("packageCode", coupons.get(coupon));
        reply.add("package", pack);
        return reply;
    }

    private JsonObject initiatePayment(JsonObject body) {
        String code = str(body, "packageCode");
        JsonObject pack = data.getAsJsonObject("packages").getAsJsonObject(code);
        JsonObject student = findStudent("", str(body, "rollNumber"));
        if (pack == null) {
            return failure("No such package");
        }
        if (student == null) {
            return failure("Please login to buy a package");
        }
        JsonObject reply = success("");
        String txnid = "txn" + System.currentTimeMillis() + nextId++;
        String firstName = str(body, "firstName").length() > 0 ? str(body, "firstName") : str(student, "name");
        String email = str(body, "email").length() > 0 ? str(body, "email") : str(student, "email");
        String[] udf = {str(student, "rollNumber"), code, "", "", ""};
        reply.addProperty("key", MERCHANT_KEY);
        reply.addProperty("txnid", txnid);
        reply.addProperty("amount", str(pack, "price"));
        reply.addProperty("productinfo", str(pack, "name"));
        reply.addProperty("firstname", firstName);
        reply.addProperty("email", email);
        reply.addProperty("phone", str(student, "phoneNumber").length() > 0 ? str(student, "phoneNumber") : "0000000000");
        for (int i = 0; i < udf.length; i++) {
            reply.addProperty("udf" + (i + 1), udf[i]);
        }
        reply.addProperty("hash", txnid);
        reply.addProperty("surl", SUCCESS_URL);
        reply.addProperty("furl", FAIL_URL);
        reply.addProperty("payUrl", url() + "/_payment");
        reply.addProperty("service_provider", "payu_paisa");
        reply.addProperty("pg", "");
        payments.add(txnid);
        return reply;
    }

    private JsonObject cancelPayment(JsonObject body) {
        if (!payments.remove(str(body, "txnid"))) {
            return failure("Unknown transaction");
        }
        return success("Payment cancelled");
    }

    /** The payment page: no payment is ever taken, so it answers failed and posts on to furl. */
    private synchronized String payUForm(JsonObject form) {
        return "<html><body onload='document.forms[0].submit()'><p>Payment failed: no payment was taken.</p>"
                + "<form method='post' action='" + FAIL_URL + "'><input type='hidden' name='txnid' value='"
                + str(form, "txnid") + "'/><input type='hidden' name='status' value='failure'/></form></body></html>";
    }

    // ---- helpers ----

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }

    /** The value as text, "" when absent or null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON object body as is; a form body (the payment page's) as an object of its fields. */
    private static JsonObject parseBody(String text) throws IOException {
        JsonObject body = new JsonObject();
        if (text.trim().startsWith("{")) {
            return new JsonParser().parse(text).getAsJsonObject();
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                body.addProperty(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return body;
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics pen = picture.getGraphics();
        pen.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        pen.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
