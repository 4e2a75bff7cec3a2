/*
 * Response holding a total price and a per-module price breakdown.
 */
package solutions.lunalabs.hermes.transport.info;

import java.util.List;

import lombok.Data;

@Data
public class HermesPriceInfoDtoResponse {
    private Double sum;
    private List<ModuleCalculatedPriceDto> sumPerModule;
}
