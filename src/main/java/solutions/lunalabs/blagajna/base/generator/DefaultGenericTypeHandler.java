package solutions.lunalabs.blagajna.base.generator;

import java.lang.reflect.Field;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchAssets;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.UpdateListener;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.model.assets.AssetDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Gives a generated form (EditObject) the inputs of the field types it does not edit itself: a
 * linked employee is picked in the employee list, which opens in the given pane (the window when
 * none is given), and a vehicle (an AnyGroupDto named "vehicle") among the stored assets. Fields
 * of other types get no input.
 */
public class DefaultGenericTypeHandler {

    private final Pane parentContainer;
    private final UpdateListener<Object> changeListener;

    /**
     * @param changeListener told the DTO after a handled field changed; may be null
     */
    public DefaultGenericTypeHandler(Pane parentContainer, UpdateListener<Object> changeListener) {
        this.parentContainer = parentContainer;
        this.changeListener = changeListener;
    }

    /**
     * The input of the DTO's field, which writes changes into the DTO; null when this handler does
     * not handle the field's type.
     */
    public Node createInput(Field field, Object dto) {
        if (field.getType() == EmployeeSimpleDto.class) {
            return employeeInput(field, dto);
        }
        if (field.getType() == AnyGroupDto.class && "vehicle".equals(field.getName())) {
            return vehicleInput(field, dto);
        }
        return null;
    }

    /**
     * The vehicle is stored as an AnyGroupDto with the asset's guid and name, as planned routes
     * name theirs.
     */
    private Node vehicleInput(Field field, Object dto) {
        HorizontalComboboxDtoInput<AssetDto> input = new HorizontalComboboxDtoInput<>();
        input.removeLabel();
        input.setObjectToRepresentedName(AssetDto::getName);
        AnyGroupDto current = (AnyGroupDto) get(field, dto);
        SearchAssets search = new SearchAssets();
        search.asyncWithHandler(event -> {
            input.replaceContent(search.getValue(), true);
            search.getValue().stream()
                    .filter(asset -> ObjectUtils.sameGuids(asset, current))
                    .findFirst()
                    .ifPresent(input::setSelectedItem);
            input.setSelectionListener(asset -> set(field, dto, DtoDozer.mapIt(asset, AnyGroupDto.class)));
        });
        return input;
    }

    private Node employeeInput(Field field, Object dto) {
        HorizontalTextFieldSearchDtoButton<EmployeeSimpleDto> input = new HorizontalTextFieldSearchDtoButton<>();
        input.getChildren().remove(0);
        EmployeeSimpleDto current = (EmployeeSimpleDto) get(field, dto);
        input.setSelectedObject(current);
        input.setText(StringUtils.getPersonName(current));
        input.getSearchButton().setOnAction(event -> {
            SelectEmployeePresenter presenter = new SelectEmployeePresenter();
            presenter.disableMultiselect();
            presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
                @Override
                public void selected(EmployeeSimpleDto employee) {
                    input.setSelectedObject(employee);
                    input.setText(StringUtils.getPersonName(employee));
                    set(field, dto, employee);
                }
            });
            presenter.attachToView(parentContainer != null ? parentContainer : JFXBlagajna.getRootStackPane());
        });
        input.getClearButton().setOnAction(event -> {
            input.clearSelection();
            set(field, dto, null);
        });
        return input;
    }

    private static Object get(Field field, Object dto) {
        try {
            field.setAccessible(true);
            return field.get(dto);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object dto, Object value) {
        try {
            field.setAccessible(true);
            field.set(dto, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (changeListener != null) {
            changeListener.updated(dto);
        }
    }
}
