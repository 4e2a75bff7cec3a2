/*
 * Shows one planned route in detail: its header fields, its ordered stops, a filterable article
 * summary, and a map in an embedded web page that loads on first use. setGuid checks the view
 * permission, stores the route id and calls refresh. refresh fetches the route, rebuilds the
 * fields and stop rows, and then fetches the article summary. Start, finish, attach-documents,
 * move-stop and edit all end by calling refresh, so the view always shows what the server returned
 * last. The click handlers read the shared dto field, so they rely on a completed refresh. The map
 * flags and pendingJson let the page load and the route fetch finish in either order.
 */
package solutions.lunalabs.blagajna.base.transportation.plannedrouteoverview;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.extern.slf4j.Slf4j;

import netscape.javascript.JSObject;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.assets.assets.assetOverview.AssetOverviewPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.EmployeeOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.editplannedroute.EditPlannedRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.selectactiveplannedroutes.SelectActivePlannedRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.templaterouteoverview.TemplateRouteOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishPlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteArticleSummary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRoutesForMap;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MoveRouteStopToAnotherPlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.StartPlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.locationmap.LocationMapPopupPresenter;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteArticleRowDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.PlannedRouteUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class PlannedRouteOverviewPresenter extends LPresenter {
    /**
     * Hosts the edit and close buttons, the top button bar and every popup this view opens.
     */
    @FXML private OverviewContainer<PlannedRouteDto> parentContainer;
    @FXML private JFXButton attachAllDocs;
    @FXML private JFXButton startBtn;
    @FXML private JFXButton finishBtn;
    @FXML private LabelDisplay name;
    @FXML private LabelDisplay vehicle;
    @FXML private LabelDisplay employee;
    @FXML private LabelDisplay plannedStart;
    @FXML private LabelDisplay actualStart;
    @FXML private LabelDisplay finish;
    @FXML private LabelDisplay status;
    @FXML private LabelDisplay stopCount;
    @FXML private LabelDisplay finishedDocumentCount;
    @FXML private LabelDisplay documentCount;
    @FXML private LabelDisplay createdFromTemplate;
    @FXML private HBox actualStartLocationContainer;
    @FXML private JFXButton actualStartLocationBtn;
    @FXML private HBox finishLocationContainer;
    @FXML private JFXButton finishLocationBtn;
    /**
     * Each row pairs a stop with an optional move button, which the move column shows.
     */
    @FXML private RowClickableTableView<ActionableDtoRowHolder<RouteStopSimpleDto>> stopsTable;
    @FXML private TableColumn<ActionableDtoRowHolder<RouteStopSimpleDto>, JFXButton> move;
    @FXML private TableColumn<ActionableDtoRowHolder<RouteStopSimpleDto>, Integer> sequence;
    @FXML private TableColumn<ActionableDtoRowHolder<RouteStopSimpleDto>, String> locationText;
    @FXML private TableColumn<ActionableDtoRowHolder<RouteStopSimpleDto>, String> delDocsCount;

    // ARTIKLI
    @FXML private JFXTextField articleFilter;
    @FXML private Label articleSummaryLabel;
    @FXML private TableView<PlannedRouteArticleRowDto> articleTable;
    @FXML private TableColumn<PlannedRouteArticleRowDto, String> colDocStatus;
    @FXML private TableColumn<PlannedRouteArticleRowDto, String> colArticleCode;
    @FXML private TableColumn<PlannedRouteArticleRowDto, String> colArticleName;
    @FXML private TableColumn<PlannedRouteArticleRowDto, String> colConfType;
    @FXML private TableColumn<PlannedRouteArticleRowDto, BigDecimal> colQty;

    // MAPA
    @FXML private JFXButton showMapBtn;
    @FXML private VBox mapSection;
    @FXML private WebView mapView;
    /**
     * Kept in a field so the object handed to the page as window.javaApp stays reachable while the
     * page may call it.
     */
    private final JavaBridge javaBridge = new JavaBridge();
    /**
     * Set on the first show of the map so the page load and the route fetch happen once and later
     * toggles only hide or show the section.
     */
    private boolean mapInitialized = false;
    /**
     * Becomes true only when the map page has loaded; until then route JSON cannot be passed into
     * the page.
     */
    private boolean mapReady = false;
    /**
     * Holds route JSON that arrived before the page finished loading; the load listener sends it
     * on and clears it.
     */
    private String pendingJson = null;

    /**
     * Source list for the article table; the filtered and sorted lists are views over it, so
     * clearing and adding here updates the table.
     */
    private ObservableList<PlannedRouteArticleRowDto> articleData;
    private FilteredList<PlannedRouteArticleRowDto> filteredArticles;

    /**
     * Last route returned by refresh; most handlers read it, and it is replaced on every refresh.
     */
    private PlannedRouteDto dto;
    /**
     * Route id given to setGuid and reused by every later fetch, including the article summary and
     * map requests.
     */
    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Delete from the edit dialog closes this view, while edit or add refreshes it, as set up
        // in edit.
        parentContainer.getEditBtn().setOnAction(e -> edit());
        parentContainer.getCloseBtn().setOnAction(e -> closeView());

        // Each clickable label opens the linked vehicle, employee or template overview only when
        // the route has that link; otherwise the click does nothing.
        vehicle.overrideOnMouseClicked(e -> {
            if (dto.getVehicle() != null) {
                AssetOverviewPresenter assetOverviewPresenter = new AssetOverviewPresenter();
                assetOverviewPresenter.setAsset(dto.getVehicle().getGuid());
                assetOverviewPresenter.attachToView(parentContainer);
            }
        });
        employee.overrideOnMouseClicked(e -> {
            if (dto.getEmployee() != null) {
                EmployeeOverviewPresenter employeeOverviewPresenter = new EmployeeOverviewPresenter();
                employeeOverviewPresenter.setEmployee(dto.getEmployee().getGuid());
                employeeOverviewPresenter.attachToView(parentContainer);
            }
        });
        createdFromTemplate.overrideOnMouseClicked(e -> {
            if (dto.getTemplateGuid() != null) {
                TemplateRouteOverviewPresenter templateRouteOverviewPresenter = new TemplateRouteOverviewPresenter();
                templateRouteOverviewPresenter.setGuid(dto.getTemplateGuid());
                templateRouteOverviewPresenter.attachToView(parentContainer);
            }
        });

        attachAllDocs.setOnAction(e -> attachAllPossibleDocs());

        // Passing refresh as the listener lets changes made in the stop overview show up here when
        // it reports back.
        stopsTable.setRowClickListener(item -> {
            if (item == null) return;
            RouteStopOverviewPresenter routeStopOverviewPresenter = new RouteStopOverviewPresenter();
            routeStopOverviewPresenter.setRefreshListener(this::refresh);
            routeStopOverviewPresenter.setGuid(item.getEntity().getGuid());
            routeStopOverviewPresenter.attachToView(parentContainer);
        });
        // PropertyValueFactory looks up a property named button on the row holder, which is the
        // move button or null.
        move.setCellValueFactory(new PropertyValueFactory<>("button"));
        sequence.setCellValueFactory(p -> new ReadOnlyObjectWrapper<>(p.getValue().getEntity().getSequence()));
        locationText.setCellValueFactory(p -> new SimpleStringProperty(p.getValue().getEntity().getLocationText()));
        // Shows delivered over total delivery documents for the stop, e.g. 2 delivered of 5 shows
        // "2 / 5".
        delDocsCount.setCellValueFactory(p -> new SimpleStringProperty(
                p.getValue().getEntity().getDeliveredDocumentsCount() +
                        " / " +
                        p.getValue().getEntity().getDeliveryDocumentCount()
        ));

        Components.buttonWithIcon(actualStartLocationBtn, Components.poiIcon);
        actualStartLocationBtn.setOnAction(e -> openActualStartLocation());

        Components.buttonWithIcon(finishLocationBtn, Components.poiIcon);
        finishLocationBtn.setOnAction(e -> openFinishLocation());

        colDocStatus.setCellValueFactory(d -> new SimpleStringProperty(Lbl.forKey(d.getValue().getDeliveryDocumentStatus().getLabel())));
        colArticleCode.setCellValueFactory(d -> new SimpleStringProperty(d.getValue().getArticleCode()));
        colArticleName.setCellValueFactory(d -> new SimpleStringProperty(d.getValue().getArticleName()));
        // Rows without a confirmation type show an empty cell instead of a label.
        colConfType.setCellValueFactory(d -> new SimpleStringProperty(
                d.getValue().getConfirmationType() != null
                        ? Lbl.forKey(d.getValue().getConfirmationType().getLabel()) : ""
        ));
        colQty.setCellValueFactory(new PropertyValueFactory<>("totalQty"));

        articleData = FXCollections.observableArrayList();
        // Starts with a predicate that accepts every row, so the table shows all articles until
        // text is typed.
        filteredArticles = new FilteredList<>(articleData, p -> true);

        // Each keystroke installs a new predicate that captures the current text. A row matches
        // when its code or its name contains the text, ignoring case. Null fields never match, and
        // empty text matches every row. For example, "ab" matches code "XAB1" and name "Cable".
        articleFilter.textProperty().addListener((obs, oldVal, newVal) -> {
            filteredArticles.setPredicate(row -> {
                if (newVal == null || newVal.isEmpty()) return true;
                String lower = newVal.toLowerCase();
                return (row.getArticleCode() != null && row.getArticleCode().toLowerCase().contains(lower))
                        || (row.getArticleName() != null && row.getArticleName().toLowerCase().contains(lower));
            });
            // Runs after the predicate is set because the label sums the rows of filteredArticles,
            // which has already re-filtered.
            updateArticleSummaryLabel();
        });

        SortedList<PlannedRouteArticleRowDto> sortedArticles = new SortedList<>(filteredArticles);
        // Binding to the table's comparator makes header clicks sort the filtered view without
        // reordering articleData.
        sortedArticles.comparatorProperty().bind(articleTable.comparatorProperty());
        articleTable.setItems(sortedArticles);

        // MAPA - button handler
        showMapBtn.setOnAction(e -> toggleMap());

        setFocus(parentContainer.getCloseBtn());
    }

    /**
     * Shows or hides the map section; setManaged follows setVisible so a hidden section takes no
     * layout space. The first show starts loading the page and fetching the route. Every show
     * scrolls the view to the bottom.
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

            // Pusti ScrollPane na dno nakon layouta
            Platform.runLater(() -> Platform.runLater(() -> {
                // lookup returns the first node in the container matching the style class; if
                // there is none, nothing scrolls.
                ScrollPane sp = (ScrollPane) parentContainer.lookup(".scroll-pane");
                if (sp != null) sp.setVvalue(1.0);
            }));
        }
    }

    /**
     * Sets a user agent naming the app version and loads the local map page. When loading
     * succeeds, it marks the map ready, tells the page's map to recompute its size, exposes
     * javaBridge as window.javaApp and sends any pending route JSON. If the page resource is
     * missing, it logs and returns with mapReady still false, so fetched JSON stays in
     * pendingJson.
     */
    private void initMap() {
        WebEngine engine = mapView.getEngine();
        ManifestInfoDto buildInfo = FoldersUtil.getBuildInformation();
        String appVersion = buildInfo != null ? buildInfo.getImplementationVersion() : "1.217.0";
        engine.setUserAgent("HermesDesktop/" + appVersion + " (solutions.lunalabs.hermes)");

        // Uvijek učitaj lokalni HTML
        URL url = this.getClass().getResource("/map/routemap.html");
        if (url == null) {
            log.error("routemap.html not found in the resources!");
            return;
        }
        engine.load(url.toExternalForm());

        engine.getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == javafx.concurrent.Worker.State.SUCCEEDED) {
                mapReady = true;
                // The map was created inside a section that has just become visible, so it is
                // asked to recompute its size before routes are drawn.
                engine.executeScript("map.invalidateSize(true)");
                JSObject window = (JSObject) engine.executeScript("window");
                window.setMember("javaApp", javaBridge);

                if (pendingJson != null) {
                    loadRoutesIntoMap(pendingJson);
                    pendingJson = null;
                }
            }
        });
    }

    /**
     * Requests map data for this route alone by sending a single-id list. A null or empty result
     * leaves the map blank. The result is serialized with the shared object mapper and either sent
     * to the page now or parked in pendingJson, depending on whether the page has finished
     * loading. A serialization failure is only logged.
     */
    private void loadRouteOnMap() {
        // Koristi postojeći endpoint getPlannedRoutesForMap ali za samo ovu rutu
        GetPlannedRoutesForMap get = new GetPlannedRoutesForMap(Collections.singletonList(guid));
        get.asyncWithHandler(event -> {
            List<PlannedRouteDto> dtoMap = get.getValue().getPlannedRoutes();
            if (dtoMap == null || dtoMap.isEmpty()) return;

            try {
                String json = StaticObjectMapper.getObjectMapper().writeValueAsString(dtoMap);
                if (mapReady) {
                    loadRoutesIntoMap(json);
                } else {
                    pendingJson = json;
                }
            } catch (JsonProcessingException exception) {
                log.error(exception.getLocalizedMessage(), exception);
            }
        });
    }

    /**
     * Embeds the JSON in a single-quoted script call. Backslashes are doubled before quotes are
     * escaped, so the backslashes added for quotes are not doubled again. For example, it's
     * becomes it\'s and a\b becomes a\\b.
     */
    private void loadRoutesIntoMap(String json) {
        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
        mapView.getEngine().executeScript("window.loadRoutes('" + escaped + "')");
    }

    /**
     * Object the map page calls through window.javaApp. openRouteStop parses the stop id, which
     * throws for a malformed string, and opens that stop's overview inside this view. Posting the
     * work with Platform.runLater runs it on the JavaFX application thread.
     */
    public class JavaBridge {
        public void openRouteStop(String guidStr) {
            Platform.runLater(() -> {
                RouteStopOverviewPresenter presenter = new RouteStopOverviewPresenter();
                presenter.setGuid(UUID.fromString(guidStr));
                presenter.attachToView(parentContainer);
            });
        }
    }
    /**
     * Editing is allowed when the group setting grants it or when the logged-in employee is the
     * route's assigned employee.
     */
    private boolean checkUserCanEditRoute() {
        return new GroupSettingsHelper().getAvtEditPlannedRoutes() ||
                ObjectUtils.sameGuids(UserSessionV2.getInstance().getEmployee(), dto.getEmployee());
    }

    /**
     * Asks the server to attach every document it can to this route, then shows an OK-only prompt.
     * The prompt lists the attached document ids separated by blank lines, or shows "0" when none
     * were attached. Pressing OK closes it and refreshes, so counts and stops reflect the new
     * documents.
     */
    private void attachAllPossibleDocs() {
        AttachAllPossibleDocs attachAllPossibleDocs = new AttachAllPossibleDocs(dto.getGuid());
        attachAllPossibleDocs.asyncWithHandler(event -> {
            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
            presenter.removeNoButton();
            presenter.setYesButtonText(Lbl.forKey("okUC"));
            presenter.setTitle(Lbl.forKey("attachedDocumentsUC"));
            if (attachAllPossibleDocs.getValue().getAttached() == null ||
                    attachAllPossibleDocs.getValue().getAttached().getDeliveryDocumentIds() == null ||
                    attachAllPossibleDocs.getValue().getAttached().getDeliveryDocumentIds().isEmpty()) {
                presenter.setContent("0");
            } else {
                String content = String.join("\n\n", attachAllPossibleDocs.getValue()
                        .getAttached().getDeliveryDocumentIds());

                presenter.setContent(content);
            }
            presenter.setOkClicked(e -> {
                presenter.closeView();
                refresh();
            });
            presenter.attachToView(parentContainer);
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("plannedRouteOverviewUC");
    }

    /**
     * Must be called after initialization. Without the view permission it shows a red snackbar and
     * closes the view, leaving guid unset and fetching nothing.
     */
    public void setGuid(UUID guid) {
        boolean canView = new GroupSettingsHelper().getAvtViewPlannedRoutes();
        if (!canView) {
            Components.showSnackbarRed(Lbl.forKey("infoNoPerm"));
            closeView();
            return;
        }
        this.guid = guid;
        refresh();
    }

    /**
     * Fetches the route, replaces dto and rebuilds the fields. The article summary is fetched only
     * inside this handler, so it always follows a completed route load.
     */
    private void refresh() {
        GetPlannedRouteOverview get = new GetPlannedRouteOverview(guid);
        get.asyncWithHandler(event -> {
            dto = get.getValue().getPlannedRoute();
            updateFields();
            loadArticleSummary();
        });
    }

    /**
     * Clears the rows before adding the new ones so repeated refreshes do not pile up duplicates;
     * a null list leaves the table empty. The label is recomputed afterwards because the filtered
     * rows changed.
     */
    private void loadArticleSummary() {
        GetPlannedRouteArticleSummary get = new GetPlannedRouteArticleSummary(guid);
        get.asyncWithHandler(event -> {
            articleData.clear();
            List<PlannedRouteArticleRowDto> list = get.getValue().getArticleSummary();
            if (list != null) {
                articleData.addAll(list);
            }
            updateArticleSummaryLabel();
        });
    }

    /**
     * Totals quantities per translated confirmation type, falling back to the delivery document
     * status label when a row has no type. Only rows passing the current filter count, and a null
     * quantity counts as zero. The LinkedHashMap keeps groups in first-seen order. For example,
     * rows X 2.50, X 1.5 and a status-S row 100 give "X: 4   |   S: 100". stripTrailingZeros turns
     * 4.00 into 4 and 100 into 1E+2, and toPlainString prints the latter as 100.
     */
    private void updateArticleSummaryLabel() {
        // Sumiraj po confirmation tipu
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (PlannedRouteArticleRowDto row : filteredArticles) {
            String type = row.getConfirmationType() != null
                    ? Lbl.forKey(row.getConfirmationType().getLabel())
                    : Lbl.forKey(row.getDeliveryDocumentStatus().getLabel());
            sums.merge(type, row.getTotalQty() != null ? row.getTotalQty() : BigDecimal.ZERO, BigDecimal::add);
        }
        String summary = sums.entrySet().stream()
                .map(e -> e.getKey() + ": " + e.getValue().stripTrailingZeros().toPlainString())
                .collect(Collectors.joining("   |   "));
        articleSummaryLabel.setText(summary);
    }

    private void updateFields() {
        // Each button is removed before it may be added again, so repeated refreshes never add a
        // duplicate. Attach and start appear only for DRAFT routes, and finish only when the user
        // may edit and the route is in delivery.
        parentContainer.getTopButtons().remove(attachAllDocs);
        if (dto.getStatus() == PlannedRouteStatus.DRAFT) {
            parentContainer.getTopButtons().add(attachAllDocs);
        }
        parentContainer.getTopButtons().remove(startBtn);
        parentContainer.getTopButtons().remove(finishBtn);
        if (PlannedRouteStatus.DRAFT == dto.getStatus()) {
            parentContainer.getTopButtons().add(startBtn);
        }
        if (this.checkUserCanEditRoute()) {
            if (PlannedRouteUtil.isInDelivery(dto)) {
                parentContainer.getTopButtons().add(finishBtn);
            }
        }
        name.setText(dto.getName());
        vehicle.setText(dto.getVehicle() != null ? dto.getVehicle().getName() : "");
        employee.setText(StringUtils.getPersonName(dto.getEmployee()));
        plannedStart.setText(DateTimeUtil.formatDateTime(dto.getPlannedStart()));
        actualStart.setText(DateTimeUtil.formatDateTime(dto.getActualStart()));
        finish.setText(DateTimeUtil.formatDateTime(dto.getFinish()));
        status.setText(Lbl.forKey(dto.getStatus().getLabel()));
        stopCount.setText(dto.getStopCount() + "");
        finishedDocumentCount.setText(dto.getFinishedDocuments() + "");
        documentCount.setText(dto.getAllDocuments() + "");
        createdFromTemplate.setText(dto.getTemplateGuid() != null ? Lbl.forKey("yesUC") : Lbl.forKey("noUC"));
        stopsTable.getItems().clear();
        // Sorts the fetched stop list in place by sequence so the table rows appear in route
        // order.
        dto.getStops().sort(Comparator.comparingInt(RouteStopSimpleDto::getSequence));
        stopsTable.getItems().addAll(dto.getStops().stream().map(item -> {
            JFXButton b = null;
            // Only a stop with no delivered documents gets a move button; any other stop gets a
            // null button and shows an empty cell.
            if (item.getDeliveredDocumentsCount() == 0) {
                b = Components.buttonMove();
                b.setOnAction(action -> {
                    // Multiselect is disabled so exactly one target route is picked; the stop is
                    // then moved there and this view refreshed. The picker opens on the
                    // application root pane rather than inside this view.
                    SelectActivePlannedRoutePresenter selectActivePlannedRoutePresenter = new SelectActivePlannedRoutePresenter();
                    selectActivePlannedRoutePresenter.disableMultiselect();
                    selectActivePlannedRoutePresenter.setItemSelectedListener(new DtoItemSelectedListener<PlannedRouteSimpleDto>() {
                        @Override
                        public void selectedItem(PlannedRouteSimpleDto singleItem) {
                            new MoveRouteStopToAnotherPlannedRoute(item.getGuid(), singleItem.getGuid()).asyncWithHandler(selectedTerminalEvent -> refresh());
                        }
                    });
                    selectActivePlannedRoutePresenter.attachToView(JFXBlagajna.getRootStackPane());
                });
            }
            return ActionableDtoRowHolder.create(item, b);
        }).collect(Collectors.toList()));
        // Runs last because it reads the coordinates of the dto that was just loaded.
        adjustLocationButtonsLayout();
    }
    private void openActualStartLocation() {
        LocationMapPopupPresenter p = new LocationMapPopupPresenter();
        p.setCoordinates(dto.getLatitudeStart(), dto.getLongitudeStart());
        p.attachToView(parentContainer);
    }

    private void openFinishLocation() {
        LocationMapPopupPresenter p = new LocationMapPopupPresenter();
        p.setCoordinates(dto.getLatitudeFinish(), dto.getLongitudeFinish());
        p.attachToView(parentContainer);
    }
    /**
     * A location button appears only when both latitude and longitude are present. The container
     * is cleared first so repeated refreshes do not add the button twice. The text field narrows
     * to 120 to make room for the button and widens to 200 when the button is absent.
     */
    private void adjustLocationButtonsLayout() {
        // START location
        boolean actualStartHasLocation =
                dto.getLatitudeStart() != null && dto.getLongitudeStart() != null;
        actualStartLocationContainer.getChildren().clear();
        if (actualStartHasLocation) {
            actualStartLocationContainer.getChildren().add(actualStartLocationBtn);
            actualStart.setInputWidth(120.0);
        } else {
            // gumb se ne prikazuje → produži field
            actualStart.setInputWidth(200.0);
        }

        // FINISH location
        boolean finishHasLocation =
                dto.getLatitudeFinish() != null && dto.getLongitudeFinish() != null;
        finishLocationContainer.getChildren().clear();
        if (finishHasLocation) {
            finishLocationContainer.getChildren().add(finishLocationBtn);
            finish.setInputWidth(120.0);
        } else {
            finish.setInputWidth(200.0);
        }
    }

    /**
     * Opens the edit dialog for this route. Edit or add refreshes this view, and delete closes it
     * because the route no longer exists.
     */
    private void edit() {
        EditPlannedRoutePresenter presenter = EditPlannedRoutePresenter.create(guid);
        presenter.setActionListener(new ActionListener<PlannedRouteDto>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void added(PlannedRouteDto dtoAdded) {
                refresh();
            }

            @Override
            public void deleted() {
                closeView();
            }
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Prompts only when the loaded route is in delivery; otherwise the click does nothing.
     * Confirming closes the prompt before sending the finish request, and the response triggers a
     * refresh.
     */
    public void finishPlannedRouteClicked(ActionEvent actionEvent) {
        if (PlannedRouteUtil.isInDelivery(dto)) {
            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
            presenter.setTitle(Lbl.forKey("finishPlannedRouteUC"));
            presenter.setContent(Lbl.forKey("finishPlannedRouteContentUC"));
            presenter.setYesButtonText(Lbl.forKey("yesUC"));
            presenter.setNoButtonText(Lbl.forKey("noUC"));
            presenter.setOkClicked(e -> {
                presenter.closeView();
                finishPlannedRoute();
            });
            presenter.attachToView(parentContainer);
        }
    }

    private void finishPlannedRoute() {
        new FinishPlannedRoute(dto.getGuid().toString()).asyncWithHandler(event -> refresh());
    }

    /**
     * Prompts only while the loaded route is in DRAFT; confirming closes the prompt and sends the
     * start request, whose response triggers a refresh that swaps the top buttons.
     */
    public void startPlannedRouteClicked(ActionEvent actionEvent) {
        if (PlannedRouteStatus.DRAFT == dto.getStatus()) {
            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
            presenter.setTitle(Lbl.forKey("startPlannedRouteUC"));
            presenter.setContent(Lbl.forKey("startPlannedRouteContentUC"));
            presenter.setYesButtonText(Lbl.forKey("yesUC"));
            presenter.setNoButtonText(Lbl.forKey("noUC"));
            presenter.setOkClicked(e -> {
                presenter.closeView();
                startPlannedRoute();
            });
            presenter.attachToView(parentContainer);
        }
    }

    private void startPlannedRoute() {
        new StartPlannedRoute(dto.getGuid().toString()).asyncWithHandler(event -> refresh());
    }
}
