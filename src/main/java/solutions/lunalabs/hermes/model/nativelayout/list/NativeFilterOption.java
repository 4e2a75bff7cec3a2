package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

/**
 * One choice of a combo box filter: the value sent back and its label key.
 */
@Data
public class NativeFilterOption {
    private String value;
    private String nameLbl;
}
