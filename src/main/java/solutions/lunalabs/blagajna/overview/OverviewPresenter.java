/*
 * Builds the main window's menu and swaps pages into its content pane. initialize first points the
 * static open-POS listener at this instance. It then turns each entry of pages() into a full-width
 * button whose click asks that entry's supplier for a new presenter and hands it to open. open
 * clears the content pane before attaching, so one page is shown at a time. Two static members let
 * other pages reach this window: the open-POS listener, and a refresh callback that
 * updatePossibleParent runs once and then drops.
 */
package solutions.lunalabs.blagajna.overview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries.PeriodicInvoiceSeriesPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.PregledRacunovPresenter;
import solutions.lunalabs.blagajna.base.blagajna.dashboard.PosPresenter;
import solutions.lunalabs.blagajna.base.blagajna.dashboard.QuotationPagePresenter;
import solutions.lunalabs.blagajna.base.customers.CustomersPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.EmployeesPresenter;
import solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance.MonthlyEmployeeAttendancePresenter;
import solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves.ConfirmWorkLeavesPresenter;
import solutions.lunalabs.blagajna.base.employees.workleaves.unhandledvacationapplications.UnhandledVacationApplicationsPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.WorkTimeBalanceSheetsPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.WorkTimesPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.createbulkworktime.CreateBulkWorkTimePresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.transport.TransportSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.worktimes.WorkTimesSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.invoicecopy.invoicecopiesreport.InvoiceCopiesReportPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.logins.LoginsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations.SettingsApiKeysPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations.SettingsRingoPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.list.NativeListPresenter;
import solutions.lunalabs.blagajna.base.reminders.reminders.RemindersPresenter;
import solutions.lunalabs.blagajna.base.transportation.routemap.RouteMapPresenter;
import solutions.lunalabs.blagajna.base.transportation.transportanalytics.TransportAnalyticsPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit.EditPlannedTeamVisitPresenter;
import solutions.lunalabs.blagajna.cardreader.CardReaderStandInPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;

/**
 * The main window: a menu of the program's pages and the pane the chosen page opens in; the POS
 * opens there from other pages too.
 */
public class OverviewPresenter extends BasicPresenter {

    /**
     * Opens the POS for a transaction, customer or company from outside the POS.
     */
    @FunctionalInterface
    public interface OpenPosListener {
        /**
         * The lambda set in initialize passes all three values to PosPresenter.create and shows
         * the result as the current page.
         */
        void open(TransactionDto transaction, CustomerDto customer, CompanyDto company);
    }

    /**
     * This field is static, so all instances share it, and null means there is nothing to refresh.
     * Setting it again replaces the earlier callback without running it.
     */
    private static Runnable updatePossibleParent;
    /**
     * Starts as a lambda that does nothing, so a call made before initialize has run is silently
     * dropped. The static getter from Lombok returns whichever listener was set last.
     */
    @Getter
    private static OpenPosListener openPosFromOutsideListener = (transaction, customer, company) -> { };

    @FXML private BorderPane container;
    /**
     * Gets one button for each pages() entry, in the map's order.
     */
    @FXML private VBox menu;
    /**
     * Holds the page on show; open clears it before attaching the next one.
     */
    @FXML private StackPane content;

    /**
     * What to refresh when the POS closes: the page that opened it.
     */
    public static void setUpdatePossibleParent(Runnable parent) {
        // Only stores the callback, which runs on the next updatePossibleParent call.
        updatePossibleParent = parent;
    }

    /**
     * Refreshes the page that opened the POS, once, after a bill was issued there.
     */
    public static void updatePossibleParent() {
        // With nothing set, the call does nothing.
        if (updatePossibleParent != null) {
            updatePossibleParent.run();
            // Cleared after running, so a second call runs nothing until a new parent is set.
            updatePossibleParent = null;
        }
    }

    /**
     * How the POS is opened from outside it (set once the main window can show it).
     */
    public static void setOpenPosFromOutsideListener(OpenPosListener listener) {
        // Static and shared: initialize overwrites it on each call, so the window initialized last
        // receives outside requests.
        openPosFromOutsideListener = listener;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Every outside request to open the POS comes here: PosPresenter.create builds the
        // presenter and it is shown through open, like any menu page.
        setOpenPosFromOutsideListener((transaction, customer, company) -> open(PosPresenter.create(transaction, customer, company)));
        // Iterating a LinkedHashMap follows insertion order, so the buttons appear in the order
        // pages() puts them.
        for (Map.Entry<String, Supplier<CloseablePresenter>> page : pages().entrySet()) {
            // The map key does double duty. Lbl.forKey turns it into the button text, so
            // NEW_TRANSACTION is looked up as a label under that key, and the same key becomes the
            // button's id on the next line.
            JFXButton button = new JFXButton(Lbl.forKey(page.getKey()));
            button.setId(page.getKey());
            button.getStyleClass().add("menu-button");
            // Double.MAX_VALUE lets the VBox stretch every button to the menu's full width instead
            // of its preferred width.
            button.setMaxWidth(Double.MAX_VALUE);
            // The supplier is called on each click, not once, so every click builds a fresh
            // presenter instead of reusing the last one.
            button.setOnAction(event -> open(page.getValue().get()));
            menu.getChildren().add(button);
        }
    }

    /**
     * The pages of the menu, in menu order, by the label key of their entry: the Submodule's name,
     * or the page's own key where no Submodule names it.
     */
    private static Map<String, Supplier<CloseablePresenter>> pages() {
        // A LinkedHashMap keeps the order of its put calls, and that order is the menu order.
        // Putting an existing key again would replace its page but keep its first position.
        Map<String, Supplier<CloseablePresenter>> pages = new LinkedHashMap<>();
        // Constructor references are not run here; each becomes a Supplier that builds its page
        // only when its button is clicked.
        pages.put(Submodule.NEW_TRANSACTION.name(), PosPresenter::new);
        pages.put(Submodule.NEW_QUOTATION.name(), QuotationPagePresenter::new);
        pages.put(Submodule.TRANSACTIONS_LIST.name(), PregledRacunovPresenter::new);
        pages.put(Submodule.PERIODIC_INVOICES_LIST.name(), PeriodicInvoiceSeriesPresenter::new);
        // nativeList adds an entry keyed by the Submodule name whose page is the generic native
        // list for the given NativeType.
        nativeList(pages, Submodule.PRICING_POLICIES, NativeType.PRICING_POLICIES);
        pages.put(Submodule.CUSTOMERS_LIST.name(), CustomersPresenter::new);
        pages.put(Submodule.TEAM_VISIT.name(), EditPlannedTeamVisitPresenter::new);
        nativeList(pages, Submodule.EVENTS_LIST, NativeType.EVENT);
        nativeList(pages, Submodule.PLACES_LIST, NativeType.PLACE);
        nativeList(pages, Submodule.PROVIDED_SERVICES, NativeType.PROVIDED_SERVICES);
        nativeList(pages, Submodule.REGISTRATION_FORM, NativeType.REGISTRATION_FORM);
        nativeList(pages, Submodule.SUBSCRIPTION_INSIGHTS_LIST, NativeType.SUBSCRIPTIONS_INSIGHT);
        // Entries with literal keys, such as this one and the settings and audit pages at the end,
        // use that text as both the label key and the button id.
        pages.put("cardReaderUC", CardReaderStandInPresenter::new);
        pages.put(Submodule.EMPLOYEES_LIST.name(), EmployeesPresenter::new);
        pages.put(Submodule.WORK_TIMES_LIST.name(), WorkTimesPresenter::new);
        pages.put(Submodule.ADD_WORK_TIME.name(), CreateBulkWorkTimePresenter::new);
        pages.put(Submodule.MONTHLY_EMPLOYEE_ATTENDANCE.name(), MonthlyEmployeeAttendancePresenter::new);
        pages.put(Submodule.CONFIRM_WORK_LEAVE.name(), ConfirmWorkLeavesPresenter::new);
        pages.put(Submodule.CONFIRM_VACATION_APPLICATIONS.name(), UnhandledVacationApplicationsPresenter::new);
        pages.put(Submodule.BALANCE_SHEETS_LIST.name(), WorkTimeBalanceSheetsPresenter::new);
        nativeList(pages, Submodule.PROJECTS_LIST, NativeType.PROJECT);
        nativeList(pages, Submodule.CONSTRUCTION_SITES_LIST, NativeType.CONSTRUCTION_SITE);
        nativeList(pages, Submodule.CONSTRUCTION_SITE_DIARIES_LIST, NativeType.CON_DIARY);
        nativeList(pages, Submodule.WORK_ORDERS_LIST, NativeType.WORK_ORDER);
        nativeList(pages, Submodule.WORK_SUBORDERS_LIST, NativeType.WORK_SUBORDER);
        nativeList(pages, Submodule.WORK_DIARIES_LIST, NativeType.WORK_DIARY);
        nativeList(pages, Submodule.COMPANIES_LIST, NativeType.COMPANY);
        nativeList(pages, Submodule.PARTNERS_LIST, NativeType.PARTNER);
        nativeList(pages, Submodule.POI_LIST, NativeType.POI);
        nativeList(pages, Submodule.DELIVERY_DOCUMENT_LIST, NativeType.DELIVERY_DOCUMENT);
        nativeList(pages, Submodule.PLANNED_ROUTES_LIST, NativeType.PLANNED_ROUTE);
        nativeList(pages, Submodule.TEMPLATE_ROUTES_LIST, NativeType.TEMPLATE_ROUTE);
        pages.put(Submodule.ROUTE_MAP.name(), RouteMapPresenter::new);
        pages.put(Submodule.TRANSPORT_ANALYTICS.name(), TransportAnalyticsPresenter::new);
        nativeList(pages, Submodule.FIXED_ASSETS_LIST, NativeType.ASSET);
        nativeList(pages, Submodule.LOCATIONS_LIST, NativeType.LOCATION);
        pages.put(Submodule.REMINDERS_LIST.name(), RemindersPresenter::new);
        pages.put("apiKeys", SettingsApiKeysPresenter::new);
        pages.put("transportSettingsUC", TransportSettingsPresenter::new);
        pages.put("workTimesSettingsUC", WorkTimesSettingsPresenter::new);
        pages.put("ringo", SettingsRingoPresenter::new);
        pages.put("loginsUC", LoginsPresenter::new);
        pages.put("invoiceCopiesReportUC", InvoiceCopiesReportPresenter::new);
        return pages;
    }

    /**
     * Gives every native list entry the same shape: only the Submodule key and the NativeType
     * differ.
     */
    private static void nativeList(Map<String, Supplier<CloseablePresenter>> pages, Submodule page, NativeType type) {
        // The lambda captures type and calls NativeListPresenter.create on each click, so list
        // pages are built on demand like the others.
        pages.put(page.name(), () -> NativeListPresenter.create(type));
    }

    /**
     * Shows the page in the content pane in place of the one shown before.
     */
    public void open(CloseablePresenter page) {
        // Removes whatever page is shown so that the new one is the only child; nothing else is
        // called on the removed page here.
        content.getChildren().clear();
        page.attachToView(content);
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
