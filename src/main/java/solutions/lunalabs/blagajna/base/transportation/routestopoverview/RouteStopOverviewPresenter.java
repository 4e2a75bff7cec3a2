/*
 * Shows one route stop, the planned route it belongs to, and the stop's delivery confirmations in
 * a table. setGuid checks the view permission, stores the stop id and calls refresh. refresh
 * fetches the stop and its simple route asynchronously, then rebuilds every field through
 * updateFields. While the stop is unfinished, the table gets remove and move actions and the
 * container shows a force-finish button. When the server call behind one of these actions
 * completes, the view calls refresh again and notifies the optional refreshListener. Clicking the
 * location, vehicle or employee label opens that item's own overview.
 */
package solutions.lunalabs.blagajna.base.transportation.routestopoverview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.assets.assets.assetOverview.AssetOverviewPresenter;
import solutions.lunalabs.blagajna.base.company.poioverview.PoiOverviewPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.EmployeeOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.deliveryconfirmationtable.DeliveryConfirmationTable;
import solutions.lunalabs.blagajna.base.transportation.selectactiveplannedroutes.SelectActivePlannedRoutePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmRouteStop;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteDeliveryConfirmation;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetRouteStop;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MoveDeliveryDocumentToAnotherPlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineMoveListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineRemoveListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.locationmap.LocationMapPopupPresenter;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.PoiUtil;
import solutions.lunalabs.hermes.utils.RouteStopUtil;

@Slf4j
public class RouteStopOverviewPresenter extends LPresenter {

    @FXML private OverviewContainer<RouteStopDto> parentContainer;

    @FXML private LabelDisplay sequence;
    @FXML private LabelDisplay locationLbl;
    @FXML private LabelDisplay lastDeliveryMade;
    @FXML private LabelDisplay signerDisplay;
    @FXML private LabelDisplay finishTimeLbl;
    @FXML private HBox finishLocationContainer;
    @FXML private JFXButton finishLocationBtn;

    @FXML private LabelDisplay routeStatus;
    @FXML private LabelDisplay routePlannedStart;
    @FXML private LabelDisplay routeTitle;
    @FXML private LabelDisplay routeVehicle;
    @FXML private LabelDisplay routeEmployee;

    @FXML private VBox linesHolder;
    @FXML private JFXButton forceFinishBtn;

    /**
     * Optional. When set, it is called after each successful delete, move or force-finish so that
     * an outer view can reload.
     */
    @Setter
    private RefreshListener refreshListener;
    /**
     * Both stay null until the first fetch in refresh completes, and updateFields and the click
     * handlers read them.
     */
    private RouteStopDto dto;
    private PlannedRouteSimpleDto simpleRouteDto;
    /**
     * Id of the stop to fetch, stored only by setGuid after the permission check passes.
     */
    private UUID guid;


    GroupSettingsHelper gsh;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        gsh = new GroupSettingsHelper();

        // Takes the edit button out of the container's top bar, since this view offers no edit
        // action.
        parentContainer.getTopButtons().remove(parentContainer.getEditBtn());

        parentContainer.getCloseBtn().setOnAction(event -> {
            closeView();
        });

        // Does nothing for a stop without a location. Otherwise it opens the POI overview over
        // this container and reloads the stop when that overview closes, so the location text is
        // read again.
        locationLbl.overrideOnMouseClicked(event -> {
            if(dto.getLocation() == null) return;
            PoiOverviewPresenter presenter = new PoiOverviewPresenter();
            presenter.setGuid(dto.getLocation().getGuid());
            presenter.setAfterCloseListener(e -> {
                refresh();
            });
            presenter.attachToView(parentContainer);
        });

        // The vehicle and employee overviews open only when the route carries the matching id.
        routeVehicle.overrideOnMouseClicked(event -> {
            if(simpleRouteDto.getVehicleGuid() != null) {
                AssetOverviewPresenter presenter = new AssetOverviewPresenter();
                presenter.setAsset(simpleRouteDto.getVehicleGuid());
                presenter.attachToView(parentContainer);
            }
        });

        routeEmployee.overrideOnMouseClicked(event -> {
            if(simpleRouteDto.getEmployeeGuid() != null) {
                EmployeeOverviewPresenter presenter = new EmployeeOverviewPresenter();
                presenter.setEmployee(simpleRouteDto.getEmployeeGuid());
                presenter.attachToView(parentContainer);
            }
        });

        Components.buttonWithIcon(finishLocationBtn, Components.poiIcon);
        finishLocationBtn.setOnAction(event -> {
            openFinishLocation();
        });

        setFocus(parentContainer.getCloseBtn());
    }

    /**
     * Opens a map popup at the stop's finish coordinates, with the recorded speed and its
     * accuracy. adjustLocationButton shows the button only when both coordinates are non-null.
     */
    private void openFinishLocation() {
        LocationMapPopupPresenter popup = new LocationMapPopupPresenter();
        popup.setCoordinates(dto.getFinishLat(), dto.getFinishLon());
        popup.setSpeedInfo(dto.getFinishSpeed(), dto.getFinishSpeedAccuracy());
        popup.attachToView(parentContainer);
    }


    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("routeStopOverviewUC");
    }

    /**
     * Without the planned-route view permission, the view shows a red snackbar and closes itself,
     * and it stores no id and fetches nothing.
     */
    public void setGuid(UUID guid) {
        GroupSettingsHelper gsh = new GroupSettingsHelper();
        if(!gsh.getAvtViewPlannedRoutes()) {
            Components.showSnackbarRed(Lbl.forKey("infoNoPerm"));
            closeView();
            return;
        }
        this.guid = guid;
        refresh();
    }



    /**
     * Needs guid to be set. The handler replaces both dtos from the same response before calling
     * updateFields, so stop and route fields always come from one fetch.
     */
    private void refresh() {
        GetRouteStop get = new GetRouteStop(guid);
        get.asyncWithHandler(event -> {
            dto = get.getValue().getRouteStop();
            simpleRouteDto = get.getValue().getSimpleRoute();
            updateFields();
        });
    }

    private void updateFields() {
        sequence.setText(dto.getSequence() + "");
        locationLbl.setText(PoiUtil.getPoiText(dto.getLocation()));
        LocalDateTime lastDeliveryDate = RouteStopUtil.getRouteStopLastDeliveryDate(dto);
        lastDeliveryMade.setText(DateTimeUtil.formatDateTime(lastDeliveryDate));
        // The signer name is written only when both the signer and its name are present. Otherwise
        // the display keeps its current text.
        if(dto.getPoiSigner() != null && dto.getPoiSigner().getName() != null) {
            signerDisplay.setText(dto.getPoiSigner().getName());
        }
        finishTimeLbl.setText(DateTimeUtil.formatDateTime(dto.getFinishTime()));
        adjustLocationButton();

        // The status holds a label key, which is translated through Lbl.
        routeStatus.setText(Lbl.forKey(simpleRouteDto.getStatus().getLabel()));
        routeTitle.setText(simpleRouteDto.getName());
        routeVehicle.setText(simpleRouteDto.getVehicleStr());
        routeEmployee.setText(simpleRouteDto.getEmployeeStr());
        routePlannedStart.setText(DateTimeUtil.formatDateTime(simpleRouteDto.getPlannedStart()));

        // The holder is cleared before the table is added at the end, so each refresh replaces the
        // table instead of stacking a new one.
        linesHolder.getChildren().clear();

        refreshButtons();

        // Both listeners stay null for a finished stop, so the table is built without remove or
        // move actions.
        LineRemoveListener<DeliveryConfirmationDto> removeListener = null;
        LineMoveListener<DeliveryConfirmationDto> moveListener = null;
        if(!RouteStopUtil.isStopFinished(dto)) {
            // The lambda parameter dto shadows the field. Here it is the clicked delivery
            // confirmation, and its guid is the one that gets deleted.
            removeListener = dto -> {
                ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
                prompt.setTitle(Lbl.forKey("removeUC"));
                prompt.setContent(Lbl.forKey("removeDeliveryDocumentFromPlannedRoute") + "?");
                prompt.setOverridenDocumentationId("12342a04-3b5b-4d67-9c0a-042e23d74321");
                prompt.setComponentReadableName(Lbl.forKey("removeUC"));
                prompt.setYesButtonText(Lbl.forKey("removeUC"));
                // After the delete completes, this view reloads and the outer listener, if one is
                // set, is told.
                prompt.setOkClicked(event -> {
                    new DeleteDeliveryConfirmation(dto.getGuid())
                            .asyncWithHandler(e -> {
                                refresh();
                                if(refreshListener != null) refreshListener.refresh();
                            });
                });
                prompt.attachToView(parentContainer);
            };

            // Here too dto is the clicked confirmation. Its delivery document is moved to the
            // single route picked in the selector, since multiselect is turned off.
            moveListener = dto -> {
                SelectActivePlannedRoutePresenter presenter = new SelectActivePlannedRoutePresenter();
                presenter.disableMultiselect();
                presenter.setItemSelectedListener(new DtoItemSelectedListener<>() {
                    @Override
                    public void selectedItem(PlannedRouteSimpleDto singleItem) {
                        new MoveDeliveryDocumentToAnotherPlannedRoute(dto.getDeliveryDocument().getGuid(), singleItem.getGuid())
                                .asyncWithHandler(e -> {
                                    refresh();
                                    if(refreshListener != null) refreshListener.refresh();
                                });
                    }
                });
                // The selector attaches to the application's root stack pane rather than to this
                // container.
                presenter.attachToView(JFXBlagajna.getRootStackPane());
            };
        }

        linesHolder.getChildren().add(new DeliveryConfirmationTable(dto.getDeliveryConfirmations(), removeListener, moveListener));
    }

    /**
     * The map button and the finish-time label share a row. If either coordinate is missing, the
     * button is left out and the label takes width 200. If both are present, the button is added
     * back and the label narrows to 120.
     */
    private void adjustLocationButton() {
        // Clearing first keeps the button from being added twice over repeated refreshes.
        finishLocationContainer.getChildren().clear();
        if(dto.getFinishLat() == null || dto.getFinishLon() == null) {
            finishTimeLbl.setInputWidth(200);
        } else {
            finishLocationContainer.getChildren().add(finishLocationBtn);
            finishTimeLbl.setInputWidth(120);
        }
    }

    /**
     * Shows the force-finish button only while the stop is unfinished. The contains check prevents
     * a duplicate entry when refresh runs more than once.
     */
    private void refreshButtons() {
        if(!RouteStopUtil.isStopFinished(dto)) {
            if(!parentContainer.getTopButtons().contains(forceFinishBtn)) {
                parentContainer.getTopButtons().add(forceFinishBtn);
            }
        } else {
            parentContainer.getTopButtons().remove(forceFinishBtn);
        }
    }

    /**
     * Asks for confirmation with a warning text before finishing. OK starts forceFinish and closes
     * the prompt right away, without waiting for the server.
     */
    public void forceFinishClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
        presenter.setTitle(Lbl.forKey("confirmation"));
        presenter.setContent(Lbl.forKey("routeStopConditionalFinishWarning"));
        presenter.setOkClicked(event -> {
            forceFinish();
            presenter.closeView();
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Sends the currently loaded stop to be confirmed. On completion it shows a snackbar and
     * reloads the stop, and refreshButtons then removes the force-finish button if the reloaded
     * stop counts as finished.
     */
    public void forceFinish() {
        ConfirmRouteStop confirm = new ConfirmRouteStop(dto);
        confirm.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("routeStopConfirmed"));
            refresh();
            if(refreshListener != null) refreshListener.refresh();
        });
    }
}
