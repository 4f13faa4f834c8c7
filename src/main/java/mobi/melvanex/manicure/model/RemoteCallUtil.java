/*
 * Wraps each game server endpoint in a static method that sends one blocking HTTP request through
 * a shared SyncHttpClient and copies the reply into the global GameModel held by GameConfig. Every
 * endpoint method builds its URL from SERVER_ROOT_URL and calls doRemoteCall. That call sends a
 * GET or a form POST, parses the JSON body into a NetworkPacket with GameConfig.gson, and returns
 * it, or returns null after writing an error text into the model. The endpoint methods read only
 * the packet fields they need and return true, or false when the packet was null or any step
 * threw. The static syncHttpClient must be assigned before the first call, and because Android
 * refuses network I/O on the main thread, these methods must run on a worker thread.
 */
package mobi.melvanex.manicure.model;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.LauncherCallback;

/**
 * Has only static members, so every caller shares the one client, root URL and model.
 */
public class RemoteCallUtil {
	/**
	 * Shared client for every request. This class reads it but never assigns it, so it must be set
	 * before the first call. Otherwise the NullPointerException from doRemoteCall is caught by the
	 * endpoint methods, which return false.
	 */
	public static SyncHttpClient syncHttpClient;
	/**
	 * Evaluated once at class load. Each endpoint path is appended to it, so "/getProfile/" + 42
	 * gives the root followed by /getProfile/42.
	 */
	public static String SERVER_ROOT_URL = "https://" + RemoteServerIP.SERVER_IP;

	public static int CONNECTION_TIMEOUT = 15 * 1000;

	/**
	 * Posts the auth code as the form field authCode. On success it records only the Google user
	 * id the account is bound to and leaves the player id as it was.
	 */
	public static boolean androidSignIn(String authCode) {
		// Starts false and becomes true only as the last step of the success branch. Any Throwable
		// before that, such as a NullPointerException while reading the packet, is printed and the
		// method returns false. The same pattern repeats in every endpoint method below, and a
		// throw midway can leave the model partly updated.
		final boolean[] isSuccess = new boolean[] { false };
		try {
			RequestParams params = new RequestParams("authCode", authCode);
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/androidSignIn", params, true);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setBoundedWithGoogleUserId(networkPacket.getBoundedWithGoogleUserId());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Same request shape as androidSignIn on another endpoint. On success the server's player id
	 * becomes the model id.
	 */
	public static boolean androidLogin(String authCode) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			RequestParams params = new RequestParams("authCode", authCode);
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/androidLogin", params, true);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setId(networkPacket.getId());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * A GET to /new creates a fresh account. The returned id is first saved to settings with sound
	 * and music on, and only then copied into the model. If saving throws, the model id stays
	 * unchanged and the method returns false.
	 */
	public static boolean doNewUser() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/new");
			if (networkPacket != null) {
				Settings settings = new Settings();
				settings.setUserId(networkPacket.getId());
				settings.setSoundOn(true);
				settings.setMusicOn(true);
				FileUtil.saveSettings(settings);

				GameModel model = GameConfig.model;
				model.setId(networkPacket.getId());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	public static boolean setReferrer(String referrer) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			// Null sends no query string. Otherwise the referrer is appended verbatim after '?',
			// so "a=b" gives /setReferrer?a=b and the value must already be in query form.
			String sReferrer = referrer != null ? "?" + referrer : "";
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/setReferrer" + sReferrer);
			if (networkPacket != null) {
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Refreshes the main-screen fields of the model. The server sends the free chest's remaining
	 * cooldown, not a timestamp, so the last open time is rebuilt as now minus the part already
	 * elapsed. With 3,600,000 ms left, now − (14,400,000 − 3,600,000) sets the open time 3 hours
	 * back, so the chest reopens in 1 hour. With 0 ms left it lands exactly 4 hours back, and the
	 * chest is available now. The result depends on the device clock.
	 */
	public static boolean getMainScreenData() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getMainScreenData");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setNick(networkPacket.getNick());
				model.setEmail(networkPacket.getEmail());
				model.setAbout(networkPacket.getAbout());
				model.setLevel(networkPacket.getLevel());
				model.setExperience(networkPacket.getExperience());
				model.setExperienceToNextLevel(networkPacket.getExperienceToNextLevel());
				model.setRubies(networkPacket.getRubies());
				model.setHasNewMessage(networkPacket.hasNewMessage());
				model.setHasPhotoReward(networkPacket.hasPhotoReward());
				// free chest cooldown is 4 hours
				model.setFreeChestLastOpenTime(new Date(System.currentTimeMillis()
						- (14400000L - networkPacket.getFreeChestCooldown())));
				model.setHasNews(networkPacket.hasNews());
				
				// A null guild id means no guild. The local id is then forced to 0, the name to
				// null and the chest flag to false, and only this branch refreshes the
				// pending-invite flag. The guild role and guild-news flag keep their previous
				// values.
				if (networkPacket.getGuildId() != null) {
					model.setGuildId(networkPacket.getGuildId());
					model.setGuildName(networkPacket.getGuildName());
					model.setGuildRole(networkPacket.getGuildRole());
					model.setCanOpenGuildChest(networkPacket.getCanOpenGuildChest());
					model.setHasGuildNews(networkPacket.hasGuildNews());
				}
				else {
					model.setGuildId(0);
					model.setGuildName(null);
					model.setCanOpenGuildChest(false);
					model.setHasGuildInvites(networkPacket.hasGuildInvites());
				}
				// Runs only when the server reports a running double-experience period. The
				// remaining milliseconds become an absolute finish time, so 600,000 left gives now
				// plus 10 minutes. A null leaves the earlier finish time in place.
				if (networkPacket.getDoubleExpLeftTime() != null)
					model.setDoubleExpFinishTime(new Date(System.currentTimeMillis() + networkPacket.getDoubleExpLeftTime()));
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Loads the player's full profile into the model, including coins, materials, gallery totals
	 * and the showcased hand.
	 */
	public static boolean getMyProfile() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getMyProfile");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setId(networkPacket.getId());
				model.setNick(networkPacket.getNick());
				model.setAbout(networkPacket.getAbout());
				model.setCoins(networkPacket.getCoins());
				model.setRubies(networkPacket.getRubies());
				model.setLevel(networkPacket.getLevel());
				model.setExperience(networkPacket.getExperience());
				model.setExperienceToNextLevel(networkPacket.getExperienceToNextLevel());
				model.setMaterials(networkPacket.getMaterials());
				model.setMyManicureHand(networkPacket.getMyManicureHand());
				model.setGallerySize(networkPacket.getGallerySize());
				model.setGalleryTotalReward(networkPacket.getGalleryTotalReward());
				// Mastery and history size overwrite the model only when present, so a reply
				// without them keeps the values from the previous load.
				if (networkPacket.getMastery() != null)
					model.setMastery(networkPacket.getMastery());
				if (networkPacket.getHistorySize() != null)
					model.setHistorySize(networkPacket.getHistorySize());
				// Same free chest reconstruction as in getMainScreenData, against the fixed
				// 14,400,000 ms cooldown.
				model.setFreeChestLastOpenTime(new Date(System.currentTimeMillis()
						- (14400000L - networkPacket.getFreeChestCooldown())));
				// Built from epoch milliseconds sent by the server, unlike saveMyManicure, which
				// stamps the device clock.
				model.setMyManicureLastTime(new Date(networkPacket.getMyManicureLastTime()));
				model.setHasNewMessage(networkPacket.hasNewMessage());
				
				// Inside a guild, the guild task counter is refreshed. Outside one, the id and
				// name are cleared and the invite list itself is stored rather than only a flag.
				if (networkPacket.getGuildId() != null) {
					model.setGuildId(networkPacket.getGuildId());
					model.setGuildName(networkPacket.getGuildName());
					model.setGuildTaskComplete(networkPacket.getGuildTaskComplete());
				}
				else {
					model.setGuildId(0);
					model.setGuildName(null);
					model.setGuildInvites(networkPacket.getGuildInvites());
				}
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Fetches another user's profile by id into a separate Profile and stores it as the model's
	 * foreign profile, so none of the player's own fields change. The guild fields stay unset when
	 * the reply has no guild id.
	 */
	public static boolean getProfile(int id) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			String url = SERVER_ROOT_URL + "/getProfile/" + id;
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(url);
			if (networkPacket != null) {
				Profile profile = new Profile();
				profile.setId(networkPacket.getId());
				profile.setNick(networkPacket.getNick());
				profile.setAbout(networkPacket.getAbout());
				profile.setLevel(networkPacket.getLevel());
				profile.setMyManicureHand(networkPacket.getMyManicureHand());
				profile.setGallerySize(networkPacket.getGallerySize());
				profile.setGalleryTotalReward(networkPacket.getGalleryTotalReward());
				if (networkPacket.getMastery() != null)
					profile.setMastery(networkPacket.getMastery());
				if (networkPacket.getHistorySize() != null)
					profile.setHistorySize(networkPacket.getHistorySize());
				profile.setCanInvite(networkPacket.getCanInvite());
				
				if (networkPacket.getGuildId() != null) {
					profile.setGuildId(networkPacket.getGuildId());
					profile.setGuildName(networkPacket.getGuildName());
				}
				
				model.setForeignProfile(profile);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Requests the tasks for the given girl number and stores them. The reply also carries the
	 * small chest's remaining cooldown, which is rebuilt against the model's own cooldown
	 * constant, the same way the free chest is.
	 */
	public static boolean createHandTasks(int girlNum) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/createHandTasks/" + girlNum);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setHandTasks(networkPacket.getHandTasks());
				model.setSmallChestLastOpenTime(new Date(System.currentTimeMillis() - (model.getSmallChestCooldownConst() - networkPacket.getSmallChestCooldown())));
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Serialises the editable profile fields into a NetworkPacket and posts its JSON as the single
	 * form field profile. The reply only signals success, so the model is not updated.
	 */
	public static boolean saveProfile(Profile profile) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket npToSend = new NetworkPacket();
			npToSend.setNick(profile.getNick());
			npToSend.setPassword(profile.getPassword());
			npToSend.setEmail(profile.getEmail());
			npToSend.setAbout(profile.getAbout());
			npToSend.setGuildName(profile.getGuildName());

			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/saveProfile",
					new RequestParams("profile", GameConfig.gson.toJson(npToSend)), true);
			if (networkPacket != null) {
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Posts nick and password in the same profile JSON shape as saveProfile. On success the model
	 * takes about, email and the bound Google user id from the reply.
	 */
	public static boolean doLogin(String nick, String password) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket npToSend = new NetworkPacket();
			npToSend.setNick(nick);
			npToSend.setPassword(password);
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/login", new RequestParams("profile", GameConfig.gson.toJson(npToSend)),
					true);
			if (networkPacket != null) {
				GameConfig.model.setAbout(networkPacket.getAbout());
				GameConfig.model.setEmail(networkPacket.getEmail());
				GameConfig.model.setBoundedWithGoogleUserId(networkPacket.getBoundedWithGoogleUserId());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Sends nick and email in the profile JSON. Success only means the server accepted the
	 * request, and nothing local changes.
	 */
	public static boolean restorePassword(String nick, String email) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket npToSend = new NetworkPacket();
			npToSend.setNick(nick);
			npToSend.setEmail(email);
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/restorePassword",
					new RequestParams("profile", GameConfig.gson.toJson(npToSend)), true);
			if (networkPacket != null) {
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Applies the reward for a finished hand task: level, experience and materials, plus the newly
	 * earned materials as a separate list.
	 */
	public static boolean completeHandTask(int handTaskId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/completeHandTask/" + handTaskId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				// Compared before setLevel overwrites the old level; after that the two values
				// would always match and the flag would never be raised. A local level of 4 and a
				// reply level of 5 sets it.
				if (model.getLevel() < networkPacket.getLevel())
					model.setLevelUp(true);
				// The guild task counter is copied only when the model already counts the player
				// as a guild member.
				if (GameConfig.model.isInGuild()) {
					model.setGuildTaskComplete(networkPacket.getGuildTaskComplete());
				}
				model.setLevel(networkPacket.getLevel());
				model.setExperience(networkPacket.getExperience());
				model.setExperienceToNextLevel(networkPacket.getExperienceToNextLevel());
				model.setMaterials(networkPacket.getMaterials());
				model.setNewMaterials(networkPacket.getNewMaterials());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Stores which campaign tasks are available and the completed tasks grouped by level, as sent.
	 */
	public static boolean getCampaign() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getCampaign");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setCanCampaignTasks(networkPacket.getCanCampaignTasks());
				model.setCompletedCampaignTasksByLevel(networkPacket.getCompletedCampaignTasksByLevel());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Loads one campaign level's tasks together with current materials and the tasks already
	 * completed there.
	 */
	public static boolean getCampaignTasks(int level) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getCampaignTasks/" + level);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setMaterials(networkPacket.getMaterials());
				model.setCampaignTasks(networkPacket.getCampaignTasks());
				model.setCompletedCampaignTasks(networkPacket.getCompletedCampaignTasks());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Mirrors completeHandTask, including the level-up check made before the level is replaced,
	 * and also refreshes the completed campaign tasks.
	 */
	public static boolean completeCampaignTask(int campaignTaskId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/completeCampaignTask/" + campaignTaskId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				if (model.getLevel() < networkPacket.getLevel())
					model.setLevelUp(true);
				if (GameConfig.model.isInGuild()) {
					model.setGuildTaskComplete(networkPacket.getGuildTaskComplete());
				}
				model.setLevel(networkPacket.getLevel());
				model.setExperience(networkPacket.getExperience());
				model.setExperienceToNextLevel(networkPacket.getExperienceToNextLevel());
				model.setMaterials(networkPacket.getMaterials());
				model.setNewMaterials(networkPacket.getNewMaterials());
				model.setCompletedCampaignTasks(networkPacket.getCompletedCampaignTasks());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Posts the hand as JSON in the myManicure field. On success the last-save time comes from the
	 * device clock and the material totals from the reply.
	 */
	public static boolean saveMyManicure(Hand hand) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/saveMyManicure",
					new RequestParams("myManicure", GameConfig.gson.toJson(hand)), true);
			if (networkPacket != null) {
				model.setMyManicureLastTime(new Date());
				model.setMaterials(networkPacket.getMaterials());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Same request as saveMyManicure on another endpoint. The reply's ruby balance replaces the
	 * model's, and the last time is restamped from the device clock.
	 */
	public static boolean renewMyManicure(Hand hand) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/renewMyManicure",
					new RequestParams("myManicure", GameConfig.gson.toJson(hand)), true);
			if (networkPacket != null) {
				model.setMyManicureLastTime(new Date());
				model.setRubies(networkPacket.getRubies());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Posts the hand to remove. No model field changes on success.
	 */
	public static boolean removeMyManicure(Hand hand) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/removeMyManicure",
					new RequestParams("myManicure", GameConfig.gson.toJson(hand)), true);
			if (networkPacket != null) {
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Forwards the purchase list JSON string unchanged in the purchaseListJson field. It then
	 * applies the reply's ruby balance, the free chest cooldown, and the double-experience time
	 * when present.
	 */
	public static boolean buyRubies(String purchaseListJson) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/buyRubies", new RequestParams("purchaseListJson", purchaseListJson), true);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRubies(networkPacket.getRubies());
				model.setFreeChestLastOpenTime(new Date(System.currentTimeMillis()
						- (14400000L - networkPacket.getFreeChestCooldown())));
				if (networkPacket.getDoubleExpLeftTime() != null)
					model.setDoubleExpFinishTime(new Date(System.currentTimeMillis() + networkPacket.getDoubleExpLeftTime()));
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Writes into the single gallery list of the model, replacing whichever user's gallery was
	 * loaded before.
	 */
	public static boolean getGallery(int userId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getGallery/" + userId);
			if (networkPacket != null) {
				List<HandPhotoBean> gallery = networkPacket.getGallery();
				GameModel model = GameConfig.model;
				model.setGallery(gallery);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Like getGallery, this replaces the one history list in the model with the given user's
	 * tasks.
	 */
	public static boolean getHistory(int userId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getHistory/" + userId);
			if (networkPacket != null) {
				List<HistoryTask> historyTasks = networkPacket.getHistoryTasks();
				GameModel model = GameConfig.model;
				model.setHistoryTasks(historyTasks);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * The cooldown is rebuilt as now − (constant − remaining). Right after opening, remaining
	 * equals the constant, so the open time lands on now. New materials and updated totals are
	 * then stored.
	 */
	public static boolean openSmallChest() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/openSmallChest");
			if (networkPacket != null) {
				Map<String, Integer> materials = networkPacket.getMaterials();
				model.setSmallChestLastOpenTime(new Date(System.currentTimeMillis()
						- (model.getSmallChestCooldownConst() - networkPacket.getSmallChestCooldown())));
				model.setNewMaterials(networkPacket.getNewMaterials());
				model.setMaterials(materials);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Same handling as openSmallChest, with the fixed 4-hour free chest cooldown of 14,400,000 ms.
	 */
	public static boolean openFreeChest() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/openFreeChest");
			if (networkPacket != null) {
				Map<String, Integer> materials = networkPacket.getMaterials();
				model.setFreeChestLastOpenTime(new Date(System.currentTimeMillis()
						- (14400000L - networkPacket.getFreeChestCooldown())));
				model.setNewMaterials(networkPacket.getNewMaterials());
				model.setMaterials(materials);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * A paid chest chosen by id, with no cooldown tracked. The ruby balance after payment and the
	 * materials are copied.
	 */
	public static boolean openPayChest(int chestId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/openPayChest/" + chestId);
			if (networkPacket != null) {
				Map<String, Integer> materials = networkPacket.getMaterials();
				model.setRubies(networkPacket.getRubies());
				model.setNewMaterials(networkPacket.getNewMaterials());
				model.setMaterials(materials);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];

	}

	/**
	 * The remaining cooldown is rebuilt against 21,600,000 ms, so 21,600,000 remaining right after
	 * opening puts the open time at now. The can-open flag is cleared locally rather than read
	 * from the reply.
	 */
	public static boolean openGuildChest() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/openGuildChest");
			if (networkPacket != null) {
				Map<String, Integer> materials = networkPacket.getMaterials();
				// guild chest cooldown is 6 hours
				model.setGuildChestLastOpenTime(new Date(System.currentTimeMillis()
						- (21600000L - networkPacket.getGuildChestCooldown())));
				model.setGuildTaskComplete(networkPacket.getGuildTaskComplete());
				model.setNewMaterials(networkPacket.getNewMaterials());
				model.setMaterials(materials);
				model.setCanOpenGuildChest(false);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Reads only the free chest cooldown from the shop reply.
	 */
	public static boolean getShopData() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getShopData");
			if (networkPacket != null) {
				model.setFreeChestLastOpenTime(new Date(System.currentTimeMillis()
						- (14400000L - networkPacket.getFreeChestCooldown())));
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Defaults to the first page, 0.
	 */
	public static boolean getLevelRating() {
		return getLevelRating(0);
	}

	/**
	 * The level, mastery, guild and guild-week ratings all write the same three model fields, so
	 * whichever ran last decides what the model holds.
	 */
	public static boolean getLevelRating(int page) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getLevelRating/" + page);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRating(networkPacket.getRating());
				model.setPageCountInRating(networkPacket.getPageCountInRating());
				model.setMyPageInRating(networkPacket.getMyPageInRating());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Defaults to page 0, like getLevelRating.
	 */
	public static boolean getMasteryRating() {
		return getMasteryRating(0);
	}

	public static boolean getMasteryRating(int page) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getMasteryRating/" + page);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRating(networkPacket.getRating());
				model.setPageCountInRating(networkPacket.getPageCountInRating());
				model.setMyPageInRating(networkPacket.getMyPageInRating());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}
	
	/**
	 * Defaults to page 0.
	 */
	public static boolean getGuildRating() {
		return getGuildRating(0);
	}

	public static boolean getGuildRating(int page) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getGuildRating/" + page);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRating(networkPacket.getRating());
				model.setPageCountInRating(networkPacket.getPageCountInRating());
				model.setMyPageInRating(networkPacket.getMyPageInRating());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Takes a guild id in the path instead of a page number, yet fills the same shared rating
	 * fields.
	 */
	public static boolean getGuildWeekRating(int guildId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getGuildWeekRating/" + guildId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRating(networkPacket.getRating());
				model.setPageCountInRating(networkPacket.getPageCountInRating());
				model.setMyPageInRating(networkPacket.getMyPageInRating());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}
	
	/**
	 * Replaces the model's photo reward list with the server's.
	 */
	public static boolean getHandPhotoRewards() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getHandPhotoRewards");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setHandPhotoRewards(networkPacket.getHandPhotoRewards());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Only the ruby balance from the reply is applied.
	 */
	public static boolean publishHistoryTask(int historyTaskId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/publishHistoryTask/" + historyTaskId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setRubies(networkPacket.getRubies());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Replaces the model's live task list with the server's.
	 */
	public static boolean getLiveTasks() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getLiveTasks");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setLiveTasks(networkPacket.getLiveTasks());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Claims one photo reward. The remaining reward list and the new ruby balance replace the
	 * model's.
	 */
	public static boolean completeHandPhotoReward(int handPhotoRewardId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/completeHandPhotoReward/" + handPhotoRewardId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setHandPhotoRewards(networkPacket.getHandPhotoRewards());
				model.setRubies(networkPacket.getRubies());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Claims every reward in one call and applies the reply the same way as
	 * completeHandPhotoReward.
	 */
	public static boolean completeAllReward() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/completeAllReward/");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setHandPhotoRewards(networkPacket.getHandPhotoRewards());
				model.setRubies(networkPacket.getRubies());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Posts the name in the guildName field. Guild id and name are read back from the Guild just
	 * stored in the model. The task counter starts at 0, the chest is marked unopenable, and the
	 * chest time uses the 6-hour cooldown.
	 */
	public static boolean createGuild(String guildName) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/createGuild", new RequestParams("guildName", guildName), true);
			if (networkPacket != null) {
				model.setGuild(networkPacket.getGuild());
				model.setGuildId(model.getGuild().getId());
				model.setGuildName(model.getGuild().getName());
				model.setGuildChestLastOpenTime(new Date(System.currentTimeMillis()
						- (21600000L - networkPacket.getGuildChestCooldown())));
				model.setGuildTaskComplete(0);
				model.setCanOpenGuildChest(false);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Clears the invite list, then adopts the guild from the reply. Unlike createGuild, the id and
	 * name come from the packet's own fields rather than from the Guild object.
	 */
	public static boolean acceptInviteToGuild(int guildId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/acceptInviteToGuild/" + guildId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setGuildInvites(null);
				model.setGuild(networkPacket.getGuild());
				model.setGuildId(networkPacket.getGuildId());
				model.setGuildName(networkPacket.getGuildName());
				model.setGuildChestLastOpenTime(new Date(System.currentTimeMillis()
						- (21600000L - networkPacket.getGuildChestCooldown())));
				model.setGuildTaskComplete(0);
				model.setCanOpenGuildChest(false);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Local guild state is cleared only when the reply carries no guild. A reply that still
	 * contains one returns true with the membership left as it was.
	 */
	public static boolean exitGuild() {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/exitGuild/");
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				
				if (networkPacket.getGuild() == null) {
					model.setGuildId(0);
					model.setGuildName(null);
					model.setGuild(null);
					model.setHasGuildInvites(networkPacket.hasGuildInvites());
					model.setGuildTaskComplete(0);
					model.setCanOpenGuildChest(false);
				}
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Any fetched guild, the player's own or not, is stored as the foreign guild.
	 */
	public static boolean getGuild(int guildId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			GameModel model = GameConfig.model;
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/getGuild/" + guildId);
			if (networkPacket != null) {
				Guild guild = networkPacket.getGuild();
				// The player's own guild state, including task counter, chest time and news flag,
				// is refreshed only when the fetched guild has the model's guild id.
				if (guild.getId() == model.getGuildId()) {
					model.setGuild(guild);
					model.setGuildTaskComplete(networkPacket.getGuildTaskComplete());
					model.setGuildChestLastOpenTime(new Date(System.currentTimeMillis()
							- (21600000L - networkPacket.getGuildChestCooldown())));
					model.setHasGuildNews(networkPacket.hasGuildNews());
				}
				model.setForeignGuild(guild);
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Success only signals that the server accepted the invite, and nothing local changes.
	 */
	public static boolean inviteToGuild(int userId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/inviteToGuild/" + userId);
			if (networkPacket != null) {
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}

	/**
	 * Replaces the invite list and its flag with the server's remaining invites.
	 */
	public static boolean declineInviteToGuild(int inviteId) {
		final boolean[] isSuccess = new boolean[] { false };
		try {
			NetworkPacket networkPacket = doRemoteCall(SERVER_ROOT_URL + "/declineInviteToGuild/" + inviteId);
			if (networkPacket != null) {
				GameModel model = GameConfig.model;
				model.setGuildInvites(networkPacket.getGuildInvites());
				model.setHasGuildInvites(networkPacket.hasGuildInvites());
				isSuccess[0] = true;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return isSuccess[0];
	}
	
	/**
	 * Posts a debug string and discards the reply. Every Throwable is caught and printed, so it
	 * never throws to its caller.
	 */
	public static void sendDebug(String sdebug) {
		try {
			RequestParams params = new RequestParams("debugString", sdebug);
			doRemoteCall(SERVER_ROOT_URL + "/debug", params, true);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * GET with no parameters.
	 */
	public static NetworkPacket doRemoteCall(String url) {
		return doRemoteCall(url, null, false);
	}

	// Blocking call; returns null on HTTP failure, a server error code or a newer server API version
	public static NetworkPacket doRemoteCall(String url, RequestParams params, boolean isPost) {
		// A one-element array lets the anonymous handler hand its result out: the callback fills
		// slot 0, and the method reads it after the request returns.
		final NetworkPacket[] resultKeeper = new NetworkPacket[] { null };
		// SyncHttpClient runs the request on the calling thread and invokes these callbacks before
		// post or get returns, so resultKeeper is final by the time it is read.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GameModel model = GameConfig.model;
				try {
					String body = new String(responseBody, "utf-8");
					resultKeeper[0] = GameConfig.gson.fromJson(body, NetworkPacket.class);
					// Stored before the result code is checked, so the model records the server's
					// API version even for an error reply.
					model.setApiVersion(resultKeeper[0].getApiVersion());
					// A non-zero result code is a server-side error: its text goes to the model
					// and the caller gets null. The error code field is not set here.
					if (resultKeeper[0].getResultCode() != 0) {
						model.setErrorText(resultKeeper[0].getResultText());
						resultKeeper[0] = null;
					}
					else {
						// A server newer than this client, such as 5 against a local API_VERSION
						// of 4, also yields null. It sets error code -1 and the update-required
						// message even though the reply succeeded.
						if (resultKeeper[0].getApiVersion() > NetworkPacket.API_VERSION) {
							model.setErrorCode(-1);
							model.setErrorText(LauncherCallback.instance.getLocalizedString(TranslateWord.DOWNLOAD_UPDATE_REQUIRED));
							resultKeeper[0] = null;
						}
					}
				} catch (UnsupportedEncodingException e) {
					// Decoding fails before the packet is assigned, so the result stays null.
					model.setErrorText(LauncherCallback.instance.getLocalizedString(TranslateWord.ERROR_UNKNOWN_ENCODING));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				GameModel model = GameConfig.model;
				// 401 is reported as a login failure with the code, and 0, meaning no HTTP status
				// was received, gets the plain connection error. Any other code is shown inside
				// the message.
				if (statusCode == 401)
					model.setErrorText(LauncherCallback.instance.getLocalizedString(TranslateWord.LOGIN_FAILED, String.valueOf(statusCode)));
				else if (statusCode == 0)
					model.setErrorText(LauncherCallback.instance.getLocalizedString(TranslateWord.ERROR_CONNECTING_TO_SERVER));
				else
					model.setErrorText(LauncherCallback.instance.getLocalizedString(TranslateWord.ERROR_CONNECTING_TO_SERVER_WITH_CODE, String.valueOf(statusCode)));
				error.printStackTrace();
			}
		};
		// Only POST sends params; GET ignores them, so GET endpoints carry their arguments in the
		// URL path.
		if (isPost)
			syncHttpClient.post(url, params, handler);
		else
			syncHttpClient.get(url, handler);

		// Null whenever onFailure ran or onSuccess rejected the reply.
		return resultKeeper[0];
	}
}
