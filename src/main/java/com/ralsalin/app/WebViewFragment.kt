/*
 * Loads the configured server URL into a WebView, shows a progress bar while the page loads, and
 * shows an error panel when the main page fails. Page alert, confirm and prompt calls appear as
 * native dialogs. Location requests are granted only to the server's own origin, and the system
 * permission is requested when it is missing. The page's pending callback is kept until
 * onRequestPermissionsResult answers it. An optional script passed through newInstance runs
 * shortly after each page finishes loading. The first load happens once per fragment, and reload()
 * forces another load.
 */
package com.ralsalin.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * WebViewFragment.kt — Fragment con WebView que carga la URL del servidor.
 * Los permisos de ubicación que pide la web se solicitan al sistema.
 */
class WebViewFragment : Fragment() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var llError: LinearLayout
    private lateinit var tvErrorMsg: TextView

    /**
     * Only one pending geolocation request is kept. A newer prompt replaces these fields before
     * the earlier result arrives, and onRequestPermissionsResult clears them after answering.
     */
    private var _pendingGeoCallback: GeolocationPermissions.Callback? = null
    private var _pendingGeoOrigin: String? = null
    /**
     * Makes the first load happen once per fragment instance; reload() resets it before loading
     * again.
     */
    private var loadedOnce = false
    // JS a inyectar tras cargar la página (p.ej. click en tab del nav web)
    private var tabJs: String? = null

    companion object {
        private const val PERM_REQ = 200

        private const val ARG_TAB_JS = "tab_js"

        @JvmStatic
        fun onRetryClick(fragment: WebViewFragment, view: View) = fragment._cargar()

        /**
         * A null tabJs is stored as a null argument, so onCreate reads back null and no script is
         * injected.
         */
        fun newInstance(tabJs: String? = null) = WebViewFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB_JS, tabJs) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabJs = arguments?.getString(ARG_TAB_JS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_webview, container, false)

    override fun onDestroyView() {
        // The WebView is stopped and destroyed before super, while the view still exists.
        webView.stopLoading()
        webView.destroy()
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(R.id.webView)
        progressBar = view.findViewById(R.id.progressBar)
        llError = view.findViewById(R.id.llError)
        tvErrorMsg = view.findViewById(R.id.tvErrorMsg)

        view.findViewById<Button>(R.id.btnReintentar).setOnClickListener(FragmentClickListener(this, 1))

        with(webView.settings) {
            javaScriptEnabled    = true
            domStorageEnabled    = true
            databaseEnabled      = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode     = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowContentAccess   = true
        }
        webView.settings.setGeolocationEnabled(true)

        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                val ctx = context ?: return
                // Pages from any origin other than the configured server are refused without
                // involving the system. The false retain flag means WebView does not remember the
                // answer and will ask again.
                if (!_esOrigenServidor(ctx, origin)) {
                    callback?.invoke(origin, false, false)
                    return
                }
                // If the app already holds fine location, the server page is granted location at
                // once. Otherwise the answer waits for the permission dialog.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback?.invoke(origin, true, false)
                } else {
                    _pendingGeoOrigin  = origin
                    _pendingGeoCallback = callback
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERM_REQ)
                }
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Hides the bar at 100 %. onPageFinished hides it as well, in case the progress
                // callback never reaches 100.
                if (newProgress >= 100) progressBar.visibility = View.GONE
            }

            // Redirigir alert() a un diálogo nativo
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Returning false when detached lets WebView use its default handling. Returning
                // true means the page waits until the dialog listeners settle the result.
                val ctx = context ?: return false
                AlertDialog.Builder(ctx)
                    .setMessage(message)
                    .setPositiveButton("Aceptar", WebViewDialogListener(result, 2))
                    .setOnCancelListener(JsDialogCancelListener(result, 1))
                    .create().show()
                return true
            }

            // Redirigir confirm() a un diálogo nativo
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                val ctx = context ?: return false
                AlertDialog.Builder(ctx)
                    .setMessage(message)
                    .setPositiveButton("Aceptar", WebViewDialogListener(result, 0))
                    .setNegativeButton("Cancelar", WebViewDialogListener(result, 1))
                    .setOnCancelListener(JsDialogCancelListener(result, 0))
                    .create().show()
                return true
            }

            // Redirigir prompt() a un diálogo nativo
            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                val ctx = context ?: return false
                // Pre-fills the page's default value, or empty text when it is null; the padding
                // is in pixels.
                val et = EditText(ctx).apply { setText(defaultValue ?: ""); setSingleLine(); setPadding(48, 24, 48, 8) }
                AlertDialog.Builder(ctx)
                    .setMessage(message)
                    .setView(et)
                    .setPositiveButton("Aceptar") { _, _ -> result?.confirm(et.text.toString()) }
                    .setNegativeButton("Cancelar", WebViewDialogListener(result, 3))
                    .setOnCancelListener(JsDialogCancelListener(result, 2))
                    .create().show()
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                // A main-frame error still finishes the page; its panel stays until Reintentar.
                if (llError.visibility == View.VISIBLE) return
                llError.visibility = View.GONE
                webView.visibility = View.VISIBLE
                // Inyectar JS pendiente (click en tab del nav web)
                tabJs?.let { js ->
                    webView.postDelayed({ webView.evaluateJavascript(js, null) }, 900)
                }
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-page failure replaces the WebView with the error panel.
                if (request?.isForMainFrame == true) {
                    progressBar.visibility = View.GONE
                    webView.visibility = View.GONE
                    tvErrorMsg.text = "No se puede conectar al servidor.\n\n" +
                        "• Asegúrate de que el servidor está arrancado (python run.py)\n" +
                        "• El móvil debe estar en la misma WiFi que el servidor\n" +
                        "• O el servidor debe ser accesible por internet"
                    llError.visibility = View.VISIBLE
                }
            }
        }

        if (!loadedOnce) { loadedOnce = true; _cargar() }
    }

    private fun _esOrigenServidor(ctx: Context, origin: String?): Boolean {
        if (origin.isNullOrEmpty()) return false
        val server = Uri.parse(AppClient.get(ctx).prefs.serverUrl)
        val o = Uri.parse(origin)
        val scheme = o.scheme ?: return false
        val host = o.host ?: return false
        if (!scheme.equals(server.scheme, ignoreCase = true)) return false
        if (!host.equals(server.host, ignoreCase = true)) return false
        // Comparing effective ports makes an omitted port equal to the scheme's default port.
        return _puerto(o) == _puerto(server)
    }

    private fun _puerto(uri: Uri): Int {
        // An explicit port wins; otherwise http gives 80, https gives 443 and any other scheme
        // gives -1.
        if (uri.port != -1) return uri.port
        return when (uri.scheme?.lowercase()) {
            "http" -> 80
            "https" -> 443
            else -> -1
        }
    }

    private fun _cargar() {
        val url = AppClient.get(requireContext()).prefs.serverUrl
        // With no server configured, nothing is loaded and the visible panels are left as they
        // are.
        if (url.isEmpty()) return
        progressBar.visibility = View.VISIBLE
        llError.visibility    = View.GONE
        webView.visibility    = View.VISIBLE
        webView.loadUrl(url)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERM_REQ) {
            // An empty result array, as when the request is interrupted, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            _pendingGeoCallback?.invoke(_pendingGeoOrigin, granted, false)
            _pendingGeoCallback = null; _pendingGeoOrigin = null
        }
    }

    /** Recargar la URL del servidor (p.ej. después de cambiar de servidor) */
    fun reload() { if (::webView.isInitialized) { loadedOnce = false; _cargar() } }
}
