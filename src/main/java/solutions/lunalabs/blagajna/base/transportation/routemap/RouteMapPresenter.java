/*
 * Drives a screen that lists planned routes and template routes in two checkbox tables and draws
 * the checked ones on a map page hosted in a WebView. Searches and map fetches run asynchronously
 * through request objects, whose handlers either fill the observable row lists or turn the fetched
 * routes into JSON with the shared Jackson mapper. JSON reaches the page only through
 * loadRoutesIntoMap. Until the page has loaded, it is parked in pendingRoutesJson, and the load
 * listener passes it on. The two GUID sets record what the map shows, so closing a route overview
 * can reload that row and redraw the map. The page calls back into Java through the javaApp bridge
 * to open a route stop overview.
 */
package solutions.lunalabs.blagajna.base.transportation.routemap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.extern.slf4j.Slf4j;

import netscape.javascript.JSObject;

import solutions.lunalabs.blagajna.base.transportation.plannedrouteoverview.PlannedRouteOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.templaterouteoverview.TemplateRouteOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.LocalDateTimeColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRoutesForMap;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSimplePlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRoutesForMap;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPlannedRoutes;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchTemplateRoutes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class RouteMapPresenter extends LPresenter {

    @FXML private OverviewContainer<?> parentContainer;

    // Planned routes panel
    @FXML private HorizontalDateInput startDate;
    @FXML private HorizontalDateInput endDate;
    @FXML private HorizontalTextInput routeNameFilter;
    @FXML private TableView<RouteRowModel> routesTable;
    @FXML private TableColumn<RouteRowModel, Boolean> colSelect;
    @FXML private TableColumn<RouteRowModel, String> colName;
    @FXML private TableColumn<RouteRowModel, String> colEmployee;
    @FXML private TableColumn<RouteRowModel, String> colVehicle;
    @FXML private TableColumn<RouteRowModel, LocalDateTime> colDate;
    @FXML private TableColumn<RouteRowModel, String> colStatus;
    @FXML private TableColumn<RouteRowModel, String> colStopCount;
    @FXML private JFXButton selectAllRoutes;

    // Template routes panel
    @FXML private HorizontalTextInput templateNameFilter;
    @FXML private TableView<TemplateRouteRowModel> templateRoutesTable;
    @FXML private TableColumn<TemplateRouteRowModel, Boolean> colTSelect;
    @FXML private TableColumn<TemplateRouteRowModel, String> colTName;
    @FXML private TableColumn<TemplateRouteRowModel, String> colTEmployee;
    @FXML private TableColumn<TemplateRouteRowModel, String> colTVehicle;
    @FXML private TableColumn<TemplateRouteRowModel, String> colTDays;
    @FXML private TableColumn<TemplateRouteRowModel, String> colTStopCount;
    @FXML private JFXButton selectAllTemplateRoutes;

    @FXML private WebView mapView;

    /**
     * Kept in a final field so the same bridge instance stays referenced by the presenter for as
     * long as the page may call it through window.javaApp.
     */
    private final JavaBridge javaBridge = new JavaBridge();

    private ObservableList<RouteRowModel> routeRows;
    private ObservableList<TemplateRouteRowModel> templateRouteRows;

    /**
     * Set to true only by the load-worker listener in setupMap, once the page has reached
     * SUCCEEDED. Every path that has route JSON checks it before calling into the page.
     */
    private boolean mapReady = false;
    /**
     * Holds only the most recent JSON produced before the page was ready. A later fetch overwrites
     * an earlier one, so at most one batch is drawn when the page finishes loading.
     */
    private String pendingRoutesJson = null;

    // Tracks which routes are currently displayed on the map for refresh purposes
    private final Set<UUID> shownPlannedGuids = new HashSet<>();
    private final Set<UUID> shownTemplateGuids = new HashSet<>();

    /**
     * Java bridge object injected into the WebView as "javaApp".
     * JavaScript can call its public methods via window.javaApp.methodName(arg).
     */
    public class JavaBridge {
        /**
         * Called from page script with the stop GUID as text. It is not checked here: a malformed
         * string makes UUID.fromString throw inside the queued task, and no overview is opened.
         */
        public void openRouteStop(String guidStr) {
            // Opening is queued on the JavaFX application thread, so the new presenter is built
            // and attached after the script call has returned.
            Platform.runLater(() -> {
                RouteStopOverviewPresenter p = new RouteStopOverviewPresenter();
                p.setGuid(UUID.fromString(guidStr));
                p.attachToView(parentContainer);
            });
        }
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        this.routeRows = FXCollections.observableArrayList();
        this.templateRouteRows = FXCollections.observableArrayList();

        // The container's close button closes this view, and its edit button is removed because
        // the screen has nothing to edit.
        parentContainer.getCloseBtn().setOnAction(e -> closeView());
        parentContainer.removeEditBtn();

        setupTable();
        setupTemplateTable();
        setupMap();

        // Only the planned-route table is filled on open, using whatever the filter inputs hold at
        // that moment. The template table stays empty until its search action fires.
        searchRoutes();
        setFocus(startDate);

        // The map height follows the container height minus a fixed 430 pixels. For example, a
        // 1000-pixel container gives a 570-pixel map, and the height keeps updating as the
        // container resizes.
        mapView.prefHeightProperty().bind(parentContainer.heightProperty().subtract(430));
    }

    // ── Planned routes table ───────────────────────────────────────────────────

    private void setupTable() {
        routesTable.setEditable(true);
        routesTable.setItems(routeRows);

        // The checkbox column is bound straight to the row's selected property, so ticking a box
        // changes the row model that showOnMap filters on.
        colSelect.setCellValueFactory(cr -> cr.getValue().selectedProperty());
        colSelect.setCellFactory(CheckBoxTableCell.forTableColumn(colSelect));
        colSelect.setEditable(true);

        colName.setCellValueFactory(cr -> new SimpleStringProperty(cr.getValue().getRoute().getName()));
        colEmployee.setCellValueFactory(cr -> new SimpleStringProperty(cr.getValue().getRoute().getEmployeeStr()));
        colVehicle.setCellValueFactory(cr -> new SimpleStringProperty(cr.getValue().getRoute().getVehicleStr()));

        LocalDateTimeColumnCallback<RouteRowModel> dateCallback = new LocalDateTimeColumnCallback<>("dd. MM. yyyy");
        colDate.setCellFactory(dateCallback);
        colDate.setCellValueFactory(cr -> {
            LocalDateTime ldt = cr.getValue().getRoute().getPlannedStart();
            // A null planned start yields a null cell value, so the date cell is rendered without
            // text.
            return ldt != null ? new ReadOnlyObjectWrapper<>(ldt) : null;
        });

        colStatus.setCellValueFactory(cr -> {
            PlannedRouteSimpleDto route = cr.getValue().getRoute();
            // A status with a label key is shown in its localized form, and a missing status shows
            // an empty string.
            return route.getStatus() != null
                    ? new SimpleStringProperty(Lbl.forKey(route.getStatus().getLabel()))
                    : new SimpleStringProperty("");
        });
        colStopCount.setCellValueFactory(cr -> new SimpleStringProperty(
                String.valueOf(cr.getValue().getRoute().getStopCount())));

        // A double click opens the overview for the table's currently selected row. The first
        // click of the pair selects the row, and a double click on empty space with nothing
        // selected does nothing.
        routesTable.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                RouteRowModel selected = routesTable.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    openPlannedRouteOverview(selected.getRoute().getGuid());
                }
            }
        });
    }

    private void openPlannedRouteOverview(UUID guid) {
        PlannedRouteOverviewPresenter presenter = new PlannedRouteOverviewPresenter();
        // Called when the overview is closed
        presenter.setAfterCloseListener(e -> refreshPlannedRouteRow(guid));
        presenter.setGuid(guid);
        presenter.attachToView(parentContainer);
    }

    private void refreshPlannedRouteRow(UUID guid) {
        GetSimplePlannedRoute get = new GetSimplePlannedRoute(guid);
        get.asyncWithHandler(event -> {
            // If the server returns no route, the existing row and the map are left as they are.
            PlannedRouteSimpleDto updated = get.getValue().getSimpleRoute();
            if (updated == null) return;
            // The row is found by GUID, not by index, because a new search may have replaced the
            // list while the overview was open. If no row matches, the table is untouched but the
            // map may still be redrawn.
            for (int i = 0; i < routeRows.size(); i++) {
                if (guid.equals(routeRows.get(i).getRoute().getGuid())) {
                    boolean wasSelected = routeRows.get(i).isSelected();
                    RouteRowModel newRow = new RouteRowModel(updated);
                    // A fresh row model replaces the old one, so the checkbox state is copied
                    // across. Without this, reloading a checked route would untick it.
                    newRow.selectedProperty().setValue(wasSelected);
                    // Replacing the element at the same index fires a list replacement, which
                    // makes the table redraw that row in place.
                    routeRows.set(i, newRow);
                    break;
                }
            }
            // The map is redrawn only when the reloaded route is among those currently shown.
            if (shownPlannedGuids.contains(guid)) {
                refreshPlannedMap();
            }
        });
    }

    // ── Template routes table ──────────────────────────────────────────────────

    private void setupTemplateTable() {
        templateRoutesTable.setEditable(true);
        templateRoutesTable.setItems(templateRouteRows);

        colTSelect.setCellValueFactory(cr -> cr.getValue().selectedProperty());
        colTSelect.setCellFactory(CheckBoxTableCell.forTableColumn(colTSelect));
        colTSelect.setEditable(true);

        colTName.setCellValueFactory(cr -> new SimpleStringProperty(cr.getValue().getRoute().getName()));
        colTEmployee.setCellValueFactory(cr -> {
            TemplateRouteDto r = cr.getValue().getRoute();
            // A missing employee or vehicle shows as an empty cell instead of failing in the value
            // factory.
            return new SimpleStringProperty(r.getEmployee() != null
                    ? StringUtils.getPersonName(r.getEmployee()) : "");
        });
        colTVehicle.setCellValueFactory(cr -> {
            TemplateRouteDto r = cr.getValue().getRoute();
            return new SimpleStringProperty(r.getVehicle() != null ? r.getVehicle().getName() : "");
        });
        colTDays.setCellValueFactory(cr -> new SimpleStringProperty(cr.getValue().getDaysString()));
        colTStopCount.setCellValueFactory(cr -> {
            TemplateRouteDto r = cr.getValue().getRoute();
            // Stops are counted on the client from the template's stop list, and a null list
            // counts as 0.
            int count = r.getStops() != null ? r.getStops().size() : 0;
            return new SimpleStringProperty(String.valueOf(count));
        });

        templateRoutesTable.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                TemplateRouteRowModel selected = templateRoutesTable.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    openTemplateRouteOverview(selected.getRoute().getGuid());
                }
            }
        });
    }

    private void openTemplateRouteOverview(UUID guid) {
        TemplateRouteOverviewPresenter presenter = new TemplateRouteOverviewPresenter();
        // This mirrors the planned-route overview: the template row is re-fetched when the
        // overview closes.
        presenter.setAfterCloseListener(e -> refreshTemplateRouteRow(guid));
        presenter.setGuid(guid);
        presenter.attachToView(parentContainer);
    }

    private void refreshTemplateRouteRow(UUID guid) {
        GetTemplateRouteOverview get = new GetTemplateRouteOverview(guid);
        get.asyncWithHandler(event -> {
            // This follows the same replace-in-place and keep-selection steps as
            // refreshPlannedRouteRow, using the template list and set instead.
            TemplateRouteDto updated = get.getValue().getRoute();
            if (updated == null) return;
            for (int i = 0; i < templateRouteRows.size(); i++) {
                if (guid.equals(templateRouteRows.get(i).getRoute().getGuid())) {
                    boolean wasSelected = templateRouteRows.get(i).isSelected();
                    TemplateRouteRowModel newRow = new TemplateRouteRowModel(updated);
                    newRow.selectedProperty().setValue(wasSelected);
                    templateRouteRows.set(i, newRow);
                    break;
                }
            }
            if (shownTemplateGuids.contains(guid)) {
                refreshTemplateMap();
            }
        });
    }

    private void refreshPlannedMap() {
        // The tracked set is copied into a list for the request, so later changes to the set do
        // not affect this fetch. All shown routes are fetched again, not just the one that
        // changed.
        List<UUID> guids = new ArrayList<>(shownPlannedGuids);
        GetPlannedRoutesForMap getter = new GetPlannedRoutesForMap(guids);
        getter.asyncWithHandler(event -> {
            List<PlannedRouteDto> routes = getter.getValue().getPlannedRoutes();
            // An empty or null result leaves the map showing what it had before.
            if (routes == null || routes.isEmpty()) return;
            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(routes);
                // The handler runs after the fetch finishes, so the page may still be loading. In
                // that case the JSON waits for the load listener.
                if (mapReady) loadRoutesIntoMap(json);
                else pendingRoutesJson = json;
            } catch (JsonProcessingException e) {
                log.error(e.getLocalizedMessage(), e);
            }
        });
    }

    private void refreshTemplateMap() {
        List<UUID> guids = new ArrayList<>(shownTemplateGuids);
        GetTemplateRoutesForMap getter = new GetTemplateRoutesForMap(guids);
        getter.asyncWithHandler(event -> {
            List<TemplateRouteDto> routes = getter.getValue().getTemplateRoutes();
            // Mirrors refreshPlannedMap for the set of shown template routes.
            if (routes == null || routes.isEmpty()) return;
            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(routes);
                if (mapReady) loadRoutesIntoMap(json);
                else pendingRoutesJson = json;
            } catch (JsonProcessingException e) {
                log.error(e.getLocalizedMessage(), e);
            }
        });
    }

    // ── Map setup ─────────────────────────────────────────────────────────────

    private void setupMap() {
        WebEngine engine = mapView.getEngine();

        // User-Agent carries the application version
        ManifestInfoDto buildInformation = FoldersUtil.getBuildInformation();
        // Without build information, a fixed version string is put into the User-Agent instead.
        String version = buildInformation != null
                ? buildInformation.getImplementationVersion()
                : "1.217.0";
        engine.setUserAgent("HermesDesktop/" + version + " (solutions.lunalabs.hermes)");

        // The page is looked up on the classpath. If it is missing, the method returns before the
        // load listener is added, so mapReady stays false and any routes stay parked in
        // pendingRoutesJson.
        URL mapUrl = this.getClass().getResource("/map/routemap.html");
        if (mapUrl == null) {
            log.error("routemap.html not found in the resources!");
            return;
        }
        engine.load(mapUrl.toExternalForm());

        engine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
            // load runs in the background, so readiness is detected through the worker's state.
            // Only SUCCEEDED sets readiness; failed or cancelled loads leave it false.
            if (newValue == Worker.State.SUCCEEDED) {
                mapReady = true;

                // Force the map to recalculate its container size
                engine.executeScript("map.invalidateSize(true)");

                // Bridge: inject the Java bridge object into the WebView so that
                // JavaScript can call window.javaApp.methodName(arg) to invoke Java
                JSObject win = (JSObject) engine.executeScript("window");
                // The bridge is attached after each successful load, so page script can call it
                // only once the document exists.
                win.setMember("javaApp", javaBridge);

                // Draws routes that were fetched while the page was still loading, then clears the
                // slot so they are not loaded twice.
                if (pendingRoutesJson != null) {
                    loadRoutesIntoMap(pendingRoutesJson);
                    pendingRoutesJson = null;
                }
            }
        });
    }

    // ── Planned routes actions ─────────────────────────────────────────────────

    @FXML
    private void searchRoutes() {
        // Null filter or date values are passed through to the request as they are. Only the first
        // page of up to 200 routes is loaded.
        SearchPlannedRoutes search = new SearchPlannedRoutes(
                routeNameFilter.getText(),
                startDate.getValue(),
                endDate.getValue(),
                PageInfo.firstPage(200));
        search.asyncWithHandler(event -> {
            List<PlannedRouteSimpleDto> routes = search.getValue().getSimpleRoutes();
            // The old rows are cleared inside the handler, so they stay visible until the new
            // results arrive. A null result leaves the table empty.
            routeRows.clear();
            if (routes != null) routes.forEach(r -> routeRows.add(new RouteRowModel(r)));
        });
    }

    // ── Template routes actions ────────────────────────────────────────────────

    @FXML
    private void searchTemplateRoutes() {
        // The template search sets the page size on a new PageInfo and does not use
        // PageInfo.firstPage.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setElementsPerPage(200);
        SearchTemplateRoutes search = new SearchTemplateRoutes(
                templateNameFilter.getText(),
                pageInfo);
        search.asyncWithHandler(event -> {
            // This clears and refills the template rows, in the same way searchRoutes does for
            // planned rows.
            List<TemplateRouteDto> routes = search.getValue().getTemplateRoutes();
            templateRouteRows.clear();
            if (routes != null) routes.forEach(r -> templateRouteRows.add(new TemplateRouteRowModel(r)));
        });
    }

    @FXML
    private void selectAllRoutes(ActionEvent actionEvent) {
        // The toggle direction is read from the button's current localized text. With the text
        // equal to the select-all label, every row is ticked and the text switches to
        // deselect-all; with any other text, every row is unticked.
        if (selectAllRoutes.getText().equals(Lbl.forKey("selectAllUC"))) {
            routeRows.forEach(rrm -> rrm.selectedProperty().setValue(true));
            selectAllRoutes.setText(Lbl.forKey("deselectAllUC"));
        } else {
            routeRows.forEach(rrm -> rrm.selectedProperty().setValue(false));
            selectAllRoutes.setText(Lbl.forKey("selectAllUC"));
        }
    }

    @FXML
    private void selectAllTemplateRoutes(ActionEvent actionEvent) {
        // This is the same text-driven toggle as selectAllRoutes, applied to the template rows and
        // their button.
        if (selectAllTemplateRoutes.getText().equals(Lbl.forKey("selectAllUC"))) {
            templateRouteRows.forEach(rrm -> rrm.selectedProperty().setValue(true));
            selectAllTemplateRoutes.setText(Lbl.forKey("deselectAllUC"));
        } else {
            templateRouteRows.forEach(rrm -> rrm.selectedProperty().setValue(false));
            selectAllTemplateRoutes.setText(Lbl.forKey("selectAllUC"));
        }
    }

    // ── Show on map ────────────────────────────────────────────────────────────

    @FXML
    private void showOnMap() {
        // The checked rows are collected in table order, and their GUIDs become the request list.
        List<UUID> selectedGuids = routeRows.stream()
                .filter(RouteRowModel::isSelected)
                .map(rrm -> rrm.getRoute().getGuid())
                .collect(Collectors.toList());

        // With nothing checked, a snackbar is shown and both the tracked sets and the map are left
        // unchanged.
        if (selectedGuids.isEmpty()) {
            Components.showSnackbar(Lbl.forKey("noRoutesSelectedInfo"));
            return;
        }

        // The sets are updated before the fetch returns. Clearing the template set means that a
        // later template-overview close will not redraw this planned-route map.
        shownPlannedGuids.clear();
        shownPlannedGuids.addAll(selectedGuids);
        shownTemplateGuids.clear();

        GetPlannedRoutesForMap getter = new GetPlannedRoutesForMap(selectedGuids);
        getter.asyncWithHandler(event -> {
            List<PlannedRouteDto> routes = getter.getValue().getPlannedRoutes();
            if (routes == null || routes.isEmpty()) return;
            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(routes);
                if (mapReady) loadRoutesIntoMap(json);
                else pendingRoutesJson = json;
            } catch (JsonProcessingException e) {
                log.error(e.getLocalizedMessage(), e);
            }
        });
    }

    @FXML
    private void showTemplateOnMap() {
        List<UUID> selectedGuids = templateRouteRows.stream()
                .filter(TemplateRouteRowModel::isSelected)
                .map(rrm -> rrm.getRoute().getGuid())
                .collect(Collectors.toList());

        if (selectedGuids.isEmpty()) {
            Components.showSnackbar(Lbl.forKey("noRoutesSelectedInfo"));
            return;
        }

        // Showing templates resets the planned set in the same way, so only one kind of route is
        // tracked for redraws at a time.
        shownTemplateGuids.clear();
        shownTemplateGuids.addAll(selectedGuids);
        shownPlannedGuids.clear();

        GetTemplateRoutesForMap getter = new GetTemplateRoutesForMap(selectedGuids);
        getter.asyncWithHandler(event -> {
            List<TemplateRouteDto> routes = getter.getValue().getTemplateRoutes();
            if (routes == null || routes.isEmpty()) return;
            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(routes);
                if (mapReady) loadRoutesIntoMap(json);
                else pendingRoutesJson = json;
            } catch (JsonProcessingException e) {
                log.error(e.getLocalizedMessage(), e);
            }
        });
    }

    private void loadRoutesIntoMap(String routesJson) {
        // Escape backslashes and single quotes for safe embedding in JS string literal
        String escaped = routesJson.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, or the backslash added in front of
        // each quote would itself be doubled and end the literal. For example, {"n":"a\"b'c"}
        // becomes {"n":"a\\"b\'c"}, which the script string reads back as the original JSON. The
        // page is expected to define window.loadRoutes.
        mapView.getEngine().executeScript("window.loadRoutes('" + escaped + "')");
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Override
    public String getComponentReadableName() {
        // The screen's readable name is the localized routeMapUC label.
        return Lbl.forKey("routeMapUC");
    }
}
