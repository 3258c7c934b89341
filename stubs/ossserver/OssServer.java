// Stand-in for the Aliyun OSS service behind oss-android-sdk: put, append and head of objects kept in memory.
package ossserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Unlike OSS, no request signature is checked, and any method other than PUT, HEAD or an append
 * POST gets 405, GetObject included.
 */
public class OssServer {
    private final ServerSocket server;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    /** Port 0 takes a free port. */
    public OssServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                }
            } catch (IOException closed) {
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("OSS server on 127.0.0.1:" + new OssServer(Integer.parseInt(args[0])).getPort());
        Thread.currentThread().join();
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** One request a connection (each answer says Connection: close), so a stopped server takes no more. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream())) {
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                headers.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            answer(request[0], request[1], headers.getOrDefault("Content-Type", "application/octet-stream"), body,
                    s.getOutputStream());
        } catch (IOException | RuntimeException closed) {
        }
    }

    private synchronized void answer(String method, String target, String type, byte[] body, OutputStream out)
            throws IOException {
        String key = target.split("\\?")[0];
        byte[] old = objects.getOrDefault(key, new byte[0]);
        boolean append = method.equals("POST") && target.contains("?append");
        Map<String, String> reply = new TreeMap<>();
        reply.put("x-oss-request-id", UUID.randomUUID().toString());
        if (method.equals("HEAD") && objects.containsKey(key)) {
            reply.put("Content-Type", types.get(key));
            reply.put("x-oss-next-append-position", "" + old.length);
            write(out, "200 OK", reply, old.length, new byte[0]);
        } else if (method.equals("HEAD")) {
            write(out, "404 Not Found", reply, 0, new byte[0]);
        } else if (!append && !method.equals("PUT")) {
            error(out, reply, "405 Method Not Allowed", "MethodNotAllowed", method + " is not supported");
        } else if (append && !target.replaceFirst(".*[?&]position=([^&]*).*", "$1").equals("" + old.length)) {
            reply.put("x-oss-next-append-position", "" + old.length);
            error(out, reply, "409 Conflict", "PositionNotEqualToLength", "Position is not equal to file length");
        } else {
            // Appending to an object first stored by PUT succeeds here, whereas OSS refuses a
            // non-appendable object with 409 ObjectNotAppendable.
            if (append) {
                byte[] joined = Arrays.copyOf(old, old.length + body.length);
                System.arraycopy(body, 0, joined, old.length, body.length);
                body = joined;
                type = types.getOrDefault(key, type);
                reply.put("x-oss-next-append-position", "" + body.length);
            }
            objects.put(key, body);
            types.put(key, type);
            // The ETag is eight hex digits of Arrays.hashCode rather than the uppercase MD5 hex
            // that OSS returns for a plain upload.
            reply.put("ETag", "\"" + String.format("%08X", Arrays.hashCode(body)) + "\"");
            write(out, "200 OK", reply, 0, new byte[0]);
        }
    }

    private static void error(OutputStream out, Map<String, String> reply, String status, String code, String message)
            throws IOException {
        reply.put("Content-Type", "application/xml");
        byte[] xml = ("<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + reply.get("x-oss-request-id") + "</RequestId><HostId/></Error>").getBytes(StandardCharsets.UTF_8);
        write(out, status, reply, xml.length, xml);
    }

    private static void write(OutputStream out, String status, Map<String, String> headers, int length, byte[] body)
            throws IOException {
        StringBuilder text = new StringBuilder("HTTP/1.1 " + status + "\r\nConnection: close\r\n");
        headers.forEach((name, value) -> text.append(name).append(": ").append(value).append("\r\n"));
        text.append("Content-Length: ").append(length).append("\r\n\r\n");
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
