// A plain stand-in for the game server, for running and testing the client here (the real server
// cannot be had). JDK com.sun.net.httpserver + Gson only; it listens over HTTPS on 127.0.0.1, with
// a key and certificate that the JDK's keytool makes for each run (KEY_STORE), and keeps its
// users, clubs, invites, materials, tasks, hands and photos in memory. Every answer is built from
// that state and from the request, in the shape ../shared/server-contract.md describes:
// {"resultCode":0,"apiVersion":55,...}, POST form fields holding JSON, a session cookie that
// tells users apart. Materials and hands use only the decorations of decorations.json and the
// client's level table (see Decorations). Tests in the same JVM reach the state through the
// public fields (users, clubs, invites, sessions, clockOffset, ...) and helpers (addUser,
// newSession, addClub, addInvite); change it inside synchronized (server) { ... }.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    public static final String DEFAULT_DECORATIONS = "src/main/assets/decorations.json";
    public static final int API_VERSION = 55;
    public static final String SESSION_COOKIE = "GameSession";
    /** PKCS12 key store of this run's server key and self-signed certificate for 127.0.0.1 (and its name localhost). */
    public static final Path KEY_STORE = Path.of(System.getProperty("java.io.tmpdir"), "game-server-" + ProcessHandle.current().pid() + ".p12");
    public static final String KEY_STORE_PASSWORD = "stand-in";
    public static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR, WEEK = 7 * DAY;
    public static final long FREE_CHEST_COOLDOWN = 4 * HOUR, GUILD_CHEST_COOLDOWN = 6 * HOUR, PHOTO_LIFE = DAY;
    public static final Map<Integer, Integer> PAY_CHEST_COST = Map.of(3, 40, 4, 80);
    public static final Map<String, Integer> RUBY_PACKS = Map.of("ruby75", 75, "ruby400", 400, "ruby2000", 2000);
    public static final int PUBLISH_COST = 5, PUBLISH_LEVEL = 10, RENEW_COST = 1, GUILD_TASKS_FOR_CHEST = 5;
    public static final int PAGE_SIZE = 10, START_RUBIES = 10, START_MATERIAL = 10, LEVEL_UP_MATERIAL = 5;
    public static final int CAMPAIGN_FIRST_LEVEL = 5, CAMPAIGN_TASKS_PER_LEVEL = 6, PHOTO_REWARD_RUBIES = 1;
    public static final int ROLE_NEWBIE = 10, ROLE_MANAGER = 20, ROLE_DIRECTOR = 30, ROLE_OWNER = 40;

    public static class User {
        public int id;
        public String nick, password, email, about = "", googleAuthCode, referrer;
        public int level = 1, rubies = START_RUBIES, coins, mastery, galleryTotalReward;
        /** Experience within the current level. */
        public long experience;
        /** Epoch ms; double experience while now() is before it. */
        public long doubleExpUntil;
        /** Epoch ms of the last opening (0 = never); the cooldown runs from there. */
        public long smallChestOpenedAt, freeChestOpenedAt, clubChestOpenedAt;
        /** Material key ("id" or "id:COLOR") to count. */
        public final Map<String, Integer> materials = new TreeMap<>();
        /** Hand JSON of the current manicure (null = none) and when it was saved. */
        public String myManicureHand;
        public long myManicureTime;
        public final List<Photo> photos = new ArrayList<>();
        public final List<Reward> rewards = new ArrayList<>();
        public final List<HistoryItem> history = new ArrayList<>();
        /** The tasks offered by the last /createHandTasks, by task id. */
        public final Map<Integer, TaskOffer> handTasks = new LinkedHashMap<>();
        public final Set<Integer> completedCampaignTasks = new TreeSet<>();
        /** Club id, null when not in a club. */
        public Integer clubId;
        public int clubRole, clubTaskComplete;
        public long clubJoinTime, clubWeekExperience, clubWeek;
        public boolean hasNews, hasNewMessage, hasGuildNews;
    }

    public static class Club {
        public int id, level = 1, maxMembers = 20;
        public String name;
        public long experience, creationTime;
    }

    public static class Invite {
        public int id, clubId, fromUserId, toUserId;
        public long creationTime;
    }

    public static class Photo {
        public int id, ownerId, workedCount, totalWorkedCount;
        public String hand;
        public long creationTime, expiresAt;
    }

    public static class Reward {
        public int id, rubies;
        public String hand;
        public long creationTime;
    }

    public static class HistoryItem {
        public int id, ownerId;
        public String authorNick, hand;
        public long creationTime, publishedAt;
        public boolean published;
    }

    public static class TaskOffer {
        public int id;
        public String hand, creatorName;
        /** The other player's photo the task was made from, or null. */
        public Photo photo;
    }

    public static class CampaignTask {
        public int id, level;
        public String hand;
    }

    public final Decorations decorations;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Club> clubs = new LinkedHashMap<>();
    public final Map<Integer, Invite> invites = new LinkedHashMap<>();
    /** Session token (cookie value) to user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Fixed at start: CAMPAIGN_TASKS_PER_LEVEL per level 5..100, ids level * 100 + n. */
    public final Map<Integer, CampaignTask> campaignTasks = new LinkedHashMap<>();
    /** Purchase tokens (or order ids) already credited by /buyRubies. */
    public final Set<String> creditedPurchases = new HashSet<>();
    public final List<String> debugLog = new ArrayList<>();
    public final Random random = new Random();
    /** Added to System.currentTimeMillis() by now(); tests shift the clock with it. */
    public long clockOffset;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private int lastId;
    private HttpServer http;
    private ExecutorService executor;

    public GameServer(String decorationsJsonPath) throws IOException {
        decorations = new Decorations(Path.of(decorationsJsonPath));
        for (int level = CAMPAIGN_FIRST_LEVEL; level <= Decorations.MAX_LEVEL; level++) {
            Random rnd = new Random(level);
            List<String> fresh = decorations.keysForLevel.get(level);
            for (int n = 0; n < CAMPAIGN_TASKS_PER_LEVEL; n++) {
                CampaignTask t = new CampaignTask();
                t.id = level * 100 + n + 1;
                t.level = level;
                t.hand = decorations.makeHand(rnd, decorations.unlocked(level, List.of("color")),
                        decorations.unlocked(level, List.of("picture", "gem", "french")),
                        decorations.unlocked(level, List.of("background")), fresh.get(n % fresh.size()));
                campaignTasks.put(t.id, t);
            }
        }
        registerRoutes();
    }

    public static GameServer start(String decorationsJsonPath) throws IOException {
        GameServer server = new GameServer(decorationsJsonPath == null ? DEFAULT_DECORATIONS : decorationsJsonPath);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.http = https;
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    /**
     * Each start runs the JDK's keytool to make a new 2048-bit RSA key and a self-signed
     * certificate, valid for seven days, in KEY_STORE. A client has to trust that certificate
     * instead of one from a public authority. A non-zero keytool exit, an interrupt or a key-store
     * failure is thrown as an IOException.
     */
    private static SSLContext tls() throws IOException {
        Files.deleteIfExists(KEY_STORE);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", KEY_STORE.toString(), "-storepass", KEY_STORE_PASSWORD).inheritIO().start();
        try {
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEY_STORE);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(KEY_STORE)) {
                keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? args[0] : DEFAULT_DECORATIONS);
        System.out.println("127.0.0.1:" + server.getPort());
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    // ---- helpers for the routes and for tests ----

    /** A new player at level 1 with START_MATERIAL of each level-1 material (nick null = "player<id>"). */
    public synchronized User addUser(String nick) {
        User u = new User();
        u.id = nextId();
        u.nick = nick != null ? nick : "player" + u.id;
        for (String key : decorations.keysForLevel.get(1)) u.materials.put(key, isBackground(key) ? 1 : START_MATERIAL);
        users.put(u.id, u);
        return u;
    }

    /** A new session token (the value of the GameSession cookie) for the user. */
    public synchronized String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    /** A new club with the user as its owner. */
    public synchronized Club addClub(String name, User owner) {
        Club c = new Club();
        c.id = nextId();
        c.name = name;
        c.creationTime = now();
        clubs.put(c.id, c);
        join(owner, c, ROLE_OWNER);
        return c;
    }

    public synchronized Invite addInvite(Club c, User from, User to) {
        Invite i = new Invite();
        i.id = nextId();
        i.clubId = c.id;
        i.fromUserId = from.id;
        i.toUserId = to.id;
        i.creationTime = now();
        invites.put(i.id, i);
        return i;
    }

    public synchronized List<User> members(Club c) {
        return users.values().stream().filter(u -> u.clubId != null && u.clubId == c.id)
                .sorted(Comparator.comparingInt((User u) -> -u.clubRole).thenComparingLong(u -> u.clubJoinTime)).collect(Collectors.toList());
    }

    public static long experienceToNextLevel(int level) {
        return Math.round(10 * Math.pow(1.1, level - 1)) + 5L * (level - 1);
    }

    public static long clubExperienceToNextLevel(int level) {
        return 500L * level;
    }

    public long smallChestCooldown(User u) {
        return u.level * 2 * MINUTE;
    }

    private void join(User u, Club c, int role) {
        u.clubId = c.id;
        u.clubRole = role;
        u.clubJoinTime = now();
        u.clubTaskComplete = 0;
        u.clubChestOpenedAt = 0;
        u.clubWeekExperience = 0;
        invites.values().removeIf(i -> i.toUserId == u.id);
    }

    private void leave(User u) {
        Club c = club(u);
        boolean owner = u.clubRole == ROLE_OWNER;
        u.clubId = null;
        u.clubRole = 0;
        u.clubTaskComplete = 0;
        List<User> rest = members(c);
        if (rest.isEmpty()) {
            clubs.remove(c.id);
            invites.values().removeIf(i -> i.clubId == c.id);
        } else if (owner) {
            rest.get(0).clubRole = ROLE_OWNER;
        }
    }

    private Club club(User u) {
        return u.clubId == null ? null : clubs.get(u.clubId);
    }

    private List<Invite> invitesOf(User u) {
        return invites.values().stream().filter(i -> i.toUserId == u.id && clubs.containsKey(i.clubId)).collect(Collectors.toList());
    }

    private boolean isBackground(String key) {
        return "background".equals(decorations.type(key));
    }

    private long left(long since, long cooldown) {
        return since == 0 ? 0 : Math.max(0, since + cooldown - now());
    }

    private boolean hasMaterials(User u, String hand) {
        for (String key : Decorations.handKeys(hand))
            if (u.materials.getOrDefault(key, 0) <= 0) return false;
        return true;
    }

    private boolean backgroundUnlocked(User u, String hand) {
        return decorations.unlockLevel.getOrDefault(String.valueOf(Decorations.handBackground(hand)), Integer.MAX_VALUE) <= u.level;
    }

    private List<String> owned(User u, List<String> types) {
        return decorations.unlocked(u.level, types).stream().filter(k -> u.materials.getOrDefault(k, 0) > 0).collect(Collectors.toList());
    }

    private boolean canOpenClubChest(User u) {
        return u.clubId != null && u.clubTaskComplete >= GUILD_TASKS_FOR_CHEST && left(u.clubChestOpenedAt, GUILD_CHEST_COOLDOWN) == 0;
    }

    private long weekExperience(User u) {
        return u.clubWeek == now() / WEEK ? u.clubWeekExperience : 0;
    }

    private boolean canInvite(User viewer, User target) {
        Club c = club(viewer);
        return c != null && viewer != target && target.clubId == null && members(c).size() < c.maxMembers
                && invites.values().stream().noneMatch(i -> i.clubId == c.id && i.toUserId == target.id);
    }

    private User userByNick(String nick) {
        for (User u : users.values())
            if (u.nick != null && !nick.isEmpty() && u.nick.equalsIgnoreCase(nick)) return u;
        return null;
    }

    // ---- JSON pieces ----

    /** A JSON object under construction; null values are left out. */
    @SuppressWarnings("serial")
    public static class J extends LinkedHashMap<String, Object> {
        public J with(String key, Object value) {
            if (value != null) put(key, value);
            return this;
        }
    }

    private static J ok() {
        return new J().with("resultCode", 0).with("apiVersion", API_VERSION);
    }

    private static J error(String text) {
        return new J().with("resultCode", 1).with("resultText", text).with("apiVersion", API_VERSION);
    }

    /** Everything about the player itself that getMainScreenData / getMyProfile and the rest read. */
    private J self(User u) {
        J j = ok().with("id", u.id).with("nick", u.nick).with("about", u.about).with("email", u.email)
                .with("coins", u.coins).with("rubies", u.rubies).with("level", u.level).with("experience", u.experience)
                .with("experienceToNextLevel", experienceToNextLevel(u.level)).with("mastery", u.mastery)
                .with("gallerySize", u.photos.size()).with("galleryTotalReward", u.galleryTotalReward)
                .with("historySize", u.history.size()).with("materials", u.materials)
                .with("smallChestCooldown", left(u.smallChestOpenedAt, smallChestCooldown(u)))
                .with("freeChestCooldown", left(u.freeChestOpenedAt, FREE_CHEST_COOLDOWN))
                .with("myManicureLastTime", u.myManicureHand == null ? 0L : u.myManicureTime)
                .with("hasNewMessage", u.hasNewMessage).with("hasNews", u.hasNews).with("hasPhotoReward", !u.rewards.isEmpty());
        if (u.myManicureHand != null) j.with("myManicureHand", JsonParser.parseString(u.myManicureHand));
        if (u.doubleExpUntil > now()) j.with("doubleExpLeftTime", u.doubleExpUntil - now());
        Club c = club(u);
        if (c != null)
            j.with("guildId", c.id).with("guildName", c.name).with("guildRole", u.clubRole).with("guildJoinTime", u.clubJoinTime)
                    .with("guildTaskComplete", u.clubTaskComplete).with("guildChestCooldown", left(u.clubChestOpenedAt, GUILD_CHEST_COOLDOWN))
                    .with("canOpenGuildChest", canOpenClubChest(u)).with("hasGuildNews", u.hasGuildNews);
        else
            j.with("guildInvites", invitesJson(u)).with("hasGuildInvites", !invitesOf(u).isEmpty());
        return j;
    }

    private J clubJson(Club c) {
        List<J> members = new ArrayList<>();
        for (User m : members(c))
            members.add(new J().with("id", m.id).with("nick", m.nick == null ? "" : m.nick).with("level", m.level).with("guildRole", m.clubRole));
        return new J().with("id", c.id).with("name", c.name).with("level", c.level).with("experience", c.experience)
                .with("experienceToNextLevel", clubExperienceToNextLevel(c.level)).with("membersCount", members.size())
                .with("maxMembers", c.maxMembers).with("members", members);
    }

    private List<J> invitesJson(User u) {
        return invitesOf(u).stream().map(i -> new J().with("id", i.id).with("guild", clubJson(clubs.get(i.clubId)))).collect(Collectors.toList());
    }

    private List<J> rewardsJson(User u) {
        return u.rewards.stream().map(r -> new J().with("id", r.id).with("jsonHand", r.hand).with("rubies", r.rubies)
                .with("creationTime", r.creationTime)).collect(Collectors.toList());
    }

    private J historyJson(HistoryItem h) {
        User owner = users.get(h.ownerId);
        return new J().with("id", h.id).with("ownerNick", owner == null || owner.nick == null ? "" : owner.nick)
                .with("authorNick", h.authorNick == null ? "" : h.authorNick).with("jsonHand", h.hand)
                .with("creationTime", h.creationTime).with("published", h.published);
    }

    private J profileJson(User viewer, User u) {
        J j = ok().with("id", u.id).with("nick", u.nick).with("about", u.about).with("level", u.level)
                .with("myManicureHand", JsonParser.parseString(u.myManicureHand != null ? u.myManicureHand : Decorations.defaultHand()))
                .with("gallerySize", u.photos.size()).with("galleryTotalReward", u.galleryTotalReward).with("mastery", u.mastery)
                .with("historySize", u.history.size()).with("canInvite", canInvite(viewer, u));
        Club c = club(u);
        if (c != null) j.with("guildId", c.id).with("guildName", c.name);
        return j;
    }

    private J rating(List<J> rows, int myIndex, int page) {
        int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int p = page <= 0 ? (myIndex >= 0 ? myIndex / PAGE_SIZE + 1 : 1) : Math.min(page, pages);
        List<J> items = new ArrayList<>();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.size(), p * PAGE_SIZE); i++) items.add(rows.get(i).with("num", i + 1));
        return ok().with("rating", items).with("pageCountInRating", pages).with("myPageInRating", p);
    }

    private J userRating(User me, Comparator<User> order, java.util.function.ToLongFunction<User> value, int page) {
        List<User> sorted = users.values().stream().sorted(order.thenComparingInt(u -> u.id)).collect(Collectors.toList());
        List<J> rows = sorted.stream().map(u -> new J().with("id", u.id).with("name", u.nick).with("value", value.applyAsLong(u))).collect(Collectors.toList());
        return rating(rows, sorted.indexOf(me), page);
    }

    // ---- game actions ----

    private void consume(User u, String hand) {
        for (String key : Decorations.handKeys(hand)) u.materials.merge(key, -1, (a, b) -> Math.max(0, a + b));
    }

    private void give(User u, Map<String, Integer> gained, String key, int count) {
        u.materials.merge(key, count, Integer::sum);
        gained.merge(key, count, Integer::sum);
    }

    /** Random unlocked finger materials; the first is always a colour so tasks stay possible. */
    private Map<String, Integer> chest(User u, int keys, int min, int max) {
        List<String> colours = decorations.unlocked(u.level, List.of("color")), all = decorations.unlocked(u.level, Decorations.FINGER_TYPES);
        Map<String, Integer> gained = new TreeMap<>();
        for (int i = 0; i < keys; i++) {
            List<String> pool = i == 0 ? colours : all;
            give(u, gained, pool.get(random.nextInt(pool.size())), min + random.nextInt(max - min + 1));
        }
        return gained;
    }

    /** A finished task: experience (the client's formula, doubled while double XP runs), level-ups, history, club. */
    private J complete(User u, String hand, String authorNick) {
        if (!hasMaterials(u, hand)) throw new Fail("Not enough materials for this task");
        long xp = decorations.handExperience(hand) * (u.doubleExpUntil > now() ? 2 : 1);
        consume(u, hand);
        Map<String, Integer> gained = new TreeMap<>();
        u.experience += xp;
        while (u.level < Decorations.MAX_LEVEL && u.experience >= experienceToNextLevel(u.level)) {
            u.experience -= experienceToNextLevel(u.level);
            u.level++;
            for (String key : decorations.keysForLevel.get(u.level)) give(u, gained, key, isBackground(key) ? 1 : LEVEL_UP_MATERIAL);
        }
        HistoryItem h = new HistoryItem();
        h.id = nextId();
        h.ownerId = u.id;
        h.authorNick = authorNick == null ? "" : authorNick;
        h.hand = hand;
        h.creationTime = now();
        u.history.add(0, h);
        Club c = club(u);
        if (c != null) {
            u.clubTaskComplete++;
            if (u.clubWeek != now() / WEEK) {
                u.clubWeek = now() / WEEK;
                u.clubWeekExperience = 0;
            }
            u.clubWeekExperience += xp;
            c.experience += xp;
            while (c.experience >= clubExperienceToNextLevel(c.level)) {
                c.experience -= clubExperienceToNextLevel(c.level);
                c.level++;
                c.maxMembers += 5;
            }
        }
        return self(u).with("newMaterials", gained);
    }

    private List<J> createHandTasks(User u) {
        u.handTasks.clear();
        List<String> colours = owned(u, List.of("color")), extras = owned(u, List.of("picture", "gem", "french"));
        if (!colours.isEmpty()) {
            List<Photo> photos = new ArrayList<>();
            for (User other : users.values())
                if (other != u)
                    for (Photo p : other.photos)
                        if (p.expiresAt > now() && hasMaterials(u, p.hand) && backgroundUnlocked(u, p.hand)) photos.add(p);
            if (!photos.isEmpty()) {
                Photo p = photos.get(random.nextInt(photos.size()));
                offer(u, p.hand, users.get(p.ownerId).nick, p);
            }
            List<String> backgrounds = decorations.unlocked(u.level, List.of("background"));
            while (u.handTasks.size() < 2) offer(u, decorations.makeHand(random, colours, extras, backgrounds, null), null, null);
        }
        List<J> list = new ArrayList<>();
        for (TaskOffer t : u.handTasks.values())
            list.add(new J().with("id", t.id).with("jsonHand", t.hand).with("creatorName", t.creatorName));
        return list;
    }

    private void offer(User u, String hand, String creatorName, Photo photo) {
        TaskOffer t = new TaskOffer();
        t.id = nextId();
        t.hand = hand;
        t.creatorName = creatorName;
        t.photo = photo;
        u.handTasks.put(t.id, t);
    }

    private Photo findPhoto(User u, String hand) {
        JsonElement wanted = JsonParser.parseString(hand);
        Photo found = null;
        for (Photo p : u.photos)
            if (JsonParser.parseString(p.hand).equals(wanted) && (found == null || p.expiresAt <= now())) found = p;
        if (found == null) throw new Fail("This photo is not in your gallery");
        return found;
    }

    private void claim(User u, Reward r) {
        u.rubies += r.rubies;
        u.galleryTotalReward += r.rubies;
        u.rewards.remove(r);
    }

    // ---- HTTP ----

    private interface Route {
        Object handle(Req r) throws Exception;
    }

    private static final class Req {
        HttpExchange exchange;
        String arg, query, session;
        Map<String, String> form = new HashMap<>();

        int argInt() {
            try {
                return Integer.parseInt(arg.replaceAll("/+$", ""));
            } catch (NumberFormatException e) {
                throw new Fail("Bad id: " + arg);
            }
        }

        String field(String name) {
            String v = form.get(name);
            if (v == null) throw new Fail("Missing form field " + name);
            return v;
        }

        JsonObject json(String name) {
            try {
                return JsonParser.parseString(field(name)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw e instanceof Fail ? e : new Fail("Form field " + name + " is not a JSON object");
            }
        }
    }

    private static final class Html {
        final String text;

        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1>" + body + "</body></html>";
        }
    }

    /** An answer other than success: an error envelope (HTTP 200) or, with a status, that HTTP status. */
    @SuppressWarnings("serial")
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(String text) {
            this(200, text);
        }

        public Fail(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private User me(Req r) {
        Integer id = r.session == null ? null : sessions.get(r.session);
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(401, "Unknown session");
        return u;
    }

    private User session(Req r) {
        Integer id = r.session == null ? null : sessions.get(r.session);
        return id == null ? null : users.get(id);
    }

    private void startSession(Req r, User u) {
        r.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + newSession(u)
                + "; Path=/; Max-Age=315360000");
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail("No such player");
        return u;
    }

    private Club clubOrFail(int id) {
        Club c = clubs.get(id);
        if (c == null) throw new Fail("No such club");
        return c;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body, type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] parts = path.substring(1).split("/", 2);
            Req r = new Req();
            r.exchange = ex;
            r.arg = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            r.query = ex.getRequestURI().getRawQuery();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) r.form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) r.session = kv[1];
                }
            Route route = routes.get(parts[0]);
            if (route == null) throw new Fail(404, "Not found: " + path);
            Object result;
            synchronized (this) {
                result = route.handle(r);
            }
            if (result instanceof Html) {
                body = ((Html) result).text;
                type = "text/html; charset=utf-8";
            } else {
                body = gson.toJson(result);
            }
        } catch (Fail f) {
            status = f.status;
            body = gson.toJson(error(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(error("Server error: " + e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the endpoints ----

    private void registerRoutes() {
        // account
        routes.put("new", r -> {
            User u = addUser(null);
            startSession(r, u);
            return self(u);
        });
        routes.put("login", r -> {
            JsonObject p = r.json("profile");
            String nick = str(p, "nick") == null ? "" : str(p, "nick").trim(), password = str(p, "password");
            User u = userByNick(nick);
            if (u == null && nick.matches("\\d{1,9}")) u = users.get(Integer.parseInt(nick));
            if (u == null || u.password == null || !u.password.equals(password)) throw new Fail("Wrong nick or password");
            startSession(r, u);
            return self(u).with("boundedWithGoogleUserId", u.googleAuthCode != null ? u.id : null);
        });
        routes.put("restorePassword", r -> {
            JsonObject p = r.json("profile");
            String nick = str(p, "nick") == null ? "" : str(p, "nick").trim(), email = str(p, "email");
            User u = userByNick(nick);
            if (u == null || u.email == null || email == null || !u.email.trim().equalsIgnoreCase(email.trim()))
                throw new Fail("No player with this nick and e-mail");
            // No mail is sent in this stub. The restore only appends a line to debugLog naming the
            // address the password would be mailed to.
            debugLog.add("restorePassword: password of player " + u.id + " would be mailed to " + u.email);
            return ok();
        });
        routes.put("saveProfile", r -> {
            User u = me(r);
            JsonObject p = r.json("profile");
            String nick = str(p, "nick"), about = str(p, "about"), email = str(p, "email"), password = str(p, "password"), clubName = str(p, "guildName");
            if (nick != null) {
                nick = nick.trim();
                if (nick.length() > 16) throw new Fail("The nick is longer than 16 characters");
                User other = userByNick(nick);
                if (other != null && other != u) throw new Fail("This nick is taken");
            }
            if (about != null && about.length() > 33 || email != null && email.length() > 33) throw new Fail("The text is longer than 33 characters");
            if (password != null && password.trim().isEmpty()) throw new Fail("The password is empty");
            Club c = club(u);
            if (clubName != null) {
                clubName = clubName.trim();
                if (c == null || u.clubRole != ROLE_OWNER) throw new Fail("Only the club's owner can rename it");
                if (clubName.isEmpty() || clubName.length() > 16) throw new Fail("A club name has 1 to 16 characters");
                for (Club other : clubs.values())
                    if (other != c && other.name.equalsIgnoreCase(clubName)) throw new Fail("This club name is taken");
                c.name = clubName;
            }
            if (nick != null) u.nick = nick;
            if (about != null) u.about = about;
            if (email != null) u.email = email;
            if (password != null) u.password = password.trim();
            return ok();
        });
        routes.put("androidSignIn", r -> {
            User u = me(r);
            String code = r.field("authCode");
            if (code.isEmpty()) throw new Fail("No Google auth code");
            for (User other : users.values())
                if (other != u && code.equals(other.googleAuthCode)) return ok().with("boundedWithGoogleUserId", other.id);
            u.googleAuthCode = code;
            return ok();
        });
        routes.put("androidLogin", r -> {
            String code = r.field("authCode");
            for (User u : users.values())
                if (!code.isEmpty() && code.equals(u.googleAuthCode)) {
                    startSession(r, u);
                    return self(u);
                }
            throw new Fail("No player is bound to this Google account");
        });
        routes.put("setReferrer", r -> {
            me(r).referrer = r.query;
            return ok();
        });
        routes.put("debug", r -> {
            debugLog.add(r.form.getOrDefault("debugString", ""));
            return ok();
        });

        // main data, profiles
        routes.put("getMainScreenData", r -> self(me(r)));
        routes.put("getMyProfile", r -> self(me(r)));
        routes.put("getProfile", r -> profileJson(me(r), user(r.argInt())));

        // tasks and the hand
        routes.put("createHandTasks", r -> {
            User u = me(r);
            List<J> tasks = createHandTasks(u);
            return self(u).with("handTasks", tasks);
        });
        routes.put("completeHandTask", r -> {
            User u = me(r);
            TaskOffer t = u.handTasks.get(r.argInt());
            if (t == null) throw new Fail("This task is no longer offered");
            J result = complete(u, t.hand, t.creatorName);
            u.handTasks.clear();
            if (t.photo != null) {
                t.photo.workedCount++;
                t.photo.totalWorkedCount++;
                User owner = users.get(t.photo.ownerId);
                if (owner != null) {
                    Reward w = new Reward();
                    w.id = nextId();
                    w.hand = t.photo.hand;
                    w.rubies = PHOTO_REWARD_RUBIES;
                    w.creationTime = now();
                    owner.rewards.add(w);
                }
            }
            return result;
        });
        routes.put("saveMyManicure", r -> {
            User u = me(r);
            String hand = decorations.normalizeHand(r.field("myManicure"));
            if (hand == null) throw new Fail("This hand uses unknown decorations");
            if (!hasMaterials(u, hand)) throw new Fail("Not enough materials for this hand");
            consume(u, hand);
            u.myManicureHand = hand;
            u.myManicureTime = now();
            Photo p = new Photo();
            p.id = nextId();
            p.ownerId = u.id;
            p.hand = hand;
            p.creationTime = now();
            p.expiresAt = now() + PHOTO_LIFE;
            u.photos.add(0, p);
            return self(u);
        });
        routes.put("renewMyManicure", r -> {
            User u = me(r);
            Photo p = findPhoto(u, r.field("myManicure"));
            if (u.rubies < RENEW_COST) throw new Fail("Not enough rubies");
            u.rubies -= RENEW_COST;
            p.expiresAt = now() + PHOTO_LIFE;
            p.workedCount = 0;
            u.myManicureHand = p.hand;
            u.myManicureTime = now();
            return self(u);
        });
        routes.put("removeMyManicure", r -> {
            User u = me(r);
            u.photos.remove(findPhoto(u, r.field("myManicure")));
            return self(u);
        });

        // campaign
        routes.put("getCampaign", r -> {
            User u = me(r);
            Set<Integer> can = new TreeSet<>(), done = new TreeSet<>();
            for (int level = CAMPAIGN_FIRST_LEVEL; level <= Decorations.MAX_LEVEL; level++) {
                boolean all = true;
                for (CampaignTask t : campaignTasks.values())
                    if (t.level == level && !u.completedCampaignTasks.contains(t.id)) {
                        all = false;
                        if (level <= u.level && hasMaterials(u, t.hand)) can.add(level);
                    }
                if (all) done.add(level);
            }
            return self(u).with("canCampaignTasks", can).with("completedCampaignTasksByLevel", done);
        });
        routes.put("getCampaignTasks", r -> {
            User u = me(r);
            int level = r.argInt();
            if (level < CAMPAIGN_FIRST_LEVEL || level > Decorations.MAX_LEVEL) throw new Fail("No master class for level " + level);
            if (level > u.level) throw new Fail("This master class opens at level " + level);
            List<J> tasks = campaignTasks.values().stream().filter(t -> t.level == level)
                    .map(t -> new J().with("id", t.id).with("level", t.level).with("jsonHand", t.hand)).collect(Collectors.toList());
            return self(u).with("campaignTasks", tasks).with("completedCampaignTasks", u.completedCampaignTasks);
        });
        routes.put("completeCampaignTask", r -> {
            User u = me(r);
            CampaignTask t = campaignTasks.get(r.argInt());
            if (t == null) throw new Fail("No such master class task");
            if (t.level > u.level) throw new Fail("This master class opens at level " + t.level);
            if (u.completedCampaignTasks.contains(t.id)) throw new Fail("This task is already done");
            J result = complete(u, t.hand, "");
            u.completedCampaignTasks.add(t.id);
            u.mastery++;
            return result.with("mastery", u.mastery).with("completedCampaignTasks", u.completedCampaignTasks);
        });

        // chests and shop
        routes.put("openSmallChest", r -> {
            User u = me(r);
            if (left(u.smallChestOpenedAt, smallChestCooldown(u)) > 0) throw new Fail("The chest is not ready yet");
            Map<String, Integer> gained = chest(u, 3, 2, 4);
            u.smallChestOpenedAt = now();
            return self(u).with("newMaterials", gained);
        });
        routes.put("openFreeChest", r -> {
            User u = me(r);
            if (left(u.freeChestOpenedAt, FREE_CHEST_COOLDOWN) > 0) throw new Fail("The free chest is not ready yet");
            Map<String, Integer> gained = chest(u, 4, 2, 4);
            u.freeChestOpenedAt = now();
            return self(u).with("newMaterials", gained);
        });
        routes.put("openPayChest", r -> {
            User u = me(r);
            int chest = r.argInt();
            Integer cost = PAY_CHEST_COST.get(chest);
            if (cost == null) throw new Fail("No such chest");
            if (u.rubies < cost) throw new Fail("Not enough rubies");
            u.rubies -= cost;
            return self(u).with("newMaterials", chest == 3 ? chest(u, 6, 3, 5) : chest(u, 10, 4, 6));
        });
        routes.put("openGuildChest", r -> {
            User u = me(r);
            if (club(u) == null) throw new Fail("You are not in a club");
            if (u.clubTaskComplete < GUILD_TASKS_FOR_CHEST) throw new Fail("The club chest needs " + GUILD_TASKS_FOR_CHEST + " club tasks");
            if (left(u.clubChestOpenedAt, GUILD_CHEST_COOLDOWN) > 0) throw new Fail("The club chest is not ready yet");
            Map<String, Integer> gained = chest(u, 5, 2, 5);
            u.clubTaskComplete -= GUILD_TASKS_FOR_CHEST;
            u.clubChestOpenedAt = now();
            return self(u).with("newMaterials", gained);
        });
        routes.put("getShopData", r -> self(me(r)));
        // This stub credits a purchase from its productId (or sku) alone, with no check against a
        // store. A token already in creditedPurchases, or repeated in the same list, is skipped,
        // so a purchase is credited once. An entry with no token at all is credited every time.
        routes.put("buyRubies", r -> {
            User u = me(r);
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(r.field("purchaseListJson"));
            } catch (RuntimeException e) {
                throw new Fail("purchaseListJson is not JSON");
            }
            JsonArray list = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            if (parsed.isJsonObject()) list.add(parsed);
            int total = 0;
            List<String> tokens = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                String product = str(o, "productId") != null ? str(o, "productId") : str(o, "sku");
                Integer rubies = product == null ? null : RUBY_PACKS.get(product);
                if (rubies == null) throw new Fail("Unknown product " + product);
                String token = str(o, "token") != null ? str(o, "token") : str(o, "purchaseToken") != null ? str(o, "purchaseToken") : str(o, "orderId");
                if (token != null && (creditedPurchases.contains(token) || tokens.contains(token))) continue;
                if (token != null) tokens.add(token);
                total += rubies;
            }
            creditedPurchases.addAll(tokens);
            u.rubies += total;
            return self(u);
        });

        // gallery, history, live, rewards
        routes.put("getGallery", r -> {
            User u = me(r), owner = user(r.argInt());
            List<J> gallery = owner.photos.stream().map(p -> new J().with("id", p.id).with("jsonHand", p.hand).with("creationTime", p.creationTime)
                    .with("leftTime", Math.max(0, p.expiresAt - now())).with("workedCount", p.workedCount)
                    .with("totalWorkedCount", p.totalWorkedCount)).collect(Collectors.toList());
            return self(u).with("gallery", gallery);
        });
        routes.put("getHistory", r -> {
            User u = me(r);
            return self(u).with("historyTasks", user(r.argInt()).history.stream().map(this::historyJson).collect(Collectors.toList()));
        });
        routes.put("publishHistoryTask", r -> {
            User u = me(r);
            int id = r.argInt();
            HistoryItem h = u.history.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("No such task in your history"));
            if (h.published) throw new Fail("This task is already published");
            if (u.level < PUBLISH_LEVEL) throw new Fail("Publishing opens at level " + PUBLISH_LEVEL);
            if (u.rubies < PUBLISH_COST) throw new Fail("Not enough rubies");
            u.rubies -= PUBLISH_COST;
            h.published = true;
            h.publishedAt = now();
            return self(u);
        });
        routes.put("getLiveTasks", r -> {
            User u = me(r);
            List<J> live = users.values().stream().flatMap(x -> x.history.stream()).filter(h -> h.published)
                    .sorted(Comparator.comparingLong((HistoryItem h) -> -h.publishedAt)).limit(50).map(this::historyJson).collect(Collectors.toList());
            return self(u).with("liveTasks", live);
        });
        routes.put("getHandPhotoRewards", r -> {
            User u = me(r);
            return self(u).with("handPhotoRewards", rewardsJson(u));
        });
        routes.put("completeHandPhotoReward", r -> {
            User u = me(r);
            int id = r.argInt();
            claim(u, u.rewards.stream().filter(w -> w.id == id).findFirst().orElseThrow(() -> new Fail("No such reward")));
            return self(u).with("handPhotoRewards", rewardsJson(u));
        });
        routes.put("completeAllReward", r -> {
            User u = me(r);
            for (Reward w : new ArrayList<>(u.rewards)) claim(u, w);
            return self(u).with("handPhotoRewards", rewardsJson(u));
        });

        // ratings
        routes.put("getLevelRating", r -> userRating(me(r), Comparator.comparingInt((User u) -> -u.level).thenComparingLong(u -> -u.experience),
                u -> u.level, r.argInt()));
        routes.put("getMasteryRating", r -> userRating(me(r), Comparator.comparingInt((User u) -> -u.mastery).thenComparingInt(u -> -u.level),
                u -> u.mastery, r.argInt()));
        routes.put("getGuildRating", r -> {
            User u = me(r);
            List<Club> sorted = clubs.values().stream().sorted(Comparator.comparingInt((Club c) -> -c.level)
                    .thenComparingLong(c -> -c.experience).thenComparingInt(c -> c.id)).collect(Collectors.toList());
            List<J> rows = sorted.stream().map(c -> new J().with("id", c.id).with("name", c.name).with("value", c.level)).collect(Collectors.toList());
            return rating(rows, sorted.indexOf(club(u)), r.argInt());
        });
        routes.put("getGuildWeekRating", r -> {
            me(r);
            List<User> sorted = new ArrayList<>(members(clubOrFail(r.argInt())));
            sorted.sort(Comparator.comparingLong(m -> -weekExperience(m)));
            List<J> rows = new ArrayList<>();
            for (User m : sorted) rows.add(new J().with("id", m.id).with("num", rows.size() + 1).with("name", m.nick).with("value", weekExperience(m)));
            return ok().with("rating", rows).with("pageCountInRating", 1).with("myPageInRating", 1);
        });

        // clubs
        routes.put("createGuild", r -> {
            User u = me(r);
            String name = r.field("guildName").trim();
            if (club(u) != null) throw new Fail("You are already in a club");
            if (name.isEmpty() || name.length() > 16) throw new Fail("A club name has 1 to 16 characters");
            for (Club other : clubs.values())
                if (other.name.equalsIgnoreCase(name)) throw new Fail("This club name is taken");
            Club c = addClub(name, u);
            return self(u).with("guild", clubJson(c));
        });
        routes.put("acceptInviteToGuild", r -> {
            User u = me(r);
            int clubId = r.argInt();
            if (club(u) != null) throw new Fail("You are already in a club");
            Club c = clubOrFail(clubId);
            if (invitesOf(u).stream().noneMatch(i -> i.clubId == clubId)) throw new Fail("This club has not invited you");
            if (members(c).size() >= c.maxMembers) throw new Fail("The club is full");
            join(u, c, ROLE_NEWBIE);
            return self(u).with("guild", clubJson(c));
        });
        routes.put("declineInviteToGuild", r -> {
            User u = me(r);
            Invite i = invites.get(r.argInt());
            if (i == null || i.toUserId != u.id) throw new Fail("No such invite");
            invites.remove(i.id);
            return self(u).with("guildInvites", invitesJson(u)).with("hasGuildInvites", !invitesOf(u).isEmpty());
        });
        routes.put("exitGuild", r -> {
            User u = me(r);
            if (club(u) == null) throw new Fail("You are not in a club");
            leave(u);
            return self(u);
        });
        routes.put("getGuild", r -> self(me(r)).with("guild", clubJson(clubOrFail(r.argInt()))));
        routes.put("inviteToGuild", r -> {
            User u = me(r), target = user(r.argInt());
            Club c = club(u);
            if (c == null) throw new Fail("You are not in a club");
            if (target.clubId != null) throw new Fail("This player is already in a club");
            if (invites.values().stream().anyMatch(i -> i.clubId == c.id && i.toUserId == target.id)) throw new Fail("This player is already invited");
            if (!canInvite(u, target)) throw new Fail("This player cannot be invited");
            addInvite(c, u, target);
            return ok();
        });

        // web-view pages (plain HTML)
        routes.put("forum", r -> {
            User u = session(r);
            if (r.arg.isEmpty()) {
                if (u != null) u.hasNews = false;
                StringBuilder b = new StringBuilder("<p>Clubs:</p><ul>");
                for (Club c : clubs.values()) b.append("<li><a href=\"/forum/").append(c.id).append("\">").append(esc(c.name)).append("</a></li>");
                return new Html("Forum", b.append("</ul><p>No topics yet.</p>").toString());
            }
            Club c = clubs.get(r.argInt());
            if (c == null) throw new Fail(404, "No such club");
            if (u != null && u.clubId != null && u.clubId == c.id) u.hasGuildNews = false;
            StringBuilder b = new StringBuilder("<p>Members:</p><ul>");
            for (User m : members(c)) b.append("<li><a href=\"/gameProfile/").append(m.id).append("\">").append(esc(m.nick)).append("</a></li>");
            return new Html("Club forum: " + c.name, b.append("</ul><p>No topics yet.</p>").toString());
        });
        routes.put("dialogs", r -> {
            User u = session(r);
            if (u != null) u.hasNewMessage = false;
            StringBuilder b = new StringBuilder("<ul>");
            for (User other : users.values())
                if (other != u) b.append("<li><a href=\"/dialog/").append(other.id).append("\">").append(esc(other.nick)).append("</a></li>");
            return new Html("Dialogs", b.append("</ul>").toString());
        });
        routes.put("dialog", r -> {
            User other = users.get(r.argInt());
            if (other == null) throw new Fail(404, "No such player");
            return new Html("Dialog with " + other.nick, "<p><a href=\"/gameProfile/" + other.id + "\">" + esc(other.nick)
                    + "</a>, level " + other.level + "</p><p>No messages yet.</p>");
        });
    }
}
