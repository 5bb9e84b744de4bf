/*
 * Holds compile-time constants used across the app: the splash countdown length, the package name,
 * and the addresses of the agreement, privacy, about-us and business-cooperation pages.
 */
package com.example.androidemptyproject.config

/** 应用全局配置 */
object AppConfig {

    /** 欢迎页停留秒数 */
    const val SPLASH_COUNTDOWN_SECONDS = 3

    /** 包名 */
    const val PACKAGE_NAME = "com.qiangwei.bloomdiary"

    /** 用户协议 */
    const val USER_AGREEMENT_URL = "https://agreements.example/agreement/APP_ID/user"

    /** 隐私政策 */
    const val PRIVACY_POLICY_URL = "https://agreements.example/agreement/APP_ID/privacy"
    const val ABOUT_US_URL = "https://site.example/about"
    const val BUSINESS_COOPERATION_URL = "https://site.example/business"

    /** 联系邮箱，空字符串表示未配置 */
    const val CONTACT_EMAIL = ""
}
