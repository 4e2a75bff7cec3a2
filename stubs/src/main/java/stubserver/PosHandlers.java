/*
 * Part of the replacement server (stubs/): the URLs of the POS: products, bills, payments, invoices, exports and pricing (issue 9).
 */
package stubserver;

final class PosHandlers {

    private PosHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
