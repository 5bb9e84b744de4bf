/*
 * Copies an image from a content Uri into plant_images under the app's files directory, naming the
 * file by the current millisecond.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.net.Uri
import java.io.File

/** 把选取或拍摄的图片复制到应用私有目录，返回其 file:// 地址；复制失败返回 null。 */
object PlantImageStorage {
    fun persistImage(context: Context, uri: Uri): String? = try {
        val dir = File(context.filesDir, "plant_images").apply { mkdirs() }
        val file = File(dir, "img_${System.currentTimeMillis()}.jpg")
        // When openInputStream yields null the whole expression is null. Any exception while
        // creating or copying also returns null.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            Uri.fromFile(file).toString()
        }
    } catch (e: Exception) {
        null
    }
}
