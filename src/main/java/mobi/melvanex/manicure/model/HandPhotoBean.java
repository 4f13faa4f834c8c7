/*
 * Holds a photographed hand with its id, worked counts, creation time and remaining time, plus a
 * Gson converter for it. The converter nests the hand as a JSON string built by GameConfig.gson
 * rather than as an object, so reading it back takes a second parse with the same Gson. The
 * constructor sets only id, hand and counts. creationTime must be set through its setter before
 * serializing, while leftTime defaults to 0.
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
import java.util.Date;

import mobi.melvanex.manicure.config.GameConfig;

public class HandPhotoBean {

    private int id;
    private Hand hand;
    private int workedCount;
    private int totalWorkedCount;
    private Date creationTime;
    private long leftTime;

    public HandPhotoBean(int id, Hand hand, int workedCount, int totalWorkedCount) {
        this.id = id;
        this.hand = hand;
        this.workedCount = workedCount;
        this.totalWorkedCount = totalWorkedCount;
    }

    public int getId() {
        return id;
    }

    public Hand getHand() {
        return hand;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public int getWorkedCount() {
        return workedCount;
    }

    public int getTotalWorkedCount() {
        return totalWorkedCount;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public static class HandPhotoConverter implements JsonSerializer<HandPhotoBean>, JsonDeserializer<HandPhotoBean> {

        @Override
        public JsonElement serialize(HandPhotoBean photo, Type type, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id",photo.id);
            // Stored as text, so the hand's own structure is hidden from the outer JSON and must
            // be read back with GameConfig.gson.fromJson.
            jsonObject.addProperty("jsonHand",
                    GameConfig.gson.toJson(photo.getHand()));

            // Written as epoch milliseconds; a null creationTime throws NullPointerException here.
            jsonObject.addProperty("creationTime",photo.creationTime.getTime());
            jsonObject.addProperty("leftTime",photo.leftTime);
            jsonObject.addProperty("workedCount",photo.workedCount);
            jsonObject.addProperty("totalWorkedCount",photo.totalWorkedCount);
            return jsonObject;
        }

        @Override
        public HandPhotoBean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int id = jsonObject.get("id").getAsInt();
            String json = jsonObject.get("jsonHand").getAsString();
            Hand hand = GameConfig.gson.fromJson(json, Hand.class);
            int workedCount = jsonObject.get("workedCount").getAsInt();
            int totalWorkedCount = jsonObject.get("totalWorkedCount").getAsInt();
            // getAsString on the numeric primitive written by serialize yields its digits. For
            // example, 42000 becomes "42000", which Long.parseLong turns back into the same
            // millisecond value.
            String creationTimeString = jsonObject.get("creationTime").getAsString();
            Date creationTime = new Date(Long.parseLong(creationTimeString));
            JsonElement leftTimeElement = jsonObject.get("leftTime");
            // leftTime is the only optional field, and an absent key reads as 0. Every other key
            // is required, and a missing one throws.
            long leftTime = leftTimeElement != null ?leftTimeElement.getAsLong() : 0 ;
            HandPhotoBean photo = new HandPhotoBean(id, hand,workedCount,totalWorkedCount);
            photo.setCreationTime(creationTime);
            photo.setLeftTime(leftTime);
            return photo;
        }
    }
}
