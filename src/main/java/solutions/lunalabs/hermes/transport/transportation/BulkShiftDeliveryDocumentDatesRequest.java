/*
 * Carries a new delivery date together with a search string and filter selections; Lombok supplies
 * a no-argument constructor and accessors.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;

@RequiredArgsConstructor
@Data
public class BulkShiftDeliveryDocumentDatesRequest {
    private LocalDate newDeliveryDate;
    private String searchString;
    private List<FilterSelection> filters;
}
