package solutions.lunalabs.hermes.model.assets;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * A fixed asset, e.g. a delivery vehicle; routes name it through an AnyGroupDto with the same guid.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssetDto extends BaseDtoModel {
    private String name;
    private String assetNumber;
    private String description;
}
