/*
 * Models a user with an id, nick, level and guild role, and supplies a Gson converter that writes
 * those four values as a JSON object and reads them back. The converter maps each field by an
 * explicit property name, so renaming a Java field does not change the JSON shape, while adding a
 * field needs edits to both serialize and deserialize.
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

public class User {
    private int id;
    private String nick;
    private int level;
    private int guildRole;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGuildRole() {
        return guildRole;
    }

    public void setGuildRole(int guildRole) {
        this.guildRole = guildRole;
    }

    public static class UserConverter implements JsonSerializer<User>, JsonDeserializer<User> {
        @Override
        public JsonElement serialize(User src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.addProperty("id", src.getId());
            // A null nick is written as JSON null, which deserialize reads back as null.
            result.addProperty("nick", src.getNick());
            result.addProperty("level", src.getLevel());
            result.addProperty("guildRole", src.getGuildRole());
            return result;
        }

        @Override
        public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // JsonObject.get returns null for a missing key, so an object without id, level or
            // guildRole makes getAsInt throw rather than default to 0. A JSON null value also
            // throws.
            int id = jsonObject.get("id").getAsInt();
            // nick goes through the context, which yields null for a missing key or a JSON null
            // rather than throwing, unlike the three int fields.
            String nick = context.deserialize(jsonObject.get("nick"), String.class);
            int level = jsonObject.get("level").getAsInt();
            int guildRole = jsonObject.get("guildRole").getAsInt();
            // The User is built only after every read succeeds, so a parse failure never returns a
            // partly filled object.
            User user = new User();
            user.setId(id);
            user.setNick(nick);
            user.setLevel(level);
            user.setGuildRole(guildRole);
            return user;
        }
    }
}
