/*
 * Shows the model's error text centred on the screen, with two buttons beneath it. One button
 * returns to the first screen through the context; the other opens a fixed store page through the
 * platform's URI handler.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public class NetworkErrorScreen extends BaseScreen {

    public NetworkErrorScreen(final IContext context) {
        super(context);
        NinePatch background = new NinePatch(context.getResources().white16NinePatch);
        background.setColor(new Color(0, 0, 0, 0.5f));

        // The text is read from the static GameConfig.model rather than from the screen's model
        // field.
        Label description = new Label(
                GameConfig.model.getErrorText(),
                new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL)
        );
        description.setWrap(true);
        description.setAlignment(Align.center);
        // The label cell is the screen width minus two BTN_PAD wide and as tall as the text's
        // preferred height; expand lets it take the spare space, which pushes the buttons down.
        table.add(description).size(Gdx.graphics.getWidth() - BTN_PAD * 2, description.getPrefHeight()).align(Align.center).fill().expand();
        table.row();

        // The position arguments are zero because the table cell places the button; its width is
        // four fifths of the screen.
        Group continueButton = createStartButton(
                getLocalizedString(TranslateWord.CONTINUE_GAME),
                0,
                0,
                Gdx.graphics.getWidth() * 4 / 5f,
                SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        context.goToFirstScreen();
                    }
                }
        );
        table.add(continueButton).align(Align.center).padTop(BTN_PAD * 3);
        table.row();

        Group downloadButton = createStartButton(
                getLocalizedString(TranslateWord.DOWNLOAD_UPDATE),
                0,
                0,
                Gdx.graphics.getWidth() * 4 / 5f,
                SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // This screen stays in place while the external page is opened.
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=mobi.melvanex.manicure");
                    }
                }
        );
        table.add(downloadButton).align(Align.center).padTop(BTN_PAD * 3);
        table.row();
    }
}
