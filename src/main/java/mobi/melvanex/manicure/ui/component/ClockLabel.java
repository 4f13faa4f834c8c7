/*
 * Row pairing a clock icon with a TimeLabel, keeping the label's cell as wide as the label's
 * current text.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public class ClockLabel extends Table {
    private TimeLabel timeLabel;
    private Cell timeLabelCell;

    public ClockLabel(IContext context, long duration, Label.LabelStyle labelStyle) {
        Image clock = new Image(context.getResources().iconClock);
        timeLabel = new TimeLabel(duration / 1000f, labelStyle);

        // The icon is 80% of the label height so it sits within the text line; the label cell is
        // fixed at half a button in height.
        add(clock).size(timeLabel.getHeight()*0.8f).padRight(BaseScreen.BTN_PAD/2f).align(Align.right);
        timeLabelCell = add(timeLabel).size(timeLabel.getPrefWidth(), BaseScreen.BTN_SIZE / 2f).align(Align.left);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resetting the cell width and invalidating layout when the text length changes lets the
        // row reflow, so longer text is not clipped to the old width.
        if (timeLabel.isTextLengthChanged()) {
            invalidateHierarchy();
            timeLabelCell.width(timeLabel.getPrefWidth());
        }
        super.draw(batch, parentAlpha);
    }
}
