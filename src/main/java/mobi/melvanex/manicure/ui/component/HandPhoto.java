/*
 * Shows a finished hand as a photo card: a HandWidget inside a ScrollPane fills the group, and a
 * dark strip along the bottom shows a localized worked-count caption next to the total worked
 * count. Values are copied from a HandPhotoBean at construction, and the strip's text color is
 * chosen once then, gray when the time left has run out. sizeChanged lays out both children each
 * time the group is resized.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.HandPhotoBean;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class HandPhoto extends Group {
    private Table table;

    private IContext context;
    private int id;
    private Hand hand;
    private HandWidget handWidget;
    private ScrollPane scrollPane;
    private int workedCount;
    private int totalWorkedCount;
    private long leftTime;

    public HandPhoto(IContext context, HandPhotoBean handPhotoBean) {
        this.context = context;
        id = handPhotoBean.getId();
        hand = handPhotoBean.getHand();
        workedCount = handPhotoBean.getWorkedCount();
        totalWorkedCount = handPhotoBean.getTotalWorkedCount();
        leftTime = handPhotoBean.getLeftTime();
        init();
    }

    private void init() {
        handWidget = new HandWidget(context, hand);
        scrollPane = new ScrollPane(handWidget);
        addActor(scrollPane);

        // Removing the pane's listeners stops the user from dragging or flinging it; the view only
        // moves through the scroll position set in sizeChanged.
        scrollPane.clearListeners();

        table = new Table();
        NinePatch ninePatch = new NinePatch(context.getResources().white16NinePatch);
        ninePatch.setColor(Colors.DARK_ORCHARD);
        table.setBackground(new NinePatchDrawable(ninePatch));
        float height = BaseScreen.HEADER_HEIGHT / 2f;
        float pad = height / 4f;
        Color tintColor = Colors.tintColor;
        // Checked only here, so a later setLeftTime does not recolor the labels.
        if (isExpire()) {
            tintColor = Color.GRAY;
        }
        Label textLabel = new Label(LauncherCallback.instance.getLocalizedString(TranslateWord.WORKED_COUNT), new Label.LabelStyle(context.getResources().defaultBitmapFont11, tintColor));
        table.add(textLabel).height(height).padRight(pad).align(Align.left).expandX().padLeft(BaseScreen.BTN_PAD/4);

        // The strip shows totalWorkedCount; workedCount is kept only for its getter.
        Label countLabel = new Label(String.valueOf(totalWorkedCount), new Label.LabelStyle(context.getResources().defaultBitmapFont11, tintColor));
        table.add(countLabel).height(height).align(Align.right).padRight(BaseScreen.BTN_PAD/4);

        addActor(table);
    }

    public Table getTable() {
        return table;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HandWidget getHandWidget() {
        return handWidget;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public boolean isExpire() {
        return leftTime <= 0;
    }

    public Hand getHand() {
        return hand;
    }

    public void setHand(Hand hand) {
        this.hand = hand;
    }

    public int getWorkedCount() {
        return workedCount;
    }

    public int getTotalWorkedCount() {
        return totalWorkedCount;
    }

    @Override
    protected void sizeChanged() {
        scrollPane.setSize(getWidth(), getHeight());
        // Widget height follows the mask aspect ratio, so it can be taller than the card, and the
        // pane crops it.
        handWidget.setSize(getWidth(), getWidth()*handWidget.getRatio());
        // Layout runs first so the pane knows its scroll range; the 30% position is then applied
        // and updateVisualScroll moves there at once instead of easing.
        scrollPane.layout();
        scrollPane.setScrollPercentY(0.3f);
        scrollPane.updateVisualScroll();
        // The strip covers the bottom sixth of the card and draws over the pane because it was
        // added after it.
        table.setBounds(0f, 0f, getWidth(), getHeight()/6f);
    }

}
