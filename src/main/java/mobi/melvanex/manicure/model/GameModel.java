/*
 * Holds the client's state for one player: profile text, currencies, level and experience,
 * materials, hands, guild membership, tasks, gallery, chests and sound settings. Most members are
 * plain accessors, while the derived ones compute from stored fields and the clock: chest
 * cooldowns measured in milliseconds from last-open times, the double-experience window and
 * manicure expiry. Unlock checks walk GameConfig.DECORATIONS_FOR_LEVEL for every level from 1 up
 * to the current level, and material checks look up counts in the materials map by the key
 * FingerDecoration builds. Several collection and date getters create their value on first read
 * and store it, so later reads share that same object.
 */
package mobi.melvanex.manicure.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.LauncherCallback;

public class GameModel {

  /**
   * Role codes rise with rank. The client only tests for GUILD_ROLE_OWNER, and it uses an
   * exact match.
   */
  public static final int GUILD_ROLE_NEWBIE = 10;
  public static final int GUILD_ROLE_MANAGER = 20;
  public static final int GUILD_ROLE_DIRECTOR = 30;
  public static final int GUILD_ROLE_OWNER = 40;

  private int id;
  private String nick;
  private String email;
  private String about;
  /**
   * Starts as an empty list so callers can iterate before any rating is loaded; the two page
   * fields below stay null until set.
   */
  private List<RatingItem> rating = new ArrayList<>();
  private Integer pageCountInRating;
  private Integer myPageInRating;
  private Hand myManicureHand;
  private Date myManicureLastTime;
  private boolean canOpenGuildChest;
  private Guild guild;
  private boolean hasGuildNews;
  private boolean hasGuildInvites;
  private boolean hasNews;
  private boolean hasNewMessage;
  private boolean levelUp;
  /**
   * Window of the most recently shown girl numbers, kept at no more than three entries by
   * addLastGirl and read by getNextGirlNum to avoid repeats.
   */
  private LinkedList<Integer> lastGirls = new LinkedList<>();
  private Integer boundedWithGoogleUserId;
  private String googleAuthCode;

  public int getMastery() {
    return mastery;
  }

  public void setMastery(int mastery) {
    this.mastery = mastery;
  }

  private int mastery;

  public Set<Integer> getCompletedCampaignTasksByLevel() {
    return completedCampaignTasksByLevel;
  }

  public void setCompletedCampaignTasksByLevel(Set<Integer> completedCampaignTasksByLevel) {
    this.completedCampaignTasksByLevel = completedCampaignTasksByLevel;
  }

  public Set<Integer> getCanCampaignTasks() {
    return canCampaignTasks;
  }

  public void setCanCampaignTasks(Set<Integer> canCampaignTasks) {
    this.canCampaignTasks = canCampaignTasks;
  }

  /**
   * Unlike the lazily created collections in this class, these two sets have no default, so their
   * getters return null until a setter runs.
   */
  private Set<Integer> completedCampaignTasksByLevel;
  private Set<Integer> canCampaignTasks;

  public List<HistoryTask> getLiveTasks() {
    // The created list is stored, so items a caller adds to the returned list persist; setting
    // null makes the next read create a fresh empty list.
    if (liveTasks == null) {
      liveTasks = new ArrayList<>();
    }
    return liveTasks;
  }

  public void setLiveTasks(List<HistoryTask> liveTasks) {
    this.liveTasks = liveTasks;
  }

  private List<HistoryTask> liveTasks;

  public int getHistorySize() {
    return historySize;
  }

  public void setHistorySize(int historySize) {
    this.historySize = historySize;
  }

  private int historySize;

  public List<HistoryTask> getHistoryTasks() {
    if (historyTasks == null) {
      historyTasks = new ArrayList<>();
    }
    return historyTasks;
  }

  public void setHistoryTasks(List<HistoryTask> historyTasks) {
    this.historyTasks = historyTasks;
  }

  private List<HistoryTask> historyTasks;

  public Set<Integer> getCompletedCampaignTasks() {
    if (completedCampaignTasks == null) {
      completedCampaignTasks = new HashSet<>();
    }
    return completedCampaignTasks;
  }

  public void setCompletedCampaignTasks(Set<Integer> completedCampaignTasks) {
    this.completedCampaignTasks = completedCampaignTasks;
  }

  private Set<Integer> completedCampaignTasks;

  public List<CampaignTask> getCampaignTasks() {
    if (campaignTasks == null) {
      campaignTasks = new ArrayList<>();
    }
    return campaignTasks;
  }

  public void setCampaignTasks(List<CampaignTask> campaignTasks) {
    this.campaignTasks = campaignTasks;
  }

  private List<CampaignTask> campaignTasks;

  public boolean isDoubleExp() {
    // Strictly later than now; once the finish time passes this turns false without the field
    // being cleared.
    return getDoubleExpFinishTime().getTime() > System.currentTimeMillis();
  }

  public long getDoubleExpLeftTime() {
    // Clamped at zero, so a finish time 30000 ms in the past gives max(0, -30000) = 0 rather than
    // a negative remainder.
    return Math.max(0, getDoubleExpFinishTime().getTime() - System.currentTimeMillis());
  }

  public Date getDoubleExpFinishTime() {
    // Defaulting to the current instant makes a player with no bonus read as inactive with zero
    // time left; the default is stored, so on later calls it lies in the past.
    if (doubleExpFinishTime == null) {
      doubleExpFinishTime = new Date();
    }
    return doubleExpFinishTime;
  }

  public void setDoubleExpFinishTime(Date doubleExpFinishTime) {
    this.doubleExpFinishTime = doubleExpFinishTime;
  }

  private Date doubleExpFinishTime;

  public Integer getBoundedWithGoogleUserId() {
    return boundedWithGoogleUserId;
  }

  public void setBoundedWithGoogleUserId(Integer boundedWithGoogleUserId) {
    this.boundedWithGoogleUserId = boundedWithGoogleUserId;
  }

  public String getGoogleAuthCode() {
    return googleAuthCode;
  }

  public void setGoogleAuthCode(String googleAuthCode) {
    this.googleAuthCode = googleAuthCode;
  }

  private int errorCode;

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public boolean hasGuildNews() {
    return hasGuildNews;
  }

  public void setHasGuildNews(boolean hasGuildNews) {
    this.hasGuildNews = hasGuildNews;
  }

  public String getVisualEmail() {
    // Falls back to the literal "Email" for both null and empty, so the screen always shows some
    // text in this slot.
    return email == null || email.isEmpty() ? "Email" : email;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public boolean isCanOpenGuildChest() {
    return canOpenGuildChest;
  }

  public void setCanOpenGuildChest(boolean canOpenGuildChest) {
    this.canOpenGuildChest = canOpenGuildChest;
  }

  private boolean soundOn = true;

  public boolean isSoundOn() {
    return soundOn;
  }

  public void setSoundOn(boolean soundOn) {
    this.soundOn = soundOn;
  }

  public boolean isMusicOn() {
    return musicOn;
  }

  public void setMusicOn(boolean musicOn) {
    this.musicOn = musicOn;
  }

  private boolean musicOn = true;

  public boolean isGuildOwner() {
    // Both checks are needed: a role value left over while guildId is 0 does not make the player
    // an owner.
    return isInGuild() && guildRole == GUILD_ROLE_OWNER;
  }

  public List<RatingItem> getRating() {
    return rating;
  }

  public void setRating(List<RatingItem> rating) {
    this.rating = rating;
  }

  public Integer getPageCountInRating() {
    return pageCountInRating;
  }

  public void setPageCountInRating(Integer pageCountInRating) {
    this.pageCountInRating = pageCountInRating;
  }

  public Integer getMyPageInRating() {
    return myPageInRating;
  }

  public void setMyPageInRating(Integer myPageInRating) {
    this.myPageInRating = myPageInRating;
  }

  public boolean hasGuildInvites() {
    return hasGuildInvites;
  }

  public void setHasGuildInvites(boolean hasGuildInvites) {
    this.hasGuildInvites = hasGuildInvites;
  }

  public boolean hasNews() {
    return hasNews;
  }

  public void setHasNews(boolean hasNews) {
    this.hasNews = hasNews;
  }

  public boolean hasPhotoReward() {
    return hasPhotoReward;
  }

  public void setHasPhotoReward(boolean hasPhotoReward) {
    this.hasPhotoReward = hasPhotoReward;
  }

  public boolean hasNewMessage() {
    return hasNewMessage;
  }

  public void setHasNewMessage(boolean hasNewMessage) {
    this.hasNewMessage = hasNewMessage;
  }

  private boolean hasPhotoReward;

  public Date getGuildJoinTime() {
    return guildJoinTime;
  }

  public void setGuildJoinTime(Date guildJoinTime) {
    this.guildJoinTime = guildJoinTime;
  }

  public int getGuildRole() {
    return guildRole;
  }

  public void setGuildRole(int guildRole) {
    this.guildRole = guildRole;
  }

  private Date guildJoinTime;
  private int guildRole;

  public Set<GuildInvite> getGuildInvites() {
    return guildInvites;
  }

  public void setGuildInvites(Set<GuildInvite> guildInvites) {
    this.guildInvites = guildInvites;
  }

  private Set<GuildInvite> guildInvites;


  public int getGuildId() {
    return guildId;
  }

  public void setGuildId(int guildId) {
    this.guildId = guildId;
  }

  public String getGuildName() {
    return guildName;
  }

  public void setGuildName(String guildName) {
    this.guildName = guildName;
  }

  private int guildId;
  private String guildName;

  public Map<String, Integer> getNewMaterials() {
    return newMaterials;
  }

  public void setNewMaterials(Map<String, Integer> newMaterials) {
    this.newMaterials = newMaterials;
  }

  private Map<String, Integer> newMaterials;

  public boolean isMyManicureExpired() {
    // expires one day after the last manicure
    return System.currentTimeMillis() > (getMyManicureLastTime().getTime() + 86400000L);
  }

  public Date getMyManicureLastTime() {
    return myManicureLastTime;
  }

  public void setMyManicureLastTime(Date myManicureLastTime) {
    this.myManicureLastTime = myManicureLastTime;
  }

  public int getGalleryTotalReward() {
    return galleryTotalReward;
  }

  public void setGalleryTotalReward(int galleryTotalReward) {
    this.galleryTotalReward = galleryTotalReward;
  }

  private int galleryTotalReward;

  public boolean canRedirect() {
    return canRedirect;
  }

  public void setCanRedirect(boolean canRedirect) {
    this.canRedirect = canRedirect;
  }

  public int getNextGirlNum() {
    int girlNum = 0;
    boolean ok = false;
    while (!ok) {
      // Casting Math.random() * 10 truncates to a whole number from 0 to 9; the loop redraws until
      // the number is not in the last-girls window, so with three entries stored seven of the ten
      // values are accepted on each draw.
      girlNum = (int) (Math.random() * 10);
      if (!getLastGirls().contains(girlNum)) {
        // addLastGirl also stores the choice in girlNum, so getGirlNum returns the number picked
        // here.
        addLastGirl(girlNum);
        ok = true;
      }
    }
    return girlNum;
  }


  public boolean isSmallChestCooldown() {
    return getSmallChestCooldown() > 0;
  }

  public long getSmallChestCooldownConst() {
    // The cast applies to level before multiplying, so the product is computed in long; level 3
    // gives 3 * 2 * 60 * 1000 = 360000 ms.
    return (long) level * 2 * 60 * 1000;
  }

  public long getSmallChestCooldown() {
    // Remaining time is the level-based window minus the time since the last opening; at level 3,
    // opened four minutes ago, 360000 - 240000 = 120000 ms remain. Past the window the result goes
    // negative, which isSmallChestCooldown reads as ready. The last-open date has no default here,
    // so it must be set first.
    return getSmallChestCooldownConst() - (System.currentTimeMillis() - getSmallChestLastOpenTime().getTime());
  }

  public Date getSmallChestLastOpenTime() {
    return smallChestLastOpenTime;
  }

  public void setSmallChestLastOpenTime(Date smallChestLastOpenTime) {
    this.smallChestLastOpenTime = smallChestLastOpenTime;
  }

  private Date smallChestLastOpenTime;

  public boolean isFreeChestCooldown() {
    return getFreeChestCooldown() > 0;
  }

  public long getFreeChestCooldown() {
    // four hours between free chests
    return 14400000L - (System.currentTimeMillis() - getFreeChestLastOpenTime().getTime());
  }

  public Date getFreeChestLastOpenTime() {
    return freeChestLastOpenTime;
  }

  public void setFreeChestLastOpenTime(Date freeChestLastOpenTime) {
    this.freeChestLastOpenTime = freeChestLastOpenTime;
  }

  private Date freeChestLastOpenTime;

  public boolean isMaxLevel() {
    // Uses >= so any level above the configured maximum also counts as maximal.
    return level >= GameConfig.MAX_LEVEL;
  }


  public boolean isLevelUp() {
    return levelUp;
  }

  public void setLevelUp(boolean levelUp) {
    this.levelUp = levelUp;
  }

  private Set<HandPhotoReward> handPhotoRewards;

  public Set<HandPhotoReward> getHandPhotoRewards() {
    return handPhotoRewards;
  }

  public void setHandPhotoRewards(Set<HandPhotoReward> handPhotoRewards) {
    this.handPhotoRewards = handPhotoRewards;
  }

  private int apiVersion;

  public int getApiVersion() {
    return apiVersion;
  }

  public void setApiVersion(int apiVersion) {
    this.apiVersion = apiVersion;
  }

  private String errorText;

  public String getErrorText() {
    return errorText;
  }

  public void setErrorText(String errorText) {
    this.errorText = errorText;
  }

  public boolean isInGuild() {
    // Membership is judged only by a positive guildId, independent of whether the guild object has
    // been loaded.
    return guildId > 0;
  }

  public Guild getGuild() {
    return guild;
  }

  public void setGuild(Guild guild) {
    this.guild = guild;
  }

  public Guild getForeignGuild() {
    return foreignGuild;
  }

  public void setForeignGuild(Guild foreignGuild) {
    this.foreignGuild = foreignGuild;
  }

  private Guild foreignGuild;

  public Hand getHand() {
    if (hand == null) {
      // The default hand is built on first read and stored; the field initializer for hand also
      // calls this, so a hand exists right after construction.
      hand = new Hand().getDefault();
    }
    return hand;
  }

  public Hand getMyManicureHand() {
    if (myManicureHand == null) {
      myManicureHand = new Hand().getDefault();
    }
    return myManicureHand;
  }

  public void setMyManicureHand(Hand hand) {
    this.myManicureHand = hand;
  }

  public List<FingerDecoration> getUnlockedDecorations() {
    List<FingerDecoration> list = new ArrayList<>();
    // Collects levels 1 through the current level inclusive, skipping levels with no config entry;
    // a level below 1 yields an empty list. A new list is built on each call, so callers may
    // change it without touching GameConfig.
    for (int i = 1; i <= level; i++) {
      List<FingerDecoration> forLevel = GameConfig.DECORATIONS_FOR_LEVEL.get(i);
      if (forLevel != null) {
        list.addAll(forLevel);
      }
    }
    return list;
  }

  public boolean isDecorationUnlocked(DecorationElement decorationElement, String color) {
    boolean unlocked = false;
    // Decorations are matched by their key, so a fresh FingerDecoration built here equals an
    // unlocked one whenever the keys match.
    String key = new FingerDecoration(decorationElement, color).getKey();
    for (FingerDecoration decoration : getUnlockedDecorations()) {
      if (decoration.getKey().equals(key)) {
        unlocked = true;
        break;
      }
    }
    return unlocked;
  }

  public String getVisibleMaterialCount(DecorationElement decorationElement, String color) {
    int count = getMaterialCount(decorationElement, color);
    // A count of 99 is shown as "99", while 100 or more is shown as "*".
    if (count > 99) {
      return "*";
    }
    return String.valueOf(count);
  }

  public int getMaterialCount(DecorationElement decorationElement) {
    String color = null;
    // Only the french type is looked up under its first configured color, so it needs at least one
    // color; every other type is looked up with a null color.
    if (decorationElement.getType().equals("french")) {
      color = decorationElement.getColors().get(0);
    }
    return getMaterialCount(decorationElement, color);
  }

  public int getMaterialCount(DecorationElement decorationElement, String color) {
    String key = new FingerDecoration(decorationElement, color).getKey();
    Integer materialCount = materials.get(key);
    // A key absent from the materials map counts as zero.
    return materialCount == null ? 0 : materialCount;
  }

  private boolean hasMaterial(DecorationElement decorationElement, String color) {
    return getMaterialCount(decorationElement, color) > 0;
  }

  public boolean hasMaterialsForHand(Hand hand) {
    // Every decoration on every finger slot must have a count above zero, and the first one
    // without material returns false; a hand with no decorations passes. Each check only asks for
    // a positive count, so a material used on several fingers passes with a count of one.
    for (Hand.FingerSlot slot : hand.getFingerSlots()) {
      for (Map.Entry<String, FingerDecoration> entry : slot.getDecorations().entrySet()) {
        FingerDecoration decoration = entry.getValue();
        if (!hasMaterial(decoration.decorationElement, decoration.color)) {
          return false;
        }
      }
    }
    return true;
  }

  private boolean isUnlockedMaterial(FingerDecoration fingerDecoration) {
    for (FingerDecoration unlockedDecoration : getUnlockedDecorations()) {
      if (unlockedDecoration.getKey().equals(fingerDecoration.getKey())) {
        return true;
      }
    }
    return false;
  }

  public boolean isBackgroundUnlocked(int background) {
    // The background id is resolved to its decoration element and checked with a null color
    // against the unlocked list.
    return isUnlockedMaterial(new FingerDecoration(GameConfig.getDecorationElementsById(background), null));
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setHand(Hand hand) {
    this.hand = hand;
  }

  public int getRubies() {
    return rubies;
  }

  public void setRubies(int rubies) {
    this.rubies = rubies;
  }

  public int getCoins() {
    return coins;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }

  public void setMaterials(Map<String, Integer> materials) {
    this.materials = materials;
  }

  public int getLevel() {
    return level;
  }

  private int level = 1;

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

  public int getGirlNum() {
    return girlNum;
  }

  public void setGirlNum(int girlNum) {
    this.girlNum = girlNum;
  }

  public LinkedList<Integer> getLastGirls() {
    return lastGirls;
  }

  public void setLastGirls(LinkedList<Integer> lastGirls) {
    this.lastGirls = lastGirls;
  }

  public Map<String, Integer> getMaterials() {
    return materials;
  }

  public String getVisualNick() {
    // A blank nick shows the localized guest word followed by the id, such as "... #42" for id 42;
    // LauncherCallback.instance must already be set.
    return nick == null || nick.isEmpty() ? LauncherCallback.instance.getLocalizedString(TranslateWord.GUEST) + " #" + id : nick;
  }

  public String getNick() {
    return nick;
  }

  public void setNick(String nick) {
    this.nick = nick;
  }

  public String getVisualAbout() {
    return about == null || about.isEmpty() ? LauncherCallback.instance.getLocalizedString(TranslateWord.ABOUT) : about;
  }

  public String getAbout() {
    return about;
  }

  public void setAbout(String about) {
    this.about = about;
  }

  public void addLastGirl(int girlNum) {
    // The window slides: with [1, 4, 7] stored, adding 2 gives [1, 4, 7, 2] and then drops the
    // oldest to leave [4, 7, 2].
    this.girlNum = girlNum;
    this.lastGirls.addLast(girlNum);
    if (lastGirls.size() > 3) {
      lastGirls.removeFirst();
    }
  }

  public List<HandTaskBean> getHandTasks() {
    return handTasks;
  }

  public void setHandTasks(List<HandTaskBean> handTasks) {
    this.handTasks = handTasks;
  }

  public List<HandPhotoBean> getGallery() {
    return gallery;
  }

  public void setGallery(List<HandPhotoBean> gallery) {
    this.gallery = gallery;
  }

  public int getGallerySize() {
    return gallerySize;
  }

  public void setGallerySize(int gallerySize) {
    this.gallerySize = gallerySize;
  }

  public Profile getForeignProfile() {
    return foreignProfile;
  }

  public void setForeignProfile(Profile foreignProfile) {
    this.foreignProfile = foreignProfile;
  }

  public int getGuildTaskComplete() {
    // The raw counter keeps rising through completeGuildTask, but the value read here never
    // exceeds GameConfig.GUILD_TASK_FOR_CHEST, so progress displays stop at the limit.
    return Math.min(this.guildTaskComplete, GameConfig.GUILD_TASK_FOR_CHEST);
  }

  public void setGuildTaskComplete(int guildTaskComplete) {
    this.guildTaskComplete = guildTaskComplete;
  }

  public void completeGuildTask() {
    guildTaskComplete++;
  }

  public boolean isGuildTasksComplete() {
    // Uses the clamped value, so it turns true when the raw counter reaches the limit and stays
    // true as it grows further.
    return getGuildTaskComplete() >= GameConfig.GUILD_TASK_FOR_CHEST;
  }

  public boolean isGuildChestCooldown() {
    return getGuildChestCooldown() > 0;
  }

  /**
   * Opened two hours ago: 21600000 - 7200000 = 14400000 ms remain; zero or below means the guild
   * chest is ready.
   */
  public long getGuildChestCooldown() {
    // six hours between guild chests
    return 21600000L - (System.currentTimeMillis() - getGuildChestLastOpenTime().getTime());
  }

  public Date getGuildChestLastOpenTime() {
    if (guildChestLastOpenTime == null) {
      // Defaulting to exactly six hours ago makes the first cooldown read zero, so the chest
      // counts as ready; the default is stored and drifts further into the past afterwards.
      guildChestLastOpenTime = new Date(System.currentTimeMillis() - 21600000L);
    }
    return guildChestLastOpenTime;
  }

  public void setGuildChestLastOpenTime(Date guildChestLastOpenTime) {
    this.guildChestLastOpenTime = guildChestLastOpenTime;
  }

  private Date guildChestLastOpenTime;

  private int guildTaskComplete;
  private List<HandTaskBean> handTasks = new ArrayList<HandTaskBean>();
  private int gallerySize;
  private List<HandPhotoBean> gallery = new ArrayList<HandPhotoBean>();


  /**
   * getHand reads and writes only this field, so calling it from the initializer does not depend
   * on other fields being initialized yet.
   */
  private Hand hand = getHand();
  private Profile foreignProfile = new Profile();
  private int rubies;
  private int coins;
  private int girlNum;
  /**
   * Starts empty, so material counts read as zero before a map is set.
   */
  private Map<String, Integer> materials = new HashMap<>();
  private long experience;
  private long experienceToNextLevel;
  private boolean canRedirect = true;

}
