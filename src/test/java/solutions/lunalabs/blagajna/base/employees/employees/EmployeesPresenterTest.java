/*
 * Drives the employees list page end to end. Two employees are added through the edit dialog, and
 * the list is filtered through its search field. One employee is renamed through its row's edit
 * button, and the stored-hours column is read after a second search. Each UI action is followed by
 * a wait for the saved record in the test store before the next step.
 */
package solutions.lunalabs.blagajna.base.employees.employees;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.action;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.fire;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.node;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.open;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.type;

class EmployeesPresenterTest {

    @Test
    void addsSearchesAndEditsEmployees() {
        // The container is the page's main list; the cast gives typed access to the row holders
        // and the table columns.
        EmployeesPresenter page = open(EmployeesPresenter::new);
        @SuppressWarnings("unchecked")
        MainListContainer<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> list =
                (MainListContainer<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>>) page.getContainer();

        addEmployee(page, "Ana", "Zupanova");
        // a new employee opens in the overview
        node(page, "attachCardBtn");
        addEmployee(page, "Bojan", "Kosovel");
        EmployeeDto ana = stored("Zupanova");
        // compareTo is used because BigDecimal equals would tell 4 from 4.00 by scale.
        assertEquals(0, ana.getStoredHours().compareTo(BigDecimal.valueOf(4)));

        // The search text is lower case while the stored name is "Kosovel", so exactly one row
        // remains only if the filter ignores case.
        search(list, "kosovel");
        Fx.waitUntil(() -> rows(list).size() == 1 && "Kosovel".equals(rows(list).get(0).getEntity().getLastName()));

        // the row's edit button opens the editor with the stored values
        Fx.run(() -> rows(list).get(0).getButton().fire());
        type(page, "lastName", "Kosovelova");
        fire(page, "edit");
        Fx.waitUntil(() -> store().all(EmployeeDto.class).stream().anyMatch(e -> "Kosovelova".equals(e.getLastName())));
        // The renamed record keeps Bojan's guid, so editing updated the existing employee rather
        // than saving a new one.
        assertEquals(stored("Kosovelova").getGuid(), store().all(EmployeeDto.class).stream()
                .filter(e -> "Bojan".equals(e.getFirstName())).findFirst().orElseThrow().getGuid());

        search(list, "zupanova");
        // Column 8 shows the stored hours with two decimals and a decimal comma: the 4 typed in
        // addEmployee appears as "4,00".
        Fx.waitUntil(() -> rows(list).size() == 1 && "4,00".equals(list.getTable().getColumns().get(8).getCellData(0)));
    }

    /**
     * Fills and submits the add dialog with 4 stored hours, then blocks until a stored employee
     * has that last name.
     */
    private static void addEmployee(EmployeesPresenter page, String firstName, String lastName) {
        fire(page, "addEmployeeBtn");
        type(page, "firstName", firstName);
        type(page, "lastName", lastName);
        type(page, "storedHours", "4");
        fire(page, "edit");
        Fx.waitUntil(() -> store().all(EmployeeDto.class).stream().anyMatch(e -> lastName.equals(e.getLastName())));
    }

    private static EmployeeDto stored(String lastName) {
        return store().all(EmployeeDto.class).stream().filter(e -> lastName.equals(e.getLastName())).findFirst().orElseThrow();
    }

    private static void search(MainListContainer<?> list, String text) {
        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText(text));
        // The text is set first, then action is sent to the field to run the search.
        action(Fx.call(() -> list.getSearchPresenter().getIskanjeField()));
    }

    private static List<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> rows(MainListContainer<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> list) {
        return list.getTable().getItems();
    }
}
