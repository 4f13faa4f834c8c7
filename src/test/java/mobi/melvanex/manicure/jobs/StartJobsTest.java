package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.Settings;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstStartAsNewUserShowsTheTutorialAndSavesSettings() throws Exception {
        Host host = Host.launch();
        host.framesUntil(TutorialScreen.class, 2000);
        Settings settings = FileUtil.loadSettings();
        assertNotNull(settings);
        assertEquals(GameConfig.model.getId(), settings.getUserId());
        assertTrue(host.game().getResources().temaMusic.isPlaying());
        host.screenshot(new File("target/screens/tutorial.png"));
    }

    @Test
    public void returningUserGoesToTheMainMenu() throws Exception {
        Host first = Host.launch();
        first.framesUntil(TutorialScreen.class, 2000);
        int id = GameConfig.model.getId();
        first.finish();

        Host host = Host.launch();
        host.framesUntil(MainMenuScreen.class, 2000);
        assertEquals(id, GameConfig.model.getId());
        host.screenshot(new File("target/screens/main_menu.png"));
    }
}
