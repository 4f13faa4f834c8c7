/*
 * Builds a sign-in form from rows added to the inherited table: a nickname-or-ID field, a masked
 * password field, an enter button and a restore-password button. Tapping enter calls the remote
 * login and then the profile fetch. Only when both return true are settings saved, the
 * account-binding flag and cookies updated, and the settings screen opened. Otherwise an error
 * dialog appears on this stage. The restore button only switches to the password restore screen,
 * and title, back button and components are set up after all rows exist.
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
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class LoginScreen extends BaseScreen {

    public LoginScreen(final IContext context) {
        super(context);
        Label.LabelStyle labelStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.ALBUM_LABEL);
        // The tint is applied to a new NinePatch built from the shared white patch, not to the
        // resource itself. Both text fields reuse these same selection and background patches and
        // the same cursor.
        NinePatch selection = (new NinePatch(context.getResources().white16NinePatch));
        selection.setColor(Colors.MENU_BUTTON);
        NinePatch textfieldBackground = (new NinePatch(context.getResources().white16NinePatch));
        textfieldBackground.setColor(Colors.MENU_BUTTON);
        TextureRegionDrawable cursor = new TextureRegionDrawable(context.getResources().iconCursor);
        final TextField loginTextField = new TextField("", new TextField.TextFieldStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL, cursor, new NinePatchDrawable(selection), new NinePatchDrawable(textfieldBackground)));
        // The height is set on the field so it can be read back as the cell height below. The cell
        // width is half the screen width using integer division, so 1081 / 2 gives 540.
        loginTextField.setHeight(BTN_SIZE / 2f);
        table.add(new Label(getLocalizedString(TranslateWord.NICK_OR_ID), labelStyle)).padTop(BTN_PAD);
        table.row();
        table.add(loginTextField).size(Gdx.graphics.getWidth() / 2, loginTextField.getHeight()).fill().padTop(BTN_PAD / 2);
        table.row();
        final TextField passwordTextField = new TextField("", new TextField.TextFieldStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL, cursor, new NinePatchDrawable(selection), new NinePatchDrawable(textfieldBackground)));
        passwordTextField.setHeight(BTN_SIZE / 2f);
        // Password mode shows each typed character as '*', while getText still returns what was
        // typed.
        passwordTextField.setPasswordMode(true);
        passwordTextField.setPasswordCharacter('*');
        table.add(new Label(getLocalizedString(TranslateWord.PASSWORD), labelStyle)).padTop(BTN_PAD);
        table.row();
        table.add(passwordTextField).size(Gdx.graphics.getWidth() / 2, passwordTextField.getHeight()).fill().padTop(BTN_PAD / 2);
        table.row();
        Group enter = createStartButton(getLocalizedString(TranslateWord.ENTER), context.getResources().defaultBitmapFont, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON), Color.WHITE, Gdx.graphics.getWidth() / 5f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5f, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Both remote calls run inside the tap handler and report success as a boolean. If
                // login succeeds but the profile fetch fails, the error dialog is shown and
                // nothing is saved.
                if (RemoteCallUtil.doLogin(loginTextField.getText(), passwordTextField.getText())) {
                    if (RemoteCallUtil.getMyProfile()) {
                        // Settings are saved only after getMyProfile returned true. The binding
                        // flag passed on is true exactly when the model holds a non-null bound
                        // Google user id.
                        FileUtil.saveSettings(model);
                        FileUtil.boundedWithGoogleAccount(model.getBoundedWithGoogleUserId() != null);
                        // Cookies are synchronized for the server root URL before switching to the
                        // settings screen.
                        LauncherCallback.instance.synchronizeCookies(RemoteCallUtil.SERVER_ROOT_URL);
						context.setCurrentScreen(new SettingsScreen(context), false);
                    } else {
                        createErrorDialog().show(LoginScreen.this);
                    }
                } else {
                    createErrorDialog().show(LoginScreen.this);
                }
            }
        });
        table.add(enter).align(Align.center).fill().padTop(BTN_PAD);
        table.row();
        Group restore = createStartButton(getLocalizedString(TranslateWord.RESTORE_PASSWORD), context.getResources().defaultBitmapFont, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON), Color.WHITE, Gdx.graphics.getWidth() / 5f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5f, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // No remote call here; the restore screen opens directly on tap.
                context.setCurrentScreen(new RestorePasswordScreen(context));
            }
        });
        table.add(restore).align(Align.center).fill().padTop(BTN_PAD);
        table.row();
        initTitle(getLocalizedString(TranslateWord.ENTRANCE));
        initHistoryBackButton();
        initComponents();
    }
}
