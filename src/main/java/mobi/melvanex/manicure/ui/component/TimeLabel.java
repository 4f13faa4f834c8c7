package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import mobi.melvanex.manicure.utils.Time;

/**
 * Countdown label; delta is seconds left and drops by the frame time on every draw.
 */
public class TimeLabel extends Label {
    private float delta;
    private int curTextLength;
    private int prevTextLength;

    public TimeLabel(float delta, LabelStyle style) {
        super(new Time((long) (delta * 1000)).toStringInHumanFormat(), style);
        this.delta = delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        delta -= Gdx.graphics.getDeltaTime();
        String time = new Time((long) (delta * 1000)).toStringInHumanFormat();
        prevTextLength = getText().length;
        this.setText(time);
        curTextLength = getText().length;
        super.draw(batch, parentAlpha);
    }

    /**
     * True when the latest draw changed the text length, so callers can re-layout. Meaningful only
     * after draw has run.
     */
    public boolean isTextLengthChanged() {
        return curTextLength != prevTextLength;
    }
}
