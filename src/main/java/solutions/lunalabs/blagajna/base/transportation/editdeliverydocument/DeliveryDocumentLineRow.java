/*
 * An editable row for one delivery document line, loaded from its FXML, that writes every edit
 * straight into the DeliveryDocumentLineDto it was built with. The constructor fills the
 * unit-of-measure combo, copies the DTO's values into the inputs, and only then attaches change
 * listeners that push edits back. It also wires the remove button to the given listener. A button
 * opens a checkbox prompt that replaces the line's required confirmation types. validate() checks
 * every input and marks the invalid ones with a red border, and setEditable toggles all inputs
 * together.
 */
package solutions.lunalabs.blagajna.base.transportation.editdeliverydocument;

import com.jfoenix.controls.JFXButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineRemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;

public class DeliveryDocumentLineRow extends VBox implements Validator {

    @FXML private HBox firstRow;
    @FXML private Label position;
    @FXML private HorizontalTextDtoInput description;
    @FXML private HorizontalTextDtoInput qty;
    @FXML private HorizontalComboboxDtoInput<MerskaEnotaDto> unitOfMeasure;
    @FXML private HorizontalCheckboxDtoInput temp;
    @FXML private HorizontalCheckboxDtoInput allowedChange;
    @FXML private HorizontalTextDtoInput batchNo;
    @FXML private HorizontalTextDtoInput barcode;
    @FXML private HorizontalTextDtoInput weight;
    @FXML private StackPane requiredTypesContainer;
    @FXML private StackPane removeContainer;

    /**
     * Created in the constructor rather than injected by FXML, then placed into removeContainer.
     */
    private JFXButton removeBtn;
    /**
     * Created in setupRequiredTypesButton; setEditable relies on it already existing.
     */
    private JFXButton requiredTypesBtn;
    private Double inputWidth;
    /**
     * The row edits this DTO in place; the caller sees changes without copying them back.
     */
    private DeliveryDocumentLineDto lineDto;
    private List<MerskaEnotaDto> unitOfMeasures;
    /**
     * Pane the required-types prompt attaches to.
     */
    private Pane parentContainer;

    public DeliveryDocumentLineRow(DeliveryDocumentLineDto lineDto,
                                   LineRemoveListener<DeliveryDocumentLineDto> lineRemoveListener,
                                   List<MerskaEnotaDto> unitOfMeasures,
                                   Pane parentContainer) {
        this.lineDto = lineDto;
        this.unitOfMeasures = unitOfMeasures;
        this.parentContainer = parentContainer;

        // FXML must load first, because the setup calls below use the injected fields.
        LFXMLLoader.loadRoot("DeliveryDocumentLineRow.fxml", this);

        this.removeBtn = Components.buttonRemove();
        // Without a listener the remove button is still shown but does nothing.
        if (lineRemoveListener != null) {
            removeBtn.setOnAction(__ -> lineRemoveListener.lineRemove(lineDto));
        }
        removeContainer.getChildren().add(removeBtn);

        // The combo is filled before setFields, which can only select the stored unit among loaded
        // items.
        setupUnitOfMeasureCombo();
        setupRequiredTypesButton();
        setFields();
        // Listeners are attached after the fields are filled, so loading the initial values does
        // not write reformatted values back into the DTO.
        setListeners();

        FormattingUtil.numericDecimalFormatter(qty);
        FormattingUtil.numericDecimalFormatter(weight);

        qty.setMandatory(true, false);
        unitOfMeasure.setMandatory(true, false);
    }

    private void setupUnitOfMeasureCombo() {
        // Items arrive untyped here, hence the cast before reading the unit's name.
        this.unitOfMeasure.setObjectToRepresentedName(e -> ((MerskaEnotaDto) e).getMerskaEnota());
        this.unitOfMeasure.replaceContent(unitOfMeasures);
    }

    private void setupRequiredTypesButton() {
        requiredTypesBtn = Components.buttonWithText(Lbl.forKey("requiredLineTypesUC"), false);
        requiredTypesBtn.setOnAction(__ -> showRequiredTypesDialog());
        requiredTypesBtn.setTooltip(new Tooltip(Lbl.forKey("requiredLineTypesDesc")));
        updateRequiredTypesButtonLabel();
        requiredTypesContainer.getChildren().add(requiredTypesBtn);
    }

    private void updateRequiredTypesButtonLabel() {
        // A null list is treated as zero types.
        var required = lineDto.getRequiredLineTypes();
        int count = required != null ? required.size() : 0;
        // For example, two required types give the label suffix ": 2", while null or empty gives
        // ": –".
        requiredTypesBtn.setText(Lbl.forKey("requiredLineTypesUC") + ": " + (count > 0 ? String.valueOf(count) : "–"));
    }

    private void showRequiredTypesDialog() {
        // A fresh empty list stands in for null, so every checkbox starts unticked.
        var current = lineDto.getRequiredLineTypes() != null ? lineDto.getRequiredLineTypes() : new ArrayList<DeliveryConfirmationLineType>();

        // A LinkedHashMap keeps enum declaration order, so the saved list follows that order, not
        // the order of clicking.
        Map<DeliveryConfirmationLineType, HorizontalCheckboxDtoInput> checkboxMap = new java.util.LinkedHashMap<>();
        var checkboxes = new VBox(4);
        for (DeliveryConfirmationLineType type : DeliveryConfirmationLineType.values()) {
            var cb = new HorizontalCheckboxDtoInput();
            cb.setLabel(Lbl.forKey(type.getLabel()));
            // Each checkbox starts ticked when its type is already required.
            cb.setSelected(current.contains(type));
            checkboxMap.put(type, cb);
            checkboxes.getChildren().add(cb);
        }

        var prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("requiredLineTypesUC"));
        prompt.insertComponent(checkboxes);
        // Only confirming writes back; the DTO list is replaced wholesale by the ticked types, and
        // an empty list is possible.
        prompt.setOkClicked(__2 -> {
            var selected = checkboxMap.entrySet().stream()
                    .filter(e -> e.getValue().isSelected())
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            lineDto.setRequiredLineTypes(selected);
            // The button text is refreshed so the new count shows without rebuilding the row.
            updateRequiredTypesButtonLabel();
        });
        prompt.attachToView(parentContainer);
    }

    private void setListeners() {
        description.setOnTextChange(__ -> lineDto.setDescription(description.getText()));
        // Quantity and weight are read with the no-throw parser, so typing never raises an
        // exception in the listener.
        qty.setOnTextChange(__ -> lineDto.setQty(qty.getBigDecimalNoThrow()));
        batchNo.setOnTextChange(__ -> lineDto.setBatchNo(batchNo.getText()));
        barcode.setOnTextChange(__ -> lineDto.setBarcode(barcode.getText()));
        weight.setOnTextChange(__ -> lineDto.setWeight(weight.getBigDecimalNoThrow()));
        temp.setOnAction(__ -> lineDto.setTempMeasureReq(temp.isSelected()));
        this.unitOfMeasure.setSelectionListener(selected -> lineDto.setUom(selected));
        this.allowedChange.setOnAction(__ -> lineDto.setUserChangesAllowed(allowedChange.isSelected()));
    }

    private void setFields() {
        // The label shows the position followed by a dot, such as "3.".
        this.position.setText(lineDto.getPosition() + ".");
        this.description.setText(lineDto.getDescription());
        this.qty.setText(DecimalUtil.formatBigDecimal(lineDto.getQty()));
        this.temp.setSelected(lineDto.isTempMeasureReq());
        this.allowedChange.setSelected(lineDto.isUserChangesAllowed());
        this.batchNo.setText(lineDto.getBatchNo());
        this.barcode.setText(lineDto.getBarcode());
        this.weight.setText(DecimalUtil.formatBigDecimal(lineDto.getWeight()));

        // The stored unit is matched to a combo item by guid rather than by reference. If no item
        // has that guid, nothing is selected.
        if (lineDto.getUom() != null) {
            this.unitOfMeasure.getItems().stream()
                    .filter(i -> i instanceof MerskaEnotaDto)
                    .filter(i -> ObjectUtils.sameGuids((MerskaEnotaDto) i, lineDto.getUom()))
                    .findFirst().ifPresent(item -> unitOfMeasure.setSelectedItem((MerskaEnotaDto) item));
        }
    }

    /**
     * A null width only stores null and leaves the current sizes as they are; otherwise min, pref
     * and max are pinned so the row cannot resize.
     */
    public void setInputWidth(Double inputWidth) {
        this.inputWidth = inputWidth;
        if (inputWidth != null) {
            setMinWidth(this.inputWidth);
            setPrefWidth(this.inputWidth);
            setMaxWidth(this.inputWidth);
        }
    }

    public Double getInputWidth() {
        return this.inputWidth;
    }

    public void setEditable(boolean b) {
        description.setEditable(b);
        qty.setEditable(b);
        unitOfMeasure.setEditable(b);
        // The combo is disabled as well as made read-only, so its dropdown cannot be opened while
        // locked.
        unitOfMeasure.setDisable(!b);
        temp.setEditable(b);
        allowedChange.setEditable(b);
        batchNo.setEditable(b);
        barcode.setEditable(b);
        weight.setEditable(b);
        requiredTypesBtn.setDisable(!b);
    }

    @Override
    public boolean validate() {
        // Every check below runs with no early exit, so all invalid fields get marked in one pass,
        // not just the first.
        int errors = 0;
        String errorStyle = "redborder";

        if (errorOnField(description)) errors++;
        if (errorOnField(qty)) errors++;
        if (errorOnField(batchNo)) errors++;
        if (errorOnField(barcode)) errors++;
        if (errorOnField(weight)) errors++;

        // The combo's border style is handled on the combo itself, while text inputs style their
        // inner text field.
        if (!unitOfMeasure.validate()) {
            errors++;
            if (!unitOfMeasure.getStyleClass().contains(errorStyle)) {
                unitOfMeasure.getStyleClass().add(errorStyle);
            }
        } else {
            unitOfMeasure.getStyleClass().remove(errorStyle);
        }

        return errors == 0;
    }

    /**
     * Returns true when the field is invalid. The contains check keeps the style class from being
     * added twice on repeated validation, and a valid field has the class removed.
     */
    private boolean errorOnField(HorizontalTextDtoInput field) {
        if (!field.validate()) {
            if (!field.getTextField().getStyleClass().contains("redborder")) {
                field.getTextField().getStyleClass().add("redborder");
            }
            return true;
        }
        field.getTextField().getStyleClass().remove("redborder");
        return false;
    }
}
