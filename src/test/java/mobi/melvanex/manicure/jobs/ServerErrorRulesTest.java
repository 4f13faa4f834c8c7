/*
 * Calls RemoteCallUtil directly against the stub server and checks the error text and error code
 * that each kind of failure leaves on the shared GameModel. The activity is created and a fresh
 * model is assigned to GameConfig.model before any call, because the calls write their errors into
 * that object. The cases run in order: a rejected call, an unknown path, no connection, an unknown
 * player after registering, and a client API version the server does not accept.
 */
package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.melvanex.manicure.AndroidLauncher;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.model.NetworkPacket;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import stubs.host.Host;

/** What the network error screen and the error dialogs show comes from these branches. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorRulesTest {

    @Test
    public void everyKindOfFailedCallLeavesItsErrorText() throws Exception {
        Host.server();
        Robolectric.buildActivity(AndroidLauncher.class).create();
        // A new model is put in GameConfig.model so that errors from earlier tests cannot satisfy
        // these assertions.
        GameModel model = GameConfig.model = new GameModel();
        String root = RemoteCallUtil.SERVER_ROOT_URL;

        // This runs before doNewUser below; the rejection comes back as a null packet, and the
        // text carries the status.
        assertNull(RemoteCallUtil.doRemoteCall(root + "/getMainScreenData"));
        assertEquals("Login failed (401)", model.getErrorText());
        assertNull(RemoteCallUtil.doRemoteCall(root + "/noSuchCall"));
        assertEquals("Error connecting to server (404)", model.getErrorText());
        // Connectivity is restored before the assertions run, so a failing assertion does not
        // leave later calls offline.
        Runnable online = JobSteps.offline();
        NetworkPacket unanswered = RemoteCallUtil.doRemoteCall(RemoteCallUtil.SERVER_ROOT_URL + "/new");
        online.run();
        assertNull(unanswered);
        // With no response there is no status, so unlike the two cases above no code is appended.
        assertEquals("Error connecting to server", model.getErrorText());

        assertTrue(RemoteCallUtil.doNewUser());
        // No player has this id, so the failure comes from the server's answer; it leaves code 0,
        // unlike the -1 for a version mismatch.
        assertFalse(RemoteCallUtil.getProfile(Integer.MAX_VALUE));
        assertEquals("No such player", model.getErrorText());
        assertEquals(0, model.getErrorCode());

        int apiVersion = NetworkPacket.API_VERSION;
        // Lowering the static version by one makes the client disagree with the server; the
        // finally block puts it back so that later tests send the real version.
        NetworkPacket.API_VERSION = apiVersion - 1;
        try {
            assertFalse(RemoteCallUtil.getMainScreenData());
        } finally {
            NetworkPacket.API_VERSION = apiVersion;
        }
        assertEquals(-1, model.getErrorCode());
        assertEquals("Please download the update", model.getErrorText());
    }
}
