/*
 * Searchable list of customers that works through the generic SearchListPresenter hooks.
 * SearchCustomers supplies each search, open shows the chosen customer through
 * CustomerOverviewSelector, and addNew opens a customer editor. That editor refreshes this list
 * once a customer is added.
 */
package solutions.lunalabs.blagajna.base.customers;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.base.customers.editcustomer.EditCustomerPresenter;
import solutions.lunalabs.blagajna.base.generic.list.SearchListPresenter;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCodeList;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCustomers;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

/**
 * Customer list: a double click opens the customer's 360 card.
 */
public class CustomersPresenter extends SearchListPresenter<CustomerSimpleDto> {

    @FXML
    private TableColumn<CustomerSimpleDto, String> colFullName;

    public CustomersPresenter() {
        super("customersUC");
    }

    @Override
    protected void setUpColumns() {
        // Joins the first and last name with a single space and drops any null parts. For example,
        // "Ana" with a null last name gives "Ana", and two nulls give an empty string.
        colFullName.setCellValueFactory(cellData -> new SimpleStringProperty(Stream.of(
                cellData.getValue().getFirstName(), cellData.getValue().getLastName()).filter(Objects::nonNull).collect(Collectors.joining(" "))));
    }

    @Override
    protected SearchCodeList<CustomerSimpleDto, ?> search(String searchString, PageInfo pageInfo) {
        // The search text and the page info are passed straight to SearchCustomers.
        return new SearchCustomers(searchString, pageInfo);
    }

    @Override
    protected void open(CustomerSimpleDto customer) {
        // The overview opens in this list's container for the selected customer's guid.
        new CustomerOverviewSelector(customer.getGuid(), getContainer()).openView();
    }

    public void addNew(ActionEvent actionEvent) {
        EditCustomerPresenter editCustomerPresenter = new EditCustomerPresenter();
        // Only added is overridden, so the list is refreshed after a new customer is saved and
        // nothing else reacts.
        editCustomerPresenter.setActionListener(new ActionListener<CustomerSimpleDto>() {
            @Override
            public void added(CustomerSimpleDto customer) {
                refresh();
            }
        });
        // The editor is attached to the same container as this list.
        editCustomerPresenter.attachToView(getContainer());
    }
}
