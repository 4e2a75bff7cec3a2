/*
 * Names a template route by guid and name with a sequence number; toBuilder() turns an instance
 * into a builder for making changed copies.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class TemplateRouteForPoiDto {
    private UUID guid;
    private String name;
    private Integer sequence;
}
