package solutions.lunalabs.blagajna.base.generic.holders;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

import solutions.lunalabs.hermes.model.generic.data.RowEntryDto;

/**
 * A value a generic field starts with, e.g. when the entity is created from a linked one.
 */
@Getter
@AllArgsConstructor
public class PresetData {
    private UUID cellDisplayId;
    private RowEntryDto value;
}
