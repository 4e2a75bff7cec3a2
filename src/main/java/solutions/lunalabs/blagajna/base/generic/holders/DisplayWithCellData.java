package solutions.lunalabs.blagajna.base.generic.holders;

import lombok.AllArgsConstructor;
import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDisplayDto;

/**
 * One generic field of a form: its place in the layout and the input that edits it.
 */
@Getter
@AllArgsConstructor
public class DisplayWithCellData {
    private ViewDataDisplayDto viewDataDisplay;
    private HorizontalTextDtoInput input;
}
