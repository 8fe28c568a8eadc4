/*
 * Reads, writes and clears plain-text files under the app's cache directory. Each method catches
 * any Exception and turns it into a debug log, so callers never see an I/O failure.
 */
package com.zenvitec.buzzad.benefit.core.utils

import android.content.Context
import com.zenvitec.lib.BuzzLog
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter

object FileUtils {
    fun clearCacheDir(context: Context) {
        try {
            // Deletes the cache directory itself, not only its contents; the Boolean result is
            // ignored, so a partial deletion goes unreported.
            context.cacheDir.deleteRecursively()
        } catch (e: Exception) {
            BuzzLog.d("FileUtils", "clearCacheDir failed: $e")
        }
    }

    /**
     * Returns an empty string both for a missing file and for a failed read, so callers cannot
     * tell these cases from an empty file.
     */
    fun readCache(context: Context, filename: String): String {
        try {
            val file = File(context.cacheDir, filename)
            if (!file.exists()) return ""
            return FileInputStream(file).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            BuzzLog.d("FileUtils", "Failed to read cache: $e")
        }
        return ""
    }

    fun writeCache(context: Context, filename: String, content: String) {
        try {
            val file = File(context.cacheDir, filename)
            if (!file.exists()) {
                file.createNewFile()
            }

            // FileWriter without append truncates, so each call replaces the whole file; the
            // finally block closes the writer even if write throws.
            val fileWriter = FileWriter(file)
            try {
                fileWriter.write(content)
                fileWriter.flush()
            } finally {
                fileWriter.close()
            }
        } catch (e: Exception) {
            BuzzLog.d("FileUtils", "Failed to save cache: $e")
        }
    }
}
