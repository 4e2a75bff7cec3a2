package solutions.lunalabs.hermes.model.nativelayout.list;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

/**
 * The chosen value of a filter: a picked entity's guid, a combo box value, a date, or a date range
 * (selectedDate to selectedDateTo, either end open when null).
 */
@Data
public class FilterValue {
    private UUID selectedValueGuid;
    private String selectedValue;
    private LocalDate selectedDate;
    private LocalDate selectedDateTo;
}
