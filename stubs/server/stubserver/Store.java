/*
 * The state of the server's stand-in (see StubServer): its users with their passwords, coins, savings, experience,
 * messages and income/expense records, kept in memory, and the catalogue read from the data files in data/.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Store {

	/** A user of the app, as the server keeps it. */
	public static final class User {
		public final String userId;
		public final String id;
		public String mobile = "";
		public String password = "";
		public String nick = "";
		public String sex = "";
		public String age = "";
		public String head = "";
		public String openId = "";
		public String imei = "";
		public int coins;
		public int savings;
		public int experience;
		public final List<JSONObject> messages = new ArrayList<>();
		public final List<JSONObject> records = new ArrayList<>();
		/** What each part of the server keeps for the user (tasks, addresses, accounts, ...), by the part's own key. */
		public final Map<String, Object> parts = new HashMap<>();

		User(int n) {
			userId = "U" + (10000 + n);
			id = String.valueOf(n);
		}
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> catalogue = new HashMap<>();

	/** Forgets every user, as a fresh server would. */
	public void reset() {
		users.clear();
	}

	/** A new user with a phone number and password. */
	public User add(String mobile, String password) {
		User user = new User(users.size() + 1);
		user.mobile = mobile;
		user.password = password;
		users.put(user.userId, user);
		return user;
	}

	public User byMobile(String mobile) {
		for (User user : users.values()) {
			if (user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	/** The user a request names: by its userId, else its mobile, else the device (imei) that last logged in. */
	public User find(StubServer.Request request) {
		User user = users.get(request.get("userId"));
		if (user == null && !request.get("mobile").isEmpty()) {
			user = byMobile(request.get("mobile"));
		}
		if (user == null && !request.get("imei").isEmpty()) {
			for (User each : users.values()) {
				if (each.imei.equals(request.get("imei"))) {
					user = each;
				}
			}
		}
		return user;
	}

	/** Adds coins to a user, leaving an income record and a message. */
	public void credit(User user, int coins, String what) throws Exception {
		user.coins += coins;
		record(user, coins, what);
		message(user, what + "，获得" + coins + "牛");
	}

	/** Takes coins from a user, leaving an expense record; false, and nothing taken, past the balance. */
	public boolean debit(User user, int coins, String what) throws Exception {
		if (coins <= 0 || coins > user.coins) {
			return false;
		}
		user.coins -= coins;
		record(user, -coins, what);
		return true;
	}

	/** An income (positive) or expense (negative) record. */
	public void record(User user, int coins, String what) throws Exception {
		user.records.add(new JSONObject().put("bandrNum", String.valueOf(Math.abs(coins)))
				.put("type", coins >= 0 ? "0" : "1").put("remark", what).put("createTime", now()));
	}

	/** A message to the user. */
	public void message(User user, String content) throws Exception {
		user.messages.add(new JSONObject().put("id", String.valueOf(user.messages.size() + 1))
				.put("messageId", String.valueOf(user.messages.size() + 1)).put("content", content)
				.put("createTime", now()).put("state", "0").put("type", "0").put("userId", user.userId));
	}

	/** The catalogue of one part of the server, from data/<part>.json. */
	public JSONObject data(String part) throws Exception {
		JSONObject data = catalogue.get(part);
		if (data == null) {
			data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/stubserver/data/" + part + ".json").toPath()), "UTF-8"));
			catalogue.put(part, data);
		}
		return data;
	}

	/** The server's clock, as its replies write times. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
