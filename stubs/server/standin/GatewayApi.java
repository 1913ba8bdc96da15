// Stand-in for the portal server (used by the tests and the start command): the AEPS gateway and KYC provider (/api/v1/...).
// Its seed records live in its own file in stubs/server/data/.
package standin;

final class GatewayApi {
    static void register(Routes routes, Portal portal) {
    }
}
