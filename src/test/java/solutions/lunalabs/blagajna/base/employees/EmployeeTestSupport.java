package solutions.lunalabs.blagajna.base.employees;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

/**
 * Shared steps of the employee page tests: starting the program, opening a page the way the menu
 * does, acting on nodes of a view, and data that outside systems (devices) bring in.
 */
public final class EmployeeTestSupport {

    public static final ZoneId ZONE = ZoneId.systemDefault();

    private EmployeeTestSupport() {
    }

    public static Store store() {
        return TestServer.start().store;
    }

    /**
     * Starts and logs in, then opens the page in the main window's content pane.
     */
    public static <T extends BasicPresenter> T open(Supplier<T> page) {
        Fx.startAndLogin();
        return Fx.call(() -> {
            T presenter = page.get();
            presenter.attachToView((StackPane) Fx.lookup(".content"));
            return presenter;
        });
    }

    /**
     * The dialog opened last over the page, or the page itself when none is open.
     */
    public static Parent top(BasicPresenter presenter) {
        List<Node> popups = new ArrayList<>(root(presenter).lookupAll(".popupContainer"));
        return popups.isEmpty() ? presenter.getContainer() : (Parent) popups.get(popups.size() - 1);
    }

    /**
     * The pane the page was opened in: some dialogs of a page open over it rather than in it.
     */
    private static Parent root(BasicPresenter presenter) {
        return presenter.getParentContainer() != null ? presenter.getParentContainer() : presenter.getContainer();
    }

    /**
     * The node with the id, in the dialog opened last when it has one, else anywhere in the page.
     */
    public static Node node(BasicPresenter presenter, String id) {
        Fx.waitUntil(() -> find(presenter, id) != null);
        return Fx.call(() -> find(presenter, id));
    }

    private static Node find(BasicPresenter presenter, String id) {
        Node node = top(presenter).lookup("#" + id);
        return node != null ? node : root(presenter).lookup("#" + id);
    }

    public static void fire(BasicPresenter presenter, String id) {
        Node node = node(presenter, id);
        Fx.run(() -> ((ButtonBase) node).fire());
    }

    /**
     * Clicks the last action button (OK, save, yes) of the dialog opened last.
     */
    public static void ok(BasicPresenter presenter) {
        Fx.run(() -> {
            List<Node> buttons = ((PopupContainer) top(presenter)).getActionButtons();
            ((ButtonBase) buttons.get(buttons.size() - 1)).fire();
        });
    }

    public static void type(BasicPresenter presenter, String id, String text) {
        Node node = node(presenter, id);
        Fx.run(() -> ((HorizontalTextDtoInput) node).setText(text));
    }

    public static void action(Node node) {
        Fx.run(() -> node.fireEvent(new ActionEvent()));
    }

    /**
     * A primary-button double click, as the tables' mouse-pressed handlers receive it.
     */
    public static MouseEvent doubleClick() {
        return new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, false, false, false, null);
    }

    public static long at(LocalDate date, int hour) {
        return date.atStartOfDay(ZONE).plusHours(hour).toInstant().toEpochMilli();
    }

    public static EmployeeDto employee(String firstName, String lastName) {
        EmployeeDto employee = new EmployeeDto();
        employee.setFirstName(firstName);
        employee.setLastName(lastName);
        employee.setActive(true);
        return store().save(employee);
    }

    /**
     * A work time or leave of the employee on the day, from the hour, as a device sends it.
     */
    public static WorkTimeSimpleDto workTime(EmployeeDto employee, LocalDate date, int fromHour, int hours, WorkTimeType type) {
        WorkTimeSimpleDto wt = new WorkTimeSimpleDto();
        wt.setEmployeeGuid(employee.getGuid());
        wt.setEmployeeName(employee.getFirstName() + " " + employee.getLastName());
        wt.setDate(at(date, 0));
        wt.setStartTime(at(date, fromHour));
        wt.setEndTime(at(date, fromHour + hours));
        wt.setDuration(hours * 3_600_000L);
        wt.setWorkTimeType(type);
        if (type == WorkTimeType.WORK_TIME_CONFIRMED) {
            wt.setConfirmed(true);
            wt.setRegularHours((float) hours);
        }
        return store().save(wt);
    }
}
