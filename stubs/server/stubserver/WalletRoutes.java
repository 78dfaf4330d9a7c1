/*
 * Part of the server's stand-in (see StubServer): the wallet. Payment accounts, withdrawals, savings (牛流宝), the
 * income and expense records, the card catalogue (data plans here, video cards from the quiz part's data file) and
 * the scratch card. Per user it keeps, in user.parts: "wallet.accounts" (the bound accounts), "wallet.ticket" (today's
 * scratch count and the drawn, not yet scratched prize) and "wallet.wins" (the prizes won).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Request;
import stubserver.Store.User;

final class WalletRoutes {

	private static final Random RANDOM = new Random();

	private WalletRoutes() {
	}

	static void register(StubServer server) throws Exception {
		Store store = server.store;

		// 已绑定的提现账户
		server.route("trxn_account", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("list", new JSONArray(accounts(user))));
		});

		// 绑定（或带 id 修改）提现账户，每种账户（0 支付宝，1 财付通）一个
		server.route("bangding_pay_account", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			String type = request.get("type");
			if (request.get("account").isEmpty()) {
				return StubServer.refuse("请输入账号！");
			}
			if (!type.equals("0") && !type.equals("1")) {
				return StubServer.refuse("账户类型有误");
			}
			List<JSONObject> accounts = accounts(user);
			JSONObject bound = null;
			for (JSONObject each : accounts) {
				if (request.get("id").isEmpty() ? each.getString("type").equals(type) : each.getString("id").equals(request.get("id"))) {
					bound = each;
				}
			}
			if (bound == null && !request.get("id").isEmpty()) {
				return StubServer.refuse("要修改的账户不存在");
			}
			if (bound == null) {
				bound = new JSONObject().put("id", user.userId + "-" + type).put("type", type);
				accounts.add(bound);
			}
			bound.put("account", request.get("account")).put("updateTime", Store.now());
			return StubServer.ok(bound);
		});

		// 提现：从可用牛币中扣除，转到已绑定的账户
		server.route("make_bandr_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			int bandrNum = request.getInt("bandrNum", 0);
			if (bandrNum <= 0) {
				return StubServer.refuse("提现数额有误");
			}
			boolean bound = false;
			for (JSONObject each : accounts(user)) {
				bound |= each.getString("account").equals(request.get("account"));
			}
			if (!bound) {
				return StubServer.refuse("提现账户未绑定，请先绑定");
			}
			if (!store.debit(user, bandrNum, "提现到" + request.get("account"))) {
				return StubServer.refuse("可用牛币不足，最多可提现" + user.coins + "牛");
			}
			return StubServer.ok(new JSONObject().put("bandrNum", String.valueOf(bandrNum))
					.put("account", request.get("account")).put("bandrCount", String.valueOf(user.coins)));
		});

		// 牛流宝：type 0 转入（可用牛币 → 牛流宝），type 1 转出
		server.route("niuliubao_into_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			int bandrNum = request.getInt("bandrNum", 0);
			if (bandrNum <= 0) {
				return StubServer.refuse("请输入正确的牛数");
			}
			if (request.get("type").equals("0")) {
				if (!store.debit(user, bandrNum, "转入牛流宝")) {
					return StubServer.refuse("可用牛币不足，本次最多可以转入" + user.coins + "牛");
				}
				user.savings += bandrNum;
			} else if (request.get("type").equals("1")) {
				if (bandrNum > user.savings) {
					return StubServer.refuse("牛流宝余额不足，本次最多可以转出" + user.savings + "牛");
				}
				user.savings -= bandrNum;
				store.credit(user, bandrNum, "牛流宝转出");
			} else {
				return StubServer.refuse("转账类型有误");
			}
			return StubServer.ok(new JSONObject().put("bandrNum", String.valueOf(bandrNum))
					.put("cardinal", String.valueOf(user.savings)).put("bandrUse", String.valueOf(user.coins)));
		});

		// 收支明细（用户的收支记录，type 1 收入，2 支出），新的在前，按 pageNo / pageCount 分页；resources 0 为全部
		server.route("payment_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (int i = user.records.size() - 1; i >= 0 && request.getInt("resources", 0) <= 1; i--) {
				JSONObject record = user.records.get(i);
				rows.add(new JSONObject().put("id", String.valueOf(i + 1)).put("resources", "1")
						.put("type", record.getString("type").equals("0") ? "1" : "2").put("count", record.getString("bandrNum"))
						.put("description", record.getString("remark")).put("createTime", record.getString("createTime")));
			}
			return StubServer.ok(page(rows, request));
		});

		// 卡目录：type 0 流量包（按手机号的运营商），type 1 视频卡（quiz 部分的 data/quiz.json "cards"）
		server.route("card_url", request -> {
			String type = request.get("type");
			if (type.equals("1")) {
				List<JSONObject> cards = new ArrayList<>();
				JSONArray all = quizCards(store);
				for (int i = 0; i < all.length(); i++) {
					cards.add(all.getJSONObject(i));
				}
				return StubServer.ok(page(cards, request));
			}
			if (!type.equals("0")) {
				return StubServer.refuse("卡类型有误");
			}
			JSONObject wallet = store.data("wallet");
			String mobile = request.get("mobile");
			String operator = null;
			for (Iterator<String> names = wallet.getJSONObject("operators").keys(); names.hasNext();) {
				String name = names.next();
				JSONArray prefixes = wallet.getJSONObject("operators").getJSONArray(name);
				for (int i = 0; mobile.matches("1\\d{10}") && i < prefixes.length(); i++) {
					if (mobile.startsWith(prefixes.getString(i))) {
						operator = name;
					}
				}
			}
			if (operator == null) {
				return StubServer.refuse("手机号码有误，查不到运营商");
			}
			JSONArray plans = new JSONArray();
			JSONArray all = wallet.getJSONArray("plans");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("carrierOperator").equals(operator)) {
					plans.put(all.getJSONObject(i));
				}
			}
			return StubServer.ok(new JSONObject().put("area", wallet.getJSONObject("areas").optString(mobile.substring(0, 7), "全国"))
					.put("operator", operator).put("pageData", plans));
		});

		// 刮牛彩：准备一张卡（今天已刮次数、价格、抽好的奖），未刮的奖留到刮开为止
		server.route("ready_ticket_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONObject rules = store.data("wallet").getJSONObject("ticket");
			JSONObject ticket = ticket(user);
			if (!ticket.has("prize") && ticket.getInt("count") < rules.getInt("daily")) {
				ticket.put("prize", draw(rules.getJSONArray("prizes")));
			}
			JSONObject prize = ticket.optJSONObject("prize");
			int price = ticket.getInt("count") < rules.getInt("free") ? 0 : rules.getInt("price");
			return StubServer.ok(new JSONObject().put("count", String.valueOf(ticket.getInt("count")))
					.put("needBandr", String.valueOf(price)).put("bandrCount", String.valueOf(user.coins))
					.put("bandrNum", prize == null ? "0" : String.valueOf(prize.getInt("bandrNum")))
					.put("ticketClass", prize == null ? "" : prize.getString("grade"))
					.put("ticketPromt", prize == null ? "" : prize.getString("promt")));
		});

		// 刮开：免费次数用完后先扣价格，再把准备时抽中的奖加到牛币
		server.route("make_ticket_url", request -> {
			User user = store.find(request);
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			JSONObject rules = store.data("wallet").getJSONObject("ticket");
			JSONObject ticket = ticket(user);
			if (ticket.getInt("count") >= rules.getInt("daily")) {
				return StubServer.refuse("今天不能刮了");
			}
			JSONObject prize = ticket.optJSONObject("prize");
			if (prize == null || !prize.getString("grade").equals(request.get("grade"))
					|| prize.getInt("bandrNum") != request.getInt("bandrNum", -1)) {
				return StubServer.refuse("刮刮卡已失效，请重新刮一次");
			}
			if (ticket.getInt("count") >= rules.getInt("free") && !store.debit(user, rules.getInt("price"), "刮牛彩")) {
				return StubServer.refuse("余额不足，请充值");
			}
			ticket.put("count", ticket.getInt("count") + 1).remove("prize");
			HomeRoutes.done(user, "ticket");
			int bandrNum = prize.getInt("bandrNum");
			if (bandrNum > 0) {
				store.credit(user, bandrNum, "刮牛彩中奖");
				wins(user).add(new JSONObject().put("mobile", user.mobile).put("bandrNum", String.valueOf(bandrNum))
						.put("createTime", Store.now()));
			}
			return StubServer.ok(new JSONObject().put("bandrNum", String.valueOf(bandrNum)).put("giftName", "")
					.put("giftPromot", prize.getString("promt")).put("bandrCount", String.valueOf(user.coins))
					.put("count", String.valueOf(ticket.getInt("count"))));
		});

		// 刮中牛的用户，新的在前
		server.route("get_ticket_url", request -> {
			List<JSONObject> wins = new ArrayList<>();
			for (User user : store.users.values()) {
				wins.addAll(wins(user));
			}
			wins.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			return StubServer.ok(new JSONObject().put("winTicketList", new JSONArray(wins.subList(0, Math.min(20, wins.size())))));
		});
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> accounts(User user) {
		return (List<JSONObject>) user.parts.computeIfAbsent("wallet.accounts", key -> new ArrayList<JSONObject>());
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> wins(User user) {
		return (List<JSONObject>) user.parts.computeIfAbsent("wallet.wins", key -> new ArrayList<JSONObject>());
	}

	/** Today's scratch card state: the count starts again each day. */
	private static JSONObject ticket(User user) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject ticket = (JSONObject) user.parts.get("wallet.ticket");
		if (ticket == null || !ticket.getString("day").equals(today)) {
			ticket = new JSONObject().put("day", today).put("count", 0);
			user.parts.put("wallet.ticket", ticket);
		}
		return ticket;
	}

	/** A prize drawn by the prizes' weights. */
	private static JSONObject draw(JSONArray prizes) throws Exception {
		int total = 0;
		for (int i = 0; i < prizes.length(); i++) {
			total += prizes.getJSONObject(i).getInt("weight");
		}
		int pick = RANDOM.nextInt(total);
		for (int i = 0; i < prizes.length(); i++) {
			pick -= prizes.getJSONObject(i).getInt("weight");
			if (pick < 0) {
				return prizes.getJSONObject(i);
			}
		}
		return prizes.getJSONObject(prizes.length() - 1);
	}

	/** One page of rows, by the request's pageNo (from 1) and pageCount (10 when not sent). */
	private static JSONObject page(List<JSONObject> rows, Request request) throws Exception {
		int pageNo = Math.max(1, request.getInt("pageNo", 1));
		int pageCount = Math.max(1, request.getInt("pageCount", 10));
		int from = Math.min(rows.size(), (pageNo - 1) * pageCount);
		return new JSONObject().put("pageNo", String.valueOf(pageNo)).put("totalCount", String.valueOf(rows.size()))
				.put("pageData", new JSONArray(rows.subList(from, Math.min(rows.size(), from + pageCount))));
	}

	/** The video cards of the quiz part's catalogue. */
	private static JSONArray quizCards(Store store) throws Exception {
		return store.data("quiz").getJSONArray("cards");
	}
}
