/*
 * The start: stands in for the device that launches the app. Picks the Application and the launcher
 * activity of the app or of one module, then runs StartRun under Robolectric, which starts the
 * stand-in server, launches the activity and prints each screen it reaches (PNGs in target/screens/).
 * Usage: Start [login|contacts|notification|me|workbench]  (none: the whole app)
 */
package com.telrolia.host;

import com.telrolia.host.server.EcloudServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.util.Arrays;

public class Start {

    static final String MODULE = "start.module";
    private static final String SPLASH = "com.telrolia.module_login.splash.SplashActivity";

    public static void main(String[] args) {
        String module = args.length > 0 ? args[0].trim() : "";
        if (!module.isEmpty() && !Arrays.asList("login", "contacts", "notification", "me", "workbench").contains(module)) {
            System.out.println("Unknown module " + module + ": login, contacts, notification, me, workbench or none (the app)");
            System.exit(2);
        }
        for (String name : new String[]{application(module), launcher(module)}) {
            try {
                if (name != null) {
                    Class.forName(name, false, Start.class.getClassLoader());
                }
            } catch (ClassNotFoundException e) {
                System.out.println((module.isEmpty() ? "The app" : "Module " + module) + " is not in the build yet (" + name + " missing)");
                System.exit(0);
            }
        }
        System.setProperty(MODULE, module);
        // Up before the Application is created; the run inside Robolectric gets the same server.
        EcloudServer.start();
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The module's DebugApplication, or the app's own (named, so that no test Application stands in for it). */
    static String application(String module) {
        return module.isEmpty() ? "com.telrolia.ecloud.ECloudApplication" : "com.telrolia.module_" + module + ".debug.DebugApplication";
    }

    static String launcher(String module) {
        switch (module) {
            case "contacts":
                return "com.telrolia.module_contacts.debug.ContactsActivity";
            case "notification":
                return "com.telrolia.module_notification.debug.NotificationActivity";
            default:
                return SPLASH;
        }
    }
}
