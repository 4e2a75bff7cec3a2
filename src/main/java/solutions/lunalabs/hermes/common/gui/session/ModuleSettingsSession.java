/*
 * Keeps the module settings of the current session in one shared, eagerly created object. setup
 * copies all fifteen settings parts from a SettingsDtoResponse in one pass, and clear sets the
 * same fifteen back to null. Three setters replace a single part (week scheduler, module, POS)
 * between those calls without touching the rest. Readers get each part through the Lombok getters
 * and see whichever of setup, clear or a setter last wrote that field.
 */
package solutions.lunalabs.hermes.common.gui.session;

import java.util.List;

import lombok.Getter;

import solutions.lunalabs.hermes.model.base.administration.PluginSettingsDto;
import solutions.lunalabs.hermes.model.base.administration.SettingsMailDto;
import solutions.lunalabs.hermes.model.base.administration.SettingsModuleDto;
import solutions.lunalabs.hermes.model.base.administration.WeekSchedulerSettingsDto;
import solutions.lunalabs.hermes.model.base.administration.settings.construction.SettingsConstructionDto;
import solutions.lunalabs.hermes.model.base.administration.settings.customer.SettingsCustomerDto;
import solutions.lunalabs.hermes.model.base.administration.settings.home.SettingsHomeDto;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.model.base.administration.settings.offer.SettingsOfferDto;
import solutions.lunalabs.hermes.model.base.administration.settings.pos.SettingsPosDto;
import solutions.lunalabs.hermes.model.base.administration.settings.project.SettingsWorkOrderDto;
import solutions.lunalabs.hermes.model.base.administration.settings.reminder.SettingsReminderDto;
import solutions.lunalabs.hermes.model.base.administration.settings.scheduler.SettingsSchedulerDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

/**
 * Lombok generates a public getter for each instance field; the static instance is reached only
 * through getInstance.
 */
@Getter
public class ModuleSettingsSession {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static ModuleSettingsSession ourInstance = new ModuleSettingsSession();

    public static ModuleSettingsSession getInstance() {
        return ourInstance;
    }

    /**
     * The private constructor makes getInstance the only way to obtain the session.
     */
    private ModuleSettingsSession() {
    }

    private SettingsOfferDto offer;
    private PluginSettingsDto pluginSettings;
    private WeekSchedulerSettingsDto weekSchedulerSettings;
    private SettingsModuleDto settingsModule;
    private SettingsPosDto settingsPos;
    private SettingsCustomerDto settingsCustomer;
    private SettingsConstructionDto settingsConstruction;
    private SettingsMailDto settingsMail;
    private SettingsSchedulerDto settingsScheduler;
    private SettingsReminderDto settingsReminder;
    private SettingsHomeDto settingsHome;
    private SettingsWorkTimeDto settingsWorkTime;
    private SettingsWorkOrderDto settingsWorkOrder;
    /**
     * Its getter is getSettingsRingoDto, while setup reads the value from getSettingsRingo on the
     * response.
     */
    private SettingsRingoDto settingsRingoDto;
    private List<DocumentClauseDto> documentClauses;

    /**
     * Overwrites every field, even with null when the response lacks a part, so a partial response
     * wipes previously loaded settings for that part.
     */
    public void setup(SettingsDtoResponse res) {
        offer = res.getSettingsOffer();
        pluginSettings = res.getPluginSettings();
        weekSchedulerSettings = res.getWeekSchedulerSettings();
        settingsModule = res.getSettingsModule();
        settingsHome = res.getSettingsHome();
        settingsPos = res.getSettingsPos();
        settingsCustomer = res.getSettingsCustomer();
        settingsConstruction = res.getSettingsConstruction();
        settingsMail = res.getSettingsMail();
        settingsScheduler = res.getSettingsScheduler();
        settingsReminder = res.getSettingsReminder();
        settingsWorkTime = res.getSettingsWorkTime();
        settingsWorkOrder = res.getSettingsWorkOrder();
        settingsRingoDto = res.getSettingsRingo();
        documentClauses = res.getDocumentClauses();
    }

    /**
     * After this, every getter returns null until setup runs again.
     */
    public void clear() {
        offer = null;
        pluginSettings = null;
        weekSchedulerSettings = null;
        settingsModule = null;
        settingsHome = null;
        settingsPos = null;
        settingsCustomer = null;
        settingsConstruction = null;
        settingsMail = null;
        settingsScheduler = null;
        settingsReminder = null;
        settingsWorkTime = null;
        settingsWorkOrder = null;
        settingsRingoDto = null;
        documentClauses = null;
    }

    /**
     * Replaces only the week scheduler part and leaves the rest as setup stored it; the next setup
     * or clear overwrites it again.
     */
    public void setWeekSchedulerSettings(WeekSchedulerSettingsDto weekSchedulerSettings) {
        this.weekSchedulerSettings = weekSchedulerSettings;
    }

    /**
     * Replaces only the module settings; a later setup call overwrites this value with the
     * response's one.
     */
    public void setSettingsModule(SettingsModuleDto settingsModule) {
        this.settingsModule = settingsModule;
    }

    /**
     * Replaces only the POS settings; a later setup or clear overwrites it.
     */
    public void setSettingsPos(SettingsPosDto settingsPos) {
        this.settingsPos = settingsPos;
    }
}
