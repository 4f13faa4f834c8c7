package mobi.melvanex.manicure.utils;

import java.text.SimpleDateFormat;

import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.LauncherCallback;

/**
 * A span of time in milliseconds, written for countdowns.
 */
public class Time {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yy");

    private final long millis;

    public Time(long millis) {
        this.millis = millis;
    }

    /**
     * The two largest units left, e.g. "2h 05m"; a span that has run out reads as "0s".
     */
    public String toStringInHumanFormat() {
        long seconds = Math.max(0, millis) / 1000;
        long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        TranslateWord[] units = {TranslateWord.DAY, TranslateWord.HOUR, TranslateWord.MINUTE, TranslateWord.SECOND};
        int first = 0;
        while (first < units.length - 1 && values[first] == 0) {
            first++;
        }
        String text = values[first] + unit(units[first]);
        if (first < units.length - 1) {
            text += String.format(" %02d", values[first + 1]) + unit(units[first + 1]);
        }
        return text;
    }

    private static String unit(TranslateWord word) {
        return LauncherCallback.instance.getLocalizedString(word);
    }
}
