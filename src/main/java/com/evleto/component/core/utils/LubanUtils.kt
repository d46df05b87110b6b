/*
 * Compresses one bitmap into a JPEG in a given directory using the Luban library, bound to a
 * lifecycle owner, and forwards the library's start, completion, success and error events to
 * optional callbacks. Before the compression launches, the output directory is created if absent,
 * or else emptied of the entries directly inside it, so it holds only this run's output.
 */
package com.evleto.component.core.utils

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.forjrking.lubankt.Luban
import java.io.File

class LubanUtils {

    companion object {

        @JvmStatic
        fun compressBitmap(
            lifecycleOwner: LifecycleOwner,
            bitmap: Bitmap,
            outputDir: String,
            aboutSizeMb: Long,
            success: ((file: File) -> Unit)? = null,
            start: (() -> Unit)? = null,
            completion: (() -> Unit)? = null,
            error: (() -> Unit)? = null
        ) {
            val file = File(outputDir)
            if (!file.exists()) {
                file.mkdirs()
            } else {
                val files = file.listFiles()
                // Deletion is not recursive; each direct entry gets one delete call.
                for (f in files) {
                    f.delete()
                }
            }

            Luban.with(lifecycleOwner)
                .load(bitmap)
                .setOutPutDir(outputDir)
                .concurrent(true)
                .useDownSample(true)
                .format(Bitmap.CompressFormat.JPEG)
                .ignoreBy(aboutSizeMb)
                .compressObserver {
                    onStart = {
                        start?.invoke()
                    }
                    onCompletion = {
                        completion?.invoke()
                    }
                    onSuccess = { file ->
                        success?.invoke(file)
                    }
                    // The library's error arguments are dropped, so callers learn only that
                    // compression failed.
                    onError = { _, _ ->
                        error?.invoke()
                    }
                }.launch()
        }
    }
}
