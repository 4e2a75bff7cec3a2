package solutions.lunalabs.hermes.transport.nativelayout;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;

/**
 * The columns a list of this type shows, in order, as the layout editor saves them.
 */
@Data
public class NativeLayoutViewDtoRequest {
    private NativeType nativeType;
    private List<NativeColumn> columns;
}
