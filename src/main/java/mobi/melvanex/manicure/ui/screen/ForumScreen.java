/*
 * Shows the forum screen, whose content is handled by LauncherCallback. One constructor opens the
 * general forum, the other a guild's forum by id, and each update call re-shows the last forum web
 * view.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class ForumScreen extends BaseScreen {

	public ForumScreen(IContext context) {
		super(context);
		init();
		LauncherCallback.instance.forumButtonPressed();
	}

	public ForumScreen(IContext context, int guildId) {
		super(context);
		init();
		LauncherCallback.instance.guildForumButtonPressed(guildId);
	}

	private void init() {
		initForumTitle(getLocalizedString(TranslateWord.FORUM));
		initForumBackButton();
		initCloseButton();
	}

	@Override
	public void update() {
		LauncherCallback.instance.showLastForumWebView();
	}

	@Override
	protected void clearScreen() {
		// Clears to the forum background colour; the empty drawBackgroundImage override leaves
		// that colour as the only backdrop.
		Gdx.gl.glClearColor(Colors.FORUM_BACKGROUND.r, Colors.FORUM_BACKGROUND.g, Colors.FORUM_BACKGROUND.b, Colors.FORUM_BACKGROUND.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	protected void drawBackgroundImage() {
	}

}
