/*
 * Shows one template route in detail: it loads the route by its GUID and fills in the name,
 * vehicle, employee, per-weekday generation settings and a stop table, and clicks open related
 * overviews in the same container. setGuid checks the permission and calls refresh, whose async
 * handler stores the route in dto and calls updateFields; the click handlers read that dto
 * afterwards. An embedded WebView map is built on the first toggle only, and route JSON fetched
 * for it is held in pendingJson until the page has loaded, whichever of the two finishes first.
 * Planned routes can be created from the template for a chosen date, with a confirmation step when
 * one with the same name already exists that day.
 */
package solutions.lunalabs.blagajna.base.transportation.templaterouteoverview;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.extern.slf4j.Slf4j;

import netscape.javascript.JSObject;

import solutions.lunalabs.blagajna.base.assets.assets.assetOverview.AssetOverviewPresenter;
import solutions.lunalabs.blagajna.base.company.poioverview.PoiOverviewPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.EmployeeOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.edittemplateroute.EditTemplateRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CreatePlannedRouteFromTemplate;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRoutesForMap;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPlannedRouteForNameForDate;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.dateselectprompt.DateSelectPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class TemplateRouteOverviewPresenter extends LPresenter {
    /**
     * Parent of the weekday holders; updateFields empties it and re-adds only the holders of
     * enabled days, so hidden days take no space.
     */
    @FXML
    private VBox generationHolder;
    /**
     * Each day holder keeps its own time and hours-before labels, which updateFields detaches and
     * re-attaches depending on whether the values are set.
     */
    @FXML
    private VBox mondayHolder;
    @FXML
    private LabelDisplay mondayTime;
    @FXML
    private LabelDisplay mondayHoursBefore;
    @FXML
    private VBox tuesdayHolder;
    @FXML
    private LabelDisplay tuesdayTime;
    @FXML
    private LabelDisplay tuesdayHoursBefore;
    @FXML
    private VBox wednesdayHolder;
    @FXML
    private LabelDisplay wednesdayTime;
    @FXML
    private LabelDisplay wednesdayHoursBefore;
    @FXML
    private VBox thursdayHolder;
    @FXML
    private LabelDisplay thursdayTime;
    @FXML
    private LabelDisplay thursdayHoursBefore;
    @FXML
    private VBox fridayHolder;
    @FXML
    private LabelDisplay fridayTime;
    @FXML
    private LabelDisplay fridayHoursBefore;
    @FXML
    private VBox saturdayHolder;
    @FXML
    private LabelDisplay saturdayTime;
    @FXML
    private LabelDisplay saturdayHoursBefore;
    @FXML
    private VBox sundayHolder;
    @FXML
    private LabelDisplay sundayTime;
    @FXML
    private LabelDisplay sundayHoursBefore;
    @FXML
    private OverviewContainer<TemplateRouteDto> parentContainer;
    @FXML
    private JFXButton createPlannedRoute;
    @FXML
    private JFXButton showMapBtn;
    @FXML
    private VBox mapSection;
    @FXML
    private WebView mapView;

    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay vehicle;
    @FXML
    private LabelDisplay employee;
    @FXML
    private RowClickableTableView<TemplateRouteStopSimpleDto> stopsTable;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Integer> sequence;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, String> locationText;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colMonday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colTuesday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colWednesday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colThursday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colFriday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colSaturday;
    @FXML
    private TableColumn<TemplateRouteStopSimpleDto, Boolean> colSunday;

    /**
     * Kept in a field so the object registered on the page as javaApp stays reachable for as long
     * as the presenter does.
     */
    private final JavaBridge javaBridge = new JavaBridge();
    /**
     * Set before the first map load starts, so later toggles only show or hide the section and
     * never reload the page or refetch routes.
     */
    private boolean mapInitialized = false;
    /**
     * Becomes true only when the page load worker reaches SUCCEEDED; before that,
     * window.loadRoutes cannot be called.
     */
    private boolean mapReady = false;
    /**
     * Route JSON that arrived before the page was ready; the load listener sends it and clears it,
     * so it is delivered once.
     */
    private String pendingJson = null;

    /**
     * Filled by refresh; null until the first overview response arrives, and replaced on each
     * later refresh.
     */
    private TemplateRouteDto dto;
    /**
     * Set by setGuid and reused by refresh, edit and the map fetch, which all address the same
     * route.
     */
    private UUID guid;

    /**
     * Wires every control once; nothing here touches dto, which the handlers read only when they
     * fire.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        parentContainer.getEditBtn().setOnAction(e -> edit());
        parentContainer.getCloseBtn().setOnAction(e -> closeView());
        // The vehicle and employee labels open their overviews only when the route has one
        // assigned; otherwise the click does nothing.
        vehicle.overrideOnMouseClicked(e -> {
            if (dto.getVehicle() != null) {
                AssetOverviewPresenter p = new AssetOverviewPresenter();
                p.setAsset(dto.getVehicle().getGuid());
                p.attachToView(parentContainer);
            }
        });
        employee.overrideOnMouseClicked(e -> {
            if (dto.getEmployee() != null) {
                EmployeeOverviewPresenter p = new EmployeeOverviewPresenter();
                p.setEmployee(dto.getEmployee().getGuid());
                p.attachToView(parentContainer);
            }
        });
        createPlannedRoute.setOnAction(e -> createPlannedRoute());
        showMapBtn.setOnAction(e -> toggleMap());
        // A null result, for example a click on an empty row, is ignored; otherwise the stop's
        // location is opened as a point of interest.
        stopsTable.setRowClickListener(res -> {
            if (res == null) {
                return;
            }
            PoiOverviewPresenter presenter = new PoiOverviewPresenter();
            presenter.setGuid(res.getLocationId());
            presenter.attachToView(parentContainer);
        });
        sequence.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getSequence()));
        locationText.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getLocationText()));
        // Boolean.TRUE.equals turns a null day flag into false, so an unset day shows as an
        // unticked box instead of failing.
        setupDayColumn(colMonday, dto -> Boolean.TRUE.equals(dto.getMonday()));
        setupDayColumn(colTuesday, dto -> Boolean.TRUE.equals(dto.getTuesday()));
        setupDayColumn(colWednesday, dto -> Boolean.TRUE.equals(dto.getWednesday()));
        setupDayColumn(colThursday, dto -> Boolean.TRUE.equals(dto.getThursday()));
        setupDayColumn(colFriday, dto -> Boolean.TRUE.equals(dto.getFriday()));
        setupDayColumn(colSaturday, dto -> Boolean.TRUE.equals(dto.getSaturday()));
        setupDayColumn(colSunday, dto -> Boolean.TRUE.equals(dto.getSunday()));
        setFocus(parentContainer.getCloseBtn());
    }

    /**
     * Binds a weekday column to a boolean read from the stop and renders it as a check box that
     * cannot be edited, so the table stays read-only.
     */
    private void setupDayColumn(TableColumn<TemplateRouteStopSimpleDto, Boolean> col, Function<TemplateRouteStopSimpleDto, Boolean> getter) {
        col.setCellValueFactory(param -> new SimpleBooleanProperty(getter.apply(param.getValue())));
        col.setCellFactory(c -> {
            CheckBoxTableCell<TemplateRouteStopSimpleDto, Boolean> cell = new CheckBoxTableCell<>();
            cell.setEditable(false);
            return cell;
        });
    }

    /**
     * Flips both visible and managed, so a hidden map section also gives up its layout space.
     */
    private void toggleMap() {
        boolean show = !mapSection.isVisible();
        mapSection.setVisible(show);
        mapSection.setManaged(show);
        if (show) {
            if (!mapInitialized) {
                mapInitialized = true;
                initMap();
                loadRouteOnMap();
            }
            // The nested runLater puts the scroll at least two pulses later, after layout has
            // grown the content with the map; scrolling earlier would measure the old height. The
            // first node with the scroll-pane style class under the container is moved to its
            // bottom, where the map is.
            Platform.runLater(() -> Platform.runLater(() -> {
                ScrollPane sp = (ScrollPane) parentContainer.lookup(".scroll-pane");
                if (sp != null) {
                    sp.setVvalue(1.0);
                }
            }));
        }
    }

    /**
     * Prepares the WebView once; the route data is sent separately by loadRouteOnMap, and the two
     * meet through mapReady and pendingJson.
     */
    private void initMap() {
        WebEngine engine = mapView.getEngine();
        ManifestInfoDto buildInformation = FoldersUtil.getBuildInformation();
        String version = "1.217.0";
        // Uses the version from the build manifest when it can be read, and the fixed string above
        // otherwise.
        if (buildInformation != null) {
            version = buildInformation.getImplementationVersion();
        }
        // Set before load so requests from the page go out with this agent string.
        engine.setUserAgent("HermesDesktop/" + version + " (solutions.lunalabs.hermes)");
        URL mapUrl = getClass().getResource("/map/routemap.html");
        // Without the bundled page, the method logs and returns: mapReady stays false, so any
        // fetched JSON just remains pending.
        if (mapUrl == null) {
            log.error("routemap.html not found in the resources!");
            return;
        }
        engine.load(mapUrl.toExternalForm());
        // The listener is added after load, which is fine because the state changes arrive later
        // through the worker's property.
        engine.getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                mapReady = true;
                // Makes the page's map object recompute its size, since the section it sits in may
                // have just become visible.
                engine.executeScript("map.invalidateSize(true)");
                JSObject win = (JSObject) engine.executeScript("window");
                // javaApp exists only from this point on, so page scripts can reach openRouteStop
                // only after loading has finished.
                win.setMember("javaApp", javaBridge);
                if (pendingJson != null) {
                    loadRoutesIntoMap(pendingJson);
                    pendingJson = null;
                }
            }
        });
    }

    /**
     * Requests map data for this single route as a one-element list; a null or empty answer leaves
     * the map without routes.
     */
    private void loadRouteOnMap() {
        GetTemplateRoutesForMap getter = new GetTemplateRoutesForMap(Collections.singletonList(guid));
        getter.asyncWithHandler(e -> {
            TemplateRouteDtoResponse routeDtoResponse = getter.getValue();
            List<TemplateRouteDto> routes = routeDtoResponse.getTemplateRoutes();
            if (routes == null || routes.isEmpty()) {return;}
            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(routes);
                // Covers both orders: a response after the page load is sent right away, and one
                // before it is kept for the load listener.
                if (mapReady) {
                    loadRoutesIntoMap(json);
                } else {
                    pendingJson = json;
                }
            } catch (JsonProcessingException ex) {
                log.error(ex.getLocalizedMessage(), ex);
            }
        });
    }

    /**
     * Wraps the JSON in a single-quoted JavaScript string literal. Backslashes are doubled before
     * quotes are escaped; in the other order the backslash added to each quote would itself be
     * doubled and the quote would end the literal. Example: a value it's becomes it\'s.
     */
    private void loadRoutesIntoMap(String routesJson) {
        String escaped = routesJson.replace("\\", "\\\\").replace("'", "\\'");
        mapView.getEngine().executeScript("window.loadRoutes('" + escaped + "')");
    }

    /**
     * Flow: date prompt, then a search for planned routes with the template's name on that date,
     * then creation either directly when none exists or after the user confirms.
     */
    private void createPlannedRoute() {
        DateSelectPromptPresenter presenter = new DateSelectPromptPresenter();
        presenter.setOkClicked(e -> {
            LocalDate selectedDate = presenter.getSelectedDate();
            SearchPlannedRouteForNameForDate check = new SearchPlannedRouteForNameForDate(dto.getName(), selectedDate);
            check.asyncWithHandler(e1 -> {
                List<PlannedRouteSimpleDto> simpleRoutes = check.getValue().getSimpleRoutes();
                // A null or empty result means no clash, so the route is created without asking.
                if (simpleRoutes == null || simpleRoutes.isEmpty()) {
                    createRoute(selectedDate);
                    return;
                }
                ConfirmationPromptPresenter confirm = new ConfirmationPromptPresenter();
                confirm.setTitle(Lbl.forKey("plannedRouteAlreadyExistsUC"));
                confirm.setContent(Lbl.forKey("continuePrompt"));
                // Cancelling the prompt creates nothing, because only OK calls createRoute.
                confirm.setOkClicked(e2 -> {
                    createRoute(selectedDate);
                });
                confirm.attachToView(parentContainer);
            });
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Asks for a planned route built from this template's GUID on the chosen date; the handler
     * shows the confirmation snackbar once the call completes.
     */
    private void createRoute(LocalDate selectedDate) {
        CreatePlannedRouteFromTemplate get = new CreatePlannedRouteFromTemplate(dto.getGuid(), selectedDate);
        get.asyncWithHandler(e -> {
            Components.showSnackbar(Lbl.forKey("plannedRouteCreatedUC"));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("templateRouteOverviewUC");
    }

    /**
     * Without the planned-route view permission the view closes and guid stays unset, so nothing
     * is loaded.
     */
    public void setGuid(UUID guid) {
        boolean allowed = new GroupSettingsHelper().getAvtViewPlannedRoutes();
        if (!allowed) {
            Components.showSnackbarRed(Lbl.forKey("infoNoPerm"));
            closeView();
            return;
        }
        this.guid = guid;
        refresh();
    }

    /**
     * Each call creates a new request, so a refresh after an edit reloads the whole route and
     * rebuilds every field.
     */
    private void refresh() {
        GetTemplateRouteOverview get = new GetTemplateRouteOverview(guid);
        get.asyncWithHandler(event -> {
            TemplateRouteDtoResponse routeDtoResponse = get.getValue();
            dto = routeDtoResponse.getRoute();
            updateFields();
        });
    }

    /**
     * Rebuilds the view from dto from scratch so it can run again after each refresh. Every day
     * block follows one pattern: the holder is added to the emptied parent in Monday-to-Sunday
     * order, its two value labels are removed, and each is re-added only when its value is set.
     * JavaFX rejects adding a node twice to the same children list, so the removal also keeps a
     * second refresh from failing. Example: a Monday with a time but no hours-before shows only
     * the time label.
     */
    private void updateFields() {
        name.setText(dto.getName());
        vehicle.setText(dto.getVehicle() != null ? dto.getVehicle().getName() : "");
        employee.setText(StringUtils.getPersonName(dto.getEmployee()));
        generationHolder.getChildren().clear();
        if (dto.getMonday()) {
            generationHolder.getChildren().add(mondayHolder);
            mondayHolder.getChildren().remove(mondayTime);
            mondayHolder.getChildren().remove(mondayHoursBefore);
            if (dto.getMondayTime() != null) {
                mondayTime.setText(DateTimeUtil.formatTime(dto.getMondayTime()));
                mondayHolder.getChildren().add(mondayTime);
            }
            if(dto.getMondayHoursBeforeStart() != null) {
                // The hours are shown as a plain number, turned into text by string concatenation.
                mondayHoursBefore.setText("" + dto.getMondayHoursBeforeStart());
                mondayHolder.getChildren().add(mondayHoursBefore);
            }

        }
        if (dto.getTuesday()) {
            generationHolder.getChildren().add(tuesdayHolder);
            tuesdayHolder.getChildren().remove(tuesdayTime);
            tuesdayHolder.getChildren().remove(tuesdayHoursBefore);
            if (dto.getTuesdayTime() != null) {
                tuesdayTime.setText(DateTimeUtil.formatTime(dto.getTuesdayTime()));
                tuesdayHolder.getChildren().add(tuesdayTime);
            }
            if(dto.getTuesdayHoursBeforeStart() != null) {
                tuesdayHoursBefore.setText("" + dto.getTuesdayHoursBeforeStart());
                tuesdayHolder.getChildren().add(tuesdayHoursBefore);
            }
        }
        if (dto.getWednesday()) {
            generationHolder.getChildren().add(wednesdayHolder);
            wednesdayHolder.getChildren().remove(wednesdayTime);
            wednesdayHolder.getChildren().remove(wednesdayHoursBefore);
            if (dto.getWednesdayTime() != null) {
                wednesdayTime.setText(DateTimeUtil.formatTime(dto.getWednesdayTime()));
                wednesdayHolder.getChildren().add(wednesdayTime);
            }
            if(dto.getWednesdayHoursBeforeStart() != null) {
                wednesdayHoursBefore.setText("" + dto.getWednesdayHoursBeforeStart());
                wednesdayHolder.getChildren().add(wednesdayHoursBefore);
            }
        }
        if (dto.getThursday()){
            generationHolder.getChildren().add(thursdayHolder);
            thursdayHolder.getChildren().remove(thursdayTime);
            thursdayHolder.getChildren().remove(thursdayHoursBefore);
            if (dto.getThursdayTime() != null) {
                thursdayTime.setText(DateTimeUtil.formatTime(dto.getThursdayTime()));
                thursdayHolder.getChildren().add(thursdayTime);
            }
            if(dto.getThursdayHoursBeforeStart() != null) {
                thursdayHoursBefore.setText("" + dto.getThursdayHoursBeforeStart());
                thursdayHolder.getChildren().add(thursdayHoursBefore);
            }
        }
        if (dto.getFriday()){
            generationHolder.getChildren().add(fridayHolder);
            fridayHolder.getChildren().remove(fridayTime);
            fridayHolder.getChildren().remove(fridayHoursBefore);
            if (dto.getFridayTime() != null) {
                fridayTime.setText(DateTimeUtil.formatTime(dto.getFridayTime()));
                fridayHolder.getChildren().add(fridayTime);
            }
            if(dto.getFridayHoursBeforeStart() != null) {
                fridayHoursBefore.setText("" + dto.getFridayHoursBeforeStart());
                fridayHolder.getChildren().add(fridayHoursBefore);
            }
        }
        if (dto.getSaturday()){
            generationHolder.getChildren().add(saturdayHolder);
            saturdayHolder.getChildren().remove(saturdayTime);
            saturdayHolder.getChildren().remove(saturdayHoursBefore);
            if (dto.getSaturdayTime() != null) {
                saturdayTime.setText(DateTimeUtil.formatTime(dto.getSaturdayTime()));
                saturdayHolder.getChildren().add(saturdayTime);
            }
            if(dto.getSaturdayHoursBeforeStart() != null) {
                saturdayHoursBefore.setText("" + dto.getSaturdayHoursBeforeStart());
                saturdayHolder.getChildren().add(saturdayHoursBefore);
            }
        }
        if (dto.getSunday()){
            generationHolder.getChildren().add(sundayHolder);
            sundayHolder.getChildren().remove(sundayTime);
            sundayHolder.getChildren().remove(sundayHoursBefore);
            if (dto.getSundayTime() != null) {
                sundayTime.setText(DateTimeUtil.formatTime(dto.getSundayTime()));
                sundayHolder.getChildren().add(sundayTime);
            }
            if(dto.getSundayHoursBeforeStart() != null) {
                sundayHoursBefore.setText("" + dto.getSundayHoursBeforeStart());
                sundayHolder.getChildren().add(sundayHoursBefore);
            }
        }
        // Stops are sorted in place by sequence inside dto's own list before the table is filled,
        // so the table order does not depend on the order the server sent.
        stopsTable.getItems().clear();
        dto.getStops().sort(Comparator.comparingInt(TemplateRouteStopSimpleDto::getSequence));
        stopsTable.getItems().addAll(dto.getStops());
    }

    /**
     * Opens the editor for the same guid; an edit or add reloads this overview, and a delete
     * closes it, since the route no longer exists.
     */
    private void edit() {
        EditTemplateRoutePresenter presenter = EditTemplateRoutePresenter.create(guid);
        presenter.setActionListener(new ActionListener<TemplateRouteDto>() {
            @Override
            public void edited() {
                TemplateRouteOverviewPresenter.this.refresh();
            }

            @Override
            public void added(TemplateRouteDto dto) {
                TemplateRouteOverviewPresenter.this.refresh();
            }

            @Override
            public void deleted() {
                TemplateRouteOverviewPresenter.this.closeView();
            }
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Bridge, nastavljen v WebView mapi kot javaApp. JS kliče javaApp.openRouteStop(guid).
     */
    public class JavaBridge {
        /**
         * Called from the page's script; the work is handed to the JavaFX thread with runLater
         * before any view is built. A string that is not a valid UUID makes UUID.fromString throw
         * inside that task, and no overview opens.
         */
        public void openRouteStop(String guidStr) {
            Platform.runLater(() -> {
                RouteStopOverviewPresenter presenter = new RouteStopOverviewPresenter();
                presenter.setGuid(UUID.fromString(guidStr));
                presenter.attachToView(parentContainer);
            });
        }
    }
}
