/*
 * Persists the user settings as JSON in a local file, and keeps a referrer string in a second
 * file. Each save goes through loadSettings first and writes the whole object back. Fields a save
 * doesn't touch, such as the Google account flag, therefore keep their stored values.
 */
package mobi.melvanex.manicure.model;

import com.badlogic.gdx.Gdx;

import mobi.melvanex.manicure.config.GameConfig;

public class FileUtil {


    private static String REFERRER_FILENAME = "referrer.txt";
    private static String SETTINGS_FILENAME = "settings.txt";

    public static void saveSettings(GameModel gameModel) {
        Settings settings = loadSettings();
        if (settings == null) settings = new Settings();
        settings.setUserId(gameModel.getId());
        settings.setSoundOn(gameModel.isSoundOn());
        settings.setMusicOn(gameModel.isMusicOn());
        saveSettings(settings);
    }

    public static void saveSettings(Settings settings) {
        // The false flag overwrites the file rather than appending to it.
        Gdx.files.local(SETTINGS_FILENAME).writeString(GameConfig.gson.toJson(settings), false);
    }

    public static Settings loadSettings() {
        try {
            String json = Gdx.files.local(SETTINGS_FILENAME).readString();
            return GameConfig.gson.fromJson(json, Settings.class);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void boundedWithGoogleAccount(boolean bounded){
        Settings settings = loadSettings();
        if (settings == null) settings = new Settings();
        settings.setBoundedWithGoogleAccount(bounded);
        saveSettings(settings);
    }

    public static void saveReferrer(String referrer) {
        Gdx.files.local(REFERRER_FILENAME).writeString(referrer, false);
    }

    public static void deleteReferrer() {
        Gdx.files.local(REFERRER_FILENAME).delete();
    }

    public static String loadReferrer() {
        try {
            return Gdx.files.local(REFERRER_FILENAME).readString();
        } catch (Throwable t) {
            return null;
        }
    }
}
