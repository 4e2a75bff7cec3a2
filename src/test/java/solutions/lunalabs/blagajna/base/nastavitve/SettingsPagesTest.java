/*
 * Tests three settings pages end to end against a stub server, and provides the page and input
 * helpers that other UI tests also import. Each test opens a page with open and drives it with
 * click, type and direct node lookups on the JavaFX thread. It waits with Fx.waitUntil for the
 * server store or settings to change, then reads them, and opens the page anew to check what is
 * shown. The application and the stub server are started once for the class in start and shared by
 * every test, so the API key count is taken relative to what is already stored.
 */
package solutions.lunalabs.blagajna.base.nastavitve;

import java.time.LocalTime;
import java.util.List;
import java.util.function.Supplier;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.transport.TransportSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.worktimes.WorkTimesSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations.SettingsApiKeysPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.list.StringListEditor;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The settings pages save what the user enters and show it again when opened anew.
 */
public class SettingsPagesTest {

    /**
     * Set once in start and shared by all tests; its store and settings are what the assertions
     * read.
     */
    private static StubServer server;

    @BeforeAll
    static void start() {
        Fx.startAndLogin();
        server = TestServer.start();
    }

    /**
     * On the JavaFX thread: empties the application's .content pane, builds the presenter from the
     * supplier and attaches it there, so one page is shown at a time; the supplier can configure
     * the presenter before it is attached.
     */
    public static <T extends CloseablePresenter> T open(Supplier<T> page) {
        return Fx.call(() -> {
            StackPane content = (StackPane) Fx.lookup(".content");
            content.getChildren().clear();
            T presenter = page.get();
            presenter.attachToView(content);
            return presenter;
        });
    }

    /**
     * Matches buttons by their shown text, the label for labelKey, not by id; reduce keeps the
     * last match in lookup order, and no match fails the test through orElseThrow.
     */
    public static void click(Node root, String labelKey) {
        Fx.run(() -> root.lookupAll(".button").stream()
                .filter(n -> n instanceof ButtonBase && Lbl.forKey(labelKey).equals(((ButtonBase) n).getText()))
                .reduce((first, last) -> last).map(ButtonBase.class::cast).orElseThrow().fire());
    }

    /**
     * The node with this id must be a HorizontalTextDtoInput; any other type fails with a
     * ClassCastException.
     */
    public static void type(Node root, String id, String text) {
        Fx.run(() -> ((HorizontalTextDtoInput) root.lookup("#" + id)).setText(text));
    }

    /**
     * The text of the input, null while it is not shown yet; call on the JavaFX thread.
     */
    static String text(Node root, String id) {
        Node input = root.lookup("#" + id);
        return input == null ? null : ((HorizontalTextDtoInput) input).getText();
    }

    /**
     * The rows of the table; call on the JavaFX thread.
     */
    static int rows(Node root, String id) {
        // A missing table gives a NullPointerException, so waits check that the table is present
        // before counting its rows.
        return ((TableView<?>) root.lookup("#" + id)).getItems().size();
    }

    @Test
    void apiKeysAreAddedSearchedEditedAndDeleted() {
        SettingsApiKeysPresenter page = open(SettingsApiKeysPresenter::new);
        Node view = page.getContainer();
        // The server store is shared across tests, so the added key is counted against the keys
        // already there.
        int before = server.store.all(ApiKeyDto.class).size();

        click(view, "addApiKeyUC");
        Fx.waitUntil(() -> view.lookup("#name") != null);
        type(view, "name", "Webshop");
        click(view, "saveUC");
        // The save is done once the table shows one row more than before and the name dialog has
        // closed.
        Fx.waitUntil(() -> view.lookup("#tableApiKeys") != null && rows(view, "tableApiKeys") == before + 1 && view.lookup("#name") == null);
        ApiKeyDto stored = server.store.all(ApiKeyDto.class).stream().filter(k -> k.getName().equals("Webshop")).findFirst().orElseThrow();
        assertTrue(stored.getKeyValue().startsWith("hk_") && stored.getKeyValue().length() > 60, "the server makes the key");
        assertTrue(stored.getActive());

        // The lower-case search webs must narrow the table to the single Webshop row.
        Fx.run(() -> ((TextField) view.lookup("#iskanjeField")).setText("webs"));
        Fx.waitUntil(() -> rows(view, "tableApiKeys") == 1);

        // a row click opens the key; the name is changed, the key value stays, and a key that
        // never expires is saved so
        stored.setExpiresAt(null);
        Fx.waitUntil(() -> view.lookup("#tableApiKeys .button") != null);
        // The first button inside the table opens the row's key; the dialog has loaded once its
        // keyValue field shows the stored key.
        Fx.run(() -> ((ButtonBase) view.lookup("#tableApiKeys .button")).fire());
        Fx.waitUntil(() -> stored.getKeyValue().equals(text(view, "keyValue")));
        // the whole key shows, in the dialog's field and in the list's column
        Fx.run(() -> {
            // layout runs first so that the widths read below reflect the shown content.
            page.getContainer().layout();
            TextField field = ((HorizontalTextDtoInput) view.lookup("#keyValue")).getTextField();
            Text key = new Text(stored.getKeyValue());
            key.setFont(field.getFont());
            // The field's inner width, its width less the left and right padding, must fit the key
            // measured as a Text in the field's font; column 1 must be wider than that by more
            // than 10.
            assertTrue(field.getWidth() - field.getPadding().getLeft() - field.getPadding().getRight() >= key.getLayoutBounds().getWidth());
            assertTrue(((TableView<?>) view.lookup("#tableApiKeys")).getColumns().get(1).getWidth() > key.getLayoutBounds().getWidth() + 10);
        });
        type(view, "name", "Webshop EU");
        click(view, "saveUC");
        // Renaming must keep the server-made key value and leave the cleared expiry null.
        Fx.waitUntil(() -> "Webshop EU".equals(server.store.get(ApiKeyDto.class, stored.getGuid()).getName()));
        assertEquals(stored.getKeyValue(), server.store.get(ApiKeyDto.class, stored.getGuid()).getKeyValue());
        assertNull(server.store.get(ApiKeyDto.class, stored.getGuid()).getExpiresAt());

        // The edit dialog must be gone and the row button back before the key is opened again.
        Fx.waitUntil(() -> view.lookup("#keyValue") == null && view.lookup("#tableApiKeys .button") != null);
        Fx.run(() -> ((ButtonBase) view.lookup("#tableApiKeys .button")).fire());
        Fx.waitUntil(() -> view.lookup("#deleteButton") != null);
        Fx.run(() -> ((ButtonBase) view.lookup("#deleteButton")).fire());
        // deleteButton asks for confirmation and yesButton gives it; the table, still filtered by
        // webs, then has no rows, and the store is back to its starting count.
        Fx.run(() -> ((ButtonBase) view.lookup("#yesButton")).fire());
        Fx.waitUntil(() -> rows(view, "tableApiKeys") == 0);
        assertEquals(before, server.store.all(ApiKeyDto.class).size());
    }

    @Test
    void transportSettingsAreSavedAndReadBack() {
        TransportSettingsPresenter page = open(TransportSettingsPresenter::new);
        Node view = page.getContainer();
        Fx.waitUntil(() -> view.lookup(".string-list-editor") != null);

        // The delay is typed as text; the string list editor adds its new item when the item
        // field's action fires.
        type(view, "deliveryDocumentSubmissionDelayHours", "5");
        Fx.run(() -> {
            TextField newItem = (TextField) view.lookup(".string-list-editor .text-field");
            // The value uses a decimal comma; the server must get -18.5 as a number, and the
            // reopened page must show the same text again.
            newItem.setText("-18,5");
            newItem.fireEvent(new ActionEvent());
        });
        click(view, "saveUC");

        Fx.waitUntil(() -> Integer.valueOf(5).equals(server.getSettings().getSettings().getSettingsTransport().getDeliveryDocumentSubmissionDelayHours()));
        assertEquals(-18.5, server.getSettings().getSettings().getSettingsTransport().getRecommendedTemperatures().get(0).doubleValue());

        TransportSettingsPresenter again = open(TransportSettingsPresenter::new);
        Node view2 = again.getContainer();
        Fx.waitUntil(() -> view2.lookup(".string-list-editor") != null);
        assertEquals("5", Fx.call(() -> text(view2, "deliveryDocumentSubmissionDelayHours")));
        assertEquals(List.of("-18,5"), Fx.call(() -> ((StringListEditor) view2.lookup(".string-list-editor")).getItems()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void workTimeSettingsAndWorkPlansAreSavedAndReadBack() {
        WorkTimesSettingsPresenter page = open(WorkTimesSettingsPresenter::new);
        Node view = page.getContainer();
        // Waits until the loaded start hour shows, so the typed values go into a filled form.
        Fx.waitUntil(() -> text(view, "startHour") != null && !text(view, "startHour").isEmpty());

        // Typed with a decimal comma and saved as 1.5.
        type(view, "weekendRate", "1,5");
        type(view, "startHour", "7");
        click(view, "addWorkPlanUC");
        Fx.waitUntil(() -> view.lookup("#dayOfWeek") != null);
        // The first day in the day box is chosen, and the 8:00 end comes before the 16:00 start.
        Fx.run(() -> {
            HorizontalComboboxDtoInput<SimpleDtoString> day = (HorizontalComboboxDtoInput<SimpleDtoString>) view.lookup("#dayOfWeek");
            day.setSelectedItem(0);
            ((HorizontalTimeDtoInput) view.lookup("#startTime")).setValue(LocalTime.of(16, 0));
            ((HorizontalTimeDtoInput) view.lookup("#endTime")).setValue(LocalTime.of(8, 0));
        });
        click(view, "addUC");
        // Checked right after the click with no wait: the plan dialog stays open because the range
        // was refused.
        assertTrue(Fx.call(() -> view.lookup("#dayOfWeek") != null), "an end before the start is refused");
        // With a 7:00 start the range is valid, so the plan is added and the table gets its one
        // row.
        Fx.run(() -> ((HorizontalTimeDtoInput) view.lookup("#startTime")).setValue(LocalTime.of(7, 0)));
        click(view, "addUC");
        Fx.waitUntil(() -> rows(view, "tableWorkPlans") == 1);
        click(view, "saveUC");

        Fx.waitUntil(() -> Integer.valueOf(7).equals(server.getSettings().getSettings().getSettingsWorkTime().getStartHour()));
        SettingsWorkTimeDto saved = server.getSettings().getSettings().getSettingsWorkTime();
        assertEquals(1.5, saved.getWeekendRate());
        // Calendar numbering has Sunday as 1, so 2 is Monday, the first entry of the day box.
        assertEquals(2, saved.getWorkPlans().get(0).getDayOfWeek(), "Monday in Calendar numbering");
        assertEquals(LocalTime.of(8, 0), saved.getWorkPlans().get(0).getEndTime());
        // the module settings of the session are reloaded too
        Fx.waitUntil(() -> Integer.valueOf(7).equals(ModuleSettingsSession.getInstance().getSettingsWorkTime().getStartHour()));

        WorkTimesSettingsPresenter again = open(WorkTimesSettingsPresenter::new);
        Node view2 = again.getContainer();
        Fx.waitUntil(() -> "7".equals(text(view2, "startHour")));
        assertEquals(1, Fx.call(() -> rows(view2, "tableWorkPlans")));
    }
}
