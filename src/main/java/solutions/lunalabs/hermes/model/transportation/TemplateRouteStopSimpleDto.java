/*
 * Describes one stop of a template route: its location, sequence, weekday flags and coordinates.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;

/**
 * Serializable because the route editor drags stops through the clipboard.
 */
@Data
public class TemplateRouteStopSimpleDto implements Serializable {
    /**
     * Every field type here is Serializable, so instances serialize with no custom code.
     */
    private UUID locationId;
    private String locationText;
    private Integer sequence;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private Boolean sunday;
    private Double latitude;
    private Double longitude;
}
