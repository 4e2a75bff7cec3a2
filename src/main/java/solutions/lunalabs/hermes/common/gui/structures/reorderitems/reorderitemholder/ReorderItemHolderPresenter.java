package solutions.lunalabs.hermes.common.gui.structures.reorderitems.reorderitemholder;

import com.jfoenix.controls.JFXButton;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import lombok.Getter;

import solutions.lunalabs.hermes.abstraction.IReorder;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;

/**
 * One line of the reorder dialog: the item's position and name, which the user drags, and a
 * remove button.
 */
public class ReorderItemHolderPresenter extends BasicPresenter {

    @FXML
    @Getter
    private HBox view;
    @FXML
    @Getter
    private HBox fieldsContainer;
    @FXML
    private Label positionLbl;
    @FXML
    private Label nameLbl;
    @FXML
    @Getter
    private JFXButton removeButton;

    private IReorder item;

    /**
     * The item, typed as the reorder dialog's item class.
     */
    @SuppressWarnings("unchecked")
    public <T extends IReorder> T getItem() {
        return (T) item;
    }

    public void setItem(IReorder item) {
        this.item = item;
        positionLbl.setText(item.getPosition() == null ? "" : item.getPosition() + ".");
        nameLbl.setText(item.getItemName());
    }

    @Override
    public Pane getContainer() {
        return view;
    }
}
