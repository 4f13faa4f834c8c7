/*
 * Builds the color-picker buttons shared by manicure screens and picks default decorations and
 * colors from the player's material counts. createColorsList reads selectedDecoration, resets
 * selectedColor to that decoration's default, then makes one button per color. Tapping an unlocked
 * button sets selectedColor, which every button's draw checks to enlarge the selected one.
 * selectedDecoration must be set before createColorsList is called; if it is null, the list comes
 * back empty and the color is null.
 */
package mobi.melvanex.manicure.ui.screen.manicure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;

public class BaseManicureScreen extends BaseScreen {
    /**
     * Decoration whose colors the picker offers; null means nothing is chosen yet.
     */
    protected DecorationElement selectedDecoration;
    /**
     * Compared with Colors.equalsColors on each draw; only createColorsList and taps on unlocked
     * buttons change it.
     */
    protected String selectedColor;

    protected BaseManicureScreen(IContext context) {
        super(context);
    }

    protected List<Actor> createColorsList() {
        final List<Actor> result = new ArrayList<Actor>();

        final List<String> colors = selectedDecoration == null ? null : selectedDecoration.getColors();
        // The reset happens before the size check, so a one-color decoration still gets its
        // default color selected even though no buttons are returned.
        selectedColor = selectedDecoration == null ? null : selectDefaultColor(selectedDecoration);

        // Zero or one color needs no picker, so an empty list is returned.
        if (null == colors || colors.size() <= 1) {
            return result;
        }

        if (null != selectedDecoration && null != selectedDecoration.getColors() && !selectedDecoration.getColors().isEmpty()) {
            for (final String color : selectedDecoration.getColors()) {
                final boolean unlocked = model.isDecorationUnlocked(selectedDecoration, color);
                final ColoredImage circle = new ColoredImage(new Sprite(context.getResources().iconCircleTexture));
                circle.setColor(Colors.DARK.r, Colors.DARK.g, Colors.DARK.b, .5f);

                final Button wrapper = new Button(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch)) {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        // The tint is saved so it can be restored after the selected button is
                        // drawn in plain white.
                        float r = getColor().r;
                        float g = getColor().g;
                        float b = getColor().b;
                        float a = getColor().a;

                        // the selected color is drawn slightly larger and untinted, then restored
                        if (Colors.equalsColors(selectedColor, color)) {
                            // Width and height grow by 2 only for this draw call and shrink back
                            // afterwards; without the shrink, the button would grow by 2 on every
                            // frame.
                            setSize(getWidth() + 2, getHeight() + 2);
                            setColor(1, 1, 1, 1);
                            super.draw(batch, parentAlpha);

                            setColor(r, g, b, a);
                            setSize(getWidth() - 2, getHeight() - 2);
                        } else {
                            super.draw(batch, parentAlpha);
                        }
                    }
                };
                wrapper.setColor(Colors.tintColor2);

                final ColoredImage box = new ColoredImage(context.getResources().whiteBox);
                box.setColor(DecorationElement.parseColor(color));

                // The color box fills the button minus its padding, plus 2, so it slightly
                // overlaps the nine-patch border.
                wrapper.add(box).size(BTN_SIZE - wrapper.getPadX() + 2, BTN_SIZE - wrapper.getPadY() + 2);

                wrapper.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        // Locked colors ignore taps, so the picker never selects a locked color.
                        if (unlocked) {
                            selectedColor = color;
                        }
                    }
                });

                if (unlocked) {
                    // Unlocked colors get a dimmed circle with the visible material count centered
                    // over it by a fill-parent table.
                    circle.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                    circle.setPosition(wrapper.getX() + CIRCLE_POSITION, wrapper.getY() + CIRCLE_POSITION);
                    wrapper.addActor(circle);

                    String count = model.getVisibleMaterialCount(this.selectedDecoration, color);
                    Table table = new Table();
                    table.setFillParent(true);
                    table.add(new Label(count, new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE))).expand().align(Align.center);
                    wrapper.addActor(table);
                } else {
                    // Locked colors show a lock icon, offset by a quarter of the button size,
                    // instead of a count.
                    Image lock = new Image(context.getResources().iconLockTexture);
                    lock.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                    lock.setPosition(wrapper.getX() + BTN_SIZE / 4f, wrapper.getY() + BTN_SIZE / 4f);
                    wrapper.addActor(lock);
                }

                result.add(wrapper);
            }
        }
        return result;
    }

    protected DecorationElement selectDefaultDecoration(String decorationType) {
        // Returns the first element of this type with material in stock, or the first element if
        // none has any. The type must have at least one element for get(0) to succeed.
        List<DecorationElement> list = GameConfig.getDecorationElementsByType(decorationType);

        for (DecorationElement element : list) {
            if (model.getMaterialCount(element) > 0) {
                return element;
            }
        }
        return list.get(0);
    }

    /**
     * Returns the first color with material in stock, or the first color if none has any, and null
     * when the list is null or empty. For example, with counts 0, 3 and 1 the second color is
     * returned, and with all zeros the first is returned.
     */
    protected String selectDefaultColor(DecorationElement element) {
        if (element.getColors() == null || element.getColors().isEmpty()) {
            return null;
        }

        int index = 0;
        for (String color : element.getColors()) {
            if (model.getMaterialCount(element, color) > 0) {
                return element.getColors().get(index);
            }
            index++;
        }
        return element.getColors().get(0);
    }
}
