package com.telrolia.ecloudbase.common;

public class AppConstants {
    public static final String APP_ID = LogTags.APP_ID;
}
