package com.pelsavio.tmmssuite.consumer.main.ui

/** The screen a [PurchaseJobHolder] reports to (IntroPricePopActivity). */
interface IntroPriceView
