/*
 * Simulates a network sync for one stored propagation batch. After a short delay it reloads the
 * batch and stamps it SYNCED with a receipt id and a sync time. It then writes the batch back
 * through LocalDataRepository.
 */
package com.example.androidemptyproject.data

import android.content.Context
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PropagationBatchEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.delay

/**
 * 育苗同步模拟：将批次标记为 SYNCED 并生成凭证号。
 */
class MockPropagationSyncRepository(context: Context) {

    private val localRepo = LocalDataRepository(context)

    suspend fun syncBatch(batchId: Long): PropagationBatchEntity? {
        // This delay only imitates network latency. The batch is read after it.
        delay(420)
        // An unknown id returns null and leaves the store untouched.
        val batch = localRepo.getPropagationBatch(batchId) ?: return null
        val now = System.currentTimeMillis()
        val receipt = generateReceiptId(batch.id, now)
        val synced = batch.copy(
            syncState = PropagationBatchEntity.SYNC_SYNCED,
            syncReceiptId = receipt,
            updatedAt = now
        )
        localRepo.updatePropagationBatch(synced)
        return synced
    }

    companion object {
        fun generateReceiptId(batchId: Long, timestampMillis: Long = System.currentTimeMillis()): String {
            val date = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(timestampMillis))
            // The result is always 1000..9999. For example, batch 2 with a timestamp ending in
            // 1234 gives 15838 + 1234 = 17072, then 8072 + 1000 = 9072.
            val seq = (abs(batchId * 7919 + timestampMillis % 10000) % 9000L) + 1000L
            return "REC-QW-$date-$seq"
        }
    }
}
