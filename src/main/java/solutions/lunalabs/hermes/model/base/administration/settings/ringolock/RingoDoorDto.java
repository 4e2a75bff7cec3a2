/*
 * A door in the Ringo settings: name, Ringo id and access flag.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.ringolock;

import lombok.Data;

@Data
public class RingoDoorDto {
    private String name;
    private String ringoId;
    private Boolean allowAccess;
}
