/*
 * Returns the whole settings state in one object: one field per settings section, document
 * clauses, instance settings, and the user, employee and group permission strings. Every field is
 * a reference type, so any part not filled stays null and callers must check it before use.
 */
package solutions.lunalabs.hermes.transport.base;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.base.administration.InstanceSettingsDto;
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
import solutions.lunalabs.hermes.model.base.administration.settings.transport.SettingsTransportDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;

/**
 * Every settings section, plus the logged-in user, their employee and the permissions their groups
 * grant.
 */
@Data
public class SettingsDtoResponse {
    private SettingsOfferDto settingsOffer;
    private PluginSettingsDto pluginSettings;
    private WeekSchedulerSettingsDto weekSchedulerSettings;
    private SettingsModuleDto settingsModule;
    private SettingsHomeDto settingsHome;
    private SettingsPosDto settingsPos;
    private SettingsCustomerDto settingsCustomer;
    private SettingsConstructionDto settingsConstruction;
    private SettingsMailDto settingsMail;
    private SettingsSchedulerDto settingsScheduler;
    private SettingsReminderDto settingsReminder;
    /**
     * settingsWorkTime, settingsTransport and settingsRingo use the same types as the three fields
     * of SettingsDtoRequest, so a section read here fits that request's field directly.
     */
    private SettingsWorkTimeDto settingsWorkTime;
    private SettingsTransportDto settingsTransport;
    private SettingsWorkOrderDto settingsWorkOrder;
    private SettingsRingoDto settingsRingo;
    /**
     * Kept as a list, so an instance with no clauses may hold either an empty list or null.
     */
    private List<DocumentClauseDto> documentClauses;
    private InstanceSettingsDto instanceSettings;
    /**
     * Nothing here ties employee to user; each is set on its own.
     */
    private UserSimpleDto user;
    private EmployeeSimpleDto employee;
    /**
     * Plain strings in a List: nothing here removes duplicates or fixes an order.
     */
    private List<String> groupSettings;
}
