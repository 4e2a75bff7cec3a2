/*
 * Holds one value: the implementation version as a string.
 */
package solutions.lunalabs.hermes.model;

import lombok.Data;

@Data
public class ManifestInfoDto {
    private String implementationVersion;
}
