/*
 * Builds the settings screen: sound and music toggles, tappable rows for editing the nick, about
 * text, email and (for guild owners) the guild name, a player id row, buttons for leaving a guild,
 * setting a password, switching nick and linking an account, and a footer. Each edit opens a
 * platform text prompt. Its callback trims and truncates the entry, writes it to the shared model
 * and sends a one-field Profile through RemoteCallUtil.saveProfile, showing an error dialog when
 * that returns false. Toggles persist through FileUtil.saveSettings. The constructor ends with
 * checkGoogleAccount, which completes a pending account link, and both the link dialog and the
 * guild-exit dialog build a fresh SettingsScreen on success so the rows match the new model state.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.Profile;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.component.MyImageButton;

/**
 * Relies on the inherited table, model, context and size constants such as BTN_PAD, BTN_SIZE and
 * HEADER_HEIGHT; all content is built in the constructor, so rebuilding the screen means
 * constructing a new instance.
 */
public class SettingsScreen extends BaseScreen {

    public static final int CLIENT_VERSION = 58;
    /**
     * Kept as fields rather than locals so the text-input callbacks, which fire after the
     * constructor has returned, can update the displayed text; guildNameLabel stays null unless
     * the player owns a guild.
     */
    private Label nickLabel;
    private Label aboutLabel;
    private Label emailLabel;
    private Label guildNameLabel;

    public SettingsScreen(final IContext context) {
        super(context);

        // The footer uses the smaller font, and the link style differs only in its sky-blue
        // colour, which marks the terms label as tappable.
        Label.LabelStyle footerLabelStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.ALBUM_LABEL);
        Label.LabelStyle footerLabelLinkStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.SKY);

        Label.LabelStyle nickLabelStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL);

        // The width is the screen width less BTN_PAD on each side, with matching inner padding.
        // For example, a 720-pixel screen with a pad of 20 gives a 680-wide table.
        table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
        table.padLeft(BTN_PAD);
        table.padRight(BTN_PAD);

        final MyImageButton btnSound = new MyImageButton(context, context.getResources().iconSound);
        // The icon is tinted ONLINE_LABEL while the setting is on and stays untinted white
        // otherwise; the music button follows the same rule.
        if (model.isSoundOn()) {
            btnSound.setImageColor(Colors.ONLINE_LABEL);
        }
        // Pins the button to the top-right corner below the header. x is the screen width minus
        // one button and one pad, and y is the screen height minus header, button and pad. The
        // music button's y subtracts a second BTN_SIZE + BTN_PAD, which stacks it directly
        // underneath.
        btnSound.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD, BTN_SIZE, BTN_SIZE);
        btnSound.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                model.setSoundOn(!model.isSoundOn());
                if (model.isSoundOn()) {
                    btnSound.setImageColor(Colors.ONLINE_LABEL);
                } else {
                    btnSound.setImageColor(new Color(1f, 1f, 1f, 1f));
                }
                FileUtil.saveSettings(model);
            }
        });
        addActor(btnSound);

        final MyImageButton btnMusic = new MyImageButton(context, context.getResources().iconMusic);
        if (model.isMusicOn()) {
            btnMusic.setImageColor(Colors.ONLINE_LABEL);
        }
        btnMusic.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE * 2 - BTN_PAD * 2, BTN_SIZE, BTN_SIZE);
        addActor(btnMusic);
        btnMusic.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                model.setMusicOn(!model.isMusicOn());
                if (model.isMusicOn()) {
                    // Turning music on sets looping and the configured volume before play, so the
                    // theme repeats at the right level. Turning it off calls stop, not pause, so
                    // the next start begins from the top.
                    context.getResources().themeMusic.setLooping(true);
                    context.getResources().themeMusic.setVolume(GameConfig.THEME_MUSIC_VOLUME);
                    context.getResources().themeMusic.play();

                    btnMusic.setImageColor(Colors.ONLINE_LABEL);
                } else {
                    context.getResources().themeMusic.stop();

                    btnMusic.setImageColor(new Color(1f, 1f, 1f, 1f));
                }
                FileUtil.saveSettings(model);
            }
        });

        Table nickTable = new Table();
        nickTable.padBottom(BTN_PAD);
        nickLabel = new Label(model.getVisualNick(), nickLabelStyle);
        nickTable.add(nickLabel);
        // One listener instance is attached to both the label and the edit icon, so tapping either
        // opens the same prompt.
        ActorGestureListener listener = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // The prompt is titled NAME with hint ENTER_NAME. It is prefilled with the label's
                // current text only when the model holds a nick; otherwise it opens empty.
                Gdx.input.getTextInput(new Input.TextInputListener() {
                                           @Override
                                           public void input(String text) {
                                               text = text.trim();
                                               // Trim first, then keep at most 16 characters, so a
                                               // 20-character entry keeps only its first 16. An
                                               // empty entry changes nothing.
                                               text = text.substring(0, Math.min(16, text.length()));
                                               if (text.isEmpty()) {
                                                   return;
                                               }
                                               // The model takes the new nick before the server
                                               // call, while the label changes only when
                                               // saveProfile returns true. The Profile sent carries
                                               // only the nick.
                                               model.setNick(text);
                                               Profile profile = new Profile();
                                               profile.setNick(text);
                                               if (RemoteCallUtil.saveProfile(profile)) {
                                                   nickLabel.setText(text);
                                               } else {
                                                   createErrorDialog().show(SettingsScreen.this);
                                               }
                                           }

                                           // Cancelling the prompt leaves both the model and the
                                           // label untouched; the same holds for every edit row
                                           // below.
                                           @Override
                                           public void canceled() {
                                           }
                                       },
                        getLocalizedString(TranslateWord.NAME),
                        model.getNick() == null ? "" : nickLabel.getText().toString(),
                        getLocalizedString(TranslateWord.ENTER_NAME));
            }
        };
        nickLabel.addListener(listener);
        Image editIcon = new Image(context.getResources().writeIcon);
        editIcon.addListener(listener);
        // Sizes the edit icon as a square matching the label's height, so the icon scales with the
        // font.
        nickTable.add(editIcon).size(nickLabel.getHeight());
        table.add(nickTable).fill();

        // Each finished row is closed with row(), so the sections stack vertically in the order
        // they are added.
        table.row();

        Table aboutTable = new Table();
        aboutTable.padBottom(BTN_PAD);
        aboutLabel = new Label(model.getVisualAbout(), nickLabelStyle);
        aboutTable.add(aboutLabel);
        // Reassigning listener creates a new instance, and the nick label and icon keep the one
        // they were given.
        listener = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                                           @Override
                                           public void input(String text) {
                                               text = text.trim();
                                               // The about text is capped at 33 characters. Unlike
                                               // the nick it has no empty check, so a blank entry
                                               // clears the about text both locally and in the sent
                                               // profile. The label and model change before the
                                               // save, and a failed save only shows the error
                                               // dialog.
                                               text = text.substring(0, Math.min(33, text.length()));

                                               aboutLabel.setText(text);
                                               model.setAbout(text);
                                               Profile profile = new Profile();
                                               profile.setAbout(text);
                                               if (!RemoteCallUtil.saveProfile(profile)) {
                                                   createErrorDialog().show(SettingsScreen.this);
                                               }
                                           }

                                           @Override
                                           public void canceled() {
                                           }
                                       },
                        getLocalizedString(TranslateWord.ABOUT),
                        model.getAbout() == null ? "" : aboutLabel.getText().toString(),
                        getLocalizedString(TranslateWord.ENTER_TEXT));
            }
        };
        aboutLabel.addListener(listener);
        editIcon = new Image(context.getResources().writeIcon);
        editIcon.addListener(listener);
        aboutTable.add(editIcon).size(aboutLabel.getHeight());
        table.add(aboutTable).fill();

        table.row();

        Table emailTable = new Table();
        emailTable.padBottom(BTN_PAD);
        emailLabel = new Label(model.getVisualEmail(), nickLabelStyle);
        emailTable.add(emailLabel);
        listener = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                                           @Override
                                           public void input(String text) {
                                               text = text.trim();
                                               // Email uses the same 33-character cap and the same
                                               // update-then-save order. This code applies no
                                               // emptiness or format check.
                                               text = text.substring(0, Math.min(33, text.length()));

                                               emailLabel.setText(text);
                                               model.setEmail(text);
                                               Profile profile = new Profile();
                                               profile.setEmail(text);
                                               if (!RemoteCallUtil.saveProfile(profile)) {
                                                   createErrorDialog().show(SettingsScreen.this);
                                               }
                                           }

                                           @Override
                                           public void canceled() {
                                           }
                                       },
                        getLocalizedString(TranslateWord.EMAIL),
                        model.getEmail() == null ? "" : emailLabel.getText().toString(),
                        getLocalizedString(TranslateWord.ENTER_TEXT));
            }
        };
        emailLabel.addListener(listener);
        editIcon = new Image(context.getResources().writeIcon);
        editIcon.addListener(listener);
        emailTable.add(editIcon).size(emailLabel.getHeight());
        table.add(emailTable).fill();

        table.row();

        // Read-only row that shows the localized label followed by the model's id; it has no
        // listener.
        final Label myId = new Label(getLocalizedString(TranslateWord.PLAYER_ID) + ": " + model.getId(), nickLabelStyle);
        myId.setAlignment(Align.center);
        table.add(myId).align(Align.center).padBottom(BTN_PAD).fill();

        table.row();

        // The guild-name row exists only for guild owners. Otherwise guildNameLabel is never
        // assigned and no listener references it.
        if (model.isGuildOwner()) {
            Table guildNameTable = new Table();
            guildNameTable.padBottom(BTN_PAD);
            guildNameLabel = new Label(model.getGuildName(), nickLabelStyle);
            guildNameTable.add(guildNameLabel).padBottom(BTN_PAD / 4f);
            listener = new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                                               @Override
                                               public void input(String text) {
                                                   text = text.trim();
                                                   // The guild name is capped at 16 characters like the
                                                   // nick, and a blank entry is ignored. The label and
                                                   // model change before the save, unlike the nick row.
                                                   text = text.substring(0, Math.min(16, text.length()));
                                                   if (!text.isEmpty()) {
                                                       guildNameLabel.setText(text);
                                                       model.setGuildName(text);
                                                       Profile profile = new Profile();
                                                       profile.setGuildName(text);
                                                       if (!RemoteCallUtil.saveProfile(profile)) {
                                                           createErrorDialog().show(SettingsScreen.this);
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void canceled() {
                                               }
                                           },
                            getLocalizedString(TranslateWord.CLUB_NAME),
                            model.getGuildName() == null ? "" : guildNameLabel.getText().toString(),
                            getLocalizedString(TranslateWord.ENTER_TEXT));
                }
            };
            guildNameLabel.addListener(listener);
            editIcon = new Image(context.getResources().writeIcon);
            editIcon.addListener(listener);
            guildNameTable.add(editIcon).size(guildNameLabel.getHeight());
            table.add(guildNameTable).fill();
            table.row();
        }
        // The exit button is shown to any guild member, owner or not. Tapping it only opens a
        // confirmation dialog; the leave request is sent from that dialog.
        if (model.isInGuild()) {
            // Every menu button on this screen passes the same font, tinted nine-patch background
            // and size arguments to createStartButton. They differ only in text, text colour and
            // listener.
            Group btnExitGuild = createStartButton(getLocalizedString(TranslateWord.EXIT_CLUB),
                    context.getResources().defaultBitmapFont,
                    new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                    Color.WHITE,
                    Gdx.graphics.getWidth() / 4f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                    Gdx.graphics.getWidth() * 3 / 4f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            createExitGuildConfirmDialog().show(SettingsScreen.this);
                        }
                    });
            table.add(btnExitGuild).align(Align.center).fill();
            table.row();
        }

        Group btnPassword = createStartButton(getLocalizedString(TranslateWord.SET_PASSWORD),
                context.getResources().defaultBitmapFont,
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                Color.WHITE,
                Gdx.graphics.getWidth() / 4f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                Gdx.graphics.getWidth() * 3 / 4f, SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        setCurrentScreen(new PasswordScreen(context));
                    }
                });
        table.add(btnPassword).align(Align.center).fill().padTop(BTN_PAD);
        table.row();

        Group btnAnotherNick = createStartButton(getLocalizedString(TranslateWord.ENTER_ANOTHER_NICK),
                context.getResources().defaultBitmapFont,
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                Color.WHITE,
                Gdx.graphics.getWidth() / 4f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                Gdx.graphics.getWidth() * 3 / 4f, SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        context.setCurrentScreen(new LoginScreen(context));
                    }
                });
        table.add(btnAnotherNick).align(Align.center).fill().padTop(BTN_PAD);
        table.row();
        // The variant is chosen by context.isNeedToBoundGoogleAccount. While a link is still
        // needed, the button starts the launcher's androidSignIn. Otherwise it reads
        // LINKED_TO_GOOGLE in ONLINE_LABEL colour, and tapping it only shows an info dialog.
        Group btnGoogleAuth = context.isNeedToBoundGoogleAccount() ? createStartButton(getLocalizedString(TranslateWord.LINK_TO_GOOGLE),
                context.getResources().defaultBitmapFont,
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                Color.WHITE,
                Gdx.graphics.getWidth() / 4f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                Gdx.graphics.getWidth() * 3 / 4f, SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        LauncherCallback.instance.androidSignIn();
                    }
                }) : createStartButton(getLocalizedString(TranslateWord.LINKED_TO_GOOGLE),
                context.getResources().defaultBitmapFont,
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                Colors.ONLINE_LABEL,
                Gdx.graphics.getWidth() / 4f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                Gdx.graphics.getWidth() * 3 / 4f, SMALL_BTN_SIZE,
                new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        createInfoDialog(getLocalizedString(TranslateWord.ALREADY_LINKED_TO_GOOGLE)).show(SettingsScreen.this);
                    }
                });
        table.add(btnGoogleAuth).align(Align.center).fill().padTop(BTN_PAD);
        table.row();

        // The footer version text is built from CLIENT_VERSION.
        table.add(new Label(getLocalizedString(TranslateWord.COPYRIGHT) + " Example Studio (c) 2020  v." + CLIENT_VERSION, footerLabelStyle)).padTop(BTN_PAD);
        table.row();
        table.add(new Label(getLocalizedString(TranslateWord.SUPPORT) + " support@studio.example", footerLabelStyle)).padTop(BTN_PAD);
        table.row();
        final Label termsOfUse = new Label(getLocalizedString(TranslateWord.TERMS_OF_USE), footerLabelLinkStyle);
        termsOfUse.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // The address comes from the translation table, so each language can open its own
                // page.
                Gdx.net.openURI(getLocalizedString(TranslateWord.TERMS_OF_USE_URL));
            }
        });
        table.add(termsOfUse).padTop(BTN_PAD);
        table.row();

        // These inherited setup calls run after the table is filled with all rows.
        initTitle(getLocalizedString(TranslateWord.SETTINGS));
        initHistoryBackButton();
        initComponents();

        // Runs last so that any dialog it opens is shown over the fully built screen.
        checkGoogleAccount();
    }

    /**
     * Builds a Yes/No confirmation dialog that is two-thirds of the screen width, with padding of
     * one twentieth of the width. For example, a 720-pixel screen gives a 480-wide dialog with
     * 36-pixel padding; one padding argument is 0.
     */
    private MyDialog createExitGuildConfirmDialog() {
        float screenWidth = Gdx.graphics.getWidth();
        float dialogPadding = screenWidth / 20f;
        return new MyDialog(context,
                getLocalizedString(TranslateWord.CONFIRM), getLocalizedString(TranslateWord.EXIT_CLUB) + "?",
                getLocalizedString(TranslateWord.YES), getLocalizedString(TranslateWord.NO),
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
                screenWidth * 2 / 3, dialogPadding, 0, dialogPadding, dialogPadding) {
            @Override
            protected void onApplied() {
                // Membership is checked again at confirm time, and nothing happens if the player
                // is already out of the guild. After a successful exitGuild, a new SettingsScreen
                // is built so the guild rows and the exit button follow the updated model. A
                // failure keeps the current screen and shows an error.
                if (model.isInGuild()) {
                    if (RemoteCallUtil.exitGuild()) {
                        SettingsScreen.this.setCurrentScreen(new SettingsScreen(SettingsScreen.this.context), false);
                    } else {
                        createErrorDialog().show(SettingsScreen.this);
                    }
                }
            }

            @Override
            protected void onCancel() {
            }
        };
    }


    /**
     * Finishes a pending link. It acts only when a link is still needed and the model holds an
     * auth code; otherwise it returns without any effect. The code is sent to androidSignIn, and a
     * false result shows the error dialog.
     */
    protected void checkGoogleAccount() {
        if (context.isNeedToBoundGoogleAccount() && model.getGoogleAuthCode() != null) {
            if (RemoteCallUtil.androidSignIn(model.getGoogleAuthCode())) {
                // A non-null bound user id after sign-in means the account is already tied to
                // another profile. That profile is fetched, and the player is asked whether to
                // switch to it.
                if (model.getBoundedWithGoogleUserId() != null) {
                    if (RemoteCallUtil.getProfile(model.getBoundedWithGoogleUserId())) {
                        createGoogleSignInDialog().show(this);
                    } else {
                        createErrorDialog().show(SettingsScreen.this);
                    }
                } else {
                    // With no other profile bound, the link is complete. The code is cleared, the
                    // linked flag is stored through FileUtil, and a success message is shown.
                    model.setGoogleAuthCode(null);
                    FileUtil.boundedWithGoogleAccount(true);
                    createInfoDialog(getLocalizedString(TranslateWord.SUCCESSFULLY_LINKED_TO_GOOGLE)).show(this);
                }
            } else {
                createErrorDialog().show(SettingsScreen.this);
            }
        }
    }

    /**
     * Asks whether to log into the other profile, filling the message with its nick and level from
     * model.getForeignProfile. That profile must therefore be set before the dialog is built, and
     * checkGoogleAccount creates it only after getProfile returns true.
     */
    private MyDialog createGoogleSignInDialog() {
        float screenWidth = Gdx.graphics.getWidth();
        float dialogPadding = screenWidth / 20f;
        return new MyDialog(context,
                getLocalizedString(TranslateWord.MESSAGE), getLocalizedString(TranslateWord.ANOTHER_LINKED_TO_GOOGLE,
                model.getForeignProfile().getNick(), String.valueOf(model.getForeignProfile().getLevel())),
                getLocalizedString(TranslateWord.YES), getLocalizedString(TranslateWord.NO),
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
                screenWidth * 2 / 3, dialogPadding, 0, dialogPadding, dialogPadding) {
            @Override
            protected void onApplied() {
                // Logs in with the still-stored code, so the code can be cleared only after this
                // call. On success it saves settings, marks the account linked, clears the code
                // and syncs cookies for SERVER_ROOT_URL through the launcher. It then reloads the
                // player's own profile, and only when that succeeds is the screen rebuilt for the
                // new account.
                if (RemoteCallUtil.androidLogin(model.getGoogleAuthCode())) {
                    FileUtil.saveSettings(model);
                    FileUtil.boundedWithGoogleAccount(true);
                    model.setGoogleAuthCode(null);
                    LauncherCallback.instance.synchronizeCookies(RemoteCallUtil.SERVER_ROOT_URL);
                    if (RemoteCallUtil.getMyProfile()) {
                        SettingsScreen.this.setCurrentScreen(new SettingsScreen(SettingsScreen.this.context), false);
                    } else {
                        createErrorDialog().show(SettingsScreen.this);
                    }
                } else {
                    createErrorDialog().show(SettingsScreen.this);
                }
            }

            @Override
            protected void onCancel() {
                // On No, the account is recorded as not linked and the code is dropped. Since
                // checkGoogleAccount acts only while the model reports a code, a later rebuild
                // does not repeat this prompt.
                FileUtil.boundedWithGoogleAccount(false);
                model.setGoogleAuthCode(null);
            }
        };
    }
}
