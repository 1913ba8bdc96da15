// Stand-in for the portal server (used by the tests and the start command): AEPS app endpoints (MoveToWallet, AddAEPSTransaction, AEPS reports and bank/payout).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class AepsApi {
    static void register(Routes routes, Portal portal) {
    }
}
