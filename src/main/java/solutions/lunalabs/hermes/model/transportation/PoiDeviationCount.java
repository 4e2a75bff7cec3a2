/*
 * Pairs a point-of-interest name with a count that defaults to zero.
 */
package solutions.lunalabs.hermes.model.transportation;

import lombok.Data;

@Data
public class PoiDeviationCount {
    private String poiName;
    private long count;
}
