/*
 * Builds the app's shared objects on demand: each instance carries an index, and calling it
 * constructs the object for that index, such as a parser, a pattern-server config, Retrofit and
 * repository objects, an MMKV store, Wi-Fi classes or a Room database. Because it is a () -> Any,
 * an instance can be handed to lazy(), which runs invoke once and keeps the result; the factory
 * itself stores nothing but the index. Indexes 5 to 8 read AppContextHolder.appContext with !!, so
 * the context must be set before those are built.
 */
package app.ralvelix

import app.AppContextHolder
import app.data.store.WifiStore
import app.network.NetworkUtils
import app.scheduler.PatternServerConfig
import androidx.room.Room
import app.util.getWifiRepository
import app.worker.BuildFlags
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.service2.TmpnInjector
import com.pelsavio.tmmssuite.service2.api.TmpnApi
import com.pelsavio.tmmssuite.service2.repository.TmpnServerRepository
import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase
import data.wifi.WifiHistoryRepository
import data.wifi.WifiUseCase
import kotlin.jvm.internal.Lambda

// One initializer class shared by several lazy values; the index selects what gets built
class DependencyFactory(private val index: Int) : Lambda<Any>(0), () -> Any {
    /**
     * Index 8 and any other value outside 0 to 7 reach the else branch and build the database.
     */
    override fun invoke(): Any = when (index) {
        0 -> RalveLixParser()
        1 -> {
            val code: String = BuildFlags.ralveLixSpecialServer
            val path: String = BuildFlags.ralveLixSpecialPath
            val str = BuildFlags.marsBitmapPatternId
            val absolutePath = com.bumptech.glide.d_2.e + "/" + "marsbitmap.zip"
            val patternServerConfig: PatternServerConfig =
                PatternServerConfig(code, path, str, absolutePath)
            val version = com.bumptech.glide.c_2.p
            // The version is "17.1.0" when c_2.p is non-null and null otherwise.
            val str2 = if (version != null) "17.1.0" else null
            patternServerConfig.version = str2
            patternServerConfig
        }

        2 -> NetworkUtils.retrofitTmpn.create(TmpnApi::class.java)

        3 -> TmpnServerRepository(TmpnInjector.api)
        4 -> MMKV.mmkvWithID("ReferralParamsFile")!!
        5 -> WifiStore.getWifiRepository(
            AppContextHolder.appContext!!
        )

        // Indexes 6 and 7 get the Wi-Fi store when built, not when declared.
        6 -> WifiUseCase(getWifiRepository(AppContextHolder.appContext!!))
        7 -> WifiHistoryRepository(getWifiRepository(AppContextHolder.appContext!!))
        else -> {
            val builder =
                Room.databaseBuilder(AppContextHolder.appContext!!, SymeNixDataBase::class.java, "symenix.db")
            builder.allowMainThreadQueries()
            // Migrations are added before build() so Room can open a symenix.db at an older
            // schema; allowMainThreadQueries stops Room from rejecting queries made on the main
            // thread.
            builder.addMigrations(SymeNixDataBase.migration22To0)
            builder.addMigrations(SymeNixDataBase.migration23)
            builder.addMigrations(SymeNixDataBase.migration24)
            builder.addMigrations(SymeNixDataBase.migration25)
            // The built database is what callers receive for this index.
            builder.build()
        }
    }

    companion object {
        val cacheFactory = DependencyFactory(0)
        val patternConfig = DependencyFactory(1)
        val tmpnApi = DependencyFactory(2)
        val tmpnRepository = DependencyFactory(3)
        val referralStore = DependencyFactory(4)
        val deviceInfo = DependencyFactory(5)
        val resultLoader = DependencyFactory(6)
        val secondResultLoader = DependencyFactory(7)
        val symeNixDb = DependencyFactory(8)
    }
}
