/*
 * Static answers for the page's JavaScript dialogs: each checks for a null result, then only the
 * positive buttons of confirm and alert call confirm, while every negative button and every
 * dismissal calls cancel. A page that opened a dialog stays waiting until its result is confirmed
 * or cancelled.
 */
package com.ralsalin.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

/**
 * The answers of WebViewFragment's JavaScript dialogs, called by WebViewDialogListener and
 * JsDialogCancelListener: OK confirms the page's result, Cancel and Back cancel it.
 */
final class JsDialogAnswers {
    private JsDialogAnswers() {}

    static void onConfirmPositive(JsResult result, DialogInterface dialog, int which) {
        if (result != null) result.confirm();
    }

    static void onConfirmNegative(JsResult result, DialogInterface dialog, int which) {
        if (result != null) result.cancel();
    }

    static void onAlertPositive(JsResult result, DialogInterface dialog, int which) {
        if (result != null) result.confirm();
    }

    static void onPromptNegative(JsPromptResult result, DialogInterface dialog, int which) {
        if (result != null) result.cancel();
    }

    static void onConfirmDismiss(JsResult result, DialogInterface dialog) {
        if (result != null) result.cancel();
    }

    static void onAlertDismiss(JsResult result, DialogInterface dialog) {
        if (result != null) result.cancel();
    }

    static void onPromptDismiss(JsPromptResult result, DialogInterface dialog) {
        if (result != null) result.cancel();
    }
}
