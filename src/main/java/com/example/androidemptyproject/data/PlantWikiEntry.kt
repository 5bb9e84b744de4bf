package com.example.androidemptyproject.data

/** 本地图鉴条目。 */
data class PlantWikiEntry(
    val id: String,
    val name: String,
    val alias: String,
    val type: String,
    val difficulty: String,
    val light: String,
    val water: String,
    val intro: String,
)
