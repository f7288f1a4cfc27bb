/*
 * A stand-in for the Hero school server: the HTTP API that the app's network2.ApiService calls on
 * its core, image, beta, notifications, events, stats and setup hosts, plus the analytics pixel.
 * It listens on loopback only and works on in-memory data loaded from school.json beside this
 * file. Sign-in checks the password (the app sends its uppercase MD5 hex) and hands back a session
 * as the HeroSession cookie; every other call needs that cookie of a live session or answers 401,
 * and writes change what later reads return. endSessions() (or DELETE /admin/sessions) ends every
 * session on the server side; pixels() lists the analytics hits.
 *
 * Start: java -cp <gson jar> stubs/server/com/ralriro/hero/stub/SchoolServer.java [port [data file]]
 */
package com.ralriro.hero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SchoolServer {

    public static final Path DEFAULT_DATA = Paths.get("stubs/server/com/ralriro/hero/stub/school.json");

    private static final String SESSION_COOKIE = "HeroSession";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId SCHOOL_ZONE = ZoneId.of("America/New_York");

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> pixels = new CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 5000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = new SchoolServer(port, args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        System.out.println("School server stand-in listening on " + server.url());
    }

    /** Loads the data file and starts listening on 127.0.0.1 at the port (0 = any free port). */
    public SchoolServer(int port, Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement user : table("Users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("PasswordHash", md5(u.remove("Password").getAsString()));
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app (ApiHosts' setting), ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Lets calls being answered finish (up to a second), so that no answer is cut off. */
    public void stop() {
        http.stop(1);
    }

    /** Ends every session on the server side: calls that carry one answer 401 from now on. */
    public void endSessions() {
        sessions.clear();
    }

    /** The analytics pixel hits taken so far, each as its query parameters. */
    public List<Map<String, String>> pixels() {
        return pixels;
    }

    /** The rows of a table as they stand now, e.g. "BehaviourEntries" with the entries the app posted. */
    public List<JsonObject> rows(String table) {
        return rows(table, r -> true);
    }

    // ---- the calls ----

    private void routes() {
        open("POST", "api/v1/auth/login", c -> {
            String code = text(c.body(), "UserCode"), password = text(c.body(), "Password");
            for (JsonObject u : rows("Users", x -> text(x, "UserCode").equalsIgnoreCase(String.valueOf(code)))) {
                if (text(u, "PasswordHash").equalsIgnoreCase(String.valueOf(password))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, u);
                    c.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
                    JsonObject user = u.deepCopy();
                    user.remove("PasswordHash");
                    return user;
                }
            }
            throw new HttpError(401, "Wrong user name or password");
        });
        open("GET", "api/v1/signup/([^/]+)", c -> {
            JsonObject s = signUp(c.str(1));
            JsonObject student = new JsonObject(), token = new JsonObject(), out = new JsonObject();
            student.addProperty("Id", num(s, "StudentId"));
            student.addProperty("Email", text(s, "Email"));
            token.addProperty("Value", text(s, "Token"));
            token.addProperty("Status", num(s, "Status"));
            out.add("Student", student);
            out.add("AccountToken", token);
            return out;
        });
        open("POST", "api/v1/students/(\\d+)/signup", c -> {
            JsonObject s = signUp(text(c.body(), "accountToken"));
            if (num(s, "StudentId") != c.id(1) || num(s, "Status") != 0) {
                throw new HttpError(409, "InvalidAccountToken: sign-up token used already or not this student's");
            }
            JsonObject st = row("Students", "StudentId", c.id(1));
            JsonObject u = new JsonObject();
            int userId = nextId++;
            u.addProperty("UserId", userId);
            u.addProperty("SchoolId", num(st, "SchoolId"));
            u.addProperty("UserCode", text(s, "Email"));
            u.addProperty("ExtUserCode", text(st, "StudentExtId"));
            u.addProperty("Active", true);
            for (String key : new String[] {"FirstName", "LastName", "Address", "City", "State"}) {
                u.addProperty(key, text(st, key));
            }
            u.addProperty("ZipCode", text(st, "Zip"));
            u.addProperty("Telephone", text(st, "ContactPhone"));
            for (String key : new String[] {"Country", "InstructorCode", "CWASignatureDate", "CWAVersionSigned", "LastFailedLoginTime", "CustomSecurityToken"}) {
                u.addProperty(key, "");
            }
            u.addProperty("TimeZone", text(row("Subscriptions", "SchoolId", num(st, "SchoolId")), "TimeZone"));
            u.add("Permissions", new JsonArray());
            JsonObject category = new JsonObject();
            category.addProperty("UserCategoryId", userId);
            category.addProperty("Key", userId);
            category.addProperty("UserId", userId);
            category.addProperty("CategoryId", 6);
            category.addProperty("Name", "Student");
            u.add("UserCategories", array(List.of(category)));
            u.addProperty("PasswordHash", text(c.body(), "password"));
            u.addProperty("StudentId", c.id(1));
            table("Users").add(u);
            s.addProperty("Status", 1);
            return object("UserId", userId);
        });
        open("GET", "api/v1/users/([^/]+)/beta", c -> {
            boolean beta = false;
            for (JsonElement email : table("BetaUsers")) {
                beta |= email.getAsString().equalsIgnoreCase(c.str(1));
            }
            return object("Authorized", beta);
        });
        open("GET", "pixel.gif", c -> {
            pixels.add(c.query);
            return image(1, "gif", Color.WHITE);
        });
        open("DELETE", "admin/sessions", c -> {
            int ended = sessions.size();
            endSessions();
            return object("Ended", ended);
        });

        route("GET", "api/v1/students/me", c -> {
            if (!c.user.has("StudentId")) {
                throw new HttpError(404, "Not a student account");
            }
            JsonObject out = object("StudentId", num(c.user, "StudentId"));
            out.addProperty("IsActive", 1);
            return out;
        });
        route("GET", "api/v1/parents/me/students", c -> {
            JsonArray ids = c.user.has("StudentIds") ? c.user.getAsJsonArray("StudentIds") : new JsonArray();
            return ofIds(ids, this::card);
        });
        route("GET", "api/v1/students/(\\d+)/userpoints", c -> {
            int positive = points(c.id(1))[0]; // tiers are reached by positive points, as the app counts them
            JsonObject current = null, next = null;
            for (JsonObject tier : rows("PointsTiers", t -> true)) {
                int target = num(tier, "Target");
                if (target <= positive && (current == null || target > num(current, "Target"))) current = tier;
                if (target > positive && (next == null || target < num(next, "Target"))) next = tier;
            }
            JsonObject out = new JsonObject();
            out.add("CurrentTier", current);
            out.add("NextTier", next);
            out.add("MeritPoints", pointsJson(c.id(1)));
            return out;
        });
        route("GET", "api/v1/schools/(\\d+)/students(?:/list)?", c ->
                list("Students", s -> num(s, "SchoolId") == c.id(1), this::studentView));
        route("GET", "api/v1/schools/(\\d+)/instructors/([^/]+)/periods/(\\d+)/students", c -> {
            JsonObject period = row("Periods", "Id", c.id(3));
            if (num(period, "SchoolId") != c.id(1) || !c.str(2).equalsIgnoreCase(text(period, "InstructorCode"))) {
                throw new HttpError(404, "No such period for this instructor");
            }
            return ofIds(period.getAsJsonArray("StudentIds"), this::studentView);
        });
        route("GET", "api/v1/schools/(\\d+)/students/(\\d+)", c -> studentView(schoolStudent(c.id(1), c.id(2))));
        route("GET", "api/v1/schools/(\\d+)/students/external/([^/]+)", c -> list("Students",
                s -> num(s, "SchoolId") == c.id(1) && c.str(2).equals(text(s, "StudentExtId")), this::studentView));
        route("GET", "api/v1/students/(\\d+)/behaviorentries", c -> list("BehaviourEntries",
                e -> num(e, "StudentId") == c.id(1) && num(code(num(e, "BehaviorCodeId")), "Type") == c.intQuery("entryCode"),
                this::entryView));
        route("GET", "api/v1/students/(\\d+)/behaviors/(\\d+)/history", c -> {
            List<JsonObject> entries = rows("BehaviourEntries",
                    e -> num(e, "StudentId") == c.id(1) && num(code(num(e, "BehaviorCodeId")), "Type") == c.id(2));
            entries.sort((a, b) -> text(b, "EntryDate").compareTo(text(a, "EntryDate")));
            JsonArray out = new JsonArray();
            for (JsonObject e : entries.subList(0, Math.min(entries.size(), c.intQuery("take")))) {
                JsonObject h = object("UserFullName", text(e, "StaffMember"));
                h.addProperty("EntryNotes", text(e, "Notes"));
                h.addProperty("CodeName", text(code(num(e, "BehaviorCodeId")), "Name"));
                h.addProperty("EntryDate", text(e, "EntryDate"));
                h.add("DisciplinaryEntries", list("DisciplinaryEntries", d -> num(d, "BehaviorEntryId") == num(e, "Id"), d -> {
                    JsonObject v = object("Name", text(d, "DisciplinaryActionName"));
                    for (String key : new String[] {"MeritValue", "EntryDate", "ComplyDate"}) v.add(key, d.get(key));
                    return v;
                }));
                out.add(h);
            }
            return out;
        });
        route("GET", "api/v1/students/(\\d+)/schedule", c -> list("Schedules",
                s -> num(s, "StudentId") == c.id(1) && (c.intQuery("termId") == 0 || num(s, "TermId") == c.intQuery("termId")),
                s -> s));
        route("GET", "api/v1/students/(\\d+)/points", c -> {
            JsonObject student = row("Students", "StudentId", c.id(1));
            int[] p = points(c.id(1));
            JsonObject out = object("StudentId", c.id(1));
            out.addProperty("SchoolId", num(student, "SchoolId"));
            out.addProperty("BehaviorCount", rows("BehaviourEntries", e -> num(e, "StudentId") == c.id(1) && active(e)).size());
            out.addProperty("NegativeMeritPoints", p[1]);
            out.addProperty("PositiveMeritPoints", p[0]);
            out.addProperty("DisciplinaryEntryCount", rows("DisciplinaryEntries", d -> num(d, "StudentId") == c.id(1)).size());
            out.addProperty("MeritPoints", p[2]);
            return out;
        });
        route("GET", "api/v1/students/(\\d+)/disciplinaryactions", c -> list("DisciplinaryEntries", d -> num(d, "StudentId") == c.id(1), d -> {
            JsonObject action = row("DisciplinaryActions", "DisciplinaryActionId", num(d, "DisciplinaryActionId"));
            JsonObject entry = row("BehaviourEntries", "Id", num(d, "BehaviorEntryId"));
            JsonObject out = object("EntryDate", text(d, "EntryDate"));
            out.addProperty("Name", text(action, "Name"));
            out.addProperty("Description", text(action, "Description"));
            out.add("ComplianceRequired", action.get("ComplianceRequired"));
            out.addProperty("Notes", text(d, "Notes"));
            out.addProperty("TracEntryId", num(entry, "Id"));
            out.addProperty("TracCodeName", text(code(num(entry, "BehaviorCodeId")), "Name"));
            return out;
        }));
        route("GET", "api/v1/students/(\\d+)/demographics", c -> {
            JsonObject s = row("Students", "StudentId", c.id(1));
            JsonObject name = object("First", text(s, "FirstName"));
            name.addProperty("Last", text(s, "LastName"));
            JsonObject out = new JsonObject();
            out.add("Name", name);
            out.addProperty("StudentExternalId", text(s, "StudentExtId"));
            out.addProperty("StudentId", c.id(1));
            out.addProperty("Grade", text(s, "Grade"));
            out.addProperty("SchoolId", num(s, "SchoolId"));
            return out;
        });
        route("GET", "api/v1/students/(\\d+)/recognitions/count", c -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject e : rows("BehaviourEntries", e -> num(e, "StudentId") == c.id(1) && active(e))) {
                JsonObject code = code(num(e, "BehaviorCodeId"));
                if (num(code, "Type") == 1) counts.merge(text(code, "Name"), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            counts.forEach((name, value) -> {
                JsonObject r = object("Value", value);
                r.addProperty("Name", name);
                out.add(r);
            });
            return out;
        });
        route("GET", "api/v1/schools/(\\d+)/instructors/([^/]+)/periods", c -> list("Periods",
                p -> num(p, "SchoolId") == c.id(1) && c.str(2).equalsIgnoreCase(text(p, "InstructorCode")), p -> p));
        route("GET", "api/v1/schools/(\\d+)/subscriptions", c -> list("Subscriptions", s -> num(s, "SchoolId") == c.id(1), s -> s));

        route("GET", "api/v1/users/(\\d+)/groups", c -> list("Groups", g -> num(g, "UserId") == c.id(1), this::groupView));
        route("GET", "api/v1/groups/(\\d+)/students", c -> ofIds(row("Groups", "CustomGroupId", c.id(1)).getAsJsonArray("StudentIds"), this::studentView));
        route("POST", "api/v1/groups", c -> {
            JsonObject body = c.body();
            if (text(body, "Name") == null || text(body, "Name").isEmpty()) throw new HttpError(400, "A group needs a name");
            JsonObject group = object("CustomGroupId", nextId++);
            group.addProperty("Name", text(body, "Name"));
            group.addProperty("Description", text(body, "Description"));
            group.addProperty("SchoolId", body.has("SchoolId") ? num(body, "SchoolId") : num(c.user, "SchoolId"));
            group.addProperty("UserId", body.has("UserId") ? num(body, "UserId") : num(c.user, "UserId"));
            group.add("StudentIds", new JsonArray());
            if (body.has("Students") && body.get("Students").isJsonArray()) {
                for (JsonElement s : body.getAsJsonArray("Students")) addStudent(group, num(s.getAsJsonObject(), "StudentId"));
            }
            addStudents(group, body.get("StudentIdsToAdd"));
            table("Groups").add(group);
            return groupView(group);
        });
        route("PUT", "api/v1/groups/(\\d+)", c -> {
            JsonObject group = ownGroup(c), body = c.body();
            for (String key : new String[] {"Name", "Description"}) {
                if (text(body, key) != null) group.addProperty(key, text(body, key));
            }
            if (body.has("StudentIdsToDelete") && body.get("StudentIdsToDelete").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("StudentIdsToDelete")) group.getAsJsonArray("StudentIds").remove(new JsonPrimitive(id.getAsInt()));
            }
            addStudents(group, body.get("StudentIdsToAdd"));
            return groupView(group);
        });
        route("DELETE", "api/v1/groups/(\\d+)", c -> {
            table("Groups").remove(ownGroup(c));
            return null;
        });
        route("POST", "api/v1/groups/(\\d+)/students", c -> {
            JsonObject group = ownGroup(c);
            addStudents(group, c.body().has("StudentIds") ? c.body().get("StudentIds") : c.body().get("StudentIdsToAdd"));
            return object("StudentIds", group.getAsJsonArray("StudentIds"));
        });

        route("GET", "api/v1/schools/(\\d+)/behaviorcodes", c -> list("BehaviourCodes", b -> num(b, "SchoolId") == c.id(1), b -> b));
        route("GET", "api/v1/schools/(\\d+)/students/(\\d+)/behaviorentries", c -> {
            JsonArray out = list("BehaviourEntries",
                    e -> num(e, "StudentId") == c.id(2) && num(e, "BehaviorCodeId") == c.intQuery("behaviorCodeId"), this::entryView);
            // The rule for the next entry of this code: the highest trac count trigger it reaches.
            JsonObject next = null;
            for (JsonObject r : rows("DisciplinaryActionRules", r -> num(r, "SchoolId") == c.id(1)
                    && num(r, "BehaviorCodeId") == c.intQuery("behaviorCodeId") && num(r, "TracCountTrigger") <= out.size() + 1)) {
                if (next == null || num(r, "TracCountTrigger") > num(next, "TracCountTrigger")) next = r;
            }
            for (JsonElement e : out) {
                if (next != null) e.getAsJsonObject().addProperty("RecommendedTracCodeDisciplinaryActionId", num(next, "Id"));
            }
            return out;
        });
        route("POST", "api/v1/schools/(\\d+)/behaviorentries", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement element : c.body().getAsJsonArray("BehaviorEntries")) {
                JsonObject entry = element.getAsJsonObject().deepCopy();
                JsonElement discipline = entry.remove("DisciplinaryEntries");
                ids.add(addEntry(entry, c.id(1), c.user));
                if (discipline != null && discipline.isJsonArray()) {
                    for (JsonElement d : discipline.getAsJsonArray()) addDiscipline(d.getAsJsonObject().deepCopy(), entry);
                }
            }
            return object("BehaviorEntryIds", ids);
        });
        route("POST", "api/v1/schools/(\\d+)/fasttrackentries", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement student : c.body().getAsJsonArray("StudentIds")) {
                for (JsonElement code : c.body().getAsJsonArray("BehaviorCodes")) {
                    JsonObject entry = object("StudentId", student.getAsString());
                    entry.addProperty("BehaviorCodeId", code.getAsString());
                    entry.add("Notes", c.body().get("Notes"));
                    addEntry(entry, c.id(1), c.user);
                }
                JsonObject point = object("StudentId", student.getAsInt());
                point.addProperty("PointCount", points(student.getAsInt())[2]);
                out.add(point);
            }
            return out;
        });
        route("GET", "api/v1/schools/(\\d+)/disciplinaryactions", c -> table("DisciplinaryActions"));
        route("GET", "api/v1/schools/(\\d+)/behaviorcodes/(\\d+)/disciplinaryactionrules", c -> list("DisciplinaryActionRules",
                r -> num(r, "SchoolId") == c.id(1) && num(r, "BehaviorCodeId") == c.id(2), r -> r));
        route("GET", "api/v1/students/(\\d+)/disciplinaryentries", c -> list("DisciplinaryEntries",
                d -> num(d, "StudentId") == c.id(1) && text(d, "ComplyDate") == null, d -> d));
        route("GET", "api/v1/schools/(\\d+)/students/(\\d+)/disciplinaryactions/(\\d+)/availabledates", c -> {
            schoolStudent(c.id(1), c.id(2));
            int capacity = num(row("DisciplinaryActions", "DisciplinaryActionId", c.id(3)), "DailyCapacity");
            JsonArray out = new JsonArray();
            // Up to five free days among the next four weeks of school days (none with no daily capacity).
            int schoolDays = 0;
            for (LocalDate day = LocalDate.now(SCHOOL_ZONE).plusDays(1); out.size() < 5 && schoolDays < 20; day = day.plusDays(1)) {
                String date = day.toString();
                if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
                schoolDays++;
                if (rows("DisciplinaryEntries", d -> num(d, "DisciplinaryActionId") == c.id(3)
                        && String.valueOf(text(d, "EntryDate")).startsWith(date)).size() < capacity) {
                    out.add(date + " 00:00:00");
                }
            }
            return out;
        });
        // The app puts the signed-in user's school id in this slot (all three compliance screens do).
        route("PUT", "api/v1/students/(\\d+)/disciplinaryentries/comply", c -> {
            String date = text(c.body(), "ComplyDate");
            JsonArray updated = new JsonArray();
            for (JsonElement id : c.body().getAsJsonArray("DisciplinaryEntryIds")) {
                JsonObject d = row("DisciplinaryEntries", "Id", id.getAsInt());
                if (num(row("Students", "StudentId", num(d, "StudentId")), "SchoolId") != c.id(1)) throw new HttpError(404, "Entry " + id + " is not this school's");
                d.addProperty("ComplyDate", date == null ? now() : date);
                updated.add(id.getAsInt());
            }
            return object("Updated", updated);
        });
        route("GET", "api/v1/schools/(\\d+)/compliance", c -> {
            String start = c.query.getOrDefault("start", ""), end = c.query.getOrDefault("end", "9999");
            boolean inactive = Boolean.parseBoolean(c.query.get("includeInactive"));
            return list("DisciplinaryEntries", d -> {
                String at = text(d, "EntryDate");
                JsonObject entry = row("BehaviourEntries", "Id", num(d, "BehaviorEntryId"));
                return num(row("Students", "StudentId", num(d, "StudentId")), "SchoolId") == c.id(1)
                        && at.compareTo(start) >= 0 && at.compareTo(end) <= 0
                        && (c.intQuery("disciplinaryActionId") == 0 || num(d, "DisciplinaryActionId") == c.intQuery("disciplinaryActionId"))
                        && (inactive || active(entry));
            }, this::complyStats);
        });

        route("GET", "api/v1/schools/(\\d+)/students/(\\d+)/picture/url", c ->
                new JsonPrimitive(c.host() + "api/v1/schools/" + c.id(1) + "/students/"
                        + text(schoolStudent(c.id(1), c.id(2)), "StudentExtId") + "/picture?resolution=md"));
        route("GET", "api/v1/schools/(\\d+)/students/([^/]+)/picture", c -> {
            JsonObject s = rows("Students", st -> c.str(2).equals(text(st, "StudentExtId"))).stream().findFirst()
                    .orElseThrow(() -> new HttpError(404, "No student " + c.str(2)));
            return image(64, "png", Color.getHSBColor(num(s, "StudentId") % 12 / 12f, 0.5f, 0.9f));
        });

        route("POST", "api/v1/devices", c -> {
            String token = text(c.body(), "token");
            for (JsonObject device : rows("Devices", d -> text(d, "token").equals(token))) {
                return object("deviceARN", text(device, "deviceARN"));
            }
            JsonObject device = c.body().deepCopy();
            device.addProperty("deviceARN", "arn:hero:device:" + nextId++);
            table("Devices").add(device);
            return object("deviceARN", text(device, "deviceARN"));
        });
        route("DELETE", "api/v1/accounts/(\\d+)/devices/([^/]+)", c -> {
            List<JsonObject> found = rows("Devices", d -> c.str(2).equals(text(d, "deviceARN")) && num(d, "accountId") == c.id(1));
            if (found.isEmpty()) throw new HttpError(404, "No such device for this account");
            table("Devices").remove(found.get(0));
            return object("Deleted", c.str(2));
        });

        route("GET", "api/v1/schools/(\\d+)/eventcategories", c -> list("EventCategories", e -> num(e, "SchoolId") == c.id(1), e -> e));
        route("GET", "api/v1/subscriptions/(\\d+)/eventtemplates", c -> list("EventTemplates", e -> num(e, "SchoolId") == c.id(1), e -> e));
        route("GET", "api/v1/instructors/(\\d+)/events/(\\d+)/open", c -> {
            JsonObject template = row("EventTemplates", "EventID", c.id(2));
            List<JsonObject> open = rows("Events", e -> num(e, "EventID") == c.id(2) && e.get("Open").getAsBoolean());
            JsonObject event = open.isEmpty() ? null : open.get(0);
            if (event == null) {
                event = object("EventTrackID", nextId++);
                for (String key : new String[] {"EventID", "CategoryID", "CategoryName", "EventName"}) event.add(key, template.get(key));
                event.addProperty("EventStart", now());
                event.addProperty("Open", true);
                event.add("Attendance", new JsonArray());
                table("Events").add(event);
            }
            return event;
        });
        route("GET", "api/v1/instructors/(\\d+)/events/(\\d+)/close", c -> {
            JsonObject event = openEvent(c.id(2));
            event.addProperty("Open", false);
            event.addProperty("EventEnd", now());
            return event;
        });
        route("GET", "api/v1/instructors/(\\d+)/events/(\\d+)/students", c -> {
            JsonObject event = row("Events", "EventTrackID", c.id(2));
            JsonArray ids = row("EventTemplates", "EventID", num(event, "EventID")).getAsJsonArray("StudentIds").deepCopy();
            for (JsonElement a : event.getAsJsonArray("Attendance")) {
                JsonPrimitive id = new JsonPrimitive(num(a.getAsJsonObject(), "StudentId"));
                if (!ids.contains(id)) ids.add(id);
            }
            return ofIds(ids, s -> {
                JsonObject a = attendance(event, num(s, "StudentId"), false);
                JsonObject out = object("StudentId", num(s, "StudentId"));
                out.addProperty("FirstName", text(s, "FirstName"));
                out.addProperty("LastName", text(s, "LastName"));
                out.addProperty("ExternalStudentId", num(s, "StudentExtId"));
                out.addProperty("Grade", text(s, "Grade"));
                out.addProperty("Status", a == null ? "invited" : text(a, "Status"));
                out.add("ScanIn", a == null ? null : a.get("ScanIn"));
                out.add("ScanOut", a == null ? null : a.get("ScanOut"));
                return out;
            });
        });
        route("POST", "api/v1/instructors/(\\d+)/events/(\\d+)/students/(\\d+)/(checkin|checkout)", c -> {
            // The app names the student by its external id (the badge number) here.
            JsonObject a = attendance(openEvent(c.id(2)), num(row("Students", "StudentExtId", c.id(3)), "StudentId"), true);
            if (c.str(4).equals("checkin")) {
                a.addProperty("Status", "at_event");
                a.addProperty("ScanIn", now());
                a.add("ScanOut", null);
            } else {
                if (!"at_event".equals(text(a, "Status"))) throw new HttpError(409, "The student is not at the event");
                a.addProperty("Status", "left_event");
                a.addProperty("ScanOut", now());
            }
            return a;
        });

        route("GET", "api/v1/participants/(\\d+)/threads", c -> list("Threads", t -> {
            boolean mine = num(t, "StudentID") == c.id(1) || num(t, "ParticipantUserID") == c.id(1)
                    || rows(t.getAsJsonArray("ThreadParticipants"), p -> num(p, "ParticipantUserID") == c.id(1)).size() > 0;
            return mine && (!c.flag("unread") || unread(t, c.user) > 0) && (!c.flag("archived") || !t.get("IsOpen").getAsBoolean())
                    && (!c.flag("sent") || num(t, "CreatedByUserID") == num(c.user, "UserId"));
        }, t -> threadView(t, c.user)));
        route("GET", "api/v1/threads/(\\d+)", c -> threadView(row("Threads", "MessageThreadID", c.id(1)), c.user));
        route("POST", "api/v1/tracentries/(\\d+)/threads", c -> {
            JsonObject entry = row("BehaviourEntries", "Id", c.id(1));
            JsonObject student = row("Students", "StudentId", num(entry, "StudentId"));
            int id = nextId++;
            JsonObject t = object("MessageThreadID", id);
            t.addProperty("Key", UUID.randomUUID().toString());
            t.addProperty("TracEntryID", c.id(1));
            t.addProperty("CreatedByUserID", num(c.user, "UserId"));
            t.addProperty("CreationDateTime", now());
            t.addProperty("IsOpen", true);
            t.addProperty("ParticipantUserID", num(c.user, "UserId"));
            t.addProperty("StudentID", num(student, "StudentId"));
            for (String key : new String[] {"FirstName", "LastName", "MiddleInitial"}) t.addProperty("Student" + key, text(student, key));
            t.addProperty("CreatedByUserCode", text(c.user, "UserCode"));
            t.addProperty("CreatedByUserFirstName", text(c.user, "FirstName"));
            t.addProperty("CreatedByUserLastName", text(c.user, "LastName"));
            t.addProperty("TracCodeName", text(code(num(entry, "BehaviorCodeId")), "Name"));
            t.addProperty("TracEntryTime", text(entry, "EntryDate"));
            t.add("ThreadParticipants", new JsonArray());
            t.add("TracMessages", new JsonArray());
            addParticipant(t, c.user);
            for (JsonObject staff : rows("Users", u -> num(u, "UserId") == num(entry, "UserId"))) addParticipant(t, staff);
            addMessage(t, c.user, c.bodyElement().getAsString());
            table("Threads").add(t);
            return threadView(t, c.user);
        });
        route("POST", "api/v1/threads/(\\d+)/messages", c ->
                addMessage(row("Threads", "MessageThreadID", c.id(1)), c.user, c.bodyElement().getAsString()));
        route("PUT", "api/v1/messages/(\\d+)/read", c -> {
            for (JsonObject t : rows("Threads", x -> true)) {
                for (JsonObject m : rows(t.getAsJsonArray("TracMessages"), m -> num(m, "TracMessageID") == c.id(1))) {
                    JsonPrimitive me = new JsonPrimitive(num(c.user, "UserId"));
                    JsonArray readBy = m.getAsJsonArray("ReadBy");
                    readBy.remove(me);
                    if (c.bodyElement().getAsBoolean()) readBy.add(me);
                    return object("TracMessageID", c.id(1));
                }
            }
            throw new HttpError(404, "No message " + c.id(1));
        });
    }

    // ---- views and writes ----

    private JsonObject studentView(JsonObject s) {
        int[] p = points(num(s, "StudentId"));
        JsonObject out = s.deepCopy();
        out.addProperty("PositiveMeritPoints", p[0]);
        out.addProperty("NegativeMeritPoints", p[1]);
        out.addProperty("PointCount", p[2]);
        return out;
    }

    private JsonObject card(JsonObject s) {
        JsonObject name = object("First", text(s, "FirstName"));
        name.addProperty("Last", text(s, "LastName"));
        JsonObject out = object("StudentId", num(s, "StudentId"));
        out.addProperty("StudentExternalId", text(s, "StudentExtId"));
        out.addProperty("Grade", text(s, "Grade"));
        out.add("Name", name);
        out.addProperty("SchoolId", num(s, "SchoolId"));
        out.add("Points", pointsJson(num(s, "StudentId")));
        return out;
    }

    /** Positive and negative behaviour entries, and the balance they give with disciplinary merit values. */
    private int[] points(int studentId) {
        int positive = 0, negative = 0, merit = 0;
        for (JsonObject e : rows("BehaviourEntries", e -> num(e, "StudentId") == studentId && active(e))) {
            int type = num(code(num(e, "BehaviorCodeId")), "Type");
            if (type == 1) positive++;
            if (type == 2) negative++;
        }
        for (JsonObject d : rows("DisciplinaryEntries", d -> num(d, "StudentId") == studentId)) merit += num(d, "MeritValue");
        return new int[] {positive, negative, positive - negative + merit};
    }

    private JsonObject pointsJson(int studentId) {
        int[] p = points(studentId);
        JsonObject out = object("Positive", p[0]);
        out.addProperty("Negative", p[1]);
        out.addProperty("Balance", p[2]);
        return out;
    }

    private JsonObject entryView(JsonObject e) {
        JsonObject out = e.deepCopy();
        out.add("DisciplinaryEntries", list("DisciplinaryEntries", d -> num(d, "BehaviorEntryId") == num(e, "Id"), d -> d));
        return out;
    }

    private int addEntry(JsonObject entry, int schoolId, JsonObject user) {
        JsonObject student = row("Students", "StudentId", num(entry, "StudentId"));
        code(num(entry, "BehaviorCodeId"));
        int id = nextId++;
        String now = now();
        entry.addProperty("Id", id);
        entry.addProperty("SchoolId", String.valueOf(schoolId));
        entry.addProperty("StudentId", String.valueOf(num(student, "StudentId")));
        orDefault(entry, "EntryDate", new JsonPrimitive(now));
        orDefault(entry, "EntryTime", new JsonPrimitive(now));
        orDefault(entry, "Active", new JsonPrimitive(true));
        orDefault(entry, "UserId", new JsonPrimitive(String.valueOf(num(user, "UserId"))));
        orDefault(entry, "StaffMember", new JsonPrimitive(text(user, "FirstName") + " " + text(user, "LastName")));
        orDefault(entry, "ReferenceCode", new JsonPrimitive("R" + id));
        entry.addProperty("CanBeDeleted", true);
        table("BehaviourEntries").add(entry);
        return id;
    }

    private void addDiscipline(JsonObject d, JsonObject entry) {
        int actionId = d.has("DisciplinaryActionId") ? num(d, "DisciplinaryActionId")
                : num(row("DisciplinaryActionRules", "Id", num(d, "TracCodeDisciplinaryActionId")), "DisciplinaryActionId");
        JsonObject action = row("DisciplinaryActions", "DisciplinaryActionId", actionId);
        d.addProperty("Id", nextId++);
        d.addProperty("BehaviorEntryId", num(entry, "Id"));
        d.addProperty("StudentId", num(entry, "StudentId"));
        d.addProperty("SchoolId", text(entry, "SchoolId"));
        d.addProperty("DisciplinaryActionId", String.valueOf(actionId));
        d.addProperty("DisciplinaryActionName", text(action, "Name"));
        orDefault(d, "EntryDate", new JsonPrimitive(now()));
        orDefault(d, "MeritValue", new JsonPrimitive(0));
        table("DisciplinaryEntries").add(d);
    }

    private JsonObject complyStats(JsonObject d) {
        JsonObject entry = row("BehaviourEntries", "Id", num(d, "BehaviorEntryId"));
        JsonObject student = row("Students", "StudentId", num(d, "StudentId"));
        JsonObject action = row("DisciplinaryActions", "DisciplinaryActionId", num(d, "DisciplinaryActionId"));
        JsonObject code = code(num(entry, "BehaviorCodeId"));
        JsonObject out = object("ComplyDate", text(d, "ComplyDate"));
        out.addProperty("DisciplinaryActionDescription", text(action, "Description"));
        out.addProperty("DisciplinaryActionId", num(action, "DisciplinaryActionId"));
        out.addProperty("DisciplinaryActionName", text(action, "Name"));
        out.addProperty("DisciplinaryEntryId", num(d, "Id"));
        out.addProperty("EntryDate", text(d, "EntryDate"));
        out.add("EscalateEntryId", d.get("EscalateEntryId"));
        out.addProperty("ScheduleDayPeriodName", text(entry, "ScheduleDayPeriodName"));
        out.addProperty("StaffMemberName", text(entry, "StaffMember"));
        out.addProperty("StaffMemberUserId", num(entry, "UserId"));
        for (JsonObject staff : rows("Users", u -> num(u, "UserId") == num(entry, "UserId"))) {
            out.addProperty("StaffMemberUserCode", text(staff, "UserCode"));
        }
        out.addProperty("StudentExtId", num(student, "StudentExtId"));
        out.addProperty("StudentFirstName", text(student, "FirstName"));
        out.addProperty("StudentLastName", text(student, "LastName"));
        out.addProperty("StudentGrade", text(student, "Grade"));
        out.addProperty("StudentId", num(student, "StudentId"));
        out.addProperty("StudentSchoolId", num(student, "SchoolId"));
        out.addProperty("TracCodeName", text(code, "Name"));
        out.addProperty("TracCodeUid", num(code, "TracCodeUId"));
        out.addProperty("TracEntryActive", active(entry));
        out.addProperty("TracEntryDate", text(entry, "EntryDate"));
        out.addProperty("TracEntryId", num(entry, "Id"));
        out.addProperty("TracEntryNotes", text(entry, "Notes"));
        out.addProperty("TracEntryTime", text(entry, "EntryTime"));
        return out;
    }

    private JsonObject groupView(JsonObject g) {
        JsonObject out = g.deepCopy();
        out.add("Students", ofIds(g.getAsJsonArray("StudentIds"), this::studentView));
        return out;
    }

    private JsonObject ownGroup(Call c) {
        JsonObject group = row("Groups", "CustomGroupId", c.id(1));
        if (num(group, "UserId") != num(c.user, "UserId")) throw new HttpError(403, "Not this user's group");
        return group;
    }

    private void addStudents(JsonObject group, JsonElement ids) {
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) addStudent(group, id.getAsInt());
        }
    }

    private void addStudent(JsonObject group, int studentId) {
        row("Students", "StudentId", studentId);
        JsonPrimitive id = new JsonPrimitive(studentId);
        if (!group.getAsJsonArray("StudentIds").contains(id)) group.getAsJsonArray("StudentIds").add(id);
    }

    private JsonObject openEvent(int trackId) {
        JsonObject event = row("Events", "EventTrackID", trackId);
        if (!event.get("Open").getAsBoolean()) throw new HttpError(409, "The event is closed");
        return event;
    }

    private JsonObject attendance(JsonObject event, int studentId, boolean create) {
        for (JsonObject a : rows(event.getAsJsonArray("Attendance"), x -> num(x, "StudentId") == studentId)) return a;
        if (!create) return null;
        JsonObject a = object("StudentId", studentId);
        event.getAsJsonArray("Attendance").add(a);
        return a;
    }

    private int unread(JsonObject thread, JsonObject user) {
        JsonPrimitive me = new JsonPrimitive(num(user, "UserId"));
        return rows(thread.getAsJsonArray("TracMessages"), m -> !m.getAsJsonArray("ReadBy").contains(me)).size();
    }

    private JsonObject threadView(JsonObject t, JsonObject user) {
        JsonObject out = t.deepCopy();
        out.addProperty("ThreadMessageCount", t.getAsJsonArray("TracMessages").size());
        out.addProperty("ThreadUnreadMessageCount", unread(t, user));
        return out;
    }

    private void addParticipant(JsonObject thread, JsonObject user) {
        JsonArray participants = thread.getAsJsonArray("ThreadParticipants");
        if (!rows(participants, p -> num(p, "ParticipantUserID") == num(user, "UserId")).isEmpty()) return;
        JsonObject p = object("ThreadParticipantID", nextId++);
        p.addProperty("Key", UUID.randomUUID().toString());
        p.addProperty("ParticipantUserID", num(user, "UserId"));
        p.addProperty("MessageThreadID", num(thread, "MessageThreadID"));
        p.addProperty("ParticipantUserCode", text(user, "UserCode"));
        p.addProperty("ParticipantUserLastName", text(user, "LastName"));
        p.addProperty("ParticipantUserFirstName", text(user, "FirstName"));
        p.add("MessageReadStatuss", new JsonArray());
        participants.add(p);
    }

    private JsonObject addMessage(JsonObject thread, JsonObject user, String text) {
        if (!thread.get("IsOpen").getAsBoolean()) throw new HttpError(409, "The thread is closed");
        JsonObject m = object("TracMessageID", nextId++);
        m.addProperty("Key", UUID.randomUUID().toString());
        m.addProperty("MessageThreadID", num(thread, "MessageThreadID"));
        m.addProperty("CreatedByUserID", num(user, "UserId"));
        m.addProperty("MessageText", text);
        m.addProperty("CreationDateTime", now());
        m.addProperty("CreatedByUserCode", text(user, "UserCode"));
        m.addProperty("CreatedByUserFirstName", text(user, "FirstName"));
        m.addProperty("CreatedByUserLastName", text(user, "LastName"));
        m.add("ReadBy", array(List.of(new JsonPrimitive(num(user, "UserId")))));
        thread.getAsJsonArray("TracMessages").add(m);
        addParticipant(thread, user);
        return m;
    }

    // ---- data helpers ----

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table(table), filter);
    }

    private static List<JsonObject> rows(JsonArray array, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A sign-up sheet's token; the app reads the error code from the body. */
    private JsonObject signUp(String token) {
        for (JsonObject o : rows("SignUps", x -> text(x, "Token").equals(token))) return o;
        throw new HttpError(404, "InvalidSignupToken: no sign-up for " + token);
    }

    private JsonObject row(String table, String key, Object value) {
        for (JsonObject o : rows(table, x -> x.has(key) && !x.get(key).isJsonNull() && x.get(key).getAsString().equals(String.valueOf(value)))) return o;
        throw new HttpError(404, table + " " + value + " not found");
    }

    private JsonArray list(String table, Predicate<JsonObject> filter, Function<JsonObject, JsonElement> view) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(table, filter)) out.add(view.apply(o));
        return out;
    }

    private JsonArray ofIds(JsonArray studentIds, Function<JsonObject, JsonElement> view) {
        JsonArray out = new JsonArray();
        for (JsonElement id : studentIds) out.add(view.apply(row("Students", "StudentId", id.getAsInt())));
        return out;
    }

    private JsonObject schoolStudent(int schoolId, int studentId) {
        JsonObject s = row("Students", "StudentId", studentId);
        if (num(s, "SchoolId") != schoolId) throw new HttpError(404, "No student " + studentId + " in school " + schoolId);
        return s;
    }

    private JsonObject code(int id) {
        return row("BehaviourCodes", "TracCodeUId", id);
    }

    private static boolean active(JsonObject o) {
        return !o.has("Active") || o.get("Active").isJsonNull() || o.get("Active").getAsBoolean();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void orDefault(JsonObject o, String key, JsonElement value) {
        if (!o.has(key) || o.get(key).isJsonNull()) o.add(key, value);
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value
                : value instanceof Number ? new JsonPrimitive((Number) value)
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                : value == null ? null : new JsonPrimitive(value.toString()));
        return o;
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static String now() {
        return LocalDateTime.now(SCHOOL_ZONE).format(TIME);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bytes image(int size, String format, Color color) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Bytes("image/" + format, out.toByteArray());
    }

    // ---- HTTP ----

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        Object out;
        try {
            out = dispatch(exchange, path);
            if (out == null) status = 204;
        } catch (HttpError e) {
            status = e.code;
            out = object("Message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = object("Message", String.valueOf(e));
        }
        byte[] bytes = out == null ? new byte[0] : out instanceof Bytes ? ((Bytes) out).data : out.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", out instanceof Bytes ? ((Bytes) out).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange, String path) throws IOException {
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
            Call c = new Call(exchange, m);
            c.user = sessionUser(exchange);
            if (!route.open && c.user == null) throw new HttpError(401, "No valid session");
            return route.handler.handle(c);
        }
        throw new HttpError(404, "No such call: " + exchange.getRequestMethod() + " /" + path);
    }

    /** The user of a live session named by the session cookie. */
    private JsonObject sessionUser(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";\\s*")) {
                JsonObject user = cookie.startsWith(SESSION_COOKIE + "=") ? sessions.get(cookie.substring(SESSION_COOKIE.length() + 1)) : null;
                if (user != null) return user;
            }
        }
        return null;
    }

    private interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    private static final class Call {
        final HttpExchange exchange;
        final Matcher matcher;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;
        JsonObject user;

        Call(HttpExchange exchange, Matcher matcher) throws IOException {
            this.exchange = exchange;
            this.matcher = matcher;
            this.body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
                }
            }
        }

        int id(int group) {
            return Integer.parseInt(matcher.group(group));
        }

        String str(int group) {
            return matcher.group(group);
        }

        int intQuery(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(query.get(name));
        }

        JsonElement bodyElement() {
            return JsonParser.parseString(body);
        }

        JsonObject body() {
            return bodyElement().getAsJsonObject();
        }

        /** The address the call came in on, ending with "/". */
        String host() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        }
    }

    private static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Bytes {
        final String type;
        final byte[] data;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
