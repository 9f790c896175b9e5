/*
 * Holds one shared MMKV store for records of permission requests, opened when the class loads. The
 * class cannot be instantiated.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import com.tencent.mmkv.MMKV;

/**
 * Remembers which permissions were already asked, so a repeated refusal leads to App info.
 */
public final class DetectionTask {
    public static final MMKV mmkv = MMKV.mmkvWithID("permission_request_record");

    private DetectionTask() {
    }
}
