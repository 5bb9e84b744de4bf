package com.example.androidemptyproject

import com.example.androidemptyproject.data.local.AppDatabase

/** Closes the app's database singleton so the next test gets a fresh one. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
