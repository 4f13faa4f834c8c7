/*
 * Records a reward of rubies tied to a hand kept as a ready-made JSON string, with its id and
 * creation time, plus a Gson converter. The converter writes all four fields flat, with
 * creationTime as epoch milliseconds, and reads each one back as required. A missing key makes get
 * return null and the read throw. Unlike HandPhotoBean, the hand string is passed through as is
 * and never parsed here.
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

public class HandPhotoReward {

    private int id;
    private Date creationTime;
    private String jsonHand;
    private int rubies;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getJsonHand() {
        return jsonHand;
    }

    public void setJsonHand(String jsonHand) {
        this.jsonHand = jsonHand;
    }

    public int getRubies() {
        return rubies;
    }

    public void setRubies(int rubies) {
        this.rubies = rubies;
    }


    /**
     * Round-trips every field of HandPhotoReward, so a new field needs matching changes in both
     * methods.
     */
    public static class HandPhotoRewardConverter implements JsonSerializer<HandPhotoReward>, JsonDeserializer<HandPhotoReward> {

        @Override
        public JsonElement serialize(HandPhotoReward handPhotoReward, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", handPhotoReward.id);
            jsonObject.addProperty("jsonHand", handPhotoReward.jsonHand);
            jsonObject.addProperty("rubies", handPhotoReward.rubies);
            // creationTime must be set before serializing, or this throws NullPointerException.
            // The number written is read back with getAsLong.
            jsonObject.addProperty("creationTime", handPhotoReward.creationTime.getTime());
            return jsonObject;
        }

        @Override
        public HandPhotoReward deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int id = jsonObject.get("id").getAsInt();
            // The hand string comes back exactly as written; it is not turned into a Hand here.
            String jsonHand = jsonObject.get("jsonHand").getAsString();
            int rubies = jsonObject.get("rubies").getAsInt();
            Date creationTime = new Date(jsonObject.get("creationTime").getAsLong());

            HandPhotoReward handPhotoReward = new HandPhotoReward();
            handPhotoReward.setId(id);
            handPhotoReward.setJsonHand(jsonHand);
            handPhotoReward.setRubies(rubies);
            handPhotoReward.setCreationTime(creationTime);
            return handPhotoReward;
        }
    }
}
