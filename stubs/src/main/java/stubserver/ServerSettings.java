/*
 * Settings of the replacement server (stubs/): its port, its one login account, the settings it
 * hands the client and the version it offers.
 */
package stubserver;

import lombok.Data;

import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

@Data
public class ServerSettings {
    private int port = 8765;
    private String username;
    private String password;
    private String latestVersion;
    private SettingsDtoResponse settings = new SettingsDtoResponse();
}
