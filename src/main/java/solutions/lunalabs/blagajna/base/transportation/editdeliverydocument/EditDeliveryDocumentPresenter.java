/*
 * Edits the header inputs and line rows of one delivery document held in dto, and saves it with
 * UpdateDeliveryDocument. create builds the presenter and starts load, which first fetches units
 * of measure and then either starts a blank draft or fetches the document and fills the inputs.
 * Lines live in dto's list and appear as DeliveryDocumentLineRow nodes that refreshLines rebuilds.
 * editClicked validates the header and every row, copies the inputs back into dto and reports
 * added or edited to the action listener; deleteClicked deletes after a confirmation.
 */
package solutions.lunalabs.blagajna.base.transportation.editdeliverydocument;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.company.selectpoi.SelectPoiPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchMerskaEnota;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateDeliveryDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.PoiUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Creates (guid null) or edits a delivery document: its header and its lines. A document that is
 * still a draft can be deleted.
 */
public class EditDeliveryDocumentPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput documentNumber;
    @FXML
    private HorizontalTextFieldSearchDtoButton<CompanySimpleDto> requestedBy;
    @FXML
    private HorizontalTextFieldSearchDtoButton<PointOfInterestSimpleDto> deliveryPoint;
    @FXML
    private HorizontalDateInput reqDeliveryDate;
    @FXML
    private HorizontalTimeDtoInput reqDeliveryTime;
    @FXML
    private HorizontalTextDtoInput requesterDocId;
    @FXML
    private HorizontalTextDtoInput proposedRoute;
    @FXML
    private HorizontalTextDtoInput proposedSigner;
    @FXML
    private HorizontalTextDtoInput orderFormNumber;
    @FXML
    private HorizontalDateInput orderFormDate;
    @FXML
    private HorizontalTextDtoInput internalNotes;
    @FXML
    private HorizontalTextDtoInput externalNotes;
    @FXML
    private VBox linesHolder;
    @FXML
    private JFXButton delete;

    /**
     * Null until load's response handler runs. The click handlers return early while it is null,
     * so input given before loading finishes is ignored.
     */
    private DeliveryDocumentDto dto;
    /**
     * A single list, filled by load and handed by reference to every line row, so rows built after
     * loading see all units.
     */
    private final List<MerskaEnotaDto> unitsOfMeasure = new ArrayList<>();

    /**
     * Call this rather than the constructor, because it starts loading right away: a null guid
     * gives a new draft, and any other guid loads that document.
     */
    public static EditDeliveryDocumentPresenter create(UUID guid) {
        EditDeliveryDocumentPresenter presenter = new EditDeliveryDocumentPresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        documentNumber.setMandatory(true);
        reqDeliveryDate.setMandatory(true);
        deliveryPoint.setMandatory(true);
        // The company picker returns a CompanyDto. DtoDozer.map converts it to the simple DTO that
        // the input holds, and the shown text is the person name built from the company.
        requestedBy.getSearchButton().setOnAction(event -> {
            NativeSelectPresenter<CompanyDto> presenter = NativeSelectPresenter.create(NativeType.COMPANY);
            presenter.setHereItemSelectedListener(new DtoItemSelectedListener<CompanyDto>() {
                @Override
                public void selectedItem(CompanyDto company) {
                    requestedBy.setSelectedObject(DtoDozer.map(company));
                    requestedBy.setText(StringUtils.getPersonName(company));
                }
            });
            presenter.attachToView(container);
        });
        requestedBy.getClearButton().setOnAction(event -> requestedBy.clearSelection());
        deliveryPoint.getSearchButton().setOnAction(event -> {
            SelectPoiPresenter presenter = new SelectPoiPresenter();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<PointOfInterestSimpleDto>() {
                @Override
                public void selectedItem(PointOfInterestSimpleDto poi) {
                    deliveryPoint.setSelectedObject(poi);
                    deliveryPoint.setText(PoiUtil.getPoiText(poi));
                }
            });
            presenter.attachToView(container);
        });
        deliveryPoint.getClearButton().setOnAction(event -> deliveryPoint.clearSelection());
        setFocus(documentNumber);
    }

    /**
     * Units of measure are requested first and the document only inside their handler, so the list
     * is complete before setFields builds the line rows.
     */
    private void load(UUID guid) {
        SearchMerskaEnota units = new SearchMerskaEnota();
        units.asyncWithHandler(unitsEvent -> {
            unitsOfMeasure.addAll(units.getValue().getItems());
            // A new document starts as a DRAFT with an empty line list and no delete button.
            // setFields is not called, so the inputs keep their empty state.
            if (guid == null) {
                dto = new DeliveryDocumentDto();
                dto.setStatus(DeliveryDocumentStatus.DRAFT);
                dto.setLines(new ArrayList<>());
                container.getActionButtons().remove(delete);
                return;
            }
            GetDeliveryDocument get = new GetDeliveryDocument(guid);
            get.asyncWithHandler(event -> {
                dto = get.getValue().getDeliveryDocument();
                // A loaded document without lines gets an empty list, since refreshLines,
                // addLineClicked and the row callbacks all read and change dto's list.
                if (dto.getLines() == null) {
                    dto.setLines(new ArrayList<>());
                }
                // Deleting is offered only for drafts; any other status removes the delete button
                // from the container.
                if (dto.getStatus() != DeliveryDocumentStatus.DRAFT) {
                    container.getActionButtons().remove(delete);
                }
                setFields();
            });
        });
    }

    /**
     * Copies dto into the inputs. The two optional dates are set only when present, so a missing
     * date leaves its input empty rather than receiving null.
     */
    private void setFields() {
        documentNumber.setText(dto.getDocumentNumber());
        if (dto.getRequestedBy() != null) {
            requestedBy.setSelectedObject(dto.getRequestedBy());
            requestedBy.setText(StringUtils.getPersonName(dto.getRequestedBy()));
        }
        if (dto.getDeliveryPoint() != null) {
            deliveryPoint.setSelectedObject(dto.getDeliveryPoint());
            deliveryPoint.setText(PoiUtil.getPoiText(dto.getDeliveryPoint()));
        }
        if (dto.getReqDeliveryDate() != null) {
            reqDeliveryDate.setValue(dto.getReqDeliveryDate());
        }
        reqDeliveryTime.setValue(dto.getReqDeliveryTime());
        requesterDocId.setText(dto.getRequesterDocId());
        proposedRoute.setText(dto.getProposedRoute());
        proposedSigner.setText(dto.getProposedSigner());
        orderFormNumber.setText(dto.getOrderFormNumber());
        if (dto.getOrderFormDate() != null) {
            orderFormDate.setValue(dto.getOrderFormDate());
        }
        internalNotes.setText(dto.getInternalNotes());
        externalNotes.setText(dto.getExternalNotes());
        refreshLines();
    }

    /**
     * Rows are rebuilt after each change; positions run 1..n in list order.
     */
    private void refreshLines() {
        // Clearing and rebuilding every row keeps positions in step with the list. Example: with
        // three lines, removing the second leaves two, which this numbers 1 and 2.
        linesHolder.getChildren().clear();
        for (int i = 0; i < dto.getLines().size(); i++) {
            DeliveryDocumentLineDto line = dto.getLines().get(i);
            line.setPosition(i + 1);
            // The removal callback deletes the line from dto's list and rebuilds the rows, which
            // renumbers the remaining lines.
            linesHolder.getChildren().add(new DeliveryDocumentLineRow(line, removed -> {
                dto.getLines().remove(removed);
                refreshLines();
            }, unitsOfMeasure, container));
        }
    }

    @FXML
    private void addLineClicked(ActionEvent actionEvent) {
        if (dto == null) {
            return;
        }
        DeliveryDocumentLineDto line = new DeliveryDocumentLineDto();
        // A new line gets an empty list of required line types before its row is built.
        line.setRequiredLineTypes(new ArrayList<>());
        dto.getLines().add(line);
        refreshLines();
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (dto == null || !validateFields(this)) {
            return;
        }
        // Every child of linesHolder is cast to DeliveryDocumentLineRow, which holds because
        // refreshLines is the only code shown adding children to it. allMatch stops at the first
        // row whose validate returns false.
        boolean linesValid = linesHolder.getChildren().stream()
                .allMatch(row -> ((DeliveryDocumentLineRow) row).validate());
        if (!linesValid) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            return;
        }
        dto.setDocumentNumber(documentNumber.getText());
        dto.setRequestedBy(requestedBy.getSelectedObject());
        dto.setDeliveryPoint(deliveryPoint.getSelectedObject());
        // The requested date is mandatory and was validated above, so it is converted directly.
        // The order form date below is optional and becomes null when its input has no value.
        dto.setReqDeliveryDate(DateTimeUtil.millisToLocalDate(reqDeliveryDate.getValueInMillis()));
        dto.setReqDeliveryTime(reqDeliveryTime.getValue());
        dto.setRequesterDocId(requesterDocId.getText());
        dto.setProposedRoute(proposedRoute.getText());
        dto.setProposedSigner(proposedSigner.getText());
        dto.setOrderFormNumber(orderFormNumber.getText());
        dto.setOrderFormDate(orderFormDate.getValueInMillis() != null
                ? DateTimeUtil.millisToLocalDate(orderFormDate.getValueInMillis()) : null);
        dto.setInternalNotes(internalNotes.getText());
        dto.setExternalNotes(externalNotes.getText());
        // Taken before the request: a document without a guid is new, so the listener gets added
        // with the saved document from the response; otherwise it gets edited.
        boolean isNew = dto.getGuid() == null;
        UpdateDeliveryDocument update = new UpdateDeliveryDocument(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            // This runs only in the success handler, and the view closes before the listener is
            // told.
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    getActionListener().added(update.getValue().getDeliveryDocument());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @FXML
    private void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("deleteDeliveryDocumentConfirmation"));
        // The delete request goes out only after the user confirms, using dto's guid. The button
        // exists only for loaded drafts, because load removes it in every other case.
        prompt.setOkClicked(okClicked -> new DeleteDeliveryDocument(dto.getGuid()).asyncWithHandler(event -> {
            closeView();
            if (getActionListener() != null) {
                getActionListener().deleted();
            }
        }));
        prompt.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editDeliveryDocumentUC");
    }
}
