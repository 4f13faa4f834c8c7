/*
 * Animates a bar that shows a value out of a maximum as a coloured fill over a background, with
 * centred "current / max" text. addValue sets a target and an increment. Each draw then moves the
 * current value toward the target until the target or the maximum is reached, refreshing the text
 * and the fill width. sizeChanged lays out all three children from the group's size.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.ui.IContext;

public class ProgressBar extends Group {
    public static final float PROGRESS_BAR_ACTION_TIME = 0.5f;
    private ColoredImage progressImage;
    private ColoredImage bgImage;
    private Label textLabel;
    private IContext context;
    private GameModel model = GameConfig.model;

    private float maxValue;
    private float curValue;
    private float deltaValue;
    private float newValue;

    public ProgressBar(IContext context, float curValue, float maxValue) {
        this.context = context;
        this.curValue = curValue;
        newValue = curValue;
        this.maxValue = maxValue;

        bgImage = new ColoredImage(new NinePatchDrawable(context.getResources().progressBar));
        bgImage.setColor(Colors.PROGRESS_BAR_BG);
        addActor(bgImage);

        // The fill hides itself whenever its width is not positive. At a value of 0, for example,
        // the computed width is minus two pads.
        progressImage = new ColoredImage(new NinePatchDrawable(context.getResources().progressBar)) {
            @Override
            protected void sizeChanged() {
                super.sizeChanged();
                setVisible(getWidth() > 0);
            }
        };
        progressImage.setColor(Colors.PROGRESS_BAR);
        addActor(progressImage);

        textLabel = new Label(getText(), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.HEADER_EXP));
        addActor(textLabel);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        textLabel.setPosition(getWidth() / 2 - textLabel.getWidth() / 2, getHeight() / 2 - textLabel.getHeight() / 2);
        bgImage.setWidth(getWidth());
        bgImage.setHeight(getHeight());
        float pad = getPad();
        // The fill is inset by a pad of 7% of the bar height on every side, so its width is width
        // × fullness minus two pads.
        progressImage.setWidth(getWidth() * getFullnessPercent() - pad * 2);
        progressImage.setHeight(getHeight() - pad * 2);
        progressImage.setPosition(pad, pad);
    }

    /**
     * Only stores the value. The text and fill catch up on the next resize or animation step.
     */
    public void setCurValue(float curValue) {
        this.curValue = curValue;
    }

    public float getCurValue() {
        return curValue;
    }

    public void addValue(long value) {
        newValue = curValue + value;
        // The increment is limited to the room left below the maximum. From 40 of 100, adding 80
        // sets the target to 120 and the increment to 60.
        deltaValue = Math.min(value, maxValue - curValue);
    }

    private float getPad() {
        return getHeight() * 0.07f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (curValue < newValue && curValue < maxValue) {
            // The whole increment is spread over PROGRESS_BAR_ACTION_TIME seconds. Continuing the
            // example, each second adds 120, so the bar reaches 100 after about half a second and
            // stops there because the maximum is reached.
            float dt = deltaValue * Gdx.graphics.getDeltaTime() / PROGRESS_BAR_ACTION_TIME;
            curValue = Math.min(curValue + dt, maxValue);
            curValue = Math.min(curValue, newValue);
            textLabel.setText(getText());
            float pad = getPad();
            progressImage.setWidth(getWidth() * getFullnessPercent() - pad * 2);
        }
        super.draw(batch, parentAlpha);
    }

    public float getFullnessPercent() {
        // Returns the fill fraction, capped at 1 when the value exceeds the maximum.
        return Math.min(1, curValue / maxValue);
    }

    private String getText() {
        return Math.round(curValue) + " / " + Math.round(maxValue);
    }

}
