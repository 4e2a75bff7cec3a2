package solutions.lunalabs.hermes.model.nativelayout.list;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

@Data
public class FilterValue {
    private UUID selectedValueGuid;
    private LocalDate selectedDate;
}
