/*
 * Stand-in for the app's own server (JSON/Interfaces/UserInterface) and for the shop catalogue
 * (JSON/Interfaces/CatalogInterface), neither of which can be reached from here. It is one small HTTP
 * server bound to 127.0.0.1 only; res/values/settings.xml (server_url, catalog_url) points the app at it.
 * What it does:
 * - sync/projects, sync/materials, sync/works: keeps in memory, per user token, every record a device
 *   uploads (keyed by uuid, a later upload replaces it, a delete removes it) and answers with the records
 *   and deletes that changed after the request's lastDate, from any device with the same token, in the
 *   shape of the JSON/Models/Sync classes (dates as "yyyy-MM-dd HH:mm:ss", numbers as the models type them).
 * - categories/, catalog_api/hierarchy/{rubricId}/products, products/search: serve the small catalogue in
 *   catalog.json beside this file (rubrics, items with prices and stock per city), filtered by rubric,
 *   phrase (case-insensitive substring) and city_id.
 * - register, confirm, login, recovery/code, recovery, user: a plain sign-in kept in memory. register sends
 *   the SMS code back in its answer; no SMS is sent anywhere, the recovery code is only printed on stdout
 *   and kept for sentSms(phone), where a test reads it as the user would read the SMS.
 * - user and orders/check never grant a licence (no app_valid date, no paid order); payments lists a few
 *   packs; orders/create answers an order that stays unpaid, whose form (/pay/{id}) says payment is not
 *   available; orders/promo refuses every code.
 * Nothing is stored on disk and nothing leaves this machine.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final Gson GSON = new Gson();
    private static final String CATALOG_RESOURCE = "/stubserver/catalog.json";
    private static final String CATALOG_FILE = "stubs/server/stubserver/catalog.json";
    private static final Pattern HIERARCHY = Pattern.compile("catalog_api/hierarchy/(\\d+)/products");
    private static final Pattern PAY = Pattern.compile("pay/(\\d+)");

    /** Delete types each sync answer carries: the types SyncProjects, SyncSettingsMaterials and SyncSettingsWorks act on. */
    private static final List<String> PROJECT_DELETES = Arrays.asList(
            "Room", "Work", "Hole", "Account", "Complex", "Material", "Project", "Report", "WorkApplicability");
    private static final List<String> MATERIAL_DELETES = Arrays.asList("SettingMaterial");
    private static final List<String> WORK_DELETES = Arrays.asList(
            "SettingMaterial", "SettingWorkMaterial", "Step", "SettingWorkGroup", "SettingWork");

    /**
     * Field types of the JSON/Models/Sync classes. s string, i int, I Integer, L Long (0 when missing, the
     * app unboxes them), f float, F Float (may stay missing), d date string, [X list of X, {X object X.
     */
    private static final Map<String, String[]> SCHEMA = new HashMap<>();

    static {
        SCHEMA.put("Project", ("uuid:s title:s dateCreate:d street:s house:s housing:s flat:s entrance:i lift:i floor:i"
                + " sum:i rooms:[Room reports:[Report account:[Account clientName:s clientPhone:s clientEmail:s isDemo:i"
                + " contractNum:s contractDate:s percent:i percentExec:i dateUpdate:d").split(" "));
        SCHEMA.put("Room", ("uuid:s title:s width:f length:f height:f squareWall:f squareFloor:f squareCeiling:f"
                + " squareHole:f perimeterWall:f perimeterFloor:f perimeterFloorHole:f perimeterCeiling:f"
                + " perimeterCeilingHole:f windowCount:i doorCount:i hole:[Hole holeWindowJambs:f"
                + " holeWindowJambsPerimeter:f holeDoorJambs:f holeDoorJambsPerimeter:f holeSill:f materials:[Material"
                + " materialCount:f materialSum:f works:[Work workCount:f workSum:f"
                + " workApplicabilities:[WorkApplicability sum:f project:i dateUpdate:d type:i complex:[Complex").split(" "));
        SCHEMA.put("Hole", ("type:i width:f height:f length:f sill:i doorType:i doorWidth:f doorHeight:f uuid:s"
                + " dateUpdate:d").split(" "));
        SCHEMA.put("Material", "account:L title:s count:f price:f unit:s measurement:i uuid:s dateUpdate:d".split(" "));
        SCHEMA.put("Work", ("uuid:s title:s step:i report:L price:f count:f applicability:i measurement:i dateUpdate:d"
                + " type:i").split(" "));
        SCHEMA.put("WorkApplicability", ("uuid:s applicability:i title:s sum:f count:i comment:s"
                + " dateUpdate:d").split(" "));
        SCHEMA.put("Complex", ("uuid:s mScaleFactor:f aX:F aY:F data:s squareWall:F squareFloor:F squareCeiling:F"
                + " perimeterWall:F perimeterFloor:F perimeterCeiling:F dateUpdate:d height:F").split(" "));
        SCHEMA.put("Report", "id:L dateCreate:d uuid:s dateUpdate:d".split(" "));
        SCHEMA.put("Account", "id:L uuid:s dateCreate:d dateUpdate:d".split(" "));
        SCHEMA.put("SettingMaterial", ("uuid:s title:s count:f unit:s price:f rubricId:L brand:s measurement:i"
                + " dateUpdate:d stock:i stock_in_city:i unit_id:s breadcrumbs:s uri:s").split(" "));
        SCHEMA.put("SettingWork", ("uuid:s title:s step:s applicability:i measurement:i price:f priceExec:f type:i"
                + " isGroup:i sill:I isTop:I materials:[SettingWorkMaterial groups:[SettingWorkGroup"
                + " dateUpdate:d").split(" "));
        SCHEMA.put("SettingWorkMaterial", "uuid:s settingMaterial:{SettingMaterial consumption:f unit:f dateUpdate:d".split(" "));
        SCHEMA.put("SettingWorkGroup", "uuid:s settingWork:{SettingWork groupId:i dateUpdate:d".split(" "));
        SCHEMA.put("Step", "uuid:s title:s sort:I dateUpdate:d".split(" "));
    }

    /** The packs of JSON/Models/Payment: type 2 months of licence, type 3 a number of projects; term and price. */
    private static final int[][] PAYMENTS = {
            {1, 2, 1, 490}, {2, 2, 3, 1290}, {3, 2, 12, 3990}, {4, 3, 5, 750}, {5, 3, 20, 2500}};

    private final HttpServer server;
    private final JsonArray rubrics;
    private final JsonArray products;
    private final Random random = new Random();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, JsonObject> pendingRegistrations = new HashMap<>();
    private final Map<String, String> recoveryCodes = new HashMap<>();
    private final Map<Integer, JsonObject> orders = new HashMap<>();
    private static final Map<String, String> SENT_SMS = new ConcurrentHashMap<>();
    private int lastUserId;
    private int lastOrderId;

    /** One signed-in user and what its devices uploaded. */
    private static final class Account {
        int id;
        String token, phone, name, password;
        final Map<String, Record> projects = new LinkedHashMap<>();
        final Map<String, Record> materials = new LinkedHashMap<>();
        final Map<String, Record> works = new LinkedHashMap<>();
        final Map<String, Record> steps = new LinkedHashMap<>();
        final Map<String, Record> deletes = new LinkedHashMap<>();
    }

    /** A stored record (or delete) with the server time it last changed. */
    private static final class Record {
        final JsonObject json;
        final long changed;

        Record(JsonObject json, long changed) {
            this.json = json;
            this.changed = changed;
        }
    }

    private StubServer(int port) throws IOException {
        JsonObject catalog = GSON.fromJson(readCatalog(), JsonObject.class);
        rubrics = catalog.getAsJsonArray("rubrics");
        products = catalog.getAsJsonArray("products");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor is set, so requests are handled one at a time on the server's own thread.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last code this stand-in's SMS "sent" to the phone, or null. */
    public static String sentSms(String phone) {
        return SENT_SMS.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.port() + "/");
        new CountDownLatch(1).await();
    }

    private static String readCatalog() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(CATALOG_RESOURCE)) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get(CATALOG_FILE)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---- dispatch -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            boolean get = ex.getRequestMethod().equals("GET");
            boolean post = ex.getRequestMethod().equals("POST");
            Matcher hierarchy = HIERARCHY.matcher(path);
            Matcher pay = PAY.matcher(path);

            if (get && path.equals("categories/")) send(ex, 200, rubrics);
            else if (get && hierarchy.matches()) hierarchy(ex, Long.parseLong(hierarchy.group(1)), query);
            else if (get && path.equals("products/search")) search(ex, query);
            else if (post && path.equals("register")) register(ex, body(ex));
            else if (post && path.equals("confirm")) confirm(ex, body(ex));
            else if (post && path.equals("login")) login(ex, body(ex));
            else if (post && path.equals("recovery/code")) recoveryCode(ex, body(ex));
            else if (post && path.equals("recovery")) recovery(ex, body(ex));
            else if (get && path.equals("payments")) payments(ex);
            else if (get && pay.matches() || get && path.equals("user/buy/error")) payPage(ex);
            else if (get && path.equals("user") || post && (path.startsWith("orders/") || path.startsWith("sync/"))) {
                Account account = account(ex);
                if (account == null) send(ex, 401, error("Unauthenticated."));
                else if (get) send(ex, 200, user(account));
                else if (path.equals("orders/create")) createOrder(ex, account, body(ex));
                else if (path.equals("orders/check")) checkOrder(ex, account, body(ex));
                else if (path.equals("orders/promo")) send(ex, 422, error("Промокод не найден"));
                else if (path.equals("sync/projects")) sync(ex, account, body(ex), "projects");
                else if (path.equals("sync/materials")) sync(ex, account, body(ex), "materials");
                else if (path.equals("sync/works")) sync(ex, account, body(ex), "works");
                else send(ex, 404, error("Not found"));
            } else send(ex, 404, error("Not found"));
        } catch (RuntimeException e) {
            send(ex, 400, error("Bad request: " + e.getMessage()));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonObject body = GSON.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        if (body == null) throw new IllegalArgumentException("empty body");
        return body;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        o.addProperty("errorText", text);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(json));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- catalogue ------------------------------------------------------------------------------

    /** One product as JSON/Models/Item sees it in the given city, or null when it is not sold there. */
    private static JsonObject item(JsonObject p, String city) {
        JsonObject prices = p.getAsJsonObject("prices");
        if (city == null || !prices.has(city)) return null;
        float price = prices.get(city).getAsFloat();
        float stock = 0, stockInCity = 0;
        for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("stock").entrySet()) {
            stock += e.getValue().getAsFloat();
            if (e.getKey().equals(city)) stockInCity = e.getValue().getAsFloat();
        }
        JsonObject unitPrice = new JsonObject();
        unitPrice.addProperty("id", str(p, "main_unit_id"));
        unitPrice.addProperty("name", str(p, "unit"));
        unitPrice.addProperty("price", price);
        unitPrice.addProperty("weight", p.get("weight").getAsFloat());
        unitPrice.addProperty("is_main_price", true);
        unitPrice.addProperty("is_hidden", false);
        JsonArray unitPrices = new JsonArray();
        unitPrices.add(unitPrice);

        JsonObject item = new JsonObject();
        item.addProperty("unit", str(p, "unit"));
        item.add("dimensions", p.get("dimensions"));
        item.addProperty("brand", str(p, "brand"));
        item.addProperty("category_id", str(p, "category_id"));
        item.addProperty("name", str(p, "name"));
        item.addProperty("price", price);
        item.addProperty("uri_name", str(p, "uri_name"));
        item.addProperty("stock", stock);
        item.addProperty("stock_in_city", stockInCity);
        item.addProperty("erp_id", str(p, "erp_id"));
        item.addProperty("generic_product_id", Long.parseLong(str(p, "erp_id")));
        item.addProperty("main_unit_id", str(p, "main_unit_id"));
        item.add("unit_prices", unitPrices);
        return item;
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private void hierarchy(HttpExchange ex, long rubricId, Map<String, String> query) throws IOException {
        JsonObject category = null;
        for (JsonElement r : rubrics) {
            if (r.getAsJsonObject().get("id").getAsLong() == rubricId) category = r.getAsJsonObject();
        }
        if (category == null) {
            send(ex, 404, error("Not found"));
            return;
        }
        int from = number(query, "from", 0), size = number(query, "size", 32), index = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("category_id").getAsLong() != rubricId) continue;
            JsonObject item = item(p, query.get("city_id"));
            if (item == null || index++ < from || list.size() >= size) continue;
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("category", category);
        answer.add("products", list);
        send(ex, 200, answer);
    }

    private void search(HttpExchange ex, Map<String, String> query) throws IOException {
        String phrase = query.getOrDefault("phrase", "").toLowerCase(Locale.ROOT);
        int size = number(query, "size", 32);
        JsonArray list = new JsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "name").toLowerCase(Locale.ROOT).contains(phrase)) continue;
            JsonObject item = item(p, query.get("city_id"));
            if (item != null && list.size() < size) list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("products", list);
        send(ex, 200, answer);
    }

    // ---- sign-in --------------------------------------------------------------------------------

    private Account account(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) return null;
        return byToken.get(header.replaceFirst("^Bearer\\s+", "").trim());
    }

    private static JsonObject user(Account a) {
        JsonObject o = new JsonObject();
        // app_valid is never sent: no licence is ever granted here.
        o.addProperty("api_token", a.token);
        o.addProperty("name", a.name);
        o.addProperty("phone", a.phone);
        o.addProperty("type", 1);
        o.addProperty("id", a.id);
        return o;
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        String phone = str(body, "phone"), password = str(body, "password");
        JsonObject errors = new JsonObject();
        if (phone == null || phone.isEmpty()) errors.add("phone", list("Укажите телефон"));
        else if (byPhone.containsKey(phone)) errors.add("phone", list("Этот телефон уже зарегистрирован"));
        if (password == null || !password.equals(str(body, "password_confirmation"))) errors.add("password", list("Пароли не совпадают"));
        if (!body.has("agree") || !body.get("agree").getAsBoolean()) errors.add("agree", list("Нужно согласие с условиями"));
        if (errors.size() > 0) {
            JsonObject answer = error("Проверьте данные");
            answer.add("errors", errors);
            send(ex, 422, answer);
            return;
        }
        String data = UUID.randomUUID().toString();
        String code = digits(6);
        body.addProperty("sms_code", code);
        pendingRegistrations.put(data, body);
        JsonObject sms = new JsonObject();
        sms.addProperty("data", data);
        sms.addProperty("message", "Код подтверждения отправлен");
        sms.addProperty("sms_code", code);
        send(ex, 200, sms);
    }

    private static JsonArray list(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    private void confirm(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject pending = pendingRegistrations.get(str(body, "data"));
        if (pending == null || !str(pending, "sms_code").equals(str(body, "sms_code"))) {
            send(ex, 422, error("Неверный код"));
            return;
        }
        pendingRegistrations.remove(str(body, "data"));
        Account a = new Account();
        a.id = ++lastUserId;
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.phone = str(pending, "phone");
        a.name = str(pending, "name");
        a.password = str(pending, "password");
        byToken.put(a.token, a);
        byPhone.put(a.phone, a);
        send(ex, 200, user(a));
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        Account a = byPhone.get(str(body, "phone"));
        if (a == null || !a.password.equals(str(body, "password"))) send(ex, 401, error("Неверный телефон или пароль"));
        else send(ex, 200, user(a));
    }

    private void recoveryCode(HttpExchange ex, JsonObject body) throws IOException {
        String phone = str(body, "phone");
        if (!byPhone.containsKey(phone)) {
            JsonObject answer = error("Пользователь с таким телефоном не найден");
            answer.addProperty("success", false);
            answer.addProperty("error", 1);
            send(ex, 404, answer);
            return;
        }
        String code = digits(5);
        recoveryCodes.put(phone, code);
        // Stand-in for the SMS: the code is only printed here.
        System.out.println("StubServer SMS to " + phone + ": code " + code);
        SENT_SMS.put(phone, code);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("error", 0);
        answer.addProperty("errorText", "");
        send(ex, 200, answer);
    }

    private void recovery(HttpExchange ex, JsonObject body) throws IOException {
        String phone = str(body, "phone"), code = str(body, "sms_code"), password = str(body, "password");
        if (code == null || password == null || !code.equals(recoveryCodes.get(phone))) {
            send(ex, 422, error("Неверный код"));
            return;
        }
        recoveryCodes.remove(phone);
        Account a = byPhone.get(phone);
        a.password = password;
        send(ex, 200, user(a));
    }

    // ---- payments -------------------------------------------------------------------------------

    private static JsonObject payment(int[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p[0]);
        o.addProperty("type", p[1]);
        o.addProperty("title", p[1] == 3 ? "Пакет проектов: " + p[2] : "Подписка на " + p[2] + " мес.");
        o.addProperty("desc", p[1] == 3 ? "Добавляет проекты к вашему запасу" : "Без ограничения числа проектов");
        o.addProperty("term", p[2]);
        o.addProperty("price", p[3]);
        return o;
    }

    private void payments(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (int[] p : PAYMENTS) list.add(payment(p));
        JsonObject answer = new JsonObject();
        answer.add("payments", list);
        send(ex, 200, answer);
    }

    private void createOrder(HttpExchange ex, Account account, JsonObject body) throws IOException {
        JsonElement id = body.get("paymentId");
        int[] payment = null;
        for (int[] p : PAYMENTS) if (id != null && !id.isJsonNull() && p[0] == id.getAsInt()) payment = p;
        if (payment == null) {
            send(ex, 404, error("Тариф не найден"));
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", ++lastOrderId);
        order.addProperty("sum", payment[3]);
        order.addProperty("formUrl", "http://127.0.0.1:" + port() + "/pay/" + lastOrderId);
        order.addProperty("foreignId", UUID.randomUUID().toString());
        orders.put(lastOrderId, order);
        order.addProperty("user", account.id);
        JsonObject answer = order.deepCopy();
        answer.remove("user");
        send(ex, 200, answer);
    }

    private void checkOrder(HttpExchange ex, Account account, JsonObject body) throws IOException {
        String foreignId = str(body, "orderId");
        for (JsonObject order : orders.values()) {
            if (order.get("user").getAsInt() == account.id && order.get("foreignId").getAsString().equals(foreignId)) {
                // Orders are never paid here.
                send(ex, 402, error("Заказ не оплачен"));
                return;
            }
        }
        send(ex, 404, error("Заказ не найден"));
    }

    private void payPage(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Оплата</title></head><body><h1>Оплата недоступна</h1>"
                + "<p>Оплата на этом сервере недоступна, заказ остаётся неоплаченным.</p>"
                + "<p><a href=\"/user/buy/error\">Вернуться в приложение</a></p></body></html>");
    }

    // ---- sync -----------------------------------------------------------------------------------

    private void sync(HttpExchange ex, Account account, JsonObject body, String kind) throws IOException {
        long lastDate = body.has("lastDate") && !body.get("lastDate").isJsonNull() ? body.get("lastDate").getAsLong() : 0L;
        String json = str(body, "json");
        JsonObject content = json == null ? new JsonObject() : GSON.fromJson(json, JsonObject.class);
        long now = System.currentTimeMillis();

        for (JsonElement e : array(content, "deletes")) {
            if (!e.isJsonObject()) continue;
            String uuid = str(e.getAsJsonObject(), "uuid"), type = str(e.getAsJsonObject(), "type");
            if (uuid == null || type == null || account.deletes.containsKey(uuid)) continue;
            JsonObject delete = new JsonObject();
            delete.addProperty("type", type);
            delete.addProperty("uuid", uuid);
            account.deletes.put(uuid, new Record(delete, now));
        }
        // A delete is final: the record goes, wherever it is kept, and is not taken back from a later upload.
        Set<String> deleted = account.deletes.keySet();
        for (Map<String, Record> store : Arrays.asList(account.projects, account.materials, account.works, account.steps)) {
            store.keySet().removeAll(deleted);
            for (Record r : store.values()) prune(r.json, deleted);
        }

        JsonObject answer = new JsonObject();
        List<String> deleteTypes;
        if (kind.equals("projects")) {
            keep(account.projects, array(content, "projects"), "Project", now, deleted);
            answer.add("projects", changed(account.projects, lastDate));
            deleteTypes = PROJECT_DELETES;
        } else if (kind.equals("materials")) {
            keep(account.materials, array(content, "materials"), "SettingMaterial", now, deleted);
            answer.add("materials", changed(account.materials, lastDate));
            deleteTypes = MATERIAL_DELETES;
        } else {
            keep(account.works, array(content, "works"), "SettingWork", now, deleted);
            keep(account.steps, array(content, "steps"), "Step", now, deleted);
            answer.add("works", changed(account.works, lastDate));
            answer.add("steps", changed(account.steps, lastDate));
            deleteTypes = WORK_DELETES;
        }
        JsonArray changedDeletes = new JsonArray();
        for (JsonElement d : changed(account.deletes, lastDate)) {
            if (deleteTypes.contains(str(d.getAsJsonObject(), "type"))) changedDeletes.add(d);
        }
        answer.add("deletes", changedDeletes);
        send(ex, 200, answer);
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Stores each uploaded record by uuid; a record whose content changed replaces the old one and is stamped now. */
    private static void keep(Map<String, Record> store, JsonArray uploaded, String type, long now, Set<String> deleted) {
        for (JsonElement e : uploaded) {
            if (!e.isJsonObject()) continue;
            JsonObject record = normalize(e.getAsJsonObject(), type);
            String uuid = str(record, "uuid");
            if (uuid == null || uuid.isEmpty() || deleted.contains(uuid)) continue;
            prune(record, deleted);
            Record old = store.get(uuid);
            if (old == null || !old.json.equals(record)) store.put(uuid, new Record(record, now));
        }
    }

    private static JsonArray changed(Map<String, Record> store, long lastDate) {
        JsonArray list = new JsonArray();
        for (Record r : store.values()) if (r.changed > lastDate) list.add(r.json);
        return list;
    }

    /** Removes every element with a deleted uuid from the lists nested anywhere in the record. */
    private static void prune(JsonElement e, Set<String> deleted) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = a.size() - 1; i >= 0; i--) {
                JsonElement child = a.get(i);
                if (child.isJsonObject() && deleted.contains(str(child.getAsJsonObject(), "uuid"))) a.remove(i);
                else prune(child, deleted);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) prune(entry.getValue(), deleted);
        }
    }

    /** Copies the fields of the Sync model named type, converted to the types that model reads. */
    private static JsonObject normalize(JsonObject in, String type) {
        JsonObject out = new JsonObject();
        for (String field : SCHEMA.get(type)) {
            String name = field.substring(0, field.indexOf(':'));
            String kind = field.substring(field.indexOf(':') + 1);
            JsonElement value = in.get(name);
            if (value != null && value.isJsonNull()) value = null;
            switch (kind.charAt(0)) {
                case 's':
                    if (value != null) out.addProperty(name, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    break;
                case 'i':
                case 'I':
                case 'L':
                    Double whole = toNumber(value);
                    out.addProperty(name, whole == null ? 0L : Math.round(whole));
                    break;
                case 'f':
                case 'F':
                    Double real = toNumber(value);
                    if (real != null) out.addProperty(name, real.floatValue());
                    else if (kind.equals("f")) out.addProperty(name, 0f);
                    break;
                case 'd':
                    if (value != null) out.addProperty(name, toDate(value));
                    break;
                case '[':
                    JsonArray list = new JsonArray();
                    if (value != null && value.isJsonArray()) {
                        for (JsonElement e : value.getAsJsonArray()) {
                            if (e.isJsonObject()) list.add(normalize(e.getAsJsonObject(), kind.substring(1)));
                        }
                    }
                    out.add(name, list);
                    break;
                case '{':
                    if (value != null && value.isJsonObject()) out.add(name, normalize(value.getAsJsonObject(), kind.substring(1)));
                    break;
            }
        }
        return out;
    }

    /** A number from a JSON number, boolean (1/0) or numeric string; null when there is none. */
    private static Double toNumber(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) return null;
        JsonPrimitive p = value.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 1d : 0d;
        try {
            double d = Double.parseDouble(p.getAsString());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The app sends java.util.Date values as Date.toString() ("EEE MMM dd HH:mm:ss zzz yyyy") and reads them
     * back as "yyyy-MM-dd HH:mm:ss" in its default time zone; this server's time zone is the same machine's.
     */
    private static String toDate(JsonElement value) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        JsonPrimitive p = value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
        if (p != null && p.isNumber()) return out.format(new Date(p.getAsLong()));
        String text = p != null ? p.getAsString() : value.toString();
        for (String pattern : new String[]{"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                return out.format(new SimpleDateFormat(pattern, Locale.US).parse(text));
            } catch (ParseException ignored) {
            }
        }
        return text;
    }
}
