/*
 * Records watering and lists plants through LocalDataRepository, with no network call. Every
 * method suspends, so callers run them from a coroutine.
 */
package com.example.androidemptyproject.data

import android.content.Context
import com.example.androidemptyproject.data.local.CareLogEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.PlantWaterHelper

/** 花园本地接口：浇水打卡与逾期查询，全部落在本地 Room。 */
class GardenLocalApi(context: Context) {
    private val repo = LocalDataRepository(context)

    /**
     * Inserts a care log of type "water". Its createdAt defaults to the current time, so the
     * record counts as watering done now.
     */
    suspend fun recordWater(plantId: Long) = repo.addCareLog(CareLogEntity(plantId = plantId, type = "water"))

    suspend fun fetchPlants(): List<PlantEntity> = repo.allPlants()

    /**
     * Loads every plant and filters them in memory with PlantWaterHelper.isWaterDue. The result
     * keeps the repository's ordering.
     */
    suspend fun fetchOverdue(): List<PlantEntity> = repo.allPlants().filter { PlantWaterHelper.isWaterDue(it) }
}
