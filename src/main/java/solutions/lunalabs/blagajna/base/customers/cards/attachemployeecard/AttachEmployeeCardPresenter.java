/*
 * Dialog that links a card code to an employee. The employee field is filled by setData or by a
 * SelectEmployeePresenter opened from the search button. setEmployee keeps the field's selected
 * object and its text in step. editClicked requires an employee and sends the trimmed code through
 * AttachEmployeeCard. It then closes and passes the card returned by the server to the listener.
 */
package solutions.lunalabs.blagajna.base.customers.cards.attachemployeecard;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.blagajna.base.customers.cards.AttachPersonCardListener;
import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachEmployeeCard;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Attaches a card (by its code) to an employee as the employee's active card. With
 * freezeEmployee the employee it was opened for cannot be changed.
 */
public class AttachEmployeeCardPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextFieldSearchDtoButton<EmployeeSimpleDto> employee;
    @FXML
    private HorizontalTextInput cardCode;

    /**
     * Lombok setter. This listener is separate from the base class's action listener and reports
     * the card that was attached.
     */
    @Setter
    private AttachPersonCardListener actionListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The picker opens inside this dialog's container, and whatever the user picks goes
        // through setEmployee.
        employee.getSearchButton().setOnAction(event -> {
            SelectEmployeePresenter presenter = new SelectEmployeePresenter();
            presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
                @Override
                public void selected(EmployeeSimpleDto selected) {
                    setEmployee(selected);
                }
            });
            presenter.attachToView(container);
        });
        // Clearing sets the employee to null, which empties both the selection and the shown name.
        employee.getClearButton().setOnAction(event -> setEmployee(null));
        setFocus(cardCode);
    }

    /**
     * The employee and the card currently active for them (null when none).
     */
    public void setData(EmployeeSimpleDto employeeDto, ActiveCardDto activeCard) {
        setEmployee(employeeDto);
        // The card code is prefilled from the active card. With no card the input keeps its
        // current text.
        if (activeCard != null) {
            cardCode.setText(activeCard.getCode());
        }
    }

    /**
     * Updating the selected object and the text together keeps the visible name from drifting away
     * from the guid that will be sent.
     */
    private void setEmployee(EmployeeSimpleDto employeeDto) {
        employee.setSelectedObject(employeeDto);
        employee.setText(employeeDto != null ? StringUtils.getPersonName(employeeDto) : "");
    }

    public void freezeEmployee(boolean freeze) {
        // Disables the employee field.
        employee.setDisable(freeze);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // The employee is checked separately, after field validation, and a missing one gets a red
        // snackbar and stops the save.
        if (employee.getSelectedObject() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectAnEmployee"));
            return;
        }
        ActiveCardDto card = new ActiveCardDto();
        // Surrounding spaces are removed from the code before it is sent.
        card.setCode(cardCode.getText().trim());
        // The card is attached to the guid of the employee currently selected, which may differ
        // from the employee given to setData unless the field was frozen.
        AttachEmployeeCard attach = new AttachEmployeeCard(employee.getSelectedObject().getGuid(), card);
        attach.asyncWithHandler(event -> {
            // Closes first, then reports the card returned by the server. Only added is ever
            // called.
            closeView();
            if (actionListener != null) {
                actionListener.added(attach.getValue().getCard());
            }
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("attachCardUC");
    }
}
