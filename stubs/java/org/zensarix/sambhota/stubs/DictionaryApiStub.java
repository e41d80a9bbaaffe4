/*
 * A stand-in for the dictionary web API, used by the tests and by the start command. It serves the
 * same paths as api/ApiUrl.kt (webAPI, audio servlet, file root) on one local HTTP server, answering
 * from the sample data in stubs/data/dictionary.json (override the folder with the system property
 * sambhota.stub.data). POST bodies are form-encoded; query parameters are read as well.
 */
package org.zensarix.sambhota.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class DictionaryApiStub {

    public static final String DATA_PROPERTY = "sambhota.stub.data";
    private static final String[] LANGS = {"bo", "en", "zh-CN", "zh-TW", "sa", "pi", "fr", "jp", "de", "sa-en", "sa-bo"};
    private static final String[] NAME_LANGS = {"bo", "en", "zh-CN", "zh-TW"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dataDir;
    private final List<JsonObject> folders = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> entries = new ArrayList<>();
    private final List<JsonObject> audio = new ArrayList<>();
    private final Map<Integer, JsonObject> folderById = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final byte[] wav = makeWav();

    public static DictionaryApiStub start() throws IOException { return start(0); }

    public static DictionaryApiStub start(int port) throws IOException { return new DictionaryApiStub(port, findDataDir()); }

    public static DictionaryApiStub start(int port, Path dataDir) throws IOException { return new DictionaryApiStub(port, dataDir); }

    private DictionaryApiStub(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        JsonObject root = JsonParser.parseString(Files.readString(this.dataDir.resolve("dictionary.json"))).getAsJsonObject();
        root.getAsJsonArray("folders").forEach(e -> folders.add(e.getAsJsonObject()));
        root.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        root.getAsJsonArray("entries").forEach(e -> entries.add(e.getAsJsonObject()));
        root.getAsJsonArray("audio").forEach(e -> audio.add(e.getAsJsonObject()));
        folders.forEach(f -> folderById.put(f.get("id").getAsInt(), f));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "dictionary-api-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The error reports received so far (name, contact, platform, content as sent), oldest first. */
    public List<Map<String, String>> reports() { return List.copyOf(reports); }

    public static void main(String[] args) throws Exception {
        DictionaryApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private static Path findDataDir() throws FileNotFoundException {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null && !prop.isBlank()) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/data/dictionary.json"))) return p.resolve("stubs/data");
        }
        throw new FileNotFoundException("stubs/data/dictionary.json not found; set -D" + DATA_PROPERTY);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            JsonElement out;
            switch (path) {
                case "/webAPI/folderList" -> out = folderList(p);
                case "/webAPI/categoryList" -> out = categoryList(p);
                case "/webAPI/entryList" -> out = entryList(p);
                case "/webAPI/entrySearch" -> out = search(p);
                case "/webAPI/getEntryInfo" -> out = entryInfo(p);
                case "/webAPI/getHint" -> out = hints(p);
                case "/webAPI/errorReport" -> out = report(p);
                case "/plugins/adarshaplugin/file_servlet/listAudioID" -> out = audioList(p);
                case "/plugins/adarshaplugin/file_servlet/downloadAudio" -> { downloadAudio(ex, p); return; }
                default -> {
                    if (path.startsWith("/webAPI/") || path.startsWith("/plugins/")) send(ex, 404, json(error(404, "no such endpoint")));
                    else file(ex, path);
                    return;
                }
            }
            send(ex, 200, json(out));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, json(error(500, String.valueOf(e))));
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parseForm(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[][] json(JsonElement e) {
        return new byte[][]{"application/json; charset=utf-8".getBytes(StandardCharsets.UTF_8), GSON.toJson(e).getBytes(StandardCharsets.UTF_8)};
    }

    private static void send(HttpExchange ex, int status, byte[][] typeAndBody) throws IOException {
        ex.getResponseHeaders().set("Content-Type", new String(typeAndBody[0], StandardCharsets.UTF_8));
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : typeAndBody[1].length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(typeAndBody[1]); }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    /** lang -> {error, errmsg, folderlist:[Folder]} with name in that language. */
    private JsonElement folderList(Map<String, String> p) {
        String lang = nameLang(p.get("lang"));
        JsonArray list = new JsonArray();
        for (JsonObject f : folders) {
            JsonObject o = new JsonObject();
            o.add("id", f.get("id"));
            o.add("idName", f.get("idName"));
            o.addProperty("name", f.getAsJsonObject("otherName").get(lang).getAsString());
            o.add("otherName", f.get("otherName"));
            o.add("lang", f.get("lang"));
            o.add("publishTime", f.get("publishTime"));
            list.add(o);
        }
        JsonObject r = error(0, "");
        r.add("folderlist", list);
        return r;
    }

    /** lang -> {error, errmsg, categorylist:[Category]} with name in that language. */
    private JsonElement categoryList(Map<String, String> p) {
        String lang = nameLang(p.get("lang"));
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("idName", c.get("idName"));
            o.addProperty("name", c.getAsJsonObject("names").get(lang).getAsString());
            o.add("parent", c.get("parent"));
            o.add("path", c.get("path"));
            list.add(o);
        }
        JsonObject r = error(0, "");
        r.add("categorylist", list);
        return r;
    }

    /** key (prefix of headword or reading), lang (entry language), folder, sort, start, size -> {error, errmsg, total, list}. */
    private JsonElement entryList(Map<String, String> p) {
        String lang = canonLang(p.get("lang"));
        String key = norm(p.getOrDefault("key", ""));
        Set<Integer> folders = folderSet(p.get("folder"));
        List<JsonObject> hits = entries.stream()
                .filter(e -> inFolders(e, folders) && (lang.isEmpty() || lang.equals(mainLang(e))))
                .filter(e -> key.isEmpty() || keyMatch(e, key))
                .sorted(order(p.get("sort"))).collect(Collectors.toList());
        JsonObject r = error(0, "");
        r.addProperty("total", hits.size());
        r.add("list", page(hits, p, 20, nameLang(lang)));
        return r;
    }

    /**
     * keyword, target (entry: headwords and readings; translate: explanation texts; all: both),
     * folder, sort, start, size (default 10), suggest (default 10), lang (names), style (ignored)
     * -> SearchList {error, errmsg, total, list, suggest, lang, key}. Exact, then prefix matches first.
     */
    private JsonElement search(Map<String, String> p) {
        String raw = p.getOrDefault("keyword", "").trim(), kw = norm(raw);
        String target = p.getOrDefault("target", "all");
        String lang = nameLang(p.get("lang"));
        JsonObject r;
        if (kw.isEmpty()) r = error(2, "keyword is required");
        else if (!Set.of("all", "entry", "translate").contains(target)) r = error(2, "unknown target: " + target);
        else r = error(0, "");
        List<JsonObject> hits = new ArrayList<>();
        if (r.get("error").getAsInt() == 0) {
            Set<Integer> folders = folderSet(p.get("folder"));
            Predicate<JsonObject> headword = e -> norm(plain(e)).contains(kw) || keyMatch(e, kw);
            Predicate<JsonObject> translation = e -> explanationTexts(e).stream().anyMatch(t -> norm(t).contains(kw));
            Predicate<JsonObject> match = switch (target) {
                case "entry" -> headword;
                case "translate" -> translation;
                default -> headword.or(translation);
            };
            Comparator<JsonObject> rank = Comparator.comparingInt(e -> norm(plain(e)).equals(kw) ? 0 : norm(plain(e)).startsWith(kw) ? 1 : 2);
            hits = entries.stream().filter(e -> inFolders(e, folders) && match.test(e))
                    .sorted(rank.thenComparing(order(p.get("sort")))).collect(Collectors.toList());
            JsonArray suggest = new JsonArray();
            Set<String> seen = new HashSet<>();
            entries.stream().filter(e -> inFolders(e, folders) && norm(plain(e)).startsWith(kw) && seen.add(plain(e)))
                    .sorted(order(p.get("sort"))).limit(intParam(p, "suggest", 10)).forEach(e -> {
                        JsonObject s = new JsonObject();
                        s.add("id", e.get("id"));
                        s.addProperty("text", plain(e));
                        suggest.add(s);
                    });
            r.add("suggest", suggest);
        }
        r.addProperty("total", hits.size());
        r.add("list", page(hits, p, 10, lang));
        r.addProperty("lang", p.getOrDefault("lang", ""));
        r.addProperty("key", raw);
        return r;
    }

    /** id, or text + folder; showNote (0 hides notes) -> EntryInfo. */
    private JsonElement entryInfo(Map<String, String> p) {
        JsonObject e = null;
        if (p.containsKey("id") && !p.get("id").isBlank()) {
            int id = Integer.parseInt(p.get("id").trim());
            e = entries.stream().filter(x -> x.get("id").getAsInt() == id).findFirst().orElse(null);
        } else if (p.containsKey("text") && p.containsKey("folder")) {
            String text = plain(p.get("text")).trim();
            Set<Integer> folders = folderSet(p.get("folder"));
            e = entries.stream().filter(x -> inFolders(x, folders) && plain(x).equals(text)).findFirst().orElse(null);
        } else {
            return error(2, "id or text and folder required");
        }
        if (e == null) return error(1, "entry not found");
        boolean notes = !"0".equals(p.getOrDefault("showNote", "2").trim());
        JsonObject r = error(0, "");
        r.add("entry", entryBean(e, "en"));
        r.add("folder", e.get("folder"));
        r.add("id", e.get("id"));
        r.addProperty("text", notes ? e.get("text").getAsString() : plain(e));
        r.addProperty("page", str(e, "page"));
        r.addProperty("sound", str(e, "sound"));
        r.add("picture", arr(e, "picture"));
        r.add("relation", arr(e, "relation"));
        JsonArray list = arr(e, "list").deepCopy();
        if (!notes) list.forEach(x -> stripMarks(x.getAsJsonObject()));
        r.add("list", list);
        r.add("note", notes ? arr(e, "note") : new JsonArray());
        return r;
    }

    private static void stripMarks(JsonObject exp) {
        for (String l : LANGS) if (exp.has(l)) exp.addProperty(l, exp.get(l).getAsString().replaceAll("<\\d+>", ""));
    }

    /** keyword (prefix of headword or reading), folder, size -> bare array of headwords. */
    private JsonElement hints(Map<String, String> p) {
        String kw = norm(p.getOrDefault("keyword", ""));
        JsonArray out = new JsonArray();
        if (kw.isEmpty()) return out;
        Set<Integer> folders = folderSet(p.get("folder"));
        entries.stream().filter(e -> inFolders(e, folders) && (norm(plain(e)).startsWith(kw) || keyMatch(e, kw)))
                .sorted(order("text")).map(this::plain).distinct().limit(intParam(p, "size", 100)).forEach(out::add);
        return out;
    }

    /** name, contact, platform, content (required) -> SearchList shape {error, errmsg, total, list}. */
    private JsonElement report(Map<String, String> p) {
        JsonObject r;
        if (p.getOrDefault("content", "").isBlank()) {
            r = error(2, "content is required");
        } else {
            Map<String, String> rep = new LinkedHashMap<>();
            for (String k : List.of("name", "contact", "platform", "content")) if (p.containsKey(k)) rep.put(k, p.get(k));
            reports.add(Collections.unmodifiableMap(rep));
            r = error(0, "success");
        }
        r.addProperty("total", 0);
        r.add("list", new JsonArray());
        return r;
    }

    /** lyrics "[a, b]" (List.toString), apiKey -> AudioList {error, errmsg, data:[{id, lyrics}]}. */
    private JsonElement audioList(Map<String, String> p) {
        String lyrics = p.getOrDefault("lyrics", "").trim();
        if (lyrics.startsWith("[") && lyrics.endsWith("]")) lyrics = lyrics.substring(1, lyrics.length() - 1);
        List<String> wanted = new ArrayList<>();
        for (String s : lyrics.split(",")) if (!trimTib(s).isEmpty()) wanted.add(trimTib(s));
        JsonArray data = new JsonArray();
        if (wanted.isEmpty()) audio.forEach(data::add);
        for (String w : wanted) audio.stream().filter(a -> trimTib(a.get("lyrics").getAsString()).equals(w)).forEach(data::add);
        JsonObject r = error(0, "");
        r.add("data", data);
        return r;
    }

    /** GET ?id=&apiKey= -> a short WAV tone for a known audio id. */
    private void downloadAudio(HttpExchange ex, Map<String, String> p) throws IOException {
        String id = p.getOrDefault("id", "").trim();
        if (audio.stream().anyMatch(a -> a.get("id").getAsString().equals(id))) {
            send(ex, 200, new byte[][]{"audio/wav".getBytes(StandardCharsets.UTF_8), wav});
        } else {
            send(ex, 404, json(error(404, "audio not found")));
        }
    }

    /** File root: serves files of the data folder (note pictures). */
    private void file(HttpExchange ex, String path) throws IOException {
        Path f = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(dataDir) || !Files.isRegularFile(f) || path.endsWith("/")) {
            send(ex, 404, json(error(404, "file not found")));
            return;
        }
        String name = f.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        send(ex, 200, new byte[][]{type.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(f)});
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray page(List<JsonObject> hits, Map<String, String> p, int defSize, String lang) {
        int start = Math.max(0, intParam(p, "start", 0)), size = Math.max(0, intParam(p, "size", defSize));
        JsonArray list = new JsonArray();
        hits.stream().skip(start).limit(size).forEach(e -> list.add(entryBean(e, lang)));
        return list;
    }

    /** Entry bean: id, folder, folderName, text, one field per language (explanations joined by "; "), categorys, source. */
    private JsonObject entryBean(JsonObject e, String lang) {
        JsonObject o = new JsonObject();
        o.add("id", e.get("id"));
        o.add("folder", e.get("folder"));
        o.addProperty("folderName", folderById.get(e.get("folder").getAsInt()).getAsJsonObject("otherName").get(lang).getAsString());
        o.add("text", e.get("text"));
        Set<String> cats = new LinkedHashSet<>();
        String source = null;
        for (String l : LANGS) {
            List<String> texts = new ArrayList<>();
            for (JsonElement x : arr(e, "list")) if (x.getAsJsonObject().has(l)) texts.add(x.getAsJsonObject().get(l).getAsString());
            if (!texts.isEmpty()) o.addProperty(l, String.join("; ", texts));
        }
        for (JsonElement x : arr(e, "list")) {
            arr(x.getAsJsonObject(), "categorys").forEach(c -> cats.add(c.getAsString()));
            if (source == null && x.getAsJsonObject().has("source")) source = x.getAsJsonObject().get("source").getAsString();
        }
        JsonArray c = new JsonArray();
        cats.forEach(c::add);
        o.add("categorys", c);
        o.addProperty("source", source != null ? source : folderById.get(e.get("folder").getAsInt()).getAsJsonObject("otherName").get(lang).getAsString());
        return o;
    }

    private List<String> explanationTexts(JsonObject e) {
        List<String> out = new ArrayList<>();
        for (JsonElement x : arr(e, "list")) for (String l : LANGS) if (x.getAsJsonObject().has(l)) out.add(x.getAsJsonObject().get(l).getAsString());
        return out;
    }

    private boolean keyMatch(JsonObject e, String normKey) {
        if (norm(plain(e)).startsWith(normKey)) return true;
        for (JsonElement k : arr(e, "keys")) if (norm(k.getAsString()).startsWith(normKey)) return true;
        return false;
    }

    private Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> byId = Comparator.comparingInt(e -> e.get("id").getAsInt());
        return "id".equals(sort) ? byId : Comparator.<JsonObject, String>comparing(e -> norm(plain(e))).thenComparing(byId);
    }

    private boolean inFolders(JsonObject e, Set<Integer> folders) { return folders == null || folders.contains(e.get("folder").getAsInt()); }

    private String mainLang(JsonObject e) { return folderById.get(e.get("folder").getAsInt()).getAsJsonObject("lang").get("main").getAsString(); }

    private String plain(JsonObject e) { return plain(e.get("text").getAsString()); }

    private String plain(String s) { return s.replaceAll("<\\d+>", ""); }

    /** Comma list of folder ids; null (all folders) when empty. */
    private static Set<Integer> folderSet(String s) {
        if (s == null || s.isBlank()) return null;
        Set<Integer> set = new HashSet<>();
        for (String part : s.split(",")) {
            try { set.add(Integer.parseInt(part.trim())); } catch (NumberFormatException ignored) { }
        }
        return set.isEmpty() ? null : set;
    }

    /** Matching form: no note marks, lower case, no Latin diacritics (pinyin tones), no zhuyin tones, no spaces. */
    private static String norm(String s) {
        String t = Normalizer.normalize(s.replaceAll("<\\d+>", "").toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return t.replaceAll("[\\u0300-\\u036f\\u02ca\\u02c7\\u02cb\\u02d9\\s]", "");
    }

    /** Drops surrounding spaces and a trailing tsheg / shad. */
    private static String trimTib(String s) { return s.trim().replaceAll("[\\u0f0b\\u0f0d]+$", ""); }

    /** App languages (cn, tw, zh-CN, ...) to data codes; unknown values pass through unchanged. */
    private static String canonLang(String s) {
        if (s == null) return "";
        return switch (s.trim().toLowerCase(Locale.ROOT).replace('_', '-')) {
            case "cn", "zh", "zh-cn", "zh-hans" -> "zh-CN";
            case "tw", "zh-tw", "zh-hant", "hk", "zh-hk" -> "zh-TW";
            case "bo", "en" -> s.trim().toLowerCase(Locale.ROOT);
            default -> s.trim();
        };
    }

    /** Language for names: one of bo, en, zh-CN, zh-TW (English otherwise). */
    private static String nameLang(String s) {
        String c = canonLang(s);
        for (String l : NAME_LANGS) if (l.equals(c)) return l;
        return "en";
    }

    private static int intParam(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.getOrDefault(k, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    private static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    /** 0.25 s of a 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    private static byte[] makeWav() {
        int rate = 8000, n = rate / 4;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
