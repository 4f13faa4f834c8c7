/*
 * Card showing a player's hand and grading it against the target hand in GameConfig.model. The
 * hand is drawn by a HandWidget inside a non-interactive ScrollPane, wrapped in a table with a
 * tinted border, and sizeChanged fits the pane inside that border. getCompletePercent scores
 * matching background and decorations, isComplete also demands equal decoration counts, and
 * getIncompleteText names the first difference for display. big and moving are plain flags kept
 * for callers.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Map;
import java.util.Set;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.HandTaskBean;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class HandTask extends Group {
    private IContext context;
    private int id;
    private boolean big;
    private boolean moving;
    private Hand hand;
    private HandWidget handWidget;
    private Table table;
    private ScrollPane scrollPane;

    /**
     * Copies the other task's id and Hand reference; a new widget is built, so the two cards share
     * the Hand object but not their actors.
     */
    public HandTask(IContext context, HandTask task) {
        init(context, task.getId(), task.hand);
    }

    public HandTask(IContext context, Hand hand) {
        init(context, hand);
    }

    public HandTask(IContext context, HandTaskBean handTaskBean) {
        init(context, handTaskBean.getId(), handTaskBean.getHand());
    }

    public void init(IContext context, int id, Hand hand) {
        this.id = id;
        init(context, hand);
    }

    private void init(IContext context, Hand hand) {
        this.context = context;
        this.hand = hand;
        handWidget = new HandWidget(context, hand);
        scrollPane = new ScrollPane(handWidget);

        scrollPane.clearListeners();

        table = new Table();
        // At construction the group still has zero size, so this is a placeholder; sizeChanged
        // sets the real sizes.
        table.setSize(getWidth(), getHeight());
        table.setBackground(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch).tint(Colors.tintColor));
        table.add(scrollPane);
        addActor(table);
    }

    /**
     * Tints only the border drawable; the actor's own color stays unchanged.
     */
    @Override
    public void setColor(Color color) {
        table.setBackground(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch).tint(color));
    }

    @Override
    protected void sizeChanged() {
        // Inner size leaves room for the border on both sides, less one pixel each; a left width
        // of 20 gives 38, so a 300 px card holds a 262 px pane.
        float borderSize = (context.getResources().buttonBorder40NinePatch.getLeftWidth()-1)*2;
        table.setSize(getWidth(), getHeight());
        table.getCell(scrollPane).size(getWidth()-borderSize, getHeight()-borderSize);
        scrollPane.setSize(getWidth()-borderSize, getHeight()-borderSize);
        handWidget.setSize(getWidth()-borderSize, (getWidth()-borderSize)*handWidget.getRatio());
        scrollPane.layout();
        scrollPane.setScrollPercentY(0.3f);
        scrollPane.updateVisualScroll();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Restores the batch color the children leave behind so it does not affect later drawing.
        float packedColor = batch.getPackedColor();
        super.draw(batch, parentAlpha);
        batch.setPackedColor(packedColor);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isBig() {
        return big;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public Hand getHand() {
        return hand;
    }

    /**
     * Equal decoration counts are required because getCompletePercent only visits the player's
     * decorations, so a hand missing some would still score 1.
     */
    public boolean isComplete() {
        return (hand.getDecorationsCount() == GameConfig.model.getHand().getDecorationsCount()) &&
                (getCompletePercent() == 1f);
    }

    /**
     * Background is worth one point and max starts at 1 for it; each of the player's decorations
     * adds 1 to max, and 1 to the result when the target slot has the same key, element id and
     * color. Right background with 2 of 3 decorations gives 3/4 = 0.75; a bare hand with the right
     * background gives 1/1.
     */
    public float getCompletePercent() {
        float result = 0f;
        if (hand.getBackground() == GameConfig.model.getHand().getBackground()) {
            result++;
        }
        float max = 1f;
        for (int i = 0; i < hand.fingerSlots.length; i++) {
            Hand.FingerSlot fingerSlot = hand.fingerSlots[i];
            // Target slots are read by the same index, so the target needs at least as many slots
            // as the player's hand.
            Hand.FingerSlot fingerSlotModel = GameConfig.model.getHand().fingerSlots[i];
            Set<Map.Entry<String, FingerDecoration>> entrySet = fingerSlot.getDecorations().entrySet();
            for (Map.Entry<String, FingerDecoration> entry : entrySet) {
                String key = entry.getKey();
                DecorationElement decorationElement = entry.getValue().decorationElement;
                FingerDecoration fingerDecoration = fingerSlotModel.get(key);
                if (fingerDecoration != null) {
                    DecorationElement decorationElementModel = fingerDecoration.decorationElement;
                    if ((decorationElementModel != null) && (decorationElement.getId() == decorationElementModel.getId())
                        && (Colors.equalsColors(entry.getValue().color, fingerSlotModel.get(key).color))) {
                        result++;
                    }
                }
                max ++;
            }
        }
        return result / max;
    }

    /**
     * Checks in a fixed order and returns the first mismatch message: background, then each player
     * decoration slot by slot, then total counts. Decorations are compared by getKey here rather
     * than by id and color, and an empty string means nothing differed.
     */
    public String getIncompleteText() {
        if (hand.getBackground() != GameConfig.model.getHand().getBackground()) {
            return LauncherCallback.instance.getLocalizedString(TranslateWord.FON_NOT_EQUALS);
        }
        for (int i = 0; i < hand.fingerSlots.length; i++) {
            Hand.FingerSlot fingerSlotHand = hand.fingerSlots[i];
            Hand.FingerSlot fingerSlotModel = GameConfig.model.getHand().fingerSlots[i];
            Set<Map.Entry<String, FingerDecoration>> entrySet = fingerSlotHand.getDecorations().entrySet();
            for (Map.Entry<String, FingerDecoration> entry : entrySet) {
                String key = entry.getKey();
                FingerDecoration fingerDecorationHand = entry.getValue();
                FingerDecoration fingerDecorationModel = fingerSlotModel.get(key);
                if (!((fingerDecorationModel != null) && fingerDecorationHand.getKey().equals(fingerDecorationModel.getKey()))) {
                    // Keys other than these four fall through and the search goes on.
                    switch (key) {
                        case "color":
                            return LauncherCallback.instance.getLocalizedString(TranslateWord.LAK_NOT_EQUALS);
                        case "french":
                            return LauncherCallback.instance.getLocalizedString(TranslateWord.FRENCH_NOT_EQUALS);
                        case "gem":
                            return LauncherCallback.instance.getLocalizedString(TranslateWord.GEM_NOT_EQUALS);
                        case "picture":
                            return LauncherCallback.instance.getLocalizedString(TranslateWord.PICTURE_NOT_EQUALS);
                    }
                }
            }
        }
        // Catches target decorations the player left out, which the loop above never visits.
        if (hand.getDecorationsCount() != GameConfig.model.getHand().getDecorationsCount()) {
            return LauncherCallback.instance.getLocalizedString(TranslateWord.TASK_NOT_EQUALS);
        }
        return "";
    }

    @Override
    public String toString() {
        return "HandTask{" +
                "id=" + id +
                ", hand=" + hand +
                '}';
    }
}
