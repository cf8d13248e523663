/*
 * Writes text to a named file under a Documents directory, and re-encodes an image behind a
 * content Uri as JPEG bytes. saveFileInStorageAndReturnPath asks getFileOutputStreamAndPathArchive
 * for an open stream plus its path. That helper builds the folder path from mountPath, whose root
 * depends on the Android version check. The stream it returns is left open for the caller, which
 * closes it after writing.
 */
package com.cyvavik.umovandroid.util

import com.cyvavik.umovandroid.UMovApplication
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object FileUtils {

    var filePathToPrintIfNecessary = ""

    fun saveFileInStorageAndReturnPath(filename: String, data: String, directory: String,
                                       extension: String): String {
        val fileOutputStreamAndPathArchive = getFileOutputStreamAndPathArchive(directory, filename, extension)
        val pathFile = fileOutputStreamAndPathArchive.first
        val fileOutputStream = fileOutputStreamAndPathArchive.second
        val dataBytes = data.toByteArray(Charsets.UTF_8)
        // use closes the stream even if the write throws, releasing the handle opened in
        // getFileOutputStreamAndPathArchive.
        fileOutputStream.use {
            it.write(dataBytes)
            it.flush()
        }
        return pathFile
    }

    fun convertUriToByteArray(context:Context, uri: Uri): ByteArray? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // A null stream or an image that cannot be decoded makes the whole method return null
            // before any compression.
            val bitmap = inputStream?.use { BitmapFactory.decodeStream(it) } ?: return null
            val byteArrayOutputStream = ByteArrayOutputStream()
            // The output is a fresh JPEG at quality 100, not the original file bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            byteArray
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun getFileOutputStreamAndPathArchive(folderName: String, fileName: String, extension: String):
            Pair<String, FileOutputStream> {

        // Verificar diretório para armazenar os dados se não existir
        val storageFolder = File(mountPath(folderName))
        if (!storageFolder.exists()) {
            // mkdir creates only the final folder level, so the Documents directory above it must
            // already exist.
            storageFolder.mkdir()
        }
        // Folder "exports", file "report" and extension ".csv" give
        // "<documents>/exports/report.csv", so the extension must carry its own dot.
        val filePath = mountPath(folderName) + File.separator + fileName + extension
        // Opening the stream truncates any existing file with the same path.
        val fileOutputStream = FileOutputStream(filePath)

        return Pair(filePath, fileOutputStream)
    }

    private fun mountPath(folderName: String): String {
        val sb = StringBuilder()
        // On Android 11 or higher the shared public Documents directory is used; otherwise the
        // app-specific Documents directory is used.
        if (UMovUtils.isAndroid11OrHigherVersion()) {
            sb.append( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath)
        }else{
            sb.append( UMovApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath)
        }
        sb.append(File.separator);
        sb.append(folderName);
        return sb.toString()
    }
}
