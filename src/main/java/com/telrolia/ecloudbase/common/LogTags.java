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
    public static final String APP_KEY = APP_ID;
    public static final String appId = APP_ID;

    /**
     * Absolute address of the update file.
     */
    public static String updateUrl;

    public static String USER_AGREEMENT = "";
    public static String PRIVACY_POLICY = "";
    public static String userAgreementUrl = "";
    public static String privacyUrl = "";
    public static String serviceContractUrl = "";
    public static String privacyPolicyUrl = "";
    public static String registerUrl = "";
    public static String downloadPageUrl = "";
}
