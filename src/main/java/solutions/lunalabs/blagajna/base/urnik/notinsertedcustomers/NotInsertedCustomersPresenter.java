/*
 * Shows, in a closable table, the customers a sign-up request did not insert, each with a
 * translated reason. create is the entry point: it wires both columns and fills the table from the
 * given list.
 */
package solutions.lunalabs.blagajna.base.urnik.notinsertedcustomers;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerWithoutPreconditionDto;

/**
 * Lists the customers the server did not sign up for an event, with the reason for each.
 */
public class NotInsertedCustomersPresenter extends CloseablePresenter {

    @FXML
    private TableView<CustomerWithoutPreconditionDto> table;
    @FXML
    private TableColumn<CustomerWithoutPreconditionDto, String> colCustomer;
    @FXML
    private TableColumn<CustomerWithoutPreconditionDto, String> colReason;

    public static NotInsertedCustomersPresenter create(List<CustomerWithoutPreconditionDto> notInserted) {
        NotInsertedCustomersPresenter presenter = new NotInsertedCustomersPresenter();
        presenter.colCustomer.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getCustomerName()));
        // The reason goes through forNullableKey, while the customer column shows the name as it
        // comes.
        presenter.colReason.setCellValueFactory(cell -> new SimpleStringProperty(Lbl.forNullableKey(cell.getValue().getReason())));
        // setAll replaces any existing rows with the given list, keeping its order.
        presenter.table.getItems().setAll(notInserted);
        return presenter;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("notInsertedCustomersUC");
    }
}
