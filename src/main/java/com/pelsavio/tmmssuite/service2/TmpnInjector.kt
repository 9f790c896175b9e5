/*
 * Lazily fetches the API and repository from DependencyFactory on first access and casts them, so
 * a wrong type fails at that point.
 */
package com.pelsavio.tmmssuite.service2

import com.pelsavio.tmmssuite.service2.api.TmpnApi
import com.pelsavio.tmmssuite.service2.repository.TmpnRepository

import app.ralvelix.DependencyFactory

object TmpnInjector {
    @JvmStatic
    val api : TmpnApi by lazy { DependencyFactory.tmpnApi() as TmpnApi }

    @JvmStatic
    val serverRepo : TmpnRepository by lazy { DependencyFactory.tmpnRepository() as TmpnRepository }
}
