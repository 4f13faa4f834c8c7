/*
 * Builds the main menu: two columns of icon buttons under the header, two large labelled buttons
 * near the footer, and an animated background. The background's hand and eye layers are picked
 * from frame tables indexed by time. Buttons that need server data call a RemoteCallUtil method
 * first. They switch screens only when it returns true, and otherwise show the error dialog on
 * this stage; the other buttons switch at once. render draws the background layers beneath the
 * stage actors and advances totalTime, which the two texture pickers turn into a frame index.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.MyImageButton;

public class MainMenuScreen extends BaseScreen {
    /**
     * Hand frame table, read at six entries per second and wrapping around: 1 selects mainHand1
     * and 2 selects mainHand2.
     */
    private static int[] HANDS = new int[]{
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            2, 1, 2, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            2, 1, 2, 1, 2, 1, 1
    };
    /**
     * Eye frame table on the same clock: 0 draws no eye layer, and 1 or 2 picks mainEye1 or
     * mainEye2. The short nonzero run near the end plays once per pass through the table.
     */
    private static int[] EYES = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 1, 0};
    /**
     * Seconds accumulated by render after each frame; this value drives both frame tables.
     */
    private float totalTime = 0;
    private Table tasksButton;

    public MainMenuScreen(final IContext context) {
        super(context);
        // The margins are passed as fractions of screen height. The first covers two forum
        // paddings plus one forum button, and the second is zero.
        LauncherCallback.instance.setWebViewMargins((float) (FORUM_BTN_PAD * 2 + FORUM_BTN_SIZE) / Gdx.graphics.getHeight(), 0f / Gdx.graphics.getHeight());
        context.getResources().themeMusic.setVolume(GameConfig.THEME_MUSIC_VOLUME);
        MyImageButton forumButton = new MyImageButton(context, context.getResources().iconMenuForum);
        // The left column starts just below the header. Each next button moves down by one
        // BTN_SIZE plus BTN_PAD, as the multipliers 2 and 3 show in the mail and campaign bounds.
        forumButton.setBounds(BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD, BTN_SIZE, BTN_SIZE);
        forumButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // touchDown fires on press rather than release, so the screen switches as soon as
                // the finger lands.
                setCurrentScreen(new ForumScreen(context), false);
            }
        });
        addActor(forumButton);
        // The plus badge is a child of the button, sized BTN_PAD*2 and placed at the button's
        // top-right corner in its own coordinates. For the forum it appears only when there is
        // news and the level is above 1.
        if (model.hasNews() && model.getLevel() > 1) {
            Image forumPlusImage = new Image(context.getResources().iconPlus);
            forumPlusImage.setSize(BTN_PAD * 2, BTN_PAD * 2);
            forumPlusImage.setPosition(forumButton.getWidth() - forumPlusImage.getWidth(), forumButton.getHeight() - forumPlusImage.getHeight());
            forumButton.addActor(forumPlusImage);
        }
        MyImageButton mailButton = new MyImageButton(context, context.getResources().iconMenuMail);
        mailButton.setBounds(BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE * 2 - BTN_PAD * 2, BTN_SIZE, BTN_SIZE);
        mailButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setCurrentScreen(new MailScreen(context), false);
            }
        });
        addActor(mailButton);
        if (model.hasNewMessage()) {
            Image mailPlusImage = new Image(context.getResources().iconPlus);
            mailPlusImage.setSize(BTN_PAD * 2, BTN_PAD * 2);
            mailPlusImage.setPosition(mailButton.getWidth() - mailPlusImage.getWidth(), mailButton.getHeight() - mailPlusImage.getHeight());
            mailButton.addActor(mailPlusImage);
        }
        MyImageButton campaignButton = new MyImageButton(context, context.getResources().iconMenuCampaign);
        campaignButton.setBounds(BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE * 3 - BTN_PAD * 3, BTN_SIZE, BTN_SIZE);
        campaignButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The campaign is fetched before its screen is built. If the call returns false,
                // the menu stays and an error dialog is shown.
                if (RemoteCallUtil.getCampaign()) {
                    setCurrentScreen(new CampaignScreen(context), false);
                } else {
                    createErrorDialog().show(MainMenuScreen.this);
                }
            }
        });
        addActor(campaignButton);
        MyImageButton settingsButton = new MyImageButton(context, context.getResources().iconMenuSettings);
        // The right column mirrors the left one, inset from the right edge by BTN_SIZE plus
        // BTN_PAD.
        settingsButton.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD, BTN_SIZE, BTN_SIZE);
        settingsButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setCurrentScreen(new SettingsScreen(context), false);
            }
        });
        addActor(settingsButton);
        MyImageButton myManicureRewardButton = new MyImageButton(context, context.getResources().iconMyManicureReward);
        myManicureRewardButton.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE * 2 - BTN_PAD * 2, BTN_SIZE, BTN_SIZE);
        addActor(myManicureRewardButton);
        myManicureRewardButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (RemoteCallUtil.getHandPhotoRewards()) {
                    setCurrentScreen(new MyManicureRewardScreen(context), false);
                } else {
                    createErrorDialog().show(MainMenuScreen.this);
                }
            }
        });
        // The reward badge uses the same corner placement as the forum and mail badges, keyed on
        // hasPhotoReward.
        if (model.hasPhotoReward()) {
            Image rewardPlusImage = new Image(context.getResources().iconPlus);
            rewardPlusImage.setSize(BTN_PAD * 2, BTN_PAD * 2);
            rewardPlusImage.setPosition(myManicureRewardButton.getWidth() - rewardPlusImage.getWidth(), myManicureRewardButton.getHeight() - rewardPlusImage.getHeight());
            myManicureRewardButton.addActor(rewardPlusImage);
        }
        MyImageButton liveButton = new MyImageButton(context, context.getResources().iconMenuLive);
        liveButton.setBounds(Gdx.graphics.getWidth() - BTN_SIZE - BTN_PAD, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE * 3 - BTN_PAD * 3, BTN_SIZE, BTN_SIZE);
        addActor(liveButton);
        liveButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (RemoteCallUtil.getLiveTasks()) {
                    setCurrentScreen(new LiveScreen(context), false);
                } else {
                    createErrorDialog().show(MainMenuScreen.this);
                }
            }
        });
        // The two large buttons share the width with three equal gaps. For width 720 and btnSize
        // 150, space = (720 - 300) / 3 = 140. Tasks then starts at 140, profile starts at
        // 140*2+150 = 430 and ends at 580, leaving 140 on the right.
        float btnSize = BTN_SIZE * 1.5f;
        float space = (Gdx.graphics.getWidth() - btnSize * 2) / 3f;
        tasksButton = new Table();
        // Both bottom buttons sit a quarter of a gap above the footer height, so this offset
        // scales with screen width.
        tasksButton.setBounds(space, MENU_FOOTER_HEIGHT + space / 4, btnSize, btnSize);
        // The icon is tinted HEADER_EXP and sized to btnSize. The label below it is centered in a
        // cell MENU_BTN_SIZE wide.
        tasksButton.add(new MyImageButton(context, new TextureRegionDrawable(context.getResources().iconMenuTasks).tint(Colors.HEADER_EXP))).size(btnSize);
        tasksButton.row();
        Label tasksLabel = new Label(getLocalizedString(TranslateWord.TASKS), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
        tasksLabel.setAlignment(Align.center);
        tasksButton.add(tasksLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.center);
        tasksButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Hand tasks are created for the model's next girl number before the screen is
                // built. The footer is shown on the new screen before it becomes current.
                if (RemoteCallUtil.createHandTasks(model.getNextGirlNum())) {
                    SelectTaskScreen screen = new SelectTaskScreen(context);
                    screen.showFooter();
                    setCurrentScreen(screen, false);
                } else {
                    createErrorDialog().show(MainMenuScreen.this);
                }
            }
        });
        addActor(tasksButton);
        Table profileButton = new Table();
        profileButton.setBounds(space * 2 + btnSize, MENU_FOOTER_HEIGHT + space / 4, btnSize, btnSize);
        profileButton.add(new MyImageButton(context, new TextureRegionDrawable(context.getResources().iconBotMenuProfile).tint(Colors.HEADER_EXP))).size(btnSize);
        profileButton.row();
        Label profileLabel = new Label(getLocalizedString(TranslateWord.PROFILE), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
        profileLabel.setAlignment(Align.center);
        profileButton.add(profileLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.center);
        profileButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The profile is fetched before ProfileScreen is built; if the fetch fails, the
                // menu stays and an error dialog is shown.
                if (RemoteCallUtil.getMyProfile()) {
                    setCurrentScreen(new ProfileScreen(context), false);
                } else {
                    createErrorDialog().show(MainMenuScreen.this);
                }
            }
        });
        addActor(profileButton);
        // Continuous rendering keeps render, and so the background animation, running even without
        // input events.
        Gdx.graphics.setContinuousRendering(true);
        initComponents();
    }

    @Override
    public void render() {
        // The base render runs first, and act updates the actors before anything is cleared or
        // drawn.
        super.render();
        act();
        Gdx.gl.glClearColor(Colors.GLOBAL_BACKGROUND.r, Colors.GLOBAL_BACKGROUND.g, Colors.GLOBAL_BACKGROUND.b, Colors.GLOBAL_BACKGROUND.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getBatch().begin();
        // Height follows the image's aspect ratio at full screen width, and the image is centered
        // vertically. A 1080x1920 region on a 720x1400 screen gives h = 1280 and y = 60. A taller
        // result gives a negative y and crops top and bottom equally.
        float h = (float) context.getResources().mainBackground.getRegionHeight() / context.getResources().mainBackground.getRegionWidth() * Gdx.graphics.getWidth();
        float y = (Gdx.graphics.getHeight() - h) / 2;
        getBatch().draw(context.getResources().mainBackground, 0, y, Gdx.graphics.getWidth(), h);
        // The hand and eye layers use the same rectangle as the background, so the overlays line
        // up with it.
        getBatch().draw(getHandTexture(), 0, y, Gdx.graphics.getWidth(), h);
        TextureRegion eye = getEyeTexture();
        if (eye != null) {
            getBatch().draw(eye, 0, y, Gdx.graphics.getWidth(), h);
        }
        getBatch().end();
        draw();
        // Time advances after drawing, so the first frame uses index 0 of both tables.
        totalTime += Gdx.graphics.getDeltaTime();
    }

    private TextureRegion getHandTexture() {
        // Six frames per second: at totalTime 2.5 s, i = 15 and HANDS[15] is 2, so mainHand2 is
        // drawn. The modulo wraps the index back to the start of the table.
        int i = (int) (totalTime * 6);
        return (HANDS[i % HANDS.length] == 1) ? context.getResources().mainHand1 : context.getResources().mainHand2;
    }

    private TextureRegion getEyeTexture() {
        int i = (int) (totalTime * 6);
        // Uses the same clock as the hand. At 2.5 s, EYES[15] is 0 and null is returned, which
        // render treats as no eye layer.
        int eyeFrame = EYES[i % EYES.length];
        return (eyeFrame == 0) ? null : (eyeFrame == 1) ? context.getResources().mainEye1 : context.getResources().mainEye2;
    }

    @Override
    public InputProcessor getInputProcessor() {
        // The stage itself receives input, so the buttons' gesture listeners get the touches.
        return this;
    }
}
