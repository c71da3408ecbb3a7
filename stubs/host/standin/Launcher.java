/*
 * The start (see README): boots the app under Robolectric from its manifest, on a device with a
 * few apps installed, with the backend stand-in up (or down: -Dstart.backend=down), follows the user's steps and prints the texts on the
 * screen at the end. Steps (-Dstart.steps), separated by ';':
 *   tap:<id name>   type:<id name>=<text>   back   wait:<seconds>   shot:<file.png>   texts
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend(0);
        if ("down".equals(System.getProperty("start.backend"))) backend.stop();
        Host host = new Host();
        host.installApps("com.example.mail", "com.example.maps", "com.example.browser", "com.example.music");
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        host.launch();
        for (String step : System.getProperty("start.steps", "wait:20").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("[start] " + step);
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1].trim() : "";
            switch (parts[0].trim()) {
                case "tap": host.tap(arg); break;
                case "type": host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "back": host.back(); break;
                case "wait": host.run(Double.parseDouble(arg)); break;
                case "shot": host.screenshot(arg); break;
                case "texts": print(host); break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
        print(host);
        backend.stop();
    }

    private static void print(Host host) {
        System.out.println("[start] screen: " + host.current().getClass().getSimpleName());
        for (String text : host.texts()) System.out.println("[start]   " + text);
    }
}
