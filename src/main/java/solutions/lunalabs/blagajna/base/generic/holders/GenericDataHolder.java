package solutions.lunalabs.blagajna.base.generic.holders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDto;

/**
 * The generic (instance-defined) fields of one form or overview: the layout from the server, the
 * inputs or displays built for it, and the values to preset.
 */
@Getter
public class GenericDataHolder {

    @Setter
    private ViewDataDto viewDataDto;
    private final List<DisplayWithCellData> data = new ArrayList<>();
    private final List<PresetData> presetData = new ArrayList<>();
    /** The read-only displays of an overview, by the guid of their cell display. */
    private final Map<UUID, HorizontalLabelDisplay> displays = new HashMap<>();
    @Setter
    private VBox reverseEntriesBox;
    @Setter
    private Label reverseEntriesTitle;
}
