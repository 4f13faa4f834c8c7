/*
 * Describes one decoration item by integer id, with a type, icon, texture paths and hex color
 * strings. parseColors must run before getParsedColors returns anything. A seasonal item holds a
 * pattern that isActive tests against today's month and day. Equality and hashing use only the id.
 */
package mobi.melvanex.manicure.config;

import com.badlogic.gdx.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DecorationElement {
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_GEM = "gem";
    public static final String TYPE_FRENCH = "french";
    public static final String TYPE_BACKGROUND = "background";
    public static final String TYPE_HAND = "hand";

    /**
     * The menu list leaves out TYPE_HAND.
     */
    public static final String[] TYPES_FOR_MENU = new String[] {TYPE_COLOR, TYPE_PICTURE, TYPE_GEM, TYPE_FRENCH, TYPE_BACKGROUND};

    private int id;

    private String icon;

    private String type;

    private String texture;

    private List<TextureDescriptor> textures;

    private List<String> colors;

    /**
     * Marked transient so serializers that honour the modifier skip it; it stays null until
     * parseColors fills it.
     */
    private transient List<Color> parsedColors;

    private String season;

    /**
     * Locale.US keeps the month and day in ASCII digits, so the season pattern sees text such as
     * 03/08.
     */
    private static final SimpleDateFormat SEASON_DATE_FORMAT  = new SimpleDateFormat("MM/dd", Locale.US);

    public boolean isActive() {
        // matches needs the whole string to fit, so a season of "12/.*" is active on any December
        // day, while "12" alone never is.
        return isSeasonal() && SEASON_DATE_FORMAT.format(new Date()).matches(season);
    }

    public boolean isSeasonal() {
        return season != null;
    }

    public void parseColors() {
        // With no colors the method returns without touching parsedColors, which may then still be
        // null.
        if (colors != null && !colors.isEmpty()) {
            parsedColors = new ArrayList<Color>();
            for (String colorString : colors) {
                try {
                    Color color = parseColor(colorString);
                    parsedColors.add(color);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public static Color parseColor(String s) {
        Color color = new Color();
        // The hex is read as a long and then cast, so values with the top bit set still fit; in
        // ARGB8888 order "ff0000ff" gives alpha 1, red 0, green 0, blue 1. A leading '#' makes
        // parseLong throw.
        Color.argb8888ToColor(color, (int) Long.parseLong(s, 16));
        return color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTexture() {
        return texture;
    }

    public TextureDescriptor getTextureDescriptor(int texturesN) {
        // Reads the field directly, unlike getTextures, so it throws if textures was never set or
        // the index is out of range.
        return textures.get(texturesN);
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TextureDescriptor> getTextures() {
        if (textures == null) {
            textures = new ArrayList<TextureDescriptor>();
        }
        return textures;
    }

    public void setTextures(List<TextureDescriptor> textures) {
        this.textures = textures;
    }

    public List<Color> getParsedColors() {
        return parsedColors;
    }

    public void setParsedColors(List<Color> parsedColors) {
        this.parsedColors = parsedColors;
    }

    public List<String> getColors() {
        if (colors == null) {
            colors = new ArrayList<String>();
        }
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DecorationElement that = (DecorationElement) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "DecorationElement{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", texture='" + texture + '\'' +
                ", textures=" + textures +
                ", colors=" + colors +
                ", parsedColors=" + parsedColors +
                '}';
    }
}
