/*
 * Edits a planned route held in dto and saves it with UpdatePlannedRoute. create calls load, which
 * either starts a new DRAFT with a default start or fetches the route and fills the inputs. Both
 * paths end in loadVehicles, which fills the vehicle combobox and preselects the route's vehicle.
 * editClicked validates, copies the inputs into dto and tells the action listener added or edited;
 * deleteClicked deletes after a confirmation.
 */
package solutions.lunalabs.blagajna.base.transportation.editplannedroute;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeletePlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchAssets;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlannedRoute;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.assets.AssetDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Creates (guid null) or edits a planned route: its name, planned start, vehicle and driver. A
 * route that has not started yet can be deleted.
 */
public class EditPlannedRoutePresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalDateInput plannedStartDate;
    @FXML
    private HorizontalTimeDtoInput plannedStartTime;
    @FXML
    private HorizontalComboboxDtoInput<AssetDto> vehicle;
    @FXML
    private HorizontalTextFieldSearchDtoButton<EmployeeSimpleDto> employee;
    @FXML
    private JFXButton delete;

    /**
     * Null until load sets it. For an existing route that happens in the response handler, and
     * editClicked ignores clicks until then.
     */
    private PlannedRouteDto dto;

    /**
     * Call this rather than the constructor: a null guid starts a new route, and any other guid
     * loads that route.
     */
    public static EditPlannedRoutePresenter create(UUID guid) {
        EditPlannedRoutePresenter presenter = new EditPlannedRoutePresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        name.setMandatory(true);
        plannedStartDate.setMandatory(true);
        vehicle.setMandatory(true);
        vehicle.setObjectToRepresentedName(AssetDto::getName);
        // Multiselect is turned off so the picker reports a single employee, which becomes the
        // input's selected object and its text.
        employee.getSearchButton().setOnAction(event -> {
            SelectEmployeePresenter presenter = new SelectEmployeePresenter();
            presenter.disableMultiselect();
            presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
                @Override
                public void selected(EmployeeSimpleDto employeeSimpleDto) {
                    employee.setSelectedObject(employeeSimpleDto);
                    employee.setText(StringUtils.getPersonName(employeeSimpleDto));
                }
            });
            presenter.attachToView(container);
        });
        employee.getClearButton().setOnAction(event -> employee.clearSelection());
        setFocus(name);
    }

    private void load(UUID guid) {
        // The new-route branch writes to container and the inputs synchronously, so the FXML
        // fields must already be injected when create calls load.
        if (guid == null) {
            dto = new PlannedRouteDto();
            dto.setStatus(PlannedRouteStatus.DRAFT);
            container.getActionButtons().remove(delete);
            plannedStartDate.setValue(DateTimeUtil.getStartOfDay());
            // A new route starts with the date from DateTimeUtil.getStartOfDay() and a start time
            // of 07:00; the user can change both.
            plannedStartTime.setValue(LocalTime.of(7, 0));
            loadVehicles();
            return;
        }
        GetPlannedRouteOverview get = new GetPlannedRouteOverview(guid);
        get.asyncWithHandler(event -> {
            dto = get.getValue().getPlannedRoute();
            // Only draft routes keep the delete button.
            if (dto.getStatus() != PlannedRouteStatus.DRAFT) {
                container.getActionButtons().remove(delete);
            }
            name.setText(dto.getName());
            // A stored start is split into its date and time for the two inputs. Without one, both
            // inputs keep their initial state.
            if (dto.getPlannedStart() != null) {
                plannedStartDate.setValue(dto.getPlannedStart().toLocalDate());
                plannedStartTime.setValue(dto.getPlannedStart().toLocalTime());
            }
            if (dto.getEmployee() != null) {
                employee.setSelectedObject(dto.getEmployee());
                employee.setText(StringUtils.getPersonName(dto.getEmployee()));
            }
            loadVehicles();
        });
    }

    /**
     * Called on both load paths only after dto is set, so dto is not null here.
     */
    private void loadVehicles() {
        SearchAssets search = new SearchAssets();
        search.asyncWithHandler(event -> {
            vehicle.replaceContent(search.getValue());
            // Preselection matches by guid through ObjectUtils.sameGuids and takes the first
            // match. A new route has no vehicle, so nothing is preselected.
            if (dto.getVehicle() != null) {
                search.getValue().stream()
                        .filter(asset -> ObjectUtils.sameGuids(asset, dto.getVehicle()))
                        .findFirst()
                        .ifPresent(vehicle::setSelectedItem);
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (dto == null || !validateFields(this)) {
            return;
        }
        dto.setName(name.getText());
        // An empty time input counts as midnight, so the start becomes the chosen day at 00:00.
        LocalTime time = plannedStartTime.getValue() != null ? plannedStartTime.getValue() : LocalTime.MIDNIGHT;
        dto.setPlannedStart(LocalDateTime.of(DateTimeUtil.millisToLocalDate(plannedStartDate.getValueInMillis()), time));
        // The chosen AssetDto is reduced to its guid and name in an AnyGroupDto. Reading
        // getSelectedObject here relies on the mandatory vehicle input having passed
        // validateFields above.
        AnyGroupDto vehicleDto = new AnyGroupDto();
        vehicleDto.setGuid(vehicle.getSelectedObject().getGuid());
        vehicleDto.setName(vehicle.getSelectedObject().getName());
        dto.setVehicle(vehicleDto);
        dto.setEmployee(employee.getSelectedObject());
        // Read before the request: a route without a guid is new, so the listener receives added
        // with the route from the response; otherwise it receives edited.
        boolean isNew = dto.getGuid() == null;
        UpdatePlannedRoute update = new UpdatePlannedRoute(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    getActionListener().added(update.getValue().getPlannedRoute());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @FXML
    private void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("removeUC"));
        prompt.setContent(Lbl.forKey("removeRouteDesc"));
        // The route is deleted only after the user confirms, and the listener is then told
        // deleted.
        prompt.setOkClicked(okClicked -> new DeletePlannedRoute(dto.getGuid()).asyncWithHandler(event -> {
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
        return Lbl.forKey("editPlannedRouteUC");
    }
}
