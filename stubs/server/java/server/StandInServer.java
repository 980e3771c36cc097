/* Stand-in for the app's server, on this machine's loopback: the downloadable decks' card faces
   (plain placeholder images, one solid colour per suit, a shade per rank), the score endpoint, the
   online ranking page and the multiplayer help page. Run: java server.StandInServer [port] (default 8089). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    /** DeckDownloadController.deckNames, lowercased as the app asks for them. */
    public static final List<String> DECKS = Arrays.asList("piacentine", "toscane", "piemontesi", "siciliane",
            "bergamasche", "bolognesi", "trentine", "trevisane", "triestine", "romagnole", "sarde", "milanesi",
            "spagnole", "poker");
    static final int[] SUIT_COLOURS = {0xC62828, 0xF9A825, 0x2E7D32, 0x1565C0};

    static HttpServer server;
    /** The scores posted so far, oldest first; each is the request's form fields. */
    public static final List<Map<String, String>> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
        new GameServer().start(8090);
    }

    /** Starts the server (port 0 picks a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/decks/", StandInServer::deck);
        server.createContext("/score/register", StandInServer::register);
        server.createContext("/last-score", ex -> {
            synchronized (scores) {
                send(ex, 200, "application/json", json(scores.isEmpty() ? new LinkedHashMap<>() : scores.get(scores.size() - 1)));
            }
        });
        server.createContext("/score/ranking", StandInServer::ranking);
        server.createContext("/mp/", InviteLinks::handle);
        server.createContext("/mp/help", ex -> send(ex, 200, "text/html", page("Playing online",
                "<p>Tap Multiplayer, then invite a friend or wait for a random opponent. Each player has "
                        + "30 seconds per move; a match that is left counts as won by the player who stays.</p>")));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** GET /decks/<name>/<suit>_<value>.png for suit 1..4 and value 1..10. */
    static void deck(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length == 4 && DECKS.contains(parts[2].toLowerCase()) && parts[3].matches("[1-4]_([1-9]|10)\\.png")) {
            int value = Integer.parseInt(parts[3].substring(2, parts[3].length() - 4));
            send(ex, 200, "image/png", png(60, 100, shade(SUIT_COLOURS[parts[3].charAt(0) - '1'], value)));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** POST of the form fields Info.recordMatchHistory builds. */
    static void register(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (scores) {
            scores.add(fields);
        }
        send(ex, 200, "application/json", "{\"status\":\"ok\"}");
    }

    /** The best ten scores posted at the level asked for (?level=). */
    static void ranking(HttpExchange ex) throws IOException {
        String level = form(ex.getRequestURI().getRawQuery()).getOrDefault("level", "1");
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (scores) {
            for (Map<String, String> score : scores) {
                if (level.equals(score.get("game_level"))) {
                    list.add(score);
                }
            }
        }
        list.sort((a, b) -> Integer.parseInt(b.getOrDefault("user_score", "0")) - Integer.parseInt(a.getOrDefault("user_score", "0")));
        StringBuilder rows = new StringBuilder("<table><tr><th>#</th><th>Player</th><th>Points</th></tr>");
        for (int i = 0; i < Math.min(10, list.size()); i++) {
            Map<String, String> score = list.get(i);
            String name = score.getOrDefault("u", "");
            rows.append("<tr><td>").append(i + 1).append("</td><td>").append(html(name.isEmpty() ? score.getOrDefault("user_id", "?") : name))
                    .append("</td><td>").append(html(score.getOrDefault("user_score", "0"))).append("</td></tr>");
        }
        send(ex, 200, "text/html", page("Online scores, level " + (level.equals("0") ? "easy" : "hard"),
                list.isEmpty() ? "<p>No scores yet.</p>" : rows + "</table>"));
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String json(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>body{font-family:sans-serif;color:#fff;background:#1B5E20}"
                + "table{width:100%;border-collapse:collapse}td,th{padding:4px;border-bottom:1px solid #fff}</style></head>"
                + "<body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The suit's colour lightened by the rank's place in strength, as the bundled deck's faces: the ace
     *  keeps it, then three, king (10) ... four, and the two is 9/12 of the way to white. */
    static int shade(int rgb, int value) {
        int place = value == 1 ? 0 : value == 3 ? 1 : value == 2 ? 9 : 12 - value;
        int shaded = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int channel = rgb >> shift & 0xFF;
            shaded |= (channel + (255 - channel) * place / 12) << shift;
        }
        return shaded;
    }

    /** A w x h PNG of one RGB colour with a white two-pixel border. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = x < 2 || y < 2 || x >= w - 2 || y >= h - 2 ? 0xFFFFFF : rgb;
                raw.write(c >> 16);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
