/*
 * Builds a password-restore form: a label and text field for the nick or ID, the same for the
 * email, and a restore button, each added as its own row of the screen's table. Tapping the button
 * sends both field texts to RemoteCallUtil.restorePassword right away. A true result shows a
 * confirmation dialog whose OK replaces this screen with a fresh one, and a false result shows the
 * error dialog. The title, back button and initComponents are set up only after all rows are in
 * the table.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.MyDialog;

public class RestorePasswordScreen extends BaseScreen {

    public RestorePasswordScreen(final IContext context) {
        super(context);

        final Label.LabelStyle labelStyle =new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.ALBUM_LABEL);

        // Each NinePatch is a new copy of the shared white resource, so tinting it leaves the
        // resource's own color alone; selection and background get the same menu color.
        NinePatch selectionPatch = new NinePatch(context.getResources().white16NinePatch);
        selectionPatch.setColor(Colors.MENU_BUTTON);

        NinePatch backgroundPatch = new NinePatch(context.getResources().white16NinePatch);
        backgroundPatch.setColor(Colors.MENU_BUTTON);

        TextureRegionDrawable cursorDrawable = new TextureRegionDrawable(context.getResources().iconCursor);

        // Both fields share one cursor drawable, but each style wraps the two patches in its own
        // new NinePatchDrawable objects.
        final TextField loginTextField = new TextField("", new TextField.TextFieldStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL, cursorDrawable, new NinePatchDrawable(selectionPatch), new NinePatchDrawable(backgroundPatch)));
        loginTextField.setHeight(BTN_SIZE / 2f);
        table.add(new Label(getLocalizedString(TranslateWord.NICK_OR_ID), labelStyle)).padTop(BTN_PAD);
        table.row();
        // The cell is half the screen width, found by integer division (a 1081 px screen gives
        // 540), by the field's own height; fill stretches the field over that cell.
        table.add(loginTextField).size(Gdx.graphics.getWidth() / 2, loginTextField.getHeight()).fill().padTop(BTN_PAD / 2);
        table.row();

        final TextField emailTextField = new TextField("", new TextField.TextFieldStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL, cursorDrawable, new NinePatchDrawable(selectionPatch), new NinePatchDrawable(backgroundPatch)));
        emailTextField.setHeight(BTN_SIZE / 2f);
        table.add(new Label(getLocalizedString(TranslateWord.EMAIL), labelStyle)).padTop(BTN_PAD);
        table.row();
        table.add(emailTextField).size(Gdx.graphics.getWidth() / 2, emailTextField.getHeight()).fill().padTop(BTN_PAD / 2);
        table.row();

        Group restoreButton = createStartButton(getLocalizedString(TranslateWord.RESTORE_PASSWORD), context.getResources().defaultBitmapFont, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON), Color.WHITE, Gdx.graphics.getWidth() / 5.f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5.f, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // The texts go to the server exactly as typed, empty ones included, and only the
                // call's boolean result picks which dialog opens.
                if( RemoteCallUtil.restorePassword(loginTextField.getText(), emailTextField.getText()) ){
                    createDialog().show(RestorePasswordScreen.this);
                } else {
                    createErrorDialog().show(RestorePasswordScreen.this);
                }
            }
        });
        table.add(restoreButton).align(Align.center).fill().padTop(BTN_PAD);
        table.row();

        initTitle(getLocalizedString(TranslateWord.RESTORATION_PASSWORD));
        initHistoryBackButton();
        initComponents();
    }

    private MyDialog createDialog(){
        final float screenWidth = Gdx.graphics.getWidth();
        final float dialogButtonPad = screenWidth / 20f;
        // Both sizes come from the screen width: two thirds of it (720 on a 1080 px screen) and a
        // twentieth (54), and the twentieth fills four of the trailing arguments.
        return new MyDialog(context, null, getLocalizedString(TranslateWord.RESTORATION_PASSWORD_MESSAGE), getLocalizedString(TranslateWord.OK), null, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2f * screenWidth / 3f, dialogButtonPad, 0, dialogButtonPad, dialogButtonPad) {
            @Override
            protected void onApplied() {
                // Confirming swaps in a brand-new RestorePasswordScreen, so both fields come back
                // empty.
                RestorePasswordScreen.this.setCurrentScreen(new RestorePasswordScreen(RestorePasswordScreen.this.context), false);
            }

            @Override
            protected void onCancel() {
            }
        };
    }
}
