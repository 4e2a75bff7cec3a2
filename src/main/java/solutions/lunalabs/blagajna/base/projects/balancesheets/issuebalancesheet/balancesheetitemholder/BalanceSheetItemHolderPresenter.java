/*
 * Shows one selectable row for either a warehouse item (name and used quantity) or a work diary
 * entry (work name and hours). setData fills the labels and drops the column the item type does
 * not use. Clicking the row toggles the checkbox, and callers observe selection through listeners
 * added with setCheckBoxListener.
 */
package solutions.lunalabs.blagajna.base.projects.balancesheets.issuebalancesheet.balancesheetitemholder;

import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryUsedTimeDto;
import solutions.lunalabs.hermes.model.stock.simpledto.WarehouseItemSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;

public class BalanceSheetItemHolderPresenter extends BasicPresenter {

    @FXML
    private HBox fieldsContainer;

    @FXML
    private Label name;

    @FXML
    private Label quantity;

    @FXML
    private Label hours;

    @FXML
    private JFXCheckBox checkBox;

    private UUID itemId;

    private Pane parentContainer;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // No-op listener; real handling is attached through setCheckBoxListener
        checkBox.selectedProperty().addListener((observable1, oldValue, newValue) -> {

        });
    }

    /**
     * The runtime type of item picks the layout, so each row shows only one numeric column.
     * isSelected can only turn the box on: null or false leave it as it is. Any other type leaves
     * the labels untouched.
     */
    public void setData(BaseDtoModel item, Boolean isSelected) {
        if (item instanceof WarehouseItemSimpleDto) {
            fieldsContainer.getChildren().remove(hours);
            this.name.setText(((WarehouseItemSimpleDto) item).getName());
            this.quantity.setText(DecimalUtil.formatBigDecimal(((WarehouseItemSimpleDto) item).getUsedQuantity()));
            if (BooleanUtils.isTrue(isSelected)) {
                this.checkBox.setSelected(true);
            }

        } else if (item instanceof WorkDiaryUsedTimeDto) {
            fieldsContainer.getChildren().remove(quantity);
            this.name.setText(((WorkDiaryUsedTimeDto) item).getWorkName());
            // usedTime is read as milliseconds and converted to hours, e.g. 5400000 ms gives 1.5.
            this.hours.setText(DecimalUtil.formatBigDecimal(DateTimeUtil.millisToHoursBigDecimal(((WorkDiaryUsedTimeDto) item).getUsedTime())));
            if (BooleanUtils.isTrue(isSelected)) {
                this.checkBox.setSelected(true);
            }
        }


    }

    public void holderClicked(MouseEvent event) {
        // Changing the selection fires every selectedProperty listener, so a click anywhere on the
        // row acts like a click on the box.
        this.checkBox.setSelected(!checkBox.isSelected());
    }

    public void setCheckBoxListener(ChangeListener<Boolean> changeListener) {
        // Each call adds one more listener without removing earlier ones. A listener added before
        // setData also fires when setData selects the box.
        checkBox.selectedProperty().addListener(changeListener);
    }

    public HBox getFieldsContainer() {
        return this.fieldsContainer;
    }

}
