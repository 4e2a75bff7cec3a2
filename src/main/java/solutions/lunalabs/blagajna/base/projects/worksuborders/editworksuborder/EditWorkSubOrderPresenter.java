/*
 * Form for creating, editing and deleting one work suborder on the inherited EditDtoPresenter
 * flow. The overrides give an empty WorkSubOrderDto for a new record and the GetWorkSubOrder,
 * UpdateWorkSubOrder and DeleteWorkSubOrder requests, and they unwrap the dto from
 * WorkSubOrderDtoResponse. The parent work order is picked with pickNative. showValues and
 * attachValues handle the same five values in opposite directions and must be changed together.
 */
package solutions.lunalabs.blagajna.base.projects.worksuborders.editworksuborder;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteWorkSubOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkSubOrder;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkSubOrder;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.simpledto.WorkOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkSubOrderDtoResponse;

/**
 * Adds or edits a work suborder; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkSubOrderPresenter extends EditDtoPresenter<WorkSubOrderDto, WorkSubOrderDtoResponse> {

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

    public EditWorkSubOrderPresenter() {
        super("newWorkSubOrderUC", "editWorkSubOrderUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Each click calls pickNative with the work-order kind and the field to fill. It also
        // passes method references that create an empty WorkOrderSimpleDto and set its name.
        workOrder.getSearchButton().setOnAction(event ->
                pickNative(NativeType.WORK_ORDER, workOrder, WorkOrderSimpleDto::new, WorkOrderSimpleDto::setName));
        // The name input gets the first focus.
        setFocus(name);
    }

    /**
     * Loads the work suborder to edit; null starts a new one.
     */
    public void setWorkSubOrder(UUID guid) {
        load(guid);
    }

    @Override
    protected WorkSubOrderDto newDto() {
        return new WorkSubOrderDto();
    }

    @Override
    protected AbstractSyncer<?, WorkSubOrderDtoResponse> getSyncer(UUID guid) {
        return new GetWorkSubOrder(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkSubOrderDtoResponse> updateSyncer(WorkSubOrderDto workSubOrder) {
        // Built from the dto, while get and delete need only a guid.
        return new UpdateWorkSubOrder(workSubOrder);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteWorkSubOrder(guid);
    }

    @Override
    protected WorkSubOrderDto fromResponse(WorkSubOrderDtoResponse response) {
        return response.getWorkSubOrder();
    }

    @Override
    protected void showValues(WorkSubOrderDto workSubOrder) {
        name.setText(workSubOrder.getName());
        // The linked work order is shown through showLinked with its name getter. A dto without a
        // work order is passed on as it is.
        showLinked(workOrder, workSubOrder.getWorkOrder(), WorkOrderSimpleDto::getName);
        dueDate.setValue(workSubOrder.getDueDate());
        description.setText(workSubOrder.getDescription());
        // Boolean.TRUE.equals leaves the box unchecked when finished is null.
        finished.setSelected(Boolean.TRUE.equals(workSubOrder.getFinished()));
    }

    @Override
    protected void attachValues(WorkSubOrderDto workSubOrder) {
        // Only these five fields are written, so anything else on the dto keeps the value it had.
        workSubOrder.setName(name.getText());
        workSubOrder.setWorkOrder(workOrder.getSelectedObject());
        workSubOrder.setDueDate(dueDate.getValue());
        workSubOrder.setDescription(description.getText());
        // isSelected gives a plain boolean, so a null flag loaded into the form is saved as false.
        workSubOrder.setFinished(finished.isSelected());
    }
}
