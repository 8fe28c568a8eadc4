/*
 * Resolves a Uri to a path in steps: file Uris give their own path, other non-content schemes give
 * null, document Uris are handled by provider, and everything else falls back to the provider's
 * DATA column.
 */
package com.weltabex.and_receive_intent

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/** The file path behind a content Uri, where the provider or the document id tells it. */
object RealPathUtil {

    /**
     * For a document of the external storage, downloads or media providers, or a content Uri whose
     * provider has a DATA column (rows limited by selection): the file path; null otherwise.
     */
    fun getRealPathFromURI(context: Context, uri: Uri, selection: String?): String? {
        if (uri.scheme == "file") return uri.path
        if (uri.scheme != "content") return null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Split at the first colon only: "primary:Movies/a:b.mp4" gives "primary" and
            // "Movies/a:b.mp4", so colons inside the path survive.
            val parts = docId.split(":", limit = 2)
            when (uri.authority) {
                "com.android.externalstorage.documents" ->
                    return if ("primary".equals(parts[0], true) && parts.size == 2)
                        // Only the primary volume maps to a path; any other volume id gives null.
                        Environment.getExternalStorageDirectory().path + "/" + parts[1] else null
                "com.android.providers.downloads.documents" -> {
                    // A "raw" id carries the file path itself after the colon.
                    if (parts[0] == "raw" && parts.size == 2) return parts[1]
                    // Otherwise the whole id must be a number, looked up as a row of
                    // public_downloads; a non-numeric id gives null.
                    val id = docId.toLongOrNull() ?: return null
                    return dataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id), null, null)
                }
                "com.android.providers.media.documents" -> {
                    val table = when (parts[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    // The part after the colon is the row's _ID; an id with no colon queries with
                    // an empty argument.
                    return dataColumn(context, table, MediaStore.MediaColumns._ID + " = ?", arrayOf(parts.getOrElse(1) { "" }))
                }
            }
        }
        // Plain content Uris, and document Uris of any other provider, end here with the caller's
        // selection.
        return dataColumn(context, uri, selection, null)
    }

    private fun dataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? =
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
                // Throws when the provider has no DATA column; the catch turns that, and any
                // failing query, into null.
                val index = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                // Only the first matching row is read.
                if (it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
}
