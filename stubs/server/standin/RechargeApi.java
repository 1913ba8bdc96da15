// Stand-in for the portal server (used by the tests and the start command): mobile, DTH and the other prepaid recharges (Getcompany, getPlan, recharge, getTollFreeNumbers, getCustomerName).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class RechargeApi {
    static void register(Routes routes, Portal portal) {
    }
}
