/*
 * Image that hands the batch back in the color it had before drawing; its constructors only
 * forward to Image.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class ColoredImage extends Image {

    public ColoredImage() {
        super();
    }

    public ColoredImage(NinePatch patch) {
        super(patch);
    }

    public ColoredImage(TextureRegion region) {
        super(region);
    }

    public ColoredImage(Texture texture) {
        super(texture);
    }

    public ColoredImage(Skin skin, String drawableName) {
        super(skin, drawableName);
    }

    public ColoredImage(Drawable drawable) {
        super(drawable);
    }

    public ColoredImage(Drawable drawable, Scaling scaling) {
        super(drawable, scaling);
    }

    public ColoredImage(Drawable drawable, Scaling scaling, int align) {
        super(drawable, scaling, align);
    }

    /**
     * Image.draw sets the batch color to the actor's tint times parentAlpha; saving the packed
     * color first and restoring it afterwards stops that tint from carrying over to whatever the
     * batch draws next in the same frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float packedColor = batch.getPackedColor();
        super.draw(batch, parentAlpha);
        batch.setPackedColor(packedColor);
    }
}
