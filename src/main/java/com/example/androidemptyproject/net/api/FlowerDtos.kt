/*
 * Defines the JSON shapes of the handbook API, which Gson fills by field name. Gson can leave a
 * field declared non-null as null when the JSON lacks it, so the nullable types mark only the
 * fields callers already guard.
 */
package com.example.androidemptyproject.net.api

/** 宝典接口的数据结构。 */
data class FlowerModuleDto(
    val code: String,
    val name: String,
    val title: String?,
    val sort: Int,
)

/**
 * parentTypeValue is the raw type text that CareParentTypeLabels.groupKey sorts into display
 * groups.
 */
data class FlowerCategoryDto(
    val id: Int,
    val moduleCode: String?,
    val groupTitle: String?,
    val name: String,
    val icon: String?,
    val coverUrl: String?,
    val parentTypeValue: String?,
    val sort: Int,
)

/**
 * contentHtml is HTML rendered by the detail screen. The list endpoint fills the same type.
 */
data class FlowerArticleDto(
    val id: Int,
    val moduleCode: String?,
    val moduleName: String?,
    val categoryId: Int?,
    val categoryName: String?,
    val title: String?,
    val summary: String?,
    val coverUrl: String?,
    val viewCount: Int,
    val likeCount: Int,
    val contentHtml: String?,
)

/**
 * One page of articles plus the total count across all pages.
 */
data class FlowerArticleListData(
    val items: List<FlowerArticleDto>,
    val total: Int,
    val page: Int,
    val pageSize: Int,
)

/** 日历一行：某地区某月的五类农事，依次为播种、定植、扦插、花期、采收。 */
data class FlowerCalendarRowDto(
    val id: Int,
    val moduleCode: String?,
    val region: String?,
    val month: Int,
    val sowing: String?,
    val planting: String?,
    val cutting: String?,
    val blooming: String?,
    val harvest: String?,
)

/** 列表接口的 data：{"items": [...]} */
data class FlowerItemsData<T>(val items: List<T>)
