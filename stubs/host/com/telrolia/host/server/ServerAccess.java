/*
 * Part of the stand-in backend server (EcloudServer): what tests and the start read from and put
 * into the running server.
 */
package com.telrolia.host.server;

import java.util.Map;

/**
 * What tests and the start read from and put into the running server. Reachable from every
 * class loader of the JVM (Robolectric loads the test code in its own), through JMX.
 */
public interface ServerAccess {
    /** The server's own address, e.g. http://127.0.0.1:18080 (every organisation's apiUrl). */
    String url();

    /** The last SMS code sent to the phone, null if none is pending. */
    String lastCode(String phone);

    /** Stored notices as a JSON array (sender, title, attas, receivers with isRead/isConfirm). */
    String notices();

    /** Stored push alias bindings as a JSON array (phone, userId, appId, alias, deviceId). */
    String aliases();

    /** Uploaded files by attachment id. */
    Map<String, byte[]> uploads();

    /** Sends a notice as the given user would (body as the app's send call); returns its id. */
    String putNotice(String sysId, String senderPhone, String body);

    /** Adds a work notice (fields as the work notice list answers) for the organisation. */
    void putWorkNotice(String sysId, String workNotice);

    /** Publishes another update file (JSON as the app reads it); returns the one it replaces. */
    String putUpdate(String update);

    /** Whether package downloads break off halfway, as a dropped connection does. */
    void cutDownloads(boolean cut);

    /** Takes the user with that phone out of the organisation, as its administrator would. */
    void removeMember(String sysId, String phone);

    /** Back to the seed data, as a newly started server. */
    void reset();
}
