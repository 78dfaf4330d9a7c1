/*
 * Part of the server's stand-in (see StubServer): the start and account endpoints. The current version per type and
 * its APK (served at its url), the picture captchas (a 4-digit code per imei, drawn as a PNG served at the url the
 * reply gives), the six-digit SMS codes per mobile (no SMS service exists here: the code is printed on this console,
 * where a person running the app reads it), registration, login, third-party login (a new user per third-party
 * account), binding a phone to it, finding a lost password and the user agreement. The catalogue is data/account.json;
 * a user's third-party login type is kept in user.parts under "account.thirdType", "account.guided" marks a user who
 * has logged in before.
 */
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store.User;

public final class AccountRoutes {

	/** The captcha code last drawn for each imei. */
	public static final Map<String, String> captchas = new ConcurrentHashMap<>();
	/** The SMS code last sent to each mobile, until it is used. */
	public static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** When the last SMS code was sent to each mobile (ms). */
	public static final Map<String, Long> sent = new ConcurrentHashMap<>();
	/** The mobiles whose SMS code was confirmed (check_code_confirm_url), ready to be bound. */
	private static final Set<String> confirmed = ConcurrentHashMap.newKeySet();
	private static final Random RANDOM = new Random();
	private static int pictures;

	private AccountRoutes() {
	}

	/** Forgets the captchas and SMS codes, as a fresh server would. */
	public static void reset() {
		captchas.clear();
		codes.clear();
		sent.clear();
		confirmed.clear();
	}

	static void register(StubServer server) throws Exception {
		Store store = server.store;

		server.route("manage_version_url", request -> {
			JSONArray versions = store.data("account").getJSONArray("versions");
			for (int i = 0; i < versions.length(); i++) {
				JSONObject version = new JSONObject(versions.getJSONObject(i).toString());
				if (version.getString("type").equals(request.get("type"))) {
					server.file(new URI(version.getString("url")).getPath(), apk(version));
					return StubServer.ok(version.put("imei", request.get("imei")));
				}
			}
			return StubServer.refuse("没有该类型客户端的版本");
		});

		server.route("random_num_url", request -> {
			if (request.get("imei").isEmpty()) {
				return StubServer.refuse("缺少设备号");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			captchas.put(request.get("imei"), code);
			String path = server.file("/randomnum/" + (++pictures) + ".png", picture(code));
			return StubServer.ok(new JSONObject().put("url", "http://" + request.host + path));
		});

		server.route("checkMobile_url", request -> {
			if (!request.get("mobile").matches("1\\d{10}")) {
				return StubServer.refuse("手机号码格式不正确");
			}
			if (store.byMobile(request.get("mobile")) != null) {
				return StubServer.refuse("该手机号已注册，请直接登录");
			}
			return StubServer.ok(null).put("desc", "该手机号可以注册");
		});

		server.route("check_code_send_url", request -> {
			String mobile = request.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.refuse("手机号码格式不正确");
			}
			if (request.form.containsKey("randomnum") && !request.get("randomnum").equals(captchas.get(request.get("imei")))) {
				return StubServer.refuse("图片验证码不正确，请重新输入");
			}
			Long last = sent.get(mobile);
			if (last != null && System.currentTimeMillis() - last < store.data("account").getInt("smsSeconds") * 1000L) {
				return StubServer.refuse("亲,验证码已经发送了.请不要着急");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes.put(mobile, code);
			sent.put(mobile, System.currentTimeMillis());
			System.out.println("[短信] 发给 " + mobile + " 的验证码：" + code);
			return StubServer.ok(null).put("desc", "验证码已发送，请留意短信");
		});

		server.route("register_url", request -> {
			String mobile = request.get("mobile");
			if (store.byMobile(mobile) != null) {
				return StubServer.refuse("该手机号已注册，请直接登录");
			}
			String password = request.get("password");
			if (password.length() < 6 || password.length() > 16) {
				return StubServer.refuse("密码应为6到16位");
			}
			if (!useCode(mobile, request.get("code"))) {
				return StubServer.refuse("短信验证码不正确");
			}
			User user = store.add(mobile, password);
			user.imei = request.get("imei");
			user.parts.put("account.guided", true);
			return StubServer.ok(profile(user)).put("desc", "注册成功");
		});

		server.route("login_url", request -> {
			User user = store.byMobile(request.get("mobile"));
			if (user == null || request.get("mobile").isEmpty()) {
				return StubServer.refuse("该手机号未注册，请先注册");
			}
			if (!user.password.equals(request.get("password"))) {
				return StubServer.refuse("密码错误，请重新输入");
			}
			return StubServer.ok(login(user, request.get("imei")));
		});

		server.route("third_login_url", request -> {
			String type = request.get("type");
			if (!type.equals("2") && !type.equals("3")) {
				return StubServer.refuse("不支持的登录方式");
			}
			if (request.get("keyword").isEmpty()) {
				return StubServer.refuse("授权失败，没有第三方账号");
			}
			User user = null;
			for (User each : store.users.values()) {
				if (each.openId.equals(request.get("keyword")) && type.equals(each.parts.get("account.thirdType"))) {
					user = each;
				}
			}
			if (user == null) {
				user = store.add("", "");
				user.openId = request.get("keyword");
				user.parts.put("account.thirdType", type);
			}
			return StubServer.ok(new JSONObject().put("customer", login(user, request.get("imei"))));
		});

		server.route("check_code_confirm_url", request -> {
			if (!useCode(request.get("mobile"), request.get("code"))) {
				return StubServer.refuse("验证码不正确");
			}
			confirmed.add(request.get("mobile"));
			return StubServer.ok(null).put("desc", "验证码校验成功");
		});

		server.route("other_login", request -> {
			User user = null;
			for (User each : store.users.values()) {
				if (each.id.equals(request.get("userId")) || each.userId.equals(request.get("userId"))) {
					user = each;
				}
			}
			if (user == null) {
				return StubServer.refuse("用户不存在，请重新登录");
			}
			String mobile = request.get("mobile");
			if (!confirmed.contains(mobile)) {
				return StubServer.refuse("请先校验手机验证码");
			}
			User holder = store.byMobile(mobile);
			if (holder != null && holder != user) {
				return StubServer.refuse("该手机号已绑定其他账号");
			}
			confirmed.remove(mobile);
			user.mobile = mobile;
			return StubServer.ok(profile(user)).put("desc", "绑定成功");
		});

		server.route("find_pwd_url", request -> {
			User user = store.byMobile(request.get("mobile"));
			if (user == null || request.get("mobile").isEmpty()) {
				return StubServer.refuse("该手机号未注册");
			}
			String password = request.get("password");
			if (password.length() < 6 || password.length() > 16) {
				return StubServer.refuse("密码应为6到16位");
			}
			if (!useCode(user.mobile, request.get("code"))) {
				return StubServer.refuse("验证码不正确");
			}
			user.password = password;
			return StubServer.ok(null).put("desc", "密码已重置");
		});

		server.route("agreement_url", request -> StubServer.ok(null).put("content", store.data("account").getString("agreement")));
	}

	/** Uses up the mobile's SMS code when it matches; false otherwise. */
	private static boolean useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) {
			return false;
		}
		codes.remove(mobile);
		sent.remove(mobile);
		return true;
	}

	/** The user as the screens read it after registering, logging in or binding. */
	private static JSONObject profile(User user) throws Exception {
		return new JSONObject().put("id", user.id).put("userId", user.userId).put("mobile", user.mobile)
				.put("bandrCount", String.valueOf(user.coins)).put("bandrNum", String.valueOf(user.savings))
				.put("head", user.head).put("nick", user.nick).put("sex", user.sex).put("age", user.age)
				.put("experience", String.valueOf(user.experience));
	}

	/** Logs the user in on a device: the profile with today's sign-in, the guide and the newbie task. */
	private static JSONObject login(User user, String imei) throws Exception {
		user.imei = imei;
		boolean guided = user.parts.put("account.guided", true) != null;
		boolean newbie = user.nick.isEmpty() || user.age.isEmpty() || user.head.isEmpty();
		return profile(user).put("isSign", HomeRoutes.signedToday(user) ? "Y" : "N").put("isCompleteGuide", guided ? "Y" : "N")
				.put("newerDataTask", newbie ? "Yes" : "No");
	}

	/** The captcha's picture: its digits on a light ground, crossed by two lines. */
	private static byte[] picture(String code) throws Exception {
		BufferedImage image = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEEF3F8));
		g.fillRect(0, 0, 80, 32);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(160)));
			g.drawString(code.substring(i, i + 1), 8 + i * 17, 23 + RANDOM.nextInt(5) - 2);
		}
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < 2; i++) {
			g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
			g.drawLine(0, RANDOM.nextInt(32), 80, RANDOM.nextInt(32));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The version's APK, a small file standing in for the real package. */
	private static byte[] apk(JSONObject version) throws Exception {
		return ("耍流量 V" + version.getString("version") + " 安装包\n").repeat(400).getBytes(StandardCharsets.UTF_8);
	}
}
