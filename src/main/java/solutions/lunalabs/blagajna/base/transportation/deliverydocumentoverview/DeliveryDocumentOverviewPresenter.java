/*
 * Shows one delivery document and the actions allowed on it, given the user's group permissions
 * and the document's status. setGuid checks view permission and then calls refresh, which loads
 * the document, its delivery confirmation and its attached planned route in the background. It
 * stores them in three shared fields and hands off to updateFields, which fills the labels, the
 * confirmation section and the lines table, and calls updateButtons to rebuild the toolbar. Button
 * handlers either open a child presenter on top of parentContainer or run a sync task, and most
 * reload through refresh when they finish. initializePresenter must run before setGuid, and the
 * handlers that read the document assume a load has completed.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.companies.companyoverview.CompanyOverviewPresenter;
import solutions.lunalabs.blagajna.base.company.poioverview.PoiOverviewPresenter;
import solutions.lunalabs.blagajna.base.images.ImagesPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.assignroutestop.AssignRouteStopPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.deliverydocumenthistory.DeliveryDocumentHistoryPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.movetodate.MoveDeliveryDocumentToDatePresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.resolveconflictdialog.ResolveConflictDialogPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.resolvesendingissues.ResolveSendingIssuesDialogPresenter;
import solutions.lunalabs.blagajna.base.transportation.editdeliverydocument.EditDeliveryDocumentPresenter;
import solutions.lunalabs.blagajna.base.transportation.plannedrouteoverview.PlannedRouteOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.deliveryconfirmationtable.DeliveryConfirmationTable;
import solutions.lunalabs.blagajna.infrastructure.adapters.BigDecimalStringConverter;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadDeliveryDocumentPdf;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AutoAssignRouteToDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteDeliveryDocumentImage;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkDeliveryDocumentNotReceivedFromVendor;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkHandedOverAsDelivered;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveAssignedDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertDeliveredToHandedOver;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertNotReceivedFromVendor;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertStatusFromHandedOverToConflict;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertStatusToDelivered;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.RowClickableTableView;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.locationmap.LocationMapPopupPresenter;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.PoiUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class DeliveryDocumentOverviewPresenter extends LPresenter {

    /**
     * Hosts the top toolbar that updateButtons rebuilds on every load, and is the view that every
     * child presenter, dialog and popup attaches to.
     */
    @FXML private OverviewContainer<DeliveryDocumentDto> parentContainer;
    /**
     * Cleared on every update and refilled with the header and row holder only when a confirmation
     * exists, so the whole section disappears for documents without one.
     */
    @FXML private VBox deliveryConfirmationHolder;
    @FXML private HBox delConfHeader;
    @FXML private JFXButton deliveryImages;
    @FXML private VBox deliveryConfirmationRowHolder;

    @FXML private LabelDisplay documentNumber;
    @FXML private LabelDisplay requestedBy;
    @FXML private LabelDisplay requesterDocId;
    @FXML private LabelDisplay integrationId;
    @FXML private LabelDisplay proposedRoute;
    @FXML private LabelDisplay proposedSigner;
    @FXML private LabelDisplay attachedRoute;
    @FXML private LabelDisplay reqDeliveryDate;
    @FXML private LabelDisplay reqDeliveryTime;
    @FXML private LabelDisplay status;
    @FXML private LabelDisplay deliveryPoint;

    @FXML private LabelDisplay internalNotes;
    @FXML private LabelDisplay externalNotes;
    @FXML private LabelDisplay orderFormNumber;
    @FXML private LabelDisplay orderFormDate;
    @FXML private LabelDisplay sentTime;
    @FXML private LabelDisplay linesCount;
    @FXML private LabelDisplay weightSum;

    /**
     * Holds deliveredLocationBtn only while the document has both delivery coordinates;
     * adjustDeliveryInfoLayout empties and refills it.
     */
    @FXML private HBox deliveredLocationContainer;
    @FXML private JFXButton deliveredLocationBtn;
    @FXML private LabelDisplay deliveredDate;
    @FXML private LabelDisplay deliveredByUser;
    @FXML private LabelDisplay deliveredByEmployee;
    @FXML private LabelDisplay signed;

    /**
     * Each row wraps a DeliveryDocumentLineDto together with up to three checkboxes; the row list
     * is rebuilt from scratch on each updateFields.
     */
    @FXML private RowClickableTableView<ActionableDtoRowHolder<DeliveryDocumentLineDto>> linesTable;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, Integer> position;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, String> description;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, BigDecimal> qty;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, String> unitOfMeasure;
    /**
     * Like userChangesAllowed, this column is filled by PropertyValueFactory, which looks up the
     * checkBox and checkBox2 properties by name on the row holder. Renaming those holder accessors
     * silently empties the columns.
     */
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, JFXCheckBox> temp;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, String> batchNo;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, String> barcode;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, BigDecimal> weight;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, JFXCheckBox> userChangesAllowed;
    @FXML private TableColumn<ActionableDtoRowHolder<DeliveryDocumentLineDto>, String> requiredLineTypes;

    /**
     * The action buttons below are added to and removed from the toolbar at run time by
     * updateButtons, depending on permissions and status.
     */
    @FXML private JFXButton pdfBtn;
    @FXML private JFXButton autoAssignToRoute;
    @FXML private JFXButton assignRouteStop;
    @FXML private JFXButton removeAssignedRouteStop;
    @FXML private JFXButton resolveConflict;
    @FXML private JFXButton markNotReceivedFromVendor;
    @FXML private JFXButton revertNotReceivedFromVendor;
    @FXML private JFXButton statusToDelivered;
    @FXML private JFXButton markHandedOverAsDelivered;
    @FXML private JFXButton revertDeliveredToHandedOver;
    @FXML private JFXButton moveToAnotherDate;
    @FXML private JFXButton revertHandedOverToConflict;
    @FXML private JFXButton history;

    /**
     * Replaced as a group on each successful load and null until the first load finishes. After a
     * load, confirmationDto and attachedRouteDto can still be null when the document has no
     * confirmation or no route.
     */
    private DeliveryDocumentDto dto;
    private DeliveryConfirmationDto confirmationDto;
    private PlannedRouteSimpleDto attachedRouteDto;

    /**
     * Set only by setGuid once the permission check passes. refresh, edit, history and the status
     * actions use it, while autoAssignToRoute, assignRouteStop and removeAssignedRouteStop use
     * dto.getGuid() instead.
     */
    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Edit and close go through the container's own buttons. Edit reopens the document by
        // guid, and close removes this view.
        parentContainer.getEditBtn().setOnAction(event -> edit());
        parentContainer.getCloseBtn().setOnAction(event -> closeView());

        // These three are taken off the toolbar before any document is loaded; updateButtons puts
        // them back once permissions and status are known.
        parentContainer.getTopButtons().remove(assignRouteStop);
        parentContainer.getTopButtons().remove(autoAssignToRoute);
        parentContainer.getTopButtons().remove(history);
        
        // The handlers read dto or guid, which are only filled after refresh completes.
        assignRouteStop.setOnAction(event -> assignRouteStop());
        autoAssignToRoute.setOnAction(event -> autoAssignToRoute());
        pdfBtn.setOnAction(event -> pdfExport());
        removeAssignedRouteStop.setOnAction(event -> removeAssignedRouteStop());
        resolveConflict.setOnAction(event -> resolveConflicts());
        markNotReceivedFromVendor.setOnAction(event -> markAsNotReceivedFromVendor());
        revertNotReceivedFromVendor.setOnAction(event -> revertNotReceivedStatus());
        statusToDelivered.setOnAction(event -> setStatusToDelivered());
        markHandedOverAsDelivered.setOnAction(event -> markHandedOverAsDelivered());
        revertDeliveredToHandedOver.setOnAction(event -> revertDeliveredToHandedOver());
        moveToAnotherDate.setOnAction(event -> moveDocumentToAnotherDate());
        revertHandedOverToConflict.setOnAction(event -> revertHandedOverToConflict());

        // History gets an icon in place of text, as do the images and delivered-location buttons
        // below.
        Components.buttonWithIcon(history, Components.historyIcon);
        history.setOnAction(event -> showHistory());

        Components.buttonWithIcon(deliveryImages, Components.imageIcon);
        Components.buttonWithIcon(deliveredLocationBtn, Components.poiIcon);
        deliveredLocationBtn.setOnAction(event -> openDeliveredLocation());

        // Cell value factories wrap values freshly read from the row's entity and are not bound to
        // it, so a changed line shows only after the table is rebuilt.
        position.setCellValueFactory((cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getPosition())));
        description.setCellValueFactory((cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDescription())));
        // Quantity and weight are shown through TextFieldTableCell with the same
        // BigDecimalStringConverter setup, which turns the BigDecimal values into cell text.
        qty.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        qty.setCellValueFactory((cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getQty())));
        // A line with no unit of measure shows an empty cell rather than failing on the null unit.
        unitOfMeasure.setCellValueFactory((cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getUom() != null ? cellData.getValue().getEntity().getUom().getMerskaEnota() : "")));
        batchNo.setCellValueFactory((cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getBatchNo())));
        barcode.setCellValueFactory((cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getBarcode())));
        weight.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        weight.setCellValueFactory((cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getWeight())));
        temp.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        userChangesAllowed.setCellValueFactory(new PropertyValueFactory<>("checkBox2"));

        // Joins the localized labels of the required line types with ", ". For example, two types
        // give "LabelA, LabelB", and a null or empty list gives an empty cell.
        requiredLineTypes.setCellValueFactory((cellData -> {
            List<DeliveryConfirmationLineType> types = cellData.getValue().getEntity().getRequiredLineTypes();
            if(types == null || types.isEmpty())
                return new SimpleStringProperty("");
            return new SimpleStringProperty(types.stream().map(t -> Lbl.forKey(t.getLabel())).collect(Collectors.joining(", ")));
        }));

        // Clicking the requester opens that company's overview over this view, using the loaded
        // document's requester GUID.
        requestedBy.overrideOnMouseClicked(event -> {
            CompanyOverviewPresenter presenter = new CompanyOverviewPresenter();
            presenter.setCompany(dto.getRequestedBy().getGuid());
            presenter.attachToView(parentContainer);

        });
        // Clicks are ignored when the document has no delivery point. After the point view closes,
        // refreshOrClose reloads the document and closes this view if the reload fails.
        deliveryPoint.overrideOnMouseClicked(event -> {
            if(dto.getDeliveryPoint() == null)
                return;

            PoiOverviewPresenter presenter = new PoiOverviewPresenter();
            presenter.setGuid(dto.getDeliveryPoint().getGuid());
            presenter.setAfterCloseListener(x -> refreshOrClose());
            presenter.attachToView(parentContainer);

        });
        // Does nothing when no route is attached; see openAttachedRoutePresenter.
        attachedRoute.overrideOnMouseClicked(event -> openAttachedRoutePresenter());

        // Initial keyboard focus goes to the close button.
        setFocus(parentContainer.getCloseBtn());
    }

    /**
     * Opens the attached planned route and reloads this document with refresh when that view
     * closes; the early return covers documents without a route.
     */
    private void openAttachedRoutePresenter() {
        if (attachedRouteDto == null)
            return;

        PlannedRouteOverviewPresenter presenter = new PlannedRouteOverviewPresenter();
        presenter.setGuid(attachedRouteDto.getGuid());
        presenter.setAfterCloseListener(x -> refresh());
        presenter.attachToView(parentContainer);

    }

    /**
     * The localized title for this component comes from the deliveryDocumentOverviewUC key.
     */
    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("deliveryDocumentOverviewUC");
    }

    /**
     * The user must have either the view-all or the view-own permission for delivery documents.
     * Without both, the view shows a red no-permission snackbar and closes, and guid is never
     * stored or loaded. A user holding only view-own passes this check.
     */
    public void setGuid(UUID guid) {
        GroupSettingsHelper gsh = new GroupSettingsHelper();
        if(!gsh.getAvtViewDeliveryDocuments() && !gsh.getAvtViewOwnDeliveryDocuments()) {
            Components.showSnackbarRed(Lbl.forKey("infoNoPerm"));
            closeView();
            return;
        }
        this.guid = guid;
        refresh();
    }
    /**
     * Each call creates a new GetDeliveryDocument task. The handler runs only after a successful
     * load, replaces all three state fields and then redraws. No failure handler is set here,
     * unlike in refreshOrClose.
     */
    private void refresh(){
        GetDeliveryDocument get = new GetDeliveryDocument(guid);
        get.asyncWithHandler(event -> {
            dto = get.getValue().getDeliveryDocument();
            this.confirmationDto = get.getValue().getDeliveryConfirmation();
            this.attachedRouteDto = get.getValue().getAttachedPlannedRoute();
            updateFields();
        });
    }

    /**
     * refreshes when it can, or closes this view if loading fails
     */
    private void refreshOrClose() {
        // The failure handler is registered before asyncWithHandler starts the task, so a failed
        // load closes the view. The close is posted with Platform.runLater to run on the JavaFX
        // thread.
        GetDeliveryDocument get = new GetDeliveryDocument(guid);
        get.setOnFailed(failedEvent -> Platform.runLater(this::closeView));
        get.asyncWithHandler(event -> {
            dto = get.getValue().getDeliveryDocument();
            this.confirmationDto = get.getValue().getDeliveryConfirmation();
            this.attachedRouteDto = get.getValue().getAttachedPlannedRoute();
            updateFields();
        });
    }

    /**
     * Buttons are rebuilt first because they depend only on dto and the permissions. All the field
     * updates below read dto, so it must be loaded.
     */
    private void updateFields(){
        updateButtons();

        this.documentNumber.setText(dto.getDocumentNumber());
        this.requestedBy.setText(StringUtils.getPersonName(dto.getRequestedBy()));
        requesterDocId.setText(dto.getRequesterDocId());
        integrationId.setText(dto.getIntegrationId());
        this.proposedRoute.setText(dto.getProposedRoute());
        this.proposedSigner.setText(dto.getProposedSigner());
        // The text is explicitly cleared when there is no route, so a reload that detaches the
        // route doesn't leave the old name showing.
        if(this.attachedRouteDto != null)
            this.attachedRoute.setText(attachedRouteDto.getName());
        else
            this.attachedRoute.setText("");
        this.reqDeliveryDate.setText(DateTimeUtil.formatDate(dto.getReqDeliveryDate()));
        this.reqDeliveryTime.setText(DateTimeUtil.formatTime(dto.getReqDeliveryTime()));
        // The status is dereferenced here and compared throughout updateButtons, so a loaded
        // document is expected to carry one.
        this.status.setText(Lbl.forKey(dto.getStatus().getLabel()));
        this.deliveryPoint.setText(PoiUtil.getPoiText(dto.getDeliveryPoint()));
        this.sentTime.setText(DateTimeUtil.formatDateTime(dto.getSentTime()));
        // A null line list shows an empty count, while an empty list shows "0".
        this.linesCount.setText(dto.getLines() != null ? dto.getLines().size() + "" : "");
        // Lines without a weight are skipped, and the rest are summed as doubles and turned into
        // text. For example, weights 1.5, null and 2.25 give "3.75", an empty list gives "0.0",
        // and a null list gives "".
        this.weightSum.setText(dto.getLines() != null ? dto.getLines().stream()
                .filter(l -> l.getWeight() != null)
                .mapToDouble(l -> l.getWeight().doubleValue()).sum() + "" : "");

        // Both containers are cleared before the confirmation check, so switching to a document
        // without a confirmation removes the previous table and header.
        deliveryConfirmationRowHolder.getChildren().clear();
        deliveryConfirmationHolder.getChildren().clear();
        if(confirmationDto != null) {
            deliveryConfirmationHolder.getChildren().add(delConfHeader);
            deliveryConfirmationHolder.getChildren().add(deliveryConfirmationRowHolder);
            // The table receives a one-element list with the current confirmation, and null for
            // its other two arguments.
            deliveryConfirmationRowHolder.getChildren().add(new DeliveryConfirmationTable(Arrays.asList(confirmationDto), null, null));
            // The signed label and photo count are set only when a confirmation exists; otherwise
            // they keep whatever text they had before.
            signed.setText(Lbl.forKey(confirmationDto.isSigned()));
            setPhotoCountText();
        }

        internalNotes.setText(dto.getInternalNotes());
        externalNotes.setText(dto.getExternalNotes());
        orderFormNumber.setText(dto.getOrderFormNumber());
        orderFormDate.setText(DateTimeUtil.formatDate(dto.getOrderFormDate()));
        deliveredByUser.setText(StringUtils.getPersonName(dto.getDeliveredByUser()));
        deliveredByEmployee.setText(StringUtils.getPersonName(dto.getDeliveredByEmployee()));
        deliveredDate.setText(DateTimeUtil.formatDateTime(dto.getDeliveredDate()));
        // Runs after deliveredDate gets its text, and decides whether the location button is shown
        // and how wide the date field is.
        adjustDeliveryInfoLayout();


        // The table is emptied first so a reload never appends rows to the previous document's
        // rows.
        linesTable.getItems().clear();
        if(dto.getLines() != null) {
            // Sorts the document's own line list in place by position, so dto.getLines() stays in
            // display order afterwards.
            dto.getLines().sort(Comparator.comparingInt(DeliveryDocumentLineDto::getPosition));
            // Each line gets two fresh checkboxes mirroring its temperature-measure and
            // user-changes flags, and the third checkbox slot is left null.
            linesTable.getItems().addAll(dto.getLines().stream().map(line -> {
                JFXCheckBox chk = new JFXCheckBox();
                chk.setSelected(line.isTempMeasureReq());
                JFXCheckBox chk2 = new JFXCheckBox();
                chk2.setSelected(line.isUserChangesAllowed());
                return ActionableDtoRowHolder.create(line, chk, chk2, (JFXCheckBox) null);
            }).collect(Collectors.toList()));
        }
    }

    /**
     * Removes every button this view manages and then adds back the ones the current permissions
     * and status allow. This way a reload after a status change drops stale buttons and never adds
     * one twice; the contains guards below also prevent duplicates. The order of the adds sets the
     * toolbar order.
     */
    private void updateButtons() {
        // Clean up
        parentContainer.removeEditBtn();
        parentContainer.getTopButtons().remove(pdfBtn);
        parentContainer.getTopButtons().remove(autoAssignToRoute);
        parentContainer.getTopButtons().remove(assignRouteStop);
        parentContainer.getTopButtons().remove(removeAssignedRouteStop);
        parentContainer.getTopButtons().remove(markNotReceivedFromVendor);
        parentContainer.getTopButtons().remove(revertNotReceivedFromVendor);
        parentContainer.getTopButtons().remove(statusToDelivered);
        parentContainer.getTopButtons().remove(markHandedOverAsDelivered);
        parentContainer.getTopButtons().remove(revertDeliveredToHandedOver);
        parentContainer.getTopButtons().remove(resolveConflict);
        parentContainer.getTopButtons().remove(moveToAnotherDate);
        parentContainer.getTopButtons().remove(revertHandedOverToConflict);
        parentContainer.getTopButtons().remove(history);

        // Add
        GroupSettingsHelper gsh = new GroupSettingsHelper();
        // The edit button is added only for users with the edit-documents permission.
        if(gsh.getAvtEditDeliveryDocuments()) {
            parentContainer.addEditBtn();
        }
        // PDF export needs the view-all permission; view-own alone does not show it.
        if(gsh.getAvtViewDeliveryDocuments())
            parentContainer.getTopButtons().add(pdfBtn);

        // document drafted can be assigned to a route and to a delivery stop
        if(gsh.getAvtEditDeliveryDocuments() && dto.getStatus() == DeliveryDocumentStatus.DRAFT && !parentContainer.getTopButtons().contains(autoAssignToRoute))
            parentContainer.getTopButtons().add(autoAssignToRoute);
        // Assigning to a route stop depends on the planned-route edit permission, not on the
        // document edit permission used for auto-assign.
        if(gsh.getAvtEditPlannedRoutes() && dto.getStatus() == DeliveryDocumentStatus.DRAFT && !parentContainer.getTopButtons().contains(assignRouteStop))
            parentContainer.getTopButtons().add(assignRouteStop);
        // A document can be marked as not received from the vendor while it is still DRAFT or
        // READY_TO_DELIVER.
        if(gsh.getAvtEditDeliveryDocuments() 
           && (dto.getStatus() == DeliveryDocumentStatus.DRAFT
               || dto.getStatus() == DeliveryDocumentStatus.READY_TO_DELIVER) 
           && !parentContainer.getTopButtons().contains(markNotReceivedFromVendor)) {
            parentContainer.getTopButtons().add(markNotReceivedFromVendor);
        }
        // The revert action appears only in NOT_RECEIVED_FROM_VENDOR, the status set by the mark
        // action above.
        if(gsh.getAvtEditDeliveryDocuments() 
           && dto.getStatus() == DeliveryDocumentStatus.NOT_RECEIVED_FROM_VENDOR 
           && !parentContainer.getTopButtons().contains(revertNotReceivedFromVendor)) {
            parentContainer.getTopButtons().add(revertNotReceivedFromVendor);
        }
        // SENT documents get the button that runs RevertStatusToDelivered.
        if(gsh.getAvtEditDeliveryDocuments() && dto.getStatus() == DeliveryDocumentStatus.SENT && !parentContainer.getTopButtons().contains(statusToDelivered)){
            parentContainer.getTopButtons().add(statusToDelivered);
        }


        // after it is assigned to a route you can remove it from route stop
        if(gsh.getAvtEditDeliveryDocuments() && (dto.getStatus() == DeliveryDocumentStatus.READY_TO_DELIVER || dto.getStatus() == DeliveryDocumentStatus.REDELIVERY ) && !parentContainer.getTopButtons().contains(removeAssignedRouteStop))
            parentContainer.getTopButtons().add(removeAssignedRouteStop);

        // resolve conflict button is visible only when a delivery document has a status DELIVERED_WITH_EXCEPTIONS or FAILED_SENDING
        if(gsh.getAvtEditDeliveryDocuments() && (dto.getStatus() ==  DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS || dto.getStatus() ==  DeliveryDocumentStatus.FAILED_SENDING) && !parentContainer.getTopButtons().contains(resolveConflict))
            parentContainer.getTopButtons().add(resolveConflict);

        // Moving to another date checks no permission flag here. It is shown for DRAFT,
        // READY_TO_DELIVER and REDELIVERY, the same statuses in which route-stop removal or
        // assignment is offered.
        if(dto.getStatus() == DeliveryDocumentStatus.DRAFT
                || dto.getStatus() == DeliveryDocumentStatus.READY_TO_DELIVER
                || dto.getStatus() == DeliveryDocumentStatus.REDELIVERY
                ) {
            if (!parentContainer.getTopButtons().contains(moveToAnotherDate))
                parentContainer.getTopButtons().add(moveToAnotherDate);
        }
        
        // Add revert from Handed Over button if document is in that status
        if(gsh.getAvtEditDeliveryDocuments() && dto.getStatus() == DeliveryDocumentStatus.HANDED_OVER && !parentContainer.getTopButtons().contains(revertHandedOverToConflict)) {
             // HANDED_OVER documents get two buttons: revert to conflict, added first, and mark as
             // delivered, added after it.
             parentContainer.getTopButtons().add(revertHandedOverToConflict);
        }
        
        // Add mark Handed Over as Delivered button if document is in Handed Over status
        if(gsh.getAvtEditDeliveryDocuments() && dto.getStatus() == DeliveryDocumentStatus.HANDED_OVER && !parentContainer.getTopButtons().contains(markHandedOverAsDelivered)) {
            parentContainer.getTopButtons().add(markHandedOverAsDelivered);
        }
        
        // Add revert Delivered to Handed Over button if document is in DELIVERED status
        if(gsh.getAvtEditDeliveryDocuments() && dto.getStatus() == DeliveryDocumentStatus.DELIVERED && !parentContainer.getTopButtons().contains(revertDeliveredToHandedOver)) {
            // DELIVERED documents can be reverted to HANDED_OVER, the reverse of
            // markHandedOverAsDelivered.
            parentContainer.getTopButtons().add(revertDeliveredToHandedOver);
        }


        // History is added last, so it follows every status button on the toolbar.
        if(gsh.getAvtViewDeliveryDocuments() && !parentContainer.getTopButtons().contains(history))
            parentContainer.getTopButtons().add(history);

    }

    /**
     * Shows the photo count of the confirmation, or 0 if it has no photos
     */
    private void setPhotoCountText() {
        // A confirmation with no photo list shows "0", the same as one with an empty list.
        if(confirmationDto.getPhotos() != null)
            deliveryImages.setText(confirmationDto.getPhotos().size() + "");
        else
            deliveryImages.setText("0");
    }

    /**
     * Export requires a requested delivery date. Without one, a red mandatory-data snackbar is
     * shown and no PDF is produced.
     */
    private void pdfExport(){
        if(dto.getReqDeliveryDate() == null){
            Components.showSnackbarRed(Lbl.forKey("infoMandatoryDataNotSet"));
            return;
        }

        DownloadDeliveryDocumentPdf.download(dto);
    }

    /**
     * Asks the server to pick a route. An empty not-assigned label, as judged by
     * StringUtils.empty, means it succeeded and the view reloads. Otherwise that label key is
     * shown as a red snackbar and the view isn't reloaded.
     */
    private void autoAssignToRoute(){
        AutoAssignRouteToDeliveryDocument auto = new AutoAssignRouteToDeliveryDocument(dto.getGuid());
        auto.asyncWithHandler(event -> {
            if(StringUtils.empty(auto.getValue().getNotAssignedToRouteLbl()))
                refresh();
            else
                Components.showSnackbarRed(Lbl.forKey(auto.getValue().getNotAssignedToRouteLbl()));
        });
    }

    /**
     * Opens the route-stop picker for this document. Only edited triggers a reload; added is left
     * empty.
     */
    private void assignRouteStop() {
        AssignRouteStopPresenter presenter = new AssignRouteStopPresenter();
        presenter.setDeliveryDocumentGuid(dto.getGuid());
        presenter.setActionListener(new ActionListener() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void added(Object element) {

            }
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Runs without a confirmation prompt and reloads once the removal task succeeds, which drops
     * the document back out of the route-stop statuses.
     */
    private void removeAssignedRouteStop(){
        RemoveAssignedDeliveryDocument remove = new RemoveAssignedDeliveryDocument(dto.getGuid());
        remove.asyncWithHandler(event -> {
            refresh();
        });
    }

    /**
     * Any edit or add in the editor reloads this view. A delete closes it, since the document no
     * longer exists to load.
     */
    private void edit(){
        EditDeliveryDocumentPresenter presenter = EditDeliveryDocumentPresenter.create(guid);
        presenter.setActionListener(new ActionListener<DeliveryDocumentDto>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void added(DeliveryDocumentDto dtoAdded) {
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
     * Does nothing when there are no photos. Users with the edit permission get a viewer that can
     * delete images; others get a read-only one.
     */
    @FXML
    private void showDeliveryImages(ActionEvent actionEvent) {
        if(confirmationDto == null || confirmationDto.getPhotos() == null || confirmationDto.getPhotos().isEmpty())
            return;

        ImagesPresenter imagesPresenter;
        if(new GroupSettingsHelper().getAvtEditDeliveryDocuments()) {
            imagesPresenter = ImagesPresenter.create(confirmationDto.getPhotos().stream()
                    .map(StoredFileDto::getGuid).collect(Collectors.toList()), new RemoveListener() {
                @Override
                public void remove(UUID storedFileGuid) {
                    // remove image
                    DeleteDeliveryDocumentImage delete = new DeleteDeliveryDocumentImage(storedFileGuid);
                    // The delete task is started with start(), not asyncWithHandler. The local
                    // photo list and the count are updated right away, without waiting for the
                    // task to finish.
                    delete.start();
                    confirmationDto.getPhotos().removeIf(p -> p.getGuid().equals(storedFileGuid));
                    setPhotoCountText();
                }
            });
        } else {
            imagesPresenter = ImagesPresenter.create(confirmationDto.getPhotos().stream()
                    .map(StoredFileDto::getGuid).collect(Collectors.toList()));
        }

        imagesPresenter.attachToView(parentContainer);
    }

    /**
     * Opens the change history for the document identified by guid.
     */
    @FXML
    private void showHistory(){
        DeliveryDocumentHistoryPresenter presenter = new DeliveryDocumentHistoryPresenter();
        presenter.setDeliveryDocument(guid);
        presenter.attachToView(parentContainer);
    }

    /**
     * opens location map popup
     */
    private void openDeliveredLocation(){
        // Sends the stored delivery coordinates and speed data to the map popup. The button that
        // calls this is shown only when latitude and longitude are both non-null.
        LocationMapPopupPresenter popup = new LocationMapPopupPresenter();
        popup.setCoordinates(dto.getDeliveredAtLatitude(), dto.getDeliveredAtLongitude());
        popup.setSpeedInfo(dto.getDeliveredAtSpeed(), dto.getDeliveredAtSpeedAccuracy());
        popup.attachToView(parentContainer);
    }

    /**
     * Shows the delivered location button only when coordinates exist and adjusts the "delivered date" width accordingly
     */
    private void adjustDeliveryInfoLayout() {
        // Width of delivery date container should be 200px if there's no location button
        boolean hasButton = dto.getDeliveredAtLatitude() != null && dto.getDeliveredAtLongitude() != null;
        // Clearing first means a document without coordinates also removes the button left over
        // from the previous document.
        deliveredLocationContainer.getChildren().clear();
        if (hasButton) {
            deliveredLocationContainer.getChildren().add(deliveredLocationBtn);
            // With the button present the date field narrows to 120 so both fit; without it the
            // field takes the full 200.
            deliveredDate.setInputWidth(120);
        } else {
            deliveredDate.setInputWidth(200);
        }
    }

    /**
     * Picks the dialog by status: conflict resolution for DELIVERED_WITH_EXCEPTIONS, sending
     * issues for FAILED_SENDING. Any other status does nothing. Both dialogs call refresh when
     * they report a change.
     */
    private void resolveConflicts(){
        if(dto.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS) {
            ResolveConflictDialogPresenter resolveConflictDialogPresenter = new ResolveConflictDialogPresenter();
            resolveConflictDialogPresenter.setRefreshListener(this::refresh);
            resolveConflictDialogPresenter.setDeliveryDocumentGuid(guid);
            resolveConflictDialogPresenter.attachToView(parentContainer);
        } else if (dto.getStatus() == DeliveryDocumentStatus.FAILED_SENDING) {
            ResolveSendingIssuesDialogPresenter presenter = new ResolveSendingIssuesDialogPresenter();
            presenter.setRefreshListener(this::refresh);
            presenter.setDeliveryDocumentGuid(guid);
            presenter.attachToView(parentContainer);
        }
    }

    /**
     * Like the status actions below, it shows an error snackbar and stops when no guid is set.
     * Otherwise it asks for confirmation first, and only on OK runs the sync task; on success it
     * shows a success snackbar and reloads, so the status label and toolbar move to the new state.
     */
    private void markAsNotReceivedFromVendor() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmMarkNotReceivedFromVendorTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmMarkNotReceivedFromVendorMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            // User confirmed, proceed with the update
            MarkDeliveryDocumentNotReceivedFromVendor markNotReceived = new MarkDeliveryDocumentNotReceivedFromVendor(guid);
            markNotReceived.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Offered for SENT documents. It runs RevertStatusToDelivered after the same guid check and
     * confirmation as the other status actions.
     */
    private void setStatusToDelivered() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmRevertStatusToDeliveredTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmRevertStatusToDeliveredMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            // User confirmed, proceed with the update
            RevertStatusToDelivered revertToDelivered = new RevertStatusToDelivered(guid);
            revertToDelivered.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Moves a HANDED_OVER document to delivered after confirmation, then reloads so the
     * revert-to-handed-over button replaces this one.
     */
    private void markHandedOverAsDelivered() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmMarkHandedOverAsDeliveredTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmMarkHandedOverAsDeliveredMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            // User confirmed, proceed with the update
            MarkHandedOverAsDelivered markDelivered = new MarkHandedOverAsDelivered(guid);
            markDelivered.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Reverses markHandedOverAsDelivered after confirmation, then reloads so the HANDED_OVER
     * buttons come back.
     */
    private void revertDeliveredToHandedOver() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmRevertDeliveredToHandedOverTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmRevertDeliveredToHandedOverMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            RevertDeliveredToHandedOver revertToHandedOver = new RevertDeliveredToHandedOver(guid);
            revertToHandedOver.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Leaves NOT_RECEIVED_FROM_VENDOR after confirmation, then reloads so the status-dependent
     * buttons match the resulting status.
     */
    private void revertNotReceivedStatus() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmRevertNotReceivedFromVendorTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmRevertNotReceivedFromVendorMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            RevertNotReceivedFromVendor revertNotReceived = new RevertNotReceivedFromVendor(guid);
            revertNotReceived.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Runs RevertStatusFromHandedOverToConflict after confirmation, then reloads.
     */
    private void revertHandedOverToConflict() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        // Use confirmation dialog before updating
        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmRevertHandedOverToConflictTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmRevertHandedOverToConflictMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        confirmPresenter.setOkClicked(event -> {
            // User confirmed, proceed with the update
            RevertStatusFromHandedOverToConflict revertHandedOver = new RevertStatusFromHandedOverToConflict(guid);
            revertHandedOver.asyncWithHandler(successEvent -> {
                Components.showSnackbar(Lbl.forKey("success"));
                refresh(); // Refresh UI to update status and buttons
            });
        });
        confirmPresenter.attachToView(parentContainer);
    }

    /**
     * Unlike the status actions, there is no confirmation prompt here. The date dialog takes over
     * and calls refresh through its refresh listener when it is done.
     */
    private void moveDocumentToAnotherDate() {
        if (guid == null) {
            Components.showSnackbarRed(Lbl.forKey("errorUpdatingDocument")); // Generic error
            return;
        }
        
        MoveDeliveryDocumentToDatePresenter presenter = new MoveDeliveryDocumentToDatePresenter();
        presenter.setDeliveryDocumentGuid(guid);
        presenter.setRefreshListener(this::refresh);
        presenter.attachToView(parentContainer);
    }

}
