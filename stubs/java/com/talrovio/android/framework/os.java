// Stand-in for the maker's framework entry point (an xUtils-style "x" class named "os"): holds the Application
// given by the host's global init and hands out the HTTP manager.
package com.talrovio.android.framework;

import android.app.Application;

import com.talrovio.android.framework.http.HttpManager;

public final class os {
    private static Application app;
    private static final HttpManager HTTP = new HttpManager();

    private os() {
    }

    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return HTTP;
    }

    /** The host's global init, done once with the Application. */
    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
