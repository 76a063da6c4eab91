// Stand-in for the shop's API (its server, https://functions.example, can't be had here): a small
// HTTP server on 127.0.0.1 that answers the app's four POST routes. It prices ISBNs from
// catalog.json beside it, writes confirmation mails into its outbox, draws shipping labels as PNG
// files that it serves, and writes PDF receipts. start() points the app at it through the system
// property that ApiUtils.BASE_URL reads.
package shopapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class ShopApiStandIn {
    public static final String URL_PROPERTY = "booksdreams.api.url";

    private static final Gson GSON = new Gson();
    private static final JsonArray CATALOG = readCatalog();
    private static final List<String> OUTBOX = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> LABELS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static int port;

    private interface Route {
        Object answer(JsonObject body) throws IOException;
    }

    private ShopApiStandIn() {
    }

    /** Starts the server once, on a free port (after stop, on the same one), and points the app at it. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/api/products", exchange -> answer(exchange, ShopApiStandIn::products));
        server.createContext("/api/orders/send-confirmation", exchange -> answer(exchange, ShopApiStandIn::confirmation));
        server.createContext("/api/shipping/labels", exchange -> answer(exchange, ShopApiStandIn::labels));
        server.createContext("/api/orders/pdf", exchange -> answer(exchange, ShopApiStandIn::pdf));
        server.createContext("/labels/", ShopApiStandIn::label);
        server.start();
        System.setProperty(URL_PROPERTY, baseUrl());
    }

    /** Takes the server off the network, as an outage would; start() brings it back. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** The mails sent so far, oldest first, each with its To and Subject lines, a blank line and the body. */
    public static List<String> outbox() {
        return OUTBOX;
    }

    private static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    private static JsonArray readCatalog() {
        try (Reader reader = new InputStreamReader(
                ShopApiStandIn.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read catalog.json", e);
        }
    }

    private static void answer(HttpExchange exchange, Route route) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only");
                return;
            }
            if (exchange.getRequestHeaders().getFirst("x-auth-token") == null) {
                send(exchange, 401, "text/plain", "x-auth-token required");
                return;
            }
            JsonObject body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            Object result;
            try {
                result = route.answer(body);
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", "Bad request: " + e);
                return;
            }
            if (result instanceof String) {
                send(exchange, 200, "text/plain", (String) result);
            } else {
                send(exchange, 200, "application/json", GSON.toJson(result));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sorts the comma-separated isbns into books the shop buys, books it doesn't, and ISBNs it doesn't know. */
    private static JsonObject products(JsonObject body) {
        JsonArray priced = new JsonArray();
        JsonArray notForSale = new JsonArray();
        JsonArray notFound = new JsonArray();
        for (String isbn : body.get("isbns").getAsString().split(",")) {
            JsonObject book = find(isbn.trim());
            if (book == null) {
                notFound.add(isbn.trim());
                continue;
            }
            JsonObject offer = book.deepCopy();
            offer.remove("buys");
            (book.get("buys").getAsBoolean() ? priced : notForSale).add(offer);
        }
        JsonObject answer = new JsonObject();
        answer.add("resultsWithPrices", priced);
        answer.add("notForSaleFinal", notForSale);
        answer.add("asinsNotFoundFinal", notFound);
        return answer;
    }

    private static JsonObject find(String isbn) {
        String isbn10 = isbn10(isbn);
        for (JsonElement book : CATALOG) {
            if (book.getAsJsonObject().get("isbn").getAsString().equalsIgnoreCase(isbn10)) {
                return book.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ISBN-10 form of an ISBN-13 that starts with 978; any other ISBN as it is. */
    private static String isbn10(String isbn) {
        if (isbn.length() != 13 || !isbn.startsWith("978")) return isbn;
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (10 - i) * Character.digit(isbn.charAt(3 + i), 10);
        }
        int check = (11 - sum % 11) % 11;
        return isbn.substring(3, 12) + (check == 10 ? "X" : String.valueOf(check));
    }

    private static JsonObject confirmation(JsonObject body) {
        String to = body.getAsJsonObject("customer").get("email").getAsString();
        JsonObject order = body.getAsJsonObject("order");
        OUTBOX.add("To: " + to + "\nSubject: Your order #" + order.get("id").getAsString() + "\n\n"
                + String.join("\n", receipt(order)) + "\n");
        JsonObject answer = new JsonObject();
        answer.addProperty("sentTo", to);
        return answer;
    }

    /** The order number, a line for each book and the total, as the mail and the PDF give them. */
    private static List<String> receipt(JsonObject order) {
        List<String> lines = new ArrayList<>();
        lines.add("Order #" + order.get("id").getAsString());
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject book = element.getAsJsonObject();
            int quantity = book.get("quantity").getAsInt();
            lines.add(quantity + " x " + book.get("title").getAsString() + " (" + book.get("isbn").getAsString()
                    + ") $" + dollars(quantity * book.get("price").getAsInt()));
        }
        lines.add("Total: $" + dollars(order.get("total").getAsInt()));
        return lines;
    }

    private static String dollars(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    /** Draws the order's label with the customer's name and address, and answers where it is served. */
    private static JsonArray labels(JsonObject body) throws IOException {
        JsonObject customer = body.getAsJsonObject("customer");
        String id = body.getAsJsonObject("order").get("id").getAsString();
        String[] lines = {
                "SHIP FROM: " + customer.get("fullName").getAsString(),
                customer.get("street").getAsString(),
                customer.get("city").getAsString() + ", " + customer.get("state").getAsString() + " "
                        + customer.get("zip").getAsString(),
                "Order #" + id,
        };
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 30, 60 + 50 * i);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String name = "order-" + id + ".png";
        LABELS.put(name, png.toByteArray());
        JsonArray urls = new JsonArray();
        urls.add(baseUrl() + "/labels/" + name);
        return urls;
    }

    private static void label(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] png = LABELS.get(exchange.getRequestURI().getPath().substring("/labels/".length()));
            if (png == null) {
                send(exchange, 404, "text/plain", "No such label");
            } else {
                send(exchange, 200, "image/png", png);
            }
        }
    }

    /** The order's receipt as a one-page PDF, base64-encoded. */
    private static String pdf(JsonObject body) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td 16 TL\n");
        for (String line : receipt(body.getAsJsonObject("order"))) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
