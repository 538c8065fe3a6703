package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

import standin.CloudServer;

/**
 * The start: the stand-ins on 127.0.0.1, the settings that point the app at them, then the app.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        CloudServer cloud = new CloudServer(0, new File("stubs/data"));
        cloud.start();
        System.setProperty("tvremote.server", cloud.getUrl());
        System.setProperty("tvremote.discovery", "127.0.0.1");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        cloud.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
