package solutions.lunalabs.hermes.enums;

/**
 * Sort fields for GPS deviation search.
 */
public enum GpsDeviationSortField {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    DOCUMENT_NUMBER,
    REQ_DELIVERY_DATE,
    DELIVERED_DATE,
    COMPANY,
    EMPLOYEE,
    POI,
    DEVIATION
}
