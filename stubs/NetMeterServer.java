// Stand-in for the NetMeter speed-test service that Speeds calls (netmeter.example, speedcheck.example), which
// does not exist here. Plain HTTP on port 80 (the reachability gate) and HTTPS on 443 with the keystore that
// netmeter.sh makes. Run through netmeter.sh: java NetMeterServer.java RUN_DIR.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves three HTTPS endpoints on port 443, using keystore.p12 under the run directory given as
 * the first argument, and answers every path on port 80 with ok. The whois endpoint reports the
 * caller's address with the country, city and org of the longest matching prefix in the ranges
 * file (system property ranges), or Unknown when none matches. The download path returns the same
 * 16 MiB of random bytes made at start. The upload endpoint writes the uploaded_file part of a
 * multipart body under uploads, keeping only the last path element of its filename.
 */
public class NetMeterServer {
    static final int DOWNLOAD_SIZE = 16 * 1024 * 1024;
    static final char[] PASSWORD = "changeit".toCharArray();

    static Path runDir;
    static byte[] download;
    static List<String> ranges;

    public static void main(String[] args) throws Exception {
        runDir = Paths.get(args[0]);
        ranges = Files.readAllLines(Paths.get(System.getProperty("ranges", "stubs/isp-ranges.csv")));
        download = new byte[DOWNLOAD_SIZE];
        new Random().nextBytes(download);

        HttpServer gate = HttpServer.create(new InetSocketAddress(80), 50);
        gate.createContext("/", exchange -> reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)));
        gate.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(runDir.resolve("keystore.p12").toFile())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/whois/myisp/json", NetMeterServer::whois);
        server.createContext("/res/download/meter_data.rar", exchange -> {
            exchange.getRequestBody().readAllBytes();
            reply(exchange, 200, "application/octet-stream", download);
        });
        server.createContext("/upload/file/mobapi", NetMeterServer::upload);
        server.start();
        System.out.println("NetMeter stand-in listening on 80 and 443");
    }

    /** The caller's address as this server sees it, with country, city and org from isp-ranges.csv. */
    static void whois(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        String[] found = {"", "Unknown", "Unknown", "Unknown"};
        int longest = -1;
        for (String line : ranges) {
            String[] fields = line.split(",");
            if (line.startsWith("#") || fields.length < 4) {
                continue;
            }
            String[] network = fields[0].split("/");
            int prefix = Integer.parseInt(network[1]);
            if (prefix > longest && inRange(caller, InetAddress.getByName(network[0]), prefix)) {
                found = fields;
                longest = prefix;
            }
        }
        String json = String.format("{\"Success\":1,\"Data\":{\"ip\":\"%s\",\"country\":\"%s\",\"city\":\"%s\",\"org\":\"%s\"}}",
                caller.getHostAddress(), found[1], found[2], found[3]);
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static boolean inRange(InetAddress address, InetAddress network, int prefix) {
        byte[] a = address.getAddress();
        byte[] n = network.getAddress();
        if (a.length != n.length) {
            return false;
        }
        int bits = a.length * 8;
        BigInteger mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE)
                .shiftRight(prefix).xor(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
        return new BigInteger(1, a).and(mask).equals(new BigInteger(1, n).and(mask));
    }

    /** Stores the uploaded_file part of a multipart/form-data body under RUN_DIR/uploads. */
    static void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("multipart/form-data;\\s*boundary=\"?([^\";]+)\"?").matcher(type);
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!boundary.find()) {
            reply(exchange, 400, "text/plain", "no multipart boundary".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String delimiter = "--" + boundary.group(1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = text.substring(start + delimiter.length(), headersEnd);
            Matcher name = Pattern.compile("name=\"uploaded_file\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                String fileName = file.find() ? Paths.get(file.group(1)).getFileName().toString() : "uploaded_file";
                Path uploads = Files.createDirectories(runDir.resolve("uploads"));
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headersEnd + 4, next - headersEnd - 4);
                Files.write(uploads.resolve(fileName), content.toByteArray());
                reply(exchange, 200, "text/plain", ("stored " + content.size() + " bytes").getBytes(StandardCharsets.UTF_8));
                return;
            }
            start = next + 2;
        }
        reply(exchange, 400, "text/plain", "no uploaded_file part".getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
