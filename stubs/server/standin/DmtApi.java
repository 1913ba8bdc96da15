// Stand-in for the portal server (used by the tests and the start command): money transfer (dmr_* and dmr2_* endpoints, getDmrList, GetDmrList/getDmtDetail).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class DmtApi {
    static void register(Routes routes, Portal portal) {
    }
}
