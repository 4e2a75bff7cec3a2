/*
 * Holds one line of article, batch, unit and BigDecimal quantity, tagged with a poi's id, name and
 * owner name.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;

@Data
public class PickingSummaryLineDto {
    private String articleName;
    private String batchNo;
    private String uom;
    private BigDecimal qty;
    private UUID poiGuid;
    private String poiName;
    private String poiOwnerName;
}
