/*
 * Form for creating, editing and deleting one work order on the inherited EditDtoPresenter flow.
 * The overrides give an empty WorkOrderDto and the GetWorkOrder, UpdateWorkOrder and
 * DeleteWorkOrder requests, and they unwrap the dto from WorkOrderDtoResponse. Two fields link to
 * other records: the project is picked through pickNative and the company through pickCompany.
 * showValues and attachValues move the same seven values between dto and inputs in opposite
 * directions, so adding a field means editing both.
 */
package solutions.lunalabs.blagajna.base.projects.workorders.editworkorder;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteWorkOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkOrder;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkOrderDtoResponse;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits a work order; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkOrderPresenter extends EditDtoPresenter<WorkOrderDto, WorkOrderDtoResponse> {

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

    public EditWorkOrderPresenter() {
        super("newWorkOrderUC", "editWorkOrderUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // pickNative gets the kind to search and the project field. It also gets method references
        // that create an empty ProjectSimpleDto and set its name.
        project.getSearchButton().setOnAction(event ->
                pickNative(NativeType.PROJECT, project, ProjectSimpleDto::new, ProjectSimpleDto::setName));
        // The company uses its own picker, which takes only the field.
        company.getSearchButton().setOnAction(event -> pickCompany(company));
        // Code is the first input to get focus.
        setFocus(code);
    }

    /**
     * Loads the work order to edit; null starts a new one.
     */
    public void setWorkOrder(UUID guid) {
        load(guid);
    }

    @Override
    protected WorkOrderDto newDto() {
        return new WorkOrderDto();
    }

    @Override
    protected AbstractSyncer<?, WorkOrderDtoResponse> getSyncer(UUID guid) {
        // Reading needs only the guid, while the update below takes the whole filled dto.
        return new GetWorkOrder(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkOrderDtoResponse> updateSyncer(WorkOrderDto workOrder) {
        return new UpdateWorkOrder(workOrder);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteWorkOrder(guid);
    }

    @Override
    protected WorkOrderDto fromResponse(WorkOrderDtoResponse response) {
        return response.getWorkOrder();
    }

    @Override
    protected void showValues(WorkOrderDto workOrder) {
        code.setText(workOrder.getCode());
        name.setText(workOrder.getName());
        showLinked(project, workOrder.getProject(), ProjectSimpleDto::getName);
        // The company is displayed through StringUtils.getPersonName, the same function the
        // overview uses for its label.
        showLinked(company, workOrder.getCompany(), StringUtils::getPersonName);
        dueDate.setValue(workOrder.getDueDate());
        description.setText(workOrder.getDescription());
        // A null finished flag shows unchecked, and attachValues then stores it as false.
        finished.setSelected(Boolean.TRUE.equals(workOrder.getFinished()));
    }

    @Override
    protected void attachValues(WorkOrderDto workOrder) {
        // Only the listed fields are overwritten from their inputs. Any value the form does not
        // show keeps what the dto had.
        workOrder.setCode(code.getText());
        workOrder.setName(name.getText());
        workOrder.setProject(project.getSelectedObject());
        workOrder.setCompany(company.getSelectedObject());
        workOrder.setDueDate(dueDate.getValue());
        workOrder.setDescription(description.getText());
        workOrder.setFinished(finished.isSelected());
    }
}
