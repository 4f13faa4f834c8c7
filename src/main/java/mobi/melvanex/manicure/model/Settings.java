/*
 * Plain holder for the settings file. userId and the sound and music flags are primitives, so a
 * field missing from the JSON reads back as 0 or false. The Google binding is a Boolean, so an
 * unsaved binding (null) stays distinct from a saved false.
 */
package mobi.melvanex.manicure.model;

/**
 * What FileUtil keeps in the local settings file, as JSON.
 */
public class Settings {
    private int userId;
    private boolean soundOn;
    private boolean musicOn;
    /**
     * The account tests treat both null and false as "link still needed"; only true ends it.
     */
    private Boolean boundedWithGoogleAccount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    /**
     * Null when the binding was never saved.
     */
    public Boolean isBoundedWithGoogleAccount() {
        return boundedWithGoogleAccount;
    }

    public void setBoundedWithGoogleAccount(Boolean boundedWithGoogleAccount) {
        this.boundedWithGoogleAccount = boundedWithGoogleAccount;
    }
}
