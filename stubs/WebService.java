// A stand-in for the app's video web service, which can't be had here (see ../shared/web-service.md).
// A small HTTP server on the JDK alone: it serves every call the app makes from the catalogue in
// stubs/catalogue.xml, keeps users, likes, views and posted comments in memory, and generates the
// thumbnails and icons (PNG), the video files (.mp4, deterministic bytes) and the pages (.html)
// that the catalogue's URLs name. Calls are routed by the last path segment, case-insensitively,
// whatever the host, so every name in stubs/hosts reaches the same handlers.
//   Run:   java stubs/WebService.java [port, default 80] [catalogue, default stubs/catalogue.xml]
//   Tests: HttpServer s = WebService.start(port, Path.of("stubs/catalogue.xml")); ... s.stop(0);

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import static java.nio.charset.StandardCharsets.*;

/**
 * Serves the app's web calls from memory. Service parses the catalogue once into categories,
 * videos and comments. handle merges the query and, for POST, the form body into one map, then
 * routes on the lowercased last path segment while holding the Service lock, and writes the Reply
 * it gets back. Registrations, likes, view counts and new comments live only in that memory and
 * are lost when the server stops. Each start() builds fresh state.
 */
public class WebService {
    static final String AVATAR = "http://player.filmhost.example/images/default-avatar.png";
    /** The fields of a Video, in the order the app's parser expects them. */
    static final String[] FIELDS = {"ID", "Title", "Description", "Duration", "Thumbnail", "VideoLink", "Likes",
            "CommentCount", "SubmitDate", "ViewCount", "Price", "Low", "Medium", "High", "ShareURL", "FullUrl"};

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/catalogue.xml");
        if (args.length < 2 && !Files.exists(data)) data = Path.of("catalogue.xml");   // run from inside stubs/
        start(port, data);
        System.out.println("Web service stand-in on 127.0.0.1:" + port + ", catalogue " + data);
    }

    /** Starts a server on 127.0.0.1:port with its own fresh state; stop it with stop(0). */
    public static HttpServer start(int port, Path data) throws Exception {
        Service service = new Service(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-service-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    record Reply(int status, String type, byte[] body) {
        static Reply xml(String s) {   // the app caches a reply only when it is over 100 characters
            s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s;
            if (s.length() <= 100) s += "<!--" + " ".repeat(101 - s.length()) + "-->";
            return new Reply(200, "text/xml; charset=utf-8", s.getBytes(UTF_8));
        }
        static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(UTF_8)); }
    }

    static final class Video {
        final Map<String, String> f;
        final int id, cat;
        int likes, views;
        Video(Map<String, String> f) {
            this.f = f;
            id = num(f.get("ID"), 0);
            cat = num(f.get("Cat"), 0);
            likes = num(f.get("Likes"), 0);
            views = num(f.get("ViewCount"), 0);
        }
        boolean free() { return num(f.get("Price"), 0) == 0; }
    }

    static final class Service {
        final List<Map<String, String>> cats = new ArrayList<>(), comments = new ArrayList<>();
        final List<Video> videos = new ArrayList<>();
        final Map<String, String[]> users = new HashMap<>();   // email -> {password, nickname, id}
        final Set<String> likes = new HashSet<>();             // "email videoId"

        Service(Path data) throws Exception {
            NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(data.toFile()).getDocumentElement().getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                Map<String, String> a = new HashMap<>();
                NamedNodeMap attrs = e.getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) a.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
                switch (e.getTagName()) {
                    case "Cat" -> cats.add(a);
                    case "Video" -> videos.add(new Video(a));
                    case "Comment" -> { a.put("Id", String.valueOf(comments.size() + 1)); comments.add(a); }
                }
            }
        }

        void handle(HttpExchange ex) throws IOException {
            try (ex) {
                String path = ex.getRequestURI().getRawPath();
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                if (ex.getRequestMethod().equals("POST")) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                Reply r;
                synchronized (this) {
                    r = route(path, path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT), q);
                }
                ex.getResponseHeaders().set("Content-Type", r.type());
                ex.sendResponseHeaders(r.status(), ex.getRequestMethod().equals("HEAD") ? -1 : r.body().length);
                if (!ex.getRequestMethod().equals("HEAD")) ex.getResponseBody().write(r.body());
            }
        }

        Reply route(String path, String name, Map<String, String> q) throws IOException {
            // Any .png, .jpg, .jpeg or .gif name gets a generated one-colour 48x48 PNG, sent as
            // image/png whatever the extension.
            if (name.matches(".*\\.(png|jpe?g|gif)")) return new Reply(200, "image/png", png(path));
            if (name.endsWith(".mp4")) {
                // The length is 2048 plus the path hash mod 4096, and the bytes come from a Random
                // seeded with that same hash. One path therefore always gives the same bytes, but
                // they are filler and do not form a playable video file.
                byte[] b = new byte[2048 + Math.floorMod(path.hashCode(), 4096)];
                new Random(path.hashCode()).nextBytes(b);
                return new Reply(200, "video/mp4", b);
            }
            if (name.endsWith(".html")) return page(num(name.replace(".html", ""), 0));
            int count = num(q.get("cGet"), 10), offset = num(q.get("rNumber"), 0);
            Comparator<Video> newest = Comparator.comparing((Video v) -> v.f.get("SubmitDate")).reversed();
            return switch (name) {
                case "getcats" -> Reply.xml("<Cats>" + cats.stream().map(c -> "<Cat><id>" + esc(c.get("id")) + "</id><name>"
                        + esc(c.get("name")) + "</name><icon>" + esc(c.get("icon")) + "</icon></Cat>").collect(Collectors.joining()) + "</Cats>");
                case "getvideobycats" -> list(videos.stream().filter(v -> v.cat == num(q.get("cId"), -1)).sorted(newest), count, offset);
                case "getnewvideos" -> list(videos.stream().sorted(newest), count, offset);
                case "getelectedvideos" -> list(videos.stream().sorted(Comparator.comparingInt((Video v) -> -v.likes)), count, offset);
                case "getmostviewedvideos" -> list(videos.stream().sorted(Comparator.comparingInt((Video v) -> -v.views)), count, offset);
                case "getfreevideos" -> list(videos.stream().filter(Video::free).sorted(newest), count, offset);
                case "getspecialvideos" -> list(videos.stream().filter(v -> !v.free()).sorted(newest), count, offset);
                case "getrelatedvideo" -> {
                    Video v = video(q.get("videoId"));
                    yield list(videos.stream().filter(o -> v != null && o.cat == v.cat && o != v), 1000, 0);
                }
                case "search" -> {
                    String s = q.getOrDefault("Search", "").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
                    yield list(videos.stream().filter(v -> v.f.get("Title").toLowerCase(Locale.ROOT).contains(s)), 1000, 0);
                }
                case "getvideoinfo" -> {
                    Video v = video(q.get("VideoId"));
                    if (v == null) yield result(1, "No such video", false);
                    v.views++;
                    yield list(Stream.of(v), 1, 0);
                }
                case "getcomments" -> {
                    List<Map<String, String>> cs = comments.stream().filter(c -> c.get("Video").equals(q.get("videoId"))).toList();
                    yield Reply.xml("<Comments Count=\"" + cs.size() + "\">" + cs.stream().map(c -> "<Comment Id=\"" + c.get("Id")
                            + "\" ImageUser=\"" + AVATAR + "\" Username=\"" + esc(c.get("Username")) + "\" NickName=\"" + esc(c.get("NickName"))
                            + "\" CommentText=\"" + esc(c.get("CommentText")) + "\" SubmitDate=\"" + esc(c.get("SubmitDate")) + "\"/>")
                            .collect(Collectors.joining()) + "</Comments>");
                }
                case "setcomment" -> {
                    Video v = video(q.get("videoId"));
                    String email = q.getOrDefault("UserName", ""), text = q.getOrDefault("CommentText", "").trim();
                    if (v == null || email.isEmpty() || text.isEmpty()) yield result(1, "Comment not saved", false);
                    String[] u = users.get(email);
                    comments.add(new HashMap<>(Map.of("Id", String.valueOf(comments.size() + 1), "Video", String.valueOf(v.id),
                            "Username", email, "NickName", u != null ? u[1] : email.replaceAll("@.*", ""), "CommentText", text,
                            "SubmitDate", LocalDate.now().toString())));
                    yield result(0, "Comment saved", true);
                }
                case "register" -> {
                    String email = q.getOrDefault("UserName", "").trim(), pass = q.getOrDefault("Password", "");
                    if (email.isEmpty() || pass.isEmpty()) yield result(1, "Email and password are required", false);
                    if (users.containsKey(email)) yield result(2, "This email is already registered", false);
                    String nick = q.getOrDefault("NickName", "").isBlank() ? email.replaceAll("@.*", "") : q.get("NickName");
                    users.put(email, new String[]{pass, nick, String.valueOf(users.size() + 1)});
                    yield result(0, "Registered", true);
                }
                case "login" -> {
                    String[] u = users.get(q.getOrDefault("UserName", "").trim());
                    boolean ok = u != null && u[0].equals(q.get("Password"));
                    yield Reply.xml("<Result ErrorCode=\"" + (ok ? 0 : 1) + "\" UserId=\"" + (ok ? u[2] : "") + "\" Message=\""
                            + (ok ? "Welcome" : "Wrong email or password") + "\" Image=\"" + (ok ? AVATAR : "") + "\" Subscription=\"0\" NickName=\""
                            + (ok ? esc(u[1]) : "") + "\" Role=\"" + (ok ? "User" : "") + "\" result=\"" + ok + "\"/>");
                }
                case "likeunlike" -> {
                    Video v = video(q.get("videoId"));
                    String email = q.getOrDefault("UserName", "");
                    if (v == null || email.isEmpty()) yield result(1, "Like not recorded", false);
                    boolean liked = likes.add(email + " " + v.id);
                    if (!liked) likes.remove(email + " " + v.id);
                    v.likes += liked ? 1 : -1;
                    yield result(0, liked ? "Liked" : "Unliked", true);
                }
                default -> Reply.notFound();
            };
        }

        Video video(String id) {
            return videos.stream().filter(v -> String.valueOf(v.id).equals(id == null ? null : id.trim())).findFirst().orElse(null);
        }

        Reply list(Stream<Video> vs, int count, int offset) {
            return Reply.xml("<Videos>" + vs.skip(Math.max(offset, 0)).limit(Math.max(count, 0)).map(v -> {
                StringBuilder b = new StringBuilder("<Video>");
                for (String k : FIELDS) {
                    String val = switch (k) {
                        case "Likes" -> String.valueOf(v.likes);
                        case "ViewCount" -> String.valueOf(v.views);
                        case "CommentCount" -> String.valueOf(comments.stream().filter(c -> c.get("Video").equals(String.valueOf(v.id))).count());
                        default -> v.f.getOrDefault(k, "");
                    };
                    b.append('<').append(k).append('>').append(esc(val)).append("</").append(k).append('>');
                }
                return b.append("</Video>");
            }).collect(Collectors.joining()) + "</Videos>");
        }

        Reply page(int id) {
            Video v = video(String.valueOf(id));
            if (v == null) return Reply.notFound();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(v.f.get("Title")) + "</title></head><body><h1>"
                    + esc(v.f.get("Title")) + "</h1><video controls poster=\"" + esc(v.f.get("Thumbnail")) + "\" src=\"" + esc(v.f.get("Medium"))
                    + "\"></video><p>" + esc(v.f.get("Description")) + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        }
    }

    static Reply result(int code, String message, boolean ok) {
        return Reply.xml("<Result ErrorCode=\"" + code + "\" Message=\"" + esc(message) + "\" result=\"" + ok + "\"/>");
    }

    /** Query or form pairs, names matched case-insensitively, values URL-decoded as UTF-8. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (s == null) return m;
        for (String kv : new String(s.getBytes(ISO_8859_1), UTF_8).split("&")) {   // raw non-ASCII arrives as Latin-1
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** A 48x48 PNG of one colour chosen from the path. */
    static byte[] png(String path) throws IOException {
        int[] colours = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
        int n = 48, rgb = colours[Math.floorMod(path.hashCode(), colours.length)];
        byte[] raw = new byte[n * (1 + 3 * n)];
        for (int y = 0; y < n; y++)
            for (int x = 0, o = y * (1 + 3 * n) + 1; x < n; x++, o += 3) {
                raw[o] = (byte) (rgb >> 16); raw[o + 1] = (byte) (rgb >> 8); raw[o + 2] = (byte) rgb;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});   // 8-bit RGB
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(type.getBytes(US_ASCII));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
