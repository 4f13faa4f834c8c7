/*
 * Keeps a past task: its id, owner and author nicks, the hand as a JSON string, creation time and
 * a published flag, plus a Gson converter. The converter writes every field, with creationTime as
 * epoch milliseconds, and on read rebuilds the object through setters. Nicks are read through the
 * context, which tolerates null, while id, jsonHand, creationTime and published are read directly
 * and must be present. The author nick is normalised so it is never null or empty after a read.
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

public class HistoryTask {

    private int id;
    private String ownerNick;
    private String authorNick;
    private String jsonHand;
    private Date creationTime;
    private boolean published;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public String getJsonHand() {
        return jsonHand;
    }

    public void setJsonHand(String jsonHand) {
        this.jsonHand = jsonHand;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
    
    public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * Every field is written and every field but the nicks is required on read. A missing key
	 * makes get return null and throws; a null or missing nick reads back as null.
	 */
	public static class HistoryTaskConverter implements JsonSerializer<HistoryTask>, JsonDeserializer<HistoryTask> {

        @Override
        public JsonElement serialize(HistoryTask historyTask, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", historyTask.id);
            jsonObject.addProperty("ownerNick", historyTask.ownerNick);
            jsonObject.addProperty("authorNick", historyTask.authorNick);
            jsonObject.addProperty("jsonHand", historyTask.jsonHand);
            // creationTime must be non-null when serializing, or this throws NullPointerException.
            jsonObject.addProperty("creationTime", historyTask.creationTime.getTime());
            jsonObject.addProperty("published", historyTask.published);
            return jsonObject;
        }

        @Override
        public HistoryTask deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int id = jsonObject.get("id").getAsInt();
            // Going through context.deserialize rather than getAsString lets a missing key or a
            // JSON null come back as a null String instead of throwing.
            String ownerNick = context.deserialize(jsonObject.get("ownerNick"), String.class);
            String authorNick = context.deserialize(jsonObject.get("authorNick"), String.class);
            String jsonHand = jsonObject.get("jsonHand").getAsString();
            Date creationTime = new Date(jsonObject.get("creationTime").getAsLong());
            // published is required; a missing key throws rather than defaulting to false.
            boolean published = jsonObject.get("published").getAsBoolean();
            HistoryTask historyTask = new HistoryTask();
            historyTask.setId(id);
            historyTask.setOwnerNick(ownerNick);
            // A null or empty author nick is stored as a single space, so "" and a missing key
            // both read back as " ". ownerNick gets no such substitution and may stay null.
            historyTask.setAuthorNick(authorNick == null || authorNick.isEmpty() ? " " : authorNick);
            historyTask.setJsonHand(jsonHand);
            historyTask.setCreationTime(creationTime);
            historyTask.setPublished(published);
            return historyTask;
        }
    }
}
