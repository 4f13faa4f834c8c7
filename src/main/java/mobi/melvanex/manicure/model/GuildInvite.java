/*
 * Carries a guild invitation between a sender and a target user, with its creation time and guild,
 * plus a Gson converter for the type. The converter writes and reads only the id and the guild, so
 * sender, target and creationTime come back null after a round trip through it.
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

public class GuildInvite {

    private int id;
    private User sender;
    private User target;
    private Date creationTime;
    private Guild guild;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getTarget() {
        return target;
    }

    public void setTarget(User target) {
        this.target = target;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Guild getGuild() {
        return guild;
    }

    public void setGuild(Guild guild) {
        this.guild = guild;
    }

    /**
     * Once registered with Gson, this pair replaces field-by-field reflection for GuildInvite. A
     * field added to the class reaches JSON only if it is also added here.
     */
    public static class GuildInviteConverter implements JsonSerializer<GuildInvite>, JsonDeserializer<GuildInvite>{

        @Override
        public JsonElement serialize(GuildInvite guildInvite, Type type, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id",guildInvite.getId());
            // The guild goes through the context, so Gson's own mapping for Guild, or any adapter
            // registered for it, shapes the nested object.
            jsonObject.add("guild", context.serialize(guildInvite.getGuild()));
            return jsonObject;
        }

        @Override
        public GuildInvite deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A missing "id" key makes get return null and the call throw NullPointerException. A
            // missing "guild" reaches context.deserialize as null and yields a null guild.
            int id = jsonObject.get("id").getAsInt();
            Guild guild = context.deserialize(jsonObject.get("guild"),Guild.class);
            GuildInvite guildInvite = new GuildInvite();
            guildInvite.setId(id);
            guildInvite.setGuild(guild);
            return guildInvite;
        }
    }
}
