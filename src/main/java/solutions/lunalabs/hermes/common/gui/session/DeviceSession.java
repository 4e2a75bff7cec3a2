package solutions.lunalabs.hermes.common.gui.session;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.base.administration.InstanceSettingsDto;
import solutions.lunalabs.hermes.model.pos.DeviceDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;

/**
 * Settings of this installation, loaded with the settings at login.
 */
@Getter
@Setter
public class DeviceSession {

    private static final DeviceSession instance = new DeviceSession();

    private InstanceSettingsDto instanceSettings;
    private List<DocumentClauseDto> documentClauses;
    /**
     * This device; its own settings are unset until the server sends them.
     */
    private DeviceDto thisDevice = new DeviceDto();

    private DeviceSession() {
    }

    public static DeviceSession getInstance() {
        return instance;
    }
}
