/*
 * Part of the replacement server (stubs/): the URLs of settings pages, audit, locations, reminders, notifications and auto-update (issue 11).
 */
package stubserver;

final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer server, Store store) {
    }
}
