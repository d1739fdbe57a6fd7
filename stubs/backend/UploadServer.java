// Replacement for the app's backend, upload only: POST /api/common/upload takes a multipart form,
// keeps its field "file" in DIR and answers JSON whose data holds url and fullurl of the kept file.
// Run: java stubs/backend/UploadServer.java PORT DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dir = new File(args[1]);
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/common/upload", exchange -> {
            try {
                upload(exchange, dir, port);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("UploadServer on 127.0.0.1:" + port + ", keeping files in " + dir.getAbsolutePath());
    }

    private static void upload(HttpExchange exchange, File dir, int port) throws IOException {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
            answer(exchange, 400, "{\"code\":0,\"msg\":\"multipart POST expected\"}");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher part = FILE_PART.matcher(text.substring(start, headersEnd));
            if (part.find()) {
                String name = new File(part.group(1)).getName();
                Files.write(new File(dir, name).toPath(), Arrays.copyOfRange(body, headersEnd + 4, next));
                String url = "/uploads/" + name;
                answer(exchange, 200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"url\":\"" + url
                        + "\",\"fullurl\":\"http://127.0.0.1:" + port + url + "\"}}");
                System.out.println("kept " + name + " (" + (next - headersEnd - 4) + " bytes)");
                return;
            }
            start = next + 2;
        }
        answer(exchange, 400, "{\"code\":0,\"msg\":\"no field file\"}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
