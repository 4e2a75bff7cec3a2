/*
 * Tests the delivery document overview page and the attach-all sync that assigns drafts to routes.
 * UI tests open the presenter, set the document guid on the FX thread and wait through waitForLoad
 * until the status label has text. They then fire top buttons by id, confirm dialogs and poll the
 * store with waitForStatus until the status changes. Other tests call the syncs directly and check
 * their answers. waitForLoad and waitForStatus are package-visible and are also used by
 * DeliveryConflictTest.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CreatePlannedRouteFromTemplate;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateTemplateRoute;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentHistoryDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.top;

class DeliveryDocumentOverviewPresenterTest {

    /**
     * The status changes a draft offers: not received from the vendor and back, auto-assign to the
     * proposed route, removal from it, a move to another date; then the history lists them in
     * words and the PDF gives the date and status as the screens do.
     */
    @Test
    @SuppressWarnings("unchecked")
    void changesStatusAssignsMovesAndShowsHistory() throws Exception {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 17);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop West", "West street 5");
        // The route's name equals the document's proposed route, so auto-assign has a route to
        // match.
        TransportTestSupport.route("West 1", day);
        DeliveryDocumentDto document = TransportTestSupport.document("DD-W1", shop, day, "West 1", 4);
        UUID guid = document.getGuid();

        DeliveryDocumentOverviewPresenter page = open(DeliveryDocumentOverviewPresenter::new);
        Fx.run(() -> page.setGuid(guid));
        Parent root = page.getContainer();
        waitForLoad(root);

        // Each of these changes is a top button followed by a confirmation, and waiting on the
        // store after each one keeps the next button from firing before the previous change is
        // stored.
        fire(root, "markNotReceivedFromVendor");
        confirm(root);
        waitForStatus(guid, DeliveryDocumentStatus.NOT_RECEIVED_FROM_VENDOR);
        fire(root, "revertNotReceivedFromVendor");
        confirm(root);
        waitForStatus(guid, DeliveryDocumentStatus.DRAFT);

        // Auto-assign and removal need no confirmation, so only the status is awaited:
        // READY_TO_DELIVER after assigning and DRAFT after removal.
        fire(root, "autoAssignToRoute");
        waitForStatus(guid, DeliveryDocumentStatus.READY_TO_DELIVER);
        fire(root, "removeAssignedRouteStop");
        waitForStatus(guid, DeliveryDocumentStatus.DRAFT);

        fire(root, "moveToAnotherDate");
        // The move opens a dialog over the page; top(root) differs from root once it shows, and
        // the date input is looked up inside it.
        Fx.waitUntil(() -> top(root) != root);
        HorizontalDateInput newDate = (HorizontalDateInput) node(top(root), "newDate");
        // Moves the date two days after the original day, and the PDF check below expects that
        // moved date.
        Fx.run(() -> newDate.setValue(day.plusDays(2)));
        confirm(root);
        // Waits on the stored requested delivery date instead of the status, because the PDF check
        // shows the status is still Draft after the move.
        Fx.waitUntil(() -> day.plusDays(2).equals(store().get(DeliveryDocumentDto.class, guid).getReqDeliveryDate()));

        fire(root, "history");
        TableView<DeliveryDocumentHistoryDto> history = (TableView<DeliveryDocumentHistoryDto>) node(root, "historyTable");
        // Waits for at least six history rows before checking, and the check then needs only one
        // row carrying the move's message.
        Fx.waitUntil(() -> history.getItems().size() >= 6);
        assertTrue(Fx.call(() -> history.getItems().stream().anyMatch(entry -> "Moved to another date".equals(entry.getMessage()))));

        File pdf = File.createTempFile("delivery", ".pdf");
        // Downloads the PDF for this guid straight from the server endpoint into a temporary file,
        // and the progress callback ignores progress.
        new FileDownloader().download(pdf.getPath(), AbstractSyncer.getBaseUrl() + "delivery_document/get_pdf_delivery_document/" + guid, (rbc, progress) -> { }, null);
        String text = new String(Files.readAllBytes(pdf.toPath()));
        // Reads the raw bytes as text and checks for the PDF header and two literal strings in the
        // parentheses a PDF text string is written in. The date is the moved day in day.month.year
        // form, and the status is still Draft.
        assertTrue(text.startsWith("%PDF") && text.contains("(Delivery date: 19.03.2031)") && text.contains("(Status: Draft)"));
    }

    /**
     * Auto-assign puts a draft on the route it proposes, at the stop of its delivery point.
     */
    @Test
    void attachAllPutsDocumentsOfOnePointOnOneStop() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 18);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop Hill", "Hill street 6");
        PlannedRouteDto route = TransportTestSupport.route("Hill 1", day);
        TransportTestSupport.document("DD-H1", shop, day, "Hill 1", 1);
        // This proposed route differs from the route's name in case and in a trailing space, yet
        // the assertion expects both documents attached.
        TransportTestSupport.document("DD-H2", shop, day, "hill 1 ", 1);
        // The attached document numbers are compared as a list in this order.
        assertEquals(List.of("DD-H1", "DD-H2"), call(() -> new AttachAllPossibleDocs(route.getGuid()).sync()).getAttached().getDeliveryDocumentIds());
        PlannedRouteDto full = call(() -> new GetPlannedRouteOverview(route.getGuid()).sync()).getPlannedRoute();
        // Both documents share one point, so the route holds 1 stop with 2 documents.
        assertEquals(1, full.getStopCount());
        assertEquals(2, full.getAllDocuments());
    }

    /**
     * A draft whose proposed route the editor left blank goes on the route whose template calls
     * at its delivery point.
     */
    @Test
    void attachAllTakesADraftWithABlankProposedRouteByTheTemplatesStop() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 19);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop Vale", "Vale street 7");
        // Builds a template with a single stop at the shop, and saves it first so the route is
        // created from the stored template's guid.
        TemplateRouteStopSimpleDto stop = new TemplateRouteStopSimpleDto();
        stop.setLocationId(shop.getGuid());
        TemplateRouteDto template = new TemplateRouteDto();
        template.setName("Vale template");
        template.setStops(new ArrayList<>(List.of(stop)));
        TemplateRouteDto saved = call(() -> new UpdateTemplateRoute(template).sync()).getRoute();
        PlannedRouteDto route = call(() -> new CreatePlannedRouteFromTemplate(saved.getGuid(), day).sync()).getPlannedRoute();
        // With an empty proposed route, the document can be matched only through the template
        // stop's location.
        TransportTestSupport.document("DD-V1", shop, day, "", 1);
        assertEquals(List.of("DD-V1"), call(() -> new AttachAllPossibleDocs(route.getGuid()).sync()).getAttached().getDeliveryDocumentIds());
    }

    /**
     * At the window's 1280×800 every top button of a draft, and CLOSE, shows its whole text.
     */
    @Test
    void draftShowsEveryTopButtonWhole() {
        Fx.startAndLogin();
        PointOfInterestDto shop = TransportTestSupport.poi("Shop North", "North street 8");
        UUID guid = TransportTestSupport.document("DD-N1", shop, LocalDate.of(2031, 3, 20), "", 1).getGuid();
        DeliveryDocumentOverviewPresenter page = open(DeliveryDocumentOverviewPresenter::new);
        Fx.run(() -> page.setGuid(guid));
        OverviewContainer<?> root = (OverviewContainer<?>) page.getContainer();
        waitForLoad(root);
        Fx.run(() -> {
            // Lays the container out first so that each label's text node holds what fits at the
            // current size.
            root.layout();
            List<Labeled> buttons = new ArrayList<>(List.of(root.getCloseBtn()));
            root.getTopButtons().forEach(button -> buttons.add((Labeled) button));
            // Requiring more than five buttons keeps the check from passing on an empty or short
            // list.
            assertTrue(buttons.size() > 5);
            for (Labeled button : buttons) {
                // Buttons without text are skipped.
                if (button.getText() != null && !button.getText().isEmpty()) {
                    // The .text node inside a Labeled holds the text as drawn, so it differs from
                    // getText() when the text is cut short, and equality means the whole text
                    // shows.
                    assertEquals(button.getText(), ((Text) button.lookup(".text")).getText());
                }
            }
        });
    }

    /**
     * A handed-over document offers the revert to a conflict only to a user who may edit delivery
     * documents, as every other status change does.
     */
    @Test
    void revertOfAHandedOverDocumentNeedsTheEditRight() {
        Fx.startAndLogin();
        PointOfInterestDto shop = TransportTestSupport.poi("Shop South", "South street 9");
        UUID guid = TransportTestSupport.document("DD-S1", shop, LocalDate.of(2031, 3, 21), "", 1).getGuid();
        // Forces HANDED_OVER by saving the stored document directly, without any sync.
        DeliveryDocumentDto handedOver = store().get(DeliveryDocumentDto.class, guid);
        handedOver.setStatus(DeliveryDocumentStatus.HANDED_OVER);
        store().save(handedOver);
        DeliveryDocumentOverviewPresenter page = open(DeliveryDocumentOverviewPresenter::new);
        // The current rights are kept and restored in finally, so a failed assertion can't leave
        // the session without the edit right.
        String[] granted = UserSessionV2.getInstance().getGroupSettings();
        try {
            // Removes only avtEditDeliveryDocuments and leaves every other setting.
            UserSessionV2.getInstance().setGroupSettings(Arrays.stream(granted)
                    .filter(setting -> !setting.equals("avtEditDeliveryDocuments")).toArray(String[]::new));
            assertFalse(offersRevert(page, guid), "view right only");
        } finally {
            UserSessionV2.getInstance().setGroupSettings(granted);
        }
        // A new presenter under the restored rights must offer the revert.
        assertTrue(offersRevert(open(DeliveryDocumentOverviewPresenter::new), guid), "edit right");
    }

    /**
     * Loads the document into the given page, waits for it, and reports on the FX thread whether
     * any top button has the id revertHandedOverToConflict.
     */
    private static boolean offersRevert(DeliveryDocumentOverviewPresenter page, UUID guid) {
        Fx.run(() -> page.setGuid(guid));
        OverviewContainer<?> root = (OverviewContainer<?>) page.getContainer();
        waitForLoad(root);
        return Fx.call(() -> root.getTopButtons().stream().anyMatch(button -> "revertHandedOverToConflict".equals(button.getId())));
    }

    /**
     * The status label gaining text is the sign these tests use that the document has loaded; node
     * looks the label up by its id.
     */
    static void waitForLoad(Parent root) {
        solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay status =
                (solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay) node(root, "status");
        Fx.waitUntil(() -> status.getText() != null && !status.getText().isEmpty());
    }

    /**
     * Polls the local store, not the UI, until the document reaches the status; enum values are
     * compared by identity.
     */
    static void waitForStatus(UUID document, DeliveryDocumentStatus status) {
        Fx.waitUntil(() -> store().get(DeliveryDocumentDto.class, document).getStatus() == status);
    }
}
