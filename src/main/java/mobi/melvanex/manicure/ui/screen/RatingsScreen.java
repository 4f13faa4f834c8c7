/*
 * Shows one page of a leaderboard, chosen by ratingType: players by level, players by mastery, or
 * guilds. It has three icon tabs to switch lists, a row per entry with a tappable name, and a
 * paginator when there are several pages. Everything is built in the constructor from the rating
 * already held in the model. The tab and paginator handlers therefore run the matching
 * RemoteCallUtil fetch first and only then construct the next RatingsScreen, passing false to
 * setCurrentScreen. Opening a profile or guild from a row uses the plain call instead.
 */
package mobi.melvanex.manicure.ui.screen;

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
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RatingItem;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.Paginator;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;

public class RatingsScreen extends BaseScreen {

    private static final int RATING_GUILDS = 3;
    public static final int RATING_USERS_BY_LEVEL = 1;
    public static final int RATING_USERS_BY_MASTERY = 2;

    /**
     * currentPage only seeds the paginator; the rows come from model.getRating(). A type other
     * than 1 to 3 gives an empty title and no highlighted tab. Its rows are then treated as
     * guilds, and its paginator does nothing.
     */
    public RatingsScreen(final IContext context, final int ratingType, int currentPage) {
        super(context);

        String name;
        switch (ratingType) {
            case RATING_USERS_BY_LEVEL:
                name = getLocalizedString(TranslateWord.RATING_USERS_BY_LEVEL_NAME);
                break;
            case RATING_USERS_BY_MASTERY:
                name = getLocalizedString(TranslateWord.RATING_USERS_BY_MASTERY_NAME);
                break;
            case RATING_GUILDS:
                name = getLocalizedString(TranslateWord.RATING_GUILDS_NAME);
                break;
            default:
                name = "";
                break;
        }
        Label listName = new Label(name, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
        // pack sizes the label to its text so it can be centred. x is (screen width − label width)
        // / 2, and y puts the label's middle BTN_SIZE / 2 + BTN_PAD below the header.
        listName.pack();

        //  Название списка
        listName.setPosition((Gdx.graphics.getWidth() - listName.getWidth()) / 2f,
                Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE / 2f - BTN_PAD - listName.getHeight() / 2f
        );
        addActor(listName);

        // init buttons
        Image levelCircle = new Image(context.getResources().iconCircleTexture);
        Image masteryCircle = new Image(context.getResources().iconCircleTexture);
        Image guildCircle = new Image(context.getResources().iconCircleTexture);
        levelCircle.setSize(BTN_SIZE, BTN_SIZE);
        masteryCircle.setSize(BTN_SIZE, BTN_SIZE);
        guildCircle.setSize(BTN_SIZE, BTN_SIZE);

        // The active tab's circle is PIG_PINK and the other two are DARK_ORCHARD. An unknown type
        // leaves all three uncoloured.
        if (ratingType == RATING_USERS_BY_LEVEL) {
            levelCircle.setColor(Colors.PIG_PINK);
            masteryCircle.setColor(Colors.DARK_ORCHARD);
            guildCircle.setColor(Colors.DARK_ORCHARD);
        } else if (ratingType == RATING_USERS_BY_MASTERY) {
            levelCircle.setColor(Colors.DARK_ORCHARD);
            masteryCircle.setColor(Colors.PIG_PINK);
            guildCircle.setColor(Colors.DARK_ORCHARD);
        } else if (ratingType == RATING_GUILDS) {
            levelCircle.setColor(Colors.DARK_ORCHARD);
            masteryCircle.setColor(Colors.DARK_ORCHARD);
            guildCircle.setColor(Colors.PIG_PINK);
        }

        Image levelIcon = new Image(context.getResources().iconRatingUsers);
        levelIcon.setSize(BTN_SIZE - BTN_PAD, BTN_SIZE - BTN_PAD);
        // The icon is one pad smaller than its circle, so half a pad of offset centres it.
        levelIcon.setPosition(BTN_PAD / 2, BTN_PAD / 2);
        levelIcon.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                // After a successful fetch the new screen opens at the page number the model
                // reports through getMyPageInRating(), not at page one. The other two tabs do the
                // same.
                if (RemoteCallUtil.getLevelRating()) {
                    setCurrentScreen(new RatingsScreen(context, RATING_USERS_BY_LEVEL, model.getMyPageInRating()), false);
                } else createErrorDialog().show(RatingsScreen.this);
            }
        });

        Image masteryIcon = new Image(context.getResources().iconRatingMastery);
        masteryIcon.setSize(BTN_SIZE - BTN_PAD, BTN_SIZE - BTN_PAD);
        masteryIcon.setPosition(BTN_PAD / 2, BTN_PAD / 2);
        masteryIcon.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {
                if (RemoteCallUtil.getMasteryRating()) {
                    setCurrentScreen(new RatingsScreen(context, RATING_USERS_BY_MASTERY, model.getMyPageInRating()), false);
                } else createErrorDialog().show(RatingsScreen.this);
            }
        });

        Image guildIcon = new Image(context.getResources().iconRatingClubs);
        guildIcon.setSize(BTN_SIZE - BTN_PAD, BTN_SIZE - BTN_PAD);
        guildIcon.setPosition(BTN_PAD / 2, BTN_PAD / 2);
        guildIcon.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int pointer, int button) {

                if (RemoteCallUtil.getGuildRating()) {
                    setCurrentScreen(new RatingsScreen(context, RATING_GUILDS, model.getMyPageInRating()), false);
                } else createErrorDialog().show(RatingsScreen.this);
            }
        });

        // Each circle is added before its icon, so the icon is drawn on top and is the actor hit
        // by taps.
        Group levelIconGroup = new Group();
        levelIconGroup.addActor(levelCircle);
        levelIconGroup.addActor(levelIcon);
        Group masteryIconGroup = new Group();
        masteryIconGroup.addActor(masteryCircle);
        masteryIconGroup.addActor(masteryIcon);
        Group guildIconGroup = new Group();
        guildIconGroup.addActor(guildCircle);
        guildIconGroup.addActor(guildIcon);

        // buttons
        Table icons = new Table();
        icons.padBottom(BTN_PAD);
        icons.add(levelIconGroup).size(BTN_SIZE, BTN_SIZE).padRight(BTN_PAD);
        icons.add(masteryIconGroup).size(BTN_SIZE, BTN_SIZE).padRight(BTN_PAD);
        icons.add(guildIconGroup).size(BTN_SIZE, BTN_SIZE);
        // colspan 3 lets the tab bar span the number, name and value columns of the rows below.
        table.add(icons).colspan(3);
        table.row();

        //  scrollPane bounds
        scrollPane.setBounds(
                0,
                MENU_FOOTER_HEIGHT + BTN_SIZE,
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight() - HEADER_HEIGHT - MENU_FOOTER_HEIGHT - BTN_SIZE - BTN_PAD * 6
        );
        // The scroll area starts above the footer and paginator strip (MENU_FOOTER_HEIGHT +
        // BTN_SIZE). Its height leaves room for the header, that strip and six pads. The table is
        // one pad narrower on each side, matching its left and right padding.
        table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
        table.padLeft(BTN_PAD);
        table.padRight(BTN_PAD);

        float pad = BTN_PAD / 2f;
        for (final RatingItem ratingItem : model.getRating()) {
            Color textColor;
            // Highlights the viewer's own entry. User lists compare the item id with the user's
            // id, and every other type compares it with the user's guild id.
            if (ratingType == RATING_USERS_BY_LEVEL || ratingType == RATING_USERS_BY_MASTERY)
                if (ratingItem.getId() == model.getId())
                    textColor = Colors.ONLINE_LABEL;
                else textColor = Colors.ALBUM_LABEL;
            else
                if (ratingItem.getId() == model.getGuildId())
                    textColor = Colors.ONLINE_LABEL;
                else textColor = Colors.ALBUM_LABEL;

            // Rank shown as its number followed by a dot, e.g. "7.", with a third of a pad before
            // the name.
            table.add(new Label(ratingItem.getNum() + ".", new Label.LabelStyle(context.getResources().defaultBitmapFont, textColor)))
                    .align(Align.left)
                    .padTop(pad).padRight(BTN_PAD / 3f);

            //  имя (кликабельное)
            Label nameLabel = new Label(String.valueOf(ratingItem.getName()), new Label.LabelStyle(context.getResources().defaultBitmapFont, textColor));
            // Tapping a user's own name fetches their profile and opens the model-backed
            // ProfileScreen. Other players are fetched by id and shown from the foreign profile.
            // Guild rows fetch the guild and always show model.getForeignGuild(), even for the
            // user's own guild.
            nameLabel.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int pointer, int button) {
                    if (ratingType == RATING_USERS_BY_LEVEL || ratingType == RATING_USERS_BY_MASTERY) {
                        boolean isMy = ratingItem.getId() == model.getId();
                        if (isMy) {
                            if (RemoteCallUtil.getMyProfile())
                                setCurrentScreen(new ProfileScreen(context));
                            else
                                createErrorDialog().show(RatingsScreen.this);
                        } else {
                            if (RemoteCallUtil.getProfile(ratingItem.getId())) {
                                setCurrentScreen(new ProfileScreen(context, model.getForeignProfile()));
                            } else createErrorDialog().show(RatingsScreen.this);
                        }
                    } else {
                        if (RemoteCallUtil.getGuild(ratingItem.getId())) {
                            setCurrentScreen(new GuildScreen(context, model.getForeignGuild()));

                        } else createErrorDialog().show(RatingsScreen.this);
                    }
                }
            });
            // expandX gives the name column the spare width, which pushes the values to the right
            // edge.
            table.add(nameLabel).expandX()
                    .align(Align.left)
                    .padTop(pad);
            table.add(new Label(String.valueOf(ratingItem.getValue()), new Label.LabelStyle(context.getResources().defaultBitmapFont, textColor)))
                    .align(Align.right).padTop(pad);
            table.row();
        }

        //  Paginator
        if (model.getPageCountInRating() > 1) {
            Paginator paginator = new Paginator(context, model.getPageCountInRating(), currentPage) {
                @Override
                public void loadList() {
                    // Refetches the page the paginator now points at for this list type, then
                    // rebuilds the screen on that page; a failed fetch shows the error dialog.
                    if (ratingType == RATING_USERS_BY_LEVEL) {
                        if (RemoteCallUtil.getLevelRating(getCurrentPage()))
                            setCurrentScreen(new RatingsScreen(context, RATING_USERS_BY_LEVEL, getCurrentPage()), false);
                        else createErrorDialog().show(RatingsScreen.this);
                    } else if (ratingType == RATING_USERS_BY_MASTERY) {
                        if (RemoteCallUtil.getMasteryRating(getCurrentPage()))
                            setCurrentScreen(new RatingsScreen(context, RATING_USERS_BY_MASTERY, getCurrentPage()), false);
                        else createErrorDialog().show(RatingsScreen.this);
                    } else if (ratingType == RATING_GUILDS) {
                        if (RemoteCallUtil.getGuildRating(getCurrentPage()))
                            setCurrentScreen(new RatingsScreen(context, RATING_GUILDS, getCurrentPage()), false);
                        else createErrorDialog().show(RatingsScreen.this);
                    }
                }
            };
            paginator.setBounds(0, MENU_FOOTER_HEIGHT, Gdx.graphics.getWidth(), BTN_SIZE);
            addActor(paginator);
        }


        // As in ProfileScreen, the back button and shared components are set up only after the
        // content has been added.
        initHistoryBackButton();
        initComponents();
    }
}
