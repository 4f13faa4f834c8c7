/*
 * Builds the screen shown to a player without a guild: a scrollable list of pending guild invites,
 * or a wrapped message when there are none, plus a button that asks for a new guild name. Each
 * action calls a RemoteCallUtil method that returns a success flag. On success the screen switches
 * to a GuildScreen or rebuilds itself, and on failure it shows the error dialog over this screen.
 * The constructor fills the table and adds the create button before it calls initComponents.
 */
package mobi.melvanex.manicure.ui.screen.guild;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.GuildInvite;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.MyImageButton;

public class CreateGuildScreen extends BaseScreen {
    public CreateGuildScreen(IContext context) {
        super(context);

        initInvites();
        initCreateButton();
        initHistoryBackButton();
        initComponents();
    }

    private void initInvites() {
        // The scroll pane loses eight paddings of height. The table width leaves one padding on
        // each side, which matches the padLeft and padRight below.
        scrollPane.setHeight(scrollPane.getHeight() - BTN_PAD * 8);
        table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
        table.padLeft(BTN_PAD);
        table.padRight(BTN_PAD);

        final float smallPad = BTN_PAD / 2.0F;

        if (model.getGuildInvites().isEmpty()) {
            // With no invites, a single centred, wrapping label fills the table, and the message
            // gets the value 10 as its format argument. Its cell is the screen width minus two
            // paddings wide and as tall as the label's preferred height.
            Label label = new Label(getLocalizedString(TranslateWord.CLUB_SCREEN_MESSAGE, String.valueOf(10L)), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
            label.setWrap(true);
            label.setAlignment(Align.center);
            table.add(label).size(Gdx.graphics.getWidth() - BTN_PAD * 2, label.getPrefHeight()).align(Align.center).fill().expand();
        } else {
            Label label = new Label(getLocalizedString(TranslateWord.CLUB_INVITES), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
            // The header spans four columns because each invite row below has four cells: number,
            // guild name, approve and decline.
            table.add(label).align(Align.top).colspan(4);
            table.row();

            // Row numbers start at 1 and rise by one per invite in model order, e.g. "1.", "2.",
            // "3." for three invites.
            int num = 1;
            for (final GuildInvite guildInvite : model.getGuildInvites()) {
                table.add(new Label(num + ".", new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL))).align(Align.left).padTop(smallPad).padRight(BTN_PAD / 3.0F);

                label = new Label(guildInvite.getGuild().getName() + ", " + guildInvite.getGuild().getLevel() + " " + getLocalizedString(TranslateWord.LEV), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
                label.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        // Tapping a guild name loads that guild by id. On success the new screen
                        // reads model.getForeignGuild() rather than the invite's own Guild object.
                        if (RemoteCallUtil.getGuild(guildInvite.getGuild().getId())) {
                            setCurrentScreen(new GuildScreen(context, model.getForeignGuild()));
                        } else {
                            createErrorDialog().show(CreateGuildScreen.this);
                        }
                    }
                });
                table.add(label).expandX().fill().align(Align.left).padTop(smallPad);

                final MyImageButton approve = new MyImageButton(context, context.getResources().iconCheckTexture);
                approve.setImageColor(Colors.ONLINE_LABEL);
                approve.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD, BTN_SIZE, BTN_SIZE);

                approve.addListener(new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Accepting sends the guild id, and on success the player's own guild is
                        // opened from model.getGuild().
                        if (RemoteCallUtil.acceptInviteToGuild(guildInvite.getGuild().getId())) {
                            setCurrentScreen(new GuildScreen(context, model.getGuild()), false);
                        } else {
                            createErrorDialog().show(CreateGuildScreen.this);
                        }
                    }
                });
                table.add(approve).size(BTN_SIZE, BTN_SIZE).align(Align.right).padTop(smallPad).padRight(smallPad);

                final MyImageButton decline = new MyImageButton(context, context.getResources().iconClose);
                decline.setImageColor(Colors.PIG_PINK);
                decline.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD, BTN_SIZE, BTN_SIZE);

                decline.addListener(new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Declining sends the invite id, not the guild id. On success a new
                        // CreateGuildScreen is built, so the invite list is read from the model
                        // again.
                        if (RemoteCallUtil.declineInviteToGuild(guildInvite.getId())) {
                            setCurrentScreen(new CreateGuildScreen(context), false);
                        } else {
                            createErrorDialog().show(CreateGuildScreen.this);
                        }
                    }
                });
                table.add(decline).size(BTN_SIZE, BTN_SIZE).align(Align.right).padTop(smallPad);

                table.row();
                ++num;
            }
        }
    }

    private void initCreateButton() {
        Group button = createStartButton(getLocalizedString(TranslateWord.CREATE_CLUB), Gdx.graphics.getWidth() / 5.0F, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5.0F, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // The name is trimmed and then cut to at most 16 characters, e.g. "  My
                        // Salon Club Of Nails " becomes "My Salon Club Of".
                        String newName = text.trim();
                        newName = newName.substring(0, Math.min(16, newName.length()));

                        // A name that is empty after trimming is ignored: no remote call is made
                        // and no error dialog is shown.
                        if (!newName.isEmpty()) {
                            if (RemoteCallUtil.createGuild(newName)) {
                                setCurrentScreen(new GuildScreen(context, GameConfig.model.getGuild()), false);
                            } else {
                                createErrorDialog().show(CreateGuildScreen.this);
                            }
                        }
                    }

                    // Cancelling the text prompt leaves the screen unchanged.
                    @Override
                    public void canceled() {
                    }
                }, getLocalizedString(TranslateWord.CLUB_NAME), "", getLocalizedString(TranslateWord.ENTER_CLUB_NAME));
            }
        });

        addActor(button);
    }
}
