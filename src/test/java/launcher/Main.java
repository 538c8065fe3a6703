package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;


/**
 * The start: the stand-ins on 127.0.0.1, the settings that point the app at them, then the app.
 * Arguments -Dname=value set a setting (such as phone.media) first.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            if (arg.startsWith("-D") && arg.contains("=")) {
                // The name ends at the first '=', so the value may hold more '=' signs; "-D=x"
                // gives an empty name, which setProperty rejects.
                System.setProperty(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        StandIns.start();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Status 1 if any test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
