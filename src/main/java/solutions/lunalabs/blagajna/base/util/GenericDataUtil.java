/*
 * Builds the generic fields of an entity screen from the holder's layout and moves their values
 * between those fields and the entity's native row entries. The layout's displays are filtered and
 * sorted once per build by displays(), and each build records what it creates in the holder: the
 * text inputs as DisplayWithCellData in holder.getData(), the read-only displays in
 * holder.getDisplays() keyed by cell display guid. Later calls read only these records, so
 * setupNativeGenericInputs must run before updateNativeGenericInputs or attachNativeGenericValues,
 * and createViewableGenericEntityInputs before updateViewableGenericEntityInputs. Every field is
 * matched to a stored entry by the cell display guid, and the first entry with that guid wins.
 */
package solutions.lunalabs.blagajna.base.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.generic.add.PresetFieldHolder;
import solutions.lunalabs.blagajna.base.generic.holders.DisplayWithCellData;
import solutions.lunalabs.blagajna.base.generic.holders.GenericDataHolder;
import solutions.lunalabs.blagajna.base.generic.holders.PresetData;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;
import solutions.lunalabs.hermes.model.generic.data.RowEntryDto;
import solutions.lunalabs.hermes.model.generic.data.typedcells.RowEntrySimpleDto;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDisplayDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Builds the generic fields an instance defines for customers, employees and partners (the
 * server's native layout of the entity and screen) and moves their values between the inputs and
 * the entity's native row entries. Each field is a text value, keyed by its cell display's guid.
 */
public class GenericDataUtil {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private GenericDataUtil() {
    }

    /**
     * The text a row entry shows.
     */
    public static String getDisplayName(RowEntryDto rowEntry) {
        // A null entry shows as "" rather than failing, so fields without a stored value can be
        // shown as blank.
        return rowEntry == null ? "" : StringUtils.toString(rowEntry.getValue());
    }

    /**
     * One text input per field of the layout, in layout order, started with the preset values.
     */
    public static void setupNativeGenericInputs(GenericDataHolder holder, VBox container, StackPane parentContainer) {
        // Only the inputs a previous call recorded in the holder are taken out of the container,
        // so a rebuild does not duplicate them and leaves the container's other children in place;
        // this has to run before the clear below, which empties the list it looks them up in.
        container.getChildren().removeIf(node -> holder.getData().stream().anyMatch(d -> d.getInput() == node));
        holder.getData().clear();
        for (ViewDataDisplayDto display : displays(holder)) {
            HorizontalTextDtoInput input = new HorizontalTextDtoInput();
            input.setLabel(display.getNativeCellDisplay().getLabel());
            // A preset is matched by cell display guid and the first match is used; a field
            // without a preset starts empty.
            holder.getPresetData().stream()
                    .filter(preset -> Objects.equals(preset.getCellDisplayId(), display.getNativeCellDisplay().getGuid()))
                    .map(PresetData::getValue)
                    .findFirst()
                    .ifPresent(value -> input.setText(getDisplayName(value)));
            // The holder's data list keeps layout order, which update and attach then follow.
            holder.getData().add(new DisplayWithCellData(display, input));
            container.getChildren().add(input);
        }
    }

    /**
     * Shows the employee's stored values in the inputs; fields it has no value for keep theirs.
     */
    public static void updateNativeGenericInputs(GenericDataHolder holder, EmployeeDto employee) {
        // Walks only the fields set up earlier; before setupNativeGenericInputs the list is empty
        // and nothing is shown.
        for (DisplayWithCellData data : holder.getData()) {
            NativeRowEntryDto entry = find(employee.getNativeRowEntries(), data.getViewDataDisplay().getNativeCellDisplay().getGuid());
            // With no entry, or an entry without a row entry, the input keeps what it has, for
            // example a preset value.
            if (entry != null && entry.getRowEntry() != null) {
                data.getInput().setText(getDisplayName(entry.getRowEntry()));
            }
        }
    }

    /**
     * Writes the inputs' values into the employee's native row entries (one per field, empty ones
     * left out); entries of fields the layout does not show are kept.
     */
    public static void attachNativeGenericValues(GenericDataHolder holder, EmployeeDto employee) {
        // Starts the new list with the entries of fields this layout does not show, so saving from
        // this screen keeps values that other layouts set.
        List<NativeRowEntryDto> entries = new ArrayList<>();
        if (employee.getNativeRowEntries() != null) {
            for (NativeRowEntryDto entry : employee.getNativeRowEntries()) {
                if (holder.getData().stream().noneMatch(d -> Objects.equals(d.getViewDataDisplay().getNativeCellDisplay().getGuid(), entry.getNativeCellDisplayId()))) {
                    entries.add(entry);
                }
            }
        }
        for (DisplayWithCellData data : holder.getData()) {
            UUID cellId = data.getViewDataDisplay().getNativeCellDisplay().getGuid();
            String text = data.getInput().getText();
            // An empty input adds no entry, so clearing a field removes its value; for shown A and
            // B, hidden C, stored A and C, A cleared and B typed "x", the result is C then B.
            if (StringUtils.notEmpty(text)) {
                NativeRowEntryDto old = find(employee.getNativeRowEntries(), cellId);
                // The stored row entry object is reused when there is one, so whatever else it
                // holds besides the value is kept; only a new field gets a fresh RowEntryDto.
                RowEntryDto rowEntry = old != null && old.getRowEntry() != null ? old.getRowEntry() : new RowEntryDto();
                rowEntry.setValue(text);
                NativeRowEntryDto entry = new NativeRowEntryDto();
                entry.setNativeCellDisplayId(cellId);
                entry.setRowEntry(rowEntry);
                entries.add(entry);
            }
        }
        // A new list replaces the employee's; the old list is read but not changed.
        employee.setNativeRowEntries(entries);
    }

    /**
     * Read-only displays of the layout's fields in the fields container, and, in the tables
     * container, the list of entries of other entities linked to this one.
     */
    public static void createViewableGenericEntityInputs(GenericDataHolder holder, VBox fieldsContainer, HBox tablesContainer,
                                                         StackPane parentContainer, EventHandler<ActionEvent> refreshListener,
                                                         PresetFieldHolder presetFieldHolder) {
        // Displays of an earlier build are found through the map and removed, so calling again
        // rebuilds them instead of adding a second set.
        fieldsContainer.getChildren().removeAll(holder.getDisplays().values());
        holder.getDisplays().clear();
        for (ViewDataDisplayDto display : displays(holder)) {
            HorizontalLabelDisplay labelDisplay = new HorizontalLabelDisplay();
            labelDisplay.setLabel(display.getNativeCellDisplay().getLabel());
            holder.getDisplays().put(display.getNativeCellDisplay().getGuid(), labelDisplay);
            fieldsContainer.getChildren().add(labelDisplay);
        }
        // A reverse entries box from an earlier build is removed before its replacement is added.
        if (holder.getReverseEntriesBox() != null) {
            tablesContainer.getChildren().remove(holder.getReverseEntriesBox());
        }
        // The title names the owner taken from the preset holder; ownerName gives "" when no owner
        // is known.
        Label title = new Label(Lbl.forKey("linkedEntriesUC") + ": " + ownerName(presetFieldHolder));
        VBox reverseEntries = new VBox(4, title);
        // Hidden and unmanaged, the box takes no space until an update finds at least one linked
        // entry.
        reverseEntries.setVisible(false);
        reverseEntries.setManaged(false);
        holder.setReverseEntriesTitle(title);
        holder.setReverseEntriesBox(reverseEntries);
        tablesContainer.getChildren().add(reverseEntries);
    }

    /**
     * Shows the entity's values in the displays and lists the entries linked to it.
     */
    public static void updateViewableGenericEntityInputs(GenericDataHolder holder, List<NativeRowEntryDto> nativeRowEntries,
                                                         List<RowEntrySimpleDto> reverseRowEntries) {
        // Each recorded display is set from the given entries; a field without an entry is
        // blanked, so values from an earlier entity do not stay on screen.
        holder.getDisplays().forEach((cellId, display) -> {
            NativeRowEntryDto entry = find(nativeRowEntries, cellId);
            display.setText(entry == null ? "" : getDisplayName(entry.getRowEntry()));
        });
        VBox box = holder.getReverseEntriesBox();
        if (box != null) {
            // Resetting the children to the title alone drops the labels of the previous update,
            // so repeated updates do not pile up.
            box.getChildren().setAll(holder.getReverseEntriesTitle());
            if (reverseRowEntries != null) {
                for (RowEntrySimpleDto entry : reverseRowEntries) {
                    box.getChildren().add(new Label(StringUtils.toString(entry.getValue())));
                }
            }
            // The box shows and takes layout space only when there is at least one linked entry; a
            // null or empty list hides it again.
            boolean any = reverseRowEntries != null && !reverseRowEntries.isEmpty();
            box.setVisible(any);
            box.setManaged(any);
        }
    }

    /**
     * Displays without a native cell display are left out, so every later call can read
     * getNativeCellDisplay() without a null check.
     */
    private static List<ViewDataDisplayDto> displays(GenericDataHolder holder) {
        List<ViewDataDisplayDto> displays = new ArrayList<>();
        if (holder.getViewDataDto() != null && holder.getViewDataDto().getViewDataDisplays() != null) {
            for (ViewDataDisplayDto display : holder.getViewDataDto().getViewDataDisplays()) {
                if (display.getNativeCellDisplay() != null) {
                    displays.add(display);
                }
            }
        }
        // A null position sorts last, and since List.sort is stable, equal positions keep the
        // layout's order; positions 2, null, 1 come out as 1, 2, null.
        displays.sort(Comparator.comparing(d -> d.getPosition() == null ? Integer.MAX_VALUE : d.getPosition()));
        return displays;
    }

    /**
     * A null list yields null, which the callers treat as "no stored value".
     */
    private static NativeRowEntryDto find(List<NativeRowEntryDto> entries, UUID cellId) {
        if (entries == null) {
            return null;
        }
        return entries.stream().filter(e -> Objects.equals(e.getNativeCellDisplayId(), cellId)).findFirst().orElse(null);
    }

    /**
     * Owner name by precedence: the customer, else the employee's first and last name joined by a
     * space, else the partner's customer; with none of them the name is "".
     */
    private static String ownerName(PresetFieldHolder holder) {
        if (holder == null) {
            return "";
        }
        if (holder.getCustomer() != null) {
            return StringUtils.getPersonName(holder.getCustomer());
        }
        if (holder.getEmployee() != null) {
            return StringUtils.toString(holder.getEmployee().getFirstName()) + " " + StringUtils.toString(holder.getEmployee().getLastName());
        }
        if (holder.getPartner() != null && holder.getPartner().getCustomer() != null) {
            return StringUtils.getPersonName(holder.getPartner().getCustomer());
        }
        return "";
    }
}
