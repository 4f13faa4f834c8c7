/*
 * Holds the game's fixed tuning values and builds, once at class load, the shared lookup data the
 * rest of the program reads. That data is a Gson instance with custom converters for nine model
 * classes, the decoration elements read from decorations.json, and a table of finger decorations
 * for each level from 1 to 100, each with an experience value. Static initializers run top to
 * bottom, so the element list is loaded and parsed before the level table looks elements up by id,
 * and experience is filled only after every level exists. getDecorationElementsByType filters
 * elements against material counts in the shared model, and getRandomTaskText draws from texts
 * supplied through LauncherCallback.instance. Loading reads a file through Gdx.files, so the class
 * must first be used after libGDX has set Gdx.files.
 */
package mobi.melvanex.manicure.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.melvanex.manicure.model.CampaignTask;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.model.Guild;
import mobi.melvanex.manicure.model.GuildInvite;
import mobi.melvanex.manicure.model.HandPhotoBean;
import mobi.melvanex.manicure.model.HandPhotoReward;
import mobi.melvanex.manicure.model.HandTaskBean;
import mobi.melvanex.manicure.model.HistoryTask;
import mobi.melvanex.manicure.model.User;
import mobi.melvanex.manicure.ui.LauncherCallback;

/**
 * Every member is static, so all callers share one copy of this state. The first real use of the
 * class runs every static initializer below in source order, including the file read and the level
 * table build. Reading only a compile-time constant such as MAX_LEVEL or ruby75 does not run them.
 */
public class GameConfig {
    /**
     * Product ids for the three ruby purchases, added to skuList in this order. Java copies
     * compile-time constants like these into every class that reads them, so a changed value
     * reaches other classes only when those classes are rebuilt.
     */
    public static final String ruby75 = "ruby75";
    public static final String ruby400 = "ruby400";
    public static final String ruby2000 = "ruby2000";

    /**
     * Filled by the first static block with ruby75, ruby400 and ruby2000, in that order. Only the
     * reference is final: the ArrayList itself stays mutable, so any caller that adds or removes
     * an id changes the list for every other reader.
     */
    public static final List<String> skuList = new ArrayList<String>();
    /**
     * 4 * 3600 is evaluated as an int (14,400) and then multiplied by the long literal 1000l, so
     * the result is the long 14,400,000.
     */
    public static final long FREE_CHEST_COOLDOWN = 4 * 3600 * 1000l; //4 hours in milliseconds
    /**
     * Same arithmetic as the free chest: 6 * 3600 = 21,600, and times 1000l gives 21,600,000 as a
     * long.
     */
    public static final long GUILD_CHEST_COOLDOWN = 6 * 3600 * 1000l; //6 hours in milliseconds
    /**
     * 24 * 3600 = 86,400, and times 1000l gives 86,400,000 as a long.
     */
    public static final long MY_MANICURE_EXPIRE_TIME = 24 * 3600 * 1000l; //24 hours in milliseconds
    public static final long CREATE_CLUB_COST = 10;
    public static final int GUILD_TASK_FOR_CHEST = 5;
    public static final int DEFAULT_HAND_COLOR = 601;
    public static final int DEFAULT_HAND_BG = 502;
    public static final int GIRL_COUNT = 10;
    public static final int PUBLISH_HISTORY_TASK_COST = 5;
    public static final int PUBLISH_HISTORY_TASK_LEVEL = 10;
    public static final int START_CAMPAIGN_LEVEL = 5;
    /**
     * The level table below has a key for every level from 1 to this value and none beyond it, so
     * DECORATIONS_FOR_LEVEL.get with a higher level, or with 0, returns null.
     */
    public static final int MAX_LEVEL = 100;
    public static final int RENEW_MY_MANICURE_COST = 1;
    public static final float THEME_MUSIC_VOLUME = 0.3f;
    public static final String PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=mobi.melvanex.manicure";


    /**
     * Maps each level from 1 to 100 to the decorations that level lists, between one and five per
     * level. The lists come from Arrays.asList, so they have a fixed size: set works, but add or
     * remove throws UnsupportedOperationException. Keys are boxed Integers, and get with a level
     * that has no entry returns null rather than an empty list.
     */
    public final static Map<Integer, List<FingerDecoration>> DECORATIONS_FOR_LEVEL = new HashMap<Integer, List<FingerDecoration>>();

    /**
     * Experience per decoration, filled at the end of the last static block from the level under
     * which each decoration is listed. HashMap matches keys through FingerDecoration's equals and
     * hashCode, so a lookup finds a value only for an object equal to one built in the level
     * table.
     */
    public final static Map<FingerDecoration, Long> DECORATIONS_EXPERIENCES = new HashMap<FingerDecoration, Long>();

    /**
     * The map stores boxed Long values and this method returns a primitive long. A decoration that
     * is not a key makes get return null, and unboxing that null throws NullPointerException, so
     * the argument must equal a decoration from DECORATIONS_FOR_LEVEL.
     */
    public static long getExperience(FingerDecoration decoration) {
        return DECORATIONS_EXPERIENCES.get(decoration);
    }

    /**
     * Shared, reassignable game state. It is created during class initialization after the two
     * maps and before decorations.json is read. getDecorationElementsByType reads whichever
     * instance this field holds at call time, so the field must be non-null whenever that method
     * runs.
     */
    public static GameModel model = new GameModel();

    static {
        // Static blocks run in source order, so this one runs after model is created and before
        // gson is built; it only fills skuList.
        skuList.add(ruby75);
        skuList.add(ruby400);
        skuList.add(ruby2000);
    }

    /**
     * Assigned by the next block. The field is not final, so any code that assigns a different
     * Gson here changes the converters for every later caller.
     */
    public static Gson gson;

    static {
        // Each registerTypeAdapter call binds one converter object to that exact class. Gson uses
        // it wherever a value of that declared type is read or written. Types without a
        // registration, including subclasses of these, fall back to Gson's default
        // reflection-based handling.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(FingerDecoration.class, new FingerDecoration.FingerDecorationConverter());
        builder.registerTypeAdapter(HandTaskBean.class, new HandTaskBean.HandTaskConverter());
        builder.registerTypeAdapter(HandPhotoBean.class, new HandPhotoBean.HandPhotoConverter());
        builder.registerTypeAdapter(Guild.class, new Guild.GuildConverter());
        builder.registerTypeAdapter(GuildInvite.class, new GuildInvite.GuildInviteConverter());
        builder.registerTypeAdapter(User.class, new User.UserConverter());
        builder.registerTypeAdapter(HandPhotoReward.class, new HandPhotoReward.HandPhotoRewardConverter());
        builder.registerTypeAdapter(CampaignTask.class, new CampaignTask.CampaignTaskConverter());
        builder.registerTypeAdapter(HistoryTask.class, new HistoryTask.HistoryTaskConverter());
        // create() takes a snapshot of the builder's registrations. Changing the builder
        // afterwards would not reach gson, and the builder goes out of scope at the end of this
        // block anyway.
        gson = builder.create();
    }

    /**
     * Every element read from decorations.json, in file order. Both lookup methods below scan this
     * list from the start, and the order of their results follows it.
     */
    private static ArrayList<DecorationElement> decorations;

    static {
        // libGDX's Json fills DecorationElement fields by name from the JSON objects. Passing
        // DecorationElement.class as the element type lets it build typed entries inside the raw
        // ArrayList.
        Json json = new Json();
        // Gdx.files.internal resolves the path among the application's internal files. If reading
        // or parsing fails, the exception escapes the static initializer and class initialization
        // fails with ExceptionInInitializerError. After that, every later use of the class throws
        // NoClassDefFoundError.
        decorations = json.fromJson(ArrayList.class, DecorationElement.class,
                Gdx.files.internal("decorations.json"));
        // parseColors runs on every element here, before the level table reads getColors on any of
        // them. The level table depends on this order: it must stay below this block, or it would
        // read elements before this step.
        for (DecorationElement element : decorations) {
            element.parseColors();
        }

    }

    /**
     * Returns a new list on each call, holding every element whose type equals the argument, in
     * file order. A type with no matching element gives an empty list, never null. Elements whose
     * type fails the seasonal test below are left out.
     */
    public static List<DecorationElement> getDecorationElementsByType(String type) {
        List<DecorationElement> list = new ArrayList<DecorationElement>();
        for (DecorationElement element : decorations) {
            // equals is called on the element's type, so a null argument simply matches nothing.
            // An element whose getType() returned null would throw NullPointerException here.
            if (element.getType().equals(type)) {
                // The count comes from the shared model and is fetched for every element of the
                // matching type. That includes non-seasonal elements, whose count the test below
                // ignores.
                int count = model.getMaterialCount(element);
                // seasonal elements are listed only while active and owned
                if (!element.isSeasonal() || (count > 0 && element.isActive())) {
                    // A non-seasonal element is added whatever its count, so it is listed even at
                    // zero. A seasonal element needs a count of at least 1 and isActive() true.
                    // For example, a count of 3 with isActive() false leaves it out, and a count
                    // of 0 with isActive() true leaves it out too.
                    list.add(element);
                }
            }
        }
        // The result is a fresh ArrayList and does not share storage with decorations, so callers
        // may sort or trim it without affecting later calls.
        return list;
    }

    /**
     * Scans decorations from the start and returns the first element whose id matches, or null
     * when none does. With duplicate ids in decorations.json, only the earliest one could ever be
     * returned.
     */
    public static DecorationElement getDecorationElementsById(int id) {
        for (DecorationElement element : decorations) {
            if (element.getId() == id) {
                return element;
            }
        }
        // An unknown id is reported as null rather than as an exception. Callers must check for
        // null before using the result; the level table does not, so every id it uses must exist.
        return null;
    }

    /**
     * Returns one of the localized task texts, chosen uniformly at random.
     * LauncherCallback.instance must already be set when this is called, and the list it returns
     * must not be empty.
     */
    public static String getRandomTaskText() {
        List<String> taskTextList = LauncherCallback.instance.getLocalizedTextsForGirls();
        // Math.random() lies in [0, 1), so the product stays below size and the cast truncates to
        // a valid index. With 4 texts, 0.99 gives 3.96 and index 3, and 0.2 gives 0.8 and index 0.
        // An empty list gives index 0, and get then throws IndexOutOfBoundsException.
        return taskTextList.get((int) (Math.random() * taskTextList.size()));
    }

    static {

        // Each FingerDecoration pairs an element with one entry of that element's color list. The
        // entry is null for the elements the table uses without a color: ids 401 to 420, 501 to
        // 511 and 222 to 239. The id is looked up twice per entry, and both calls return the same
        // object because the scan stops at the first match. An id missing from decorations.json
        // makes getColors throw NullPointerException, which aborts class initialization.
        DECORATIONS_FOR_LEVEL.put(1, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(502), null)));
        // Each element usually moves to its next color index at a later level. Elements 101 and
        // 102 used index 0 at level 1 and use index 1 here, so no element and index pair appears
        // at two levels in this table.
        DECORATIONS_FOR_LEVEL.put(2, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(0))));
        // get(i) on a color list needs that element's colors in decorations.json to have at least
        // i + 1 entries. Here 104 uses index 1, which needs two colors; a shorter list throws
        // IndexOutOfBoundsException during class loading.
        DECORATIONS_FOR_LEVEL.put(3, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(401), null)));
        DECORATIONS_FOR_LEVEL.put(4, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(1))));
        // Levels 5, 10, 15 and so on up to 40 each list five decorations. They mix colored
        // elements with colorless ones, here 222 and 230, and the next such levels use 223 and
        // 231, then 224 and 232, and so on.
        DECORATIONS_FOR_LEVEL.put(5, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(222), null),
                new FingerDecoration(getDecorationElementsById(230), null)));
        DECORATIONS_FOR_LEVEL.put(6, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(7, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(503), null)));
        DECORATIONS_FOR_LEVEL.put(8, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(402), null)));
        DECORATIONS_FOR_LEVEL.put(9, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(2))));
        // 301 appears here at index 0. Each of 301 to 308 is used exactly once, at levels 10, 20,
        // 30, 40, 50, 60, 70 and 85, always at index 0, so each of those elements needs only one
        // color.
        DECORATIONS_FOR_LEVEL.put(10, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(301), getDecorationElementsById(301).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(223), null),
                new FingerDecoration(getDecorationElementsById(231), null)));
        // 107 enters at index 0 here and climbs one index at a time to index 12 at level 73, so
        // its color list needs at least 13 entries.
        DECORATIONS_FOR_LEVEL.put(11, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(12, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(3))));
        DECORATIONS_FOR_LEVEL.put(13, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(403), null)));
        DECORATIONS_FOR_LEVEL.put(14, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(504), null)));
        DECORATIONS_FOR_LEVEL.put(15, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(224), null),
                new FingerDecoration(getDecorationElementsById(232), null)));
        DECORATIONS_FOR_LEVEL.put(16, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(0))));

        DECORATIONS_FOR_LEVEL.put(17, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(207), getDecorationElementsById(207).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(18, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(404), null)));
        DECORATIONS_FOR_LEVEL.put(19, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(202), getDecorationElementsById(202).getColors().get(6))));
        DECORATIONS_FOR_LEVEL.put(20, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(302), getDecorationElementsById(302).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(225), null),
                new FingerDecoration(getDecorationElementsById(233), null)));

        DECORATIONS_FOR_LEVEL.put(21, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(501), null)));
        DECORATIONS_FOR_LEVEL.put(22, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(203), getDecorationElementsById(203).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(3))));
        DECORATIONS_FOR_LEVEL.put(23, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(405), null)));
        DECORATIONS_FOR_LEVEL.put(24, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(25, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(226), null),
                new FingerDecoration(getDecorationElementsById(234), null)));
        DECORATIONS_FOR_LEVEL.put(26, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(27, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(28, Arrays.asList(new FingerDecoration(getDecorationElementsById(204), getDecorationElementsById(204).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(406), null),
                new FingerDecoration(getDecorationElementsById(505), null)));
        // 108 enters at index 0 and reaches index 12 at level 79, so it also needs at least 13
        // colors.
        DECORATIONS_FOR_LEVEL.put(29, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(30, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(303), getDecorationElementsById(303).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(227), null),
                new FingerDecoration(getDecorationElementsById(235), null)));
        DECORATIONS_FOR_LEVEL.put(31, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(32, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(33, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(407), null)));
        DECORATIONS_FOR_LEVEL.put(34, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(205), getDecorationElementsById(205).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(35, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(506), null),
                new FingerDecoration(getDecorationElementsById(228), null),
                new FingerDecoration(getDecorationElementsById(236), null)));
        DECORATIONS_FOR_LEVEL.put(36, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(37, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(38, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(408), null)));
        // 106 first appears here and reaches index 8 at level 69, needing at least nine colors.
        DECORATIONS_FOR_LEVEL.put(39, Arrays.asList(new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(206), getDecorationElementsById(206).getColors().get(6))));
        // Index 9 is the highest color of 101 that the table uses, so 101 needs at least ten
        // colors.
        DECORATIONS_FOR_LEVEL.put(40, Arrays.asList(new FingerDecoration(getDecorationElementsById(101), getDecorationElementsById(101).getColors().get(9)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(304), getDecorationElementsById(304).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(229), null),
                new FingerDecoration(getDecorationElementsById(237), null)));
        DECORATIONS_FOR_LEVEL.put(41, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(42, Arrays.asList(new FingerDecoration(getDecorationElementsById(103), getDecorationElementsById(103).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(507), null)));
        DECORATIONS_FOR_LEVEL.put(43, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(9)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(409), null)));
        DECORATIONS_FOR_LEVEL.put(44, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(9)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(201), getDecorationElementsById(201).getColors().get(6))));
        // The five-entry pattern ends at level 40. Levels 45 and 50 list four decorations, each
        // with a single colorless element, 238 here and 239 at level 50.
        DECORATIONS_FOR_LEVEL.put(45, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(238), null)));
        DECORATIONS_FOR_LEVEL.put(46, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(47, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(4))));
        // 102 continues past index 9 here. Its highest index, 12 at level 76, needs a color list
        // of at least 13 entries; 104 tops out at index 10 at level 49.
        DECORATIONS_FOR_LEVEL.put(48, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(10)),
                new FingerDecoration(getDecorationElementsById(208), getDecorationElementsById(208).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(410), null)));
        DECORATIONS_FOR_LEVEL.put(49, Arrays.asList(new FingerDecoration(getDecorationElementsById(104), getDecorationElementsById(104).getColors().get(10)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(508), null)));
        DECORATIONS_FOR_LEVEL.put(50, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(305), getDecorationElementsById(305).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(239), null)));
        DECORATIONS_FOR_LEVEL.put(51, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(52, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(53, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(11)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(411), null)));
        DECORATIONS_FOR_LEVEL.put(54, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(209), getDecorationElementsById(209).getColors().get(6))));
        DECORATIONS_FOR_LEVEL.put(55, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(3))));
        // 213 enters here. From this level on, 213 to 221 each start at index 0 and step up to
        // index 6 within the next levels, so each needs at least seven colors.
        DECORATIONS_FOR_LEVEL.put(56, Arrays.asList(new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(509), null)));
        DECORATIONS_FOR_LEVEL.put(57, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(9)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(58, Arrays.asList(new FingerDecoration(getDecorationElementsById(105), getDecorationElementsById(105).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(412), null)));
        DECORATIONS_FOR_LEVEL.put(59, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(210), getDecorationElementsById(210).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(60, Arrays.asList(new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(306), getDecorationElementsById(306).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(61, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(10)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(62, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(63, Arrays.asList(new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(413), null),
                new FingerDecoration(getDecorationElementsById(510), null)));
        DECORATIONS_FOR_LEVEL.put(64, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(11)),
                new FingerDecoration(getDecorationElementsById(211), getDecorationElementsById(211).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(65, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(3))));
        DECORATIONS_FOR_LEVEL.put(66, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(9)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(67, Arrays.asList(new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(7)),
                new FingerDecoration(getDecorationElementsById(212), getDecorationElementsById(212).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(68, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(10)),
                new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(414), null)));
        DECORATIONS_FOR_LEVEL.put(69, Arrays.asList(new FingerDecoration(getDecorationElementsById(106), getDecorationElementsById(106).getColors().get(8)),
                new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(70, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(11)),
                new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(307), getDecorationElementsById(307).getColors().get(0))));
        // From here to level 100 most levels list two decorations; levels 85, 93 and 98 list
        // three, and level 77 lists one.
        DECORATIONS_FOR_LEVEL.put(71, Arrays.asList(new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(72, Arrays.asList(new FingerDecoration(getDecorationElementsById(213), getDecorationElementsById(213).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(73, Arrays.asList(new FingerDecoration(getDecorationElementsById(107), getDecorationElementsById(107).getColors().get(12)),
                new FingerDecoration(getDecorationElementsById(415), null)));
        DECORATIONS_FOR_LEVEL.put(74, Arrays.asList(new FingerDecoration(getDecorationElementsById(214), getDecorationElementsById(214).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(75, Arrays.asList(new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(3))));
        DECORATIONS_FOR_LEVEL.put(76, Arrays.asList(new FingerDecoration(getDecorationElementsById(102), getDecorationElementsById(102).getColors().get(12)),
                new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(2))));
        // Arrays.asList with one argument still returns a list of one element. This level
        // therefore adds a single experience entry.
        DECORATIONS_FOR_LEVEL.put(77, Arrays.asList(new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(78, Arrays.asList(new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(416), null)));
        DECORATIONS_FOR_LEVEL.put(79, Arrays.asList(new FingerDecoration(getDecorationElementsById(108), getDecorationElementsById(108).getColors().get(12)),
                new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(80, Arrays.asList(new FingerDecoration(getDecorationElementsById(215), getDecorationElementsById(215).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(4))));
        // 217 to 221 are introduced between levels 81 and 91, and each reaches index 6 by level
        // 100.
        DECORATIONS_FOR_LEVEL.put(81, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(82, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(83, Arrays.asList(new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(417), null)));
        DECORATIONS_FOR_LEVEL.put(84, Arrays.asList(new FingerDecoration(getDecorationElementsById(216), getDecorationElementsById(216).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(511), null)));
        DECORATIONS_FOR_LEVEL.put(85, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(308), getDecorationElementsById(308).getColors().get(0))));
        DECORATIONS_FOR_LEVEL.put(86, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(1))));
        DECORATIONS_FOR_LEVEL.put(87, Arrays.asList(new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(88, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(418), null)));
        DECORATIONS_FOR_LEVEL.put(89, Arrays.asList(new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(90, Arrays.asList(new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(91, Arrays.asList(new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(0)),
                new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(92, Arrays.asList(new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(2)),
                new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(3))));
        DECORATIONS_FOR_LEVEL.put(93, Arrays.asList(new FingerDecoration(getDecorationElementsById(217), getDecorationElementsById(217).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(1)),
                new FingerDecoration(getDecorationElementsById(419), null)));
        DECORATIONS_FOR_LEVEL.put(94, Arrays.asList(new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(95, Arrays.asList(new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(2))));
        DECORATIONS_FOR_LEVEL.put(96, Arrays.asList(new FingerDecoration(getDecorationElementsById(218), getDecorationElementsById(218).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(4))));
        DECORATIONS_FOR_LEVEL.put(97, Arrays.asList(new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(3)),
                new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(5))));
        DECORATIONS_FOR_LEVEL.put(98, Arrays.asList(new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(5)),
                new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(4)),
                new FingerDecoration(getDecorationElementsById(420), null)));
        DECORATIONS_FOR_LEVEL.put(99, Arrays.asList(new FingerDecoration(getDecorationElementsById(219), getDecorationElementsById(219).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(5))));
        // Level 100, equal to MAX_LEVEL, is the last key, so the map now holds exactly 100
        // entries. The loop below turns those entries into experience values.
        DECORATIONS_FOR_LEVEL.put(100, Arrays.asList(new FingerDecoration(getDecorationElementsById(221), getDecorationElementsById(221).getColors().get(6)),
                new FingerDecoration(getDecorationElementsById(220), getDecorationElementsById(220).getColors().get(6))));
        // experience grows by 10% per unlock level
        for (int level : new ArrayList<Integer>(DECORATIONS_FOR_LEVEL.keySet())) {
            // The keys are copied into a new list before the loop, and the body writes only to
            // DECORATIONS_EXPERIENCES. HashMap promises no key order, so levels may be visited in
            // any order. If a decoration equal to another appeared under two levels, it would keep
            // the value from whichever level came last.
            for (FingerDecoration decoration : DECORATIONS_FOR_LEVEL.get(level)) {
                // Math.pow returns a double, and Math.round turns it into a long that is boxed
                // into the map. Level 1 gives 2 * 1.0 = 2. Level 5 gives 2 * 1.4641 = 2.93,
                // rounded to 3. Level 10 gives 2 * 2.358 = 4.72, rounded to 5. Level 50 gives
                // about 213.4, rounded to 213. Level 100 gives 2 * 1.1^99, about 25055.7, rounded
                // to 25056.
                DECORATIONS_EXPERIENCES.put(decoration, Math.round(2 * Math.pow(1.1, (level - 1))));
            }
        }

    }

}
