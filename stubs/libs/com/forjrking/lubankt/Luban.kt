// Stands in for com.forjrking.lubankt.Luban (KLuban, image compression).
// Working replacement: compresses the Bitmap with Bitmap.compress into a new file of the output directory and
// reports through the observer on the main thread (onStart, then onSuccess or onError, then onCompletion), in the
// LifecycleOwner's scope. Written in Kotlin, not Java: the caller configures the observer with a lambda with
// receiver (`compressObserver { onStart = { ... } }`), a function type Java cannot declare.
// useDownSample: halves the size until the longer side is at most 1280 px. ignoreBy(kb): an output of at most that
// size is kept; a larger one is encoded again at lower quality (not below 10; PNG has no quality). concurrent: only
// matters for several sources; there is one here.
package com.forjrking.lubankt

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File

private const val MAX_SIDE = 1280

class Luban private constructor(private val owner: LifecycleOwner) {

    fun load(bitmap: Bitmap): Builder = Builder(owner, bitmap)

    companion object {
        @JvmStatic
        fun with(owner: LifecycleOwner): Luban = Luban(owner)
    }

    class Builder internal constructor(private val owner: LifecycleOwner, private val source: Bitmap) {
        private var outputDir: String? = null
        private var downSample = false
        private var format = Bitmap.CompressFormat.JPEG
        private var ignoreKb = 0L
        private val observer = CompressResult<Bitmap, File>()

        fun setOutPutDir(dir: String): Builder = apply { outputDir = dir }

        fun concurrent(concurrent: Boolean): Builder = this

        fun useDownSample(use: Boolean): Builder = apply { downSample = use }

        fun format(format: Bitmap.CompressFormat): Builder = apply { this.format = format }

        fun ignoreBy(kb: Long): Builder = apply { ignoreKb = kb }

        fun compressObserver(block: CompressResult<Bitmap, File>.() -> Unit): Builder = apply { observer.block() }

        fun launch() {
            owner.lifecycleScope.launch {
                observer.onStart()
                try {
                    val file = withContext(Dispatchers.IO) { compress() }
                    observer.onSuccess(file)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    observer.onError(e, source)
                }
                observer.onCompletion()
            }
        }

        private fun compress(): File {
            val dir = File(outputDir ?: throw IllegalStateException("no output directory set"))
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw IllegalStateException("cannot create $dir")
            }
            var bitmap = source
            if (downSample) {
                var sample = 1
                while (maxOf(bitmap.width, bitmap.height) / sample > MAX_SIDE) {
                    sample *= 2
                }
                if (sample > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / sample, bitmap.height / sample, true)
                }
            }
            var quality = 90
            var bytes = encode(bitmap, quality)
            while (ignoreKb > 0 && bytes.size > ignoreKb * 1024 && quality > 10
                && format != Bitmap.CompressFormat.PNG) {
                quality -= 10
                bytes = encode(bitmap, quality)
            }
            val extension = when (format) {
                Bitmap.CompressFormat.JPEG -> "jpg"
                Bitmap.CompressFormat.PNG -> "png"
                else -> "webp"
            }
            val file = File(dir, "${System.currentTimeMillis()}.$extension")
            file.writeBytes(bytes)
            return file
        }

        private fun encode(bitmap: Bitmap, quality: Int): ByteArray {
            val out = ByteArrayOutputStream()
            if (!bitmap.compress(format, quality, out)) {
                throw IllegalStateException("Bitmap.compress failed")
            }
            return out.toByteArray()
        }
    }
}

/** The observer set by compressObserver { }: T is the source type, R the result. */
class CompressResult<T, R> {
    var onStart: () -> Unit = {}
    var onCompletion: () -> Unit = {}
    var onSuccess: (R) -> Unit = {}
    var onError: (Throwable, T?) -> Unit = { _, _ -> }
}
