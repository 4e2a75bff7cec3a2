/*
 * Declares only string constants, with no methods and no mutable state, so that path segments,
 * controller route names, HTTP header names, country codes, page keys, application types and
 * attachment keys are spelled once and shared by reference. Each field is public static final and
 * is initialised with a literal, which makes it a compile-time constant. javac copies that value
 * into every class that reads it, and such fields may be used as annotation arguments and as case
 * labels in a switch. Changing a value therefore changes the string seen on the wire or in a
 * template, and classes compiled against the old value keep the old text until they are rebuilt.
 */
package solutions.lunalabs.hermes.utils;

/**
 * The section comments inside the class only group fields for readers; they have no effect on
 * scope or lookup, and every field is reached the same way, as Naming.FIELD. Values from different
 * sections can be equal: COMPANY and CONTROLLER_COMPANY both hold company, and PDF and
 * CONTROLLER_PDF both hold pdf. Code holding only the string cannot tell which constant it came
 * from.
 */
public class Naming {

    //Paths
    public static final String COMPANY = "company";
    /**
     * Most path literals are simply the field name in lower case, so UPDATE_INSTANCE becomes
     * update_instance. Several entries further down break that pattern, so read the literal before
     * assuming it. Because the value is inlined, editing it here reaches other classes only when
     * they are recompiled, and any external client keeps sending whatever text it was built with.
     */
    public static final String UPDATE_INSTANCE = "update_instance";
    public static final String DELETE_INSTANCE = "delete_instance";
    public static final String GET_INSTANCES_BY_CUSTOMER_EMAIL = "get_instances_by_customer_email";
    public static final String GET_INSTANCES_BY_CUSTOMER_EMAIL_AND_DOMAIN = "get_instances_by_customer_email_and_domain";
    /**
     * The version marker is part of the literal, so login_attempt_v2 is a wholly separate string
     * rather than a login segment with a version argument. Moving callers to another version means
     * pointing them at a different constant. Classes already compiled keep whichever literal they
     * were built with.
     */
    public static final String LOGIN_ATTEMPT_V2 = "login_attempt_v2";
    /**
     * Shares the login_attempt wording with LOGIN_ATTEMPT_V2 but adds an administration_ prefix
     * and has no version suffix. As far as string comparison goes the two are unrelated, so a
     * change to one does nothing to the other.
     */
    public static final String ADMINISTRATION_LOGIN_ATTEMPT = "administration_login_attempt";
    /**
     * The literal is the single word validate, not validate_token, so the field name says more
     * than what is actually sent. When tracing a request from logs back to this constant, search
     * for the literal; the field name never appears in any string built from it.
     */
    public static final String VALIDATE_TOKEN = "validate";
    public static final String COMPANY_POSKUS = "company_poskus";
    public static final String GET_ELEMENT = "get_element";
    public static final String SEARCH_ELEMENTS = "search_elements";
    public static final String GET_ACTIVE_USERS = "get_active_users";
    /**
     * Drops the get_ prefix that the field name suggests and holds connected_users. A reader who
     * builds a segment from the name by the UPDATE_INSTANCE pattern would produce
     * get_connected_users, which equals no literal declared in this class.
     */
    public static final String GET_CONNECTED_USERS = "connected_users";
    public static final String UPDATE_USER = "update_user";
    public static final String SEARCH_USER = "search_user";
    public static final String GET_USER = "get_user";
    public static final String SEARCH_ACTIVE_USER = "search_active_user";
    public static final String UPDATE_ELEMENT = "update_element";
    public static final String UPDATE_PRODUCT = "update_product";
    public static final String GET_BASKET_INFO = "get_basket_info";
    public static final String UPDATE_PERSONAL_SETTINGS = "update_personal_settings";
    /**
     * Its literal begins with the whole text of UPDATE_PERSONAL_SETTINGS. An equals comparison
     * keeps the two apart, but a startsWith test for update_personal_settings would accept both.
     * The same prefix overlap exists between FINISH_TRANSACTION and
     * FINISH_TRANSACTION_FROM_BASKET, and between many plain literals and their _v2 or _simple
     * variants below.
     */
    public static final String UPDATE_PERSONAL_SETTINGS_WITHOUT_SIGNATURE = "update_personal_settings_without_signature";
    public static final String GET_COMPANY = "get_company";
    public static final String UPDATE_COMPANY = "update_company";
    public static final String SEARCH_COMPANY = "search_company";
    public static final String SEARCH_COMPANY_SIMPLE = "search_company_simple";
    public static final String SEARCH_COMPANIES_FOR_CUSTOMER_CONNECTIONS = "search_companies_for_customer_connections";
    public static final String LOOKUP_COMPANY = "lookup_company";
    public static final String UPDATE_TRANSACTION = "update_transaction";
    public static final String FINISH_TRANSACTION = "finish_transaction";
    public static final String FINISH_TRANSACTION_FROM_BASKET = "finish_transaction_from_basket";
    public static final String UPDATE_TRANSACTION_PAYMENTS = "update_transaction_payments";
    public static final String GET_TRANSACTION_PAYMENT_HISTORY = "get_transaction_payment_history";
    public static final String GET_SEPA_DD_PAYMENT_DOCUMENT_EXPORT = "get_sepa_dd_payment_document_export";
    public static final String GET_SEPA_DD_PAYMENT_DOCUMENT_FOR_PERIOD_EXPORT = "get_sepa_dd_payment_document_for_period_export";
    public static final String GET_ESLOG_DOCUMENT_EXPORT = "get_eslog_document_export";
    public static final String REVERT_TRANSACTION = "revert_transaction";
    public static final String CANCEL_TRANSACTION = "cancel_transaction";
    public static final String GET_OPEN_TRANSACTIONS = "get_open_transactions";
    public static final String GET_TRANSACTION_DTO = "get_transaction_dto";
    public static final String GET_AVAILABLE_ADVANCE_PAYMENTS = "get_available_advance_payments";
    /**
     * SEARCH_TRANSACTIONS, SEARCH_TRANSACTIONS_PREVIEW and its _by_issued_date variant are three
     * separate literals. Each longer one extends a shorter one only as text, and nothing in this
     * class links them, so each needs its own entry wherever these strings are compared or mapped.
     */
    public static final String SEARCH_TRANSACTIONS_PREVIEW = "search_transactions_preview";
    public static final String SEARCH_TRANSACTIONS_PREVIEW_BY_ISSUED_DATE = "search_transactions_preview_by_issued_date";
    public static final String SEARCH_TRANSACTIONS = "search_transactions";
    public static final String SEARCH_DEVICES = "search_devices";
    public static final String UPDATE_DEVICE = "update_device";
    public static final String GET_DEVICE = "get_device";
    /**
     * The group-settings entries mix versioned literals (search_groups_v2,
     * update_group_settings_v2 and the three get_..._v2 reads) with DELETE_GROUP_SETTINGS, whose
     * literal has no suffix. The suffix is ordinary text, so nothing in this class says which of
     * these strings belong together.
     */
    public static final String SEARCH_GROUPS_V2 = "search_groups_v2";
    public static final String UPDATE_GROUP_SETTINGS_V2 = "update_group_settings_v2";
    public static final String DELETE_GROUP_SETTINGS = "delete_group_settings";
    public static final String GET_USER_GROUP_SETTINGS_V2 = "get_user_group_settings_v2";
    public static final String GET_MY_GROUP_SETTINGS_V2 = "get_my_group_settings_v2";

    public static final String GET_GROUP_SETTINGS_V2 = "get_group_settings_v2";

    public static final String SYNC_DEVICE_SIMPLE = "sync_device_simple";
    public static final String UPDATE_DEVICE_SETTINGS = "update_device_settings";
    public static final String UPDATE_INSTANCE_SETTINGS = "update_instance_settings";
    public static final String GET_INSTANCE_GDPR_PDF = "get_instance_gdpr_pdf";
    public static final String GET_INSTANCE_SETTINGS = "get_instance_settings";
    public static final String GET_INSTANCE_HEPAL_SETTINGS = "get_instance_hepal_settings";
    public static final String GET_PLAIN_HEPAL_SETTINGS = "get_plain_hepal_settings";
    public static final String UPDATE_SETTINGS_MODULE = "update_settings_module";
    public static final String UPDATE_SETTINGS_FURS = "update_settings_furs";
    /**
     * FURS settings get separate literals for validating the settings, the certificate and the
     * keystore, plus update, remove and keystore download. Each is a distinct string, so a new
     * FURS action needs a new constant with its own literal rather than a reuse of one of these.
     */
    public static final String VALIDATE_FURS_SETTINGS = "validate_furs_settings";
    public static final String REMOVE_FURS_SETTINGS = "remove_furs_settings";
    public static final String DOWNLOAD_FURS_KEYSTORE = "download_furs_keystore";
    public static final String VALIDATE_FURS_CERTIFICATE = "validate_furs_certificate";
    public static final String VALIDATE_FURS_KEYSTORE = "validate_furs_keystore";
    /**
     * Unlike the update_settings_<area> literals around it, update_settings names no area. It is
     * also a prefix of each of them, so only a whole-string comparison keeps it apart from, for
     * example, update_settings_pos.
     */
    public static final String UPDATE_SETTINGS = "update_settings";
    public static final String GET_SETTINGS = "get_settings";
    public static final String IS_INTEGRATION_SUPPORTED = "is_integration_supported";
    public static final String UPDATE_SETTINGS_POS = "update_settings_pos";
    /**
     * Puts the area before settings and holds update_scheduler_settings.
     * UPDATE_SETTINGS_SCHEDULER, declared further down, holds update_settings_scheduler. These are
     * two unequal strings, so a caller has to pick the constant whose literal the receiving side
     * expects; swapping them still compiles.
     */
    public static final String UPDATE_SCHEDULER_SETTINGS = "update_scheduler_settings";
    public static final String UPDATE_SETTINGS_CUSTOMER = "update_settings_customer";
    /**
     * Name and literal order the words differently: the field ends in HEPAL_SETTINGS, but the
     * segment is update_settings_hepal, the same update_settings_<area> shape as its neighbours
     * such as update_settings_pos. When looking up an endpoint from a URL, search for the literal
     * rather than the field name.
     */
    public static final String UPDATE_HEPAL_SETTINGS = "update_settings_hepal";
    /**
     * Follows the same order as the line above: API_SETTINGS in the name, update_settings_api in
     * the literal, and GET_API_SETTINGS on the next line holds get_settings_api.
     * CONTROLLER_API_SETTINGS further down holds api_settings, the reverse order again. None of
     * these strings can be rebuilt from another by rearranging field-name words.
     */
    public static final String UPDATE_API_SETTINGS = "update_settings_api";
    public static final String GET_API_SETTINGS = "get_settings_api";
    public static final String UPDATE_SETTINGS_CONSTRUCTION = "update_settings_construction";
    public static final String UPDATE_SETTINGS_WORK_TIME = "update_settings_work_time";
    public static final String UPDATE_SETTINGS_WORK_ORDER = "update_settings_work_order";
    public static final String UPDATE_COMMENTS = "update_comments";
    public static final String ADD_TRANSACTION_PRINT_COUNT = "add_transaction_print_count";
    public static final String SEND_INVOICE_TO_NPZ = "send_invoice_to_npz";
    public static final String GET_PRODUCT = "get_product";
    public static final String GET_PRODUCT_SUPER_SIMPLE = "get_product_super_simple";
    public static final String SEARCH_POS_PRODUCTS = "search_pos_products";
    public static final String SEARCH_DTO_PRODUCTS = "search_dto_products";
    public static final String RESET_PASSWORD = "reset_password";
    public static final String UPDATE_CUSTOMER = "update_customer";
    /**
     * Customer and user profile pictures get parallel update_ and remove_ literals that differ
     * only in customer versus user. Every one of them is a plain String, so the compiler cannot
     * catch a call that passes the customer constant where the user one was meant.
     */
    public static final String UPDATE_CUSTOMER_PROFILE_PICTURE = "update_customer_profile_picture";
    public static final String REMOVE_CUSTOMER_PROFILE_PICTURE = "remove_customer_profile_picture";
    public static final String UPDATE_USER_PROFILE_PICTURE = "update_user_profile_picture";
    public static final String REMOVE_USER_PROFILE_PICTURE = "remove_user_profile_picture";
    public static final String CREATE_CUSTOMER = "create_customer";
    public static final String NOTIFY = "notify";
    public static final String ACCEPT_CUSTOMER_GDPR = "accept_customer_gdpr";
    public static final String GET_POSSIBLE_CONTRACTS_FOR_SUBSCRIPTION = "get_possible_contracts_for_subscription";
    public static final String UPDATE_SUBSCRIPTION = "update_subscription";
    /**
     * MOVE_SUBSCRIPTION and MOVE_SUBSCRIPTION_CONTRACT differ only by the word contract. So do the
     * two search_..._movements literals a few lines down. In each pair the shorter literal is a
     * prefix of the longer, so only exact matching keeps them apart.
     */
    public static final String MOVE_SUBSCRIPTION = "move_subscription";
    public static final String MOVE_SUBSCRIPTION_CONTRACT = "move_subscription_contract";
    public static final String SEARCH_CUSTOMERS = "search_customers";
    public static final String CUSTOMER_FOR_MAIL_TESTING = "customer_for_mail_testing";
    /**
     * The literal has no customer word and holds just redirect_to_gdpr_website. The CUSTOMER_ in
     * the field name does not appear in the string, so whatever context the segment is combined
     * with has to supply any link to customers.
     */
    public static final String CUSTOMER_REDIRECT_TO_GDPR_WEBSITE = "redirect_to_gdpr_website";
    public static final String SEARCH_SUBSCRIPTIONS = "search_subscriptions";
    /**
     * The _min literals are separate strings from the full get_subscription and
     * search_subscriptions ones beside them, and the suffix is the only textual difference.
     * Choosing the wrong constant still compiles and yields a different segment.
     */
    public static final String SEARCH_SUBSCRIPTIONS_MIN = "search_subscriptions_min";
    public static final String GET_SUBSCRIPTION_MIN = "get_subscription_min";
    public static final String GET_SUBSCRIPTION = "get_subscription";
    public static final String SEARCH_SUBSCRIPTION_MOVEMENTS = "search_subscription_movements";
    public static final String SEARCH_SUBSCRIPTION_CONTRACT_MOVEMENTS = "search_subscription_contract_movements";
    public static final String SUBSCRIPTION_TYPE_RULES_FOR_SUBSCRIPTION_TYPE = "subscription_type_rules_for_subscription_type";
    public static final String DEFAULT_PASSWORD = "DEFAULT_PASSWORD_PLACEHOLDER";
    public static final String GET_CUSTOMER_FROM_GDPR_GUID = "get_customer_from_gdpr_guid";
    public static final String GET_CUSTOMER_DTO = "get_customer_dto";
    /**
     * GET_CUSTOMER_360 and GET_CUSTOMER_FOR_360 on the next line differ only by the word for, in
     * both names and literals. Both are ordinary Strings, so picking one in place of the other
     * raises no error and only shows up when the request is answered by the other endpoint.
     */
    public static final String GET_CUSTOMER_360 = "get_customer_360";
    public static final String GET_CUSTOMER_FOR_360 = "get_customer_for_360";
    /**
     * Each customer-360 section has its own literal, all beginning with get_customer_360_. They
     * are unequal strings, so a new section needs its own constant; keeping the same prefix keeps
     * the family findable by a single text search.
     */
    public static final String GET_CUSTOMER_360_REVERSE_ROW_ENTRIES = "get_customer_360_reverse_row_entries";
    public static final String GET_CUSTOMER_360_SUBSCRIPTIONS = "get_customer_360_subscriptions";
    public static final String GET_CUSTOMER_360_PRODUCTS_BOUGHT = "get_customer_360_products_bought";
    public static final String GET_CUSTOMER_360_MEMBERSHIPS_AND_SUBSCRIPTION_CONTRACTS = "get_customer_360_memberships_and_subscription_contracts";
    public static final String GET_CUSTOMER_360_SMS_INFO = "get_customer_360_sms_info";
    public static final String GET_CUSTOMER_360_TIMELINE = "get_customer_360_timeline";
    public static final String SEARCH_REGISTRATION_FORMS = "search_registration_forms";
    public static final String GET_REGISTRATION_FORM = "get_registration_form";
    public static final String SAVE_REGISTRATION_FORM = "save_registration_form";
    public static final String UPDATE_REGISTRATION_FORM_STATE = "update_registration_form_state";
    public static final String CONFIRM_REGISTRATION_FORM = "confirm_registration_form";
    public static final String GET_REGISTRATION_FORM_DATA = "get_registration_form_data";
    public static final String GENERATE_REGISTRATION_FORM_TYPE_LINK = "generate_registration_form_type_link";
    public static final String GENERATE_PROVIDED_SERVICE_LINK = "generate_provided_service_link";
    public static final String GET_STATE_CHANGE_LOG_FOR_REGISTRATION_FORM = "get_state_change_log_for_registration_form";
    public static final String VALIDATE_REGISTRATION_FORM = "validate_registration_form";
    public static final String REFRESH_CURRENT_USER_V2 = "refresh_current_user_v2";
    public static final String GET_MY_POS_SESSION = "get_my_pos_session";
    public static final String CREATE_POS_SESSION = "create_pos_session";
    public static final String FINISH_POS_SESSION = "finish_pos_session";
    public static final String UPLOAD_EXCEPTION = "upload_exception";
    public static final String SEARCH_POS_SESSIONS = "search_pos_sessions";
    /**
     * Plain templates and email templates use parallel literals: update_template, get_templates
     * and get_template against update_email_template, get_email_templates and get_email_template.
     * Within each set the plural and singular reads differ by a single trailing s, which is easy
     * to miss when choosing a constant.
     */
    public static final String UPDATE_TEMPLATE = "update_template";
    public static final String GET_TEMPLATES = "get_templates";
    public static final String GET_TEMPLATE = "get_template";
    public static final String UPDATE_EMAIL_TEMPLATE = "update_email_template";
    public static final String DELETE_EMAIL_TEMPLATE = "delete_email_template";
    public static final String SEND_TEST_EMAIL = "send_test_email";
    public static final String TEST_ACTIVE_CAMPAIGN = "test_active_campaign";
    public static final String TEST_SMTP = "test_smtp";
    public static final String GET_EMAIL_TEMPLATES = "get_email_templates";
    public static final String GET_EMAIL_TEMPLATE = "get_email_template";
    /**
     * get_pos_version and get_pos_version_v2 both exist as distinct literals. Removing either does
     * not change classes already compiled against it, because they hold the inlined text; they
     * only fail when rebuilt.
     */
    public static final String GET_POS_VERSION = "get_pos_version";
    public static final String GET_POS_VERSION_V2 = "get_pos_version_v2";
    public static final String GET_POS_UPDATE = "get_pos_update";
    public static final String GET_PLUGIN_UPDATE = "get_plugin_update";
    public static final String GET_UPDATE_SUPPORT = "get_update_support";
    /**
     * The literal has nothing in common with the field name: it holds hermes_app, with no get_,
     * pos or base in it. Anyone searching the code for get_pos_base text will not find the string
     * this constant puts on the wire.
     */
    public static final String GET_POS_BASE = "hermes_app";
    public static final String GET_PRICING_INFO = "get_pricing_info";
    public static final String GET_PRICING_INFO_FOR_INSTANCE = "get_pricing_info_for_instance";
    public static final String GET_TRANSACTIONS_FOR_SESSION = "get_transactions_for_session";
    public static final String SEARCH_CARDS = "search_cards";
    public static final String UPDATE_CARD = "update_card";
    public static final String GET_CARD = "get_card";
    public static final String GET_CARD_DETAILS = "get_card_details";
    public static final String GET_CUSTOMER_CARD = "get_customer_card";
    public static final String GET_EMPLOYEE_CARD = "get_employee_card";
    public static final String LOG_CUSTOMER_VISIT = "log_customer_visit";
    public static final String GET_VISIT = "get_visit";
    public static final String GET_SIMPLE_VISIT = "get_simple_visit";
    public static final String SEARCH_SIMPLE_VISITS = "search_simple_visits";
    public static final String UPDATE_ACTIVE_CARD = "update_active_card";
    public static final String SEARCH_INACTIVE_CARDS = "search_inactive_cards";
    public static final String REMOVE_ACTIVE_CARD = "remove_active_card";
    public static final String UPDATE_URL_HOLDER = "update_url_holder";
    public static final String GET_CURRENT_CUSTOMER_FOR_CARD = "get_current_customer_for_card";
    public static final String SEARCH_EXPORT_INSTRUCTION = "search_export_instruction";
    /**
     * A bare verb with no entity word, like UPDATE, GET, DELETE and INSERT further down. On its
     * own the string cannot tell one kind of search from another, so whatever it is combined with
     * has to say which entity is meant.
     */
    public static final String SEARCH = "search";
    public static final String SEARCH_ATTACH_CANDIDATE = "search_attach_candidate";
    /**
     * One of the most generic literals in the class. A Java switch rejects two case labels with
     * the same constant value, so a switch over segments can list update only once, however many
     * entity types share it; per-entity behaviour has to come from something other than this
     * string.
     */
    public static final String UPDATE = "update";
    public static final String UPDATE_PRICING_POLICY = "update_pricing_policy";
    public static final String GET_PRICING_POLICY = "get_pricing_policy";
    public static final String GET_ACTIVE_PRICING_POLICIES = "get_active_pricing_policies";
    public static final String MONEY_TRANSFER = "money_transfer";
    public static final String CASHIER_360 = "cashier_360";
    public static final String MARK_TRANSACTION_AS_PAID = "mark_transaction_as_paid";
    /**
     * LOST_CARD and FOUND_CARD are opposite actions kept as two independent literals, lost_card
     * and found_card. Nothing ties them together, so renaming or removing one leaves the other
     * untouched.
     */
    public static final String LOST_CARD = "lost_card";
    public static final String FOUND_CARD = "found_card";
    public static final String GET = "get";
    public static final String RETRIEVE_READABLE_NAME = "retrieve_readable_name";
    public static final String RETRIEVE_LOGO = "retrieve_logo";
    public static final String UPDATE_ATTENDANCE = "update_attendance";
    public static final String DELETE_ATTENDANCE = "delete_attendance";
    public static final String SEARCH_ATTENDANCE_LOGS = "search_attendance_logs";
    public static final String REORDER_ATTENDANCE = "reorder_attendance";
    public static final String GET_ATTENDANCES = "get_attendances";
    public static final String GET_ATTENDANCES_V2 = "get_attendances_v2";
    public static final String GET_ATTENDANCE_INFO = "get_attendance_info";
    public static final String REFRESH_ATTENDEES = "refresh_attendees";
    public static final String CONFIRM_ATTENDANCE = "confirm_attendance";
    public static final String FINISH_PLANNED_TEAM_VISIT = "finis_plannned_team_visit";
    public static final String CONFIRM_SINGLE_VISIT = "confirm_single_visit";
    public static final String DEACTIVATE_PLANNED_VISIT = "deactivate_planned_visit";
    public static final String DEACTIVATE_PLANNED_TEAM_VISIT = "deactivate_planned_team_visit";
    /**
     * Planned team visits and planned visits each have an update literal and an _v2 update
     * literal, four strings in all. They differ only by team_ and _v2, so which of the four a
     * caller sends depends entirely on the constant it names.
     */
    public static final String UPDATE_PLANNED_TEAM_VISIT = "update_planned_team_visit";
    public static final String UPDATE_PLANNED_TEAM_VISIT_V2 = "update_planned_team_visit_v2";
    public static final String UPDATE_PLANNED_VISIT = "update_planned_visit";
    public static final String UPDATE_PLANNED_VISIT_V2 = "update_planned_visit_v2";
    public static final String UPCOMMING_EVENTS = "upcomming_events";
    public static final String DISABLE_SUBSCRIPTION = "disable_subscription";
    public static final String UPDATE_GROUP = "update_group";
    public static final String GET_PART_OF_GROUP = "get_part_of_group";
    public static final String SEARCH_ANY_GROUPS = "search_any_groups";
    public static final String DELETE_ANY_GROUP = "delete_any_group";
    public static final String DELETE = "delete";
    public static final String DELETE_PRICING_POLICY = "delete_pricing_policy";
    public static final String DELETE_EXPORT_INSTRUCTION = "delete_export_instruction";
    /**
     * ADD_CUSTOMERS_TO_GROUP and REMOVE_CUSTOMERS_FROM_GROUP mirror ADD_EMPLOYEES_TO_GROUP and
     * REMOVE_EMPLOYEES_FROM_GROUP declared further down. The four differ only by the entity word
     * and the to/from preposition, so a wrong pick still type-checks.
     */
    public static final String ADD_CUSTOMERS_TO_GROUP = "add_customers_to_group";
    public static final String REMOVE_CUSTOMERS_FROM_GROUP = "remove_customers_from_group";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String UNSUBSCRIBE_CONFIRMED = "unsubscribe_confirmed";
    public static final String INSERT = "insert";
    public static final String SEARCH_RESERVATIONS = "search_reservations";
    public static final String SEARCH_RESERVATIONS_BY_WEEK = "search_reservations_by_week";
    public static final String SEARCH_RESERVATIONS_BY_WEEK_FOR_SELF = "search_reservations_by_week_for_self";
    public static final String SEARCH_RESERVATIONS_BY_FILTERS = "search_reservations_by_filters";
    public static final String GET_PLANNED_VISIT = "get_planned_visit";
    public static final String GET_SIMPLE_PLANNED_VISIT = "get_simple_planned_visit";
    public static final String GET_AVAILABLE_APPOINTMENTS = "get_available_appointments";
    public static final String GET_AVAILABILITY_FOR_SERVICE = "get_availability_for_service";
    public static final String CREATE_APPOINTMENT = "create_appointment";
    /**
     * CONFIRMATION_DETAILS, PENDING and CONFIRM hold short literals with no entity word. On their
     * own they say nothing about which entity they apply to, and confirm in particular could just
     * as well sit under any other route name.
     */
    public static final String CONFIRMATION_DETAILS = "confirmation_details";
    public static final String PENDING = "pending";
    public static final String CONFIRM = "confirm";
    public static final String SEARCH_SIMPLE_PROVIDED_SERVICES = "search_simple_provided_services";
    public static final String GET_SIMPLE_PROVIDED_SERVICE = "get_simple_provided_service";
    public static final String GET_PROVIDED_SERVICE_CATEGORIES = "get_provided_service_categories";
    public static final String GET_PLANNED_TEAM_VISIT = "get_planned_team_visit";
    public static final String GET_TEAM_VISITS_BY_REPEATED_GROUP = "get_team_visits_by_repeated_group";
    public static final String GET_MOVE_VISIT_META = "get_move_visit_meta";
    public static final String SEARCH_FREE_TEAM_RESERVATIONS = "search_free_team_reservations";
    public static final String SEARCH_SIMPLE_PLANNED_VISIT = "search_simple_planned_visit";
    public static final String GET_PRESENT_CUSTOMERS = "get_present_customers";
    public static final String GET_PRESENT_EMPLOYEES = "get_present_employees";
    public static final String REMOVE_VISIT = "remove_visit";
    public static final String GET_INCOMING_ATTENDEE_EVENTS = "get_incoming_attendee_events";
    public static final String GET_ATTENDEE_EVENTS = "get_attendee_events";
    /**
     * Its literal starts with get_basic_, so it is not found by a prefix search for
     * get_customer_360, unlike the get_customer_360_ family declared earlier, even though it ends
     * in customer_360.
     */
    public static final String GET_BASIC_CUSTOMER_360 = "get_basic_customer_360";
    public static final String END_VISIT = "end_visit";
    public static final String GET_WAREHOUSE = "get_warhouse";
    public static final String GET_WAREHOUSE_STOCK = "get_warehouse_stock";
    public static final String UPDATE_WAREHOUSE = "update_warhouse";
    public static final String SEARCH_WAREHOUSES = "search_warehouses";
    public static final String SEARCH_WAREHOUSE_ITEM = "search_warehouse_item";
    public static final String GET_WAREHOUSE_ITEM = "get_warehouse_item";
    public static final String UPDATE_WAREHOUSE_ITEM = "update_warehouse_item";
    public static final String IMPORT_WAREHOUSE_ITEMS = "import_warehouse_items";
    public static final String IMPORT_CIPHERS_FOR_WH_ITEMS = "import_ciphers_for_wh_items";
    public static final String SEARCH_ITEM_DELIVERIES = "search_item_deliveries";
    /**
     * get_by_integration_id, get_by_poi and get_delivered name no entity in the literal. They sit
     * among the item-delivery paths, but the strings alone cannot tell an item-delivery lookup
     * from any other get_by_ lookup.
     */
    public static final String GET_BY_INTEGRATION_ID = "get_by_integration_id";
    public static final String GET_BY_POI = "get_by_poi";
    public static final String GET_DELIVERED = "get_delivered";
    public static final String MARK_SENT = "mark_sent";
    public static final String MARK_FAILED_SENT = "mark_failed_sent";
    /**
     * Delivery status changes come in mark_ and revert_ pairs, such as this one and
     * REVERT_NOT_RECEIVED_FROM_VENDOR on the next line, or MARK_DELIVERY_DOCUMENT_REVIEWED and its
     * revert near the end. Each side is an independent string, so renaming one leaves its
     * counterpart as it was.
     */
    public static final String MARK_NOT_RECEIVED_FROM_VENDOR = "mark_not_received_from_vendor";
    public static final String REVERT_NOT_RECEIVED_FROM_VENDOR = "revert_not_received_from_vendor";
    /**
     * The next four literals each encode a from-state and a to-state in their words, such as
     * handed_over to conflict or delivered to handed_over. That wording is the only place this
     * class records those transitions; no enum or method here links them.
     */
    public static final String REVERT_STATUS_TO_DELIVERED = "revert_status_to_delivered";
    public static final String REVERT_STATUS_FROM_HANDED_OVER_TO_CONFLICT = "revert_status_from_handed_over_to_conflict";
    public static final String MARK_HANDED_OVER_AS_DELIVERED = "mark_handed_over_as_delivered";
    public static final String REVERT_DELIVERED_TO_HANDED_OVER = "revert_delivered_to_handed_over";
    public static final String GET_ITEM_DELIVERY = "get_item_delivery";
    public static final String UPDATE_ITEM_DELIVERY = "update_item_delivery";
    public static final String SEARCH_PRODUCT_COLLECTIONS = "search_product_collections";
    public static final String UPDATE_PRODUCT_COLLECTION = "update_product_collection";
    public static final String SEARCH_ITEM_RELEASES = "search_item_releases";
    public static final String GET_ITEM_RELEASE_DTO = "get_item_release_dto";
    public static final String UPDATE_ITEM_RELEASE = "update_item_release";
    public static final String SLOW_CONNECTION = "slow_connection";
    public static final String SEARCH_PLACES = "search_places";
    public static final String GET_PLACE = "get_place";
    public static final String GET_PLACE_SIMPLE = "get_place_simple";
    public static final String UPDATE_PLACE = "update_place";
    public static final String SEARCH_RESERVATION_TEMPLATES = "search_reservation_templates";
    public static final String UPDATE_RESERVATION_TEMPLATE = "update_reservation_template";
    public static final String CREATE_PERIODIC_INVOICE = "create_periodic_invoice";
    public static final String SEARCH_PERIODIC_INVOICE_SERIES = "search_periodic_invoice_series";
    /**
     * ISSUE and PREVIEW are bare single words with no mention of periodic invoices. A path built
     * from them needs some other part of the request to say what is being issued or previewed.
     */
    public static final String ISSUE = "issue";
    public static final String PREVIEW = "preview";
    public static final String UPDATE_PERIODIC_INVOICE = "update_periodic_invoice";
    public static final String GET_PERIODIC_INVOICE_SERIES = "get_periodic_invoice_series";
    public static final String GET_UPCOMING_PERIODIC_INVOICES = "get_upcoming_periodic_invoices";
    public static final String DISABLE_PERIODIC_INVOICE = "disable_periodic_invoice";
    public static final String DISABLE_PERIODIC_INVOICE_BATCH = "disable_periodic_invoice_batch";
    public static final String UPDATE_QUOTATION = "update_quotation";
    public static final String GET_OPEN_QUOTATIONS = "get_open_quotations";
    public static final String SEARCH_QUOTATIONS = "search_quotations";
    public static final String GET_QUOTATION = "get_quotation";
    public static final String GET_AVAILABLE_QUOTATIONS = "get_available_quotation";
    public static final String GET_TRANSACTION_FOR_QUOTATION = "get_transaction_for_quotation";
    public static final String SEARCH_PROJECTS = "search_projects";
    public static final String GET_PROJECT = "get_project";
    public static final String UPDATE_PROJECT = "update_project";
    public static final String GET_GENERAL_ANALYTICS = "get_general_analytics";
    public static final String SHOW_DOCS_PAGE = "show_docs_page";
    public static final String SHOW_DOCS_MAPPING_CACHE = "show_docs_mapping_cache";
    public static final String SEARCH_CONSTRUCTION_SITES = "search_construction_sites";
    public static final String GET_CONSTRUCTION_SITE = "get_construction_site";
    public static final String UPDATE_CONSTRUCTION_SITE = "update_construction_site";
    public static final String FINISH_CONSTRUCTION_SITE = "finish_construction_site";
    /**
     * Construction diaries are abbreviated to con_diary in both names and literals, and
     * CONTROLLER_CON_DIARY holds con_diary as well. Search for con_diary, not construction_diary,
     * to find them.
     */
    public static final String SEARCH_CON_DIARIES = "search_con_diaries";
    public static final String GET_CON_DIARY = "get_con_diary";
    public static final String UPDATE_CON_DIARY = "update_con_diary";
    public static final String FINISH_CON_DIARY = "finish_con_diary";
    public static final String REMOVE_CON_DIARY_ADDITION = "remove_con_diary_addition";
    public static final String ADD_CON_DIARY_ADDITION = "add_con_diary_addition";
    public static final String SIGN_CON_DIARY_ADDITION = "sign_con_diary_addition";
    public static final String CHECK_FOR_CON_DIARY = "check_for_con_diary";
    public static final String UPDATE_RFID_LOG = "update_rfid_log";
    /**
     * REMOVE_UNHANDLED_VISIT_QUEUE uses visit, while GET_UNHANDLED_VISITS_QUEUE and
     * ANYTHING_IN_UNHANDLED_VISITS_QUEUE use visits, in both names and literals. A text search
     * over this queue needs both spellings.
     */
    public static final String REMOVE_UNHANDLED_VISIT_QUEUE = "remove_unhandled_visit_queue";
    public static final String GET_UNHANDLED_VISITS_QUEUE = "get_unhandled_visits_queue";
    public static final String ANYTHING_IN_UNHANDLED_VISITS_QUEUE = "anything_in_unhandled_visits_queue";
    public static final String CHECK_CARD_FOR_ATTACHMENT = "check_card_for_attachment";
    public static final String SEARCH_EMPLOYEES = "search_employees";
    public static final String SEARCH_EMPLOYEES_WITH_NRE = "search_employees_with_nre";
    public static final String UPDATE_EMPLOYEE = "update_employee";
    public static final String GET_EMPLOYEE_DTO_BARE = "get_employee_dto_bare";
    public static final String GET_EMPLOYEE_DTO = "get_employee_dto";
    public static final String GET_CURRENT_EMPLOYMENT = "get_current_employment";
    public static final String GET_EMPLOYMENT = "get_employment";
    public static final String GET_EMPLOYMENTS = "get_employments";
    public static final String SAVE_EMPLOYMENT = "save_employment";
    public static final String GET_EMPLOYEE_WORK_TIME_STORAGE_CHANGES = "get_employee_work_time_storage_changes";
    public static final String GET_EMPLOYEE_WORKING_LEAVE_CHANGES = "get_employee_working_leave_changes";
    public static final String GENERATE_CON_DIARY_REPORT = "generate_con_diary_report";
    public static final String GET_STRUCTURE_CLASSIFICATIONS = "get_structure_classifications";
    public static final String GET_CONSTRUCTION_TYPES = "get_construction_types";
    public static final String ADVANCED_REPORT = "advanced_report";
    /**
     * The logged-off and logged-on card-event literals differ only by off versus on. A swap
     * between them compiles and goes unnoticed until the opposite event is handled.
     */
    public static final String HANDLE_LOGGED_OFF_CARD_EVENT = "handle_logged_off_card_event";
    public static final String HANDLE_LOGGED_ON_CARD_EVENT = "handle_logged_on_card_event";
    public static final String SEND_CARD_DIRECTLY_TO_QUEUE = "send_card_directly_to_queue";
    public static final String SEARCH_EMPLOYEE_GROUP = "search_employee_group";
    public static final String UPDATE_EMPLOYEE_GROUP = "update_employee_group";
    public static final String DELETE_EMPLOYEE_GROUP = "delete_employee_group";
    public static final String ADD_EMPLOYEES_TO_GROUP = "add_employees_to_group";
    public static final String REMOVE_EMPLOYEES_FROM_GROUP = "remove_employees_from_group";
    public static final String SEARCH_PART_OF_EMPLOYEE_GROUPS = "search_part_of_employee_groups";
    public static final String GET_EMPLOYEE_GROUP = "get_employee_group";
    public static final String GET_MANAGED_EMPLOYEE_GROUPS = "get_managed_employee_groups";
    public static final String GET_MANAGED_GROUPS_WITH_VACATION_APPLICATIONS = "get_managed_groups_with_vacation_applications";
    public static final String GET_MANAGED_GROUPS_WITH_WORK_LEAVES = "get_managed_groups_with_work_leaves";
    public static final String SEARCH_RFID_LOGS = "search_rfid_logs";
    public static final String GET_RFID_LOG_LOCATIONS = "get_rfid_log_location";
    public static final String GET_RFID_LOG_USERNAMES = "get_rfid_log_usernames";
    /**
     * The literal drops the get_ prefix and holds occupancy_heatmap, like GET_CONNECTED_USERS near
     * the top. The field name is not a reliable guide to the text.
     */
    public static final String GET_OCCUPANCY_HEATMAP = "occupancy_heatmap";
    public static final String CREATE_BULK_WORK_TIME = "create_bulk_work_time";
    public static final String GET_UNHANDLED_WORK_TIMES = "get_unhandled_work_times";
    /**
     * Unhandled work times come as a plain, a _count and a _paginated literal. Work leaves (plain,
     * _count, _v2) and vacation applications (plain, _v2, _count) have the same three-way shape.
     * Each is its own string, and none is derived from another at runtime.
     */
    public static final String GET_UNHANDLED_WORK_TIMES_COUNT = "get_unhandled_work_times_count";
    public static final String GET_UNHANDLED_WORK_TIMES_PAGINATED = "get_unhandled_work_times_paginated";
    public static final String GET_EMPLOYEES_WITH_UNHANDLED_WORK_TIMES = "get_employees_with_unhandled_work_times";
    /**
     * confirm_work_times, confirm_work_time and confirm_work_time_v2 differ by a trailing s or a
     * version suffix. The plural and singular forms are separate strings, so the plural is not a
     * batch form of the singular as far as this class can tell.
     */
    public static final String CONFIRM_WORK_TIMES = "confirm_work_times";
    public static final String CONFIRM_WORK_TIME = "confirm_work_time";
    public static final String CONFIRM_WORK_TIME_V2 = "confirm_work_time_v2";
    public static final String REJECT_WORK_TIME = "reject_work_time";
    public static final String SEARCH_WORK_TIMES = "search_work_times";
    public static final String GET_WORK_TIME_SUMS = "get_work_time_sums";
    public static final String GET_OPEN_REGISTRATION_FORM_COUNT = "get_open_registration_form_count";
    public static final String CHECK_WORK_TIME_VALIDITY = "check_work_time_validity";
    public static final String CHECK_WORK_TIME_VALIDITY_V2 = "check_work_time_validity_v2";
    public static final String FINISH_PLANNED_VISIT = "finish_planned_visit";
    public static final String GET_SUBSCRIPTION_CONTRACT = "get_subscription_contract";
    public static final String DISABLE_SUBSCRIPTION_CONTRACT = "disable_subscription_contract";
    public static final String GET_SUBSCRIPTION_CONTRACT_MINIMAL = "get_subscription_contract_minimal";
    public static final String SEARCH_SUBSCRIPTION_CONTRACTS_MINIMAL = "search_subscription_contracts_minimal";
    public static final String SEARCH_SUBSCRIPTION_CONTRACTS = "search_subscription_contracts";
    public static final String GET_SUBSCRIPTION_CONTRACTS_BY_CUSTOMER_AND_PRODUCT = "get_subscription_contracts_by_customer_and_product";
    public static final String UPDATE_SETTINGS_STOCK = "update_settings_stock";
    public static final String UPDATE_MEMBERSHIP = "update_membership";
    public static final String GET_TIMETABLE_DATA = "get_timetable_data";
    public static final String UPDATE_ATTENDEE_COMMENT = "update_attendee_comment";
    public static final String UPDATE_SUBSCRIPTION_CONTRACT = "update_subscription_contract";
    public static final String GET_MEMBERSHIP = "get_membership";
    public static final String GET_MEMBERSHIP_MINIMAL = "get_membership_minimal";
    public static final String SEARCH_MEMBERSHIP_MINIMAL = "serch_membership_minimal";
    public static final String SEARCH_MEMBERSHIPS = "search_membershipS";
    public static final String GET_MEMBERSHIP_BY_CUSTOMER_AND_PRODUCT = "get_membership_by_customer_and_product";
    public static final String DISABLE_MEMBERSHIP = "disable_membership";
    public static final String UPDATE_SETTINGS_SCHEDULER = "update_settings_scheduler";
    public static final String SEARCH_LOGINS = "search_logins";
    public static final String SEARCH_PRINT_DATA = "search_print_data";
    public static final String SEARCH_CUSTOM_FIELDS = "search_custom_fields";
    public static final String UPDATE_CUSTOM_FIELD = "update_custom_field";
    public static final String GET_CUSTOM_FIELDS = "get_custom_fields";
    public static final String GET_OBJECT_CUSTOM_FIELDS = "get_object_custom_fields";
    public static final String ONLINE = "online";
    public static final String BATCH = "batch";
    public static final String KEEPALIVE = "keepalive";
    public static final String SEARCH_REMINDERS = "search_reminders";
    public static final String GET_REMINDER = "get_reminder";
    public static final String UPDATE_REMINDER = "update_reminder";
    public static final String GET_INCOMING_REMINDERS = "get_incoming_reminders";
    public static final String UPDATE_USER_REMINDER = "update_user_reminder";
    public static final String GET_UNHANDLED_REMINDERS = "get_unhandled_reminders";
    public static final String UPDATE_SETTINGS_REMINDER = "update_settings_reminder";
    public static final String GET_DEVICE_NAMES = "get_device_names";
    public static final String GET_KPIS = "get_kpis";
    public static final String CREATE_KPI_HISTORY = "create_kpi_history";
    public static final String UPDATE_SETTINGS_HOME = "update_settings_home";
    public static final String UPDATE_CUSTOMER_F4G = "update_customer_f4g";
    public static final String UPDATE_SETTINGS_DOOR_CONTROL = "update_settings_door_control";
    public static final String GET_NPZ_LOGIN_INFO = "get_npz_login_info";
    public static final String ACTIVATE_NPZ_ACCOUNT = "activate_npz_account";
    public static final String GET_REGISTRATION_KEYS = "get_registration_keys";
    public static final String GENERATE_REGISTRATION_KEY = "generate_registration_key";
    public static final String CHECK_REGISTRATION_KEY = "check_registration_key";
    public static final String CHECK_DOMAIN_NAME = "check_domain_name";
    public static final String GET_LAST_DEVICE_TRANSACTION_TIME = "get_last_device_transaction_time";
    public static final String SEARCH_SENT = "search_sent";
    public static final String CREATE_SMS_NOTIFICATION = "create_sms_notification";
    public static final String SEARCH_SMS_NOTIFICATIONS = "search_sms_notification";
    public static final String GET_SMS_DETAILS = "get_sms_details";
    public static final String GET_SMS_QUEUE_TO_SEND = "get_sms_queue_to_send";
    public static final String CONFIRM_SMS_SENT = "confirm_sms_sent";
    /**
     * The literal adds a log_ prefix that the field name lacks: ERROR_SMS_SENT holds
     * log_error_sms_sent. A search by field-name text such as error_sms_sent still finds it,
     * because it is a substring of the literal, but get_ or update_ style guesses will not.
     */
    public static final String ERROR_SMS_SENT = "log_error_sms_sent";
    public static final String GET_NUMBER_OF_FOUND_CUSTOMERS = "get_number_of_found_customers";
    public static final String SWITCH_HIBERNATION = "switch_hibernation";
    public static final String REGISTER_CUSTOMER = "register_customer";
    public static final String CONFIRM_CUSTOMER_REGISTRATION = "confirm_customer_registration";
    public static final String SEARCH_WORK_ORDERS = "search_work_orders";
    public static final String UPDATE_WORK_ORDER = "update_work_order";
    public static final String GET_WORK_ORDER = "get_work_order";
    public static final String UPDATE_CODE_LIST_ITEM = "update_code_list_item";
    public static final String UPDATE_CODE_LIST_ITEM_WITH_ATTACHMENT = "update_code_list_item_with_attachment";
    public static final String SEARCH_CODE_LISTS = "search_code_lists";
    public static final String DELETE_CODE_LIST_ITEM = "delete_code_list_item";
    public static final String GET_CODE_LIST_ITEM = "get_code_list_item";
    /**
     * Work sub-order literals here spell sub_order with an underscore, while
     * GET_WORK_SUB_ORDER_MATERIALS and its planned variant further down spell suborder as one
     * word. A text search for work_sub_order will not find those two.
     */
    public static final String SEARCH_WORK_SUB_ORDERS = "search_work_sub_orders";
    public static final String GET_WORK_SUB_ORDER = "get_work_sub_order";
    public static final String UPDATE_WORK_SUB_ORDER = "update_work_sub_order";
    public static final String SEARCH_WORK_DIARIES = "search_work_diaries";
    public static final String SEARCH_BALANCE_SHEETS = "search_balance_sheets";
    public static final String GET_WORK_DIARY = "get_work_diary";
    public static final String UPDATE_WORK_DIARY = "update_work_diary";
    public static final String FINISH_WORK_DIARY = "finish_work_diary";
    public static final String REMOVE_WORK_DIARY = "remove_work_diary";
    public static final String UPDATE_WSO_ITEM_RELEASE = "update_wso_item_release";
    public static final String REMOVE_WSO_ITEM_RELEASE = "remove_wso_item_release";
    public static final String REVERT_ITEM_RELEASE = "revert_item_release";
    public static final String CONFIRM_ITEM_RELEASE = "confirm_item_release";
    public static final String GET_UNHANDLED_ITEM_RELEASES = "get_unhandled_item_releases";
    public static final String SEARCH_VIRTUAL_WAREHOUSES = "search_virtual_warehouses";
    public static final String UPDATE_VIRTUAL_WAREHOUSE = "update_virtual_warehouse";
    public static final String CHECK_FOR_UNFINISHED_WORK_SUB_ORDERS = "check_for_unfinished_work_sub_orders";
    /**
     * Holds get_work_suborder_materials, one word for suborder, although the field name splits it.
     * The next line follows the same spelling, so a request must send the joined form for both.
     */
    public static final String GET_WORK_SUB_ORDER_MATERIALS = "get_work_suborder_materials";
    public static final String GET_WORK_SUB_ORDER_PLANNED_MATERIALS = "get_work_suborder_planned_materials";
    public static final String GET_ITEM_RETURN_NOTE = "get_item_return_note";
    public static final String GET_QUEUED_ITEM_RETURNS = "get_queued_item_returns";
    public static final String RETURN_MATERIALS = "return_materials";
    public static final String CONFIRM_RETURN_MATERIALS = "confirm_return_materials";
    public static final String REJECT_RETURN_MATERIALS = "reject_return_materials";
    public static final String GET_VIRTUAL_WAREHOUSE = "get_virtual_warehouse";
    public static final String LINK_WAREHOUSE_ITEM_WITH_COMPANY = "link_warehouse_item_with_company";
    public static final String SEARCH_WAREHOUSE_ITEMS_BY_CIPHER = "search_warehouse_items_by_cipher";
    /**
     * The get_pdf_ literals each name one document or report and all share that prefix, which
     * makes them easy to list by text search. Adding a new PDF output means a new constant with
     * its own literal, since none of these is parameterised.
     */
    public static final String GET_PDF_FOR_INVOICE = "get_pdf_for_invoice";
    public static final String GET_PDF_PREVIEW_FOR_INVOICE = "get_pdf_preview_for_invoice";
    public static final String GET_PDF_CASHIER_REPORT = "get_pdf_cashier_report";
    public static final String GET_PDF_ANY_GROUP_REPORT = "get_pdf_any_group_report";
    public static final String GET_PDF_CUSTOMER_360_REPORT = "get_pdf_customer_360_report";
    public static final String GET_PDF_INVENTORY_REPORT = "get_pdf_inventory_report";
    public static final String GET_PDF_INVENTORY_SCANS_REPORT = "get_pdf_inventory_scans_report";
    public static final String GET_ACTIVE_WORK_TIME = "get_active_work_time";
    public static final String START_WORK_TIME = "start_work_time";
    /**
     * start_work_time, start_work_time_with_info and start_work_time_with_info_for_card extend
     * each other by suffix. END_WORK_TIME and END_WORK_TIME_FOR_CARD do the same without the
     * _with_info step, so a caller wanting card behaviour must choose the _for_card constant
     * explicitly.
     */
    public static final String START_WORK_TIME_WITH_INFO = "start_work_time_with_info";
    public static final String START_WORK_TIME_WITH_INFO_FOR_CARD = "start_work_time_with_info_for_card";
    public static final String END_WORK_TIME = "end_work_time";
    public static final String END_WORK_TIME_FOR_CARD = "end_work_time_for_card";
    public static final String GET_PDF_SUBSCRIPTION = "get_pdf_subscription";
    public static final String GET_PDF_MEMBERSHIP = "get_pdf_membership";
    public static final String GET_PDF_DAILY_EXPORT = "get_pdf_daily_export";
    public static final String GET_PDF_INVOICES_REPORT_EXPORT = "get_pdf_invoices_report_export";
    public static final String GET_PDF_QUOTATION_EXPORT = "get_pdf_quotation_export";
    public static final String GET_PDF_OFFER_EXPORT = "get_pdf_offer_export";
    public static final String GET_TRANSACTION_FROM_OFFER = "get_transaction_from_offer";
    public static final String GET_PDF_BANK_ACCOUNT_REPORT_EXPORT = "get_pdf_bank_account_report_export";
    public static final String GET_PDF_MONEY_TRANSFER_EXPORT = "get_pdf_money_transfer_export";
    public static final String GET_PDF_POS_SESSION_EXPORT = "get_pdf_pos_session_export";
    public static final String GET_PDF_GDPR_FOR_CUSTOMER_EXPORT = "get_pdf_gdpr_for_customer_export";
    public static final String GET_PDF_CUSTOMER_LIST_REPORT_EXPORT = "get_pdf_customer_list_report_export";
    public static final String GET_PDF_QUOTATION_PREVIEW_EXPORT = "get_pdf_quotation_preview_export";
    public static final String GET_EXPORT_INSTRUCTION_CREATION_DATA = "get_export_instruction_creation_data";
    public static final String GET_INSTRUCTIONS_FOR_PDF_FORM = "get_instructions_for_pdf_form";
    public static final String GET_EXPORT_INSTRUCTION_FOR_EDIT = "get_export_instruction_for_edit";
    public static final String UPDATE_EXPORT_INSTRUCTION = "update_export_instruction";
    public static final String GENERATE_FILLED_PDF_FORM = "generate_filled_pdf_form";
    public static final String GENERATE_FILLED_PDF_FORM_V2 = "generate_filled_pdf_form_v2";
    public static final String CREATE_WORK_TIME_CSV = "create_work_time_csv";
    public static final String ADD_WORK_LEAVE = "add_work_leave";
    public static final String CHECK_WORK_LEAVE = "check_work_leave";
    public static final String GET_UNHANDLED_WORK_LEAVES = "get_unhandled_work_leaves";
    public static final String GET_UNHANDLED_WORK_LEAVES_COUNT = "get_unhandled_work_leaves_count";
    /**
     * The literal leaves out the word leave and holds get_work_series. DECIDE_FOR_WORK_SERIES two
     * lines down holds decided_for_work_series. These exact strings are what a request has to
     * carry, whatever the field names say.
     */
    public static final String GET_WORK_LEAVE_SERIES = "get_work_series";
    public static final String SPLIT_WORK_LEAVE_SERIES = "split_work_leave_series";
    public static final String DECIDE_FOR_WORK_SERIES = "decided_for_work_series";
    public static final String CONFIRM_WORK_LEAVES = "confirm_work_leaves";
    public static final String GET_UNHANDLED_WORK_LEAVES_V2 = "get_unhandled_work_leaves_v2";
    public static final String CREATE_VACATION_APPLICATION = "create_vacation_application";
    public static final String GET_UNHANDLED_VACATION_APPLICATIONS = "get_unhandled_vacation_applications";
    public static final String GET_UNHANDLED_VACATION_APPLICATIONS_V2 = "get_unhandled_vacation_applications_v2";
    public static final String GET_UNHANDLED_VACATION_APPLICATIONS_COUNT = "get_unhandled_vacation_applications_count";
    public static final String RESOLVE_VACATION_APPLICATION = "resolve_vacation_application";
    public static final String SEARCH_VACATION_APPLICATIONS = "search_vacation_applications";
    public static final String GET_VACATION_APPLICATION = "get_vacation_application";
    public static final String GET_PERSONAL_WORK_TIMES = "get_personal_work_times";
    public static final String GET_UNFINISHED_WORK_SUB_ORDERS = "get_unfinished_work_sub_orders";
    public static final String LINK_ITEM_DELIVERY_WITH_PROJECT = "link_item_delivery_with_project";
    public static final String GET_OFFER = "get_offer";
    public static final String SEARCH_OFFERS = "search_offers";
    public static final String UPDATE_OFFER = "update_offer";
    public static final String FINISH_OFFER = "finish_offer";
    public static final String CANCEL_OFFER = "cancel_offer";
    /**
     * The offer_to_project literals extend the offer ones above them. Search, update, cancel and
     * get exist in both sets, so for instance cancel_offer and cancel_offer_to_project are
     * different endpoints whose literals share a prefix. Create, convert and copy appear only in
     * the to_project set.
     */
    public static final String SEARCH_OFFERS_TO_PROJECTS = "search_offers_to_projects";
    public static final String UPDATE_OFFER_TO_PROJECT = "update_offer_to_project";
    public static final String CREATE_OFFER_TO_PROJECT = "create_offer_to_project";
    public static final String CONVERT_OFFER_TO_PROJECT = "convert_offer_to_project";
    public static final String COPY_OFFER_TO_PROJECT = "copy_offer_to_project";
    public static final String GET_OFFER_TO_PROJECT = "get_offer_to_project";
    public static final String CANCEL_OFFER_TO_PROJECT = "cancel_offer_to_project";
    public static final String SEARCH_NORMS = "search_norms";
    public static final String GET_NORM = "get_norm";
    public static final String UPDATE_NORM = "update_norm";
    public static final String GET_PDF_INVOICE_COPIES_REPORT = "get_pdf_invoice_copies_report";
    public static final String GET_PDF_MONTHLY_BILLING_REPORT = "get_pdf_monthly_billing_report";
    public static final String GET_OVERLAPPING_WORK_TIMES = "get_overlapping_work_times";
    public static final String GET_WORK_TIME = "get_work_time";
    public static final String REMOVE_WORK_TIME = "remove_work_time";
    public static final String UPDATE_WORK_TIME = "update_work_time";
    public static final String PREPARE_COLLECTION_FOR_OFFER = "prepare_collection_for_offer";
    public static final String UPDATE_SETTINGS_OFFER = "update_settings_offer";
    public static final String GET_SETTINGS_OFFER = "get_settings_offer";
    public static final String GET_SETTINGS_DOOR_CONTROL = "get_settings_door_control";
    public static final String GET_ALL_MODULE_SETTINGS = "get_all_module_settings";
    public static final String FILE = "file";
    public static final String DELETE_IMAGE = "delete_image";
    public static final String UPDATE_COMPANIES_BATCH = "update_companies_batch";
    public static final String EXPORT_MINIMAX_TEMELJNICE = "export_minimax_temeljnice";
    public static final String EXPORT_VOD_DOCUMENTS = "export_vod_documents";
    /**
     * Holds transaction_series, without the get_ the field name begins with. As with other such
     * entries, the literal is what reaches callers.
     */
    public static final String GET_TRANSACTION_SERIES = "transaction_series";
    public static final String SEARCH_INVENTORIES = "search_inventories";
    public static final String GET_CURRENT_RUNNING_INVENTORIES = "get_current_running_inventories";
    public static final String IS_THERE_INVENTORY = "is_there_inventory";
    public static final String UPDATE_INVENTORY = "update_inventory";
    public static final String GET_INVENTORY = "get_inventory";
    public static final String GET_ALL_POST_OFFICES = "get_all_post_offices";
    /**
     * START_INVENTORY and END_INVENTORY sit alongside FINISH_INVENTORY, whose literal is
     * finish_inventory. End and finish are distinct strings, so a caller has to use the one the
     * receiving side expects; they are not aliases of each other.
     */
    public static final String START_INVENTORY = "start_inventory";
    public static final String END_INVENTORY = "end_inventory";
    public static final String GET_WH_ITEMS_FOR_INVENTORY_SCAN = "get_wh_items_for_inventory_scan";
    public static final String ADD_INVENTORY_ITEM_SCAN = "add_inventory_item_scan";
    public static final String REMOVE_INVENTORY_ITEM_SCAN = "remove_inventory_item_scan";
    public static final String GET_INVENTORY_ITEMS = "get_inventory_items";
    public static final String CONFIRM_INVENTORY_ITEMS = "confirm_inventory_items";
    public static final String UNCONFIRM_INVENTORY_ITEM = "unconfirm_inventory_item";
    public static final String FINISH_INVENTORY = "finish_inventory";
    /**
     * GET_INVENTORY_SCANS_FOR_ITEM and GET_INVENTORY_SCANS_FOR_INVENTORY_ITEM differ only by the
     * inventory_ before item. The longer literal is not a prefix extension of the shorter, so
     * neither prefix matching nor a substring search for for_item separates them cleanly.
     */
    public static final String GET_INVENTORY_SCANS_FOR_ITEM = "get_inventory_scans_for_item";
    public static final String GET_INVENTORY_SCANS_FOR_INVENTORY_ITEM = "get_inventory_scans_for_inventory_item";
    public static final String UPDATE_WH_ITEM_COMPANY_CIPHER = "update_wh_item_company_cipher";
    public static final String TRANSFER_CIPHER_TO_COMPANY = "transfer_cipher_to_company";
    public static final String SEARCH_WH_ITEM_COMPANY_CIPHERS = "search_wh_item_company_ciphers";
    public static final String SEARCH_PLANNED_CUSTOM_RESOURCES = "search_planned_custom_resources";
    /**
     * The search literal says stock_transfer_notes, while the get, update, cancel, confirm and
     * unhandled literals below say stock_transfer, as does CONTROLLER_STOCK_TRANSFER. A search for
     * the notes wording finds only this one.
     */
    public static final String SEARCH_STOCK_TRANSFER_NOTES = "search_stock_transfer_notes";
    public static final String UPDATE_STOCK_TRANSFER = "update_stock_transfer";
    public static final String GET_STOCK_TRANSFER = "get_stock_transfer";
    public static final String GET_UNHANDLED_STOCK_TRANSFERS = "get_unhandled_stock_transfers";
    public static final String CANCEL_STOCK_TRANSFER = "cancel_stock_transfer";
    public static final String CONFIRM_STOCK_TRANSFER = "confirm_stock_transfer";
    public static final String GET_BALANCE_SHEET = "get_balance_sheet";
    public static final String UPDATE_BALANCE_SHEET = "update_balance_sheet";
    public static final String FINISH_BALANCE_SHEET = "finish_balance_sheet";
    public static final String CANCEL_BALANCE_SHEET = "cancel_balance_sheet";
    public static final String CREATE_BALANCE_SHEET_XLSX = "create_balance_sheet_csv";
    public static final String EXPORT_GENERIC_DATA = "export_generic_data";
    /**
     * Appends a bare 2 with no underscore, unlike the _v2 suffix used elsewhere in the class, so
     * searching for _v2 will not surface export_generic_data2.
     */
    public static final String EXPORT_GENERIC_DATA2 = "export_generic_data2";
    public static final String ATTACH_PDF_BALANCE_SHEET = "attach_pdf_balance_sheet";
    public static final String REMOVE_PDF_FROM_BALANCE_SHEET = "remove_pdf_from_balance_sheet";
    public static final String CHECK_FOR_UNFINISHED_WORK_DIARIES = "check_for_unfinished_work_diaries";
    public static final String UPDATE_EMPLOYEE_TYPE_HISTORY = "update_employee_type_history";
    public static final String GET_ADVANCE_PAYMENTS_FOR_OFFER = "get_advance_payments_for_offer";
    public static final String SEARCH_SENT_MAILS = "search_sent_mails";
    /**
     * create_work_time_xlsx sits beside create_work_time_csv, declared earlier, and
     * create_work_time_report_xlsx on the next line. The output format appears only as the last
     * word of each literal.
     */
    public static final String CREATE_WORK_TIME_XLSX = "create_work_time_xlsx";
    public static final String CREATE_WORK_TIME_REPORT_XLSX = "create_work_time_report_xlsx";
    public static final String CREATE_PROJECT_XLSX = "create_project_xlsx";
    public static final String GET_SENT_INVOICE_EMAILS = "get_sent_invoice_emails";
    public static final String RESEND_INVOICE_EMAIL = "resend_invoice_email";
    public static final String GET_EMPLOYEE_ATTENDANCE = "get_employee_attendance";
    public static final String GET_PARTNER_DETAILS = "get_partner_details";
    public static final String GET_PARTNER = "get_partner";
    public static final String UPDATE_PARTNER = "update_partner";
    public static final String ADD_INTERACTION = "add_interaction";
    public static final String EDIT_INTERACTION = "edit_interaction";
    @Deprecated public static final String SEARCH_PARTNERS = "search_partners";
    public static final String SEARCH_PARTNERS_V2 = "search_partners_v2";
    public static final String UPLOAD_DOCUMENT_TO_ROW_ENTRY = "upload_document_to_row_entry";
    public static final String ATTACH_SAVED_DOCUMENT_TO_ROW_ENTRY = "upload_document_to_row_entry";
    public static final String REMOVE_DOCUMENTS_FROM_ROW_ENTRY = "remove_documents_from_row_entry";
    public static final String GET_GENERIC_ROW = "get_generic_row";
    public static final String SEARCH_GENERIC_ROWS = "search_generic_rows";
    /**
     * search_generic_rows has _v2 and _v3 literals as well, three in all. Since each version is
     * its own string, adding another version means another constant, and older ones stay valid for
     * anything compiled against them.
     */
    public static final String SEARCH_GENERIC_ROWS_V2 = "search_generic_rows_v2";
    public static final String SEARCH_GENERIC_ROWS_V3 = "search_generic_rows_v3";
    public static final String SEARCH_PERSONAL_REMINDERS = "search_personalReminders";
    public static final String UPDATE_GENERIC_ROW = "update_generic_row";
    public static final String GET_GENERIC_LAYOUT = "get_generic_layout";
    public static final String GET_NATIVE_LAYOUT = "get_native_layout";
    public static final String GET_NATIVE_LIST_LAYOUT = "get_native_list_layout";
    public static final String GET_NATIVE_LAYOUT_COLUMNS = "get_native_layout_columns";
    public static final String UPDATE_NATIVE_LAYOUT_VIEW = "update_native_layout_view";
    public static final String GET_NATIVE_LIST_DATA = "get_native_list_data";
    public static final String GET_NATIVE_SELECT_LAYOUT = "get_native_select_layout";
    public static final String GET_NATIVE_SELECT_DATA = "get_native_select_data";
    public static final String GET_ROOT_LAYOUT = "get_root_layout";
    public static final String SEARCH_BUSINESS_PREMISES = "search_business_premises";
    public static final String SEARCH_AX_DOORS = "search_ax_doors";
    public static final String GET_INSTANCE_BANK_ACCOUNTS = "get_instance_bank_accounts";
    public static final String UPDATE_INSTANCE_BANK_ACCOUNT = "update_instance_bank_account";
    public static final String UPDATE_INSTANCE_BANK_ACCOUNTS_BULK = "update_instance_bank_accounts_bulk";
    public static final String REMOVE_INSTANCE_BANK_ACCOUNT = "remove_instance_bank_account";
    public static final String IS_INSTANCE_BANK_ACCOUNT_IN_USE = "is_instance_bank_account_in_use";
    public static final String GET_INSTANCE = "get_instance";
    public static final String GET_INSTANCE_BY_DOMAIN = "get_instance_by_domain";
    public static final String GET_SIMPLE_INSTANCE_BY_DOMAIN = "get_simple_instance_by_domain";
    /**
     * The literal contains upper-case GUID. URI components other than scheme and host are compared
     * case-sensitively, so if this value is used in a URL path, a client that lower-cases it
     * reaches a different path.
     */
    public static final String GET_SIMPLE_INSTANCE_BY_GUID = "get_simple_instance_by_GUID";
    public static final String GET_INSTANCE_DATA_ENTITY = "get_instance_data_entity";
    public static final String GET_INSTANCE_NATIVE_ENTITY = "get_instance_native_entity";
    public static final String UPDATE_INSTANCE_DATA_ENTITY = "update_instance_data_entity";
    public static final String DELETE_INSTANCE_CELL_DISPLAY = "delete_instance_cell_display";
    public static final String DELETE_INSTANCE_DATA_ENTITY = "delete_instance_view_data";
    public static final String UPDATE_INSTANCE_NATIVE_CELL_DISPLAY = "update_instance_native_cell_display";
    public static final String DELETE_INSTANCE_NATIVE_CELL_DISPLAY = "delete_instance_native_cell_display";
    public static final String UPDATE_INSTANCE_VIEW_DATA = "update_instance_view_data";
    public static final String GET_GENERIC_ENTITY_TRIGGER = "get_generic_entity_trigger";
    public static final String SEARCH_GENERIC_ENTITY_TRIGGERS = "search_generic_entity_triggers";
    public static final String DELETE_GENERIC_ENTITY_TRIGGER = "delete_generic_entity_triggers";
    public static final String UPDATE_GENERIC_ENTITY_TRIGGER = "update_generic_entity_triggers";
    /**
     * START_PARTIAL_ABSENCE and STOP_PARTIAL_ABSENCE have _for_card counterparts declared much
     * later in the class. The pairs are separate literals, so any change made to one pair has to
     * be repeated by hand for the other.
     */
    public static final String START_PARTIAL_ABSENCE = "start_partial_absence";
    public static final String STOP_PARTIAL_ABSENCE = "stop_partial_absence";
    public static final String GET_GENERIC_CODE_REGISTERS = "get_generic_code_registers";
    public static final String SEARCH_PROCESS_MODELS = "search_process_models";
    public static final String GET_PROCESS_MODEL = "get_process_model";
    public static final String EXPORT_PROCESS_MODEL = "export_process_model";
    public static final String IMPORT_PROCESS_MODEL = "import_process_model";
    public static final String UPDATE_PROCESS_MODEL = "update_process_model";
    public static final String DELETE_PROCESS_MODEL = "delete_process_model";
    public static final String SEARCH_PROCESSES = "search_processes";
    public static final String GET_PROCESS = "get_process";
    public static final String GET_PROCESS_OVERVIEW = "get_process_overview";
    public static final String CREATE_PROCESS = "create_process";
    /**
     * The literals for running processes are not uniform: create_process and finish_process lack
     * the exe_ word that update_exe_process and delete_exe_process carry. Guessing one from
     * another by pattern gives strings that are not declared here.
     */
    public static final String UPDATE_EXE_PROCESS = "update_exe_process";
    public static final String FINISH_PROCESS = "finish_process";
    public static final String REOPEN_FINISHED_PROCESS = "reopen_finished_process";
    public static final String DELETE_EXE_PROCESS = "delete_exe_process";
    public static final String SEARCH_DATA_ETITIES = "search_data_entities";
    public static final String UPLOAD_FILE = "upload_file";
    public static final String DELETE_FILE = "delete_file";
    public static final String SEARCH_FINISHED_PROCESSES = "search_finished_processes";
    public static final String GET_FINISHED_PROCESS = "get_finished_process";
    public static final String GET_ENTITY_FILTER_COLUMNS = "get_entity_filter_columns";
    public static final String GET_GENERIC_ENTITY_INSERT = "get_generic_entity_insert";
    public static final String SEARCH_GENERIC_ENTITY_INSERTS = "search_generic_entity_inserts";
    public static final String DELETE_GENERIC_ENTITY_INSERT = "delete_generic_entity_inserts";
    public static final String UPDATE_GENERIC_ENTITY_INSERT = "update_generic_entity_inserts";
    public static final String GENERATE_MODEL_FROM_INSERT = "generate_model_from_insert";
    public static final String GET_ASSET="get_asset";
    public static final String GET_LOCATION = "get_location";
    public static final String GET_BUSINESS_PREMISE = "get_business_premise";
    public static final String UPDATE_BUSINESS_PREMISE = "update_business_premise";
    public static final String REGISTER_BUSINESS_PREMISE = "register_business_premise";
    public static final String GET_AX_DOOR = "get_ax_door";
    public static final String UPDATE_AX_DOOR = "update_ax_door";
    public static final String SEARCH_SMART_CONSOLES = "search_smart_consoles";
    public static final String GET_SMART_CONSOLE = "get_smart_console";
    public static final String GET_SMART_CONSOLE_INFO = "get_smart_console_info";
    public static final String UPDATE_SMART_CONSOLE = "update_smart_console";
    public static final String DELETE_SMART_CONSOLE = "delete_smart_console";
    public static final String GENERATE_SMART_CONSOLE_API_KEY = "generate_smart_console_api_key";
    public static final String GENERATE_SMART_CONSOLE_QR_CODE = "generate_smart_console_qr_code";
    public static final String SCANNED_SMART_CONSOLE_QR_CODE = "scanned_smart_console_qr_code";
    public static final String GET_NEXT_UNDISPLAYED_SMART_CONSOLE_NOTIFICATION = "get_next_undisplayed_smart_console_notification";
    public static final String MARK_SMART_CONSOLE_NOTIFICATION_READ = "mark_smart_console_notification_read";
    public static final String VALIDATE_OPEN_DOOR = "validate_open_door";
    public static final String CREATE_RINGO_MEMBER = "create_ringo_member";
    public static final String DELETE_RINGO_MEMBER = "delete_ringo_member";
    public static final String UPDATE_SETTINGS_RINGO = "update_settings_ringo";
    public static final String GET_SETTINGS_RINGO = "get_settings_ringo";
    public static final String SEARCH_API_KEYS = "search_api_keys";
    public static final String GET_API_KEY = "get_api_key";
    public static final String UPDATE_API_KEY = "update_api_key";
    public static final String DELETE_API_KEY = "delete_api_key";
    public static final String UPDATE_ASSET = "update_asset";
    public static final String UPDATE_LOCATION ="update_location" ;
    @Deprecated public static final String SEARCH_ASSETS ="search_assets" ;
    public static final String SEARCH_WORK_PLANS_EMPLOYEE = "search_work_plans_employee";
    public static final String SEARCH_WORK_PLANS_JOB_TITLE = "search_work_plans_job_title";
    public static final String UPDATE_WORK_PLANS = "update_work_plans";
    /**
     * Both remove_work_plans, plural with remove_, and delete_work_plan, singular with delete_,
     * are declared. They are different strings, so the verb and the number of the noun both matter
     * when choosing one.
     */
    public static final String REMOVE_WORK_PLANS = "remove_work_plans";
    public static final String GET_WORK_PLAN = "get_work_plan";
    public static final String DELETE_WORK_PLAN = "delete_work_plan";
    public static final String GET_WORK_PLAN_FOR_EMPLOYEE = "get_work_plan_for_employee";
    public static final String GET_WORK_PLANS_FOR_EMPLOYEE = "get_work_plans_for_employee";
    public static final String GET_WORK_PLANS_FOR_JOB_TITLE = "get_work_plans_for_job_title";
    public static final String CHECK_ASSET_NUBMER_EXISTS = "check_asset_number_exists";
    public static final String SEARCH_WORK_TIME_BALANCE_SHEETS = "search_work_time_balance_sheets";
    public static final String UPDATE_WORK_TIME_BALANCE_SHEET = "update_work_time_balance_sheet";
    public static final String REFETCH_WORK_TIME_BALANCE_SHEET = "refetch_work_time_balance_sheet";
    public static final String FINISH_WORK_TIME_BALANCE_SHEET = "finish_work_time_balance_sheet";
    public static final String START_WITH_WORK_TIME_BALANCE_SHEET = "start_with_work_time_balance_sheet";
    public static final String GET_WORK_TIME_BALANCE_SHEET = "get_work_time_balance_sheet";
    public static final String DELETE_WORK_TIME_BALANCE_SHEET = "delete_work_time_balance_sheet";
    /**
     * Holds just export_pdf, and ADD_CUSTOM_COLUMN_TO_WORK_TIME_BALANCE_SHEET on the next line
     * holds add_custom_column. Neither literal mentions work time balance sheets, so that context
     * has to come from elsewhere in the request.
     */
    public static final String EXPORT_PDF_WORK_TIME_BALANCE_SHEET = "export_pdf";
    public static final String ADD_CUSTOM_COLUMN_TO_WORK_TIME_BALANCE_SHEET = "add_custom_column";
    public static final String GET_REQUIRED_HOURS_FOR_EMPLOYEES_BY_DATE = "get_required_hours_for_employees_by_date";
    public static final String GET_PDF_PRICING_INFO = "get_pdf_pricing_info";
    public static final String GET_CUSTOMER_EVENT_ATTENDANCE = "get_customer_event_attendance";
    public static final String GET_PLANNED_ROUTE_OVERVIEW = "get_planned_route_overview";
    /**
     * Holds get_article_summary; the planned_route part of the field name is not in the literal.
     */
    public static final String GET_PLANNED_ROUTE_ARTICLE_SUMMARY = "get_article_summary";
    public static final String GET_SIMPLE_PLANNED_ROUTE = "get_simple_planned_route";
    public static final String SEARCH_PLANNED_ROUTE_FOR_NAME_FOR_DATE = "search_planned_route_for_name_for_date";
    public static final String SEARCH_PLANNED_ROUTES = "search_planned_routes";
    public static final String SEARCH_ACTIVE_PLANNED_ROUTES = "search_active_planned_routes";
    public static final String MOVE_DELIVERY_DOCUMENT_TO_ANOTHER_ROUTE = "move_delivery_document_to_another_route";
    public static final String MOVE_ROUTE_STOP_TO_ANOTHER_ROUTE = "move_route_stop_to_another_route";
    public static final String CREATE_PLANNED_ROUTE_FROM_TEMPLATE = "create_planned_route_from_template";
    public static final String GET_TEMPLATE_ROUTE_OVERVIEW = "get_template_route_overview";
    public static final String SEARCH_TEMPLATE_ROUTES = "search_template_routes";
    /**
     * Holds the same text as GET_PLANNED_ROUTES_FOR_MAP. Equal string literals are the same
     * interned String object, so the two cannot be told apart at runtime and can only be
     * distinguished by the context they are used in.
     */
    public static final String GET_TEMPLATE_ROUTES_FOR_MAP = "map_view";
    public static final String GET_TRANSPORT_ANALYTICS = "get_transport_analytics";
    public static final String ATTACH_ALL_POSSIBLE_DOCS = "attach_all_possible_docs";
    public static final String ATTACH_DELIVERY_DOCUMENT = "attach_delivery_document";
    public static final String ATTACH_DELIVERY_DOCUMENT_TO_ROUTE = "attach_delivery_document_to_route";
    public static final String DELETE_DELIVERY_CONFIRMATION = "delete_delivery_confirmation";
    public static final String REMOVE_ATTACHED_DOCUMENT_TO_ROUTE_STOP = "remove_attached_document_to_route_stop";
    public static final String DETACH_AND_MOVE_DELIVERY_DOCUMENT = "detach_and_move_delivery_document";
    public static final String BULK_SHIFT_DELIVERY_DOCUMENT_DATES = "bulk_shift_delivery_document_dates";
    public static final String FIND_MATCHING_DELIVERY_DOCUMENT_BRIEFS = "find_matching_delivery_document_briefs";
    /**
     * Because this literal equals GET_TEMPLATE_ROUTES_FOR_MAP, both cannot be case labels in the
     * same switch; javac rejects duplicate case constants. Changing one of the two values does not
     * change the other.
     */
    public static final String GET_PLANNED_ROUTES_FOR_MAP = "map_view";
    public static final String GET_WORK_TIME_INFO_FOR_CARD = "get_work_time_info_for_card";
    public static final String GET_STARTED_FOR_EMPLOYEE = "get_started_for_employee";
    /**
     * start_route and finish_route each have a _v2 literal, and confirm_route_stop has plain, _v2
     * and _v3 forms a few lines down. Each version is a separate string, and removing an older one
     * does not affect classes already compiled with it inlined.
     */
    public static final String START_ROUTE = "start_route";
    public static final String START_ROUTE_V2 = "start_route_v2";
    public static final String FINISH_ROUTE = "finish_route";
    public static final String FINISH_ROUTE_V2 = "finish_route_v2";
    public static final String GET_START_ROUTE_CANDIDATES = "get_start_route_candidates";
    public static final String SEARCH_EXTENDED_START_ROUTE_CANDIDATES = "search_extended_start_route_candidates";
    public static final String SAVE_ROUTE_STOP = "save_route_stop";
    public static final String CONFIRM_ROUTE_STOP = "confirm_route_stop";
    public static final String CONFIRM_ROUTE_STOP_V2 = "confirm_route_stop_v2";
    public static final String CONFIRM_ROUTE_STOP_V3 = "confirm_route_stop_v3";
    public static final String ATTACH_DELIVERY_CONFIRMATION_PHOTO = "attach_delivery_confirmation_photo";
    public static final String REMOVE_DELIVERY_CONFIRMATION_PHOTO = "remove_delivery_confirmation_photo";
    public static final String GET_DELIVERY_CONFIRMATION_PHOTOS = "get_delivery_confirmation_photos";
    public static final String GET_DELIVERY_DOCUMENT_LINES_COUNT = "get_delivery_document_lines_count";
    public static final String GET_DELIVERY_DOCUMENT_HISTORY = "get_delivery_document_history";
    public static final String RESOLVE_CONFLICTING_DELIVERY_DOCUMENT = "resolve_conflicting_delivery_document";
    public static final String ATTACH_POI_IMAGE = "attach_poi_image";
    public static final String REMOVE_POI_IMAGE = "remove_poi_image";
    public static final String GET_POI_IMAGES = "get_poi_images";
    public static final String GET_TEMPLATE_ROUTES_FOR_POI = "get_template_routes_for_poi";
    public static final String REMOVE_POI_FROM_TEMPLATE_ROUTE = "remove_poi_from_template_route";
    public static final String ADD_POI_TO_TEMPLATE_ROUTE = "add_poi_to_template_route";
    public static final String UPDATE_SETTINGS_TRANSPORT = "update_settings_transport";
    public static final String GET_SETTINGS_TRANSPORT = "get_settings_transport";
    /**
     * GET_SETTINGS_HOME and the reads after it follow get_settings_<area>, matching the
     * update_settings_<area> literals earlier in the class.
     */
    public static final String GET_SETTINGS_HOME = "get_settings_home";
    public static final String GET_SETTINGS_WORK_TIME = "get_settings_work_time";
    public static final String GET_SETTINGS_WEEK_SCHEDULER = "get_settings_week_scheduler";
    public static final String GET_SETTINGS_POS = "get_settings_pos";
    public static final String GET_SETTINGS_STOCK = "get_settings_stock";
    public static final String GET_SETTINGS_WORK_ORDER = "get_settings_work_order";
    public static final String GET_SETTINGS_CONSTRUCTION = "get_settings_construction";
    public static final String GET_SETTINGS_SCHEDULER = "get_settings_scheduler";
    public static final String GET_SETTINGS_REMINDER = "get_settings_reminder";

    /**
     * connect and disconnect are bare words with no smart-console wording in the literal, despite
     * the field names. Their meaning depends on whatever they are combined with.
     */
    public static final String SMART_CONSOLE_WEBSOCKET_CONNECT = "connect";
    public static final String SMART_CONSOLE_WEBSOCKET_DISCONNECT = "disconnect";

    public static final String UPDATE_COMPANY_CUSTOMER_CONNECTION = "update_company_customer_connection";
    /**
     * Holds remove_customer_from_company, which differs from both the field name and the
     * connection wording of its neighbours, update_company_customer_connection and
     * get_customer_company_connection.
     */
    public static final String REMOVE_CUSTOMER_COMPANY_CONNECTION = "remove_customer_from_company";
    public static final String GET_CUSTOMER_COMPANY_CONNECTION = "get_customer_company_connection";

    public static final String REGISTER_POI_BY_ADDRESS = "register_poi_by_address";
    public static final String GET_ALL_REQUIRED_POI_FOR_CONNECTED_COMPANY = "get_all_required_poi_for_connected_company";
    public static final String MERGE_POI = "merge_poi";
    public static final String GET_MERGED_POI_GUIDS = "get_merged_poi_guids";
    public static final String PREVIEW_POI_GEOCODE = "preview_poi_geocode";
    public static final String CONFIRM_POI_GEOCODE = "confirm_poi_geocode";
    /**
     * Equal to CONTROLLER_PDF; both hold pdf. Equality on the string alone cannot show which of
     * the two produced it.
     */
    public static final String PDF = "pdf";

    public static final String GET_PROVIDED_SERVICE_USERS = "get_provided_service_users";
    public static final String GET_SETTINGS_FOR_MODULE = "get_settings_for_module";

    public static final String ADD_PLUGIN_TO_INSTANCE = "add_plugin_to_instance";
    public static final String GET_STRIPE_WEBHOOKS = "get_stripe_webhooks";
    public static final String SEARCH_WEBHOOKS = "search_webhooks";
    public static final String DELETE_STRIPE_WEBHOOK = "delete_stripe_webhook";

    public static final String GET_EMPLOYEE_STATISTICS_FOR_CARD = "get_employee_statistics_for_card";
    public static final String START_PARTIAL_ABSENCE_FOR_CARD = "start_partial_absence_for_card";
    public static final String STOP_PARTIAL_ABSENCE_FOR_CARD = "stop_partial_absence_for_card";
    public static final String CREATE_VACATION_APPLICATION_FOR_CARD = "create_vacation_application_for_card";

    public static final String GET_DELIVERY_DOCUMENT_LINE_ANALYTICS = "get_delivery_document_line_analytics";
    public static final String REFRESH_DELIVERY_DOCUMENT_ANALYTICS = "refresh_delivery_document_analytics";
    public static final String SEARCH_UNIQUE_DELIVERY_DOCUMENT_LINES = "search_unique_delivery_document_lines";
    public static final String GET_PDF_DELIVERY_DOCUMENT_REPORT = "get_pdf_delivery_document_report";

    public static final String GET_PARTNER_STOP_ANALYTICS = "get_partner_stop_analytics";
    public static final String GET_PARTNER_STOP_DETAILS = "get_partner_stop_details";
    public static final String GET_PARTNER_POI_DOCUMENTS = "get_partner_poi_documents";
    public static final String EXPORT_PARTNER_STOPS_XLSX = "export_partner_stops_xlsx";

    /**
     * Employee stop analytics mirror the partner set above them, with analytics, details or
     * per-date views, documents and an xlsx export. The literals differ by employee versus
     * partner, so a swap compiles without complaint.
     */
    public static final String GET_EMPLOYEE_STOP_ANALYTICS = "get_employee_stop_analytics";
    public static final String GET_EMPLOYEE_STOPS_PER_DATE = "get_employee_stops_per_date";
    public static final String GET_EMPLOYEE_STOP_DOCUMENTS = "get_employee_stop_documents";
    public static final String EXPORT_EMPLOYEE_STOPS_XLSX = "export_employee_stops_xlsx";

    public static final String GET_GPS_DEVIATIONS = "get_gps_deviations";
    public static final String GET_GPS_DEVIATION_SUMMARY = "get_gps_deviation_summary";

    public static final String MARK_DELIVERY_DOCUMENT_REVIEWED = "mark_delivery_document_reviewed";
    public static final String REVERT_DELIVERY_DOCUMENT_REVIEWED = "revert_delivery_document_reviewed";
    /**
     * The literal says line where the field name says ENTRY: download_next_line_generic. Search by
     * the literal when tracing requests.
     */
    public static final String DOWNLOAD_NEXT_ENTRY_GENERIC = "download_next_line_generic";
    public static final String SEND_CUSTOMER_RINGO_INVITATION = "send_customer_ringo_invitation";
    public static final String GET_CUSTOMER_RINGO_STATUS = "get_customer_ringo_status";

    //Controller routes
    public static final String CONTROLLER_USER = "user";
    /**
     * Several controller values coincide with values in other sections: CONTROLLER_COMPANY with
     * COMPANY, CONTROLLER_CUSTOMER with CUSTOMER, and CONTROLLER_PDF with PDF. A controller value
     * on its own therefore does not say which section it was taken from.
     */
    public static final String CONTROLLER_INSTANCE = "instance";
    public static final String CONTROLLER_INSTANCE_BANK_ACCOUNT = "instance_bank_account";
    /**
     * Holds business_premises, plural, while the field name is singular. CONTROLLER_BALANCE_SHEET
     * below does the same with balance_sheets.
     */
    public static final String CONTROLLER_BUSINESS_PREMISE = "business_premises";
    /**
     * CONTROLLER_AX_DOORS holds ax_doors and CONTROLLER_AX_DOOR further down holds ax_door. These
     * are two distinct controller values that differ by one letter, so the constant chosen decides
     * which one a caller gets.
     */
    public static final String CONTROLLER_AX_DOORS = "ax_doors";
    public static final String CONTROLLER_PRODUCT = "product";
    public static final String CONTROLLER_ELEMENT = "element";
    public static final String CONTROLLER_COMPANY = "company";
    public static final String CONTROLLER_POI = "poi";
    public static final String CONTROLLER_PROVIDED_SERVICES = "provided_services";
    public static final String CONTROLLER_PROVIDED_SERVICE_EXE = "provided_service_exe";
    public static final String CONTROLLER_PRICING_POLICY = "pricing_policy";
    public static final String CONTROLLER_APPOINTMENTS = "appointment";
    public static final String CONTROLLER_DELIVERY_DOCUMENT = "delivery_document";
    public static final String CONTROLLER_PLANNED_ROUTE = "planned_route";
    public static final String CONTROLLER_TEMPLATE_ROUTE = "template_route";
    public static final String CONTROLLER_TRANSPORT_ANALYTICS = "transport_analytics";
    public static final String CONTROLLER_ROUTE_STOP = "route_stop";
    public static final String CONTROLLER_POST_OFFICE = "post_office";
    public static final String CONTROLLER_TRANSACTION = "transaction";
    /**
     * Holds app_groups rather than groups. The pages constant GROUPS holds groups, so the two do
     * not collide as strings.
     */
    public static final String CONTROLLER_GROUPS = "app_groups";
    public static final String CONTROLLER_SETTINGS = "settings";
    public static final String CONTROLLER_PERSONAL_SETTINGS = "personal_settings";
    public static final String CONTROLLER_CUSTOMER = "customer";
    public static final String CONTROLLER_SUBSCRIPTION_TYPE_RULE = "subscription_type_rule";
    public static final String CONTROLLER_TEMPLATE = "template";
    public static final String CONTROLLER_EMAIL_TEMPLATE = "email_template";
    public static final String CONTROLLER_VERSION = "version";
    public static final String CONTROLLER_CARD = "card";
    public static final String CONTROLLER_REGISTRATION_FORM = "registration_form";
    public static final String CONTROLLER_COMMENTS = "comments";
    public static final String CONTROLLER_URL_HOLDER = "url_holder";
    public static final String CONTROLLER_CASHIER = "cashier";
    public static final String CONTROLLER_PLACE = "place";
    public static final String CONTROLLER_SCHEDULER = "scheduler";
    public static final String CONTROLLER_MAILING = "mailing";
    public static final String CONTROLLER_SMS = "sms";
    /**
     * The words run in the opposite order to the field name: sms_sender. CONTROLLER_SMS holds
     * plain sms, a different string.
     */
    public static final String CONTROLLER_SENDER_SMS = "sms_sender";
    public static final String CONTROLLER_MAIL_SETTINGS = "mail_settings";
    public static final String CONTROLLER_WAREHOUSE = "warehouse";
    public static final String CONTROLLER_STOCK = "stock";
    public static final String CONTROLLER_PRODUCT_COLLECTION = "product_collection";
    public static final String CONTROLLER_RESERVATION_TEMPLATE = "reservation_template";
    public static final String CONTROLLER_QUOTATION = "quotation";
    public static final String CONTROLLER_PROJECT = "project";
    public static final String CONTROLLER_DOCS = "docs";
    public static final String CONTROLLER_CONSTRUCTION_SITE = "construction_site";
    public static final String CONTROLLER_CON_DIARY = "con_diary";
    /**
     * rfid_log and rfid_log_secured are two controller values, the second extending the first.
     * Only exact comparison keeps them apart.
     */
    public static final String CONTROLLER_RFID_LOG = "rfid_log";
    public static final String CONTROLLER_RFID_LOG_SECURED = "rfid_log_secured";
    public static final String CONTROLLER_EMPLOYEE = "employee";
    public static final String CONTROLLER_VISIT = "visit";
    public static final String CONTROLLER_EMPLOYEE_GROUP = "employee_group";
    public static final String CONTROLLER_WORK_TIME = "work_time";
    public static final String CONTROLLER_WORK_TIME_BALANCE_SHEET = "work_time_balance_sheet";
    /**
     * CONTROLLER_INFO and CONTROLLER_AUDIT carry an extra leading word in their literals,
     * hermes_info and hermes_audit, which the field names do not show.
     */
    public static final String CONTROLLER_INFO = "hermes_info";
    public static final String CONTROLLER_AUDIT = "hermes_audit";
    public static final String CONTROLLER_GROUP_SETTINGS = "group_settings";
    public static final String CONTROLLER_DEVICES = "devices";
    public static final String CONTROLLER_CUSTOM_FIELD = "custom_field";
    public static final String CONTROLLER_AX_DOOR = "ax_door";
    public static final String CONTROLLER_SMART_CONSOLE = "smart_console";
    public static final String CONTROLLER_SMART_CONSOLE_SCAN_NOTIFICATION = "smart_console_scan_notification";
    public static final String CONTROLLER_API_KEY = "api_key";
    public static final String CONTROLLER_RINGOLOCK ="ringolock";
    /**
     * Uses hyphens where most controller values use underscores, as does
     * SMART_CONSOLE_WEBSOCKET_CONTROLLER. A hyphen is ordinary in a URI path, but a search for
     * x3_worktime_terminal will not find it.
     */
    public static final String CONTROLLER_X3_WORKTIME_TERMINAL ="x3-worktime-terminal";
    public static final String CONTROLLER_REMINDER = "reminder";
    public static final String CONTROLLER_HOME = "home";
    public static final String CONTROLLER_NATIVE = "native";
    public static final String CONTROLLER_LAYOUT = "layout";
    public static final String CONTROLLER_DATA = "data";
    public static final String CONTROLLER_NPZ = "npz";
    public static final String CONTROLLER_REGISTRATION_KEY = "registration_key";
    public static final String CONTROLLER_CUSTOMER_REGISTRATION = "customer_registration";
    public static final String CONTROLLER_WORK_ORDER = "work_order";
    public static final String CONTROLLER_WORK_SUB_ORDER = "work_sub_order";
    public static final String CONTROLLER_CODE_LISTS = "code_lists";
    public static final String CONTROLLER_WORK_DIARY = "work_diary";
    public static final String CONTROLLER_BALANCE_SHEET = "balance_sheets";
    public static final String CONTROLLER_VIRTUAL_WAREHOUSE = "virtual_warehouse";
    public static final String CONTROLLER_INVOICE = "invoice";
    /**
     * pdf, csv and excel are controller values named after output formats. CONTROLLER_PDF's value
     * also equals the PDF path constant.
     */
    public static final String CONTROLLER_PDF = "pdf";
    public static final String CONTROLLER_CSV = "csv";
    public static final String CONTROLLER_EXCEL = "excel";
    public static final String CONTROLLER_OFFER = "offer";
    public static final String CONTROLLER_OFFER_TO_PROJECT = "offer_to_project";
    public static final String CONTROLLER_NORM = "norm";
    public static final String CONTROLLER_STORAGE = "storage";
    public static final String CONTROLLER_INVENTORY = "inventory";
    public static final String CONTROLLER_STOCK_TRANSFER = "stock_transfer";
    public static final String CONTROLLER_ITEM_RETURN_NOTE = "item_return_note";
    public static final String CONTROLLER_PERIODIC_INVOICE = "periodic_invoice";
    public static final String CONTROLLER_CRM = "crm";
    public static final String CONTROLLER_PROCESS = "process";
    public static final String CONTROLLER_INTEGRATIONS = "integrations";
    public static final String CONTROLLER_NOTIFICATION = "notification";
    public static final String CONTROLLER_API_SETTINGS = "api_settings";
    public static final String CONTROLLER_EXPORT_INSTRUCTION = "export_instruction";
    public static final String CONTROLLER_GENERIC_ENTITY_TRIGGER = "generic_entity_trigger";
    public static final String CONTROLLER_GENERIC_ENTITY_INSERT = "generic_entity_insert";
    public static final String CONTROLLER_WORK_PLAN  = "work_plan";

    /**
     * Differs from CONTROLLER_SMART_CONSOLE only by a hyphen instead of an underscore:
     * smart-console versus smart_console. The two are unequal strings, so each reaches whatever is
     * registered under it and nothing else.
     */
    public static final String SMART_CONSOLE_WEBSOCKET_CONTROLLER = "smart-console";
    public static final String CONTROLLER_PRINTERS = "printers";

    public static final String CONTROLLER_PLUGIN = "plugin";
    public static final String CONTROLLER_STRIPE_WEBHOOKS = "stripe_webhooks";
    public static final String CONTROLLER_TOKEN = "token";
    public static final String CONTROLLER_SCAN_CARD = "scan_card";
    public static final String CONTROLLER_RINGO_MEMBER = "ringo_member";
    public static final String CONTROLLER_ASSET = "asset";
    public static final String CONTROLLER_LOCATION = "location";

    //Headers
    public static final String HEADER_DEVICE_ID = "X-DeviceID";
    /**
     * Content-Type is a standard HTTP header name. HTTP compares field names case-insensitively,
     * so content-type names the same header; that holds for every header literal in this section.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Custom X- header names such as X-TenantID and X-UserID are spelled here with mixed case.
     * Since the protocol ignores case in field names, the exact capitalisation matters only to
     * code that compares these strings itself.
     */
    public static final String HEADER_TENANT = "X-TenantID";
    public static final String HEADER_DURATION = "X-Duration";
    public static final String HEADER_USER = "X-UserID";
    public static final String HEADER_VERSION = "X-Version";
    public static final String HEADER_MAC = "X-MAC";
    public static final String HEADER_FAIL_REASON = "X-Fail-Reason";
    /**
     * The literal says Member where the field name says CUSTOMER: X-Member-Name. That is the
     * header name actually sent or read.
     */
    public static final String HEADER_CUSTOMER_NAME = "X-Member-Name";
    public static final String HEADER_APP_ID = "X-AppID";
    /**
     * Accept-Language is a standard HTTP request header, like Content-Type and Authorization in
     * this class.
     */
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEADER_X_REQUESTED_BY = "X-Requested-By";
    /**
     * Unlike its X- and standard neighbours, this name is camelCase with no prefix. As an HTTP
     * field name it is still case-insensitive, so accesstoken names the same header.
     */
    public static final String HEADER_ACCESS_TOKEN = "accessToken";
    public static final String HEADER_API_KEY = "X-API-Key";
    public static final String HEADER_API_NAME = "X-API-Name";

    //ISO3
    public static final String ISO3_SLOVENIA = "SVN";
    /**
     * ISO 3166-1 alpha-3 codes are three upper-case letters; SVN and USA are those codes for
     * Slovenia and the United States, not the alpha-2 forms SI and US. Any code comparing against
     * these constants must hold alpha-3 values.
     */
    public static final String ISO3_USA = "USA";

    //Pages
    public static final String POS = "pos";
    /**
     * Equal to CONTROLLER_CUSTOMER, and one letter short of CUSTOMERS on the next line. customer
     * and customers are distinct strings, so a trailing s changes which key matches.
     */
    public static final String CUSTOMER = "customer";
    public static final String CUSTOMERS = "customers";
    public static final String GROUPS = "groups";
    public static final String LIBRARY = "library";
    public static final String TEAM_VISIT = "team_visit";
    public static final String EMPLOYEES = "employees";
    public static final String DAYS ="days";
    /**
     * future and past are opposite keys, and LOCAL and FOREIGN below form another such pair. Each
     * is an independent literal with nothing linking it to its opposite.
     */
    public static final String FUTURE = "future";
    public static final String PAST = "past";
    public static final String LOCAL = "local";
    public static final String FOREIGN = "foreign";

    //HEADERS
    public static final String TOKEN_PREFIX = "Bearer ";
    /**
     * Authorization is the standard HTTP header for credentials. TOKEN_PREFIX above holds Bearer
     * followed by one space, seven characters in all: a header value Bearer abc minus its first
     * seven characters leaves abc. The trailing space is part of the prefix, so stripping only six
     * characters would leave a leading space on the token.
     */
    public static final String HEADER_AUTHORIZATION = "Authorization";

    //Application types
    public static final String APPLICATION_TYPE_ADMINISTRATION = "administration";
    /**
     * administration and general are the two application-type literals under this heading. Code
     * comparing a received type against them has to match the exact lower-case text.
     */
    public static final String APPLICATION_TYPE_GENERAL = "general";

    //GDPR
    public static final String GET_COMPANY_GDPR_PDF = "get_company_gdpr_pdf";

    /*
    Calculate km
     */
    public static final String  GET_RECOMMENDED_KILOMETERS = "get_recommended_kilometers";



    //Email strings
    public static final String BODY = "body";
    /**
     * Holds upper-case ATTACHMENT, while the other keys in this section are camelCase, such as
     * instanceLogo and gdprPdf. A lookup by key has to use the exact case.
     */
    public static final String ATTACHMENT = "ATTACHMENT";
    /**
     * The literal says instance where the field name says COMPANY: instanceLogo. Any template or
     * lookup using this key must refer to instanceLogo.
     */
    public static final String PDF_COMPANY_LOGO = "instanceLogo";
    public static final String DIRECTOR_SIG_IMAGE = "directorSigImage";
    public static final String GDPR_PDF = "gdprPdf";
    public static final String PERSONAL_SIGNATURE = "personalSignature";
    public static final String CUSTOMER_IMAGE  = "customerImage";
    public static final String USER_IMAGE = "userImage";
    /**
     * balanceSheetAttachment follows the same camelCase style as its neighbours. Keys like this
     * one and personalSignature are plain strings, so the compiler does not check that the
     * producer and the consumer of a key use the same constant.
     */
    public static final String BALANCE_SHEET_ATTACHMENT="balanceSheetAttachment";
    /**
     * fursKeystore is a camelCase key like the others here. DOWNLOAD_FURS_KEYSTORE and
     * VALIDATE_FURS_KEYSTORE among the paths use the underscored form furs_keystore, so a single
     * text search will not find both.
     */
    public static final String FURS_KEYSTORE = "fursKeystore";

    //HEPAL
    public static final String HEPAL_LOGO = "hepalLogo";
}
