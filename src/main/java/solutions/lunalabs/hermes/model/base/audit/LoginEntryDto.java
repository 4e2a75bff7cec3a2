/*
 * One login audit entry: username, log time, fail comment, device, app version and the client
 * kind.
 */
package solutions.lunalabs.hermes.model.base.audit;

import lombok.Data;

@Data
public class LoginEntryDto {
    private String username;
    private Long logTime;
    private String failComment;
    private String deviceGuid;
    private String deviceName;
    private String appVersion;
    private AppInfo appInfo;

    /**
     * The kind of client the login came from.
     */
    public enum AppInfo {
        DESKTOP, WEB, MOBILE
    }
}
