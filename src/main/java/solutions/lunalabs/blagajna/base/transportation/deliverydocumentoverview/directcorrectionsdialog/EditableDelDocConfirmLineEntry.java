package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.directcorrectionsdialog;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineEntryDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Represents one confirmation entry row inside an {@link EditableDelDocConfirmLine}.
 * Contains editable fields for qty, comment, and optionally temperature.
 * <p>
 * Every row displays its line type label. Removable rows (removable=true) additionally show a remove button;
 * the mandatory CONFIRMED row (removable=false) has none.
 */
public class EditableDelDocConfirmLineEntry extends HBox {

    // region FIELDS
    @FXML
    private Label lineTypeLabel;
    @FXML
    private JFXTextField qtyField;
    @FXML
    private JFXTextField commentField;
    @FXML
    private JFXTextField temperatureField;


    private final DeliveryConfirmationLineType lineType;

    // endregion

    // region INIT FUNCTIONS

    /**
     * @param type            the line type
     * @param dto             existing DTO data, or null for blank new entry
     * @param showTemperature whether to show the temperature field
     * @param onRemove        callback invoked when the remove button is clicked (null for mandatory rows)
     * @param removable       true for non-CONFIRMED rows that show the remove button
     */
    public EditableDelDocConfirmLineEntry(DeliveryConfirmationLineType type,
                                          DeliveryConfirmationLineEntryDto dto,
                                          boolean showTemperature,
                                          Runnable onRemove,
                                          boolean removable) {
        this.lineType = type;

        // Loading the FXML must come before any @FXML field is touched below.
        LFXMLLoader.loadRoot("EditableDelDocConfirmLineEntry.fxml", this);

        lineTypeLabel.setText(Lbl.forKey(type.getLabel()));
        qtyField.setPromptText(Lbl.forKey("qty"));
        commentField.setPromptText(Lbl.forKey("comment"));

        // Temperature field: visibility and manageability controlled by line requirement
        temperatureField.setPromptText(Lbl.forKey("temperatureShort"));
        // Managed follows visible so a hidden temperature field leaves no gap in the HBox.
        temperatureField.setVisible(showTemperature);
        temperatureField.setManaged(showTemperature);

        FormattingUtil.numericDecimalFormatter(qtyField);
        FormattingUtil.numericDecimalFormatter(temperatureField);

        // Populate from existing DTO if provided
        if (dto != null) {
            qtyField.setText(DecimalUtil.formatBigDecimal(dto.getQty()));
            if (dto.getComment() != null) {
                commentField.setText(dto.getComment());
            }
            if (dto.getTemperature() != null) {
                temperatureField.setText(DecimalUtil.formatBigDecimal(dto.getTemperature(), 1));
            }
        }

        // Remove button — only added for removable rows
        if (removable) {
            JFXButton removeBtn = Components.buttonRemove();
            // When removable is true, onRemove must be non-null, or clicking the button fails.
            removeBtn.setOnAction(e -> onRemove.run());
            getChildren().add(removeBtn);
        }
    }

    // endregion

    // region PUBLIC API

    public DeliveryConfirmationLineType getLineType() {
        return lineType;
    }

    /**
     * Returns true if the qty field is not blank.
     * A blank qty means the user left a required field empty.
     */
    public boolean isQtyValid() {
        String qtyText = qtyField.getText();
        // Whitespace-only input counts as blank. Only presence is checked, not whether the text
        // parses as a number.
        return qtyText != null && !qtyText.trim().isEmpty();
    }

    /**
     * Builds and returns a new DTO from the current field values.
     */
    public DeliveryConfirmationLineEntryDto getEntryDto() {
        DeliveryConfirmationLineEntryDto dto = new DeliveryConfirmationLineEntryDto();
        dto.setLineType(lineType);
        dto.setQty(DecimalUtil.getBigDecimalNoThrow(qtyField.getText()));
        String comment = commentField.getText();
        // A blank or whitespace-only comment is stored as null. Otherwise it is stored trimmed.
        dto.setComment(comment != null && !comment.trim().isEmpty() ? comment.trim() : null);
        // Temperature is only read when the field is shown. When it is hidden, any temperature
        // loaded from the source DTO is left off the new DTO.
        if (temperatureField.isVisible()) {
            BigDecimal temp = DecimalUtil.getBigDecimalNoThrow(temperatureField.getText());
            dto.setTemperature(temp);
        }
        return dto;
    }

    // endregion
}
