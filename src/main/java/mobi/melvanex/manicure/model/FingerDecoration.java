/*
 * Describes one decoration on a finger: a configured decoration element plus an optional color
 * name. It converts to and from a compact "id:color" key, and through the nested converter to and
 * from a JSON object with id and color fields. Both routes look the element up by id in
 * GameConfig. Two decorations are equal when they share an element and the same color, with a null
 * color matching only a null color.
 */
package mobi.melvanex.manicure.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;

public class FingerDecoration {
    public DecorationElement decorationElement;
    public String color;

    // key has the form "id:color", or just "id" for no color
    public FingerDecoration(String key) {
        // For "12:red", this yields id 12 and the line below yields color "red". For "12:", the
        // color is empty, and for "12" it is null.
        this.decorationElement = GameConfig.getDecorationElementsById(Integer.parseInt(key.replaceAll("(\\d+):(\\w*)", "$1")));
        this.color = key.contains(":") ? key.replaceAll("(\\d+):(\\w*)", "$2") : null;
    }

    public FingerDecoration(DecorationElement decorationElement, String color) {
        this.decorationElement = decorationElement;
        this.color = color;
    }

    /**
     * Mirrors the key constructor: element 12 with color red gives "12:red", and with no color it
     * gives just "12". A null element gives a null key.
     */
    public String getKey() {
        if (decorationElement != null) {
            int id = decorationElement.getId();
            if (color != null) return id + ":" + color;
            return String.valueOf(id);
        }
        return null;
    }

    @Override
    public String toString() {
        return "FingerDecoration{" +
                "decorationElement=" + decorationElement +
                ", color=" + color +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FingerDecoration that = (FingerDecoration) obj;
        return decorationElement.equals(that.decorationElement) && (color == null && that.color == null || color != null && color.equals(that.color));
    }

    @Override
    public int hashCode() {
        // Adds the color's hash to the element's, with a null color counting as 0, so two
        // decorations that equals accepts always get the same hash.
        return decorationElement.hashCode() + (color == null ? 0 : color.hashCode());
    }

    public static class FingerDecorationConverter implements JsonSerializer<FingerDecoration>, JsonDeserializer<FingerDecoration> {

        @Override
        public JsonElement serialize(FingerDecoration fingerDecoration, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject serialization = new JsonObject();
            serialization.addProperty("id", fingerDecoration.decorationElement.getId());
            serialization.addProperty("color", fingerDecoration.color);
            return serialization;
        }


        @Override
        public FingerDecoration deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();
            int id = jsonObject.get("id").getAsInt();
            JsonElement colorElement = jsonObject.get("color");
            String color = null;
            // An absent color field leaves the color null, the same as the plain "id" key form.
            if (colorElement != null) color = colorElement.getAsString();
            return new FingerDecoration(GameConfig.getDecorationElementsById(id), color);
        }
    }
}
