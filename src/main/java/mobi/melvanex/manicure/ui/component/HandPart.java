/*
 * Sprite layer of a drawn hand: HandWidget sorts parts by ascending order so lower orders draw
 * beneath higher ones, and places parts that have a non-null offset in mask pixels instead of
 * stretching them.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class HandPart extends Sprite implements Comparable<HandPart> {

    private int order;
    public Vector2 offset;

    HandPart(int order, TextureRegion textureRegion) {
        super(textureRegion);
        this.order = order;
    }

    HandPart(int order, TextureRegion textureRegion, Vector2 offset) {
        super(textureRegion);
        this.order = order;
        this.offset = offset;
    }

    @Override
    public int compareTo(HandPart o) {
        return order - o.order;
    }
}
