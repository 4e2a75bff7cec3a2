/*
 * Tests reminder popups, snoozing, the reminder overview and the reminder list against the stub
 * server. start saves two reminders for the server's settings user, each due a minute ago, before
 * logging in. The popup test waits for both popups and acts on them. first and second are static
 * so that test can check their user-reminder handled flags afterwards. The other tests save their
 * own reminders and delete them from the store at the end, and the last test calls ReminderHandler
 * directly to check the snooze time.
 */
package solutions.lunalabs.blagajna.base.reminders;

import java.util.List;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport;
import solutions.lunalabs.blagajna.base.reminders.reminders.reminderoverview.ReminderOverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.reminder.ReminderDto;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderSimpleDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A due reminder of the logged-in user pops up after login; it is copied, snoozed or marked
 * handled, and its overview shows who confirmed it. The reminder list opens reminders.
 */
class RemindersTest {

    private static StubServer server;
    /**
     * Kept so the popup test can read its user reminder's handled flag after acting on the popup.
     */
    private static ReminderDto first;
    private static ReminderDto second;

    @BeforeAll
    static void start() {
        // The server and its store start before Fx.startAndLogin, so both reminders are already
        // saved when the login happens.
        server = TestServer.start();
        // The user from the server's settings; the reminders are assigned to this guid.
        UUID admin = server.getSettings().getSettings().getUser().getGuid();
        first = server.store.save(reminder("Call the bank", "Ask about the\nloan offer", admin));
        // Empty content, so the popup test can check that a title alone is enough to copy.
        second = server.store.save(reminder("Order paper", "", admin));
        Fx.startAndLogin();
    }

    private static ReminderDto reminder(String name, String content, UUID user) {
        UserReminderDto userReminder = new UserReminderDto();
        // Each user reminder gets its own random guid.
        userReminder.setGuid(UUID.randomUUID());
        userReminder.setUserId(user);
        userReminder.setHandled(false);
        ReminderDto reminder = new ReminderDto();
        reminder.setName(name);
        reminder.setContent(content);
        UserSimpleDto creator = new UserSimpleDto();
        creator.setUsername("boss");
        reminder.setCreatedBy(creator);
        // Starting one minute (60,000 ms) in the past makes the reminder already due.
        reminder.setStartTime(System.currentTimeMillis() - 60_000);
        reminder.setUserReminders(List.of(userReminder));
        return reminder;
    }

    /**
     * The shown popup of the reminder, or null; call on the JavaFX thread.
     */
    private static Node popup(String title) {
        // A popup is a #container node whose #titleLbl shows the reminder's name. null means none
        // is shown.
        return JFXBlagajna.getRootStackPane().lookupAll("#container").stream()
                .filter(n -> n.lookup("#titleLbl") != null && title.equals(((Label) n.lookup("#titleLbl")).getText()))
                .findFirst().orElse(null);
    }

    @Test
    void dueReminderPopsUpAndIsCopiedSnoozedOrHandled() {
        Fx.waitUntil(() -> popup("Call the bank") != null && popup("Order paper") != null);
        Node bank = Fx.call(() -> popup("Call the bank"));
        assertEquals("boss", Fx.call(() -> ((Label) bank.lookup("#createdBy")).getText()));
        // Copy stays enabled even though this reminder's content is empty.
        assertTrue(Fx.call(() -> !popup("Order paper").lookup("#copyContent").isDisabled()), "a title alone can be copied");

        Fx.run(() -> ((ButtonBase) bank.lookup("#copyContent")).fire());
        // The copied text is the title, a blank line, then the content with its own line break.
        assertEquals("Call the bank\n\nAsk about the\nloan offer", Fx.call(() -> Clipboard.getSystemClipboard().getString()));

        ButtonBase later = Fx.call(() -> (ButtonBase) bank.lookup("#remindMeLater"));
        // The button text must contain " 10 ", the default snooze length in minutes.
        assertTrue(Fx.call(later::getText).contains(" 10 "), "no setting: 10 minutes");
        Fx.run(later::fire);
        Fx.waitUntil(() -> popup("Call the bank") == null);
        // The user reminder of first must still be unhandled after snoozing.
        assertTrue(!first.getUserReminders().get(0).getHandled(), "snoozing handles nothing");
        // Stops ReminderHandler's thread for first after it was snoozed.
        ReminderHandler.getInstance().stopThreadForReminder(first.getGuid());

        // Picks the button whose text is the localized markHandledUC label.
        Fx.run(() -> ((ButtonBase) popup("Order paper").lookupAll(".button").stream()
                .filter(b -> Lbl.forKey("markHandledUC").equals(((ButtonBase) b).getText())).findFirst().orElseThrow()).fire());
        // The popup must close and second's user reminder must become handled.
        Fx.waitUntil(() -> popup("Order paper") == null && second.getUserReminders().get(0).getHandled());
        server.store.delete(ReminderDto.class, first.getGuid());
    }

    @Test
    @SuppressWarnings("unchecked")
    void overviewShowsWhoConfirmed() {
        UUID admin = server.getSettings().getSettings().getUser().getGuid();
        ReminderDto done = reminder("Inventory", "Count the stock", admin);
        done.getUserReminders().get(0).setHandled(true);
        // Already handled and starting an hour (3,600,000 ms) from now.
        done.setStartTime(System.currentTimeMillis() + 3_600_000);
        server.store.save(done);

        ReminderOverviewPresenter overview = Fx.call(() -> {
            ReminderOverviewPresenter presenter = new ReminderOverviewPresenter();
            presenter.setReminder(done.getGuid().toString());
            presenter.attachToView((StackPane) Fx.lookup(".content"));
            return presenter;
        });
        Node view = overview.getContainer();
        // Waits until the users table exists and holds the single user reminder.
        Fx.waitUntil(() -> view.lookup("#tableUsers") != null && ((TableView<?>) view.lookup("#tableUsers")).getItems().size() == 1);
        TableView<ActionableDtoRowHolder<UserReminderSimpleDto>> users = Fx.call(() -> (TableView<ActionableDtoRowHolder<UserReminderSimpleDto>>) view.lookup("#tableUsers"));
        UserReminderSimpleDto row = Fx.call(() -> users.getItems().get(0).getEntity());
        assertEquals("admin", row.getUsername());
        assertTrue(row.getHandled());
        assertEquals("Count the stock", Fx.call(() -> ((LabelDisplay) view.lookup("#content")).getText()));
        // The active field must show the localized "no" label once every user has confirmed.
        assertEquals(Lbl.forKey("noUC"), Fx.call(() -> ((LabelDisplay) view.lookup("#active")).getText()), "everyone confirmed");
        Fx.run(overview::closeView);
        server.store.delete(ReminderDto.class, done.getGuid());
    }

    /**
     * The menu's reminder list finds a reminder by its text, and a double click opens its overview.
     */
    @Test
    @SuppressWarnings("unchecked")
    void listFindsAReminderAndOpensIt() {
        // Assigned to a random user guid, not to the settings user the other reminders use.
        ReminderDto insurance = server.store.save(reminder("Renew the van insurance", "The policy ends on 31 January", UUID.randomUUID()));
        StackPane content = (StackPane) Fx.lookup(".content");
        Fx.openMenu(Submodule.REMINDERS_LIST);
        Fx.waitUntil(() -> content.getChildren().stream().anyMatch(n -> n instanceof MainListContainer));
        // reduce keeps the last MainListContainer among the content's children, the most recently
        // added one.
        MainListContainer<ReminderSimpleDto> list = Fx.call(() -> (MainListContainer<ReminderSimpleDto>) content.getChildren().stream()
                .filter(n -> n instanceof MainListContainer).reduce((a, b) -> b).get());

        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText("van insurance"));
        TableView<ReminderSimpleDto> table = list.getTable();
        Fx.waitUntil(() -> table.getItems().size() == 1 && "Renew the van insurance".equals(table.getItems().get(0).getName()));

        Fx.run(() -> {
            table.getSelectionModel().select(0);
            // Calls the table's mouse-pressed handler with the double-click event from
            // EmployeeTestSupport.
            table.getOnMousePressed().handle(EmployeeTestSupport.doubleClick());
        });
        // The overview must show the reminder's content in a #content LabelDisplay found inside
        // the list container.
        Fx.waitUntil(() -> list.lookup("#content") instanceof LabelDisplay
                && "The policy ends on 31 January".equals(((LabelDisplay) list.lookup("#content")).getText()));
        server.store.delete(ReminderDto.class, insurance.getGuid());
    }

    @Test
    void snoozedReminderIsDueAfterTheGivenMinutes() {
        ReminderDto reminder = reminder("Snooze", "", UUID.randomUUID());
        // Gets a guid directly because this reminder is never saved to the store.
        reminder.setGuid(UUID.randomUUID());
        long before = System.currentTimeMillis();
        ReminderHandler.getInstance().createRemindMeLater(reminder, 15);
        ReminderHandler.getInstance().stopThreadForReminder(reminder.getGuid());
        // With a 15-minute snooze (900,000 ms), the start time must fall between before + 900,000
        // and now + 900,000.
        assertTrue(reminder.getStartTime() >= before + 15 * 60_000 && reminder.getStartTime() <= System.currentTimeMillis() + 15 * 60_000);
    }
}
