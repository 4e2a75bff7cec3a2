package solutions.lunalabs.blagajna.base.projects.workorders.editworkorder;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.companies.selectsimplecompany.SelectSimpleCompanyPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteWorkOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkOrder;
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
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits a work order; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkOrderPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextDtoInput code;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextFieldSearchDtoButton<ProjectSimpleDto> project;
    @FXML
    private HorizontalTextFieldSearchDtoButton<CompanySuperSimpleDto> company;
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

    private WorkOrderDto workOrder;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        project.getSearchButton().setOnAction(event -> pickProject());
        company.getSearchButton().setOnAction(event -> pickCompany());
        setFocus(code);
    }

    public void setParentContainer(Pane parentContainer) {
        this.pickerContainer = parentContainer;
    }

    /**
     * Loads the work order to edit; null starts a new one.
     */
    public void setWorkOrder(UUID guid) {
        if (guid == null) {
            workOrder = new WorkOrderDto();
            title.setLabel(Lbl.forKey("newWorkOrderUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editWorkOrderUC"));
            GetWorkOrder get = new GetWorkOrder(guid);
            get.asyncWithHandler(event -> {
                workOrder = get.getValue().getWorkOrder();
                showValues();
            });
        }
    }

    private void showValues() {
        code.setText(workOrder.getCode());
        name.setText(workOrder.getName());
        project.setSelectedObject(workOrder.getProject());
        project.setText(workOrder.getProject() == null ? "" : workOrder.getProject().getName());
        company.setSelectedObject(workOrder.getCompany());
        company.setText(StringUtils.getPersonName(workOrder.getCompany()));
        dueDate.setValue(workOrder.getDueDate());
        description.setText(workOrder.getDescription());
        finished.setSelected(Boolean.TRUE.equals(workOrder.getFinished()));
    }

    private void attachValues() {
        workOrder.setCode(code.getText());
        workOrder.setName(name.getText());
        workOrder.setProject(project.getSelectedObject());
        workOrder.setCompany(company.getSelectedObject());
        workOrder.setDueDate(dueDate.getValue());
        workOrder.setDescription(description.getText());
        workOrder.setFinished(finished.isSelected());
    }

    private void pickProject() {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(NativeType.PROJECT);
        presenter.setRowSelectedListener(row -> {
            ProjectSimpleDto selected = new ProjectSimpleDto();
            selected.setGuid(row.getGuid());
            selected.setName(row.getCells() == null ? null : row.getCells().get("name"));
            project.setSelectedObject(selected);
            project.setText(selected.getName());
        });
        presenter.attachToView(pickerContainer != null ? pickerContainer : container);
    }

    private void pickCompany() {
        SelectSimpleCompanyPresenter presenter = new SelectSimpleCompanyPresenter();
        presenter.disableMultiselect();
        presenter.setItemSelectedListener(new DtoItemSelectedListener<CompanySuperSimpleDto>() {
            @Override
            public void selectedItem(CompanySuperSimpleDto selected) {
                company.setSelectedObject(selected);
                company.setText(StringUtils.getPersonName(selected));
            }
        });
        presenter.attachToView(pickerContainer != null ? pickerContainer : container);
    }

    /**
     * Saves and closes; the list is told whether the work order was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (workOrder == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = workOrder.getGuid() == null;
        UpdateWorkOrder update = new UpdateWorkOrder(workOrder);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getWorkOrder());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the work order after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteWorkOrder delete = new DeleteWorkOrder(workOrder.getGuid());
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
        return Lbl.forKey("editWorkOrderUC");
    }
}
