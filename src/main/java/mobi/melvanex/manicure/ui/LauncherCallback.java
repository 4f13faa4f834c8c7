/*
 * Declares the calls the UI layer makes into the platform side: cookie syncing, showing, hiding
 * and placing web views, forum, dialog and mail navigation, billing with SKU price and description
 * lookups, sign-in, and localized text and locale. Implementations are reached through the static
 * instance field, which HandPhoto and HandTask read while building labels, so it must be set
 * before those are built.
 */
package mobi.melvanex.manicure.ui;

import java.util.List;
import java.util.Locale;

import mobi.melvanex.manicure.config.TranslateWord;

public abstract class LauncherCallback {

    public abstract void synchronizeCookies(String url);

    public abstract void forumButtonPressed();

    public abstract void forumGoBack();

    public abstract void mailGoBack();

    public abstract void setWebViewMargins(float topMargin, float bottomMargin);

    public abstract void hideWebView();

    public abstract String getSkuPrice(String sku);

    public abstract String getSkuDescription(String sku);

    public abstract void showLastForumWebView();

    public abstract void showLastDialogsWebView();

    public abstract void dialogsButtonPressed();

    public abstract void billingButtonPressed(String sku);

    public abstract void androidSignIn();

    public abstract void guildForumButtonPressed(int guildForumId);

    public abstract String getLocalizedString(TranslateWord word);

    public abstract String getLocalizedString(TranslateWord word, String... params);

    public abstract Locale getLocale();

    public abstract List<String> getLocalizedTextsForGirls();

    public abstract void userDialogButtonPressed(int userId);

    public static LauncherCallback instance;
}
