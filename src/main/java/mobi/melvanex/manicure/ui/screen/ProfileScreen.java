/*
 * Builds a profile page for the current user or for another player, stacking labels, the hand
 * picture and buttons as rows of the inherited table. The one-argument constructor copies the
 * current user's data out of the shared model into a new Profile. The two-argument one takes a
 * Profile already fetched for someone else. Both then run init, which works out ownership before
 * building the rows. Each button listener makes a RemoteCallUtil call whose boolean result decides
 * between moving to the next screen, reading its data from the model, and showing an error dialog
 * over this screen.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.Profile;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;
import mobi.melvanex.manicure.ui.screen.manicure.MyManicureScreen;

public class ProfileScreen extends BaseScreen {

    /**
     * Profile being shown; the listeners read its id and guild id only when tapped, so they see
     * this object's values at that moment.
     */
    private Profile profile;
    /**
     * True when the shown profile carries the current user's id. It gates the double-exp row, the
     * write and invite buttons, the tappable hand, the My manicure button and the history button.
     */
    private boolean isMy;

    /**
     * Copies the current user's fields from the model. Guild id and name are set only when the
     * model reports guild membership and are otherwise left as a new Profile has them.
     */
    public ProfileScreen(IContext context) {
        super(context);
        profile = new Profile();
        profile.setId(model.getId());
        profile.setNick(model.getVisualNick());
        profile.setAbout(model.getAbout());
        profile.setLevel(model.getLevel());
        profile.setMyManicureHand(model.getMyManicureHand());
        profile.setGallerySize(model.getGallerySize());
        profile.setGalleryTotalReward(model.getGalleryTotalReward());
        profile.setHistorySize(model.getHistorySize());
        profile.setMastery(model.getMastery());
        if (model.isInGuild()) {
            profile.setGuildId(model.getGuildId());
            profile.setGuildName(model.getGuildName());
        }
        init();
    }

    /**
     * Uses the given profile as is, without copying it. The ratings screen and the invite refresh
     * pass model.getForeignProfile() here after a successful getProfile fetch.
     */
    public ProfileScreen(IContext context, Profile p) {
        super(context);
        profile = p;
        init();
    }

    private void init(){
        // Must run before initTable, because almost every conditional row there reads isMy.
        isMy = profile.getId() == model.getId();
        initTable();
        initHistoryBackButton();
        initComponents();
    }

    /**
     * Each update first does the base work and then asks the launcher to hide its web view.
     */
    @Override
    public void update() {
        super.update();
        LauncherCallback.instance.hideWebView();
    }

    private void initTable() {
        // Both styles use the default font; the BLUSH style is used only for the about text, and
        // ALBUM_LABEL for every other label.
        Label.LabelStyle labelStyle = new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.BLUSH);
        Label.LabelStyle labelStyle2 = new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL);

        Table t = new Table();
        t.padTop(BTN_PAD * 2);
        // Nick and level are filled into one localized template, with the level converted to a
        // string first.
        t.add(new Label(getLocalizedString(TranslateWord.NICK_LEVEL, profile.getVisualNick(), String.valueOf(profile.getLevel())), labelStyle2));
        table.add(t).fill();
        table.row();

        // mastery
        if (profile.getMastery() > 0) {
            t = new Table();
            t.padTop(BTN_PAD / 2);
            t.add(new Label(getLocalizedString(TranslateWord.MASTERY) + ": " + profile.getMastery(), labelStyle2));
            table.add(t).fill();
            table.row();
        }

        // double exp
        if (isMy && model.isDoubleExp()) {
            t = new Table();
            t.padTop(BTN_PAD / 2);
            t.add(new Label(getLocalizedString(TranslateWord.DOUBLE_EXP) + ": ", labelStyle2));
            t.add(new ClockLabel(context, model.getDoubleExpLeftTime(), labelStyle2));
            table.add(t).fill();
            table.row();
        }

        // About blush
        if (profile.getAbout() != null && !profile.getAbout().isEmpty()) {
            t = new Table();
            t.padTop(BTN_PAD / 2f);
            t.add(new Label(profile.getAbout(), labelStyle));
            table.add(t).fill();
            table.row();
        }

        //  write button if it is not our profile
        if (!isMy) {
            // Buttons in this method share one geometry: x at one fifth of screen width and width
            // three fifths, so each is centred. On a 1000 px wide screen a button spans 200 to
            // 800. This one opens mail to the shown profile's id on touch-down, not on tap.
            Group g = createStartButton(getLocalizedString(TranslateWord.WRITE),
                    Gdx.graphics.getWidth() / 5f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                    Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            setCurrentScreen(new MailScreen(context, profile.getId()));
                        }
                    }
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }

        //  invite to guild if it is not our profile
        if (!isMy && profile.getCanInvite()) {
            // After a successful invite the profile is fetched again and this screen is replaced
            // by a new ProfileScreen built from the foreign profile, so the rows are rebuilt from
            // fresh data. It passes false, as the ratings screen does when it rebuilds itself. A
            // failure of either call shows the error dialog.
            Group g = createStartButton(getLocalizedString(TranslateWord.INVITE_TO_CLUB),
                    Gdx.graphics.getWidth() / 5f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                    Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (RemoteCallUtil.inviteToGuild(profile.getId())) {
                                if (RemoteCallUtil.getProfile(profile.getId())) {
                                    setCurrentScreen(new ProfileScreen(context, model.getForeignProfile()), false);
                                } else {
                                    createErrorDialog().show(ProfileScreen.this);
                                }
                            } else {
                                createErrorDialog().show(ProfileScreen.this);
                            }
                        }
                    }
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }

        //  Manicure and it's click listener
        int manicureSide = Gdx.graphics.getWidth() / 2;
        // Only on the owner's own profile does an expired manicure fall back to the default hand;
        // other profiles show their stored hand.
        Hand hand = isMy && model.isMyManicureExpired() ? new Hand().getDefault() : profile.getMyManicureHand();
        final HandTask manicure = new HandTask(context, hand);
        manicure.setBounds(Gdx.graphics.getWidth() / 2f - manicureSide / 2f,
                Gdx.graphics.getHeight() / 2f - manicureSide / 2f,
                manicureSide, manicureSide);
        // The same listener serves the hand picture and the My manicure button, so both open
        // MyManicureScreen. Neither gets it unless isMy.
        ActorGestureListener gl = new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                setCurrentScreen(new MyManicureScreen(context));
            }
        };
        if (isMy) {
            manicure.addListener(gl);
        }
        table.add(manicure).padTop(BTN_PAD / 2f);
        table.row();

        //  My manicure button
        if (isMy) {
            Group g = createStartButton(getLocalizedString(TranslateWord.MY_MANICURE),
                    Gdx.graphics.getWidth() / 5f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3,
                    Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    gl
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }

        //  Gallery button
        if (profile.getGallerySize() > 0) {
            Group g = createStartButton(getLocalizedString(TranslateWord.GALLERY), Gdx.graphics.getWidth() / 5f,
                    MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (RemoteCallUtil.getGallery(profile.getId()))
                                setCurrentScreen(new AlbumScreen(context, profile.getId()));
                            else
                                createErrorDialog().show(ProfileScreen.this);
                        }
                    }
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }

        //  My history button
        if (isMy && profile.getHistorySize() > 0) {
            Group g = createStartButton(getLocalizedString(TranslateWord.HISTORY), Gdx.graphics.getWidth() / 5f,
                    MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (RemoteCallUtil.getHistory(profile.getId()))
                                setCurrentScreen(new HistoryScreen(context, profile));
                            else
                                createErrorDialog().show(ProfileScreen.this);
                        }
                    }
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }

        //  guild button
        if (profile.isInGuild()) {
            Group g = createStartButton(profile.getGuildName(), Gdx.graphics.getWidth() / 5f,
                    MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3f / 5f, SMALL_BTN_SIZE,
                    new ActorGestureListener() {
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (RemoteCallUtil.getGuild(profile.getGuildId())) {
                                if (isMy)
                                    setCurrentScreen(new GuildScreen(context, model.getGuild()));
                                else
                                    setCurrentScreen(new GuildScreen(context, model.getForeignGuild()));
                            } else
                                createErrorDialog().show(ProfileScreen.this);
                        }
                    }
            );
            table.add(g).align(Align.center).padTop(BTN_PAD / 2f).fill();
            table.row();
        }
    }
}
