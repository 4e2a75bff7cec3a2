/*
 * A point-of-interest signer: name, active flag, signed documents count.
 */
package solutions.lunalabs.hermes.model.company;

import lombok.Data;

@Data
public class PoiSignerDto {
    private String name;
    private Boolean active;
    private Integer signedDocumentsCount;
}
