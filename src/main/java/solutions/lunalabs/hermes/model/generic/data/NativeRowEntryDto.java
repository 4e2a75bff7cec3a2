/*
 * Links a native cell display, by its guid, to a row entry, plus a list of multi-link guids.
 */
package solutions.lunalabs.hermes.model.generic.data;

import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class NativeRowEntryDto {
    private UUID nativeCellDisplayId;
    private RowEntryDto rowEntry;
    private List<UUID> nativeMultiLinks;
}
