package solutions.lunalabs.blagajna.base.projects.worksuborders.editworksuborder;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteWorkSubOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkSubOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkSubOrder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.simpledto.WorkOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;

/**
 * Adds or edits a work suborder; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkSubOrderPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextFieldSearchDtoButton<WorkOrderSimpleDto> workOrder;
    @FXML
    private HorizontalDateInput dueDate;
    @FXML
    private HorizontalTextAreaDtoInput description;
    @FXML
    private HorizontalCheckboxDtoInput finished;
    @FXML
    private JFXButton deleteBtn;

    /**
     * Where the pickers of linked entities open; the dialog itself when not set.
     */
    private Pane pickerContainer;

    private WorkSubOrderDto workSubOrder;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        workOrder.getSearchButton().setOnAction(event -> pickWorkOrder());
        setFocus(name);
    }

    public void setParentContainer(Pane parentContainer) {
        this.pickerContainer = parentContainer;
    }

    /**
     * Loads the work suborder to edit; null starts a new one.
     */
    public void setWorkSubOrder(UUID guid) {
        if (guid == null) {
            workSubOrder = new WorkSubOrderDto();
            title.setLabel(Lbl.forKey("newWorkSubOrderUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editWorkSubOrderUC"));
            GetWorkSubOrder get = new GetWorkSubOrder(guid);
            get.asyncWithHandler(event -> {
                workSubOrder = get.getValue().getWorkSubOrder();
                showValues();
            });
        }
    }

    private void showValues() {
        name.setText(workSubOrder.getName());
        workOrder.setSelectedObject(workSubOrder.getWorkOrder());
        workOrder.setText(workSubOrder.getWorkOrder() == null ? "" : workSubOrder.getWorkOrder().getName());
        dueDate.setValue(workSubOrder.getDueDate());
        description.setText(workSubOrder.getDescription());
        finished.setSelected(Boolean.TRUE.equals(workSubOrder.getFinished()));
    }

    private void attachValues() {
        workSubOrder.setName(name.getText());
        workSubOrder.setWorkOrder(workOrder.getSelectedObject());
        workSubOrder.setDueDate(dueDate.getValue());
        workSubOrder.setDescription(description.getText());
        workSubOrder.setFinished(finished.isSelected());
    }

    private void pickWorkOrder() {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(NativeType.WORK_ORDER);
        presenter.setRowSelectedListener(row -> {
            WorkOrderSimpleDto selected = new WorkOrderSimpleDto();
            selected.setGuid(row.getGuid());
            selected.setName(row.getCells() == null ? null : row.getCells().get("name"));
            workOrder.setSelectedObject(selected);
            workOrder.setText(selected.getName());
        });
        presenter.attachToView(pickerContainer != null ? pickerContainer : container);
    }

    /**
     * Saves and closes; the list is told whether the work suborder was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (workSubOrder == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = workSubOrder.getGuid() == null;
        UpdateWorkSubOrder update = new UpdateWorkSubOrder(workSubOrder);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getWorkSubOrder());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the work suborder after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteWorkSubOrder delete = new DeleteWorkSubOrder(workSubOrder.getGuid());
            delete.asyncWithHandler(deleteEvent -> {
                Components.showSnackbar(Lbl.forKey("infoDeleted"));
                closeView();
                if (getActionListener() != null) {
                    getActionListener().deleted();
                }
            });
        });
        prompt.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editWorkSubOrderUC");
    }
}
