/*
 * Lombok data request carrying the inputs for a price calculation: extra pricing quantities, the
 * chosen modules and a VAT number.
 */
package solutions.lunalabs.hermes.transport.info;

import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import java.util.List;
import java.util.Map;

import lombok.Data;

import solutions.lunalabs.hermes.enums.AdditionalPricingValue;
import solutions.lunalabs.hermes.enums.Module;

@Data
public class HermesPriceInfoDtoRequest {

    @JsonPropertyDescription("testiram da vidim ce se to kje pojavi")
    private Map<AdditionalPricingValue, Integer> additionalPricingValues;
    private List<Module> modules;
    /**
     * Primitive flag that stays false unless set, so it is never null.
     */
    private boolean calculateAllModules = false;
    private String vatNumber;
}
