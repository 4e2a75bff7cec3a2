package solutions.lunalabs.hermes.abstraction;

import java.util.List;

import javafx.scene.Node;

/**
 * A table row that carries one input node per custom field, in the order of the fields.
 */
public interface ICustomFieldsHolder {
    List<? extends Node> getCustomFieldNodes();
}
