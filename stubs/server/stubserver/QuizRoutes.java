/*
 * Part of the server's stand-in (see StubServer): quizzes, rankings, videos and the video-card exchange, on the
 * catalogue in data/quiz.json (themes with their questions, videos, video cards). Per user it keeps, in user.parts:
 * "quiz.themes" (the themes answered: theme id -> number right), "quiz.videos" (the videos rewarded) and
 * "quiz.cards" (the cards and data plans exchanged).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store.User;

final class QuizRoutes {

	private QuizRoutes() {
	}

	static void register(StubServer server) throws Exception {
		Store store = server.store;
		JSONObject quiz = store.data("quiz");
		for (int i = 0; i < quiz.getJSONArray("themes").length(); i++) {
			JSONObject theme = quiz.getJSONArray("themes").getJSONObject(i);
			server.file("/" + theme.getString("logo"), StubServer.png(120, 120, i * 40));
			for (int j = 0; j < theme.getJSONArray("subjects").length(); j++) {
				server.file("/" + theme.getJSONArray("subjects").getJSONObject(j).getString("logo"), StubServer.png(200, 120, i * 40 + j * 50));
			}
		}
		for (int i = 0; i < quiz.getJSONArray("videos").length(); i++) {
			server.file("/" + quiz.getJSONArray("videos").getJSONObject(i).getString("logo"), StubServer.png(160, 100, i * 45 + 20));
		}
		for (int i = 0; i < quiz.getJSONArray("cards").length(); i++) {
			server.file("/" + quiz.getJSONArray("cards").getJSONObject(i).getString("image"), StubServer.png(200, 120, i * 55 + 10));
		}

		// 题库（分页），已答过的主题带上用户编号
		server.route("answer_question_info_url", request -> {
			User user = store.find(request);
			JSONArray themes = store.data("quiz").getJSONArray("themes");
			List<JSONObject> all = new ArrayList<>();
			for (int i = 0; i < themes.length(); i++) {
				all.add(theme(themes.getJSONObject(i), user));
			}
			return StubServer.ok(page(all, request.getInt("pageNo", 1), request.getInt("pageCount", 10)));
		});

		// 一个主题的题目，每题四个答案
		server.route("answer_question_list_info_url", request -> {
			JSONObject theme = byId(store.data("quiz").getJSONArray("themes"), request.get("questionThemeId"));
			if (theme == null) {
				return StubServer.refuse("题目不存在");
			}
			return StubServer.ok(new JSONObject().put("subjectList", theme.getJSONArray("subjects")));
		});

		// 答完一个主题的奖励：按答对题数，每个主题只奖励一次
		server.route("completed_question_task", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONObject theme = byId(store.data("quiz").getJSONArray("themes"), request.get("questionThemeId"));
			if (theme == null) {
				return StubServer.refuse("题目不存在");
			}
			int right = request.getInt("correctNum", -1);
			if (right < 0 || right > theme.getJSONArray("subjects").length()) {
				return StubServer.refuse("答对题数有误");
			}
			if (themes(user).containsKey(theme.getString("id"))) {
				return StubServer.refuse("本题已答过，重复答题无奖励");
			}
			themes(user).put(theme.getString("id"), right);
			HomeRoutes.done(user, "question");
			int coins = right * theme.getInt("bandrPerRight");
			int exp = right * theme.getInt("expPerRight");
			user.experience += exp;
			if (coins > 0) {
				store.credit(user, coins, "答题《" + theme.getString("themeName") + "》");
			}
			return StubServer.ok(new JSONObject().put("addBandr", String.valueOf(coins)).put("addExp", String.valueOf(exp)));
		});

		// 下一套题：用户还没答过的第一个主题，没有了为 null
		server.route("question_next", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONArray themes = store.data("quiz").getJSONArray("themes");
			for (int i = 0; i < themes.length(); i++) {
				if (!themes(user).containsKey(themes.getJSONObject(i).getString("id"))) {
					return StubServer.ok(new JSONObject().put("nextQuestion", theme(themes.getJSONObject(i), user)));
				}
			}
			return StubServer.ok(new JSONObject().put("nextQuestion", JSONObject.NULL));
		});

		// 榜单：土豪榜按现有牛币，任性榜按花掉的牛币，劳模榜按赚到的牛币（现有加花掉）
		server.route("top_money", request -> rank(store, user -> user.coins));
		server.route("top_wilful", request -> rank(store, user -> spent(user)));
		server.route("lao_mo_bang", request -> rank(store, user -> user.coins + spent(user)));

		// 视频（分页），已领过奖励的带上用户编号
		server.route("video_info_url", request -> {
			User user = store.find(request);
			JSONArray videos = store.data("quiz").getJSONArray("videos");
			List<JSONObject> all = new ArrayList<>();
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
				video.put("userId", user != null && videos(user).contains(video.getString("id")) ? user.userId : "");
				all.add(video);
			}
			return StubServer.ok(page(all, request.getInt("pageNo", 1), request.getInt("pageCount", 10)));
		});

		// 看完视频的奖励，每个视频一次
		server.route("completed_video_task", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONObject video = byId(store.data("quiz").getJSONArray("videos"), request.get("videoId"));
			if (video == null) {
				return StubServer.refuse("视频不存在");
			}
			if (!videos(user).add(video.getString("id"))) {
				return StubServer.refuse("该视频已领过奖励");
			}
			HomeRoutes.done(user, "video");
			return StubServer.ok(new JSONObject().put("addBandr", video.getString("addBandr"))
					.put("bandrCount", String.valueOf(user.coins)));
		});

		// 用牛币兑换视频卡或流量包，超过余额不给兑换
		server.route("bandr_video_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONObject card = byKey(store.data("quiz").getJSONArray("cards"), "cardId", request.get("cardId"));
			JSONObject plan = byKey(store.data("wallet").getJSONArray("plans"), "cardId", request.get("cardId"));
			if (card == null) {
				card = plan;
			}
			if (card == null) {
				return StubServer.refuse("该卡不存在");
			}
			int price = card.getInt("conversionPrice");
			if (!store.debit(user, price, "兑换" + card.getString("title"))) {
				return StubServer.refuse("牛币不足，兑换需要" + price + "牛");
			}
			JSONObject got = new JSONObject(card.toString()).put("convertTime", Store.now());
			if (!request.get("phone_number").isEmpty()) {
				got.put("phone_number", request.get("phone_number"));
			}
			cards(user).add(got);
			if (card == plan) {
				HomeRoutes.done(user, "flowExchange");
			}
			store.message(user, "您已成功兑换" + card.getString("title") + "，消耗" + price + "牛");
			return StubServer.ok(new JSONObject().put("cardId", card.getString("cardId")).put("title", card.getString("title"))
					.put("bandrCount", String.valueOf(user.coins)));
		});
	}

	/** A theme as the screens read it: without its questions, marked with the user's id when answered. */
	private static JSONObject theme(JSONObject theme, User user) throws Exception {
		JSONObject out = new JSONObject(theme.toString());
		int subjects = out.getJSONArray("subjects").length();
		out.remove("subjects");
		out.put("subjectNum", String.valueOf(subjects));
		out.put("addBandr", String.valueOf(subjects * theme.getInt("bandrPerRight")));
		out.put("userId", user != null && themes(user).containsKey(theme.getString("id")) ? user.userId : "");
		return out;
	}

	/** One page of a list, as {"pageData": [...], "pageNo", "totalPage"}. */
	private static JSONObject page(List<JSONObject> all, int pageNo, int pageCount) throws Exception {
		pageNo = Math.max(pageNo, 1);
		pageCount = Math.max(pageCount, 1);
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageCount; i < all.size() && i < pageNo * pageCount; i++) {
			page.put(all.get(i));
		}
		return new JSONObject().put("pageData", page).put("pageNo", String.valueOf(pageNo))
				.put("totalPage", String.valueOf((all.size() + pageCount - 1) / pageCount));
	}

	/** A ranking of every user by a score, highest first, cut at the catalogue's rankSize. */
	private static JSONObject rank(Store store, ToIntFunction<User> score) throws Exception {
		List<User> users = new ArrayList<>(store.users.values());
		users.sort((a, b) -> Integer.compare(score.applyAsInt(b), score.applyAsInt(a)));
		JSONArray list = new JSONArray();
		for (int i = 0; i < users.size() && i < store.data("quiz").getInt("rankSize"); i++) {
			list.put(new JSONObject().put("bandrCount", String.valueOf(score.applyAsInt(users.get(i))))
					.put("head", users.get(i).head).put("nick", users.get(i).nick));
		}
		return StubServer.ok(new JSONObject().put("list", list));
	}

	/** The coins a user has spent: the sum of the expense records. */
	private static int spent(User user) {
		int sum = 0;
		for (JSONObject record : user.records) {
			if ("1".equals(record.optString("type"))) {
				sum += record.optInt("bandrNum");
			}
		}
		return sum;
	}

	private static JSONObject byId(JSONArray list, String id) throws Exception {
		return byKey(list, "id", id);
	}

	private static JSONObject byKey(JSONArray list, String key, String value) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> themes(User user) {
		return (Map<String, Integer>) user.parts.computeIfAbsent("quiz.themes", k -> new HashMap<String, Integer>());
	}

	@SuppressWarnings("unchecked")
	private static Set<String> videos(User user) {
		return (Set<String>) user.parts.computeIfAbsent("quiz.videos", k -> new HashSet<String>());
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> cards(User user) {
		return (List<JSONObject>) user.parts.computeIfAbsent("quiz.cards", k -> new ArrayList<JSONObject>());
	}
}
