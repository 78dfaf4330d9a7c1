/*
 * Stand-in for a payment SDK: the app has none, and this machine has no payment service. Every
 * payment is refused unless a test calls setPaid(true).
 */
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService {

	public interface PayListener {
		void onPayResult(boolean paid, String message);
	}

	private static boolean paid = false;

	private BillingService() {
	}

	/** Makes every later pay() succeed (true) or be refused (false, the default). */
	public static void setPaid(boolean paid) {
		BillingService.paid = paid;
	}

	/**
	 * Pays yuan 元 for subject. The listener is answered on the main thread: "支付成功" when a test
	 * has called setPaid(true), otherwise "未支付：本机没有支付服务".
	 */
	public static void pay(Context context, String subject, String yuan, final PayListener listener) {
		final boolean result = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result) {
					listener.onPayResult(true, "支付成功");
				} else {
					listener.onPayResult(false, "未支付：本机没有支付服务");
				}
			}
		});
	}
}
