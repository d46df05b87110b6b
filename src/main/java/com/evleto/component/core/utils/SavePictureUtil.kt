/*
 * Saves an image into the shared images collection under DCIM through MediaStore, either by
 * compressing a Bitmap or by copying bytes from an InputStream. Both methods fill ContentValues
 * with the name and MIME type. They add RELATIVE_PATH on Android Q and above, or an absolute DATA
 * path below it, then insert a row, open an output stream on the returned Uri and write to it. If
 * insert or openOutputStream returns null, nothing is written and no error is reported.
 */
package com.evleto.component.core.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream

object SavePictureUtil {

    fun addPictureToAlbum(
        context: Context,
        bitmap: Bitmap,
        picName: String,
        mimeType: String = "image/jpeg",
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ) {
        //1.创建一个ContentValues存放地址
        val values = ContentValues()
        // picName is used unchanged, so below Q the file name is exactly this string: "a.jpg"
        // becomes <storage root>/DCIM/a.jpg. No extension is added from mimeType.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName)//图片名称
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM
            )//图片的路径
        } else {
            val directory = Environment.getExternalStorageDirectory().path
            //图片的路径
            values.put(MediaStore.MediaColumns.DATA, "$directory/${Environment.DIRECTORY_DCIM}/$picName")
        }
        //2.向Media添加数据，通过contentResolver.insert方法，返回一个Uri
        val cr = context.contentResolver
        val uri: Uri? = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //3.利用输出流操作
        uri?.let {
            val outputStream = cr.openOutputStream(uri)
            outputStream?.let {
                // Quality 100 is ignored for lossless formats such as PNG.
                bitmap.compress(compressFormat, 100, outputStream)
                outputStream.close()
            }
        }
    }

    /**
     * An IOException from reading or writing passes up to the caller, and the annotation lets Java
     * callers catch it.
     */
    @Throws(IOException::class)
    fun writeInputStreamToAlbum(
        context: Context,
        inputStream: InputStream,
        displayName: String,
        mimeType: String
    ) {
        //1.创建一个ContentValues存放地址
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)//图片名称
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM
            )//图片的路径
        } else {
            val directory = Environment.getExternalStorageDirectory().path
            //图片的路径
            values.put(MediaStore.MediaColumns.DATA, "$directory/${Environment.DIRECTORY_DCIM}/$displayName")
        }
        // Closing this wrapper at the end also closes the caller's inputStream, so the caller
        // cannot reuse that stream afterwards.
        val fins = BufferedInputStream(inputStream)

        //2.向Media添加数据，通过contentResolver.insert方法，返回一个Uri
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //3.利用输出流操作
        uri?.let { uriN ->
            val outputStream1 = context.contentResolver.openOutputStream(uriN)
            outputStream1?.let {
                val fous = BufferedOutputStream(it)
                var temp: Int
                val flesBt = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes go out
                // as 1024, 1024 and 452.
                while (fins.read(flesBt).also { t -> temp = t } >= 0) {
                    fous.write(flesBt, 0, temp)
                    fous.flush()
                }
                // Closing the buffered wrapper also closes the MediaStore output stream beneath
                // it.
                fous.close()
            }
        }
        // Runs even when insert returned null, so the input stream is closed on every path that
        // ends without an exception.
        fins.close()
    }
}
