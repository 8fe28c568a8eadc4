package com.weltabex.and_receive_intent

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Local copies of shared items that have no file path of their own (Google Drive files, content
 * without a file extension).
 */
object FileUtil {

    fun isGoogleDriveUri(uri: Uri): Boolean =
        uri.authority == "com.google.android.apps.docs.storage" ||
            uri.authority == "com.google.android.apps.docs.storage.legacy"

    /**
     * Copies the content of the uri into the app's cache folder under its display name (else its
     * last path segment) and returns the copy's path; null when the content can't be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val fileName = (name ?: uri.lastPathSegment ?: "shared").replace("/", "")
        val file = File(context.cacheDir, fileName)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            null
        }
    }
}
