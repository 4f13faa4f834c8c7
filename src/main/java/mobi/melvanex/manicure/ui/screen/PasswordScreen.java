/*
 * Lets the player set a password on their profile through two masked fields, a save button and a
 * note about saving an email, laid out as rows of the inherited table under a title and back
 * button. The save tap validates the input and sends a new Profile, on which only the password is
 * set, through RemoteCallUtil.saveProfile. It then reports the outcome in a dialog. Both dialog
 * builders reopen a fresh PasswordScreen from onApplied, which clears the fields.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Profile;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.MyDialog;

public class PasswordScreen extends BaseScreen {

    public PasswordScreen(IContext context) {
        super(context);
        Label.LabelStyle labelFieldStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.ALBUM_LABEL);
        NinePatch backgroundPatch = new NinePatch(context.getResources().white16NinePatch);
        backgroundPatch.setColor(Colors.MENU_BUTTON);

        NinePatch selectionPatch = new NinePatch(context.getResources().white16NinePatch);
        selectionPatch.setColor(Colors.MENU_BUTTON);

        TextureRegion cursor = context.getResources().iconCursor;
        Sprite sprite = new Sprite(cursor);
        // The cursor is half a pad wide and one pad tall, tinted with the label colour so it
        // matches the text.
        sprite.setSize(BTN_PAD/2, BTN_PAD);
        SpriteDrawable cursorSprite = new SpriteDrawable(sprite).tint(Colors.ALBUM_LABEL);
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(
                context.getResources().defaultBitmapFont,
                Colors.ALBUM_LABEL,
                cursorSprite,
                new NinePatchDrawable(selectionPatch),
                new NinePatchDrawable(backgroundPatch));

        final TextField password = new TextField("", textFieldStyle);
        password.setHeight(BTN_SIZE/2);
        // Password mode draws every typed character as '*', while getText still returns the real
        // text.
        password.setPasswordMode(true);
        password.setPasswordCharacter('*');
        table.add(new Label(getLocalizedString(TranslateWord.PASSWORD), labelFieldStyle)).padTop(BTN_PAD);
        table.row();
        // The field spans half the screen width at the height set above, e.g. 360 px on a 720 px
        // wide screen.
        table.add(password).size(Gdx.graphics.getWidth()/2, password.getHeight()).fill().padTop(BTN_PAD/2);
        table.row();

        // Each field gets its own style object, while the cursor and patch drawables are shared
        // between the two.
        textFieldStyle = new TextField.TextFieldStyle(
                context.getResources().defaultBitmapFont,
                Colors.ALBUM_LABEL,
                cursorSprite,
                new NinePatchDrawable(selectionPatch),
                new NinePatchDrawable(backgroundPatch));

        final TextField confirmPassword = new TextField("", textFieldStyle);
        confirmPassword.setHeight(BTN_SIZE/2);
        confirmPassword.setPasswordMode(true);
        confirmPassword.setPasswordCharacter('*');

        table.add(new Label(getLocalizedString(TranslateWord.CONFIRM_PASSWORD), labelFieldStyle)).padTop(BTN_PAD);
        table.row();
        table.add(confirmPassword).size(Gdx.graphics.getWidth()/2, confirmPassword.getHeight()).fill().padTop(BTN_PAD/2);
        table.row();

        // An x of one fifth and a width of three fifths of the screen leave a fifth on each side,
        // e.g. 144 and 432 px on a 720 px screen, so the button is centred.
        Group saveButton = createStartButton(getLocalizedString(TranslateWord.SAVE_PASSWORD),
                context.getResources().defaultBitmapFont,
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                Color.WHITE,
                Gdx.graphics.getWidth() / 5.0f,
                MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                Gdx.graphics.getWidth() * 3/5.0f,
                SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int pointer, int button) {
                        // Input is trimmed, so a value of only spaces counts as empty, and the
                        // trimmed text is what gets compared and saved.
                        String newPassword = password.getText().trim();
                        if (newPassword.isEmpty()) {
                            createDialog(getLocalizedString(TranslateWord.SAVE_PASSWORD_MESSAGE)).show(PasswordScreen.this);
                        } else {

                            // The confirmation is trimmed too, so ' abc' and 'abc ' match.
                            if (newPassword.equals(confirmPassword.getText().trim())) {
                                Profile profile = new Profile();
                                profile.setPassword(newPassword);
                                // saveProfile runs directly in the tap handler, and its boolean
                                // result picks the saved dialog or the error dialog.
                                if (RemoteCallUtil.saveProfile(profile)) {
                                    createDialog(getLocalizedString(TranslateWord.SAVED_PASSWORD)).show(PasswordScreen.this);
                                } else {
                                    createErrorDialog().show(PasswordScreen.this);
                                }
                            } else {
                                createPasswordsNotEqualsDialog().show(PasswordScreen.this);
                            }
                        }
                    }
                }
        );
        table.add(saveButton).align(Align.center).fill().padTop(BTN_PAD);
        table.row();

        Label saveEmailLabel = new Label(getLocalizedString(TranslateWord.SAVE_EMAIL_MESSAGE), labelFieldStyle);
        saveEmailLabel.setAlignment(Align.center);
        saveEmailLabel.setWrap(true);
        // Wrapping needs the cell to fill the expanded row width; otherwise the label has no width
        // to wrap against.
        table.add(saveEmailLabel).align(Align.center).expandX().fill().padTop(BTN_PAD * 3);
        table.row();

        initTitle(getLocalizedString(TranslateWord.SAVING_PASSWORD));
        initHistoryBackButton();
        initComponents();
    }

    /**
     * Dialog width is two thirds of the screen and each pad one twentieth, e.g. 480 and 36 px on a
     * 720 px screen. onApplied reloads the screen so both fields start empty, and onCancel does
     * nothing.
     */
    public MyDialog createPasswordsNotEqualsDialog() {
        float width = Gdx.graphics.getWidth();
        final float pad = width/20;
        return new MyDialog(context,
                getLocalizedString(TranslateWord.ERROR),
                getLocalizedString(TranslateWord.PASSWORDS_NOT_EQUALS),
                getLocalizedString(TranslateWord.OK),
                null, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
                2*width/3, pad, 0.0f, pad, pad) {
            @Override
            protected void onApplied() {
                context.setCurrentScreen(new PasswordScreen(context), false);
            }

            @Override
            protected void onCancel() {
            }
        };
    }

    /**
     * Same layout as the mismatch dialog, but titled as a message and showing the given text. It
     * serves both the empty-password notice and the success notice, and onApplied likewise
     * replaces the screen with a new one.
     */
    public MyDialog createDialog(String message) {
        float width = Gdx.graphics.getWidth();
        final float pad = width/20;
        return new MyDialog(context,
                getLocalizedString(TranslateWord.MESSAGE),
                message,
                getLocalizedString(TranslateWord.OK),
                null, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
                2*width/3, pad, 0.0f, pad, pad) {
            @Override
            protected void onApplied() {
                context.setCurrentScreen(new PasswordScreen(context), false);
            }

            @Override
            protected void onCancel() {
            }
        };
    }
}
