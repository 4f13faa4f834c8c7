/*
 * Holds the data of one request or response as a flat set of fields: a result status, player
 * profile and currencies, task lists, gallery, guild, rating and login data. Every instance field
 * other than resultCode is a boxed type, String or collection, so a field that was never set, or
 * that parsed JSON leaves out, stays null. Callers must check for null before unboxing or
 * iterating. The getters and setters only read and write fields; no method validates, copies or
 * derives a value. toString renders the whole packet as JSON through the shared GameConfig.gson
 * instance.
 */
package mobi.melvanex.manicure.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.melvanex.manicure.config.GameConfig;

public class NetworkPacket {
    /**
     * Process-wide and not final, so any code can reassign it for every packet at once. As a
     * static field it is skipped by Gson's default field handling, so the per-instance apiVersion
     * field below is what travels in JSON, and nothing in this class copies one into the other.
     */
    public static int API_VERSION = 55;
    /**
     * The only primitive instance field, so it reads 0 when never set, including after parsing
     * JSON that lacks it. A code of 0 therefore cannot be told apart from a missing code.
     */
    private int resultCode;
    private String resultText;

    private Long doubleExpLeftTime;

    private Integer id;
    private String secret;
    private String nick;
    private String about;
    private Integer mastery;
    private Integer coins;
    private Integer rubies;
    private Integer level;
    private Long experience;
    private Long experienceToNextLevel;
    /**
     * gallerySize and historySize are stored apart from the gallery and historyTasks lists and are
     * never computed from them. A count and the matching list length can differ, so code that
     * reads one should not assume the other.
     */
    private Integer gallerySize;
    private Integer historySize;
    /**
     * liveTasks and historyTasks share the HistoryTask element type but are independent lists; no
     * method here moves entries between them.
     */
    private List<HistoryTask> liveTasks;
    private List<HistoryTask> historyTasks;
    private Integer boundedWithGoogleUserId;

    private Integer galleryTotalReward;

    /**
     * These cooldowns, like the other time values in this class, are bare Long numbers with no
     * unit attached here, so readers must use the same unit the producer used.
     */
    private Long smallChestCooldown;
    private Long freeChestCooldown;

    private Boolean hasGuildInvites;
    private Boolean hasNews;
    private Boolean hasPhotoReward;
    private Boolean hasNewMessage;
    /**
     * Both maps go from a String key to an Integer count; materials and newMaterials are kept
     * separately and no method here merges or adjusts them.
     */
    private Map<String, Integer> materials;
    private Map<String, Integer> newMaterials;

    /**
     * These three fields are Sets of integer ids, so an id repeated in incoming data collapses
     * into one entry, and membership tests are the natural use.
     */
    private Set<Integer> completedCampaignTasks;
    private Set<Integer> completedCampaignTasksByLevel;
    private Set<Integer> canCampaignTasks;
    private List<CampaignTask> campaignTasks;

    private Hand myManicureHand;
    private List<HandTaskBean> handTasks;
    /**
     * For this Set and for guildInvites, duplicate detection rests on the equals and hashCode of
     * HandPhotoReward and GuildInvite.
     */
    private Set<HandPhotoReward> handPhotoRewards;
    private List<HandPhotoBean> gallery;
    private Long myManicureLastTime;

    private String guildName;

    private Boolean canOpenGuildChest;
    private Set<GuildInvite> guildInvites;

    private Long guildChestCooldown;
    private Integer guildTaskComplete;
    private Integer guildId;
    private Boolean canInvite;
    private Integer guildRole;
    private Long guildJoinTime;
    private Boolean hasGuildNews;
    private Integer apiVersion;

    /**
     * Paging data for the rating list; nothing here checks that myPageInRating lies within
     * pageCountInRating or that the list matches either value.
     */
    private Integer pageCountInRating;
    private Integer myPageInRating;

    /**
     * The full Guild object sits beside the flat guildName, guildId and guildRole fields, and no
     * code here keeps them in step.
     */
    private Guild guild;

    private String email;
    private String password;

    private List<RatingItem> rating;

    public Integer getMastery() {
        return mastery;
    }

    public void setMastery(Integer mastery) {
        this.mastery = mastery;
    }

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

    public List<HistoryTask> getLiveTasks() {
        return liveTasks;
    }

    /**
     * Stores the caller's list itself, not a copy; like every collection setter in this class,
     * later changes to that list show through the packet, and getters hand back that same object.
     */
    public void setLiveTasks(List<HistoryTask> liveTasks) {
        this.liveTasks = liveTasks;
    }

    public Integer getHistorySize() {
        return historySize;
    }

    public void setHistorySize(Integer historySize) {
        this.historySize = historySize;
    }

    public List<HistoryTask> getHistoryTasks() {
        return historyTasks;
    }

    public void setHistoryTasks(List<HistoryTask> historyTasks) {
        this.historyTasks = historyTasks;
    }

    public Set<Integer> getCompletedCampaignTasks() {
        return completedCampaignTasks;
    }

    public void setCompletedCampaignTasks(Set<Integer> completedCampaignTasks) {
        this.completedCampaignTasks = completedCampaignTasks;
    }

    public List<CampaignTask> getCampaignTasks() {
        return campaignTasks;
    }

    public void setCampaignTasks(List<CampaignTask> campaignTasks) {
        this.campaignTasks = campaignTasks;
    }

    public Long getDoubleExpLeftTime() {
        return doubleExpLeftTime;
    }

    public void setDoubleExpLeftTime(Long doubleExpLeftTime) {
        this.doubleExpLeftTime = doubleExpLeftTime;
    }

    public Integer getBoundedWithGoogleUserId() {
        return boundedWithGoogleUserId;
    }

    public void setBoundedWithGoogleUserId(Integer boundedWithGoogleUserId) {
        this.boundedWithGoogleUserId = boundedWithGoogleUserId;
    }

    /**
     * The has-prefixed getters return a boxed Boolean that may be null, and using that value
     * directly in a condition throws a NullPointerException on unboxing. Compare with
     * Boolean.TRUE.equals(...) instead.
     */
    public Boolean hasGuildNews() {
        return hasGuildNews;
    }

    public void setHasGuildNews(Boolean hasGuildNews) {
        this.hasGuildNews = hasGuildNews;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getCanOpenGuildChest() {
        return canOpenGuildChest;
    }

    public void setCanOpenGuildChest(Boolean canOpenGuildChest) {
        this.canOpenGuildChest = canOpenGuildChest;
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

    public Boolean hasGuildInvites() {
        return hasGuildInvites;
    }

    public void setHasGuildInvites(Boolean hasGuildInvites) {
        this.hasGuildInvites = hasGuildInvites;
    }

    public Boolean hasNews() {
        return hasNews;
    }

    public void setHasNews(Boolean hasNews) {
        this.hasNews = hasNews;
    }

    public Boolean hasPhotoReward() {
        return hasPhotoReward;
    }

    public void setHasPhotoReward(Boolean hasPhotoReward) {
        this.hasPhotoReward = hasPhotoReward;
    }

    public Boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(Boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public Long getGuildJoinTime() {
        return guildJoinTime;
    }

    public void setGuildJoinTime(Long guildJoinTime) {
        this.guildJoinTime = guildJoinTime;
    }

    public Integer getGuildRole() {
        return guildRole;
    }

    public void setGuildRole(Integer guildRole) {
        this.guildRole = guildRole;
    }

    public Set<GuildInvite> getGuildInvites() {
        return guildInvites;
    }

    public void setGuildInvites(Set<GuildInvite> guildInvites) {
        this.guildInvites = guildInvites;
    }

    public Boolean getCanInvite() {
        return canInvite;
    }

    public void setCanInvite(Boolean canInvite) {
        this.canInvite = canInvite;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public Integer getGuildId() {
        return guildId;
    }

    public void setGuildId(Integer guildId) {
        this.guildId = guildId;
    }

    public Long getGuildChestCooldown() {
        return guildChestCooldown;
    }

    public void setGuildChestCooldown(Long guildChestCooldown) {
        this.guildChestCooldown = guildChestCooldown;
    }

    public Integer getGuildTaskComplete() {
        return guildTaskComplete;
    }

    public void setGuildTaskComplete(Integer guildTaskComplete) {
        this.guildTaskComplete = guildTaskComplete;
    }

    public Map<String, Integer> getNewMaterials() {
        return newMaterials;
    }

    public void setNewMaterials(Map<String, Integer> newMaterials) {
        this.newMaterials = newMaterials;
    }

    public Long getMyManicureLastTime() {
        return myManicureLastTime;
    }

    public void setMyManicureLastTime(Long myManicureLastTime) {
        this.myManicureLastTime = myManicureLastTime;
    }

    public Integer getGalleryTotalReward() {
        return galleryTotalReward;
    }

    public void setGalleryTotalReward(Integer galleryTotalReward) {
        this.galleryTotalReward = galleryTotalReward;
    }

    public Long getSmallChestCooldown() {
        return smallChestCooldown;
    }

    public void setSmallChestCooldown(Long smallChestCooldown) {
        this.smallChestCooldown = smallChestCooldown;
    }

    public Long getFreeChestCooldown() {
        return freeChestCooldown;
    }

    public void setFreeChestCooldown(Long freeChestCooldown) {
        this.freeChestCooldown = freeChestCooldown;
    }

    public Set<HandPhotoReward> getHandPhotoRewards() {
        return handPhotoRewards;
    }

    public void setHandPhotoRewards(Set<HandPhotoReward> handPhotoRewards) {
        this.handPhotoRewards = handPhotoRewards;
    }

    public Integer getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(Integer apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Guild getGuild() {
        return guild;
    }

    public void setGuild(Guild guild) {
        this.guild = guild;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getRubies() {
        return rubies;
    }

    public void setRubies(Integer rubies) {
        this.rubies = rubies;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getExperience() {
        return experience;
    }

    public void setExperience(Long experience) {
        this.experience = experience;
    }

    public Long getExperienceToNextLevel() {
        return experienceToNextLevel;
    }

    public void setExperienceToNextLevel(Long experienceToNextLevel) {
        this.experienceToNextLevel = experienceToNextLevel;
    }

    public Map<String, Integer> getMaterials() {
        return materials;
    }

    public void setMaterials(Map<String, Integer> materials) {
        this.materials = materials;
    }

    public Hand getMyManicureHand() {
        return myManicureHand;
    }

    public void setMyManicureHand(Hand myManicureHand) {
        this.myManicureHand = myManicureHand;
    }

    public Integer getGallerySize() {
        return gallerySize;
    }

    public void setGallerySize(Integer gallerySize) {
        this.gallerySize = gallerySize;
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

    @Override
    public String toString() {
        // Serializes every field through the shared GameConfig.gson, so the output depends on how
        // that instance is configured, for example whether null fields appear.
        return GameConfig.gson.toJson(this);
    }
}
