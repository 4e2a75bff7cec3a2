/*
 * Exercises NativeListPresenter for several NativeType values against the stub server's Store.
 * Each test puts DTOs into the store, directly or through sync calls, and opens a list in the
 * shared .content pane with open. It then polls the rows of that MainListContainer's table with
 * Fx.waitUntil and acts through the helpers. The list field is set by open and read by rows,
 * doubleClick and the button lookups, so open must run first in each test. Nodes are found by
 * walking the scene graph from the root pane, topmost child first, so a newly shown popup is found
 * before anything beneath it. The store is not cleared between tests, so counts are checked with
 * >= or against the store's own totals.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.list;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePartner;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSubscriptions;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.crm.PartnerSimpleDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NativeListPresenterTest {

    /**
     * The stub server's store, set once in start and shared by all tests. Data saved in one test
     * stays visible to the later ones.
     */
    private static Store store;
    /**
     * The list opened by the latest open call. It is null until open runs.
     */
    private MainListContainer<ActionableDtoRowHolder<NativeListRow>> list;

    @BeforeAll
    static void start() {
        Fx.startAndLogin();
        store = TestServer.start().store;
    }

    @BeforeEach
    void clear() {
        // Emptying .content removes lists and overviews left by the previous test, so find and
        // rows cannot pick up stale views.
        Fx.run(() -> ((StackPane) Fx.lookup(".content")).getChildren().clear());
    }

    @Test
    void listsStoredRowsAndFindsOneBySearch() {
        for (String name : List.of("Bridge", "Tunnel", "Harbour")) {
            project(name);
        }
        open(NativeType.PROJECT);
        // At least three rows, since other tests may also have saved projects.
        Fx.waitUntil(() -> rows().size() >= 3);

        // The search text is expected to narrow the list to the single Tunnel project. The
        // assertion reads its name cell.
        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText("tunn"));
        Fx.waitUntil(() -> rows().size() == 1);
        assertEquals("Tunnel", Fx.call(() -> rows().get(0).getCells().get("name")));
    }

    @Test
    void pagesThroughTheRows() {
        // Fifty-five companies are more than one page, at the 50 rows per page the wait below
        // expects.
        for (int i = 0; i < 55; i++) {
            company("Company " + i);
        }
        open(NativeType.COMPANY);
        Fx.waitUntil(() -> rows().size() == 50);
        // The first column header must be the localized "name" label.
        assertEquals(Lbl.forKey("name"), Fx.call(() -> list.getTable().getColumns().get(0).getText()));

        // The ">" button moves to the next page. The expected count is the store's company total
        // minus the first page, e.g. 55 companies and no others give 5 rows.
        Fx.run(() -> button(list, ">").fire());
        Fx.waitUntil(() -> rows().size() == store.all(CompanyDto.class).size() - 50);
    }

    @Test
    void doubleClickOpensTheRowsOverview() {
        project("Lighthouse");
        open(NativeType.PROJECT);
        doubleClick("name", "Lighthouse");
        // text(o) gathers the text of every Labeled node inside the overview, so this waits for an
        // overview that shows the project's name.
        Fx.waitUntil(() -> find(OverviewContainer.class, o -> text(o).contains("Lighthouse")) != null);
    }

    @Test
    void eventsListTheTeamVisitsWithTheirTimesAndOpenOne() {
        PlannedTeamVisitDto visit = new PlannedTeamVisitDto();
        visit.setName("Morning yoga");
        visit.setStart(System.currentTimeMillis());
        // 3,600,000 ms makes the visit last one hour.
        visit.setFinish(System.currentTimeMillis() + 3_600_000);
        store.save(visit);
        open(NativeType.EVENT);
        doubleClick("name", "Morning yoga");
        // The event list must offer three filters in total across its three filter columns.
        assertEquals(3, Fx.call(() -> list.getFiltersColumn1().size() + list.getFiltersColumn2().size() + list.getFiltersColumn3().size()));
        // The start cell must hold exactly what DateTimeUtil.formatTimestamp gives for the visit's
        // start.
        assertEquals(DateTimeUtil.formatTimestamp(visit.getStart()), Fx.call(() -> rows().stream()
                .filter(r -> "Morning yoga".equals(r.getCells().get("name"))).findFirst().get().getCells().get("start")));
        // A label with the "title" style class showing the visit's name marks the opened view.
        Fx.waitUntil(() -> find(Label.class, l -> l.getStyleClass().contains("title") && "Morning yoga".equals(l.getText())) != null);
    }

    @Test
    void subscriptionInsightsListTheCustomersSubscriptionsAndOpenOne() {
        CustomerDto customer = CustomerTestSupport.customer("Iris", "Insight", null);
        CustomerTestSupport.subscription(customer, "Swim 20", System.currentTimeMillis(), System.currentTimeMillis() + 30 * CustomerTestSupport.DAY, 20, 3);
        open(NativeType.SUBSCRIPTIONS_INSIGHT);
        doubleClick("type", "Swim 20");
        // The opened overview shows the customer's full name in a LabelDisplay.
        Fx.waitUntil(() -> find(LabelDisplay.class, d -> "Iris Insight".equals(d.getText())) != null);
    }

    @Test
    void aSubscriptionAddedForTheCustomerIsListedAsActive() throws Exception {
        CustomerDto customer = CustomerTestSupport.customer("Ada", "Added", null);
        SubscriptionDto subscription = new SubscriptionDto();
        subscription.setType("Yoga 8");
        // The subscription goes through the UpdateSubscriptions sync keyed by the customer's guid
        // string, not straight into the store. The list must then show it with "Yes" in the active
        // column.
        new UpdateSubscriptions(List.of(subscription), customer.getGuid().toString(), 0, null).sync();
        open(NativeType.SUBSCRIPTIONS_INSIGHT);
        Fx.waitUntil(() -> rows().stream().anyMatch(r -> "Yoga 8".equals(r.getCells().get("type")) && "Yes".equals(r.getCells().get("active"))));
    }

    @Test
    void partnersListShowsTheirNames() throws Exception {
        PartnerSimpleDto partner = new PartnerSimpleDto();
        partner.setName("Orchard Partners");
        // The partner is also created through a sync call (UpdatePartner) rather than the store.
        new UpdatePartner(partner).sync();
        open(NativeType.PARTNER);
        Fx.waitUntil(() -> rows().stream().anyMatch(r -> "Orchard Partners".equals(r.getCells().get("name"))));
    }

    @Test
    void statusCellsShowTheStatusText() {
        document("ST-1", partner("Status partner"), LocalDate.now());
        open(NativeType.DELIVERY_DOCUMENT);
        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText("ST-1"));
        Fx.waitUntil(() -> rows().size() == 1);
        // The status cell must show the localized label for readyToDeliver, the status that
        // document sets.
        assertEquals(Lbl.forKey("readyToDeliver"), Fx.call(() -> rows().get(0).getCells().get("status")));
    }

    /** Double-clicks the row whose cell of the column shows the text, once it is listed. */
    private void doubleClick(String column, String text) {
        // The list loads asynchronously, so the wait comes first. The row's index is then taken
        // from the table's current item order.
        Fx.waitUntil(() -> rows().stream().anyMatch(r -> text.equals(r.getCells().get(column))));
        Fx.run(() -> {
            int index = rows().indexOf(rows().stream().filter(r -> text.equals(r.getCells().get(column))).findFirst().get());
            // The row is selected first, so the double click acts on it.
            list.getTable().getSelectionModel().select(index);
            // A synthetic primary-button press with a click count of 2 is fired at the table
            // itself, not at a cell.
            Event.fireEvent(list.getTable(), new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, false, false, false, null));
        });
    }

    @Test
    void createdProjectAppearsInTheListAndCanBeEdited() {
        open(NativeType.PROJECT);
        // The "new" button is looked up only once the list's controls have appeared.
        Fx.waitUntil(() -> button(list, Lbl.forKey("newUC")) != null);

        Fx.run(() -> button(list, Lbl.forKey("newUC")).fire());
        // A predicate that is always true returns the topmost popup.
        Fx.waitUntil(() -> find(PopupContainer.class, p -> true) != null);
        Fx.run(() -> {
            PopupContainer dialog = find(PopupContainer.class, p -> true);
            // The dialog's inputs are found by their ids inside the dialog only.
            find(dialog, HorizontalTextDtoInput.class, i -> "name".equals(i.getId())).setText("Dam");
            find(dialog, HorizontalTextDtoInput.class, i -> "code".equals(i.getId())).setText("P-7");
            button(dialog, Lbl.forKey("saveUC")).fire();
        });
        // These waits check the store first, then the list row, then an overview opened for the
        // new project.
        Fx.waitUntil(() -> store.all(ProjectDto.class).stream().anyMatch(p -> "Dam".equals(p.getName())));
        Fx.waitUntil(() -> rows().stream().anyMatch(r -> "Dam".equals(r.getCells().get("name"))));
        Fx.waitUntil(() -> find(OverviewContainer.class, o -> text(o).contains("Dam")) != null);

        // Removing the overview leaves the list on top, so the row's own button can be used.
        Fx.run(() -> ((StackPane) Fx.lookup(".content")).getChildren().removeIf(n -> n instanceof OverviewContainer));
        // Fires the action button of the row holder named "Dam". The wait that follows expects an
        // editor to open.
        Fx.run(() -> list.getTable().getItems().stream().filter(h -> "Dam".equals(h.getEntity().getCells().get("name")))
                .findFirst().get().getButton().fire());
        // editor picks the popup by its name field, so it is told apart from any other popup.
        Fx.waitUntil(() -> editor("Dam") != null);
        Fx.run(() -> {
            PopupContainer dialog = editor("Dam");
            find(dialog, HorizontalTextDtoInput.class, i -> "name".equals(i.getId())).setText("Dam II");
            button(dialog, Lbl.forKey("saveUC")).fire();
        });
        Fx.waitUntil(() -> rows().stream().anyMatch(r -> "Dam II".equals(r.getCells().get("name"))));
        // The stored project must carry the new name and still keep the code P-7.
        assertTrue(store.all(ProjectDto.class).stream().anyMatch(p -> "Dam II".equals(p.getName()) && "P-7".equals(p.getCode())));
    }

    /** The open editor whose name field shows the name. */
    private PopupContainer editor(String name) {
        // The inner find searches only inside each candidate popup. A popup without a name input
        // does not match.
        return find(PopupContainer.class, p -> {
            HorizontalTextDtoInput input = find(p, HorizontalTextDtoInput.class, i -> "name".equals(i.getId()));
            return input != null && name.equals(input.getText());
        });
    }

    @Test
    void bulkShiftMovesTheMatchingDeliveryDocuments() {
        CompanySimpleDto partner = partner("Shifter");
        DeliveryDocumentDto first = document("BS-1", partner, LocalDate.now());
        DeliveryDocumentDto second = document("BS-2", partner, LocalDate.now());
        DeliveryDocumentDto other = document("XX-3", partner, LocalDate.now());
        // BS-4 is set to DELIVERED, so the move must refuse it. XX-3 does not match the search and
        // must keep its date.
        document("BS-4", partner, LocalDate.now()).setStatus(DeliveryDocumentStatus.DELIVERED);
        open(NativeType.DELIVERY_DOCUMENT);
        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText("BS-"));
        // The search "BS-" is expected to list BS-1, BS-2 and BS-4.
        Fx.waitUntil(() -> rows().size() == 3);

        // The bulk button is sent the synthetic MOUSE_CLICKED event from click() rather than
        // fire().
        Fx.run(() -> button(list, Lbl.forKey("exportBulkDeliveryDocsUC")).fireEvent(click()));
        // The dialog counts as ready only once its move button is enabled.
        Fx.waitUntil(() -> {
            PopupContainer dialog = find(PopupContainer.class, p -> true);
            return dialog != null && !button(dialog, Lbl.forKey("moveUC")).isDisabled();
        });
        LocalDate target = LocalDate.now().plusDays(7);
        Fx.run(() -> {
            PopupContainer dialog = find(PopupContainer.class, p -> true);
            find(dialog, HorizontalDateInput.class, i -> true).setValue(target);
            button(dialog, Lbl.forKey("moveUC")).fire();
        });
        // Both BS documents must carry the target date in the store.
        Fx.waitUntil(() -> target.equals(store.get(DeliveryDocumentDto.class, first.getGuid()).getReqDeliveryDate())
                && target.equals(store.get(DeliveryDocumentDto.class, second.getGuid()).getReqDeliveryDate()));
        // XX-3 was never listed, so its date must stay today.
        assertEquals(LocalDate.now(), store.get(DeliveryDocumentDto.class, other.getGuid()).getReqDeliveryDate());
        // The delivered one is refused, its reason shown in full rather than cut off by the column.
        String reason = Lbl.forKey("infoDeliveryDocumentAlreadyDelivered");
        // The reason must appear as a Text node whose text equals the whole localized message.
        Fx.waitUntil(() -> find(Text.class, text -> reason.equals(text.getText())) != null);
    }

    @Test
    void reportPdfIsDownloadedForThePartnerAndDate() throws Exception {
        CompanySimpleDto partner = partner("Reporter");
        document("RP-1", partner, LocalDate.now());
        // Taken before the list opens, so newest only considers PDFs written after this point.
        long before = System.currentTimeMillis();
        open(NativeType.DELIVERY_DOCUMENT);

        // Pick the partner in the list's company filter, then open the report, which takes it over.
        Fx.waitUntil(() -> find(list, HorizontalTextFieldSearchDtoButton.class,
                i -> Lbl.forKey("company").equals(i.getLabel())) != null);
        // Opens the company picker through the search button of the field labelled "company".
        Fx.run(() -> find(list, HorizontalTextFieldSearchDtoButton.class,
                i -> Lbl.forKey("company").equals(i.getLabel())).getSearchButton().fire());
        // Picker rows name the company in their firstName cell.
        Fx.waitUntil(() -> selectRows().stream().anyMatch(r -> "Reporter".equals(r.getEntity().getCells().get("firstName"))));
        Fx.run(() -> {
            PopupContainer dialog = find(PopupContainer.class, p -> true);
            TableView<?> table = find(dialog, TableView.class, t -> true);
            int index = selectRows().indexOf(selectRows().stream()
                    .filter(r -> "Reporter".equals(r.getEntity().getCells().get("firstName"))).findFirst().get());
            // The row is selected in the picker's table before the select button confirms it.
            table.getSelectionModel().select(index);
            button(dialog, Lbl.forKey("selectUC")).fire();
        });
        // With the partner chosen, the list is expected to hold only RP-1.
        Fx.waitUntil(() -> rows().size() == 1);
        // The field names the partner as the list's first column does.
        assertEquals("Reporter", Fx.call(() -> find(list, HorizontalTextFieldSearchDtoButton.class,
                i -> Lbl.forKey("company").equals(i.getLabel())).getTextField().getText()));
        Fx.run(() -> button(list, Lbl.forKey("pickingUC")).fireEvent(click()));
        // Waits for a popup that offers a download button, which the report dialog has.
        Fx.waitUntil(() -> find(PopupContainer.class, p -> button(p, Lbl.forKey("downloadUC")) != null) != null);
        Fx.run(() -> button(find(PopupContainer.class, p -> true), Lbl.forKey("downloadUC")).fire());

        // FoldersUtil.makeDir resolves the reports folder the PDF is expected in.
        File folder = FoldersUtil.makeDir(File.separator + "DeliveryDocumentReports").toFile();
        // A file counts only if it is non-empty and modified since before.
        Fx.waitUntil(() -> newest(folder, before) != null && newest(folder, before).length() > 0);
        Thread.sleep(300);
        // ISO-8859-1 maps each byte to one char, so the bytes can be searched as text.
        String pdf = new String(Files.readAllBytes(newest(folder, before).toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Reporter"));
        // The line's description and unit are expected as a PDF string literal, which opens with
        // "(".
        assertTrue(pdf.contains("(Cement [kg]"));
    }

    // ---- helpers

    private void open(NativeType type) {
        Fx.run(() -> {
            // Builds a presenter for the type and attaches it to .content. list then becomes the
            // first MainListContainer the walk finds.
            NativeListPresenter presenter = NativeListPresenter.create(type);
            presenter.attachToView((StackPane) Fx.lookup(".content"));
            list = find(MainListContainer.class, m -> true);
        });
    }

    /**
     * The rows the list shows; called on the JavaFX thread (inside Fx.waitUntil or Fx.run).
     */
    private List<NativeListRow> rows() {
        // Copies the entities into a new list, so callers can index and stream it.
        List<NativeListRow> rows = new ArrayList<>();
        list.getTable().getItems().forEach(h -> rows.add(h.getEntity()));
        return rows;
    }

    @SuppressWarnings("unchecked")
    private List<ActionableDtoRowHolder<NativeListRow>> selectRows() {
        // Returns the rows of the topmost popup's table. It gives an empty list when no popup or
        // table is shown yet, so waits can poll it before the picker appears.
        PopupContainer dialog = find(PopupContainer.class, p -> true);
        TableView<ActionableDtoRowHolder<NativeListRow>> table = dialog == null ? null : find(dialog, TableView.class, t -> true);
        return table == null ? List.of() : new ArrayList<>(table.getItems());
    }

    private static void project(String name) {
        ProjectDto project = new ProjectDto();
        project.setName(name);
        project.setActive(true);
        store.save(project);
    }

    private static void company(String name) {
        CompanyDto company = new CompanyDto();
        company.setFirstName(name);
        store.save(company);
    }

    /**
     * Saves a full CompanyDto and returns a simple DTO that points to it by guid with the same
     * name, the form documents use for their partner.
     */
    private static CompanySimpleDto partner(String name) {
        CompanyDto company = new CompanyDto();
        company.setFirstName(name);
        store.save(company);
        CompanySimpleDto simple = new CompanySimpleDto();
        simple.setGuid(company.getGuid());
        simple.setFirstName(name);
        return simple;
    }

    /**
     * Builds a READY_TO_DELIVER document with one line of 10 kg "Cement" and returns what
     * store.save returns.
     */
    private static DeliveryDocumentDto document(String number, CompanySimpleDto partner, LocalDate date) {
        DeliveryDocumentDto document = new DeliveryDocumentDto();
        document.setDocumentNumber(number);
        document.setStatus(DeliveryDocumentStatus.READY_TO_DELIVER);
        document.setRequestedBy(partner);
        document.setReqDeliveryDate(date);
        DeliveryDocumentLineDto line = new DeliveryDocumentLineDto();
        line.setDescription("Cement");
        line.setQty(BigDecimal.TEN);
        MerskaEnotaDto kg = new MerskaEnotaDto();
        kg.setMerskaEnota("kg");
        line.setUom(kg);
        document.setLines(List.of(line));
        return store.save(document);
    }

    /**
     * A single primary-button MOUSE_CLICKED event at 0,0.
     */
    private static MouseEvent click() {
        return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null);
    }

    /**
     * Returns the newest .pdf modified no earlier than one second before after. It returns null if
     * the folder cannot be listed or no file qualifies.
     */
    private static File newest(File folder, long after) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        return files == null ? null : Arrays.stream(files).filter(f -> f.lastModified() >= after - 1000)
                .max(Comparator.comparingLong(File::lastModified)).orElse(null);
    }

    /**
     * Collects the text of every Labeled node, one per line. The visitor returns false, so the
     * walk never stops early.
     */
    private static String text(Parent parent) {
        StringBuilder text = new StringBuilder();
        walk(parent, node -> {
            if (node instanceof Labeled) {
                text.append(((Labeled) node).getText()).append('\n');
            }
            return false;
        });
        return text.toString();
    }

    private static ButtonBase button(Parent parent, String text) {
        // Matches a button only when its text equals the given text exactly.
        return find(parent, ButtonBase.class, b -> text.equals(b.getText()));
    }

    private static <T> T find(Class<T> type, Predicate<T> condition) {
        // Searches from the application's root stack pane, so popups shown over the content are
        // included.
        return find(JFXBlagajna.getRootStackPane(), type, condition);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Parent parent, Class<T> type, Predicate<T> condition) {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        Object[] found = new Object[1];
        walk(parent, node -> {
            if (type.isInstance(node) && condition.test((T) node)) {
                found[0] = node;
                // Returning true stops the walk at the first match.
                return true;
            }
            return false;
        });
        return (T) found[0];
    }

    /**
     * Visits the nodes depth first, the topmost (last added) first; stops when the visitor says so.
     */
    private static boolean walk(Node node, Predicate<Node> visitor) {
        if (node instanceof Parent) {
            // The children are copied, so the loop walks a snapshot of the list.
            List<Node> children = new ArrayList<>(((Parent) node).getChildrenUnmodifiable());
            // Going from the last child to the first visits the later-added, topmost children
            // first.
            for (int i = children.size() - 1; i >= 0; i--) {
                if (walk(children.get(i), visitor)) {
                    return true;
                }
            }
        }
        // A node is tested only after its children, so a matching descendant is found before its
        // matching ancestor.
        return visitor.test(node);
    }
}
