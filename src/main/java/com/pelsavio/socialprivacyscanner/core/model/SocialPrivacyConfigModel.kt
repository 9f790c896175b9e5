/*
 * Carries an item id, a suggested value and an optional password that defaults to empty.
 */
package com.pelsavio.socialprivacyscanner.core.model

class SocialPrivacyConfigModel(
        val itemID: String,
        val suggestion: String,
        val pw: String = ""
)
