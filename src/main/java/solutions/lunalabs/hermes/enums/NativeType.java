package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getListLayoutTitle(), the label key of the type's list, and getDocsGuid().
 */
@Getter
public enum NativeType {
    COMPANY("companiesUC"),
    ASSET("fixedAssetsUC"),
    REGISTRATION_FORM("registrationFormsUC"),
    PLACE("placesUC"),
    LOCATION("locationsUC"),
    SUBSCRIPTIONS_INSIGHT("subscriptionsInsightUC"),
    PARTNER("partnersUC"),
    PROJECT("projectsUC"),
    CON_DIARY("constructionSiteDiariesUC"),
    CONSTRUCTION_SITE("constructionSitesUC"),
    WORK_ORDER("workOrdersUC"),
    WORK_SUBORDER("workSubordersUC"),
    POI("poisUC"),
    DELIVERY_DOCUMENT("deliveryDocumentsUC"),
    PLANNED_ROUTE("plannedRoutesUC"),
    TEMPLATE_ROUTE("templateRoutesUC"),
    WORK_DIARY("workDiariesUC"),
    EVENT("eventsUC"),
    PROVIDED_SERVICES("providedServicesUC"),
    PROVIDED_SERVICE_EXECUTIONS("providedServiceExecutionsUC"),
    APPOINTMENT("appointmentsUC"),
    PRICING_POLICIES("pricingPoliciesUC"),
    EMPLOYEE_GROUP("employeeGroupsUC");

    private final String listLayoutTitle;

    /**
     * No type has docs of its own yet, so this stays null and the list falls back to its
     * presenter's docs guid.
     */
    private final String docsGuid;

    NativeType(String listLayoutTitle) {
        this.listLayoutTitle = listLayoutTitle;
        this.docsGuid = null;
    }
}
