/*
 * Wraps one entity as a table row; it defines no equals, so rows are told apart by identity.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.tables;

import lombok.Getter;

/**
 * A row of a SelectedDtoEntitiesTable.
 */
@Getter
public class SelectedDtoEntityHolder<T> {

    private final T entity;

    public SelectedDtoEntityHolder(T entity) {
        this.entity = entity;
    }
}
