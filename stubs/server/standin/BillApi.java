// Stand-in for the portal server (used by the tests and the start command): bill payments (getBillAmount, doBillrecharge, getbilllist).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class BillApi {
    static void register(Routes routes, Portal portal) {
    }
}
