package server.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test backend (stand-in for the product's servers): the other paths of the sync server.
 * - /SalvarFoto.json?TAR_COD&PES_COD&FOTO_COD&...&BLOCO_FOTO=n&TAMANHO_BLOCO&CHECKSUM: one
 *   package of a media (checksum: sum of the signed bytes); /MontarFoto.json?...&FOTO_COD: joins
 *   the packages. Both answer a MediaSyncResult in JSON {status, message, excludeImage,
 *   bytesReceived}; the agent by the "auth-token" header.
 * - /gps/...: geopositions (answer "S|n received" or "N|reason").
 * - /api/TOKEN/agent.xml (a new agent, who can then log in), /api/TOKEN/agent/alternativeIdentifier/
 *   ID.xml (its update), /api/TOKEN/itineraryAgent.xml, serviceLocal.xml (201) and
 *   batch/schedules.xml (200): "data=" + XML, answered with an XML "result"; the token is one of
 *   the data file's "apitoken" lines.
 * - /graphql: the query history(clientId: C, id: H) { historyValues {...} }, answered from the
 *   field historicals (HISTORICOPESQUISAITEM) that the device sent for activity historical H.
 * - /connector/NAME: a remote connector of the connector rules: the form "data=" + the input XML,
 *   answered with the connector result XML (code, type, message) built from what came in; a
 *   record "refuse:CONNECTOR NAME" (text|code|message) answers that code and message to an input
 *   that holds the text.
 * - /business/task/computeDailyResume, /business/agent/computeJourneySchedules,
 *   /business/task/computeWorkCycle: JSON arrays, answered {code, processResult:[{id, success,
 *   code}]} with the ids the app splits by '_'; the agent by "Authorization: Bearer jwt".
 * - /payment/api/token: a payment (JSON {paymentRequestId, callbackUrl, payment {value in cents,
 *   date, description}, split [...]}) with "Authorization: " + the payment module's authorization
 *   code; answered {success, paymentToken, paymentRequestId} (a new order id when none came), or a
 *   4xx {error, message}. /payment/web/checkout?paymentToken=T: the payment page, a form of the
 *   card number posted to /payment/web/pay, which redirects to the payment's callbackUrl with
 *   success, transactionId (a card number that passes the Luhn check) or message.
 */
public class ServicesHandler {

    private final BackendData data;
    /** Media being received, per FOTO_COD. */
    private final Map<String, ByteArrayOutputStream> mediaPackages = new LinkedHashMap<>();
    private final Map<String, Integer> lastPackage = new LinkedHashMap<>();
    /** Joined medias, per FOTO_COD. */
    private final Map<String, byte[]> medias = new LinkedHashMap<>();
    /** Payments asked for, per payment token; "transactionId" is added when paid. */
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private int nextOrder = 1;

    public ServicesHandler(BackendData data) {
        this.data = data;
    }

    public synchronized byte[] media(String mediaId) {
        return medias.get(mediaId);
    }

    /** Answers the exchange when the path is one of these services; false otherwise. */
    public boolean handle(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws IOException {
        String reply;
        String contentType = "application/json; charset=UTF-8";
        if (path.endsWith("/SalvarFoto.json")) {
            reply = savePackage(exchange.getRequestHeaders().getFirst("auth-token"), query, body);
        } else if (path.endsWith("/MontarFoto.json")) {
            reply = mountMedia(exchange.getRequestHeaders().getFirst("auth-token"), query);
        } else if (path.startsWith("/gps")) {
            reply = geoPositions(exchange.getRequestHeaders().getFirst("auth-token"), new String(body, StandardCharsets.UTF_8));
            contentType = "text/plain; charset=UTF-8";
        } else if (path.startsWith("/api/")) {
            String[] api = apiAnswer(path.substring("/api/".length()), new String(body, StandardCharsets.UTF_8));
            byte[] bytes = api[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
            exchange.sendResponseHeaders(Integer.parseInt(api[0]), bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
            return true;
        } else if (path.equals("/graphql")) {
            reply = graphql(exchange.getRequestHeaders().getFirst("Authorization"), new String(body, StandardCharsets.UTF_8));
        } else if (path.startsWith("/connector/")) {
            reply = connector(path.substring("/connector/".length()), new String(body, StandardCharsets.UTF_8));
            contentType = "application/xml; charset=UTF-8";
        } else if (path.startsWith("/payment/")) {
            return payment(exchange, path, new String(body, StandardCharsets.UTF_8));
        } else if (path.startsWith("/business/")) {
            reply = business(path.substring("/business".length()), exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(body, StandardCharsets.UTF_8));
        } else {
            return false;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
        return true;
    }

    private synchronized String savePackage(String token, Map<String, String> query, byte[] body) {
        if (data.agentByAccessToken(token) == null) {
            return mediaResult(false, "Invalid access token", false, 0);
        }
        String mediaId = query.get("FOTO_COD");
        int packageNumber = parseInt(query.get("BLOCO_FOTO"), -1);
        long checksum = 0;
        for (byte b : body) {
            checksum += b;
        }
        if (String.valueOf(body.length).equals(query.get("TAMANHO_BLOCO")) && String.valueOf(checksum).equals(query.get("CHECKSUM"))) {
            int expected = lastPackage.containsKey(mediaId) ? lastPackage.get(mediaId) + 1 : 1;
            if (packageNumber == expected) {
                mediaPackages.computeIfAbsent(mediaId, k -> new ByteArrayOutputStream()).write(body, 0, body.length);
                lastPackage.put(mediaId, packageNumber);
            } else if (packageNumber > expected) {
                return mediaResult(false, "Package " + expected + " expected", false, 0);
            }
            // an already received package is acknowledged again
            return mediaResult(true, "", false, body.length);
        }
        return mediaResult(false, "Package " + packageNumber + " arrived damaged", false, body.length == 0 ? 0 : body.length - 1);
    }

    private synchronized String mountMedia(String token, Map<String, String> query) {
        if (data.agentByAccessToken(token) == null) {
            return mediaResult(false, "Invalid access token", false, 0);
        }
        String mediaId = query.get("FOTO_COD");
        ByteArrayOutputStream packages = mediaPackages.remove(mediaId);
        // a mounted media is the server's now: excludeImage tells the device to drop its copy
        if (packages == null) {
            return medias.containsKey(mediaId) ? mediaResult(true, "", true, 0)
                    : mediaResult(false, "No package of media " + mediaId, false, 0);
        }
        lastPackage.remove(mediaId);
        medias.put(mediaId, packages.toByteArray());
        data.addRecord("received:MEDIA", mediaId + "|" + query.get("TAR_COD") + "|" + query.get("PES_COD") + "|"
                + query.get("TIPO_MIDIA") + "|" + query.get("EXTENSAO") + "|" + packages.size());
        return mediaResult(true, "", true, packages.size());
    }

    private String geoPositions(String token, String body) {
        if (data.agentByAccessToken(token) == null) {
            return "N|Invalid access token";
        }
        String json = body.startsWith("data=") ? SyncHandler.decodePercents(body.substring(5)) : body;
        int count = 0;
        try {
            JsonElement element = JsonParser.parseString(json);
            JsonArray array = element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
            if (element.isJsonObject()) {
                array.add(element);
            }
            for (JsonElement e : array) {
                data.addRecord("received:GPS", e.toString());
                count++;
            }
        } catch (RuntimeException e) {
            return "N|Geopositions not readable";
        }
        return "S|" + count + " received";
    }

    private String business(String service, String authorization, String body) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        JsonObject reply = new JsonObject();
        if (data.agentByAccessToken(token) == null) {
            reply.addProperty("code", 401);
            return reply.toString();
        }
        String[] idFields;
        switch (service) {
            case "/task/computeDailyResume":
                idFields = new String[]{"taskId", "date"};
                break;
            case "/agent/computeJourneySchedules":
                idFields = new String[]{"agentId", "date", "sequence"};
                break;
            case "/task/computeWorkCycle":
                idFields = new String[]{"taskId", "activityId"};
                break;
            default:
                reply.addProperty("code", 404);
                return reply.toString();
        }
        JsonArray results = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                StringBuilder id = new StringBuilder();
                boolean complete = true;
                for (String field : idFields) {
                    if (id.length() > 0) {
                        id.append('_');
                    }
                    complete &= record.has(field) && !record.get(field).isJsonNull();
                    id.append(record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "");
                }
                data.addRecord("received:" + service, record.toString());
                JsonObject result = new JsonObject();
                result.addProperty("id", id.toString());
                result.addProperty("success", complete);
                result.addProperty("code", complete ? 200 : 422);
                results.add(result);
            }
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            return reply.toString();
        }
        reply.addProperty("code", 200);
        reply.add("processResult", results);
        return reply.toString();
    }

    private String graphql(String authorization, String body) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        JsonObject reply = new JsonObject();
        if (data.agentByAccessToken(token) == null) {
            JsonArray errors = new JsonArray();
            errors.add("Not authorized");
            reply.add("errors", errors);
            return reply.toString();
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("history\\(clientId:\\s*(-?\\d+),\\s*id:\\s*(-?\\d+)\\)").matcher(body);
        if (!m.find()) {
            JsonArray errors = new JsonArray();
            errors.add("Unknown query");
            reply.add("errors", errors);
            return reply.toString();
        }
        String historyId = m.group(2);
        JsonArray values = new JsonArray();
        for (String r : data.records("received:HISTORICOPESQUISAITEM")) {
            java.util.List<String> f = SyncHandler.splitRecord(r);
            if (f.size() > 6 && historyId.equals(f.get(1))) {
                JsonObject v = new JsonObject();
                v.addProperty("sectionId", parseLong(f.get(2)));
                v.addProperty("itemId", parseLong(f.get(4)));
                v.addProperty("groupFields", 0);
                v.addProperty("sectionFieldId", parseLong(f.get(3)));
                v.addProperty("internalValue", f.get(5));
                v.addProperty("externalValue", f.get(6));
                v.addProperty("originCustomEntityEntryValues", "");
                values.add(v);
            }
        }
        JsonObject history = new JsonObject();
        history.add("historyValues", values);
        JsonObject result = new JsonObject();
        result.add("history", history);
        reply.add("data", result);
        return reply.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String connector(String name, String body) {
        String xml = body.startsWith("data=") ? body.substring(5) : body;
        try {
            xml = java.net.URLDecoder.decode(xml, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            // kept as it came
        }
        data.addRecord("received:CONNECTOR " + name, xml.replace('\n', ' '));
        int values = 0;
        for (int i = xml.indexOf("<value"); i >= 0; i = xml.indexOf("<value", i + 1)) {
            values++;
        }
        for (String refusal : data.records("refuse:CONNECTOR " + name)) {
            String[] r = refusal.split("\\|", 3);
            if (xml.contains(r[0])) {
                return "<result><code>" + r[1] + "</code><type>A</type><message>" + Xml.escape(r[2]) + "</message></result>";
            }
        }
        String login = between(xml, "<login>", "</login>");
        String message = "Connector " + name + " received " + values + " value(s)" + (login == null ? "" : " from " + login);
        return "<result><code>200</code><type>A</type><message>" + Xml.escape(message) + "</message></result>";
    }

    private synchronized boolean payment(HttpExchange exchange, String path, String body) throws IOException {
        int code = 200;
        String reply;
        String contentType = "text/html; charset=UTF-8";
        if (path.equals("/payment/api/token")) {
            contentType = "application/json; charset=UTF-8";
            JsonObject answer = new JsonObject();
            JsonObject payment = null;
            try {
                payment = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                // answered below
            }
            if (data.takeAuthorizationCode(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
                code = 401;
                answer.addProperty("error", "unauthorized");
                answer.addProperty("message", "Invalid authorization code");
            } else if (payment == null || !payment.has("callbackUrl") || !payment.has("payment")
                    || !payment.has("split") || payment.getAsJsonArray("split").size() == 0) {
                code = 422;
                answer.addProperty("error", "invalid_payment");
                answer.addProperty("message", "A payment needs a callbackUrl, a payment and a split");
            } else {
                String order = payment.has("paymentRequestId") && !payment.get("paymentRequestId").getAsString().isEmpty()
                        ? payment.get("paymentRequestId").getAsString() : "order-" + nextOrder++;
                payment.addProperty("paymentRequestId", order);
                String token = "pay." + java.util.UUID.randomUUID();
                payments.put(token, payment);
                data.addRecord("received:PAYMENT", token + "|" + payment);
                answer.addProperty("success", true);
                answer.addProperty("paymentToken", token);
                answer.addProperty("paymentRequestId", order);
            }
            reply = answer.toString();
        } else if (path.equals("/payment/web/checkout")) {
            String token = formValue(exchange.getRequestURI().getRawQuery(), "paymentToken");
            JsonObject payment = payments.get(token);
            if (payment == null) {
                code = 404;
                reply = "<html><body><p>Unknown payment</p></body></html>";
            } else {
                JsonObject value = payment.getAsJsonObject("payment");
                reply = "<html><body><p>" + Xml.escape(value.has("description") ? value.get("description").getAsString() : "")
                        + "</p><p>" + Xml.escape(value.get("value").getAsString()) + " cents</p>"
                        + "<form method=\"post\" action=\"/payment/web/pay\"><input type=\"hidden\" name=\"paymentToken\" value=\""
                        + Xml.escape(token) + "\"/><input name=\"cardNumber\"/><button type=\"submit\">Pay</button></form></body></html>";
            }
        } else if (path.equals("/payment/web/pay")) {
            String token = formValue(body, "paymentToken");
            JsonObject payment = payments.get(token);
            if (payment == null) {
                code = 404;
                reply = "<html><body><p>Unknown payment</p></body></html>";
            } else {
                String callback = payment.get("callbackUrl").getAsString();
                callback += callback.contains("?") ? "&" : "?";
                if (luhn(formValue(body, "cardNumber"))) {
                    payment.addProperty("transactionId", "tx-" + payment.get("paymentRequestId").getAsString() + "-" + java.util.UUID.randomUUID());
                    data.addRecord("received:PAYMENT PAID", token + "|" + payment.get("transactionId").getAsString());
                    callback += "success=true&transactionId=" + percentEncode(payment.get("transactionId").getAsString());
                } else {
                    callback += "success=false&message=" + percentEncode("Card number not valid");
                }
                exchange.getResponseHeaders().set("Location", callback);
                code = 302;
                reply = "";
            }
        } else {
            return false;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
        return true;
    }

    /** A value of a form or query string ("a=1&b=2"), decoded; null when absent. */
    private static String formValue(String form, String name) {
        if (form != null) {
            for (String pair : form.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String percentEncode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A card number: digits whose Luhn sum is a multiple of 10. */
    private static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        int j = i < 0 ? -1 : s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    /** HTTP code and XML answer of the REST/XML API. */
    private String[] apiAnswer(String path, String body) {
        int slash = path.indexOf('/');
        String workspace = slash < 0 ? null : data.workspaceOfApiToken(path.substring(0, slash));
        if (workspace == null) {
            return new String[]{"401", "<result><errors>Invalid API token</errors></result>"};
        }
        String resource = path.substring(slash + 1);
        String xml = body.startsWith("data=") ? body.substring(5) : body;
        data.keepReceived("/api/" + resource, xml);
        Xml request;
        try {
            request = Xml.parse(xml);
        } catch (Exception e) {
            return new String[]{"400", "<result><errors>XML not readable</errors></result>"};
        }
        if (resource.equals("agent.xml")) {
            String login = request.text("login");
            String password = request.text("password");
            if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
                return new String[]{"422", "<result><errors>Login and password are required</errors></result>"};
            }
            if (data.findAgent(workspace, login) != null) {
                return new String[]{"422", "<result><errors>Login already in use</errors></result>"};
            }
            BackendData.AgentRecord agent = new BackendData.AgentRecord();
            agent.workspace = workspace;
            agent.login = login;
            agent.password = password;
            agent.name = BackendData.nullToEmpty(request.text("name"));
            agent.email = BackendData.nullToEmpty(request.text("email"));
            agent.cellphone = BackendData.nullToEmpty(request.text("phone"));
            agent.twoFactorType = "";
            data.addAgent(agent);
            data.addRecord("received:API agent", agent.id + "|" + login + "|" + BackendData.nullToEmpty(request.text("alternativeIdentifier")));
            return new String[]{"201", "<result><id>" + agent.id + "</id></result>"};
        }
        data.addRecord("received:API " + resource, xml.replace('\n', ' '));
        return new String[]{resource.equals("batch/schedules.xml") ? "200" : "201", "<result></result>"};
    }

    private static String mediaResult(boolean status, String message, boolean excludeImage, int bytesReceived) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("excludeImage", excludeImage);
        o.addProperty("bytesReceived", bytesReceived);
        return o.toString();
    }

    private static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
