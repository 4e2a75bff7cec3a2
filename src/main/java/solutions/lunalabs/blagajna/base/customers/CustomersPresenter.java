package solutions.lunalabs.blagajna.base.customers;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.base.customers.editcustomer.EditCustomerPresenter;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCustomers;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

/**
 * Customer list: the search text and page go to the server; a double click opens the customer's 360 card.
 */
public class CustomersPresenter extends LPresenter {

    @FXML
    private MainListContainer<CustomerSimpleDto> parentContainer;
    @FXML
    private TableColumn<CustomerSimpleDto, String> colFullName;

    private String searchString;

    @Override
    public void initializePresenter(URL url, ResourceBundle rb) {
        parentContainer.setSearchListener((searchString, whole) -> {
            this.searchString = searchString;
            refresh();
        });
        parentContainer.getNameLbl().setText(Lbl.forKey("customersUC"));
        parentContainer.getBackButton().setOnMouseReleased(event -> closeView());
        parentContainer.setPageChangedListener(() -> refresh(false));

        colFullName.setCellValueFactory(cellData -> new SimpleStringProperty(Stream.of(
                cellData.getValue().getFirstName(), cellData.getValue().getLastName()).filter(Objects::nonNull).collect(Collectors.joining(" "))));

        parentContainer.getTable().setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                CustomerSimpleDto customer = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (customer != null) {
                    new CustomerOverviewSelector(customer.getGuid(), parentContainer).openView();
                }
            }
        });

        refresh();
        setFocus(parentContainer.getSearchPresenter().getIskanjeField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("customersUC");
    }

    public void addNew(ActionEvent actionEvent) {
        EditCustomerPresenter editCustomerPresenter = new EditCustomerPresenter();
        editCustomerPresenter.setActionListener(new ActionListener<CustomerSimpleDto>() {
            @Override
            public void added(CustomerSimpleDto customer) {
                refresh();
            }
        });
        editCustomerPresenter.attachToView(parentContainer);
    }

    private void refresh() {
        refresh(true);
    }

    private void refresh(boolean firstPage) {
        if (firstPage) {
            parentContainer.resetPageNumber();
        }
        SearchCustomers searchCustomers = new SearchCustomers(searchString, parentContainer.getPageInfo());
        searchCustomers.asyncWithHandler(event -> parentContainer.getTable().getItems().setAll(searchCustomers.getValue().getItems()));
    }
}
