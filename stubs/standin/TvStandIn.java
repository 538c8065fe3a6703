/*
 * Stand-in for the smart TV (a device: not rebuilt). It answers discovery (UDP 6537), keeps the
 * command link (TCP, int32-length framed lines, protocol 6 or 5), logs every line it receives and
 * answers what the app's jobs need: the handshake, its app list and storage, app open, uninstall
 * and install, screenshots (over the link and the old TCP 6554 way, pictures served over its own
 * HTTP port), and cast playback states after fetching the phone's file. It also logs wake-on-LAN
 * packets (UDP 7778); the power key puts it in standby until one arrives. Its state comes from stubs/data/tv.json. The system property
 * "standin.shot" (ok, unsupported, full, none) sets how it answers screenshot requests.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TvStandIn {
    private static final Pattern URL_PATTERN = Pattern.compile("http://[^\"'>\\s]+");
    private final JsonNode data;
    private final File filesDir;
    private final InetAddress address;
    private final Map<String, String[]> apps = new LinkedHashMap<>();
    /** The app list's last field: 0 for an app that came with the TV, 1 for one the user installed. */
    private static final String SYSTEM_APP = "0";
    private static final String USER_APP = "1";
    private final List<DataOutputStream> links = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private DatagramSocket discovery;
    private DatagramSocket wake;
    private ServerSocket commands;
    private ServerSocket legacyShots;
    private HttpServer http;
    private volatile String lastKey = "";
    /** Off after the power key (149>>20): no discovery answers, no link, until a wake packet. */
    private volatile boolean standby;
    private volatile String castType;
    /** The playlist entry being played (0 for a single picture or video). */
    private volatile int castIndex;
    private volatile int castState = 1;
    private volatile int position;
    private int freeStorage;

    public TvStandIn(File dataDir, String address) throws IOException {
        data = new ObjectMapper().readTree(new File(dataDir, "tv.json"));
        filesDir = new File(dataDir, "files");
        this.address = InetAddress.getByName(address);
        freeStorage = data.get("freeStorageMB").asInt();
        for (JsonNode app : data.get("apps")) {
            apps.put(app.get("pkg").getTextValue(), new String[]{app.get("pkg").getTextValue(),
                    app.get("name").getTextValue(), app.get("icon").getTextValue(), app.get("versionCode").asText(),
                    app.get("versionName").getTextValue(), app.get("cache").asText(), app.get("data").asText(),
                    app.get("code").asText(), app.get("sys").asInt() == 1 ? SYSTEM_APP : USER_APP});
        }
    }

    public static void main(String[] args) throws IOException {
        new TvStandIn(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? args[1] : "127.0.0.1").start();
    }

    /** The protocol it speaks: its data's, or the "standin.protocol" setting (for tests). */
    private int protocolVersion() {
        return Integer.getInteger("standin.protocol", data.get("protocolVersion").asInt());
    }

    /** The lines received so far (tests read them). */
    public List<String> getReceived() {
        return received;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.startsWith("/shot") ? screenshot() : readFile(path.substring(path.lastIndexOf('/') + 1));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        http.start();
        commands = new ServerSocket(0, 5, address);
        legacyShots = new ServerSocket(6554, 5, address);
        discovery = new DatagramSocket(new InetSocketAddress(address, 6537));
        wake = new DatagramSocket(new InetSocketAddress(address, 7778));
        thread("tv-discovery", this::answerDiscovery);
        thread("tv-wake", this::listenWake);
        thread("tv-link", () -> accept(commands, false));
        thread("tv-shot-6554", () -> accept(legacyShots, true));
        thread("tv-progress", this::reportProgress);
        log("on " + address.getHostAddress() + ": discovery 6537, link " + commands.getLocalPort()
                + ", pictures http " + http.getAddress().getPort() + ", protocol " + protocolVersion());
    }

    public void stop() {
        http.stop(0);
        for (java.io.Closeable c : new java.io.Closeable[]{commands, legacyShots, discovery, wake}) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void log(String line) {
        System.out.println("[tv] " + line);
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private byte[] readFile(String name) throws IOException {
        File file = new File(filesDir, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Request "title:PHONE:imei:0:version" → "name:deviceType:protocolVersion:functionCode:tcpPort". */
    private void answerDiscovery() {
        byte[] buffer = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                discovery.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                if (!text.contains(":PHONE:") || standby) {
                    continue;
                }
                byte[] reply = (data.get("name").getTextValue().replace(":", "&#058") + ":" + data.get("deviceType").asInt()
                        + ":" + protocolVersion() + ":" + data.get("functionCode").getTextValue() + ":"
                        + commands.getLocalPort()).getBytes(StandardCharsets.UTF_8);
                discovery.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void listenWake() {
        byte[] buffer = new byte[256];
        while (!wake.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                wake.receive(packet);
                // Any datagram on this port ends standby, and bytes 6 to 11 are logged as the MAC
                // without any check. A wake-on-LAN magic packet is six 0xFF bytes followed by the
                // MAC sixteen times, and a device wakes only for its own MAC.
                StringBuilder mac = new StringBuilder();
                for (int i = 6; i < 12 && i < packet.getLength(); i++) {
                    mac.append(String.format("%s%02X", i > 6 ? ":" : "", buffer[i]));
                }
                received.add("WAKE>>" + mac);
                standby = false;
                log("wake-on-LAN packet for " + mac + " (" + packet.getLength() + " bytes)");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void accept(ServerSocket server, boolean legacy) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                thread(legacy ? "tv-shot-client" : "tv-client", () -> {
                    try {
                        if (legacy) {
                            serveLegacyShot(socket);
                        } else {
                            serveLink(socket);
                        }
                    } catch (IOException e) {
                        log("link closed: " + e.getMessage());
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveLink(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        links.add(out);
        int protocolVersion = protocolVersion();
        log("phone connected from " + socket.getInetAddress().getHostAddress());
        try {
            while (true) {
                if (protocolVersion >= 6) {
                    in.readInt();
                }
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                String line = new String(bytes, StandardCharsets.UTF_8);
                received.add(line);
                log("<- " + line);
                answer(line, out);
            }
        } finally {
            links.remove(out);
            socket.close();
            log("phone disconnected");
        }
    }

    private void send(DataOutputStream out, String line) {
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (out) {
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
            log("-> " + line);
        } catch (IOException e) {
            log("send failed: " + e.getMessage());
        }
    }

    private void broadcast(String line) {
        for (DataOutputStream out : links) {
            send(out, line);
        }
    }

    private void answer(String line, DataOutputStream out) {
        String[] f = line.split(">>");
        switch (f[0]) {
            case "159":
                if (protocolVersion() >= 6) {
                    send(out, "159>>" + data.get("name").getTextValue() + ">>" + address.getHostAddress() + ":"
                            + commands.getLocalPort() + ">>" + data.get("uuid").getTextValue() + ">>"
                            + data.get("sn").getTextValue() + ">>" + data.get("ssid").getTextValue() + ">>"
                            + data.get("status").asInt() + ">>" + data.get("mac").getTextValue() + ">>"
                            + data.get("type").getTextValue() + ">>" + data.get("osType").getTextValue() + ">>none");
                } else {
                    send(out, "159>>" + data.get("name").getTextValue() + ">>" + address.getHostAddress() + ":"
                            + commands.getLocalPort() + ">>" + data.get("uuid").getTextValue() + ">>"
                            + data.get("sn").getTextValue() + ">>" + data.get("ssid").getTextValue()
                            + ">>standin>>1");
                }
                break;
            case "149":
                lastKey = f.length > 1 ? f[1] : "";
                if ("20".equals(lastKey)) {
                    log("power key: standby");
                    standby = true;
                    for (DataOutputStream link : links) {
                        try {
                            link.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                break;
            case "223":
                apps(f, out);
                break;
            case "239":
                send(out, "239>>1>>" + freeStorage + ">>" + data.get("cpu").asInt());
                break;
            case "225":
                String mode = System.getProperty("standin.shot", "ok");
                if ("ok".equals(mode)) {
                    send(out, "225>>0>>http://" + address.getHostAddress() + ":" + http.getAddress().getPort()
                            + "/shot" + System.currentTimeMillis() + ".png");
                } else if (!"none".equals(mode)) {
                    send(out, "225>>" + ("unsupported".equals(mode) ? "2" : "full".equals(mode) ? "3" : "1"));
                }
                break;
            case "229":
                cast("Image", line, out);
                break;
            case "132":
                cast("Audio", line, out);
                break;
            case "134":
                cast("Video", line, out);
                break;
            case "224":
                thread("tv-fetch", () -> fetch(line));
                break;
            case "138":
                state(4, out);
                break;
            case "139":
                state(3, out);
                break;
            case "135":
                state(1, out);
                break;
            case "133":
                if (f.length > 2 && "0".equals(f[2]) && f[1].equals(castType)) {
                    state(11, out);
                }
                break;
            case "235":
                position = f.length > 1 ? Integer.parseInt(f[1]) : 0;
                break;
            default:
        }
    }

    private void apps(String[] f, DataOutputStream out) {
        String sub = f.length > 1 ? f[1] : "";
        if ("GET".equals(sub)) {
            StringBuilder list = new StringBuilder();
            for (String[] app : apps.values()) {
                list.append(list.length() > 0 ? ">" : "").append(entry(app));
            }
            send(out, "223>>GET>>" + list);
        } else if ("OPEN".equals(sub) && f.length > 2) {
            boolean known = apps.containsKey(f[2]);
            log((known ? "opens " : "has no ") + f[2]);
            send(out, "223>>OPEN>>" + f[2] + ">>" + (known ? "1" : "2"));
        } else if ("PACKAGEINFO".equals(sub) && f.length > 2 && apps.containsKey(f[2])) {
            send(out, "223>>PACKAGEINFO>>" + entry(apps.get(f[2])).replace("::", ">>"));
        } else if ("UNINSTALL".equals(sub) && f.length > 2) {
            boolean removed = apps.remove(f[2]) != null;
            send(out, "223>>UNINSTALL>>" + f[2] + ">>" + (f.length > 3 ? f[3] : "") + ">>" + (removed ? "1" : "2"));
        } else if ("INSTALL".equals(sub) && f.length > 6) {
            thread("tv-install", () -> install(f, out));
        }
    }

    private String entry(String[] app) {
        String[] copy = app.clone();
        copy[2] = "http://" + address.getHostAddress() + ":" + http.getAddress().getPort() + "/" + app[2];
        return String.join("::", copy);
    }

    /** INSTALL>>pkg>>name>>url>>type>>size>>rating>>icon>>description>>extra. */
    private void install(String[] f, DataOutputStream out) {
        String pkg = f[2];
        String progress = "223>>PROGRESS>>" + pkg + ">>INSTALL>>";
        int sizeMb = Math.max(1, Integer.parseInt(f[6].isEmpty() ? "0" : f[6]) / (1024 * 1024));
        if (sizeMb > freeStorage) {
            send(out, progress + "2>>1");
            return;
        }
        for (int percent = 25; percent <= 100; percent += 25) {
            send(out, progress + "1>>" + percent);
        }
        int status = fetch(f[4]);
        if (status != 200) {
            send(out, progress + "2>>0");
            return;
        }
        send(out, progress + "3>>0");
        freeStorage -= sizeMb;
        // The fetched package is only read and counted, never installed. The new entry therefore
        // gets a fixed icon, version 1 and version name 1.0 rather than the package's own values.
        apps.put(pkg, new String[]{pkg, f[3], "icon1.png", "1", "1.0", "0", "0", String.valueOf(sizeMb * 1024), USER_APP});
        send(out, progress + "5>>100");
    }

    /** Plays the media on the phone's server: fetches it, then reports playing (3) or stopped (1). */
    private void cast(String type, String line, DataOutputStream out) {
        castType = type;
        position = 0;
        // A playlist (132>>index>>list) plays its entry at the index.
        String[] f = line.split(">>", 3);
        int index = "Audio".equals(type) && f.length > 2 && f[1].matches("\\d+") ? Integer.parseInt(f[1]) : 0;
        castIndex = index;
        thread("tv-cast", () -> {
            int status = fetch(line, index);
            state(status == 200 || status == 206 ? 3 : 1, out);
        });
    }

    private void state(int state, DataOutputStream out) {
        if (castType != null) {
            castState = state;
            send(out, "133>>" + castType + ">>" + state);
        }
    }

    private void reportProgress() {
        while (!commands.isClosed()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (castState == 3 && !"Image".equals(castType)) {
                // Every item reports the same duration from tv.json. The position grows by one
                // second each second whatever was fetched, whereas a TV reports the media's own
                // length and playback point.
                int duration = data.get("mediaDurationMs").asInt();
                position = Math.min(duration, position + 1000);
                broadcast("133>>" + castType + ">>3>>" + position + ">>" + duration + ">>" + castIndex);
            }
        }
    }

    /** GETs the first http URL in the text; the HTTP status, or -1 when it can't be had. */
    private int fetch(String text) {
        return fetch(text, 0);
    }

    /** Fetches the index-th URL of the line (from 0); returns the HTTP status, -1 without one. */
    private int fetch(String text, int index) {
        Matcher m = URL_PATTERN.matcher(text.replace("\\/", "/"));
        for (int i = 0; i <= index; i++) {
            if (!m.find()) {
                return -1;
            }
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(m.group()).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int status = c.getResponseCode();
            long bytes = 0;
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes += n;
                }
            }
            log("fetched " + m.group() + ": " + status + ", " + bytes + " bytes");
            received.add("FETCH>>" + status + ">>" + m.group());
            return status;
        } catch (IOException e) {
            log("fetch failed " + m.group() + ": " + e);
            return -1;
        }
    }

    /** A picture of the TV's state: its colour follows the last key received. */
    private byte[] screenshot() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 320, 180);
        g.setColor(new Color(Color.HSBtoRGB((lastKey.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(40, 40, 240, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The old screenshot way: "JSReq" → int32, int32, int32 N, N picture bytes. */
    private void serveLegacyShot(Socket socket) throws IOException {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            String text = new String(request, StandardCharsets.UTF_8);
            received.add(text);
            log("<- (6554) " + text);
            if ("JSReq".equals(text)) {
                byte[] picture = screenshot();
                // The fixed 320 and 180 match the drawn picture, whereas a real screenshot has the
                // screen's own size.
                out.writeInt(320);
                out.writeInt(180);
                out.writeInt(picture.length);
                out.write(picture);
                out.flush();
            }
        }
    }
}
