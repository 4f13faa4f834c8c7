// Part of the plain stand-in for the game server (see GameServer): the decoration catalogue it
// hands out. Ids, types and colour strings come from the client's decorations.json; which
// (id, colour index) pair unlocks at which level is the client's level table (GameConfig's
// DECORATIONS_FOR_LEVEL), copied here as data.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Decorations {
    /**
     * Level 1..100, separated by '|': "id.colourIndex" for a colour-bearing pair, plain "id" for a
     * pair used with a null colour (the same data as the client's DECORATIONS_FOR_LEVEL).
     */
    static final String LEVEL_TABLE =
            "101.0 102.0 104.0 502|101.1 102.1 207.0|104.1 202.0 401|101.2 103.0 207.1|102.2 202.1 203.0 222 230|104.2 103.1 207.2|101.3 203.1 503|102.3 202.2 402|104.3 207.3 203.2|103.2 202.3 301.0 223 231|"
            + "107.0 101.4 204.0|103.3 207.4 203.3|102.4 202.4 403|107.1 207.5 504|101.5 204.1 203.4 224 232|103.4 104.4 205.0|102.5 207.6 202.5|105.0 204.2 404|104.5 203.5 202.6|107.2 205.1 302.0 225 233|"
            + "101.6 206.0 501|105.1 203.6 204.3|103.5 205.2 405|102.6 204.4 206.1|104.6 107.3 205.3 226 234|105.2 201.0 204.5|101.7 206.2 205.4|204.6 406 505|108.0 103.6 201.1|102.7 206.3 303.0 227 235|"
            + "104.7 107.4 208.0|105.3 205.5 201.2|101.8 206.4 407|108.1 205.6 208.1|103.7 201.3 506 228 236|102.8 209.0 206.5|104.8 107.5 208.2|105.4 201.4 408|106.0 209.1 206.6|101.9 208.3 304.0 229 237|"
            + "108.2 210.0 201.5|103.8 209.2 507|102.9 208.4 409|104.9 210.1 201.6|107.6 106.1 209.3 238|105.5 211.0 208.5|108.3 210.2 209.4|102.10 208.6 410|104.10 211.1 508|107.7 210.3 305.0 239|"
            + "105.6 212.0 209.5|108.4 106.2 211.2|102.11 210.4 411|107.8 212.1 209.6|105.7 108.5 211.3|106.3 213.0 509|107.9 212.2 210.5|105.8 211.4 412|108.6 210.6 213.1|106.4 212.3 306.0|"
            + "107.10 211.5 214.0|108.7 106.5 213.2|212.4 413 510|107.11 211.6 214.1|108.8 106.6 213.3|108.9 212.5 214.2|106.7 212.6 213.4|108.10 214.3 414|106.8 214.4 213.5|108.11 215.0 307.0|"
            + "214.5 215.1|213.6 216.0|107.12 415|214.6 215.2|216.1 215.3|102.12 216.2|215.4|216.3 416|108.12 215.5|215.6 216.4|"
            + "217.0 216.5|217.1 218.0|219.0 417|216.6 511|217.2 218.1 308.0|217.3 219.1|220.0 218.2|217.4 418|218.3 219.2|220.1 217.5|"
            + "221.0 218.4|220.2 219.3|217.6 221.1 419|218.5 219.4|220.3 221.2|218.6 220.4|221.3 219.5|220.5 221.4 420|219.6 221.5|221.6 220.6";

    public static final int MAX_LEVEL = 100;
    /** Types painted on a finger (a hand's decorations map is keyed by these). */
    public static final List<String> FINGER_TYPES = List.of("color", "picture", "gem", "french");

    /** Element type by id, as decorations.json says. */
    public final Map<Integer, String> types = new HashMap<>();
    /** Colour strings by id, as decorations.json says. */
    public final Map<Integer, List<String>> colors = new HashMap<>();
    /** Material key ("id" or "id:COLOR") to its unlock level. */
    public final Map<String, Integer> unlockLevel = new HashMap<>();
    /** Material keys unlocked at each level, in table order; index 0 unused. */
    public final List<List<String>> keysForLevel = new ArrayList<>();

    public Decorations(Path json) throws IOException {
        JsonArray elements = JsonParser.parseString(Files.readString(json, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : elements) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("id").getAsInt();
            types.putIfAbsent(id, o.get("type").getAsString());
            List<String> list = new ArrayList<>();
            if (o.has("colors") && o.get("colors").isJsonArray())
                for (JsonElement c : o.getAsJsonArray("colors")) list.add(c.getAsString());
            colors.putIfAbsent(id, list);
        }
        keysForLevel.add(List.of());
        String[] levels = LEVEL_TABLE.split("\\|");
        for (int level = 1; level <= levels.length; level++) {
            List<String> keys = new ArrayList<>();
            for (String pair : levels[level - 1].split(" ")) {
                String[] p = pair.split("\\.");
                int id = Integer.parseInt(p[0]);
                if (!types.containsKey(id))
                    throw new IllegalStateException(json + " has no element " + id + " (level " + level + ")");
                String key = p[0];
                if (p.length > 1) {
                    int index = Integer.parseInt(p[1]);
                    if (colors.get(id).size() <= index)
                        throw new IllegalStateException(json + ": element " + id + " needs more than " + index + " colours");
                    key += ":" + colors.get(id).get(index);
                }
                keys.add(key);
                unlockLevel.putIfAbsent(key, level);
            }
            keysForLevel.add(keys);
        }
    }

    public static int id(String key) {
        int colon = key.indexOf(':');
        return Integer.parseInt(colon < 0 ? key : key.substring(0, colon));
    }

    public String type(String key) {
        return types.get(id(key));
    }

    /** Experience of one key as the client computes it: round(2 * 1.1^(unlockLevel - 1)). */
    public long experience(String key) {
        return Math.round(2 * Math.pow(1.1, unlockLevel.get(key) - 1));
    }

    /** Keys unlocked at levels 1..level, of the given types. */
    public List<String> unlocked(int level, Collection<String> ofTypes) {
        List<String> list = new ArrayList<>();
        for (int l = 1; l <= Math.min(level, MAX_LEVEL); l++)
            for (String key : keysForLevel.get(l))
                if (ofTypes.contains(type(key))) list.add(key);
        return list;
    }

    /** Distinct finger-decoration keys of a hand (Hand JSON), in finger order. */
    public static Set<String> handKeys(String handJson) {
        Set<String> keys = new LinkedHashSet<>();
        JsonObject hand = JsonParser.parseString(handJson).getAsJsonObject();
        if (!hand.has("fingerSlots")) return keys;
        for (JsonElement slot : hand.getAsJsonArray("fingerSlots")) {
            JsonObject decorations = slot.getAsJsonObject().getAsJsonObject("decorations");
            if (decorations == null) continue;
            for (Map.Entry<String, JsonElement> d : decorations.entrySet()) {
                JsonObject o = d.getValue().getAsJsonObject();
                keys.add(o.get("id").getAsInt() + (o.has("color") && !o.get("color").isJsonNull() ? ":" + o.get("color").getAsString() : ""));
            }
        }
        return keys;
    }

    public static int handBackground(String handJson) {
        return JsonParser.parseString(handJson).getAsJsonObject().get("background").getAsInt();
    }

    /** Experience of a task hand as the client's Hand.calculateExperience computes it. */
    public long handExperience(String handJson) {
        Set<String> keys = handKeys(handJson);
        long sum = 0;
        for (String key : keys) sum += experience(key);
        float multiplier = 1 + (keys.size() - 1) * 0.1f;
        return Math.round(multiplier * sum);
    }

    /**
     * Checks a hand the client sent and returns it re-serialized; null when it uses a pair that
     * is not in the level table, puts a decoration under a key other than its type, or has no
     * valid background / hand colour.
     */
    public String normalizeHand(String handJson) {
        try {
            JsonObject hand = JsonParser.parseString(handJson).getAsJsonObject();
            int bg = hand.get("background").getAsInt(), skin = hand.get("color").getAsInt();
            if (!"background".equals(types.get(bg)) || !unlockLevel.containsKey(String.valueOf(bg))) return null;
            if (!"hand".equals(types.get(skin)) && (skin < 601 || skin > 604)) return null;
            if (hand.has("fingerSlots"))
                for (JsonElement slot : hand.getAsJsonArray("fingerSlots")) {
                    JsonObject decorations = slot.getAsJsonObject().getAsJsonObject("decorations");
                    if (decorations == null) continue;
                    for (Map.Entry<String, JsonElement> d : decorations.entrySet()) {
                        JsonObject o = d.getValue().getAsJsonObject();
                        String key = o.get("id").getAsInt() + (o.has("color") ? ":" + o.get("color").getAsString() : "");
                        if (!unlockLevel.containsKey(key) || !d.getKey().equals(type(key))) return null;
                    }
                }
            return hand.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject decoration(String key) {
        JsonObject o = new JsonObject();
        int colon = key.indexOf(':');
        o.addProperty("id", id(key));
        if (colon >= 0) o.addProperty("color", key.substring(colon + 1));
        return o;
    }

    /**
     * A task hand: every finger gets one of one or two colour keys; up to two extra keys
     * (picture / gem / french) go on some fingers. {@code must} (may be null) is a key that the
     * hand has to show, {@code backgrounds} the ids to choose the background from.
     */
    public String makeHand(Random rnd, List<String> colourKeys, List<String> extraKeys, List<String> backgrounds, String must) {
        String c1 = colourKeys.get(rnd.nextInt(colourKeys.size())), c2 = colourKeys.get(rnd.nextInt(colourKeys.size()));
        List<String> extras = new ArrayList<>();
        int bg = Integer.parseInt(backgrounds.get(rnd.nextInt(backgrounds.size())));
        if (must != null) {
            String t = type(must);
            if ("color".equals(t)) c1 = must;
            else if ("background".equals(t)) bg = id(must);
            else extras.add(must);
        }
        int extraCount = extraKeys.isEmpty() ? 0 : rnd.nextInt(3);
        for (int i = 0; i < extraCount; i++) {
            String e = extraKeys.get(rnd.nextInt(extraKeys.size()));
            if (extras.stream().noneMatch(x -> type(x).equals(type(e)))) extras.add(e);
        }
        JsonObject hand = new JsonObject();
        hand.addProperty("background", bg);
        hand.addProperty("color", 601);
        JsonArray slots = new JsonArray();
        int pattern = rnd.nextInt(4);
        for (int finger = 0; finger < 4; finger++) {
            JsonObject decorations = new JsonObject();
            decorations.add("color", decoration((finger + pattern) % 2 == 0 ? c1 : c2));
            for (int i = 0; i < extras.size(); i++)
                if (finger == (pattern + i) % 4 || rnd.nextInt(3) == 0) decorations.add(type(extras.get(i)), decoration(extras.get(i)));
            JsonObject slot = new JsonObject();
            slot.add("decorations", decorations);
            slots.add(slot);
        }
        hand.add("fingerSlots", slots);
        return hand.toString();
    }

    /** The client's default hand (no decorations, background 502, hand colour 601). */
    public static String defaultHand() {
        return "{\"background\":502,\"color\":601,\"fingerSlots\":[{\"decorations\":{}},{\"decorations\":{}},{\"decorations\":{}},{\"decorations\":{}}]}";
    }
}
