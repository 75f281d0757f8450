// AdServer: a plain stand-in for the ad platform's HTTP API and TCP control server that the app
// talks to. It is written from the app's own callers (ApiService, AdEncoder/AdDecoder, PkgUtil,
// AdHandler) for local runs only; it is not a rebuilt platform.
//
// Run: java stubs/server/AdServer.java DATA_DIR HTTP_PORT TCP_PORT   (binds 127.0.0.1 only)
// Each stdin line "<cmd> <json>" is framed and sent to every connected device.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

    static final byte FLAG = 122;
    static final byte[] DELIMITER = "$_$".getBytes(StandardCharsets.US_ASCII);
    static final int MAX_CONTENT = 65535;
    static final List<String> JSON_GETS = List.of("system/app/all", "ad/play_strategy/all/detail");
    static final List<String> POSTS = List.of("ad/device/info", "ad/device_flow/batch",
            "ad/device_play_log/batch", "system/device_app_log");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    static final String SUCCESS = "{\"code\":200,\"msg\":\"success\",\"data\":null}";

    static Path dataDir;
    static final Set<Device> devices = new CopyOnWriteArraySet<>();

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java AdServer.java DATA_DIR HTTP_PORT TCP_PORT");
            System.exit(2);
        }
        dataDir = Path.of(args[0]).toAbsolutePath().normalize();
        InetAddress loopback = InetAddress.getLoopbackAddress();

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(args[1])), 0);
        http.createContext("/", AdServer::handleHttp);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        ServerSocket tcp = new ServerSocket(Integer.parseInt(args[2]), 50, loopback);
        Thread acceptor = new Thread(() -> acceptLoop(tcp), "accept");
        acceptor.setDaemon(true);
        acceptor.start();

        System.out.println("data " + dataDir + ", HTTP http://127.0.0.1:" + args[1] + "/, TCP 127.0.0.1:" + args[2]);
        readConsole();
    }

    // ---------------------------------------------------------------- HTTP

    static void handleHttp(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (method.equals("GET") && JSON_GETS.contains(path)) {
                Path file = resolve(path + ".json");
                if (file == null) {
                    send(ex, 404, "text/plain", "not found\n");
                } else {
                    send(ex, 200, "application/json", Files.readString(file));
                }
            } else if (method.equals("GET")) {
                serveFile(ex, path);
            } else if (method.equals("POST") && POSTS.contains(path)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                boolean multipart = type.startsWith("multipart/");
                String oneLine = new String(body, StandardCharsets.UTF_8).replaceAll("[\\r\\n]+", "");
                savePosted(path, multipart ? body : oneLine.getBytes(StandardCharsets.UTF_8));
                System.out.println("POST " + path + " " + (multipart ? type + ", " + body.length + " bytes" : oneLine));
                send(ex, 200, "application/json", SUCCESS);
            } else {
                send(ex, 404, "text/plain", "not found\n");
            }
        } catch (IOException e) {
            System.out.println("HTTP error: " + e);
        }
    }

    /** Returns the regular file at rel under DATA_DIR, or null if missing or outside DATA_DIR. */
    static Path resolve(String rel) {
        Path file = dataDir.resolve(rel).normalize();
        return file.startsWith(dataDir) && Files.isRegularFile(file) ? file : null;
    }

    static void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = resolve(path);
        if (file == null) {
            send(ex, 404, "text/plain", "not found\n");
            return;
        }
        long size = Files.size(file);
        long start = 0, end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(Long.parseLong(m.group(2)), size - 1); // the app may send END = length
            }
            if (start >= size || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain", "range not satisfiable\n");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long count = end - start + 1;
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, count > 0 ? count : -1);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
        System.out.println("GET " + path + " " + status + (range != null ? " (" + range + ")" : ""));
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = bytes.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, noBody ? -1 : bytes.length);
        if (!noBody) ex.getResponseBody().write(bytes);
    }

    /** Appends one record, followed by a newline, to DATA_DIR/posted/<path with / as _>.log. */
    static synchronized void savePosted(String path, byte[] record) throws IOException {
        Path dir = Files.createDirectories(dataDir.resolve("posted"));
        Path file = dir.resolve(path.replace('/', '_') + ".log");
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        line.write(record);
        line.write('\n');
        Files.write(file, line.toByteArray(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---------------------------------------------------------------- TCP control

    /** Frame: 122, cmd, flow (long), length (int), content, check code, 122, "$_$". */
    static byte[] frame(byte cmd, long flow, String json) {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocate(16 + content.length + DELIMITER.length);
        buf.put(FLAG).put(cmd).putLong(flow).putInt(content.length).put(content);
        buf.put(checkCode(cmd, flow, content)).put(FLAG).put(DELIMITER);
        return buf.array();
    }

    /** Wrapping byte sum over cmd, the 8 flow bytes, the 4 length bytes and the content. */
    static byte checkCode(byte cmd, long flow, byte[] content) {
        ByteBuffer buf = ByteBuffer.allocate(13 + content.length);
        buf.put(cmd).putLong(flow).putInt(content.length).put(content);
        byte sum = 0;
        for (byte b : buf.array()) sum += b;
        return sum;
    }

    static class Device {
        final Socket socket;
        final String name;

        Device(Socket socket) {
            this.socket = socket;
            this.name = socket.getRemoteSocketAddress().toString();
        }

        synchronized void send(byte cmd, long flow, String json) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame(cmd, flow, json));
            out.flush();
        }
    }

    static void acceptLoop(ServerSocket server) {
        while (true) {
            try {
                Device device = new Device(server.accept());
                devices.add(device);
                System.out.println("device connected: " + device.name);
                new Thread(() -> readDevice(device), "device " + device.name).start();
            } catch (IOException e) {
                System.out.println("accept failed: " + e);
            }
        }
    }

    static void readDevice(Device device) {
        try (Socket s = device.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte start = in.readByte();
                if (start != FLAG) {
                    System.out.println(device.name + ": bad start flag " + start + ", skipping to $_$");
                    skipToDelimiter(in);
                    continue;
                }
                byte cmd = in.readByte();
                long flow = in.readLong();
                int length = in.readInt();
                if (length < 0 || length > MAX_CONTENT) {
                    System.out.println(device.name + ": bad length " + length + ", skipping to $_$");
                    skipToDelimiter(in);
                    continue;
                }
                byte[] content = new byte[length];
                in.readFully(content);
                byte check = in.readByte();
                byte end = in.readByte();
                byte[] delim = new byte[DELIMITER.length];
                in.readFully(delim);
                if (!Arrays.equals(delim, DELIMITER)) {
                    System.out.println(device.name + ": no $_$ after frame, dropped, skipping to $_$");
                    skipToDelimiter(in);
                    continue;
                }
                if (end != FLAG) {
                    System.out.println(device.name + ": bad end flag " + end + ", frame dropped");
                    continue;
                }
                if (check != checkCode(cmd, flow, content)) {
                    System.out.println(device.name + ": bad check code " + check + ", frame dropped");
                    continue;
                }
                String json = new String(content, StandardCharsets.UTF_8);
                System.out.println(device.name + " <- cmd " + cmd + " flow " + flow + " " + json);
                if (cmd % 2 != 0) {
                    device.send((byte) (cmd + 1), flow, "{}");
                }
            }
        } catch (EOFException e) {
            // device closed the connection
        } catch (IOException e) {
            System.out.println(device.name + ": " + e.getMessage());
        } finally {
            devices.remove(device);
            System.out.println("device disconnected: " + device.name);
        }
    }

    static void skipToDelimiter(DataInputStream in) throws IOException {
        int matched = 0;
        while (matched < DELIMITER.length) {
            byte b = in.readByte();
            matched = b == DELIMITER[matched] ? matched + 1 : (b == DELIMITER[0] ? 1 : 0);
        }
    }

    /** Each stdin line "<cmd> <json>" goes to every connected device. */
    static void readConsole() throws IOException, InterruptedException {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split("\\s+", 2);
            byte cmd;
            try {
                cmd = (byte) Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                System.out.println("expected: <cmd> <json>");
                continue;
            }
            String json = parts.length > 1 ? parts[1] : "{}";
            long flow = System.currentTimeMillis();
            int sent = 0;
            for (Device device : devices) {
                try {
                    device.send(cmd, flow, json);
                    sent++;
                } catch (IOException e) {
                    System.out.println(device.name + ": send failed: " + e.getMessage());
                }
            }
            System.out.println("cmd " + cmd + " flow " + flow + " sent to " + sent + " device(s)");
        }
        // stdin closed: keep serving until the process is killed
        Thread.currentThread().join();
    }
}
