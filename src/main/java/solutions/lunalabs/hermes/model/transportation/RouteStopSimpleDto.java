/*
 * A compact route stop: sequence, location text, how many documents it has and how many are
 * delivered, and its coordinates.
 */
package solutions.lunalabs.hermes.model.transportation;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class RouteStopSimpleDto extends BaseDtoModel {
    private Integer sequence;
    private String locationText;
    private Integer deliveryDocumentCount;
    private Integer deliveredDocumentsCount;
    private Double latitude;
    private Double longitude;
}
