// Stand-in for the home alarm server, which is a separate program and not part of this project.
// It serves the contract that AppClient talks on 127.0.0.1 through OkHttp's MockWebServer, with
// its state in memory: pairing code and authorised MACs given at start, tokens issued at pairing.
package servidor;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServidorAlarma extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final String codigo;
    private final Set<String> autorizadas = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private boolean armada;
    // MAC -> nombre of every device seen or authorised; nodo_id -> MACs of its last BLE report.
    private final Map<String, String> nombres = new LinkedHashMap<>();
    private final Map<String, Set<String>> vistosPorNodo = new LinkedHashMap<>();
    private final Map<String, JSONObject> posiciones = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();

    public ServidorAlarma(String codigo, String... macsAutorizadas) {
        this.codigo = codigo;
        for (String mac : macsAutorizadas) {
            autorizadas.add(mac.toUpperCase(Locale.ROOT));
            nombres.put(mac.toUpperCase(Locale.ROOT), "");
        }
        server.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the server's URL. */
    public String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void detener() throws IOException {
        server.shutdown();
    }

    /** Usage: ServidorAlarma [port] [code] [authorised MAC]... */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        String code = args.length > 1 ? args[1] : "123456";
        String[] macs = args.length > 2 ? java.util.Arrays.copyOfRange(args, 2, args.length) : new String[0];
        String url = new ServidorAlarma(code, macs).start(port);
        System.out.println("Servidor de alarma (stand-in) en " + url + "  código de vinculación: " + code);
        Thread.currentThread().join();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest req) {
        String path = req.getRequestUrl().encodedPath();
        try {
            if ("GET".equals(req.getMethod()) && "/".equals(path)) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(panel());
            }
            if ("/ws".equals(path)) {
                if (!tokens.contains(req.getRequestUrl().queryParameter("token"))) return error(401, "token no válido");
                return new MockResponse().withWebSocketUpgrade(new Socket());
            }
            JSONObject body = new JSONObject(req.getBody().readUtf8());
            if ("/api/pair".equals(path)) {
                if (!codigo.equals(body.optString("code"))) return error(403, "Código incorrecto");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                anotar("Vinculado " + body.optString("alias") + " (" + body.optString("nodo_id") + ")");
                difundir(estado());
                return json(new JSONObject().put("token", token));
            }
            String auth = req.getHeader("Authorization");
            if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) return error(401, "No autorizado");
            switch (path) {
                case "/api/armar":
                    armada = body.getBoolean("armada");
                    anotar(armada ? "Alarma armada" : "Alarma desarmada");
                    difundir(estado());
                    return json(estado());
                case "/api/sos":
                    anotar("SOS de " + body.optString("alias") + " en " + body.optDouble("lat") + ", " + body.optDouble("lng"));
                    difundir(estado());
                    alarma("SOS de " + body.optString("alias"));
                    return ok();
                case "/api/gps":
                    posiciones.put(body.getString("nodo_id"), body);
                    return ok();
                case "/api/ble":
                    ble(body.getString("nodo_id"), body.getJSONArray("dispositivos"));
                    return ok();
                default:
                    return error(404, "No encontrado");
            }
        } catch (JSONException e) {
            return error(400, "JSON no válido: " + e.getMessage());
        }
    }

    private void ble(String nodo, JSONArray dispositivos) throws JSONException {
        Set<String> antes = presentes();
        Set<String> vistos = new HashSet<>();
        for (int i = 0; i < dispositivos.length(); i++) {
            JSONObject d = dispositivos.getJSONObject(i);
            String mac = d.getString("mac").toUpperCase(Locale.ROOT);
            vistos.add(mac);
            String nombre = d.optString("nombre");
            if (!nombre.isEmpty() || !nombres.containsKey(mac)) nombres.put(mac, nombre);
        }
        vistosPorNodo.put(nodo, vistos);
        for (String mac : presentes()) {
            if (armada && !antes.contains(mac) && !autorizadas.contains(mac)) {
                anotar("Intrusión: dispositivo desconocido " + mac);
                alarma("Intrusión: dispositivo desconocido " + mac + " " + nombres.get(mac));
            }
        }
        difundir(estado());
    }

    private Set<String> presentes() {
        Set<String> presentes = new HashSet<>();
        for (Set<String> vistos : vistosPorNodo.values()) presentes.addAll(vistos);
        return presentes;
    }

    /** The state as the WebSocket and /api/armar send it. */
    public synchronized JSONObject estado() {
        try {
            JSONArray dispositivos = new JSONArray();
            Set<String> presentes = presentes();
            for (Map.Entry<String, String> e : nombres.entrySet()) {
                dispositivos.put(new JSONObject().put("mac", e.getKey()).put("nombre", e.getValue())
                    .put("autorizado", autorizadas.contains(e.getKey())).put("presente", presentes.contains(e.getKey())));
            }
            return new JSONObject().put("tipo", "estado").put("armada", armada)
                .put("dispositivos", dispositivos).put("log", new JSONArray(log));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last position that each phone sent, by nodo_id. */
    public synchronized Map<String, JSONObject> posiciones() {
        return new LinkedHashMap<>(posiciones);
    }

    private void anotar(String linea) {
        log.add(new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date()) + " " + linea);
        if (log.size() > 100) log.remove(0);
    }

    private void alarma(String mensaje) throws JSONException {
        difundir(new JSONObject().put("tipo", "alarma").put("mensaje", mensaje));
    }

    private void difundir(JSONObject msg) {
        for (WebSocket ws : sockets) ws.send(msg.toString());
    }

    private String panel() {
        StringBuilder mapa = new StringBuilder();
        for (Map.Entry<String, JSONObject> e : posiciones.entrySet()) {
            mapa.append("<li>").append(e.getKey()).append(": ").append(e.getValue().optDouble("lat"))
                .append(", ").append(e.getValue().optDouble("lng")).append("</li>");
        }
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>Alarma</title></head><body>"
            + "<nav><button data-tab=\"estado\">Estado</button><button data-tab=\"mapa\">Mapa</button>"
            + "<button data-tab=\"cameras\">Cámaras</button></nav>"
            + "<section id=\"estado\"><p>Alarma " + (armada ? "armada" : "desarmada") + "</p></section>"
            + "<section id=\"mapa\" hidden><ul>" + mapa + "</ul></section>"
            + "<section id=\"cameras\" hidden><p>Sin cámaras</p></section>"
            + "<script>document.querySelectorAll('[data-tab]').forEach(function (b) { b.onclick = function () {"
            + " document.querySelectorAll('section').forEach(function (s) { s.hidden = s.id !== b.dataset.tab; }); }; });"
            + "</script></body></html>";
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse ok() throws JSONException {
        return json(new JSONObject().put("ok", true));
    }

    private static MockResponse error(int code, String mensaje) {
        try {
            return json(new JSONObject().put("error", mensaje)).setResponseCode(code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One phone's WebSocket: gets the state on connect and every broadcast after it. */
    private final class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            sockets.add(ws);
            ws.send(estado().toString());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            sockets.remove(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            sockets.remove(ws);
        }
    }
}
