/*
 * Ringo integration settings: API credentials, the door list and two sync windows.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.integration;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.administration.settings.ringolock.RingoDoorDto;

@Data
public class SettingsRingoDto {
    /**
     * RingoUtil.isRingoEnabled needs both apiClient and apiKey non-empty.
     */
    private String apiClient;
    private String apiKey;
    private List<RingoDoorDto> doors;
    private Integer syncCreateBeforeHours;
    private Integer syncDeleteAfterWeeks;
}
