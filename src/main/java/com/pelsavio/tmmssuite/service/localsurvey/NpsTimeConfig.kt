package com.pelsavio.tmmssuite.service.localsurvey

/**
 * How long (ms) after a monthly or an annual purchase the NPS survey may be shown.
 */
data class NpsTimeConfig(@JvmField val monthlyThreshold: Long, @JvmField val annualThreshold: Long)
