// Stand-in for the portal server (used by the tests and the start command): reports (getlist, getSummary, getLedgerReport, getBalanceLedger, getTopupReprot, getRevertReport, getDownlineRecharge, getDistributorLedger, mycommission, complaints).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class ReportApi {
    static void register(Routes routes, Portal portal) {
    }
}
