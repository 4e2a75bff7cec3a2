/*
 * Tests transport analytics in three areas: per-partner and per-employee stop counts, the GPS
 * deviation list with its minimum-distance filter, and how the analytics page is laid out. Data is
 * seeded through TransportTestSupport and delivered the way the driver's phone reports it. It is
 * then read back in three ways: directly from the analytics syncers, through the page's views, and
 * as downloaded xlsx files parsed with Apache POI. openNavItem switches between views by position
 * in the navigation panel, so the tests depend on the order of its items.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.transportation.transportanalytics.TransportAnalyticsPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmPoiGeocode;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeStopAnalytics;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerStopAnalytics;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTransportAnalytics;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateDeliveryDocument;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.GpsDeviationDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopSummaryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerStopSummaryDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class TransportAnalyticsTest {

    /**
     * DAY is both the start and the end of every queried range, so each query covers that single
     * day.
     */
    private static final LocalDate DAY = LocalDate.of(2031, 9, 1);
    /**
     * This pattern is a dd.MM.yyyy date, a space, then HH:mm: two digits each for day, month, hour
     * and minute, and four for the year.
     */
    private static final String DATE_TIME = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d";

    /**
     * Partner and employee deliveries are counted from the documents at the stops: two stops of
     * one route, three documents of one partner, one delivered with exceptions.
     */
    @Test
    void countsStopsAndDocumentsPerPartnerAndEmployee() throws Exception {
        Fx.startAndLogin();
        CompanySimpleDto partner = new CompanySimpleDto();
        // The partner exists only as a DTO with a random GUID. It reaches the documents through
        // ofPartner and is found again in the results by that GUID.
        partner.setGuid(UUID.randomUUID());
        partner.setFirstName("Analytics Dairy");
        PointOfInterestDto a = TransportTestSupport.poi("Analytics A", "A street 1");
        PointOfInterestDto b = TransportTestSupport.poi("Analytics B", "B street 2");
        PlannedRouteDto route = TransportTestSupport.route("Analytics route", DAY);
        DeliveryDocumentDto a1 = ofPartner(TransportTestSupport.document("DD-A1", a, DAY, "Analytics route", 5), partner);
        DeliveryDocumentDto a2 = ofPartner(TransportTestSupport.document("DD-A2", a, DAY, "Analytics route", 5), partner);
        DeliveryDocumentDto b1 = ofPartner(TransportTestSupport.document("DD-B1", b, DAY, "Analytics route", 5), partner);
        call(() -> new AttachAllPossibleDocs(route.getGuid()).sync());
        PlannedRouteDto full = call(() -> new GetPlannedRouteOverview(route.getGuid()).sync()).getPlannedRoute();
        // The first stop's two documents are each confirmed with 5 and no damage. The second
        // stop's single document gets 4 confirmed and 1 damaged, which makes it the one delivery
        // with exceptions.
        TransportTestSupport.deviceDelivers(full.getStops().get(0).getGuid(), List.of(a1, a2), 5, 0);
        TransportTestSupport.deviceDelivers(full.getStops().get(1).getGuid(), List.of(b1), 4, 1);

        PartnerStopSummaryDto partnerRow = call(() -> new GetPartnerStopAnalytics(DAY, DAY).sync()).getPartners().stream()
                .filter(p -> partner.getGuid().equals(p.getCompanyGuid())).findFirst().get();
        // The partner's three documents lie at two stops, which gives 2 stops and 3 documents.
        assertEquals(2, partnerRow.getStopCount());
        assertEquals(3, partnerRow.getDocumentCount());
        EmployeeStopSummaryDto employeeRow = call(() -> new GetEmployeeStopAnalytics(DAY, DAY).sync()).getEmployees().stream()
                .filter(e -> route.getEmployee().getGuid().equals(e.getEmployeeGuid())).findFirst().get();
        assertEquals(2, employeeRow.getStopCount());
        assertEquals(3, employeeRow.getDocumentCount());
        // Only b1 carries a DAMAGED entry, so exactly one exception is counted.
        assertEquals(1, employeeRow.getExceptionCount());
        // Filtered by the driver's GUID, the general analytics syncer names the employee by first
        // and last name joined with a space.
        assertEquals("Dan Driver", call(() -> new GetTransportAnalytics(DAY, DAY, null, route.getEmployee().getGuid()).sync())
                .getSelectedDates().get(0).getCountPerEmployee().get(0).getEmployee().getEmployeeName());

        TransportAnalyticsPresenter page = open(TransportAnalyticsPresenter::new);
        Parent root = page.getContainer();
        // Position 1 in the navigation panel opens the view that holds partnersBox.
        openNavItem(root, 1);
        VBox partners = (VBox) node(root, "partnersBox");
        // The date inputs and the refresh button are looked up from the partners box's parent,
        // which holds the view's controls.
        Fx.run(() -> {
            ((solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput) partners.getParent().lookup("#startDate")).setValue(DAY);
            ((solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput) partners.getParent().lookup("#endDate")).setValue(DAY);
            ((ButtonBase) partners.getParent().lookup("#refreshButton")).fire();
        });
        // The partner view has loaded once its box has children.
        Fx.waitUntil(() -> !partners.getChildren().isEmpty());

        File sheet = File.createTempFile("partner", ".xlsx");
        // The export URL carries the partner GUID, the name with its space encoded as %20, and the
        // start and end day as LocalDate.toString prints them (yyyy-MM-dd). The progress callback
        // does nothing.
        new FileDownloader().download(sheet.getPath(), AbstractSyncer.getBaseUrl() + "transport_analytics/export_partner_stops_xlsx/"
                + partner.getGuid() + "/Analytics%20Dairy/" + DAY + "/" + DAY, (rbc, progress) -> { }, null);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(sheet))) {
            // Four rows are in use for three documents, and row 1 is read as the first document's
            // row.
            assertEquals(4, workbook.getSheetAt(0).getPhysicalNumberOfRows());
            Row row = workbook.getSheetAt(0).getRow(1);
            // Two cells are joined with a space and compared at once: the day as dd.MM.yyyy and
            // the delivery status text.
            assertEquals("01.09.2031 Delivered", row.getCell(2).getStringCellValue() + " " + row.getCell(6).getStringCellValue());
            // Column 7 is checked only against the DATE_TIME pattern, since the test does not fix
            // its value.
            assertTrue(row.getCell(7).getStringCellValue().matches(DATE_TIME));
        }
        File employees = File.createTempFile("employee", ".xlsx");
        new FileDownloader().download(employees.getPath(), AbstractSyncer.getBaseUrl() + "transport_analytics/export_employee_stops_xlsx/"
                + route.getEmployee().getGuid() + "/Dan%20Driver/" + DAY + "/" + DAY, (rbc, progress) -> { }, null);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(employees))) {
            assertEquals(4, workbook.getSheetAt(0).getPhysicalNumberOfRows());
            Row row = workbook.getSheetAt(0).getRow(1);
            // The employee sheet has the same number of rows, but its date, status and timestamp
            // columns are 1, 4 and 5.
            assertEquals("01.09.2031 Delivered", row.getCell(1).getStringCellValue() + " " + row.getCell(4).getStringCellValue());
            assertTrue(row.getCell(5).getStringCellValue().matches(DATE_TIME));
        }
    }

    /**
     * The GPS deviations of the seed file that are at least 20 m off are listed, and so is a
     * delivery confirmed 70 km from its delivery point, which alone is listed from 50 km on.
     */
    @Test
    @SuppressWarnings("unchecked")
    void listsTheGpsDeviationsFromTheMinimumDistance() throws Exception {
        Fx.startAndLogin();
        // The seed file is loaded only when GPS-1001 is missing, so repeated runs against the same
        // server do not load it twice.
        if (store().all(GpsDeviationDto.class).stream().noneMatch(d -> "GPS-1001".equals(d.getDocumentNumber()))) {
            store().loadSeed(new File("stubs/seed.json"));
        }
        UUID far = DeliveryConflictTest.deliveredDocument("DD-FAR", DAY.plusDays(1), 5, 0);
        DeliveryDocumentDto delivered = store().get(DeliveryDocumentDto.class, far);
        UUID poi = delivered.getDeliveryPoint().getGuid();
        // Moves the delivery point north by 70 km. At 111,195 m per degree of latitude, 70,000 /
        // 111,195.0 ≈ 0.6295°, with the longitude unchanged, so the point ends up about 70 km from
        // where delivery was confirmed.
        call(() -> new ConfirmPoiGeocode(poi, store().get(PointOfInterestDto.class, poi).getAddress(),
                delivered.getDeliveredAtLatitude() + 70_000 / 111_195.0, delivered.getDeliveredAtLongitude()).sync());
        TransportAnalyticsPresenter page = open(TransportAnalyticsPresenter::new);
        Parent root = page.getContainer();
        openNavItem(root, 3);
        // The GPS view is reached as the parent of its pageNavigator. Its table and refresh button
        // are looked up inside it.
        Parent gpsView = node(root, "pageNavigator").getParent();
        TableView<GpsDeviationDto> table = (TableView<GpsDeviationDto>) gpsView.lookup("#table");
        Fx.run(() -> ((ButtonBase) gpsView.lookup("#refreshButton")).fire());
        // Both the seeded deviation and the new 70 km one have to be listed before the minimum
        // distance is changed.
        Fx.waitUntil(() -> table.getItems().stream().anyMatch(d -> "GPS-1001".equals(d.getDocumentNumber()))
                && table.getItems().stream().anyMatch(d -> "DD-FAR".equals(d.getDocumentNumber())));

        Fx.run(() -> {
            ((HorizontalComboboxDtoInput<?>) gpsView.lookup("#deviationMetersCb")).setSelectedItem(8);
            ((ButtonBase) gpsView.lookup("#refreshButton")).fire();
        });
        Fx.waitUntil(() -> table.getItems().size() == 1);
        assertEquals("DD-FAR", table.getItems().get(0).getDocumentNumber());
        // The listed distance may differ from 70,000 m by at most 1.
        assertEquals(70_000, table.getItems().get(0).getDeviationMeters(), 1);
    }

    /**
     * The page's content area reaches down to the bottom of the window, also when the page is put
     * into the window only after it was built.
     */
    @Test
    void contentAreaFillsTheWindowHeight() {
        Fx.startAndLogin();
        // Unlike open, this builds the presenter in one FX call and attaches it in a later one,
        // which is the case the test's javadoc describes.
        TransportAnalyticsPresenter page = Fx.call(TransportAnalyticsPresenter::new);
        Fx.run(() -> page.attachToView((StackPane) Fx.lookup(".content")));
        Node content = node(page.getContainer(), "contentPanel");
        // Passes once the content panel's bottom edge, in scene coordinates, lies lower than 90%
        // of the scene height. In a 1000 px high scene, for example, maxY must exceed 900.
        Fx.waitUntil(() -> content.localToScene(content.getLayoutBounds()).getMaxY() > 0.9 * content.getScene().getHeight());
    }

    private static DeliveryDocumentDto ofPartner(DeliveryDocumentDto document, CompanySimpleDto partner) {
        // Saves the document again with the requesting company and returns the server's copy, so
        // later steps use what was stored.
        document.setRequestedBy(partner);
        return call(() -> new UpdateDeliveryDocument(document).sync()).getDeliveryDocument();
    }

    /**
     * Waits for at least index + 1 items. An item is either a button itself or a container whose
     * .button is fired.
     */
    private static void openNavItem(Parent root, int index) {
        Parent nav = (Parent) node(root, "navPanel");
        Fx.waitUntil(() -> nav.getChildrenUnmodifiable().size() > index);
        Fx.run(() -> {
            List<Node> items = new ArrayList<>(nav.getChildrenUnmodifiable());
            Node item = items.get(index);
            ButtonBase button = item instanceof ButtonBase ? (ButtonBase) item : (ButtonBase) item.lookup(".button");
            button.fire();
        });
    }
}
