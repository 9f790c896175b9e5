package com.pelsavio.tmmssuite.service.pmac

import sss.ResultUtils

/**
 * A PMAC in-product message: the action its notification opens. Its URL extra is encrypted with
 * MESSAGE_KEY, a key value of the run (none in the tree).
 */
object PmacMessage {
    enum class Action { NONE, INAPPBUY, GOTOURL, SURVEY, RENEW, APPUPD }

    @JvmField
    val MESSAGE_KEY: String = ResultUtils.lookupValue("pmac_message_key") ?: ""

    @JvmStatic
    fun getAction(action: String?): Action =
        Action.values().firstOrNull { it.name.equals(action, ignoreCase = true) } ?: Action.NONE

    @JvmStatic
    fun getActionString(action: Action): String = action.name
}
