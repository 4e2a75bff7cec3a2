package solutions.lunalabs.hermes.model.base.administration;

import lombok.Data;

/**
 * Which modules the instance has switched on. Every flag is a boxed Boolean, so an unset module
 * is null.
 */
@Data
public class SettingsModuleDto {
    private Boolean assets;
    private Boolean companies;
    private Boolean construction;
    private Boolean crm;
    private Boolean customers;
    private Boolean employees;
    private Boolean groups;
    private Boolean home;
    private Boolean library;
    private Boolean offers;
    private Boolean pos;
    private Boolean processes;
    private Boolean projects;
    private Boolean reminders;
    private Boolean scheduler;
    private Boolean stock;
    private Boolean transports;
    private Boolean workOrders;
    private Boolean workTimes;
}
