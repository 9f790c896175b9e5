/*
 * Builds, once when the class loads, a fixed array of SMS app package names and two maps from each
 * of those names to string arrays: one of sender IDs and one of content IDs. All values are read
 * from the SmsPkgNames, SenderID and SmsContentID singletons. The static block fills all three
 * before other classes can use INSTANCE. The getters hand back those same objects, so every caller
 * shares them. The array and both maps cover the same 21 packages in the same order.
 */
package com.pelsavio.tmmssuite.wtp.symenix;

import java.util.Map;

import kotlin.Pair;

import collections.BooleanCallback;

public final class SmsPkgConstants {
    /**
     * Created eagerly, before the static block runs; this works because the constructor touches
     * none of the static fields.
     */
    public static final SmsPkgConstants INSTANCE = new SmsPkgConstants();
    /**
     * Only the Samsung and Sony entries hold two content IDs and every other entry holds one, so a
     * lookup has to check the whole array, not just index 0.
     */
    private static final Map<String, String[]> FRAUD_BUSTER_CONTENT_ID_MAP;
    /**
     * Keyed by package name; only the Samsung entry carries two sender IDs. Map.get returns null
     * for a package that is not a key, so callers have to handle a missing entry.
     */
    private static final Map<String, String[]> FRAUD_BUSTER_SENDER_ID_MAP;
    private static final String[] FRAUD_BUSTER_PKGS;

    static {
        // One local reference supplies the package names for the array and both maps, which keeps
        // every map key equal to the matching array element.
        SmsPkgNames smsPkgNames = SmsPkgNames.INSTANCE;
        FRAUD_BUSTER_PKGS = new String[]{smsPkgNames.getAOSP_SMS(), smsPkgNames.getMESSENGER_FOR_SMS(), smsPkgNames.getSIMPLE_SMS(), smsPkgNames.getFREE_TEXT_SMS(), smsPkgNames.getMESSAGING_SMS(), smsPkgNames.getTEXRA_SMS(), smsPkgNames.getTEXRA_MANAGER_SMS(), smsPkgNames.getNEXT_SMS(), smsPkgNames.getGO_SMS(), smsPkgNames.getCHOMP_SMS(), smsPkgNames.getPRO_MESSAGE(), smsPkgNames.getGO_MESSAGE(), smsPkgNames.getFLASH_SMS(), smsPkgNames.getOS6_SMS(), smsPkgNames.getTHINK_YEAH_SMS(), smsPkgNames.getPLUS_SMS(), smsPkgNames.getSAMSUNG_SMS(), smsPkgNames.getKDDI_SMS(), smsPkgNames.getDOCOMO_SMS(), smsPkgNames.getSOFTBANK_SMS(), smsPkgNames.getSONY_SMS()};
        // Each Pair maps a package name to its sender IDs; for example, the Samsung pair holds
        // getSAMSUNG_SMS_SENDER_ID_1 and getSAMSUNG_SMS_SENDER_ID_2. BooleanCallback.mapOf turns
        // the 21 pairs into the map.
        FRAUD_BUSTER_SENDER_ID_MAP = BooleanCallback.mapOf(new Pair[]{new Pair(smsPkgNames.getAOSP_SMS(), new String[]{SenderID.INSTANCE.getAOSP_SMS_SENDER_ID()}), new Pair(smsPkgNames.getMESSENGER_FOR_SMS(), new String[]{SenderID.INSTANCE.getMESSENGER_FOR_SMS_SENDER_ID()}), new Pair(smsPkgNames.getSIMPLE_SMS(), new String[]{SenderID.INSTANCE.getSIMPLE_SMS_SENDER_ID()}), new Pair(smsPkgNames.getFREE_TEXT_SMS(), new String[]{SenderID.INSTANCE.getFREE_TEXT_SMS_SENDER_ID()}), new Pair(smsPkgNames.getMESSAGING_SMS(), new String[]{SenderID.INSTANCE.getMESSAGING_SMS_SENDER_ID()}), new Pair(smsPkgNames.getTEXRA_SMS(), new String[]{SenderID.INSTANCE.getTEXRA_SMS_SENDER_ID()}), new Pair(smsPkgNames.getTEXRA_MANAGER_SMS(), new String[]{SenderID.INSTANCE.getTEXRA_MANAGER_SMS_SENDER_ID()}), new Pair(smsPkgNames.getNEXT_SMS(), new String[]{SenderID.INSTANCE.getNEXT_SMS_SENDER_ID()}), new Pair(smsPkgNames.getGO_SMS(), new String[]{SenderID.INSTANCE.getGO_SMS_SENDER_ID()}), new Pair(smsPkgNames.getCHOMP_SMS(), new String[]{SenderID.INSTANCE.getCHOMP_SMS_SENDER_ID()}), new Pair(smsPkgNames.getPRO_MESSAGE(), new String[]{SenderID.INSTANCE.getPRO_MESSAGE_SENDER_ID()}), new Pair(smsPkgNames.getGO_MESSAGE(), new String[]{SenderID.INSTANCE.getGO_MESSAGE_SENDER_ID()}), new Pair(smsPkgNames.getFLASH_SMS(), new String[]{SenderID.INSTANCE.getFLASH_SMS_SENDER_ID()}), new Pair(smsPkgNames.getOS6_SMS(), new String[]{SenderID.INSTANCE.getOS6_SMS_SENDER_ID()}), new Pair(smsPkgNames.getTHINK_YEAH_SMS(), new String[]{SenderID.INSTANCE.getTHINK_YEAH_SMS_SENDER_ID()}), new Pair(smsPkgNames.getPLUS_SMS(), new String[]{SenderID.INSTANCE.getPLUS_SMS_SENDER_ID()}), new Pair(smsPkgNames.getSAMSUNG_SMS(), new String[]{SenderID.INSTANCE.getSAMSUNG_SMS_SENDER_ID_1(), SenderID.INSTANCE.getSAMSUNG_SMS_SENDER_ID_2()}), new Pair(smsPkgNames.getKDDI_SMS(), new String[]{SenderID.INSTANCE.getKDDI_SMS_SENDER_ID()}), new Pair(smsPkgNames.getDOCOMO_SMS(), new String[]{SenderID.INSTANCE.getDOCOMO_SMS_SENDER_ID()}), new Pair(smsPkgNames.getSOFTBANK_SMS(), new String[]{SenderID.INSTANCE.getSOFTBANK_SMS_SENDER_ID()}), new Pair(smsPkgNames.getSONY_SMS(), new String[]{SenderID.INSTANCE.getSONY_SMS_SENDER_ID()})});
        // Built the same way from SmsContentID. To add a package, add it here, in the sender map
        // and in the array, or the three collections fall out of step.
        FRAUD_BUSTER_CONTENT_ID_MAP = BooleanCallback.mapOf(new Pair[]{new Pair(smsPkgNames.getAOSP_SMS(), new String[]{SmsContentID.INSTANCE.getAOSP_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getMESSENGER_FOR_SMS(), new String[]{SmsContentID.INSTANCE.getMESSENGER_FOR_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getSIMPLE_SMS(), new String[]{SmsContentID.INSTANCE.getSIMPLE_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getFREE_TEXT_SMS(), new String[]{SmsContentID.INSTANCE.getFREE_TEXT_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getMESSAGING_SMS(), new String[]{SmsContentID.INSTANCE.getMESSAGING_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getTEXRA_SMS(), new String[]{SmsContentID.INSTANCE.getTEXRA_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getTEXRA_MANAGER_SMS(), new String[]{SmsContentID.INSTANCE.getTEXRA_MANAGER_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getNEXT_SMS(), new String[]{SmsContentID.INSTANCE.getNEXT_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getGO_SMS(), new String[]{SmsContentID.INSTANCE.getGO_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getCHOMP_SMS(), new String[]{SmsContentID.INSTANCE.getCHOMP_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getPRO_MESSAGE(), new String[]{SmsContentID.INSTANCE.getPRO_MESSAGE_CONTENT_ID()}), new Pair(smsPkgNames.getGO_MESSAGE(), new String[]{SmsContentID.INSTANCE.getGO_MESSAGE_CONTENT_ID()}), new Pair(smsPkgNames.getFLASH_SMS(), new String[]{SmsContentID.INSTANCE.getFLASH_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getOS6_SMS(), new String[]{SmsContentID.INSTANCE.getOS6_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getTHINK_YEAH_SMS(), new String[]{SmsContentID.INSTANCE.getTHINK_YEAH_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getPLUS_SMS(), new String[]{SmsContentID.INSTANCE.getPLUS_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getSAMSUNG_SMS(), new String[]{SmsContentID.INSTANCE.getSAMSUNG_SMS_CONTENT_ID_1(), SmsContentID.INSTANCE.getSAMSUNG_SMS_CONTENT_ID_2()}), new Pair(smsPkgNames.getKDDI_SMS(), new String[]{SmsContentID.INSTANCE.getKDDI_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getDOCOMO_SMS(), new String[]{SmsContentID.INSTANCE.getDOCOMO_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getSOFTBANK_SMS(), new String[]{SmsContentID.INSTANCE.getSOFTBANK_SMS_CONTENT_ID()}), new Pair(smsPkgNames.getSONY_SMS(), new String[]{SmsContentID.INSTANCE.getSONY_SMS_CONTENT_ID_1(), SmsContentID.INSTANCE.getSONY_SMS_CONTENT_ID_2()})});
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private SmsPkgConstants() {
    }

    /**
     * Returns the shared array itself, so a write into one of its slots is seen by every later
     * caller.
     */
    public final String[] getFRAUD_BUSTER_PKGS() {
        return FRAUD_BUSTER_PKGS;
    }

    public final Map<String, String[]> getFRAUD_BUSTER_SENDER_ID_MAP() {
        return FRAUD_BUSTER_SENDER_ID_MAP;
    }

    public final Map<String, String[]> getFRAUD_BUSTER_CONTENT_ID_MAP() {
        return FRAUD_BUSTER_CONTENT_ID_MAP;
    }
}
