/*
 * Part of the replacement server (stubs/): the URLs of employees, employments, work times, leaves and balance sheets (issue 8).
 */
package stubserver;

final class EmployeeHandlers {

    private EmployeeHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
