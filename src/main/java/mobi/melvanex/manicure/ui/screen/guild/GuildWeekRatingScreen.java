/*
 * Lists the guild's weekly rating from model.getRating() as rows of rank, name and value. The
 * player's own row is coloured differently, and tapping a name opens that person's profile or
 * shows the error dialog. Rows are added to the table before the title, back button and shared
 * components are set up.
 */
package mobi.melvanex.manicure.ui.screen.guild;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RatingItem;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;

public class GuildWeekRatingScreen extends BaseScreen {
    public GuildWeekRatingScreen(IContext context) {
        super(context);

        // The scroll pane sits between the footer plus one button height and the header, and fills
        // the full screen width.
        scrollPane.setBounds(0, MENU_FOOTER_HEIGHT + BTN_SIZE, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - HEADER_HEIGHT - MENU_FOOTER_HEIGHT - BTN_SIZE);

        table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
        table.padLeft(BTN_PAD);
        table.padRight(BTN_PAD);

        final float smallPad = BTN_PAD / 2.0F;

        for (final RatingItem ratingItem : model.getRating()) {
            // A row is the player's own when its id equals the model's id, and that row is drawn
            // in ONLINE_LABEL colour instead of ALBUM_LABEL.
            final boolean isMine = ratingItem.getId() == model.getId();
            final Color color = isMine ? Colors.ONLINE_LABEL : Colors.ALBUM_LABEL;

            // The rank shown comes from the item's own number, not from a loop counter, so the
            // list keeps the order and numbers given in the rating data.
            table.add(new Label(ratingItem.getNum() + ".", new Label.LabelStyle(context.getResources().defaultBitmapFont, color))).align(Align.left).padTop(smallPad).padRight(BTN_PAD / 3.0F);
            final Label name = new Label(String.valueOf(ratingItem.getName()), new Label.LabelStyle(context.getResources().defaultBitmapFont, color));
            name.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Like the member list, the player's own entry loads their profile, and any
                    // other entry is loaded by id and read back from model.getForeignProfile().
                    if (ratingItem.getId() == model.getId()) {
                        if (RemoteCallUtil.getMyProfile()) {
                            setCurrentScreen(new ProfileScreen(context));
                        } else {
                            createErrorDialog().show(GuildWeekRatingScreen.this);
                        }
                    } else {
                        if (RemoteCallUtil.getProfile(ratingItem.getId())) {
                            setCurrentScreen(new ProfileScreen(context, model.getForeignProfile()));
                        } else {
                            createErrorDialog().show(GuildWeekRatingScreen.this);
                        }
                    }
                }
            });
            table.add(name).expandX().align(Align.left).padTop(smallPad);
            table.add(new Label(String.valueOf(ratingItem.getValue()), new Label.LabelStyle(context.getResources().defaultBitmapFont, color))).align(Align.right).padTop(smallPad);
            table.row();
        }

        initTitle(getLocalizedString(TranslateWord.WEEK_RATING));
        initHistoryBackButton();
        initComponents();
    }
}
