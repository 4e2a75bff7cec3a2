/*
 * Names three delivery document report kinds, each holding a fixed label string that the
 * Lombok-generated getLabel() returns.
 */
package solutions.lunalabs.hermes.enums;

import lombok.Getter;

@Getter
public enum DeliveryDocumentReportType {
    PICKING_SUMMARY("pickingSummaryUC"),
    POI_SUMMARY("poiSummaryUC"),
    ROUTE_SUMMARY("routeSummaryUC");

    private final String label;

    DeliveryDocumentReportType(String label) {
        this.label = label;
    }

}
