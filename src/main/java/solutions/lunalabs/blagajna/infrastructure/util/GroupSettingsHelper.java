/*
 * Answers which application modules are switched on, using module settings read once when the
 * helper is created, and hands the current user's group settings to MainGroupSettingsHelper. Each
 * allow method yields true only when the settings object exists and its flag is true; a null
 * settings object, a null flag or false all yield false, so missing data hides a module rather
 * than throwing.
 */
package solutions.lunalabs.blagajna.infrastructure.util;

import java.util.Arrays;

import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.model.base.administration.SettingsModuleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.MainGroupSettingsHelper;

public class GroupSettingsHelper extends MainGroupSettingsHelper {

    public GroupSettingsHelper() {
        // Arrays.asList gives a fixed-size list view backed by the group settings array from the
        // user session, so adding or removing through it throws.
        super(Arrays.asList(UserSessionV2.getInstance().getGroupSettings()));
    }

    /**
     * Field initializers run after the super call and before the rest of the constructor, so this
     * snapshot is taken once per instance; a helper created before the session's module settings
     * change keeps the old values.
     */
    private final SettingsModuleDto modules = ModuleSettingsSession.getInstance().getSettingsModule();

    public boolean allowGroups() {
        // The null check must come before the flag is unboxed; e.g. getGroups() returning null
        // stops here with false instead of throwing NullPointerException.
        return modules != null && modules.getGroups() != null && modules.getGroups();
    }

    public boolean allowHome() {
        return modules != null && modules.getHome() != null && modules.getHome();
    }

    public boolean allowPos() {
        return modules != null && modules.getPos() != null && modules.getPos();
    }

    public boolean allowScheduler() {
        return modules != null && modules.getScheduler() != null && modules.getScheduler();
    }

    public boolean allowLibrary() {
        return modules != null && modules.getLibrary() != null && modules.getLibrary();
    }

    public boolean allowCustomers() {
        return modules != null && modules.getCustomers() != null && modules.getCustomers();
    }

    public boolean allowStock() {
        return modules != null && modules.getStock() != null && modules.getStock();
    }

    public boolean allowProjects() {
        return modules != null && modules.getProjects() != null && modules.getProjects();
    }

    public boolean allowEmployees() {
        return modules != null && modules.getEmployees() != null && modules.getEmployees();
    }

    public boolean allowWorkTimes() {
        return modules != null && modules.getWorkTimes() != null && modules.getWorkTimes();
    }

    public boolean allowCompanies() {
        return modules != null && modules.getCompanies() != null && modules.getCompanies();
    }

    public boolean allowReminders() {
        return modules != null && modules.getReminders() != null && modules.getReminders();
    }

    public boolean allowCrm() {
        // Crm, processes and transports rely on BooleanUtils.isTrue for the flag in place of the
        // explicit null test used by the other checks.
        return modules != null && BooleanUtils.isTrue(modules.getCrm());
    }

    public boolean allowAssets() {
        return modules != null && modules.getAssets() != null && modules.getAssets();
    }

    public boolean allowConstructions() {
        return modules != null && modules.getConstruction() != null && modules.getConstruction();
    }

    public boolean allowWorkOrders() {
        return modules != null && modules.getWorkOrders() != null && modules.getWorkOrders();
    }

    public boolean allowOffers() {
        return modules != null && modules.getOffers() != null && modules.getOffers();
    }

    public boolean allowProcesses() {
        return modules != null && BooleanUtils.isTrue(modules.getProcesses());
    }

    public boolean allowTransports() {
        return modules != null && BooleanUtils.isTrue(modules.getTransports());
    }
}
