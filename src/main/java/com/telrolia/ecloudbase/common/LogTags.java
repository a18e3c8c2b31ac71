/*
 * Static app-wide values: a fixed app id and addresses assigned at startup, which read as empty
 * (null for updateUrl) until they are set.
 */
package com.telrolia.ecloudbase.common;

/**
 * The app's global settings: its id on the server and the addresses it opens. The addresses are
 * set by the Application from the app's settings.
 */
public class LogTags {
    /**
     * Sent to the server as appId.
     */
    public static final String APP_ID = "ecloud";

    /**
     * Absolute address of the update file.
     */
    public static String updateUrl;

    public static String userAgreementUrl = "";
    public static String privacyPolicyUrl = "";
    public static String registerUrl = "";
    public static String downloadPageUrl = "";
}
