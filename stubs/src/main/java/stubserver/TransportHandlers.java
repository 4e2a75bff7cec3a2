/*
 * Part of the replacement server (stubs/): the URLs of transport: routes, stops, delivery documents, POIs, partners, assets, analytics (issue 7).
 */
package stubserver;

final class TransportHandlers {

    private TransportHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
