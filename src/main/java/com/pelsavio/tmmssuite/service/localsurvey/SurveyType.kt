package com.pelsavio.tmmssuite.service.localsurvey

/** The two local surveys: NPS (after a purchase) and PMAC (an in-product message survey). */
enum class SurveyType(val source: String) {
    NONE(""),
    NPS("nps"),
    PMAC("pmac")
}
