/*
 * Shows unfinished planned routes in a paged selection table and reloads them from the server page
 * by page. initColumns binds the five columns to fields of each row's route and registers refresh
 * as the page-change listener, so changing page starts a new search with the current page info.
 * Each search response replaces the table rows and then the stored page info.
 */
package solutions.lunalabs.blagajna.base.transportation.selectactiveplannedroutes;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchActivePlannedRoutes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Picks a planned route that is not finished yet, e.g. to move a stop or a document onto it.
 */
public class SelectActivePlannedRoutePresenter extends SelectDtoItemTemplate<PlannedRouteSimpleDto> {

    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedRouteSimpleDto>, String> colName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedRouteSimpleDto>, String> colPlannedStart;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedRouteSimpleDto>, String> colEmployee;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedRouteSimpleDto>, String> colVehicle;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedRouteSimpleDto>, String> colStatus;

    @Override
    protected void initColumns() {
        // Each column reads straight from the route held by the row wrapper; the planned start is
        // formatted as date and time, and the status is shown through its translated label key.
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        colPlannedStart.setCellValueFactory(cell -> new SimpleStringProperty(
                DateTimeUtil.formatDateTime(cell.getValue().getEntity().getPlannedStart())));
        colEmployee.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getEmployeeStr()));
        colVehicle.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getVehicleStr()));
        colStatus.setCellValueFactory(cell -> new SimpleStringProperty(Lbl.forKey(cell.getValue().getEntity().getStatus().getLabel())));
        setPageChangedListener(this::refresh);
    }

    @Override
    public void refresh() {
        // The search is built from the current page info, so it fetches the page the user is on;
        // the first argument is passed as null.
        SearchActivePlannedRoutes search = new SearchActivePlannedRoutes(null, getPageInfo());
        search.asyncWithHandler(event -> {
            // The rows and the new page info come from the same response, so the pager describes
            // the rows that are shown.
            replaceAllItems(search.getValue().getSimpleRoutes());
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectPlannedRouteUC");
    }
}
