package launcher;

import java.io.File;
import java.io.IOException;

import standin.CloudServer;
import standin.TvStandIn;

/**
 * The stand-ins on 127.0.0.1, started once per test run, and the settings that point the app at
 * them (set before any app class reads them).
 */
public final class StandIns {
    public static CloudServer cloud;
    public static TvStandIn tv;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        // cloud marks the start, so later calls do nothing.
        if (cloud == null) {
            // A relative path, so the data folder is found from the working directory.
            cloud = new CloudServer(0, new File("stubs/data"));
            cloud.start();
            tv = new TvStandIn(new File("stubs/data"), "127.0.0.1");
            tv.start();
            System.setProperty("tvremote.server", cloud.getUrl());
            System.setProperty("tvremote.discovery", "127.0.0.1");
        }
    }
}
