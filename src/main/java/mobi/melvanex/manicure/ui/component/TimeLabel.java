/*
 * Provides a label that counts down, rewrites its remaining time every frame and tracks whether
 * the text length changed.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import mobi.melvanex.manicure.utils.Time;

/**
 * Countdown label; secondsLeft drops by the frame time on every draw.
 */
public class TimeLabel extends Label {
    private float secondsLeft;
    private int curTextLength;
    private int prevTextLength;

    public TimeLabel(float secondsLeft, LabelStyle style) {
        // The initial text uses the same millisecond conversion as each frame.
        super(new Time((long) (secondsLeft * 1000)).toStringInHumanFormat(), style);
        this.secondsLeft = secondsLeft;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        secondsLeft -= Gdx.graphics.getDeltaTime();
        String time = new Time((long) (secondsLeft * 1000)).toStringInHumanFormat();
        // Recording the lengths before and after the update lets isTextLengthChanged report
        // whether the most recent draw changed the number of characters.
        prevTextLength = getText().length;
        this.setText(time);
        curTextLength = getText().length;
        super.draw(batch, parentAlpha);
    }

    public boolean isTextLengthChanged() {
        return curTextLength != prevTextLength;
    }
}
