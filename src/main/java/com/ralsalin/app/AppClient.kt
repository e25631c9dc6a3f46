package com.ralsalin.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/**
 * AppClient.kt — Cliente del servidor de alarma: llamadas HTTP (JSON) y el WebSocket de estado.
 * Una sola instancia por proceso; las respuestas llegan en hilos de red, nunca en el de la UI.
 */
class AppClient private constructor(private val app: Context) {

    val prefs = PrefsManager(app)

    @Volatile var isWsConnected = false
        private set
    @Volatile var lastGpsLat = 0.0
    @Volatile var lastGpsLng = 0.0
    @Volatile var lastGpsAcc = 0.0

    /** Último estado del servidor (del WebSocket o de la respuesta de armar). */
    @Volatile var estado: JSONObject? = null

    // Oyentes del WebSocket (dashboard y servicio); se llaman desde el hilo del socket.
    val onConectado = CopyOnWriteArrayList<Runnable>()
    val onDesconectado = CopyOnWriteArrayList<Runnable>()
    val onEstado = CopyOnWriteArrayList<Runnable>()
    val onAlarma = CopyOnWriteArrayList<Consumer<String>>()

    interface Callback {
        /** El servidor respondió con este código HTTP; json es {} si el cuerpo no era JSON. */
        fun onRespuesta(code: Int, json: JSONObject)
        /** No hubo respuesta: servidor parado, red caída o URL no válida. */
        fun onError(e: IOException)
    }

    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val wsHttp = http.newBuilder().readTimeout(0, TimeUnit.SECONDS).pingInterval(30, TimeUnit.SECONDS).build()
    private val main = Handler(Looper.getMainLooper())
    private var ws: WebSocket? = null
    // Mientras sea true, el WebSocket se reabre tras cada caída.
    @Volatile private var wsActivo = false

    companion object {
        private const val RECONEXION_MS = 3000L
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @Volatile private var instance: AppClient? = null

        /** La instancia de la aplicación de ctx (un proceso tiene una; Robolectric, una por prueba). */
        fun get(ctx: Context): AppClient = synchronized(this) {
            val app = ctx.applicationContext
            instance?.takeIf { it.app === app } ?: AppClient(app).also { instance = it }
        }
    }

    fun emparejar(url: String, code: String, cb: Callback) = _post(url, "/api/pair",
        JSONObject().put("code", code).put("nodo_id", prefs.nodoId).put("alias", prefs.deviceAlias), cb)

    fun armar(armada: Boolean, cb: Callback) = _post("/api/armar", JSONObject().put("armada", armada), cb)

    fun enviarSOS(cb: Callback) = _post("/api/sos", JSONObject().put("nodo_id", prefs.nodoId)
        .put("alias", prefs.deviceAlias).put("lat", lastGpsLat).put("lng", lastGpsLng), cb)

    fun enviarGPS() = _post("/api/gps", JSONObject().put("nodo_id", prefs.nodoId)
        .put("lat", lastGpsLat).put("lng", lastGpsLng).put("acc", lastGpsAcc), null)

    fun enviarBLE(dispositivos: JSONArray) =
        _post("/api/ble", JSONObject().put("nodo_id", prefs.nodoId).put("dispositivos", dispositivos), null)

    private fun _post(path: String, body: JSONObject, cb: Callback?) =
        _post(prefs.serverUrl, path, body, cb, prefs.deviceToken)

    private fun _post(base: String, path: String, body: JSONObject, cb: Callback?, token: String? = null) {
        val req = try {
            Request.Builder().url(base.trimEnd('/') + path).post(body.toString().toRequestBody(JSON))
        } catch (e: IllegalArgumentException) {
            cb?.onError(IOException(e)); return
        }
        if (token != null) req.header("Authorization", "Bearer $token")
        http.newCall(req.build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) { cb?.onError(e) }
            override fun onResponse(call: Call, response: Response) {
                val text = try { response.use { it.body?.string().orEmpty() } } catch (e: IOException) { return onFailure(call, e) }
                cb?.onRespuesta(response.code, try { JSONObject(text) } catch (e: JSONException) { JSONObject() })
            }
        })
    }

    /** Abre el WebSocket si no está abierto; desde ahora se reconecta hasta desconectarWS(). */
    @Synchronized fun conectarWS() {
        wsActivo = true
        if (ws != null) return
        // http:// pasa a ws:// y https:// a wss://
        val url = prefs.serverUrl.trimEnd('/').replaceFirst("http", "ws") + "/ws?token=" + prefs.deviceToken
        val req = try { Request.Builder().url(url).build() } catch (e: IllegalArgumentException) { return }
        ws = wsHttp.newWebSocket(req, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                isWsConnected = true
                onConectado.forEach { it.run() }
            }
            override fun onMessage(webSocket: WebSocket, text: String) {
                val msg = try { JSONObject(text) } catch (e: JSONException) { return }
                when (msg.optString("tipo")) {
                    "estado" -> { estado = msg; onEstado.forEach { it.run() } }
                    "alarma" -> msg.optString("mensaje").let { m -> onAlarma.forEach { it.accept(m) } }
                }
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = _caido(webSocket)
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = _caido(webSocket)
        })
    }

    private fun _caido(socket: WebSocket) {
        synchronized(this) {
            if (socket !== ws) return
            ws = null
        }
        socket.cancel()
        isWsConnected = false
        onDesconectado.forEach { it.run() }
        if (wsActivo) main.postDelayed({ if (wsActivo) conectarWS() }, RECONEXION_MS)
    }

    @Synchronized fun desconectarWS() {
        wsActivo = false
        main.removeCallbacksAndMessages(null)
        ws?.close(1000, null)
        ws = null
        isWsConnected = false
    }
}
