/*
 * Label whose whole-number text counts up to a new total over about half a second instead of
 * jumping there.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ActiveLabel extends Label {
    public static final float COUNTING_ACTION_TIME = 0.5f;
    private float curValue;
    private float newValue;
    private float addValue;

    public ActiveLabel(float curValue, LabelStyle style) {
        super(String.valueOf((int) curValue), style);
        this.curValue = curValue;
    }

    /**
     * A negative amount never animates, since draw only counts while curValue is below newValue.
     */
    public void addValue(float amount) {
        newValue = curValue + amount;
        addValue = amount;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (curValue < newValue) {
            // Step is the amount times frame time over COUNTING_ACTION_TIME; adding 100 at 1/60 s
            // frames gives about 3.33 per frame and reaches the target in 30 frames, clamped so it
            // never overshoots.
            float offset = Gdx.graphics.getDeltaTime() * addValue / COUNTING_ACTION_TIME;
            curValue = Math.min(curValue + offset, newValue);
            setText(String.valueOf((int) curValue));
        }
        super.draw(batch, parentAlpha);
    }
}
