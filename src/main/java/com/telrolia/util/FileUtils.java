/*
 * Takes file names out of paths or URLs and copies an okio Source into a file. Both name helpers
 * go through getFileName, so a query string never reaches the extension logic.
 */
package com.telrolia.util;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUtils {

    /**
     * The last part of a path or address, without its query.
     */
    public static String getFileName(String path) {
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no slash, lastIndexOf gives -1 and the whole name is kept; "a/b.apk?x=1" becomes
        // "b.apk".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Because the test is dot > 0, a name that starts with its only dot, such as ".nomedia",
        // stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension with its dot (".apk"), or "" when there is none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static void writeToFile(Source source, File file) throws IOException {
        // Missing parent folders are created before the sink opens. The finally block closes both
        // the sink and the source even when the copy fails.
        file.getParentFile().mkdirs();
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(source);
        } finally {
            sink.close();
            source.close();
        }
    }
}
