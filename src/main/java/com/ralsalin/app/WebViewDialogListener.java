/*
 * Answers a web page's JavaScript dialog when one of its buttons is pressed. Kinds 0 and 1 handle
 * a confirm's positive and negative buttons, kind 2 an alert's positive button, and any other kind
 * a prompt's negative button.
 */
package com.ralsalin.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class WebViewDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public WebViewDialogListener(JsResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    public final void onClick(DialogInterface dialogInterface, int index) {
        switch(this.kind) {
        case 0:
            JsDialogAnswers.onConfirmPositive(this.result, dialogInterface, index);
            return;
        case 1:
            JsDialogAnswers.onConfirmNegative(this.result, dialogInterface, index);
            return;
        case 2:
            JsDialogAnswers.onAlertPositive(this.result, dialogInterface, index);
            return;
        // Any other kind requires result to be a JsPromptResult, or the cast throws.
        default:
            JsDialogAnswers.onPromptNegative((JsPromptResult)this.result, dialogInterface, index);
        }
    }
}
