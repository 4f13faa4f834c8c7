/*
 * Pairs a task id with a hand and an optional creator name, and supplies a Gson converter. As in
 * HandPhotoBean, the hand is nested as a JSON string produced by GameConfig.gson and parsed back
 * with it. id and jsonHand are required on read.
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

public class HandTaskBean {

    private int id;
    private Hand hand;
    private String creatorName;

    /**
     * creatorName starts null and is filled only through setCreatorName.
     */
    public HandTaskBean(int id, Hand hand) {
        this.id = id;
        this.hand = hand;
    }


    public int getId() {
        return id;
    }

    public Hand getHand() {
        return hand;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public static class HandTaskConverter implements JsonSerializer<HandTaskBean>, JsonDeserializer<HandTaskBean> {

        @Override
        public JsonElement serialize(HandTaskBean handTaskBean, Type type, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", handTaskBean.getId());
            // The hand travels as text, so it must be parsed with GameConfig.gson on the way back
            // in.
            jsonObject.addProperty("jsonHand", GameConfig.gson.toJson(handTaskBean.getHand()));
            jsonObject.addProperty("creatorName", handTaskBean.getCreatorName());
            return jsonObject;
        }

        @Override
        public HandTaskBean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int id = jsonObject.get("id").getAsInt();
            String json = jsonObject.get("jsonHand").getAsString();
            Hand hand = GameConfig.gson.fromJson(json, Hand.class);
            HandTaskBean taskBean = new HandTaskBean(id, hand);

            // creatorName is optional: without the key, the bean keeps its null name.
            JsonElement creatorNameElement = jsonObject.get("creatorName");
            if (creatorNameElement != null) {
                taskBean.setCreatorName(creatorNameElement.getAsString());
            }
            return taskBean;
        }
    }
}
