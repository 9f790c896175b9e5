/*
 * A plain holder that the presenter fills for each risky setting: the titles, the option id to
 * apply, and the display texts of the chosen and current options.
 */
package com.pelsavio.socialprivacyscanner.model

/**
 * One option row of the privacy setting dialog.
 */
class PrivacyItemData {
    var singlePrivacyTitle: String = ""
    var optionId: String? = null
    var privacyTitle: String? = null
    var currentValue: String? = null
    var isNotRecommended: Boolean = false
    var propertyValue: String? = null
}
