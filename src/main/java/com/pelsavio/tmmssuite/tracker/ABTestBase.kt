package com.pelsavio.tmmssuite.tracker

/**
 * Base of the A/B test settings holder.
 */
abstract class ABTestBase
