package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.directcorrectionsdialog;

import com.jfoenix.controls.JFXButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineEntryDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Represents one delivery document line in the direct corrections dialog.
 * Shows the containing line metadata (position, description, qty) as read-only
 * headline labels, followed by the existing CONFIRMED entry followed by zero or more correction entry rows.
 *
 * <p>The user can add correction entries via a single add button, which opens a
 * type-selection prompt offering only the non-CONFIRMED types not yet used on this line.
 */
public class EditableDelDocConfirmLine extends VBox {

    // region FIELDS
    @FXML
    private Label linePos;
    @FXML
    private Label lineDesc;
    @FXML
    private Label lineQty;
    @FXML
    private Label requiredTypesLabel;
    @FXML
    private VBox entriesHolder;
    @FXML
    private JFXButton addEntryBtn;

    // The original DTO (used for required-type validation)
    private final DeliveryConfirmationLineDto originalDto;

    // Whether temperature field must be shown for all entries in this line
    private final boolean showTemperature;

    // Container the type-selection prompt is attached to
    private final Pane parentContainer;

    // The always-present CONFIRMED row
    private EditableDelDocConfirmLineEntry mandatoryConfirmedRow;

    // Optional entry rows (all non-CONFIRMED types)
    private final List<EditableDelDocConfirmLineEntry> optionalEntryRows = new ArrayList<>();

    // endregion

    // region INIT FUNCTIONS
    public EditableDelDocConfirmLine(DeliveryConfirmationLineDto dto, Pane parentContainer) {
        this.originalDto = dto;
        this.parentContainer = parentContainer;
        this.showTemperature = dto.getDeliveryDocumentLine() != null
                && dto.getDeliveryDocumentLine().isTempMeasureReq();

        // The FXML root must be loaded before any @FXML field below is used, since those fields
        // stay null until then.
        LFXMLLoader.loadRoot("EditableDelDocConfirmLine.fxml", this);

        linePos.setText("#" + dto.getDeliveryDocumentLine().getPosition());
        lineDesc.setText(dto.getDeliveryDocumentLine().getDescription());
        lineQty.setText(Lbl.forKey("qty") + ": "
                + DecimalUtil.formatBigDecimal(dto.getDeliveryDocumentLine().getQty())
                + " " + safeStr(dto.getDeliveryDocumentLine().getUnitOfMeasure()));

        addEntryBtn.setOnAction(e -> showTypeSelectionDialog());

        // Show required line types if any (comma-separated on one line)
        List<DeliveryConfirmationLineType> required =
                dto.getDeliveryDocumentLine().getRequiredLineTypes();
        if (required != null && !required.isEmpty()) {
            String typeNames = required.stream()
                    .map(t -> Lbl.forKey(t.getLabel()))
                    .collect(Collectors.joining(", "));
            requiredTypesLabel.setText(Lbl.forKey("requiredLineTypesUC") + ": " + typeNames);
        } else {
            // Hiding alone would keep its layout slot. Unmanaged also removes the empty row's
            // space from the VBox.
            requiredTypesLabel.setManaged(false);
            requiredTypesLabel.setVisible(false);
        }

        // Find the confirmed entry
        DeliveryConfirmationLineEntryDto confirmedEntry = null;
        List<DeliveryConfirmationLineEntryDto> otherEntries = new ArrayList<>();
        if (dto.getEntries() != null) {
            for (DeliveryConfirmationLineEntryDto entry : dto.getEntries()) {
                // Only the first CONFIRMED entry fills the mandatory row. Any later CONFIRMED
                // entries fall through to otherEntries and are shown as removable rows.
                if (confirmedEntry == null && DeliveryConfirmationLineType.CONFIRMED.equals(entry.getLineType())) {
                    confirmedEntry = entry;
                } else {
                    otherEntries.add(entry);
                }
            }
        }

        // Add mandatory confirmed row
        addMandatoryConfirmedRow(confirmedEntry);

        // Add rows for any already existing optional entries
        otherEntries.forEach(entry -> addOptionalEntryRow(entry.getLineType(), entry));
    }

    // endregion

    // region BUTTON FUNCTIONS

    /**
     * Shows a type-selection ConfirmationPrompt listing only the not-yet-used
     * optional types. On OK the selected type's row is added to the line.
     */
    private void showTypeSelectionDialog() {
        Set<DeliveryConfirmationLineType> usedTypes = getUsedTypes();
        // The types on offer are every enum value except CONFIRMED and except those already
        // present as optional rows.
        List<DeliveryConfirmationLineType> available = Arrays.stream(DeliveryConfirmationLineType.values())
                .filter(t -> t != DeliveryConfirmationLineType.CONFIRMED)
                .filter(t -> !usedTypes.contains(t))
                .collect(Collectors.toList());

        // With nothing left to add, no prompt is shown at all.
        if (available.isEmpty()) return;

        ComboBox<DeliveryConfirmationLineType> typeCombo =
                new ComboBox<>(FXCollections.observableArrayList(available));
        // The converter is only used to display localized labels. fromString is not needed while
        // the combo is not editable.
        typeCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(DeliveryConfirmationLineType t) {
                return t == null ? "" : Lbl.forKey(t.getLabel());
            }

            @Override
            public DeliveryConfirmationLineType fromString(String s) {
                return null;
            }
        });
        // Preselecting means OK without any interaction adds the first available type.
        typeCombo.getSelectionModel().selectFirst();
        typeCombo.setMinWidth(260);

        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("addUC"));
        prompt.insertComponent(typeCombo);
        prompt.setOkClicked(event -> {
            DeliveryConfirmationLineType type = typeCombo.getValue();
            if (type != null) {
                addOptionalEntryRow(type, null);
            }
        });
        prompt.attachToView(parentContainer);
    }

    // endregion

    // region RENDER FUNCTIONS

    private void addMandatoryConfirmedRow(DeliveryConfirmationLineEntryDto entryDto) {
        mandatoryConfirmedRow = new EditableDelDocConfirmLineEntry(
                DeliveryConfirmationLineType.CONFIRMED, entryDto, showTemperature, null, false);
        entriesHolder.getChildren().add(mandatoryConfirmedRow);
    }

    private void addOptionalEntryRow(DeliveryConfirmationLineType type,
                                     DeliveryConfirmationLineEntryDto entryDto) {
        // A one-element array lets the remove callback refer to the row being built. A plain local
        // could not be captured by its own initializer's lambda.
        EditableDelDocConfirmLineEntry[] rowRef = new EditableDelDocConfirmLineEntry[1];
        rowRef[0] = new EditableDelDocConfirmLineEntry(type, entryDto, showTemperature, () -> {
            // Removal keeps the view and optionalEntryRows in step, then re-enables the add
            // button.
            entriesHolder.getChildren().remove(rowRef[0]);
            optionalEntryRows.remove(rowRef[0]);
            updateAddBtnState();
        }, true);

        optionalEntryRows.add(rowRef[0]);
        entriesHolder.getChildren().add(rowRef[0]);
        updateAddBtnState();
    }

    /** Returns the set of DeliveryConfirmationLineType values already present as optional rows. */
    private Set<DeliveryConfirmationLineType> getUsedTypes() {
        return optionalEntryRows.stream()
                .map(EditableDelDocConfirmLineEntry::getLineType)
                .collect(Collectors.toSet());
    }

    /** Disables addEntryBtn when all optional types are already used. */
    private void updateAddBtnState() {
        // This assumes CONFIRMED is one of the enum values. For example, 4 values give 3 optional
        // types, so the button disables once 3 distinct types are used.
        int nonConfirmedCount = DeliveryConfirmationLineType.values().length - 1;
        addEntryBtn.setDisable(getUsedTypes().size() >= nonConfirmedCount);
    }

    // endregion

    // region VALIDATION

    /** Returns true if any entry on this line has a blank required qty. */
    public boolean hasInvalidEntries() {
        // The mandatory row is checked first. A blank CONFIRMED qty alone makes the line invalid.
        if (!mandatoryConfirmedRow.isQtyValid()) return true;
        return optionalEntryRows.stream().anyMatch(r -> !r.isQtyValid());
    }

    /** Returns true if this line has required types not covered by the current entries. */
    public boolean hasMissingRequiredTypes() {
        List<DeliveryConfirmationLineType> required =
                originalDto.getDeliveryDocumentLine().getRequiredLineTypes();
        if (required == null || required.isEmpty()) return false;

        Set<DeliveryConfirmationLineType> present = new HashSet<>();
        // CONFIRMED always counts as present because the mandatory row always exists, even if its
        // qty is blank.
        present.add(DeliveryConfirmationLineType.CONFIRMED);
        optionalEntryRows.stream()
                .map(EditableDelDocConfirmLineEntry::getLineType)
                .forEach(present::add);

        // Duplicates in the required list do not matter for containsAll.
        return !present.containsAll(required);
    }

    // endregion

    // region SUBMIT HELPERS

    /**
     * Returns a new DeliveryConfirmationLineDto reflecting all current field values.
     * All entries (CONFIRMED + all optional types) are always included.
     */
    public DeliveryConfirmationLineDto getUpdatedLineDto() {
        // Order is fixed: the CONFIRMED entry first, then optional entries in display order.
        List<DeliveryConfirmationLineEntryDto> updatedEntries = new ArrayList<>();

        // Mandatory confirmed entry
        updatedEntries.add(mandatoryConfirmedRow.getEntryDto());

        // All optional entries (always included)
        optionalEntryRows.stream()
                .map(EditableDelDocConfirmLineEntry::getEntryDto)
                .forEach(updatedEntries::add);

        DeliveryConfirmationLineDto updated = new DeliveryConfirmationLineDto();
        // Only the entries are replaced. The guid and document line are carried over from
        // originalDto unchanged.
        updated.setGuid(originalDto.getGuid());
        updated.setDeliveryDocumentLine(originalDto.getDeliveryDocumentLine());
        updated.setEntries(updatedEntries);
        return updated;
    }

    // endregion

    // region PRIVATE HELPERS

    private String safeStr(String s) {
        return s != null ? s : "";
    }

    // endregion
}
