/*
 * Part of the replacement server (stubs/): the URLs of native-list layouts and rows, and the project, construction and company entities (issue 6).
 */
package stubserver;

final class NativeListHandlers {

    private NativeListHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
