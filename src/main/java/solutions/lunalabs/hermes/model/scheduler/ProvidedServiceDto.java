package solutions.lunalabs.hermes.model.scheduler;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * A service customers can book: its name, length and price.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProvidedServiceDto extends BaseDtoModel {
    private String name;
    private String description;
    private Integer durationMinutes;
    private BigDecimal price;
    private Boolean active;
}
