/*
 * Pairs a texture location with an offset vector, a plain holder kept in a decoration element's
 * texture list.
 */
package mobi.melvanex.manicure.config;

import com.badlogic.gdx.math.Vector2;

public class TextureDescriptor {

    private String location;
    /**
     * Offset may be null when none was set; nothing here supplies a default.
     */
    private Vector2 offset;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Vector2 getOffset() {
        return offset;
    }

    public void setOffset(Vector2 offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "TextureDescriptor{" +
                "location='" + location + '\'' +
                ", offset=" + offset +
                '}';
    }
}
