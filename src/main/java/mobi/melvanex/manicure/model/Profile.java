/*
 * Holds a player's profile fields with plain getters and setters; the only logic is how the nick
 * is shown and whether the player is in a guild. getVisualNick falls back to the localized guest
 * word, a " #" and the id when the nick is null or empty, so id 7 with no nick reads "Guest #7" in
 * English. isInGuild counts only a positive guildId as membership. galleryTotalReward can be set
 * but has no getter here.
 */
package mobi.melvanex.manicure.model;

import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.LauncherCallback;

/**
 * A player's profile as the profile screens show it, and the fields saveProfile sends.
 */
public class Profile {
    /**
     * Also shown in the guest name whenever nick is null or empty.
     */
    private int id;
    private String nick;
    private String about;
    private String email;
    private String password;
    private int level;
    private int mastery;
    private Hand myManicureHand;
    private int gallerySize;
    private int galleryTotalReward;
    private int historySize;
    private boolean canInvite;
    private int guildId;
    private String guildName;

    /**
     * Reads LauncherCallback.instance, so that instance must already be set before a profile
     * without a nick is shown; both null and "" take the guest branch.
     */
    public String getVisualNick() {
        return nick == null || nick.isEmpty() ? LauncherCallback.instance.getLocalizedString(TranslateWord.GUEST) + " #" + id : nick;
    }

    public boolean isInGuild() {
        // Zero, the default for an unset field, and negative ids both mean no guild.
        return guildId > 0;
    }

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

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
    }

    public Hand getMyManicureHand() {
        return myManicureHand;
    }

    public void setMyManicureHand(Hand myManicureHand) {
        this.myManicureHand = myManicureHand;
    }

    public int getGallerySize() {
        return gallerySize;
    }

    public void setGallerySize(int gallerySize) {
        this.gallerySize = gallerySize;
    }

    public void setGalleryTotalReward(int galleryTotalReward) {
        this.galleryTotalReward = galleryTotalReward;
    }

    public int getHistorySize() {
        return historySize;
    }

    public void setHistorySize(int historySize) {
        this.historySize = historySize;
    }

    /**
     * Getter for canInvite, named with "get" rather than "is".
     */
    public boolean getCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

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
}
