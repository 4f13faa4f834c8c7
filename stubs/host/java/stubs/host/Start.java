package stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mobi.melvanex.manicure.ui.screen.LoadingScreen;

/*
 * The start: runs the game on the host as Android would (Robolectric as the phone, the stand-ins
 * of stubs/ for the GL thread, the GPU and the game server), until the loading screen is done and
 * the first screen is up, and saves that screen as a PNG file whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        host.waitFor(() -> !(host.screen() instanceof LoadingScreen), 120_000);
        // The first screen's footer slides in.
        host.framesFor(2500);
        File png = host.screenshot(new File("target/start.png"));
        System.out.println("First screen: " + host.screen().getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
