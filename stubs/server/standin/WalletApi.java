// Stand-in for the portal server (used by the tests and the start command): wallet and downline jobs (UPI load, payment requests, fund transfer/revert, getUserlist, reset_password, add_retailer).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class WalletApi {
    static void register(Routes routes, Portal portal) {
    }
}
