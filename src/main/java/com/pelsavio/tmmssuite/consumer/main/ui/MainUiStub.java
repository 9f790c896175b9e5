package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Empty final class with no members; it only declares a type in this package.
 */
public final class MainUiStub {}
