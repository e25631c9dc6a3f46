/*
 * Holds the integer resource identifiers that the app code looks up, grouped by resource kind.
 * Each nested class has a private constructor, so none of them is instantiated.
 */
package com.ralsalin.app;

public final class Resources {
    private Resources() {}

    /**
     * Layout ids for setContentView; MainActivity inflates activity_main.
     */
    public static final class layout {
        /**
         * Every field here is public static but not final, so each keeps the value set here unless
         * code assigns it.
         */
        public static int activity_main = 0x7f0b001c;
        public static int activity_pair = 0x7f0b001d;
        public static int fragment_ajustes = 0x7f0b002e;
        public static int fragment_dashboard = 0x7f0b002f;
        public static int fragment_webview = 0x7f0b0030;
        private layout() {}
    }
    
    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;
        private menu() {}
    }
    
    public static final class string {
        public static int app_name = 0x7f10001c;
        private string() {}
    }
    
    public static final class style {
        public static int StatCard = 0x7f110193;
        public static int Theme_RalsaLin = 0x7f110272;
        private style() {}
    }
    
    /**
     * Launcher icon ids, in regular and round form.
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
        private mipmap() {}
    }
    
    /**
     * View ids for findViewById and fragment transactions. The four nav_ ids are the menu item ids
     * that onNavItemSelected compares, and fragmentContainer is the view that MainActivity adds
     * its fragments to.
     */
    public static final class id {
        public static int bottomNav = 0x7f080060;
        public static int btnArmar = 0x7f080065;
        public static int btnDesconectar = 0x7f080066;
        public static int btnGPS = 0x7f080067;
        public static int btnPair = 0x7f080068;
        public static int btnReintentar = 0x7f080069;
        public static int btnSOS = 0x7f08006a;
        public static int etCode = 0x7f0800bd;
        public static int etServerUrl = 0x7f0800be;
        public static int fragmentContainer = 0x7f0800d0;
        public static int llDevices = 0x7f0800ff;
        public static int llError = 0x7f080100;
        public static int llLog = 0x7f080101;
        public static int nav_ajustes = 0x7f08013e;
        public static int nav_camaras = 0x7f08013f;
        /**
         * _configurarNav selects this item first, so the dashboard is the starting tab.
         */
        public static int nav_dashboard = 0x7f080140;
        public static int nav_mapa = 0x7f080141;
        public static int progress = 0x7f080177;
        public static int progressBar = 0x7f080178;
        public static int scrollLog = 0x7f08018e;
        public static int tvAjAlias = 0x7f0801f2;
        public static int tvAjGps = 0x7f0801f3;
        public static int tvAjGpsPrecision = 0x7f0801f4;
        public static int tvAjServidor = 0x7f0801f5;
        public static int tvAjVersion = 0x7f0801f6;
        public static int tvAjWs = 0x7f0801f7;
        public static int tvAlarmStatus = 0x7f0801f8;
        public static int tvAutorizados = 0x7f0801f9;
        public static int tvDesconocidos = 0x7f0801fa;
        public static int tvError = 0x7f0801fb;
        public static int tvErrorMsg = 0x7f0801fc;
        public static int tvGpsCoords = 0x7f0801fd;
        public static int tvPresentes = 0x7f0801fe;
        public static int tvServidor = 0x7f0801ff;
        /**
         * A long press on tvTitulo selects nav_ajustes.
         */
        public static int tvTitulo = 0x7f080200;
        /**
         * The status line that setWsStatus writes to.
         */
        public static int tvWsStatus = 0x7f080201;
        public static int webView = 0x7f080210;
        private id() {}
    }
}
