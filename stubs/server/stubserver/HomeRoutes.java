/*
 * Part of the server's stand-in (see StubServer): the home and "me" endpoints. The landing's base info (coins, level,
 * unread messages, claimable gift packages), the 7-day sign-in, gift packages, the user's details, today's tasks, the
 * messages of the last seven days, the level, the personal data (avatar stored and served at /head/<name>) and the
 * delivery addresses. What it keeps per user goes in user.parts under keys starting "home."; the catalogue is
 * data/home.json.
 */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeRoutes {

	/** How many days back msg_list_url lists messages, today included. */
	private static final int LISTED_DAYS = 7;

	private HomeRoutes() {
	}

	/**
	 * What the home part keeps for a user, by key: "home.signDate" (the day of the last sign-in, yyyy-MM-dd),
	 * "home.signStreak" (days signed in a row up to it), "home.signTotal", "home.signReward", "home.gifts" (the ids of
	 * the claimed gift packages), "home.addresses", "home.addressSeq", "home.heads" (avatars uploaded), "home.created",
	 * "home.done" (each daily task's day last done, yyyy-MM-dd).
	 */
	@SuppressWarnings("unchecked")
	static <T> T kept(Store.User user, String key, T empty) {
		return (T) user.parts.computeIfAbsent("home." + key, k -> empty);
	}

	static int add(Store.User user, String key, int more) {
		int value = kept(user, key, 0) + more;
		user.parts.put("home." + key, value);
		return value;
	}

	/** Marks a daily task (a task name of data/home.json's dailyTasks) done today. */
	static void done(Store.User user, String task) {
		kept(user, "done", new HashMap<String, String>()).put(task, LocalDate.now().toString());
	}

	/** Whether msg_list_url lists the message: it was sent in the last LISTED_DAYS days. */
	static boolean listed(JSONObject message) {
		return !LocalDate.parse(message.optString("createTime").substring(0, 10)).isBefore(LocalDate.now().minusDays(LISTED_DAYS - 1));
	}

	/** Whether the user has signed in today (the login's isSign). */
	static boolean signedToday(Store.User user) {
		return kept(user, "signDate", "").equals(LocalDate.now().toString());
	}

	static boolean signedYesterday(Store.User user) {
		return kept(user, "signDate", "").equals(LocalDate.now().minusDays(1).toString());
	}

	/** The user's grade: one per levelStep of experience, up to maxLevel. */
	static int grade(Store store, Store.User user) throws Exception {
		JSONObject data = store.data("home");
		return Math.min(data.getInt("maxLevel"), user.experience / data.getInt("levelStep"));
	}

	/** The level as the screens show it, "LV" and the grade. */
	static String level(Store store, Store.User user) throws Exception {
		return "LV" + grade(store, user);
	}

	/** The level icon's name, served at /<name>. */
	static String levelIcon(Store store, Store.User user) throws Exception {
		JSONArray icons = store.data("home").getJSONArray("levelIcons");
		String icon = "";
		for (int i = 0; i < icons.length(); i++) {
			if (grade(store, user) >= icons.getJSONObject(i).getInt("from")) {
				icon = icons.getJSONObject(i).getString("icon");
			}
		}
		return icon;
	}

	/** How far the user is towards the next level, 0 to 100. */
	static String nextLevelPercent(Store store, Store.User user) throws Exception {
		JSONObject data = store.data("home");
		int step = data.getInt("levelStep");
		return String.valueOf(grade(store, user) == data.getInt("maxLevel") ? 100 : user.experience % step * 100 / step);
	}

	/** Days signed in a row before today within the current 7-day round ("0" to "6"): today is the next day of it. */
	static int signNum(Store.User user) {
		if (signedToday(user)) {
			return (kept(user, "signStreak", 0) - 1) % 7;
		}
		return signedYesterday(user) ? kept(user, "signStreak", 0) % 7 : 0;
	}

	static void register(StubServer server) throws Exception {
		Store store = server.store;
		JSONArray icons = store.data("home").getJSONArray("levelIcons");
		for (int i = 0; i < icons.length(); i++) {
			server.file("/" + icons.getJSONObject(i).getString("icon"), StubServer.png(48, 48, i * 30));
		}

		server.route("index_baseMessage_url", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			int unread = 0;
			for (JSONObject message : user.messages) {
				if ("0".equals(message.optString("state")) && listed(message)) {
					unread++;
				}
			}
			JSONArray gifts = new JSONArray();
			JSONArray sets = store.data("home").getJSONArray("giftSets");
			for (int i = 0; i < sets.length(); i++) {
				JSONObject set = sets.getJSONObject(i);
				if (!set.has("video") && !kept(user, "gifts", new HashSet<String>()).contains(set.getString("id")) && grade(store, user) >= set.getInt("level")) {
					gifts.put(set);
				}
			}
			return StubServer.ok(new JSONObject().put("msgCount", String.valueOf(unread))
					.put("level", level(store, user)).put("levelIcon", levelIcon(store, user))
					.put("nextLevelPercent", nextLevelPercent(store, user))
					.put("bandrCount", String.valueOf(user.coins)).put("bandrUse", String.valueOf(user.coins))
					.put("giftSetList", gifts));
		});

		server.route("sign_check_url", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("signReward", String.valueOf((int) kept(user, "signReward", 0)))
					.put("signNum", String.valueOf(signNum(user))).put("isSign", String.valueOf(signedToday(user)))
					.put("signCount", String.valueOf(signedToday(user) || signedYesterday(user) ? (int) kept(user, "signStreak", 0) : 0))
					.put("signTotalDay", String.valueOf((int) kept(user, "signTotal", 0))));
		});

		server.route("sign_url", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			if (signedToday(user)) {
				return StubServer.refuse("今天已经签到过了，明天再来吧！");
			}
			int day = signNum(user);
			int reward = store.data("home").getJSONArray("signRewards").getInt(day);
			user.parts.put("home.signStreak", signedYesterday(user) ? kept(user, "signStreak", 0) + 1 : 1);
			user.parts.put("home.signDate", LocalDate.now().toString());
			add(user, "signTotal", 1);
			add(user, "signReward", reward);
			store.credit(user, reward, "每日签到第" + (day + 1) + "天");
			return StubServer.ok(new JSONObject().put("signNum", String.valueOf(day + 1)).put("reward", String.valueOf(reward))
					.put("bandrCount", String.valueOf(user.coins)));
		});

		server.route("get_gift_set", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONArray sets = store.data("home").getJSONArray("giftSets");
			JSONObject set = null;
			for (int i = 0; i < sets.length(); i++) {
				if (sets.getJSONObject(i).getString("id").equals(request.get("giftSetId"))) {
					set = sets.getJSONObject(i);
				}
			}
			if (set == null) {
				return StubServer.refuse("礼包不存在");
			}
			if (set.has("video") && !((Set<?>) user.parts.getOrDefault("quiz.videos", new HashSet<String>())).contains(set.getString("video"))) {
				return StubServer.refuse("看完视频才能领取该奖励");
			}
			if (kept(user, "gifts", new HashSet<String>()).contains(set.getString("id"))) {
				return StubServer.refuse("该礼包已经领取过了");
			}
			if (grade(store, user) < set.getInt("level")) {
				return StubServer.refuse("等级不够，还不能领取该礼包");
			}
			kept(user, "gifts", new HashSet<String>()).add(set.getString("id"));
			user.experience += set.getInt("addExp");
			store.credit(user, set.getInt("addBandr"), "领取" + set.getString("giftName"));
			return StubServer.ok(new JSONObject().put("bandrCount", String.valueOf(user.coins))
					.put("experience", String.valueOf(user.experience)));
		});

		server.route("finduserinfo", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("id", user.id).put("userId", user.userId).put("mobile", user.mobile)
					.put("password", "").put("nick", user.nick).put("sex", user.sex).put("age", user.age)
					.put("head", user.head).put("bandrCount", String.valueOf(user.coins))
					.put("bandrNum", String.valueOf(user.savings)).put("experience", String.valueOf(user.experience))
					.put("signNum", String.valueOf(signNum(user))).put("taskNum", String.valueOf(tasks(store, user).length()))
					.put("count", String.valueOf((int) kept(user, "signTotal", 0))).put("inviteNum", String.format("SLL%06d", Integer.parseInt(user.id)))
					.put("createTime", kept(user, "created", Store.now())).put("state", "0").put("completeGuide", "Y")
					.put("machineCode", user.imei).put("model", "").put("version", "").put("carrierOperator", "")
					.put("area", "").put("areaName", "").put("latitude", "").put("longitude", "")
					.put("qqId", "").put("weiboId", "").put("wenxinId", user.openId));
		});

		server.route("today_task", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("taskList", tasks(store, user)));
		});

		server.route("msg_list_url", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			List<JSONObject> newest = new ArrayList<>(user.messages);
			Collections.reverse(newest);
			newest.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			JSONObject days = new JSONObject();
			for (int i = 0; i < LISTED_DAYS; i++) {
				String day = LocalDate.now().minusDays(i).toString();
				JSONArray list = new JSONArray();
				for (JSONObject message : newest) {
					if (message.optString("createTime").startsWith(day)) {
						list.put(new JSONObject(message.toString()));
						message.put("state", "1");
					}
				}
				days.put(day, list);
			}
			return StubServer.ok(new JSONObject().put("message", days));
		});

		server.route("my_level", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("level", level(store, user))
					.put("nextLevelPercent", nextLevelPercent(store, user)).put("experience", String.valueOf(user.experience)));
		});

		server.route("menu_personal_url", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			if (!request.form.containsKey("nick") && !request.form.containsKey("sex") && !request.form.containsKey("age")
					&& !request.form.containsKey("head")) {
				return StubServer.refuse("没有要修改的资料");
			}
			String nick = request.get("nick");
			if (request.form.containsKey("nick") && !nick.matches("[a-zA-Z\u4E00-\u9FA5][a-zA-Z0-9\u4E00-\u9FA5]{1,15}")) {
				return StubServer.refuse("昵称格式错误！");
			}
			if (request.form.containsKey("sex") && !request.get("sex").matches("[01]")) {
				return StubServer.refuse("性别错误");
			}
			if (request.form.containsKey("age")) {
				try {
					if (LocalDate.parse(request.get("age"), DateTimeFormatter.ofPattern("yyyy-M-d")).isAfter(LocalDate.now())) {
						return StubServer.refuse("生日不能晚于今天");
					}
				} catch (DateTimeParseException e) {
					return StubServer.refuse("生日格式错误");
				}
			}
			byte[] head = null;
			if (request.form.containsKey("head")) {
				head = Base64.getMimeDecoder().decode(request.get("head"));
				if (head.length < 8 || (head[0] & 0xff) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G') {
					return StubServer.refuse("头像图片格式错误");
				}
			}
			if (request.form.containsKey("nick")) {
				user.nick = nick;
			}
			if (request.form.containsKey("sex")) {
				user.sex = request.get("sex");
			}
			if (request.form.containsKey("age")) {
				user.age = request.get("age");
			}
			if (head != null) {
				user.head = user.userId + "_" + add(user, "heads", 1) + ".png";
				server.file("/head/" + user.head, head);
			}
			return StubServer.ok(new JSONObject().put("customerVO", new JSONObject().put("userId", user.userId)
					.put("mobile", user.mobile).put("nick", user.nick).put("sex", user.sex).put("age", user.age)
					.put("head", user.head)));
		});

		server.route("find_custtomer_address", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("list", new JSONArray(kept(user, "addresses", new ArrayList<JSONObject>()))));
		});

		server.route("complete_custtomer_address", request -> {
			Store.User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			if (request.get("name").isEmpty()) {
				return StubServer.refuse("收货人姓名不能为空");
			}
			if (!request.get("mobile").matches("1\\d{10}")) {
				return StubServer.refuse("手机号码格式不正确");
			}
			if (!request.get("postCode").matches("\\d{6}")) {
				return StubServer.refuse("邮政编码格式不正确");
			}
			if (request.get("address").isEmpty()) {
				return StubServer.refuse("详细地址不能为空");
			}
			List<JSONObject> addresses = kept(user, "addresses", new ArrayList<JSONObject>());
			JSONObject address = null;
			if (request.get("id").isEmpty()) {
				address = new JSONObject().put("id", String.valueOf(add(user, "addressSeq", 1))).put("userId", user.userId);
				addresses.add(address);
			} else {
				for (JSONObject each : addresses) {
					if (each.getString("id").equals(request.get("id"))) {
						address = each;
					}
				}
				if (address == null) {
					return StubServer.refuse("收货地址不存在");
				}
			}
			address.put("name", request.get("name")).put("mobile", request.get("mobile"))
					.put("postCode", request.get("postCode")).put("address", request.get("address"));
			return StubServer.ok(address);
		});
	}

	/**
	 * The tasks the user has left today: the daily tasks not marked done today, "newData"
	 * while the profile lacks a nickname, birthday or avatar, and "newbieRule" below the newbie level.
	 */
	static JSONArray tasks(Store store, Store.User user) throws Exception {
		JSONObject data = store.data("home");
		JSONArray tasks = new JSONArray();
		JSONArray daily = data.getJSONArray("dailyTasks");
		for (int i = 0; i < daily.length(); i++) {
			if (!LocalDate.now().toString().equals(kept(user, "done", new HashMap<String, String>()).get(daily.getString(i)))) {
				tasks.put(daily.getString(i));
			}
		}
		if (user.nick.isEmpty() || user.age.isEmpty() || user.head.isEmpty()) {
			tasks.put("newData");
		}
		if (grade(store, user) < data.getInt("newbieLevel")) {
			tasks.put("newbieRule");
		}
		return tasks;
	}
}
