/*
 * Shows one guild: a title with its name and level, an experience bar, a forum button and a
 * numbered member list whose names open profiles. When the guild is the player's own, it also adds
 * a weekly rating button and the guild chest area. That area shows a cooldown clock, an openable
 * chest or task progress, depending on model state. While the chest is on cooldown, render()
 * watches the model and rebuilds the screen once the cooldown ends, so the chest becomes openable
 * without leaving the screen.
 */
package mobi.melvanex.manicure.ui.screen.guild;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Chest;
import mobi.melvanex.manicure.model.Guild;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.model.User;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.ProgressBar;
import mobi.melvanex.manicure.ui.screen.ForumScreen;
import mobi.melvanex.manicure.ui.screen.OpenChestScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;

public class GuildScreen extends BaseScreen {
    private Guild guild;
    private boolean isMyGuild;

    public GuildScreen(IContext context, Guild guild) {
        super(context);

        this.guild = guild;

        initTitle(getLocalizedString(TranslateWord.GUILD_NAME_LEVEL, guild.getName(), String.valueOf(guild.getLevel())));
        // The guild counts as the player's own only if the model says the player is in a guild and
        // the ids match. A guild opened from an invite therefore gets no rating button and no
        // chest.
        isMyGuild = model.isInGuild() && model.getGuildId() == guild.getId();

        initProgressBar();
        initForumButton();

        if (isMyGuild) {
            initRatingButton();
            initChest();
        }

        initMembers();
        initHistoryBackButton();
        initComponents();
    }

    private void initProgressBar() {
        // Padding of one eighth of the header on both sides makes the bar three quarters of the
        // header height.
        final float smallPad = HEADER_HEIGHT / 8;

        final ProgressBar progressBar = new ProgressBar(context, guild.getExperience(), guild.getExperienceToNextLevel());
        table.add(progressBar).height(HEADER_HEIGHT - smallPad * 2).padLeft(BTN_PAD).padRight(BTN_PAD).padBottom(BTN_PAD).align(Align.left).expandX().fillX();
        table.row();
    }

    private void initForumButton() {
        Group button = createStartButton(getLocalizedString(TranslateWord.FORUM), Gdx.graphics.getWidth() / 5.0F, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5.0F, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setCurrentScreen(new ForumScreen(context, guild.getId()));
            }
        });
        table.add(button).align(Align.center).fill();
        table.row();
    }

    private void initRatingButton() {
        Group button = createStartButton(getLocalizedString(TranslateWord.CLUB_RATING), Gdx.graphics.getWidth() / 5.0F, MENU_BTN_SIZE * 2 + MENU_BTN_VERTICAL_PAD * 5, Gdx.graphics.getWidth() * 3 / 5.0F, SMALL_BTN_SIZE, new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The weekly rating is fetched first. GuildWeekRatingScreen then builds its rows
                // from model.getRating().
                if (RemoteCallUtil.getGuildWeekRating(guild.getId())) {
                    setCurrentScreen(new GuildWeekRatingScreen(context));
                } else {
                    createErrorDialog().show(GuildScreen.this);
                }
            }
        });
        table.add(button).align(Align.center).fill().padTop(BTN_PAD);
        table.row();
    }

    private void initMembers() {
        Table members = new Table();

        int num = 1;
        // Each member row has three cells: a 1-based number, the nick (tappable) and the level,
        // aligned right.
        for (final User user : guild.getMembers()) {
            members.add(new Label(num + ".", new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL))).align(Align.left).padTop(BTN_PAD / 2.0F).padRight(BTN_PAD / 3.0F);

            final Label name = new Label(String.valueOf(user.getNick()), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
            name.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // The player's own row opens ProfileScreen without arguments after
                    // getMyProfile. Any other member is loaded by id and shown from
                    // model.getForeignProfile().
                    final boolean isMine = user.getId() == model.getId();

                    if (isMine) {
                        if (RemoteCallUtil.getMyProfile()) {
                            setCurrentScreen(new ProfileScreen(context));
                        } else {
                            createErrorDialog().show(GuildScreen.this);
                        }
                    } else {
                        if (RemoteCallUtil.getProfile(user.getId())) {
                            setCurrentScreen(new ProfileScreen(context, model.getForeignProfile()));
                        } else {
                            createErrorDialog().show(GuildScreen.this);
                        }
                    }
                }
            });
            members.add(name).expandX().align(Align.left).padTop(BTN_PAD / 2.0F);

            members.add(new Label(String.valueOf(user.getLevel()), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL))).align(Align.right).padTop(BTN_PAD / 2.0F);

            members.row();
            ++num;
        }

        table.add(members).align(Align.top).fillX().expand().pad(BTN_PAD);
        table.row();
    }

    private void initChest() {
        final float width = 1.5f * BTN_SIZE;
        // The chest height keeps the first animation frame's aspect ratio at a width of 1.5
        // buttons, e.g. a 200x160 frame with BTN_SIZE 80 gives width 120 and height 160*120/200 =
        // 96.
        final float height = context.getResources().getChestAnimation(Chest.GUILD_CHEST).getKeyFrames()[0].getRegionHeight() * width / context.getResources().getChestAnimation(Chest.GUILD_CHEST).getKeyFrames()[0].getRegionWidth();

        Image icon = new Image(context.getResources().getChestAnimation(Chest.GUILD_CHEST).getKeyFrames()[0]);

        Table action = new Table();

        // Setting the redirect flag here lets render() rebuild this screen once the cooldown is
        // over.
        if (model.isGuildChestCooldown()) {
            // chest is on cooldown: show the disabled chest and a countdown
            model.setCanRedirect(true);

            action.add(new Image(context.getResources().getChestDisabled(Chest.GUILD_CHEST))).size(width, height).align(Align.center).padTop(BTN_PAD);
            action.row();
            final ClockLabel clockLabel = new ClockLabel(context, model.getGuildChestCooldown(), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
            action.add(clockLabel).size(clockLabel.getWidth(), BTN_SIZE / 2.0F).padTop(BTN_PAD);
        } else {
            action.add(icon).size(width, height).align(Align.center).padTop(BTN_PAD);
            action.row();

            // The chest becomes tappable only when the guild tasks are complete. Otherwise a task
            // progress bar replaces the open button.
            if (model.isGuildTasksComplete()) {
                ActorGestureListener listener = new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        // Cooldown is checked again at tap time, because model state can change
                        // after the screen was built.
                        if (!model.isGuildChestCooldown()) {
                            if (RemoteCallUtil.openGuildChest()) {
                                setCurrentScreen(new OpenChestScreen(context, Chest.GUILD_CHEST), false);
                            } else {
                                createErrorDialog().show(GuildScreen.this);
                            }
                        }
                    }
                };
                // The same listener serves both the chest image and the Open button, so either one
                // opens the chest.
                icon.addListener(listener);

                Group button = createStartButton(getLocalizedString(TranslateWord.OPEN), 0, 0, width * 1.5f, height / 2, listener);
                action.add(button).padTop(BTN_PAD);
            } else {
                // show task progress
                final float smallPad = HEADER_HEIGHT / 8.0F;

                // Progress is the number of completed guild tasks out of
                // GameConfig.GUILD_TASK_FOR_CHEST.
                ProgressBar progressBar = new ProgressBar(context, model.getGuildTaskComplete(), GameConfig.GUILD_TASK_FOR_CHEST);
                // The bar is half the screen wide, with a quarter of the screen as padding on each
                // side, which centres it.
                action.add(progressBar).width(Gdx.graphics.getWidth() / 2.0F).align(Align.left).expandX().fillX().height(HEADER_HEIGHT - smallPad * 2).padLeft(Gdx.graphics.getWidth() / 4.0F).padRight(Gdx.graphics.getWidth() / 4.0F).padTop(smallPad).padBottom(smallPad);
            }
        }

        table.add(action).align(Align.bottom);
        table.row();
    }

    @Override
    public void update() {
        super.update();

        // After the base update, the launcher's web view is hidden on every update call.
        LauncherCallback.instance.hideWebView();
    }

    @Override
    public void render() {
        // The rebuild happens only for the player's own guild, once the cooldown has ended, and
        // only while the flag set during a cooldown build is still on.
        if (isMyGuild && !model.isGuildChestCooldown() && model.canRedirect()) {
            // The flag is cleared before the rebuild so that it runs once. The new screen sets it
            // again only if the model still reports a cooldown.
            model.setCanRedirect(false);
            setCurrentScreen(new GuildScreen(context, model.getGuild()), false);
        }

        super.render();
    }
}
