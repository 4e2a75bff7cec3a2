/*
 * Part of the replacement server (stubs/): the URLs of customers, subscriptions, memberships, Ringo and the scheduler (issue 10).
 */
package stubserver;

final class CustomerHandlers {

    private CustomerHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
