/*
 * Holds one campaign task: an id, a level and a hand given as JSON text, which is parsed into a
 * Hand object as soon as the task is built. The nested converter lets Gson store a task as just
 * its id, level and JSON text. On reading, it goes back through the constructor, so the Hand is
 * parsed again.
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

import mobi.melvanex.manicure.config.GameConfig;

public class CampaignTask {
    private int id;
    private int level;
    private String jsonHand;
    private Hand hand;

    public CampaignTask(int id, int level, String jsonHand) {
        this.id = id;
        this.level = level;
        this.jsonHand = jsonHand;
        // Parsing happens during construction, so malformed hand JSON makes the constructor throw
        // Gson's parse exception instead of building a task.
        this.hand = GameConfig.gson.fromJson(jsonHand, Hand.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getJsonHand() {
        return jsonHand;
    }

    public void setJsonHand(String jsonHand) {
        this.jsonHand = jsonHand;
    }

    public Hand getHand() {
        return hand;
    }

    public void setHand(Hand hand) {
        this.hand = hand;
    }

    /**
     * Writes only the three scalar fields and leaves out the parsed hand, so the hand that gets
     * written is always the jsonHand text, whatever setHand has stored.
     */
    public static class CampaignTaskConverter implements JsonSerializer<CampaignTask>, JsonDeserializer<CampaignTask> {

        @Override
        public JsonElement serialize(CampaignTask campaignTask, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject serialization = new JsonObject();
            serialization.addProperty("id", campaignTask.id);
            serialization.addProperty("level", campaignTask.level);
            serialization.addProperty("jsonHand", campaignTask.jsonHand);
            return serialization;
        }

        @Override
        public CampaignTask deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();
            // All three fields must be present, because get returns null for a missing key and the
            // chained getAs call would then fail.
            int id = jsonObject.get("id").getAsInt();
            int level = jsonObject.get("level").getAsInt();
            String jsonHand = jsonObject.get("jsonHand").getAsString();
            return new CampaignTask(id, level, jsonHand);
        }
    }
}
