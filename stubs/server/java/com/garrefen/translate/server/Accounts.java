// Stand-in for the app's web service: accounts, passwords, devices and sessions, profiles with
// pictures, the device id handed to new installs, and live-help tickets.
package com.garrefen.translate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    static final class User {
        String id;
        String email;
        String firstName;
        String lastName;
        String salt;
        String passwordHash;
        String phone = "", city = "", state = "", country = "", zip = "", email2 = "", address = "";
        String picture = ""; // relative path under /webservice/, e.g. uploads/p1001-ab12.jpg
        String created;
        boolean deactivated;
        String deactivationReason = "";
        String resetToken = "";

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Device {
        String id;
        String userId;
        String deviceId;
        String name;
        String type;
        String fcmToken;
        String version;
        String created;
        boolean sessionActive;
    }

    static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<String> issuedDeviceIds = new ArrayList<>();
    private int nextUser;
    private int nextDevice;
    private int nextTicket;

    Accounts(StubServer server) {
        this.server = server;
        reset();
    }

    void reset() {
        users.clear();
        devices.clear();
        uploads.clear();
        tickets.clear();
        issuedDeviceIds.clear();
        nextUser = 1001;
        nextDevice = 1;
        nextTicket = 1;
    }

    // ------------------------------------------------------------------ lookups used by other modules

    User byId(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** An existing, not deactivated account. */
    User active(String id) {
        User u = byId(id);
        return u == null || u.deactivated ? null : u;
    }

    JsonObject snapshot(User u) {
        JsonObject o = profileJson(u, null);
        o.addProperty("account_state", u.deactivated ? "deactivated" : "active");
        o.addProperty("deactivation_reason", u.deactivationReason);
        o.addProperty("created_datetime", u.created);
        o.addProperty("password_reset_requested", !u.resetToken.isEmpty());
        o.addProperty("plan_id", server.plans.currentPlan(u.id).id);
        return o;
    }

    // ------------------------------------------------------------------ endpoints

    JsonObject register(StubServer.Request r) {
        String first = r.get("first_name");
        String last = r.get("last_name");
        String email = r.get("email");
        String password = r.raw("password");
        if (first.isEmpty() || last.isEmpty()) {
            return StubServer.fail("First and last name are required.");
        }
        if (!StubServer.isEmail(email)) {
            return StubServer.fail("Please enter a valid e-mail address.");
        }
        String bad = passwordProblem(password);
        if (bad != null) {
            return StubServer.fail(bad);
        }
        if (byEmail(email) != null) {
            return StubServer.fail("An account with this e-mail already exists. Please log in.");
        }
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.email = email;
        u.firstName = first;
        u.lastName = last;
        setPassword(u, password);
        u.created = StubServer.now();
        users.put(u.id, u);
        // The app treats a new account as logged in on this device, so its session starts here.
        if (!r.get("device_id").isEmpty()) {
            startSession(u, r);
        }
        JsonObject o = StubServer.ok("Your account has been created.");
        o.add("data", loginJson(u, r));
        return o;
    }

    JsonObject login(StubServer.Request r) {
        String email = r.get("email");
        if (email.isEmpty() || r.raw("password").isEmpty()) {
            return StubServer.fail("E-mail and password are required.");
        }
        User u = byEmail(email);
        if (u == null) {
            return StubServer.fail("No account is registered with this e-mail.");
        }
        if (!checkPassword(u, r.raw("password"))) {
            return StubServer.fail("The password is incorrect.");
        }
        if (u.deactivated) {
            return StubServer.fail("This account has been deactivated.");
        }
        if (r.get("device_id").isEmpty()) {
            return StubServer.fail("The device id is missing.");
        }
        startSession(u, r);
        JsonObject o = StubServer.ok("Welcome back, " + u.firstName + "!");
        o.add("data", loginJson(u, r));
        return o;
    }

    JsonObject logout(StubServer.Request r) {
        String userId = r.get("user_id");
        if (userId.isEmpty()) {
            return StubServer.fail("The user id is missing.");
        }
        // Ending an already ended session still succeeds, so the app can always clear its login.
        for (Device d : devices) {
            if (d.userId.equals(userId) && d.deviceId.equals(r.get("device_id"))) {
                d.sessionActive = false;
            }
        }
        return StubServer.ok("You have been logged out.");
    }

    JsonObject checkSession(StubServer.Request r) {
        User u = byId(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("This account no longer exists. Please log in again.");
        }
        if (u.deactivated) {
            return StubServer.fail("This account has been deactivated.");
        }
        Device d = device(u.id, r.get("device_id"));
        if (d == null || !d.sessionActive) {
            return StubServer.fail("Your session on this device has ended. Please log in again.");
        }
        return StubServer.ok("The session is active.");
    }

    JsonObject forgotPassword(StubServer.Request r) {
        String email = r.get("email");
        if (!StubServer.isEmail(email)) {
            return StubServer.fail("Please enter a valid e-mail address.");
        }
        User u = byEmail(email);
        if (u == null || u.deactivated) {
            return StubServer.fail("No account is registered with this e-mail.");
        }
        u.resetToken = token(16);
        return StubServer.ok("A reset link was sent to " + u.email + ".");
    }

    JsonObject getProfile(StubServer.Request r) {
        User u = active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        JsonObject o = StubServer.ok("Profile loaded.");
        o.add("data", profileJson(u, r));
        return o;
    }

    JsonObject updateProfile(StubServer.Request r) {
        User u = active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        String first = r.get("first_name").isEmpty() ? r.get("name") : r.get("first_name");
        if (first.isEmpty()) {
            return StubServer.fail("The first name is required.");
        }
        String email1 = r.get("email1");
        if (!email1.isEmpty()) {
            if (!StubServer.isEmail(email1)) {
                return StubServer.fail("The primary e-mail is not valid.");
            }
            User other = byEmail(email1);
            if (other != null && other != u) {
                return StubServer.fail("Another account already uses " + email1 + ".");
            }
        }
        String email2 = r.get("email2");
        if (!email2.isEmpty() && !StubServer.isEmail(email2)) {
            return StubServer.fail("The secondary e-mail is not valid.");
        }
        u.firstName = first;
        if (r.fields.containsKey("last_name")) {
            u.lastName = r.get("last_name");
        }
        if (!email1.isEmpty()) {
            u.email = email1;
        }
        u.email2 = email2;
        u.phone = r.get("phone_no");
        u.city = r.get("city");
        u.state = r.get("state");
        u.country = r.get("country");
        u.zip = r.get("zip_code");
        u.address = r.get("address");
        Multipart.Part pic = r.files.get("profile_pic");
        if (pic != null && pic.data.length > 0) {
            String name = "p" + u.id + "-" + token(4) + extension(pic.filename, ".jpg");
            uploads.put(name, new Upload(imageType(pic.contentType, name), pic.data));
            u.picture = "uploads/" + name;
        }
        JsonObject o = StubServer.ok("Your profile has been updated.");
        o.add("data", profileJson(u, r));
        return o;
    }

    JsonObject changePassword(StubServer.Request r) {
        User u = active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        if (!checkPassword(u, r.raw("old_password"))) {
            return StubServer.fail("The old password is incorrect.");
        }
        String fresh = r.raw("new_password");
        String bad = passwordProblem(fresh);
        if (bad != null) {
            return StubServer.fail(bad);
        }
        if (fresh.equals(r.raw("old_password"))) {
            return StubServer.fail("The new password must differ from the old one.");
        }
        setPassword(u, fresh);
        return StubServer.ok("Your password has been changed.");
    }

    JsonObject deactivate(StubServer.Request r) {
        User u = active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        if (!checkPassword(u, r.raw("password"))) {
            return StubServer.fail("The password is incorrect.");
        }
        boolean delete = r.get("isDeleted").equalsIgnoreCase("true") || r.get("isDeleted").equals("1");
        for (Device d : devices) {
            if (d.userId.equals(u.id)) {
                d.sessionActive = false;
            }
        }
        if (delete) {
            users.remove(u.id);
            devices.removeIf(d -> d.userId.equals(u.id));
            server.plans.forgetUser(u.id);
            return StubServer.ok("Your account has been deleted.");
        }
        u.deactivated = true;
        u.deactivationReason = r.get("reason");
        return StubServer.ok("Your account has been deactivated.");
    }

    JsonObject deviceHistory(StubServer.Request r) {
        User u = byId(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (Device d : devices) {
            if (d.userId.equals(u.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.id);
                o.addProperty("device_name", d.name);
                o.addProperty("device_type", d.type);
                o.addProperty("tbl_unique_device_id", d.deviceId);
                o.addProperty("is_session_active", d.sessionActive ? "1" : "0");
                o.addProperty("created_datetime", d.created);
                o.addProperty("tbl_crm_user_id", d.userId);
                list.add(o);
            }
        }
        JsonObject o = StubServer.ok(list.size() + " device(s).");
        o.add("data", list);
        return o;
    }

    /** GET getUniqueIdForDeviceUser: a fresh id for a new install, under "key". */
    JsonObject uniqueDeviceId() {
        String id = UUID.randomUUID().toString();
        issuedDeviceIds.add(id);
        JsonObject o = StubServer.ok("A new device id.");
        o.addProperty("key", id);
        return o;
    }

    JsonObject createTicket(StubServer.Request r) {
        String email = r.get("email");
        if (!StubServer.isEmail(email)) {
            return StubServer.fail("Please enter a valid e-mail address.");
        }
        if (r.get("subject").isEmpty() || r.get("details").isEmpty()) {
            return StubServer.fail("Please describe the problem.");
        }
        String number = "TKT-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + String.format("%04d", nextTicket++);
        JsonObject t = new JsonObject();
        t.addProperty("ticket_number", number);
        t.addProperty("contact_id", r.get("contact_id"));
        t.addProperty("name", r.get("name"));
        t.addProperty("email", email);
        t.addProperty("subject", r.get("subject"));
        t.addProperty("details", r.get("details"));
        t.addProperty("device_type_c", r.get("device_type_c"));
        t.addProperty("created_datetime", StubServer.now());
        tickets.add(t);
        JsonObject o = StubServer.ok("Thank you. Your ticket " + number + " has been created; our team will reply to " + email + ".");
        o.addProperty("ticket_number", number);
        return o;
    }

    StubServer.Reply serveUpload(String name) {
        Upload up = uploads.get(name);
        if (up == null) {
            return StubServer.Reply.json(404, StubServer.fail("No such upload."));
        }
        return new StubServer.Reply(200, up.contentType, up.data);
    }

    // ------------------------------------------------------------------ helpers

    private void startSession(User u, StubServer.Request r) {
        Device d = device(u.id, r.get("device_id"));
        if (d == null) {
            d = new Device();
            d.id = String.valueOf(nextDevice++);
            d.userId = u.id;
            d.deviceId = r.get("device_id");
            d.created = StubServer.now();
            devices.add(d);
        }
        d.name = r.get("device_name").isEmpty() ? "Unknown" : r.get("device_name");
        String type = r.get("device_type_c").toLowerCase(Locale.ROOT);
        // Phones and tablets running the app are listed as "APP"; anything else (a browser) as "WEB".
        d.type = type.equals("android") || type.equals("ios") || type.isEmpty() ? "APP" : "WEB";
        d.fcmToken = r.get("fcm_token_c");
        d.version = r.get("version");
        d.sessionActive = true;
    }

    private Device device(String userId, String deviceId) {
        for (Device d : devices) {
            if (d.userId.equals(userId) && d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject loginJson(User u, StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.fullName());
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("user_id", u.id);
        o.addProperty("profile_pic", pictureUrl(u, r));
        return o;
    }

    private JsonObject profileJson(User u, StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("name", u.fullName());
        o.addProperty("email1", u.email);
        o.addProperty("email2", u.email2);
        o.addProperty("address", u.address);
        o.addProperty("city", u.city);
        o.addProperty("state", u.state);
        o.addProperty("country", u.country);
        o.addProperty("zip_code", u.zip);
        o.addProperty("phone_no", u.phone);
        o.addProperty("profile_pic", pictureUrl(u, r));
        o.addProperty("user_id", u.id);
        return o;
    }

    private String pictureUrl(User u, StubServer.Request r) {
        if (u.picture.isEmpty()) {
            return "";
        }
        return r == null ? server.baseUrl() + u.picture : r.url(u.picture);
    }

    private static String passwordProblem(String password) {
        if (password.length() < 6) {
            return "The password must have at least 6 characters.";
        }
        if (!password.equals(password.replaceAll("\\s", ""))) {
            return "The password must not contain spaces.";
        }
        return null;
    }

    private void setPassword(User u, String password) {
        u.salt = token(8);
        u.passwordHash = hash(u.salt, password);
    }

    private static boolean checkPassword(User u, String password) {
        return MessageDigest.isEqual(hash(u.salt, password).getBytes(StandardCharsets.UTF_8),
                u.passwordHash.getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String extension(String filename, String fallback) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            if (dot >= 0) {
                String ext = filename.substring(dot).toLowerCase(Locale.ROOT);
                if (ext.matches("\\.[a-z0-9]{1,5}")) {
                    return ext;
                }
            }
        }
        return fallback;
    }

    private static String imageType(String sent, String name) {
        if (sent != null && sent.startsWith("image/") && !sent.contains("*")) {
            return sent;
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
