package com.pelsavio.tmmssuite.consumer.main.ui

/** The page that PurchasePresenter drives (PurchaseActivity). */
interface PurchaseView
