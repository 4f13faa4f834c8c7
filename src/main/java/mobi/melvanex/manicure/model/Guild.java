/*
 * Carries one guild's id, name, level, experience, member counts and member list, plus a Gson
 * adapter that turns it into JSON and back. GuildConverter writes each field under a property of
 * the same name and hands the member list to the Gson context as List<User>; deserialize reads the
 * same properties and fills a new Guild through its setters, so the two methods round-trip. The
 * member count is stored separately from the member list, and isFull reads only the stored count.
 */
package mobi.melvanex.manicure.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Guild {

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public long getExperience() {
    return experience;
  }

  public void setExperience(long experience) {
    this.experience = experience;
  }

  public long getExperienceToNextLevel() {
    return experienceToNextLevel;
  }

  public void setExperienceToNextLevel(long experienceToNextLevel) {
    this.experienceToNextLevel = experienceToNextLevel;
  }

  /**
   * Created on first read, so serialize always writes a members array even when none was loaded.
   */
  public List<User> getMembers() {
    if (members == null) {
      members = new ArrayList<>();
    }
    return members;
  }

  /**
   * Compares the stored counts, not the member list size: 20 members with a maximum of 20 is full,
   * and a maximum of 0 is always full.
   */
  public boolean isFull() {
    return membersCount >= maxMembers;
  }

  public int getMembersCount() {
    return this.membersCount;
  }

  public void setMembersCount(int membersCount) {
    this.membersCount = membersCount;
  }

  public int getMaxMembers() {
    return maxMembers;
  }

  public void setMaxMembers(int maxMembers) {
    this.maxMembers = maxMembers;
  }

  public void setMembers(List<User> members) {
    this.members = members;
  }

  private int id;
  private String name;
  private int level;
  private long experience;
  private long experienceToNextLevel;
  private List<User> members;
  private int membersCount;
  private int maxMembers;

  /**
   * Gson uses this only when it is registered for Guild, for example through
   * GsonBuilder.registerTypeAdapter.
   */
  public static class GuildConverter implements JsonSerializer<Guild>, JsonDeserializer<Guild> {
    @Override
    public JsonElement serialize(Guild guild, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("id", guild.getId());
      jsonObject.addProperty("name", guild.getName());
      jsonObject.addProperty("level", guild.getLevel());
      jsonObject.addProperty("experience", guild.getExperience());
      jsonObject.addProperty("experienceToNextLevel", guild.getExperienceToNextLevel());
      jsonObject.addProperty("membersCount", guild.getMembersCount());
      jsonObject.addProperty("maxMembers", guild.getMaxMembers());
      // The anonymous TypeToken subclass keeps the generic type List<User>, so the context applies
      // the User mapping to each element instead of treating them as raw objects.
      jsonObject.add("members", context.serialize(guild.getMembers(), new TypeToken<List<User>>() {
      }.getType()));
      return jsonObject;
    }

    @Override
    public Guild deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
      // Expects an object carrying every scalar property written by serialize; the values are read
      // with the same types they were written with.
      JsonObject guildJsonObject = jsonElement.getAsJsonObject();
      int id = guildJsonObject.get("id").getAsInt();
      String name = guildJsonObject.get("name").getAsString();
      int level = guildJsonObject.get("level").getAsInt();
      long experience = guildJsonObject.get("experience").getAsLong();
      long experienceToNextLevel = guildJsonObject.get("experienceToNextLevel").getAsLong();
      int membersCount = guildJsonObject.get("membersCount").getAsInt();
      int maxMembers = guildJsonObject.get("maxMembers").getAsInt();
      // When "members" is absent, Gson's context yields null for a null element, and getMembers
      // later replaces that with an empty list.
      List<User> members = context.deserialize(
          guildJsonObject.get("members"),
          new TypeToken<List<User>>() {
          }.getType());

      // membersCount comes from the JSON property rather than from the list size, so the two can
      // differ when only part of the member list is sent.
      Guild guild = new Guild();
      guild.setId(id);
      guild.setName(name);
      guild.setLevel(level);
      guild.setExperience(experience);
      guild.setExperienceToNextLevel(experienceToNextLevel);
      guild.setMembersCount(membersCount);
      guild.setMaxMembers(maxMembers);
      guild.setMembers(members);
      return guild;
    }
  }

}
