package server.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Test backend (stand-in for the product's sync servlet): "/SERVICE?header parameters&pacote=n",
 * the agent named by the "token" header (an access token that the auth endpoints gave).
 * Text packages: "KEY=f1|f2^f1|f2^*KEY2=...*", a trailing '+' when the server has more packages.
 * Services: 50 send historicals and receive data (package 1 carries the device's data, later
 * packages only ask for the next part of the answer), 60 the count of packages, 30 an online
 * query, 21 the conference confirmation, 99 the communication test. With compacta=S the answers
 * of 50 and 21 are gzipped.
 * It keeps every block it receives (BackendData.records("received:KEY")); a task that the device
 * reported finalized (HISTORICOEXECUCAOTAREFA, type F) is no longer sent, nor its items and
 * activities. A device (the first field of its HEADER) gets each record once: a later sync sends
 * only the records it has not fetched yet (new or changed ones), and the whole list of connectors,
 * platform events, task fields or location fields when one of them is; a device whose sync counter is 0 again (its data cleared)
 * gets them all.
 */
public class SyncHandler implements HttpHandler {

    /** Records in one package; a longer answer is split and ends with '+'. */
    public static final int RECORDS_PER_PACKAGE = 25;
    public static final String LAST_PACKAGE_MARK = "ULTIMOPACOTE=1^|^*";

    private final BackendData data;
    /** Answer being fetched, per access token. */
    private final Map<String, List<String>> pendingPackages = new LinkedHashMap<>();
    /** Records that devices fetched ("device\nKEY=fields"), and those of the answer being fetched, per access token. */
    private final Set<String> sentRecords = new HashSet<>();
    private final Map<String, Set<String>> pendingSent = new LinkedHashMap<>();

    /** Keys whose extractor deletes the rows that its block doesn't hold: sent whole when one record is due. */
    private static final Set<String> WHOLE_LISTS = Set.of("CONECTOR", "EVENTOPLATAFORMA", "CAMPOTAREFA", "CAMPOLOCAL");

    private final ServicesHandler services;
    /** Address this server was reached at: replaces "{host}" and "{port}" in the records sent. */
    private volatile String selfHost = "127.0.0.1";
    private volatile String selfPort = "";

    public SyncHandler(BackendData data) {
        this.data = data;
        this.services = new ServicesHandler(data);
    }

    public ServicesHandler services() {
        return services;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        data.keepReceived(exchange.getRequestURI().toString(), body);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        selfHost = exchange.getLocalAddress().getAddress().getHostAddress();
        selfPort = String.valueOf(exchange.getLocalAddress().getPort());
        if (services.handle(exchange, path, query, raw)) {
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String reply;
        int code = 200;
        String service = path.replaceFirst("^/+", "");
        if (service.matches("\\d+")) {
            reply = answer(Integer.parseInt(service), query, token, body);
        } else {
            reply = null;
        }
        if (reply == null) {
            code = 404;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.ISO_8859_1);
        // The app gunzips the answers of services 50 and 21 when its header asks for compaction
        // (compacta=S); the count (60) and online query (30) answers it reads plain.
        if (code == 200 && "S".equals(query.get("compacta")) && (service.equals("50") || service.equals("21"))) {
            java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized String answer(int service, Map<String, String> query, String token, String body) {
        if (service == 99) {
            return "OK";
        }
        BackendData.AgentRecord agent = data.agentByAccessToken(token);
        if (agent == null) {
            return block("RESULTADO", record("N", "Invalid user or password", "S"));
        }
        switch (service) {
            case 21:
                keepBlocks(body);
                return block("RESULTADO", record("S", "", "N"));
            case 30:
                return onlineQuery(body);
            case 50:
                return transfer(agent, token, query, body);
            case 60:
                List<String> packages = pendingPackages.get(token);
                int count = packages == null ? 0 : packages.size();
                return block("RESULTADO", record("S", "", "N")) + block("PACOTES", record(String.valueOf(count)));
            default:
                return null;
        }
    }

    private String transfer(BackendData.AgentRecord agent, String token, Map<String, String> query, String body) {
        int packageNumber = parseInt(query.get("pacote"), 1);
        if (packageNumber <= 1) {
            keepBlocks(body);
            // stat 23: a background request that only sends; its answer is the result alone.
            // stat 20: a new-task location search; its answer is the locations found
            pendingPackages.put(token, "23".equals(query.get("stat"))
                    ? new ArrayList<>(java.util.Collections.singletonList(block("RESULTADO", record("S", "", "N"))))
                    : "20".equals(query.get("stat"))
                    ? new ArrayList<>(java.util.Collections.singletonList(block("RESULTADO", record("S", "", "N"))
                            + locationSearch() + LAST_PACKAGE_MARK))
                    : buildPackages(agent, token, "0".equals(query.get("sinccounter"))));
        }
        List<String> packages = pendingPackages.get(token);
        if (packages == null || packageNumber > packages.size()) {
            return block("RESULTADO", record("N", "No package " + packageNumber + " to send", "N"));
        }
        String reply = packages.get(packageNumber - 1);
        if (packageNumber < packages.size()) {
            return reply + "+";
        }
        pendingPackages.remove(token);
        if (pendingSent.containsKey(token)) {
            sentRecords.addAll(pendingSent.remove(token));
        }
        return reply;
    }

    /** The agent's data: its result first, the agent itself, then every record of the data file still due. */
    private List<String> buildPackages(BackendData.AgentRecord agent, String token, boolean deviceDataCleared) {
        List<String> headers = data.records("received:HEADER");
        String device = headers.isEmpty() ? "" : splitRecord(headers.get(headers.size() - 1)).get(0);
        if (deviceDataCleared) {
            sentRecords.removeIf(r -> r.startsWith(device + "\n"));
        }
        Set<String> sending = new HashSet<>();
        Set<String> finalizedTasks = new HashSet<>();
        for (String r : data.records("received:HISTORICOEXECUCAOTAREFA")) {
            List<String> f = splitRecord(r);
            if (f.size() > 1 && "F".equals(f.get(1))) {
                finalizedTasks.add(f.get(0));
            }
        }
        List<String[]> all = new ArrayList<>();
        Map<String, List<String>> records = new LinkedHashMap<>();
        records.put("AGENTE", java.util.Collections.singletonList(record(String.valueOf(agent.id), String.valueOf(agent.clientId), BackendData.nullToEmpty(agent.name), agent.email)));
        records.putAll(data.records());
        for (Map.Entry<String, List<String>> e : records.entrySet()) {
            if (e.getKey().startsWith("received:")) {
                continue;
            }
            boolean whole = WHOLE_LISTS.contains(e.getKey())
                    && e.getValue().stream().anyMatch(r -> !sentRecords.contains(device + "\n" + e.getKey() + "=" + r));
            for (String r : e.getValue()) {
                if (("TAREFA".equals(e.getKey()) || "ITEMTAREFA".equals(e.getKey()) || "ATIVIDADETAREFA".equals(e.getKey()))
                        && finalizedTasks.contains(taskIdOf(e.getKey(), r))) {
                    continue;
                }
                String line = device + "\n" + e.getKey() + "=" + r;
                if ((sentRecords.contains(line) && !whole) || !sending.add(line)) {
                    continue;
                }
                all.add(new String[]{e.getKey(), r.replace("{host}", selfHost).replace("{port}", selfPort)});
            }
        }
        pendingSent.put(token, sending);
        // A message would be shown to the user after the sync: none when all went well.
        String result = block("RESULTADO", record("S", "", "N"));
        List<String> packages = new ArrayList<>();
        StringBuilder current = new StringBuilder(result);
        String currentKey = null;
        int inPackage = 0;
        for (String[] r : all) {
            if (inPackage == RECORDS_PER_PACKAGE) {
                if (currentKey != null) {
                    current.append('*');
                }
                packages.add(current.toString());
                current = new StringBuilder();
                currentKey = null;
                inPackage = 0;
            }
            if (!r[0].equals(currentKey)) {
                if (currentKey != null) {
                    current.append('*');
                }
                current.append(r[0]).append('=');
                currentKey = r[0];
            }
            current.append(r[1]).append('^');
            inPackage++;
        }
        if (currentKey != null) {
            current.append('*');
        }
        // the mark of a complete answer that the app looks for in the last package ("=1^|")
        current.append(LAST_PACKAGE_MARK);
        packages.add(current.toString());
        return packages;
    }

    /**
     * The locations that match the last CONSULTALOCALNOVATAREFA received (text|text|mode): mode 0
     * matches the alternative id or a part of the description, mode 1 a part of any field, both
     * ignoring case. One RESULTADOCONSULTALOCAL record per location: id, description, address,
     * city and state, observation; an empty block when none matches.
     */
    private String locationSearch() {
        List<String> queries = data.records("received:CONSULTALOCALNOVATAREFA");
        List<String> q = queries.isEmpty() ? java.util.Arrays.asList("", "", "0") : splitRecord(queries.get(queries.size() - 1));
        String text = q.get(0).toLowerCase(Locale.ROOT);
        boolean allFields = q.size() > 2 && "1".equals(q.get(2));
        StringBuilder found = new StringBuilder("RESULTADOCONSULTALOCAL=");
        for (String r : data.records("LOCAL")) {
            List<String> f = splitRecord(r);
            boolean match = allFields
                    ? f.stream().anyMatch(v -> v.toLowerCase(Locale.ROOT).contains(text))
                    : f.get(1).equalsIgnoreCase(text) || f.get(2).toLowerCase(Locale.ROOT).contains(text);
            if (match && !text.isEmpty()) {
                String address = (f.get(4) + " " + f.get(5) + " " + f.get(6)).trim();
                found.append(record(f.get(0), f.get(2), address, (f.get(17) + " " + f.get(18)).trim(), f.get(20))).append('^');
            }
        }
        return found.append('*').toString();
    }

    private static String taskIdOf(String key, String record) {
        List<String> f = splitRecord(record);
        // TAREFA starts with the task id; ITEMTAREFA is delete flag, id, task id, item id;
        // ATIVIDADETAREFA is id, task id, activity id
        int index = "TAREFA".equals(key) ? 0 : "ATIVIDADETAREFA".equals(key) ? 1 : 2;
        return f.size() > index ? f.get(index) : "";
    }

    /**
     * Online query. "KEY=id" (an item of an earlier list chosen) answers the record's details as a
     * form; any other text ("30=start@end@activity@locale@filter@words"), the tasks whose description
     * holds one of its words and, with an activity chosen (not -1), that offer it, as a list.
     */
    private String onlineQuery(String body) {
        String text = decodePercents(body);
        int eq = indexOfUnescaped(text, '=', 0);
        if (eq > 0 && text.substring(0, eq).matches("[A-Z]+")) {
            String id = splitRecord(text.substring(eq + 1)).get(0);
            for (String r : data.records(text.substring(0, eq))) {
                List<String> f = splitRecord(r);
                if (f.get(0).equals(id)) {
                    String details = "TAREFA".equals(text.substring(0, eq)) && f.size() > 35
                            ? f.get(15) + "#" + f.get(3) + "#" + f.get(34) + ", " + f.get(35)
                            : String.join("#", f);
                    return block("CONSULTAONLINEFORMULARIO", record(details));
                }
            }
            return block("CONSULTAONLINEFORMULARIO", record("Nothing found for " + id));
        }
        Set<String> words = new HashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 2) {
                words.add(w);
            }
        }
        String[] params = text.split("@");
        String activity = params.length > 2 ? params[2] : "-1";
        Set<String> offering = new HashSet<>();
        for (String r : data.records("ATIVIDADETAREFA")) {
            if (splitRecord(r).get(2).equals(activity)) {
                offering.add(taskIdOf("ATIVIDADETAREFA", r));
            }
        }
        StringBuilder list = new StringBuilder();
        for (String r : data.records("TAREFA")) {
            List<String> f = splitRecord(r);
            if (!"-1".equals(activity) && !offering.contains(f.get(0))) {
                continue;
            }
            String description = f.size() > 15 ? f.get(15) : "";
            for (String w : words) {
                if (description.toLowerCase(Locale.ROOT).contains(w)) {
                    list.append(record(f.get(0), description, f.get(0), "", "", "TAREFA", "")).append('^');
                    break;
                }
            }
        }
        if (list.length() == 0) {
            return block("CONSULTAONLINEFORMULARIO", record("No task matches the query"));
        }
        return "CONSULTAONLINELISTA=" + list + "*";
    }

    /** Keeps each block that the device sent, record by record, under "received:KEY". */
    private void keepBlocks(String body) {
        if (body == null || body.isEmpty()) {
            return;
        }
        String text = decodePercents(body);
        int i = 0;
        while (i < text.length()) {
            int eq = indexOfUnescaped(text, '=', i);
            if (eq < 0) {
                break;
            }
            String key = text.substring(i, eq).trim();
            int end = indexOfUnescaped(text, '*', eq + 1);
            if (end < 0) {
                end = text.length();
            }
            String records = text.substring(eq + 1, end);
            int start = 0;
            for (int j = 0; j <= records.length(); j++) {
                if (j == records.length() || (records.charAt(j) == '^' && !escaped(records, j))) {
                    if (j > start) {
                        data.addRecord("received:" + key, records.substring(start, j));
                    }
                    start = j + 1;
                }
            }
            i = end + 1;
        }
    }

    /**
     * The device writes '&', '"', '%' and '+' of a field as %XX (the last three as "%%XX"); this
     * gives them back. Any other '%' stays.
     */
    static String decodePercents(String s) {
        String t = s.replace("%%", "%");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '%' && i + 2 < t.length() && isHex(t.charAt(i + 1)) && isHex(t.charAt(i + 2))) {
                sb.append((char) Integer.parseInt(t.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    static List<String> splitRecord(String record) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < record.length(); i++) {
            char c = record.charAt(i);
            if (c == '\\' && i + 1 < record.length()) {
                field.append(record.charAt(++i));
            } else if (c == '|') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }

    private static int indexOfUnescaped(String s, char c, int from) {
        for (int i = from; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                i++;
            } else if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    private static boolean escaped(String s, int index) {
        int backslashes = 0;
        for (int i = index - 1; i >= 0 && s.charAt(i) == '\\'; i--) {
            backslashes++;
        }
        return backslashes % 2 == 1;
    }

    static String record(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(escape(fields[i]));
        }
        return sb.toString();
    }

    static String escape(String field) {
        StringBuilder sb = new StringBuilder();
        for (char c : field.toCharArray()) {
            if (c == '\\' || c == '|' || c == '^' || c == '*' || c == '=') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static String block(String key, String record) {
        return key + "=" + record + "^*";
    }

    private static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
