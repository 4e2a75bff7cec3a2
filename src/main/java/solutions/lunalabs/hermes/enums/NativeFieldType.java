/*
 * Field kinds: COMBOBOX, DATE and DATE_RANGE, plus fifteen other constants such as EMPLOYEE or
 * ARTICLE.
 */
package solutions.lunalabs.hermes.enums;

public enum NativeFieldType {
    COMBOBOX,
    EMPLOYEE,
    USER,
    CUSTOMER,
    COMPANY,
    DATE_RANGE,
    DATE,
    CON_SITE,
    PROJECT,
    POI,
    ASSET,
    PROVIDED_SERVICE,
    PLACE,
    ARTICLE_CATEGORY,
    ARTICLE,
    CUSTOMER_STATUS,
    EMPLOYEE_GROUP,
    PLANNED_ROUTE
}
