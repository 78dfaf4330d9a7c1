/*
 * Part of the server's stand-in (see StubServer): the reward apps. The catalogue (data/apps.json) holds the apps with
 * their screenshots and first reviews; each user's task state per app (1 downloaded, 2 installed, 3 activated,
 * 4 tried) and the reviews users post are kept in user.parts. A task moves one step at a time, never past the app's
 * completeState; reaching completeState earns the app's reward in coins. The reward asks a first install, so the install
 * step (2) is refused on a device (imei) where another user has installed the app. Each app's APK, icon and screenshots
 * are served at their paths.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppRoutes {

	private static final String STATES = "apps.states";
	private static final String REVIEWS = "apps.reviews";
	/** Orders the reviews users post, newest first. */
	private static int reviewNo;

	private AppRoutes() {
	}

	static void register(StubServer server) throws Exception {
		Store store = server.store;
		JSONArray apps = store.data("apps").getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			server.file("/" + app.getString("downUrl"), apk(app));
			server.file("/" + app.getString("logo"), StubServer.png(96, 96, i * 20));
			JSONArray images = app.getJSONArray("images");
			for (int j = 0; j < images.length(); j++) {
				server.file("/" + images.getString(j), StubServer.png(180, 320, i * 20 + j * 60));
			}
		}

		server.route("app_list_url", request -> {
			Store.User user = store.find(request);
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < apps.length(); i++) {
				rows.add(row(apps.getJSONObject(i), user));
			}
			return StubServer.ok(page(rows, request));
		});

		server.route("appSearch_url", request -> {
			String keyword = request.get("keyword").toLowerCase();
			if (keyword.isEmpty()) {
				return StubServer.refuse("请输入搜索关键字");
			}
			Store.User user = store.find(request);
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < apps.length(); i++) {
				if (apps.getJSONObject(i).getString("name").toLowerCase().contains(keyword)) {
					rows.add(row(apps.getJSONObject(i), user));
				}
			}
			return StubServer.ok(page(rows, request));
		});

		server.route("app_detail_url", request -> {
			JSONObject app = app(apps, request.get("appId"));
			if (app == null) {
				return StubServer.refuse("应用不存在");
			}
			List<JSONObject> reviews = reviews(store, app);
			int downloads = 0;
			double stars = 0;
			for (Store.User each : store.users.values()) {
				downloads += state(each, app) > 0 ? 1 : 0;
			}
			for (JSONObject review : reviews) {
				stars += review.getDouble("score");
			}
			JSONObject info = row(app, store.find(request));
			for (String key : new String[] { "size", "version", "language", "createTime", "wdesc", "content", "appAuto" }) {
				info.put(key, app.getString(key));
			}
			info.put("downCount", String.valueOf(Integer.parseInt(app.getString("downCount")) + downloads));
			info.put("starRating", reviews.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", stars / reviews.size()));
			return StubServer.ok(new JSONObject().put("appInfo", info));
		});

		server.route("app_img_url", request -> {
			JSONObject app = app(apps, request.get("appId"));
			if (app == null) {
				return StubServer.refuse("应用不存在");
			}
			JSONArray list = new JSONArray();
			JSONArray images = app.getJSONArray("images");
			for (int j = 0; j < images.length(); j++) {
				list.put(new JSONObject().put("appId", app.getString("appId")).put("appImage", images.getString(j)));
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});

		server.route("review_list_url", request -> {
			JSONObject app = app(apps, request.get("appId"));
			if (app == null) {
				return StubServer.refuse("应用不存在");
			}
			return StubServer.ok(page(reviews(store, app), request));
		});

		server.route("review_app_url", request -> {
			Store.User user = store.find(request);
			JSONObject app = app(apps, request.get("appId"));
			double score;
			try {
				score = Double.parseDouble(request.get("score"));
			} catch (NumberFormatException e) {
				score = 0;
			}
			if (user == null) {
				return StubServer.refuse("请先登录");
			}
			if (app == null) {
				return StubServer.refuse("应用不存在");
			}
			if (request.get("content").isEmpty()) {
				return StubServer.refuse("评论内容不能为空");
			}
			if (score < 1 || score > 5) {
				return StubServer.refuse("请给应用打分（1到5星）");
			}
			String nick = user.nick.isEmpty() ? user.mobile.replaceAll("^(\\d{3})\\d{4}(\\d+)$", "$1****$2") : user.nick;
			JSONObject review = new JSONObject().put("appId", app.getString("appId")).put("nick", nick)
					.put("content", request.get("content")).put("score", score).put("sendTime", Store.now()).put("no", ++reviewNo);
			userReviews(user).add(review);
			return StubServer.ok(review).put("desc", "评论成功");
		});

		server.route("change_task_url", request -> {
			Store.User user = store.find(request);
			JSONObject app = app(apps, request.get("appId"));
			int state = request.getInt("state", 0);
			if (user == null) {
				return StubServer.refuse("请先登录");
			}
			if (app == null) {
				return StubServer.refuse("应用不存在");
			}
			int now = state(user, app);
			int complete = Integer.parseInt(app.getString("completeState"));
			if (now >= complete) {
				return StubServer.refuse("该任务已完成");
			}
			if (state != now + 1) {
				return StubServer.refuse("任务步骤不对，当前步骤为" + now);
			}
			for (Store.User each : store.users.values()) {
				if (state == 2 && each != user && !each.imei.isEmpty() && each.imei.equals(request.get("imei")) && state(each, app) >= 2) {
					return StubServer.refuse("该设备已安装过此应用，不能再领奖励");
				}
			}
			states(user).put(app.getString("appId"), state);
			int earned = 0;
			if (state == complete) {
				earned = app.getInt("reward");
				store.credit(user, earned, "完成应用任务：" + app.getString("name"));
			}
			return StubServer.ok(new JSONObject().put("appId", app.getString("appId")).put("state", String.valueOf(state))
					.put("completeState", app.getString("completeState")).put("addBandr", String.valueOf(earned))
					.put("bandrCount", String.valueOf(user.coins)));
		});
	}

	private static JSONObject app(JSONArray apps, String appId) throws Exception {
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("appId").equals(appId)) {
				return apps.getJSONObject(i);
			}
		}
		return null;
	}

	/** An app as a list row, with the user's task state ("" when not started, or no user). */
	private static JSONObject row(JSONObject app, Store.User user) throws Exception {
		JSONObject row = new JSONObject();
		for (String key : new String[] { "appId", "name", "logo", "subHead", "rewardExplanation", "completeState", "packageName", "downUrl" }) {
			row.put(key, app.getString(key));
		}
		int state = user == null ? 0 : state(user, app);
		return row.put("state", state == 0 ? "" : String.valueOf(state));
	}

	/** One page of rows, by pageNo (from 1) and pageCount. */
	private static JSONObject page(List<JSONObject> rows, StubServer.Request request) throws Exception {
		int size = Math.max(1, request.getInt("pageCount", 10));
		int from = (Math.max(1, request.getInt("pageNo", 1)) - 1) * size;
		JSONArray pageData = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			pageData.put(rows.get(i));
		}
		return new JSONObject().put("pageData", pageData);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> states(Store.User user) {
		return (Map<String, Integer>) user.parts.computeIfAbsent(STATES, k -> new HashMap<String, Integer>());
	}

	private static int state(Store.User user, JSONObject app) throws Exception {
		Integer state = states(user).get(app.getString("appId"));
		return state == null ? 0 : state;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> userReviews(Store.User user) {
		return (List<JSONObject>) user.parts.computeIfAbsent(REVIEWS, k -> new ArrayList<JSONObject>());
	}

	/** An app's reviews, the users' newest first, then the catalogue's. */
	private static List<JSONObject> reviews(Store store, JSONObject app) throws Exception {
		List<JSONObject> posted = new ArrayList<>();
		for (Store.User user : store.users.values()) {
			for (JSONObject review : userReviews(user)) {
				if (review.getString("appId").equals(app.getString("appId"))) {
					posted.add(review);
				}
			}
		}
		posted.sort((a, b) -> b.optInt("no") - a.optInt("no"));
		JSONArray given = app.getJSONArray("reviews");
		for (int i = 0; i < given.length(); i++) {
			posted.add(given.getJSONObject(i));
		}
		return posted;
	}

	/** A stand-in APK: some bytes naming the app, large enough to show download progress. */
	private static byte[] apk(JSONObject app) throws Exception {
		// The bytes begin with the letters "PK" but are only UTF-8 text, repeated until it passes
		// 40 KiB. A real APK is a zip archive, so Android's package installer cannot parse this
		// file, and an install started from this download fails.
		StringBuilder body = new StringBuilder("PK stand-in APK of ").append(app.getString("packageName")).append('\n');
		while (body.length() < 40 * 1024) {
			body.append(app.getString("name")).append(' ').append(app.getString("version")).append('\n');
		}
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}
}
