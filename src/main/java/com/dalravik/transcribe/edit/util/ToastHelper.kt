/*
 * Shows a short toast through the application instance, so a caller needs no activity of its own.
 */
package com.dalravik.transcribe.edit.util

import android.widget.Toast
import com.dalravik.transcribe.edit.App

object ToastHelper {
    fun show(message: String) = Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show()
}
