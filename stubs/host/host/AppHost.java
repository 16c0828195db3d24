// The start program: the Android host here is Robolectric. It starts the backend stand-in, runs
// the launcher activity that the manifest declares, prints each screen it reaches (its activity
// and visible texts) past the 2-second splash, and stops.
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        Backend backend = Host.startBackend(System.out);
        try {
            Host host = new Host();
            Activity shown = host.launch();
            System.out.println(Host.screen(shown));
            for (int second = 0; second < 4; second++) {
                Activity now = host.advance(Duration.ofSeconds(1));
                if (now != shown && now != null) System.out.println(Host.screen(now));
                shown = now;
            }
        } finally {
            backend.stop();
        }
    }
}
