/*
 * Exposes build-configuration values and derives the build-type flags by comparing
 * BuildConfig.BUILD_TYPE with fixed names; @JvmStatic lets Java call them as static members.
 */
package at.talrerix.ts.utils

import at.ivb.tickets.BuildConfig

internal object BuildVariant {

    @JvmStatic
    val isDebugBuild: Boolean
            get() = BuildConfig.BUILD_TYPE == "debug"

    @JvmStatic
    val isStoreBuild: Boolean
            get() = BuildConfig.BUILD_TYPE == "store"

    @JvmStatic
    val defaultStageName: String
		get() = BuildConfig.DEFAULT_STAGE

    @JvmStatic
    val isSystemTestBuild: Boolean
            get() = BuildConfig.BUILD_TYPE == "systemtest"

    @JvmStatic
    val appCenterSecret: String
        get() = BuildConfig.APP_CENTER_SECRET
}
