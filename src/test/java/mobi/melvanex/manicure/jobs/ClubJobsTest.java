/*
 * Drives the ratings and club screens through Host against the game server, saving screenshots
 * under target/screens. Players, clubs and invites are added to the server under its lock, because
 * the game reads the server from its own threads. Covers the rating tabs and pages, club invites,
 * creating a club, and the club page with its members, forum, week rating and chest cooldown.
 */
package mobi.melvanex.manicure.jobs;

import static mobi.melvanex.manicure.jobs.ShopJobsTest.label;
import static mobi.melvanex.manicure.jobs.ShopJobsTest.mainMenu;
import static mobi.melvanex.manicure.jobs.JobSteps.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.Paginator;
import mobi.melvanex.manicure.ui.screen.ForumScreen;
import mobi.melvanex.manicure.ui.screen.OpenChestScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;
import mobi.melvanex.manicure.ui.screen.RatingsScreen;
import mobi.melvanex.manicure.ui.screen.guild.CreateGuildScreen;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;
import mobi.melvanex.manicure.ui.screen.guild.GuildWeekRatingScreen;
import stubs.host.Host;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

    @Test
    public void ratingsOpenOnMyPageSwitchTabsAndPagesAndOpenPlayersAndClubs() throws Exception {
        GameServer server = Host.server();
        GameServer.User top;
        synchronized (server) {
            // A top player and eleven level-60 players push this player's row past the first page
            // of the level rating.
            top = server.addUser("Topmaster");
            top.level = 99;
            top.mastery = 50;
            for (int i = 0; i < 11; i++) {
                server.addUser(null).level = 60;
            }
            server.addClub("Top Club", top).level = 9;
        }
        Host host = mainMenu(null);
        host.tap(label(host, "Ratings"));
        host.framesUntil(RatingsScreen.class, 10);
        Label mine = label(host, me().nick);
        assertEquals(Colors.ONLINE_LABEL, mine.getStyle().fontColor);
        assertTrue(GameConfig.model.getMyPageInRating() > 1);
        // The rating opens on the page holding this player's row, and the paginator shows that
        // page.
        assertEquals((int) GameConfig.model.getMyPageInRating(), ((Paginator) host.find(a -> a instanceof Paginator).get(0)).getCurrentPage());
        host.screenshot(new File("target/screens/ratings_level_my_page.png"));

        host.tap(pageLabel(host, "1"));
        host.framesUntil(RatingsScreen.class, 10);
        assertEquals(1, ((Paginator) host.find(a -> a instanceof Paginator).get(0)).getCurrentPage());
        // Other players' rows are ALBUM_LABEL, while this player's row is ONLINE_LABEL on every
        // tab.
        assertEquals(Colors.ALBUM_LABEL, label(host, "Topmaster").getStyle().fontColor);
        host.tap(label(host, "Topmaster"));
        host.framesUntil(ProfileScreen.class, 10);
        label(host, "Topmaster, level 99");
        host.back();
        host.framesUntil(RatingsScreen.class, 10);

        // Each tab is an icon; get(0) takes the first image drawn with that region.
        host.tap(image(host, host.game().getResources().iconRatingMastery).get(0));
        host.framesUntil(RatingsScreen.class, 10);
        label(host, "Mastery");
        assertEquals(Colors.ONLINE_LABEL, label(host, me().nick).getStyle().fontColor);
        host.tap(image(host, host.game().getResources().iconRatingUsers).get(0));
        host.framesUntil(RatingsScreen.class, 10);
        label(host, "Level");
        assertEquals(Colors.ONLINE_LABEL, label(host, me().nick).getStyle().fontColor);
        host.tap(image(host, host.game().getResources().iconRatingClubs).get(0));
        host.framesUntil(RatingsScreen.class, 10);
        label(host, "Clubs");
        host.screenshot(new File("target/screens/ratings_clubs.png"));
        host.tap(label(host, "Top Club"));
        host.framesUntil(GuildScreen.class, 10);
        label(host, "Top Club, level 9");
        label(host, "Topmaster");
        host.screenshot(new File("target/screens/ratings_club_page.png"));
    }

    @Test
    public void invitesAreListedOpenedDeclinedAndAccepted() throws Exception {
        GameServer server = Host.server();
        GameServer.User alphaOwner, betaOwner;
        GameServer.Club alpha, beta;
        synchronized (server) {
            alphaOwner = server.addUser("alphaowner");
            betaOwner = server.addUser("betaowner");
            alpha = server.addClub("Alpha", alphaOwner);
            alpha.level = 2;
            beta = server.addClub("Beta", betaOwner);
        }
        Host host = mainMenu(null);
        host.tap(label(host, "Club"));
        host.framesUntil(CreateGuildScreen.class, 10);
        // With no invites, only the explanation text is shown.
        label(host, "You are not in a club. Create one or accept an invite. Clubs open at level 10");
        host.screenshot(new File("target/screens/club_no_invites.png"));

        synchronized (server) {
            server.addInvite(alpha, alphaOwner, me());
            server.addInvite(beta, betaOwner, me());
        }
        // Tapping Club again rebuilds the screen, so invites added after it was first shown
        // appear.
        host.tap(label(host, "Club"));
        host.framesUntil(CreateGuildScreen.class, 10);
        // A club whose level was never set shows as level 1.
        label(host, "Beta, 1 Lv.");
        host.screenshot(new File("target/screens/club_invites.png"));
        host.tap(label(host, "Alpha, 2 Lv."));
        host.framesUntil(GuildScreen.class, 10);
        label(host, "Alpha, level 2");
        host.back();
        host.framesUntil(CreateGuildScreen.class, 10);

        // The second close icon belongs to the Beta row; declining removes that row and its invite
        // on the server, leaving one invite for this player.
        host.tap(image(host, host.game().getResources().iconClose).get(1));
        host.frames(3);
        assertTrue(host.find(a -> a instanceof Label && "Beta, 1 Lv.".contentEquals(((Label) a).getText())).isEmpty());
        label(host, "Alpha, 2 Lv.");
        int myId = me().id;
        assertEquals(1, server.invites.values().stream().filter(i -> i.toUserId == myId).count());

        // The check icon accepts the remaining invite, so the player joins that club and lands on
        // its page.
        host.tap(image(host, host.game().getResources().iconCheckTexture).get(0));
        host.framesUntil(GuildScreen.class, 10);
        label(host, "Alpha, level 2");
        label(host, "Club rating");
        assertEquals(Integer.valueOf(alpha.id), me().clubId);
        host.screenshot(new File("target/screens/club_accepted.png"));
    }

    @Test
    public void createClubTakesATypedName() throws Exception {
        Host host = mainMenu(null);
        host.tap(label(host, "Club"));
        host.framesUntil(CreateGuildScreen.class, 10);
        host.tap(label(host, "Create club"));
        // A name of spaces only creates no club and leaves the create screen open.
        host.typeText("   ");
        assertTrue(host.screen() instanceof CreateGuildScreen);
        assertNull(me().clubId);

        host.tap(label(host, "Create club"));
        // The surrounding spaces are dropped, and the club is stored as "Red Nails" with this
        // player as owner.
        host.typeText("  Red Nails  ");
        host.framesUntil(GuildScreen.class, 10);
        label(host, "Red Nails, level 1");
        label(host, me().nick);
        assertEquals("Red Nails", Host.server().clubs.get(me().clubId).name);
        assertEquals(GameServer.ROLE_OWNER, me().clubRole);
        host.screenshot(new File("target/screens/club_created.png"));
    }

    @Test
    public void clubPageShowsMembersForumWeekRatingAndTheChest() throws Exception {
        GameServer server = Host.server();
        GameServer.User member;
        synchronized (server) {
            member = server.addUser("Clubmate");
        }
        GameServer.Club[] club = new GameServer.Club[1];
        // Makes this player owner of a new club with one newbie member. A full count of club tasks
        // makes the chest openable.
        Host host = mainMenu(u -> {
            club[0] = server.addClub("Chest Club", u);
            member.clubId = club[0].id;
            member.clubRole = GameServer.ROLE_NEWBIE;
            u.clubTaskComplete = GameServer.GUILD_TASKS_FOR_CHEST;
            u.clubWeekExperience = 30;
            // Sets the week to the current one, now / WEEK, so the 30 experience counts in this
            // week's rating.
            u.clubWeek = server.now() / GameServer.WEEK;
        });
        host.tap(label(host, "Club"));
        host.framesUntil(GuildScreen.class, 10);
        label(host, "Chest Club, level 1");
        label(host, "0 / 500");
        label(host, "Open");
        host.screenshot(new File("target/screens/club_page.png"));

        host.tap(label(host, "Forum"));
        host.framesUntil(ForumScreen.class, 10);
        // Runs the main looper so the WebView's load has been recorded before its URL is read.
        Host.idleMain();
        WebView forum = host.activity.findViewById(R.id.forumWebView);
        // The forum page is addressed by the club id.
        assertTrue(shadowOf(forum).getLastLoadedUrl().endsWith("/forum/" + club[0].id));
        host.back();
        host.framesUntil(GuildScreen.class, 10);

        host.tap(label(host, "Club rating"));
        host.framesUntil(GuildWeekRatingScreen.class, 10);
        label(host, "Week rating");
        label(host, "30");
        host.tap(label(host, "Clubmate"));
        host.framesUntil(ProfileScreen.class, 10);
        assertEquals(member.id, GameConfig.model.getForeignProfile().getId());
        host.back();
        // Two backs: from the profile to the week rating, then to the club page.
        host.back();
        host.framesUntil(GuildScreen.class, 10);
        host.tap(label(host, "Clubmate"));
        host.framesUntil(ProfileScreen.class, 10);
        label(host, "Clubmate, level 1");
        host.back();
        host.framesUntil(GuildScreen.class, 10);

        host.tap(label(host, "Open"));
        host.framesUntil(OpenChestScreen.class, 10);
        // Lets the chest opening run for 3 s before its cards are tapped away.
        host.framesFor(3000);
        JobSteps.tapCardsAway(host);
        host.framesUntil(GuildScreen.class, 10);
        assertEquals(0, me().clubTaskComplete);
        // The cooldown shows its two largest units. Just under 6 h, say 21599 s, splits into 0
        // days, 5 h, 59 m and 59 s; the first non-zero unit is hours, giving "5h 59m" with the
        // English unit strings.
        assertTrue(label(host, "5h 59m").getParent() instanceof ClockLabel);
        Resources res = host.game().getResources();
        assertEquals(1, image(host, res.guildChestDisabled).size());
        host.screenshot(new File("target/screens/club_chest_cooldown.png"));

        synchronized (server) {
            // Clearing the opening time ends the cooldown. With 2 tasks done the page shows
            // progress instead of the Open button.
            me().clubChestOpenedAt = 0;
            me().clubTaskComplete = 2;
        }
        host.tap(label(host, "Club"));
        host.framesUntil(GuildScreen.class, 10);
        label(host, "2 / 5");
        assertTrue(host.find(a -> a instanceof Label && "Open".contentEquals(((Label) a).getText())).isEmpty());
        host.screenshot(new File("target/screens/club_chest_progress.png"));
    }

    private static Actor pageLabel(Host host, String page) {
        // Only labels inside the first paginator count, so a "1" elsewhere on screen cannot match.
        Actor paginator = host.find(a -> a instanceof Paginator).get(0);
        return host.find(a -> a instanceof Label && page.contentEquals(((Label) a).getText()) && a.isDescendantOf(paginator)).get(0);
    }

    private static List<Actor> image(Host host, TextureRegion region) {
        // Draws a frame first so the screen after the last tap is laid out before searching.
        host.frame();
        return ScreenFinder.images(host, region);
    }
}
