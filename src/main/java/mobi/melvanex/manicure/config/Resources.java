/*
 * Loads and holds the game's images, sounds, particle effect and fonts, and hands them to the rest
 * of the program through public fields and getters. The constructor builds two fonts and a hand
 * mask at once, reads two localized images straight from disk, and queues every other fixed asset
 * on an AssetManager. assignResources must run only after that manager has finished loading: it
 * pulls each asset out with get and wraps the textures into regions, nine-patches, a
 * decoration-type icon map and chest animations. Images whose paths are built at run time are read
 * synchronously through getTextureRegionByName and cached by path. dispose releases both sets: the
 * directly read textures tracked in a list, and the assets owned by the manager.
 */
package mobi.melvanex.manicure.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.melvanex.manicure.model.Chest;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class Resources {

    /**
     * Asset paths relative to the internal assets folder. Each one queued in the constructor must
     * be fetched in assignResources under the same string, because AssetManager keys loaded assets
     * by that exact path.
     */
    private static final String FILENAME_MAIN_BG = "main/main_bg.jpg";
    private static final String FILENAME_MAIN_EYE_1 = "main/eye1.png";
    private static final String FILENAME_MAIN_EYE_2 = "main/eye2.png";
    private static final String FILENAME_MAIN_HAND_1 = "main/hand1.png";
    private static final String FILENAME_MAIN_HAND_2 = "main/hand2.png";
    private static final String FILENAME_BG_WHITE_16 = "bg_white_16.png";
    private static final String FILENAME_WHITE_BORDER = "white_border.png";
    private static final String FILENAME_WHITE_ROUND_BG = "white_round_bg_40.png";
    private static final String FILENAME_WHITE_ROUND_BORDER_BG = "white_round_bg_40_2.png";
    private static final String FILENAME_PROGRESS_BAR = "progress_bar.png";
    private static final String FILENAME_WHITE_BOX_32 = "white_box_32.png";
    private static final String FILENAME_NUMBER_BG = "number_bg.png";
    private static final String FILENAME_CHECK = "icons/check.png";
    private static final String FILENAME_BACK_2 = "icons/back_2.png";
    private static final String FILENAME_FORUM_BACK = "icons/forum_back.png";
    private static final String FILENAME_FORUM_CLOSE = "icons/forum_close.png";
    private static final String FILENAME_LOCK = "icons/lock.png";
    private static final String FILENAME_LEVEL = "icons/level.png";
    private static final String FILENAME_DOUBLE_EXP = "icons/double_exp.png";
    private static final String FILENAME_STAR = "icons/star.png";
    private static final String FILENAME_RUBY = "icons/ruby.png";
    private static final String FILENAME_BOTTOM_MENU_SHOP = "icons/bot_menu_shop.png";
    private static final String FILENAME_BOTTOM_MENU_HOME = "icons/bot_menu_home.png";
    private static final String FILENAME_BOTTOM_MENU_PROFILE = "icons/bot_menu_profile.png";
    private static final String FILENAME_BOTTOM_MENU_CLUB = "icons/bot_menu_club.png";
    private static final String FILENAME_MENU_FORUM = "icons/menu_forum.png";
    private static final String FILENAME_MENU_MAIL = "icons/menu_mail.png";
    private static final String FILENAME_MENU_CAMPAIGN = "icons/menu_campaign.png";
    private static final String FILENAME_MENU_LIVE = "icons/menu_live.png";
    private static final String FILENAME_MENU_SETTINGS = "icons/menu_settings.png";
    private static final String FILENAME_MENU_RATINGS = "icons/menu_ratings.png";
    private static final String FILENAME_MENU_TASKS = "icons/menu_tasks.png";
    private static final String FILENAME_MY_MANICURE_REWARD = "icons/my_manicure_reward.png";
    private static final String FILENAME_WRITE = "icons/write.png";
    private static final String FILENAME_CLOCK = "icons/clock.png";
    private static final String FILENAME_TITLE_BG_750 = "title/title_bg_750.jpg";
    /**
     * These five chest paths are public, unlike the rest. Each is still queued in the constructor
     * and wrapped into the matching *ChestDisabled region in assignResources.
     */
    public static final String FILENAME_SMALL_CHEST_DISABLED = "chest/chest1_disabled.png";
    public static final String FILENAME_FREE_CHEST_DISABLED = "chest/chest2_disabled.png";
    public static final String FILENAME_SILVER_CHEST_DISABLED = "chest/chest3_disabled.png";
    public static final String FILENAME_GOLD_CHEST_DISABLED = "chest/chest4_disabled.png";
    public static final String FILENAME_GUILD_CHEST_DISABLED = "chest/chest6_disabled.png";
    private static final String FILENAME_HAND_BLIK = "hand/blik.png";
    private static final String FILENAME_ARROW_LEFT = "icons/arrow_left.png";
    private static final String FILENAME_ARROW_RIGHT = "icons/arrow_right.png";
    private static final String FILENAME_RATING_USERS = "icons/rating_users.png";
    private static final String FILENAME_RATING_MASTERY = "icons/rating_mastery.png";
    private static final String FILENAME_RATING_CLUBS = "icons/rating_clubs.png";
    private static final String FILENAME_PLUS = "icons/plus.png";
    private static final String FILENAME_RUBY_1 = "icons/ruby_1.png";
    private static final String FILENAME_RUBY_2 = "icons/ruby_2.png";
    private static final String FILENAME_RUBY_3 = "icons/ruby_3.png";
    private static final String FILENAME_RUBY_4 = "icons/ruby_4.png";
    private static final String FILENAME_RUBY_FILL = "icons/ruby_fill.png";
    private static final String FILENAME_SOUND = "icons/sound.png";
    private static final String FILENAME_MUSIC = "icons/music.png";
    private static final String FILENAME_CLOSE = "icons/close.png";
    private static final String FILENAME_TUTORIAL_ARROW = "icons/tutorial_arrow.png";
    private static final String FILENAME_CURSOR = "icons/cursor.png";
    private static final String FILENAME_HAND_LAMP = "hand/lamp.png";
    private static final String FILENAME_HAND_LAMP_UV1 = "hand/lamp_uv1.png";
    private static final String FILENAME_HAND_LAMP_UV2 = "hand/lamp_uv2.png";
    private static final String FILENAME_HAND_LAMP_SHADOW = "hand/lamp_shadow.png";
    private static final String FILENAME_CHEST_DROP_MP3 = "sounds/chest_drop.mp3";
    private static final String FILENAME_CHEST_OPEN_MP3 = "sounds/chest_open.mp3";
    private static final String FILENAME_GOT_MATERIAL_MP3 = "sounds/got_material.mp3";
    private static final String FILENAME_PAINT_DROP_MP3 = "sounds/kaplya.mp3";
    private static final String FILENAME_RUBIES_MP3 = "sounds/rubies.mp3";
    private static final String FILENAME_TEMA_MP3 = "sounds/tema.mp3";
    private static final String FILENAME_LAMP_MP3 = "sounds/lamp.mp3";
    private static final String FILENAME_BELL_MP3 = "sounds/bell.mp3";
    private static final String FILENAME_PROGRESS_BAR_MP3 = "sounds/progress_bar.mp3";
    private static final String FILENAME_EXP_MP3 = "sounds/exp.mp3";
    private static final String FILENAME_NEW_LEVEL_MP3 = "sounds/new_level.mp3";
    private static final String FILENAME_PARTICLE_REWARD = "particles/reward.pe";

    /**
     * Owns every asset queued through the queueToLoad* helpers. Nothing can be read from it with
     * get until its loading has completed, which the code that builds this object has to drive
     * before calling assignResources.
     */
    public AssetManager assetManager = new AssetManager();
    /**
     * Textures created directly by loadTexture, outside the AssetManager, so that dispose can free
     * them. It must stay declared above newLevelTitle and loadingScreenBackground. Field
     * initializers run in textual order, and those two already add to this list.
     */
    private List<Texture> disposeTextureList = new ArrayList<>();
    /**
     * Decoration-type key to icon region. It is empty until assignResources fills it.
     */
    public Map<String, TextureRegion> typesIcons = new HashMap<>();
    /**
     * Cache for getTextureRegionByName. A path maps to null when its file could not be loaded, so
     * that path is not retried.
     */
    private Map<String, TextureRegion> nameToTextureRegionMap = new HashMap<>();
    /**
     * Read synchronously while the object is being built, so LauncherCallback.instance must
     * already be set. The path comes from the localized string, and the field stays null if that
     * file cannot be loaded.
     */
    public TextureRegion newLevelTitle = loadTextureRegion(LauncherCallback.instance.getLocalizedString(TranslateWord.NEW_LEVEL_IMAGE_PATH));
    public TextureRegion loadingScreenBackground = loadTextureRegion(LauncherCallback.instance.getLocalizedString(TranslateWord.START_IMAGE_PATH));

    /**
     * These nine-patches and the regions, animations, sounds and effect below stay null until
     * assignResources runs.
     */
    public NinePatch white16NinePatch;
    public NinePatch buttonBorder40NinePatch;
    public NinePatch whiteRound40NinePatch;
    public NinePatch whiteRoundBorder40NinePatch;
    public NinePatch progressBar;

    public TextureRegion whiteBox;
    public TextureRegion iconCircleTexture;
    public TextureRegion iconCheckTexture;
    public TextureRegion iconBackTexture;
    public TextureRegion iconForumBackTexture;
    public TextureRegion iconForumCloseTexture;
    public TextureRegion iconLockTexture;
    public TextureRegion iconLevelTexture;
    public TextureRegion iconDoubleExpTexture;
    public TextureRegion iconStarTexture;
    public TextureRegion iconRubyTexture;
    public TextureRegion iconBotMenuShop;
    public TextureRegion iconBotMenuHome;
    public TextureRegion iconBotMenuProfile;
    public TextureRegion iconBotMenuClub;
    public TextureRegion iconMenuForum;
    public TextureRegion iconMenuMail;
    public TextureRegion iconMenuCampaign;
    public TextureRegion iconMenuLive;
    public TextureRegion iconMenuSettings;
    public TextureRegion iconMenuRatings;
    public TextureRegion iconMenuTasks;
    public TextureRegion iconMyManicureReward;
    public TextureRegion writeIcon;
    public TextureRegion iconClock;
    public TextureRegion mainBackground;
    public TextureRegion mainEye1;
    public TextureRegion mainEye2;
    public TextureRegion mainHand2;
    public TextureRegion mainHand1;
    public TextureRegion bgTitleTexture;
    public TextureRegion smallChestDisabled;
    public TextureRegion freeChestDisabled;
    public TextureRegion silverChestDisabled;
    public TextureRegion goldChestDisabled;
    public TextureRegion guildChestDisabled;
    public TextureRegion blikTexture;
    public TextureRegion iconArrowLeft;
    public TextureRegion iconArrowRight;
    public TextureRegion iconRatingUsers;
    public TextureRegion iconRatingMastery;
    public TextureRegion iconRatingClubs;
    public TextureRegion iconPlus;
    public TextureRegion iconRuby1;
    public TextureRegion iconRuby2;
    public TextureRegion iconRuby3;
    public TextureRegion iconRuby4;
    public TextureRegion iconRubyFill;
    public TextureRegion iconSound;
    public TextureRegion iconMusic;
    public TextureRegion iconClose;
    public TextureRegion iconTutorialArrow;
    public TextureRegion iconCursor;
    public TextureRegion lamp;
    public TextureRegion lampUV1;
    public TextureRegion lampUV2;
    public TextureRegion lampShadow;
    /**
     * Three-frame open sequences, built in createChestAnimations from per-chest frame files and
     * returned by getChestAnimation.
     */
    public Animation<TextureRegion> animationSmallChest;
    public Animation<TextureRegion> animationGuildChest;
    public Animation<TextureRegion> animationFreeChest;
    public Animation<TextureRegion> animationSilverChest;
    public Animation<TextureRegion> animationGoldChest;
    public Sound chestDropSound;
    public Sound chestOpenSound;
    public Sound gotMaterialSound;
    public Sound paintDrop;
    public Sound rubiesSound;
    public Music themeMusic;
    public Sound lampSound;
    public Sound bellSound;
    public Sound progressBarSound;
    public Sound expSound;
    public Sound newLevelSound;
    public ParticleEffect rewardParticle;

    /**
     * Built eagerly in the constructor with sizes tied to screen width, so they are usable before
     * the AssetManager has loaded anything.
     */
    public BitmapFont defaultBitmapFont;
    public BitmapFont defaultBitmapFont11;
    /**
     * Kept as a CPU-side Pixmap rather than a texture. It is loaded synchronously in the
     * constructor and freed in dispose.
     */
    public Pixmap handMaskLeft;

    /**
     * Does only immediate work plus queueing. Apart from the fonts, the mask and the two images
     * read by field initializers, no asset is usable until the manager finishes loading and
     * assignResources is called.
     */
    public Resources() {
        // The generator is used only to produce the two fonts below and is disposed right after,
        // so it holds nothing past construction.
        FontGenerator fontGenerator = new FontGenerator("fonts/10359.ttf");
        // Sizes are integer divisions of the screen width in pixels. On a 1080-pixel-wide screen
        // this font gets 1080 / 20 = 54 and the next one 1080 / 30 = 36.
        defaultBitmapFont = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 20, Colors.FONT_DEFAULT);
        defaultBitmapFont11 = fontGenerator.getBitmapFont(Gdx.graphics.getWidth() / 30, Colors.FONT_DEFAULT);
        fontGenerator.dispose();
        // Read directly, not through the AssetManager, so dispose has to free it by hand.
        handMaskLeft = new Pixmap(Gdx.files.internal("hand/mask_left.png"));

        // Each of these calls only enqueues a load. Every path queued here needs a matching get in
        // assignResources under the identical string, and a path that was never queued makes that
        // get throw.
        queueToLoadTexture(FILENAME_MAIN_BG);
        queueToLoadTexture(FILENAME_MAIN_EYE_1);
        queueToLoadTexture(FILENAME_MAIN_EYE_2);
        queueToLoadTexture(FILENAME_MAIN_HAND_1);
        queueToLoadTexture(FILENAME_MAIN_HAND_2);
        queueToLoadTexture(FILENAME_BG_WHITE_16);
        queueToLoadTexture(FILENAME_WHITE_BORDER);
        queueToLoadTexture(FILENAME_WHITE_ROUND_BG);
        queueToLoadTexture(FILENAME_WHITE_ROUND_BORDER_BG);
        queueToLoadTexture(FILENAME_PROGRESS_BAR);

        queueToLoadTexture(FILENAME_WHITE_BOX_32);
        queueToLoadTexture(FILENAME_NUMBER_BG);
        queueToLoadTexture(FILENAME_CHECK);
        queueToLoadTexture(FILENAME_BACK_2);
        queueToLoadTexture(FILENAME_FORUM_BACK);
        queueToLoadTexture(FILENAME_FORUM_CLOSE);
        queueToLoadTexture(FILENAME_LOCK);
        queueToLoadTexture(FILENAME_LEVEL);
        queueToLoadTexture(FILENAME_DOUBLE_EXP);
        queueToLoadTexture(FILENAME_STAR);
        queueToLoadTexture(FILENAME_RUBY);
        queueToLoadTexture(FILENAME_BOTTOM_MENU_SHOP);
        queueToLoadTexture(FILENAME_BOTTOM_MENU_HOME);
        queueToLoadTexture(FILENAME_BOTTOM_MENU_PROFILE);
        queueToLoadTexture(FILENAME_BOTTOM_MENU_CLUB);
        queueToLoadTexture(FILENAME_MENU_FORUM);
        queueToLoadTexture(FILENAME_MENU_MAIL);
        queueToLoadTexture(FILENAME_MENU_CAMPAIGN);
        queueToLoadTexture(FILENAME_MENU_LIVE);
        queueToLoadTexture(FILENAME_MENU_SETTINGS);
        queueToLoadTexture(FILENAME_MENU_RATINGS);
        queueToLoadTexture(FILENAME_MENU_TASKS);
        queueToLoadTexture(FILENAME_MY_MANICURE_REWARD);
        queueToLoadTexture(FILENAME_WRITE);
        queueToLoadTexture(FILENAME_CLOCK);
        queueToLoadTexture(FILENAME_TITLE_BG_750);
        queueToLoadTexture(FILENAME_SMALL_CHEST_DISABLED);
        queueToLoadTexture(FILENAME_FREE_CHEST_DISABLED);
        queueToLoadTexture(FILENAME_SILVER_CHEST_DISABLED);
        queueToLoadTexture(FILENAME_GOLD_CHEST_DISABLED);
        queueToLoadTexture(FILENAME_GUILD_CHEST_DISABLED);
        queueToLoadTexture(FILENAME_HAND_BLIK);
        queueToLoadTexture(FILENAME_ARROW_LEFT);
        queueToLoadTexture(FILENAME_ARROW_RIGHT);
        queueToLoadTexture(FILENAME_RATING_USERS);
        queueToLoadTexture(FILENAME_RATING_MASTERY);
        queueToLoadTexture(FILENAME_RATING_CLUBS);
        queueToLoadTexture(FILENAME_PLUS);
        queueToLoadTexture(FILENAME_RUBY_1);
        queueToLoadTexture(FILENAME_RUBY_2);
        queueToLoadTexture(FILENAME_RUBY_3);
        queueToLoadTexture(FILENAME_RUBY_4);
        queueToLoadTexture(FILENAME_RUBY_FILL);
        queueToLoadTexture(FILENAME_SOUND);
        queueToLoadTexture(FILENAME_MUSIC);
        queueToLoadTexture(FILENAME_CLOSE);
        queueToLoadTexture(FILENAME_TUTORIAL_ARROW);
        queueToLoadTexture(FILENAME_CURSOR);

        queueToLoadTexture(FILENAME_HAND_LAMP);
        queueToLoadTexture(FILENAME_HAND_LAMP_UV1);
        queueToLoadTexture(FILENAME_HAND_LAMP_UV2);
        queueToLoadTexture(FILENAME_HAND_LAMP_SHADOW);

        // Sounds are queued as Sound and the theme as Music. assignResources assigns each get
        // result to a field of the same type, so changing the class queued here without changing
        // the field type breaks that assignment at run time.
        queueToLoadSound(FILENAME_CHEST_DROP_MP3);
        queueToLoadSound(FILENAME_CHEST_OPEN_MP3);
        queueToLoadSound(FILENAME_GOT_MATERIAL_MP3);
        queueToLoadSound(FILENAME_PAINT_DROP_MP3);
        queueToLoadSound(FILENAME_RUBIES_MP3);
        queueToLoadMusic(FILENAME_TEMA_MP3);
        queueToLoadSound(FILENAME_LAMP_MP3);
        queueToLoadSound(FILENAME_BELL_MP3);
        queueToLoadSound(FILENAME_PROGRESS_BAR_MP3);
        queueToLoadSound(FILENAME_EXP_MP3);
        queueToLoadSound(FILENAME_NEW_LEVEL_MP3);
        queueToLoadParticle(FILENAME_PARTICLE_REWARD);

        // Queues icons/decoration_type/1_on.png through 6_on.png. assignResources rebuilds the
        // same six paths, so both loops must keep the same count and pattern.
        for (int i = 0; i < 6; i++) {
            queueToLoadTexture("icons/decoration_type/" + (i + 1) + "_on.png");
        }
    }

    /**
     * Call this once the AssetManager reports all queued assets loaded. It turns each loaded
     * texture into a region or nine-patch, fills typesIcons, fetches the sounds, music and
     * particle effect, and builds the chest animations last.
     */
    public void assignResources() {
        // The four numbers are the left, right, top and bottom split widths in pixels. Those
        // borders keep their size while the middle stretches, so they must fit inside the image
        // they cut.
        white16NinePatch = new NinePatch(getLoadedTexture(FILENAME_BG_WHITE_16), 4, 4, 4, 4);
        buttonBorder40NinePatch = new NinePatch(getLoadedTexture(FILENAME_WHITE_BORDER), 5, 5, 5, 5);
        // Both round backgrounds use 19-pixel splits on every side, which keeps their corners
        // unscaled.
        whiteRound40NinePatch = new NinePatch(getLoadedTexture(FILENAME_WHITE_ROUND_BG), 19, 19, 19, 19);
        whiteRoundBorder40NinePatch = new NinePatch(getLoadedTexture(FILENAME_WHITE_ROUND_BORDER_BG), 19, 19, 19, 19);
        progressBar = new NinePatch(getLoadedTexture(FILENAME_PROGRESS_BAR), 5, 5, 5, 5);

        whiteBox = new TextureRegion(getLoadedTexture(FILENAME_WHITE_BOX_32));
        iconCircleTexture = new TextureRegion(getLoadedTexture(FILENAME_NUMBER_BG));
        iconCheckTexture = new TextureRegion(getLoadedTexture(FILENAME_CHECK));
        iconBackTexture = new TextureRegion(getLoadedTexture(FILENAME_BACK_2));
        iconForumBackTexture = new TextureRegion(getLoadedTexture(FILENAME_FORUM_BACK));
        iconForumCloseTexture = new TextureRegion(getLoadedTexture(FILENAME_FORUM_CLOSE));
        iconLockTexture = new TextureRegion(getLoadedTexture(FILENAME_LOCK));
        iconLevelTexture = new TextureRegion(getLoadedTexture(FILENAME_LEVEL));
        iconDoubleExpTexture = new TextureRegion(getLoadedTexture(FILENAME_DOUBLE_EXP));
        iconStarTexture = new TextureRegion(getLoadedTexture(FILENAME_STAR));
        iconRubyTexture = new TextureRegion(getLoadedTexture(FILENAME_RUBY));
        iconBotMenuShop = new TextureRegion(getLoadedTexture(FILENAME_BOTTOM_MENU_SHOP));
        iconBotMenuHome = new TextureRegion(getLoadedTexture(FILENAME_BOTTOM_MENU_HOME));
        iconBotMenuProfile = new TextureRegion(getLoadedTexture(FILENAME_BOTTOM_MENU_PROFILE));
        iconBotMenuClub = new TextureRegion(getLoadedTexture(FILENAME_BOTTOM_MENU_CLUB));
        iconMenuForum = new TextureRegion(getLoadedTexture(FILENAME_MENU_FORUM));
        iconMenuMail = new TextureRegion(getLoadedTexture(FILENAME_MENU_MAIL));
        iconMenuCampaign = new TextureRegion(getLoadedTexture(FILENAME_MENU_CAMPAIGN));
        iconMenuLive = new TextureRegion(getLoadedTexture(FILENAME_MENU_LIVE));
        iconMenuSettings = new TextureRegion(getLoadedTexture(FILENAME_MENU_SETTINGS));
        iconMenuRatings = new TextureRegion(getLoadedTexture(FILENAME_MENU_RATINGS));
        iconMenuTasks = new TextureRegion(getLoadedTexture(FILENAME_MENU_TASKS));
        iconMyManicureReward = new TextureRegion(getLoadedTexture(FILENAME_MY_MANICURE_REWARD));
        writeIcon = new TextureRegion(getLoadedTexture(FILENAME_WRITE));
        iconClock = new TextureRegion(getLoadedTexture(FILENAME_CLOCK));
        mainBackground = new TextureRegion(getLoadedTexture(FILENAME_MAIN_BG));
        mainEye1 = new TextureRegion(getLoadedTexture(FILENAME_MAIN_EYE_1));
        mainEye2 = new TextureRegion(getLoadedTexture(FILENAME_MAIN_EYE_2));
        mainHand1 = new TextureRegion(getLoadedTexture(FILENAME_MAIN_HAND_1));
        mainHand2 = new TextureRegion(getLoadedTexture(FILENAME_MAIN_HAND_2));
        bgTitleTexture = new TextureRegion(getLoadedTexture(FILENAME_TITLE_BG_750));
        blikTexture = new TextureRegion(getLoadedTexture(FILENAME_HAND_BLIK));
        iconArrowLeft = new TextureRegion(getLoadedTexture(FILENAME_ARROW_LEFT));
        iconArrowRight = new TextureRegion(getLoadedTexture(FILENAME_ARROW_RIGHT));
        iconRatingUsers = new TextureRegion(getLoadedTexture(FILENAME_RATING_USERS));
        iconRatingMastery = new TextureRegion(getLoadedTexture(FILENAME_RATING_MASTERY));
        iconRatingClubs = new TextureRegion(getLoadedTexture(FILENAME_RATING_CLUBS));
        iconPlus = new TextureRegion(getLoadedTexture(FILENAME_PLUS));
        iconRuby1 = new TextureRegion(getLoadedTexture(FILENAME_RUBY_1));
        iconRuby2 = new TextureRegion(getLoadedTexture(FILENAME_RUBY_2));
        iconRuby3 = new TextureRegion(getLoadedTexture(FILENAME_RUBY_3));
        iconRuby4 = new TextureRegion(getLoadedTexture(FILENAME_RUBY_4));
        iconRubyFill = new TextureRegion(getLoadedTexture(FILENAME_RUBY_FILL));
        iconSound = new TextureRegion(getLoadedTexture(FILENAME_SOUND));
        iconMusic = new TextureRegion(getLoadedTexture(FILENAME_MUSIC));
        iconClose = new TextureRegion(getLoadedTexture(FILENAME_CLOSE));
        iconTutorialArrow = new TextureRegion(getLoadedTexture(FILENAME_TUTORIAL_ARROW));
        iconCursor = new TextureRegion(getLoadedTexture(FILENAME_CURSOR));

        smallChestDisabled = new TextureRegion(getLoadedTexture(FILENAME_SMALL_CHEST_DISABLED));
        freeChestDisabled = new TextureRegion(getLoadedTexture(FILENAME_FREE_CHEST_DISABLED));
        silverChestDisabled = new TextureRegion(getLoadedTexture(FILENAME_SILVER_CHEST_DISABLED));
        goldChestDisabled = new TextureRegion(getLoadedTexture(FILENAME_GOLD_CHEST_DISABLED));
        guildChestDisabled = new TextureRegion(getLoadedTexture(FILENAME_GUILD_CHEST_DISABLED));

        lamp = new TextureRegion(getLoadedTexture(FILENAME_HAND_LAMP));
        lampUV1 = new TextureRegion(getLoadedTexture(FILENAME_HAND_LAMP_UV1));
        lampUV2 = new TextureRegion(getLoadedTexture(FILENAME_HAND_LAMP_UV2));
        lampShadow = new TextureRegion(getLoadedTexture(FILENAME_HAND_LAMP_SHADOW));

        // Element i of this list holds icons/decoration_type/(i+1)_on.png, in the same order the
        // constructor queued them.
        List<TextureRegion> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String path = "icons/decoration_type/" + (i + 1) + "_on.png";
            TextureRegion textureRegion = new TextureRegion(getLoadedTexture(path));
            list.add(textureRegion);
        }

        // The keys index into the list above. For example, "color" gets element 0 (1_on.png) and
        // "french" gets element 2 (3_on.png).
        typesIcons.put("color", list.get(0));
        typesIcons.put("french", list.get(2));
        typesIcons.put("picture", list.get(1));
        typesIcons.put("gem", list.get(3));
        typesIcons.put("background", list.get(5));
        typesIcons.put("hand", list.get(5));

        // The type of each get result is inferred from the field it is assigned to.
        chestDropSound = assetManager.get(FILENAME_CHEST_DROP_MP3);
        chestOpenSound = assetManager.get(FILENAME_CHEST_OPEN_MP3);
        gotMaterialSound = assetManager.get(FILENAME_GOT_MATERIAL_MP3);
        paintDrop = assetManager.get(FILENAME_PAINT_DROP_MP3);
        rubiesSound = assetManager.get(FILENAME_RUBIES_MP3);
        // Stored as Music, matching the queueToLoadMusic call in the constructor.
        themeMusic = assetManager.get(FILENAME_TEMA_MP3);
        lampSound = assetManager.get(FILENAME_LAMP_MP3);
        bellSound = assetManager.get(FILENAME_BELL_MP3);
        progressBarSound = assetManager.get(FILENAME_PROGRESS_BAR_MP3);
        expSound = assetManager.get(FILENAME_EXP_MP3);
        newLevelSound = assetManager.get(FILENAME_NEW_LEVEL_MP3);
        rewardParticle = assetManager.get(FILENAME_PARTICLE_REWARD);

        // Chest frames are read synchronously through getTextureRegionByName, not from the
        // AssetManager. Their textures therefore end up in disposeTextureList and in the path
        // cache.
        createChestAnimations();
    }

    /**
     * Wraps loadTexture's result in a full-size region. It passes a load failure through as null,
     * so callers such as the cache and the chest animations may receive null.
     */
    private TextureRegion loadTextureRegion(String textureName) {
        TextureRegion textureRegion = null;
        Texture texture = loadTexture(textureName);
        if (texture != null) {
            textureRegion = new TextureRegion(texture);
        }
        return textureRegion;
    }

    /**
     * Reads an image synchronously, bypassing the AssetManager. Any exception during the read or
     * setup leaves the result null.
     */
    private Texture loadTexture(String textureName) {
        Texture texture = null;
        try {
            FileHandle fileHandle = Gdx.files.internal(textureName);
            // The true argument asks libGDX to generate mipmaps for this texture. The
            // Linear/Linear filter set next is applied to every texture loaded this way.
            texture = new Texture(fileHandle, true);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Only textures that were created get tracked here, and dispose releases each one.
            disposeTextureList.add(texture);
        } catch (Exception ex) {
            // a missing texture yields null
        }

        return texture;
    }

    /**
     * girlNumber is zero-based and shifted by one to build the path. For example, 0 gives
     * task/girl_1/girl_bg_1.jpg. The other getGirl* methods follow the same pattern and cache
     * through getTextureRegionByName.
     */
    public TextureRegion getGirlBackground(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_bg_" + girlNumber + ".jpg");
    }

    public TextureRegion getGirlEyes1(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_eye_" + girlNumber + "_1.png");
    }

    public TextureRegion getGirlEyes2(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_eye_" + girlNumber + "_2.png");
    }

    public TextureRegion getGirlHand1(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_hand_" + girlNumber + "_1.png");
    }

    public TextureRegion getGirlHand2(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_hand_" + girlNumber + "_2.png");
    }

    public TextureRegion getGirlHead1(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_head_" + girlNumber + "_1.png");
    }

    public TextureRegion getGirlHead2(int girlNumber) {
        girlNumber = girlNumber + 1;
        return getTextureRegionByName("task/girl_" + girlNumber + "/girl_head_" + girlNumber + "_2.png");
    }

    /**
     * Returns the cached region for a path, loading it synchronously on first request. A missing
     * file yields null now and on every later call with the same path.
     */
    public TextureRegion getTextureRegionByName(String fileName) {
        // containsKey is tested instead of comparing get to null, so a cached null counts as
        // already tried and the disk is not hit again.
        if (!nameToTextureRegionMap.containsKey(fileName)) {
            TextureRegion textureRegion = loadTextureRegion(fileName);
            nameToTextureRegionMap.put(fileName, textureRegion);
        }
        return nameToTextureRegionMap.get(fileName);
    }

    /**
     * Enqueues the asset only. It becomes available after the AssetManager finishes loading.
     */
    private void queueToLoadTexture(String name) {
        assetManager.load(name, Texture.class);
    }

    private void queueToLoadSound(String name) {
        assetManager.load(name, Sound.class);
    }

    private void queueToLoadMusic(String name) {
        assetManager.load(name, Music.class);
    }

    private void queueToLoadParticle(String name) {
        assetManager.load(name, ParticleEffect.class);
    }

    /**
     * Throws if the path was not queued or has not finished loading. It sets Linear filtering on
     * every call, which matters only the first time a texture is fetched.
     */
    private Texture getLoadedTexture(String name) {
        Texture texture = assetManager.get(name);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Frees both ownership groups. Every region, nine-patch, animation frame, sound and effect
     * handed out by this object becomes invalid afterwards.
     */
    public void dispose() {
        for (Texture texture : disposeTextureList) {
            texture.dispose();
        }
        handMaskLeft.dispose();
        defaultBitmapFont.dispose();
        defaultBitmapFont11.dispose();
        // Releases everything the manager loaded, which covers all queued textures, the sounds,
        // the music and the particle effect.
        assetManager.dispose();
    }

    /**
     * Returns frames built from the chest's own id. Any chest not listed here gives null.
     */
    public Animation<TextureRegion> getChestAnimation(Chest chest) {
        // A case without its own branch gets null, so callers must handle that before drawing.
        switch (chest) {
            case SMALL_CHEST:
                return animationSmallChest;
            case GUILD_CHEST:
                return animationGuildChest;
            case SILVER_CHEST:
                return animationSilverChest;
            case GOLD_CHEST:
                return animationGoldChest;
            case FREE_CHEST:
                return animationFreeChest;
            default:
                return null;
        }
    }

    /**
     * Greyed-out counterpart of getChestAnimation for the same chests. These regions come from the
     * queued *_DISABLED textures, so they are null until assignResources runs.
     */
    public TextureRegion getChestDisabled(Chest chest) {
        switch (chest) {
            case SMALL_CHEST:
                return smallChestDisabled;
            case GUILD_CHEST:
                return guildChestDisabled;
            case SILVER_CHEST:
                return silverChestDisabled;
            case GOLD_CHEST:
                return goldChestDisabled;
            case FREE_CHEST:
                return freeChestDisabled;
            default:
                return null;
        }
    }

    /**
     * Each field gets the frames of the chest it is named for, which getChestAnimation returns.
     */
    private void createChestAnimations() {
        // Each call needs three files on disk named from the chest's id. If one of them is
        // missing, the cache stores null and that frame is null inside the animation.
        animationSmallChest = createChestAnimation(Chest.SMALL_CHEST.id);
        animationFreeChest = createChestAnimation(Chest.FREE_CHEST.id);
        animationGuildChest = createChestAnimation(Chest.GUILD_CHEST.id);
        animationSilverChest = createChestAnimation(Chest.SILVER_CHEST.id);
        animationGoldChest = createChestAnimation(Chest.GOLD_CHEST.id);
    }

    /**
     * Builds the frame paths from chestNumber. With a chestNumber of n they are
     * chest/chestn_closed.png, chestn_mid.png and chestn_open.png, loaded through the shared
     * cache.
     */
    private Animation<TextureRegion> createChestAnimation(int chestNumber) {
        TextureRegion closedFrame = getTextureRegionByName("chest/chest" + chestNumber + "_closed.png");
        TextureRegion midFrame = getTextureRegionByName("chest/chest" + chestNumber + "_mid.png");
        TextureRegion openFrame = getTextureRegionByName("chest/chest" + chestNumber + "_open.png");
        // Each frame lasts 0.55 seconds, so the full open takes 1.65 seconds. Under libGDX's
        // default NORMAL play mode, getKeyFrame(0.6f) returns the mid frame (0.6 / 0.55 rounds
        // down to index 1), and from 1.1 seconds on the open frame is held.
        return new Animation<>(0.55f, closedFrame, midFrame, openFrame);
    }
}
