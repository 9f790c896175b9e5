package com.pelsavio.tmmssuite.tracker

/**
 * Lock for the AppsFlyer calls, so that purchase events are logged one at a time.
 */
class AppsFlyerTracker private constructor()
