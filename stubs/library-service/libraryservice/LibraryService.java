/*
 * Stand-in for the library web service (Library.asmx), which can't be had here. It serves the
 * four SOAP 1.1 methods that Splash calls from its own data file, library.json beside it, on
 * 127.0.0.1. The app reaches it through the JVM's http.proxyHost/http.proxyPort settings.
 */
package libraryservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class LibraryService {
    public static final String PATH = "/mobilewebservice/Library.asmx";
    static final String NAMESPACE = "http://tempuri.org/";
    static final String DATA = "stubs/library-service/library.json";

    private final HttpServer server;
    private final JSONObject data;
    private final AtomicInteger requests = new AtomicInteger();

    private LibraryService(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the service on 127.0.0.1 at the given port (0 picks a free one). */
    public static LibraryService start(int port) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(DATA + ": " + e.getMessage());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LibraryService service = new LibraryService(server, data);
        server.createContext(PATH, service::handle);
        server.start();
        return service;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many requests reached the service. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            String method = action.startsWith(NAMESPACE) ? action.substring(NAMESPACE.length()) : action;
            if (!"POST".equals(exchange.getRequestMethod()) || !data.has(method))
                throw new IllegalArgumentException("Unknown method: " + method);
            JSONArray rows = data.getJSONArray(method);
            if (method.equals("GetBookProfile")) {
                // Only the books updated after LateUpdate.
                String lateUpdate = text(request, "LateUpdate");
                JSONArray newer = new JSONArray();
                for (int i = 0; i < rows.length(); i++)
                    if (rows.getJSONObject(i).getString("UpdateDate").compareTo(lateUpdate) > 0)
                        newer.put(rows.getJSONObject(i));
                rows = newer;
            }
            String result = new JSONObject().put("Rows", rows).toString();
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result)
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String text(Document request, String name) {
        NodeList nodes = request.getElementsByTagNameNS("*", name);
        if (nodes.getLength() == 0)
            throw new IllegalArgumentException("Missing parameter: " + name);
        return nodes.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
