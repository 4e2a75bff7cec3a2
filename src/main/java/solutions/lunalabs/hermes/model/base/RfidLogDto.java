package solutions.lunalabs.hermes.model.base;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class RfidLogDto extends BaseDtoModel {
}
