package com.pelsavio.landedor_sdk.util;

import androidx.core.content.FileProvider;

/**
 * The chat's own file provider (authority "<package>.landedor_sdk.provider"): the camera writes
 * its photo through it.
 */
public class LandeDorFileProvider extends FileProvider {
}
