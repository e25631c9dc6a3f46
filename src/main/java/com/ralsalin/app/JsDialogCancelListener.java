/*
 * Answers a JavaScript dialog that was cancelled without a button by passing its stored JsResult
 * and the dialog to the JsDialogAnswers handler for its kind.
 */
package com.ralsalin.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

/** Se invoca si el diálogo se cancela por algo distinto a un botón (atrás, toque fuera). */
public final class JsDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final JsResult jsResult;

    public JsDialogCancelListener(JsResult jsResult, int kind) {
        this.kind = kind;
        this.jsResult = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // 0 is confirm and 1 is alert; any other kind is treated as a prompt, so its result must
        // then be a JsPromptResult or the cast throws.
        switch (kind) {
            case 0:
                JsDialogAnswers.onConfirmDismiss(jsResult, dialog);
                break;
            case 1:
                JsDialogAnswers.onAlertDismiss(jsResult, dialog);
                break;
            default:
                JsDialogAnswers.onPromptDismiss((JsPromptResult) jsResult, dialog);
                break;
        }
    }
}
