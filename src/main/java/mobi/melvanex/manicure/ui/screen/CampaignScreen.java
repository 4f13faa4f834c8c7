/*
 * Lays out a grid of campaign level buttons from START_CAMPAIGN_LEVEL to MAX_LEVEL, three per row,
 * coloured by the player's progress. Tapping a reachable level asks RemoteCallUtil for that
 * level's tasks. On success it opens CampaignTasksScreen; on failure it shows the error dialog.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public class CampaignScreen extends BaseScreen {

    public CampaignScreen(IContext context) {
        super(context);
        // Three buttons share the width left after four paddings, and each is twice as wide as it
        // is tall. With width 720 and padding 20, each button is about 213 by 107.
        float btnWidth = (Gdx.graphics.getWidth() - BaseScreen.BTN_PAD * 4) / 3;
        float btnHeight = btnWidth / 2;
        int n = 1;
        for (int i = GameConfig.START_CAMPAIGN_LEVEL; i <= GameConfig.MAX_LEVEL; i++, n++) {
            boolean completed = model.getCompletedCampaignTasksByLevel().contains(i);
            boolean allowed = model.getLevel() >= i;
            boolean available = model.getCanCampaignTasks().contains(i);
            // Levels above the player's level are gray. Among reachable levels, completed takes
            // precedence over available, and the rest use ALBUM_LABEL.
            Color color = allowed
                    ? completed ? Colors.ONLINE_LABEL : available ? Color.WHITE : Colors.ALBUM_LABEL
                    : Color.GRAY;
            final int finalI = i;
            Group button = createStartButton(getLocalizedString(TranslateWord.LEVEL) + " " + i, 0, 0, btnWidth, btnHeight, color, new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Taps on levels above the player's level do nothing.
                    if (allowed) {
                        if (RemoteCallUtil.getCampaignTasks(finalI)) {
                            CampaignScreen.this.setCurrentScreen(new CampaignTasksScreen(context, finalI));
                        } else {
                            CampaignScreen.this.createErrorDialog().show(CampaignScreen.this);
                        }
                    }
                }
            });
            table.add(button).size(btnWidth, btnHeight).pad(BaseScreen.BTN_PAD / 2);
            // n counts buttons from 1, so rows break after every third button whatever the
            // starting level.
            if (n % 3 == 0) {
                table.row();
            }
        }
        initTitle(getLocalizedString(TranslateWord.MASTER_CLASS));
        initHistoryBackButton();
        initComponents();
    }
}
