// Stands in for the shop's API server (.../api/server.php), which can't be had here: takes the
// app's form posts on any of its placeholder hosts (mapped to 127.0.0.1) over http :80 and, given
// the PKCS12 key store named by -DserverKeyStore (password "changeit"), https :443, and serves the
// image URLs it hands out (http://www.shop.example/img/<name>).
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
  private static Shop shop;

  public static void main(String[] args) {
    start();
    System.out.println("shop stand-in: http://127.0.0.1:80/api/server.php"
        + (System.getProperty("serverKeyStore") != null ? " and https :443" : ""));
  }

  /** Starts the stand-in once per JVM (also when several class loaders, e.g. Robolectric's, ask). */
  public static synchronized void start() {
    if (shop != null || Boolean.getBoolean("shopstub.running")) return;
    try {
      Shop s = new Shop();
      HttpHandler handler = handler(s);
      HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
      http.createContext("/", handler);
      http.setExecutor(Executors.newCachedThreadPool());
      String keyStore = System.getProperty("serverKeyStore");
      if (keyStore != null) {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
          ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
      }
      http.start();
      shop = s;
      System.setProperty("shopstub.running", "true");
    } catch (IOException | GeneralSecurityException e) {
      throw new IllegalStateException("shop stand-in could not start", e);
    }
  }

  private static HttpHandler handler(final Shop s) {
    return new HttpHandler() {
      @Override
      public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        if (path.startsWith("/img/")) {
          body = s.image(path.substring(5));
          type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
        } else if (path.endsWith("/api/server.php")) {
          Map<String, String> params = form(ex.getRequestURI().getRawQuery());
          params.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
          body = s.handle(params).getBytes(StandardCharsets.UTF_8);
          type = "application/json; charset=utf-8";
        }
        int status = body == null ? 404 : 200;
        if (body == null) body = "not found".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
      }
    };
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  /** Decodes an application/x-www-form-urlencoded string (a=x+y&b=&) into its fields. */
  private static Map<String, String> form(String s) throws UnsupportedEncodingException {
    Map<String, String> p = new HashMap<String, String>();
    if (s == null) return p;
    for (String pair : s.split("&")) {
      if (pair.isEmpty()) continue;
      int i = pair.indexOf('=');
      String key = i < 0 ? pair : pair.substring(0, i), value = i < 0 ? "" : pair.substring(i + 1);
      p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
    return p;
  }
}
