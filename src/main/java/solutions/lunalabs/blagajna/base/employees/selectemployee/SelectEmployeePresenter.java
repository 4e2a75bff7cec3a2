/*
 * Extends the generic DTO selection template. It fills the template's paged list from an employee
 * search, converts each result to EmployeeSimpleDto, and forwards selections to an
 * EmployeeSelectedListener. Page info travels both ways: refresh sends the template's current page
 * and stores the page info the server returns, and a page change calls refresh again. The group
 * picker stays hidden unless allowGroupSelect is called, and group picks bypass the template and
 * go straight to the stored listener.
 */
package solutions.lunalabs.blagajna.base.employees.selectemployee;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchEmployeeGroup;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchEmployeesWithNRE;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Picks one or several active employees, page by page from the server. With allowGroupSelect a
 * whole employee group can be picked at once.
 */
public class SelectEmployeePresenter extends SelectDtoItemTemplate<EmployeeSimpleDto> {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalComboboxDtoInput<EmployeeGroupDto> groupCb;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleDto>, String> colFirstName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleDto>, String> colLastName;

    /**
     * Kept for group picks, which report to it directly. It is set only through
     * setEmployeeSelectedListener.
     */
    private EmployeeSelectedListener employeeSelectedListener;

    @Override
    protected void initColumns() {
        colFirstName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getFirstName()));
        colLastName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getLastName()));
        // Hidden and unmanaged by default, so the combo takes no space until allowGroupSelect is
        // called.
        groupCb.setVisible(false);
        groupCb.setManaged(false);
        setPageChangedListener(this::refresh);
    }

    @Override
    public void refresh() {
        // Requests only the current page. The response's page info then replaces the local one, so
        // the paging controls match the shown rows.
        SearchEmployeesWithNRE search = new SearchEmployeesWithNRE(null, true, null, null, null, getPageInfo());
        search.asyncWithHandler(event -> {
            replaceAllItems(toSimple(search.getValue().getEmployeesWithNRE()));
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    /**
     * A null result becomes an empty list, so the template never receives null. Each item is
     * mapped by DtoDozer into the simpler type.
     */
    private static List<EmployeeSimpleDto> toSimple(List<EmployeeSimpleWithNREDto> employees) {
        if (employees == null) {
            return new ArrayList<>();
        }
        return employees.stream().map(e -> DtoDozer.mapIt(e, EmployeeSimpleDto.class)).collect(Collectors.toList());
    }

    public void setSelectedEmployees(List<EmployeeSimpleDto> employees) {
        setSelectedItems(employees);
    }

    public void setEmployeeSelectedListener(EmployeeSelectedListener listener) {
        this.employeeSelectedListener = listener;
        // Wraps the listener for the template. A single pick goes to selected, and a multi pick
        // goes to selectedMulti with a copied list and no group name.
        setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(EmployeeSimpleDto item) {
                listener.selected(item);
            }

            @Override
            public void selectedItems(List<EmployeeSimpleDto> items) {
                listener.selectedMulti(new ArrayList<>(items), null);
            }
        });
    }

    /**
     * Shows the employee groups; picking one reports all active employees of that group together
     * with the group's name.
     */
    public void allowGroupSelect() {
        groupCb.setVisible(true);
        groupCb.setManaged(true);
        groupCb.setObjectToRepresentedName(EmployeeGroupDto::getName);
        // Loads the groups into the combo asynchronously.
        SearchEmployeeGroup searchGroups = new SearchEmployeeGroup(null, false, null, true);
        searchGroups.asyncWithHandler(event -> groupCb.replaceContent(searchGroups.getValue().getEmployeeGroups(), true));
        groupCb.setSelectionListener(group -> {
            // A null selection, such as a cleared combo, does nothing.
            if (group == null) {
                return;
            }
            // Unlike refresh, this search passes no page info, and the group guid narrows it.
            SearchEmployeesWithNRE search = new SearchEmployeesWithNRE(null, true, null, null, null, null);
            search.setGroupGuid(group.getGuid());
            search.asyncWithHandler(event -> {
                // The popup closes before the result is reported, and it closes even when no
                // listener is set.
                closeView();
                if (employeeSelectedListener != null) {
                    employeeSelectedListener.selectedMulti(toSimple(search.getValue().getEmployeesWithNRE()), group.getName());
                }
            });
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectEmployeeUC");
    }
}
