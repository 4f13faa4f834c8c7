/*
 * Shows a mail header with a title and back and close buttons, while the platform launcher
 * displays either the dialog list or one user's dialog.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class MailScreen extends BaseScreen {
    public MailScreen(IContext context) {
        super(context);
        init();
        LauncherCallback.instance.dialogsButtonPressed();
    }

    /**
     * Builds the same header as the other constructor, but asks the launcher for the dialog with
     * the given user id instead of the list.
     */
    public MailScreen(IContext context, int userId) {
        super(context);
        init();
        LauncherCallback.instance.userDialogButtonPressed(userId);
    }

    private void init() {
        initForumTitle(getLocalizedString(TranslateWord.EMAIL));
        initMailBackButton();
        initCloseButton();
    }

    @Override
    public void update() {
        // Asks the launcher again to show the last-dialogs web view on every call, not just once.
        LauncherCallback.instance.showLastDialogsWebView();
    }

    @Override
    protected void clearScreen() {
        // Clears with the forum background color, since no image is drawn over it.
        Gdx.gl.glClearColor(Colors.FORUM_BACKGROUND.r, Colors.FORUM_BACKGROUND.g, Colors.FORUM_BACKGROUND.b, Colors.FORUM_BACKGROUND.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void drawBackgroundImage() {
        // ничего не рисуем - оставляем фон вебвью
    }
}
