/*
 * Runs in the foreground to keep the alarm client working in the background. onCreate goes to the
 * foreground first, subscribes to alarm messages, opens the shared WebSocket, then starts location
 * updates and a BLE scan; onDestroy undoes the subscription, updates, scan and flush timer. Each
 * location fix is stored in the client's lastGps fields, which the dashboard's GPS button and SOS
 * read, and posted to the server. BLE sightings collect in vistos from the scanner callback, and
 * envioBle empties them to the server every 15 seconds on the main handler.
 */
package com.ralsalin.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject
import java.util.function.Consumer

/**
 * MonitorService.kt — Servicio en primer plano: mantiene el WebSocket, envía al servidor la
 * posición GPS y los dispositivos BLE cercanos y avisa de las alarmas que llegan.
 * Cada parte arranca solo si su permiso está concedido; sin él, el servicio sigue sin ella.
 */
class MonitorService : Service() {

    private lateinit var client: AppClient
    /**
     * Both the BLE flush timer and the location callbacks run on the main looper.
     */
    private val main = Handler(Looper.getMainLooper())
    private var locationManager: LocationManager? = null
    private var scanner: BluetoothLeScanner? = null
    // MAC -> {"mac","nombre","rssi"} visto desde el último envío
    private val vistos = LinkedHashMap<String, JSONObject>()

    private val alarma = Consumer<String> { _notificarAlarma(it) }
    private val gpsListener = LocationListener { _onLocation(it) }
    /**
     * Scan results may arrive on another thread, hence the lock; a MAC seen again overwrites its
     * entry with the latest name and RSSI but keeps its first-seen position.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val mac = result.device.address
            synchronized(vistos) {
                vistos[mac] = JSONObject().put("mac", mac)
                    .put("nombre", result.scanRecord?.deviceName ?: "").put("rssi", result.rssi)
            }
        }
    }
    private val envioBle = object : Runnable {
        override fun run() {
            // Copy and clear happen under one lock, so no result lands between them and is lost; a
            // quiet interval sends an empty array.
            val lista = synchronized(vistos) { JSONArray(vistos.values).also { vistos.clear() } }
            client.enviarBLE(lista)
            // Reschedules itself each time; only removeCallbacks in onDestroy ends the chain.
            main.postDelayed(this, BLE_INTERVALO_MS)
        }
    }

    companion object {
        private const val NOTIF_ID = 1
        private const val NOTIF_ALARMA = 2
        private const val BLE_INTERVALO_MS = 15_000L
        private const val GPS_INTERVALO_MS = 10_000L

        /**
         * startForegroundService requires the service to call startForeground soon afterwards,
         * which is why _primerPlano runs first in onCreate.
         */
        fun start(context: Context) =
            ContextCompat.startForegroundService(context, Intent(context, MonitorService::class.java))

        fun stop(context: Context) {
            context.stopService(Intent(context, MonitorService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        client = AppClient.get(this)
        _primerPlano()
        client.onAlarma.add(alarma)
        client.conectarWS()
        _iniciarGps()
        _iniciarBle()
    }

    /**
     * After the system kills the service it recreates it, and onCreate starts every part again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        client.onAlarma.remove(alarma)
        // Safe calls, since either part may never have started for lack of permission.
        locationManager?.removeUpdates(gpsListener)
        scanner?.stopScan(scanCallback)
        main.removeCallbacks(envioBle)
        super.onDestroy()
    }

    private fun _permiso(p: String) = ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED

    private fun _puedeEscanear() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) _permiso(Manifest.permission.BLUETOOTH_SCAN) else true

    private fun _primerPlano() {
        val n = _notificacion("Monitorizando")
        // Below Android Q the call without types is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return startForeground(NOTIF_ID, n)
        // Only the types whose permission is granted: Android 14 refuses the others.
        var tipos = 0
        if (_permiso(Manifest.permission.ACCESS_FINE_LOCATION)) tipos = tipos or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        if (_puedeEscanear()) tipos = tipos or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
        // With location granted but scanning denied on Android S or later, tipos holds only the
        // location type; with neither, the call without types is used.
        if (tipos == 0) startForeground(NOTIF_ID, n) else startForeground(NOTIF_ID, n, tipos)
    }

    private fun _notificacion(texto: String): Notification =
        NotificationCompat.Builder(this, App.CH_MONITOR)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("RalsaLin activo")
            .setContentText(texto)
            .setOngoing(true)
            .build()

    private fun _iniciarGps() {
        if (!_permiso(Manifest.permission.ACCESS_FINE_LOCATION)) return
        val lm = getSystemService(LocationManager::class.java) ?: return
        locationManager = lm
        for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            // Both providers feed the same listener at most every 10 seconds with no minimum
            // distance, so each one's fixes overwrite the shared fields.
            if (p in lm.allProviders) lm.requestLocationUpdates(p, GPS_INTERVALO_MS, 0f, gpsListener, Looper.getMainLooper())
        }
    }

    private fun _onLocation(loc: Location) {
        client.lastGpsLat = loc.latitude
        client.lastGpsLng = loc.longitude
        client.lastGpsAcc = loc.accuracy.toDouble()
        val texto = "GPS: ${MonitorServiceKt.toFixed(loc.latitude, 5)}, ${MonitorServiceKt.toFixed(loc.longitude, 5)}" +
            " ±${MonitorServiceKt.toFixed(client.lastGpsAcc, 0)} m"
        // Reusing NOTIF_ID replaces the foreground notification's text instead of adding a second
        // notification.
        getSystemService(NotificationManager::class.java).notify(NOTIF_ID, _notificacion(texto))
        client.enviarGPS()
    }

    private fun _iniciarBle() {
        if (!_puedeEscanear()) return
        val adapter = getSystemService(BluetoothManager::class.java)?.adapter ?: return
        // With Bluetooth off, no scan starts and envioBle is never scheduled for this service's
        // life.
        if (!adapter.isEnabled) return
        scanner = adapter.bluetoothLeScanner?.also { it.startScan(scanCallback) } ?: return
        // The first flush comes one interval after the scan starts.
        main.postDelayed(envioBle, BLE_INTERVALO_MS)
    }

    private fun _notificarAlarma(mensaje: String) {
        val n = NotificationCompat.Builder(this, App.CH_ALARM)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Alarma")
            .setContentText(mensaje)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()
        // A fixed id means a new alarm replaces the previous alarm notification rather than
        // stacking.
        getSystemService(NotificationManager::class.java).notify(NOTIF_ALARMA, n)
    }
}
