/* Part of the server's stand-in (see StubServer): registers each part's endpoints. */
package stubserver;

final class Routes {

	private Routes() {
	}

	static void registerAll(StubServer server) throws Exception {
		AccountRoutes.register(server);
		HomeRoutes.register(server);
		WalletRoutes.register(server);
		AppRoutes.register(server);
		QuizRoutes.register(server);
	}
}
