/*
 * Search-and-pick dialog with a table per tab. The customer tab comes from the layout; the company
 * and employee tabs are removed at start and added back by the setters. A search runs on attach,
 * on a tab change and on the search action. It fetches the first 100 matches of the typed text for
 * the selected tab only and replaces that table's rows. Confirming reads the selected tab's
 * selection, closes the dialog if it is not empty and hands the pick to that tab's listener.
 */
package solutions.lunalabs.blagajna.base.customers.selectcustomer;

import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCompanies;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCustomers;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchEmployeesWithNRE;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoRequest;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Picks customers, and where allowed companies or employees, each on its own tab, searched on the
 * server by the text typed above. The pick of the open tab goes to that tab's listener.
 */
public class SelectCustomerPresenter extends CloseablePresenter {

    @FXML
    private ViewTitle title;
    @FXML
    private JFXTextField search;
    @FXML
    private TabPane tabs;
    @FXML
    private Tab customersTab;
    @FXML
    private Tab companiesTab;
    @FXML
    private Tab employeesTab;
    @FXML
    private TableView<CustomerSimpleDto> customersTable;
    @FXML
    private TableColumn<CustomerSimpleDto, String> colCustomer;
    @FXML
    private TableView<CompanySimpleDto> companiesTable;
    @FXML
    private TableColumn<CompanySimpleDto, String> colCompany;
    @FXML
    private TableView<EmployeeSimpleDto> employeesTable;
    @FXML
    private TableColumn<EmployeeSimpleDto, String> colEmployee;

    private boolean onlyActiveCustomers;
    private String documentationId;
    private Consumer<List<CustomerSimpleDto>> customersSelectedListener;
    private CompanySelectedListener companySelectedListener;
    private EmployeeSelectedListener employeeSelectedListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Customer and employee rows show first and last name joined by name(); company rows show
        // the value of getFirstName.
        colCustomer.setCellValueFactory(cell -> new SimpleStringProperty(name(cell.getValue().getFirstName(), cell.getValue().getLastName())));
        colCompany.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getFirstName()));
        colEmployee.setCellValueFactory(cell -> new SimpleStringProperty(name(cell.getValue().getFirstName(), cell.getValue().getLastName())));
        // Both optional tabs start hidden; setCompanySelectedListener, setupForSingleCompanySelect
        // and allowEmployeeSelect add them back.
        tabs.getTabs().removeAll(companiesTab, employeesTab);
        // Changing tab reruns the search, so the newly shown table matches the current text.
        tabs.getSelectionModel().selectedItemProperty().addListener((obs, old, tab) -> searchClicked(null));
        setFocus(search);
    }

    @Override
    protected void onAfterAttach() {
        // Fills the initially selected tab once the view is attached, using whatever text is in
        // the search field.
        searchClicked(null);
    }

    public void setTitle(String text) {
        title.setLabel(text);
    }

    public void setOnlyActiveCustomers(boolean onlyActiveCustomers) {
        this.onlyActiveCustomers = onlyActiveCustomers;
    }

    /**
     * Reservation types are not a filter of this list; every matching customer is offered.
     */
    public void setReservationTypes(Object reservationTypes) {
    }

    /**
     * Sets the key returned by getDocumentationKeyGuid; setupForSingleCompanySelect writes the
     * same field.
     */
    public void setOverridenDocumentationId(String documentationId) {
        this.documentationId = documentationId;
    }

    /**
     * All three tables switch, hidden ones too. A later setupForSingleCompanySelect sets the
     * company table back to single selection.
     */
    public void enableMultiselect() {
        customersTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        companiesTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        employeesTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    /**
     * Employees are offered on their own tab (whole groups are picked there by selecting all).
     */
    public void allowEmployeeSelect() {
        // The contains check keeps the tab from being added twice when both this and
        // allowGroupSelect are called.
        if (!tabs.getTabs().contains(employeesTab)) {
            tabs.getTabs().add(employeesTab);
        }
    }

    public void allowGroupSelect() {
        allowEmployeeSelect();
    }

    /**
     * Only one company is picked; the tab of customers is not shown.
     */
    public void setupForSingleCompanySelect(String documentationKey) {
        this.documentationId = documentationKey;
        // setAll replaces every tab, the customer tab included, with the company tab alone.
        tabs.getTabs().setAll(companiesTab);
        companiesTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    }

    public void setCustomersSelectedListener(Consumer<List<CustomerSimpleDto>> customersSelectedListener) {
        this.customersSelectedListener = customersSelectedListener;
    }

    public void setCompanySelectedListener(CompanySelectedListener companySelectedListener) {
        this.companySelectedListener = companySelectedListener;
        // Adds the company tab at the end unless setupForSingleCompanySelect or an earlier call
        // already put it there.
        if (!tabs.getTabs().contains(companiesTab)) {
            tabs.getTabs().add(companiesTab);
        }
    }

    public void setEmployeeSelectedListener(EmployeeSelectedListener employeeSelectedListener) {
        this.employeeSelectedListener = employeeSelectedListener;
    }

    @FXML
    private void searchClicked(ActionEvent event) {
        Tab tab = tabs.getSelectionModel().getSelectedItem();
        if (tab == customersTab) {
            // The active filter is true when onlyActiveCustomers is set; otherwise its value is
            // null.
            SearchCustomers customers = new SearchCustomers(search.getText(), PageInfo.firstPage(100))
                    .filter("active", onlyActiveCustomers ? true : null);
            // Rows are replaced, not appended, and only this first page of at most 100 results is
            // ever shown.
            customers.asyncWithHandler(done -> customersTable.getItems().setAll(customers.getValue().getItems()));
        } else if (tab == companiesTab) {
            CompanyDtoRequest request = new CompanyDtoRequest();
            request.setSearchString(search.getText());
            request.setPageInfo(PageInfo.firstPage(100));
            SearchCompanies companies = new SearchCompanies(request);
            companies.asyncWithHandler(done -> companiesTable.getItems().setAll(companies.getValue().getCompanies().stream()
                    .map(DtoDozer::map).toList()));
        } else if (tab == employeesTab) {
            SearchEmployeesWithNRE employees = new SearchEmployeesWithNRE(search.getText(), true, null, null, null, PageInfo.firstPage(100));
            employees.asyncWithHandler(done -> employeesTable.getItems().setAll(employees.getValue().getEmployeesWithNRE().stream()
                    .map(e -> DtoDozer.mapIt(e, EmployeeSimpleDto.class)).toList()));
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        Tab tab = tabs.getSelectionModel().getSelectedItem();
        if (tab == customersTab) {
            // The selection is copied before report closes the view, so the listener gets a list
            // that no longer follows the table.
            List<CustomerSimpleDto> picked = new ArrayList<>(customersTable.getSelectionModel().getSelectedItems());
            if (report(picked) && customersSelectedListener != null) {
                customersSelectedListener.accept(picked);
            }
        } else if (tab == companiesTab) {
            List<CompanySimpleDto> picked = new ArrayList<>(companiesTable.getSelectionModel().getSelectedItems());
            if (report(picked) && companySelectedListener != null) {
                // Both callbacks fire: companySelected with the first pick, companiesSelected with
                // all of them. A listener overrides whichever fits; in single mode the list holds
                // one company.
                companySelectedListener.companySelected(picked.get(0));
                companySelectedListener.companiesSelected(picked);
            }
        } else if (tab == employeesTab) {
            List<EmployeeSimpleDto> picked = new ArrayList<>(employeesTable.getSelectionModel().getSelectedItems());
            if (report(picked) && employeeSelectedListener != null) {
                employeeSelectedListener.selected(picked.get(0));
                // Likewise the first employee goes to selected and the whole list to
                // selectedMulti, with null as group name.
                employeeSelectedListener.selectedMulti(picked, null);
            }
        }
    }

    /**
     * Closes the dialog once something is picked; without a pick says so and stays open.
     */
    private boolean report(List<?> picked) {
        // An empty selection shows a red snackbar and keeps the dialog open. The method returns
        // true only after closing the view, so listeners always run on a closed dialog.
        if (picked.isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectItem"));
            return false;
        }
        closeView();
        return true;
    }

    private static String name(String first, String last) {
        // Missing parts become empty and trim drops the joining space: null and "Novak" give
        // "Novak", and two nulls give "".
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectCustomerUC");
    }

    @Override
    public String getDocumentationKeyGuid() {
        return documentationId;
    }
}
