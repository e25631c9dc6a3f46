/*
 * Shows the saved server address and device label once, then refreshes the WebSocket and GPS
 * status from the shared AppClient every three seconds while the fragment stays added. The refresh
 * coroutine runs in the view lifecycle scope, so it ends when the view is destroyed. Disconnecting
 * stops MonitorService, closes the WebSocket, wipes the saved preferences and replaces the
 * activity with PairActivity.
 */
package com.ralsalin.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AjustesFragment.kt — Pestaña Ajustes.
 * Muestra: servidor actual, alias dispositivo, estado GPS,
 * estado WebSocket y botón Desconectar.
 */
class AjustesFragment : Fragment() {

    /**
     * Assigned in onViewCreated; onDisconnectClick reads it, so that handler must only run after
     * the view exists or the uninitialized lateinit throws.
     */
    private lateinit var client: AppClient

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ajustes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        client = AppClient.get(requireContext())

        val tvServidor   = view.findViewById<TextView>(R.id.tvAjServidor)
        val tvAlias      = view.findViewById<TextView>(R.id.tvAjAlias)
        val tvWs         = view.findViewById<TextView>(R.id.tvAjWs)
        val tvGps        = view.findViewById<TextView>(R.id.tvAjGps)
        val tvPrecision  = view.findViewById<TextView>(R.id.tvAjGpsPrecision)
        val tvVersion    = view.findViewById<TextView>(R.id.tvAjVersion)
        val btnDesconectar = view.findViewById<Button>(R.id.btnDesconectar)

        // Servidor e identidad
        tvServidor.text = client.prefs.serverUrl.ifEmpty { "No configurado" }
        // When no alias has been set, the node id is shown instead.
        tvAlias.text    = client.prefs.deviceAlias.ifEmpty { client.prefs.nodoId }
        tvVersion.text  = "RalsaLin 2.0.0"

        // Actualizar estado de conexión y GPS cada 3 s
        viewLifecycleOwner.lifecycleScope.launch {
            // The isAdded check also ends the loop once the fragment is detached, even if the
            // coroutine has not been cancelled yet.
            while (isActive && isAdded) {
                val wsOk = client.isWsConnected
                activity?.runOnUiThread {
                    // Checked again inside the posted block because the fragment can be removed
                    // between posting and running, and requireContext would then throw.
                    if (!isAdded) return@runOnUiThread
                    tvWs.text = if (wsOk) "● Conectado" else "○ Desconectado"
                    tvWs.setTextColor(requireContext().getColor(
                        if (wsOk) android.R.color.holo_green_light
                        else android.R.color.holo_red_light
                    ))
                    // A latitude of exactly 0.0 is treated as having no fix yet.
                    if (client.lastGpsLat == 0.0) {
                        tvGps.text = "Sin señal GPS"
                        tvPrecision.text = "—"
                        tvGps.setTextColor(0xFFE2E8F0.toInt())
                    } else {
                        // Six decimals, so 40.4168 prints as 40.416800; String.format uses the
                        // default locale, so the decimal separator may be a comma.
                        tvGps.text = "${String.format("%.6f", client.lastGpsLat)}, ${String.format("%.6f", client.lastGpsLng)}"
                        // Accuracy is rounded to whole metres, so 12.6 shows as ±13 m.
                        tvPrecision.text = "±${String.format("%.0f", client.lastGpsAcc)} m"
                        tvGps.setTextColor(requireContext().getColor(android.R.color.holo_green_light))
                    }
                }
                delay(3000)
            }
        }

        btnDesconectar.setOnClickListener(FragmentClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onDisconnectClick(fragment: AjustesFragment, view: View) = with(fragment) {
            // Parar el servicio de monitorización
            MonitorService.stop(requireContext())
            // Monitoring stops before the socket and preferences are dropped. Clearing the
            // preferences empties serverUrl, which makes the settings screen show No configurado
            // and makes WebViewFragment skip loading.
            client.desconectarWS()
            // Borrar todas las preferencias guardadas
            client.prefs.clear()
            // Volver al inicio (PairActivity)
            startActivity(Intent(requireContext(), PairActivity::class.java))
            // Finishing removes the current activity from the back stack, so Back does not return
            // to it after the state has been cleared.
            requireActivity().finish()
        }
    }
}
