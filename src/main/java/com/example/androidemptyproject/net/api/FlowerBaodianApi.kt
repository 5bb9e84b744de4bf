/*
 * Declares the Retrofit endpoints of the care handbook: modules, categories, paged articles, one
 * article and the planting calendar. Every call suspends and returns the shared ApiResponse
 * envelope, so callers check its code before using data.
 */
package com.example.androidemptyproject.net.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** 宝典（花卉手册）接口。 */
interface FlowerBaodianApi {
    /**
     * The list comes wrapped as data.items, not as a bare array.
     */
    @GET("baodian/modules")
    suspend fun getModules(): ApiResponse<FlowerItemsData<FlowerModuleDto>>

    /**
     * Retrofit leaves a null query parameter out of the URL, so passing null requests categories
     * without a module filter.
     */
    @GET("baodian/categories")
    suspend fun getCategories(@Query("moduleCode") moduleCode: String?): ApiResponse<FlowerItemsData<FlowerCategoryDto>>

    /**
     * page and pageSize are always sent. Fetching page 1 with size 1 is how callers get a
     * category's first article.
     */
    @GET("baodian/articles")
    suspend fun getArticles(
        @Query("moduleCode") moduleCode: String?,
        @Query("categoryId") categoryId: Int?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
    ): ApiResponse<FlowerArticleListData>

    /**
     * The id goes into the path, for example baodian/articles/42.
     */
    @GET("baodian/articles/{id}")
    suspend fun getArticle(@Path("id") id: Int): ApiResponse<FlowerArticleDto>

    /**
     * Each of the three filters may be null and is then left out of the query.
     */
    @GET("baodian/calendar")
    suspend fun getCalendar(
        @Query("moduleCode") moduleCode: String?,
        @Query("month") month: Int?,
        @Query("regionName") regionName: String?,
    ): ApiResponse<FlowerItemsData<FlowerCalendarRowDto>>
}
