/*
 * Answers permission questions by looking up fixed setting names in the list of granted names
 * given to the constructor. Each getter checks exactly one name with List.contains, so matching is
 * exact and case-sensitive, and a name that is absent simply gives false. The list is stored by
 * reference rather than copied, so later changes to it show up in later answers.
 */
package solutions.lunalabs.hermes.utils;

import java.util.List;

/**
 * Permission checks over the names of the permissions the user's groups grant, e.g. "avtEditPoi".
 */
public class MainGroupSettingsHelper {

    /**
     * The granted setting names; duplicates change nothing because only presence is checked.
     */
    private final List<String> groupSettings;

    /**
     * A null list makes every getter throw NullPointerException, so pass an empty list when no
     * permission is granted.
     */
    public MainGroupSettingsHelper(List<String> groupSettings) {
        this.groupSettings = groupSettings;
    }

    /**
     * Each getter below checks one name on its own; for example, a list holding only "avtEditPoi"
     * makes getAvtEditPoi true and getAvtViewPoi false, because no getter derives one permission
     * from another.
     */
    public boolean getAvtAssignEvents() {
        return groupSettings.contains("avtAssignEvents");
    }

    public boolean getAvtConfirmAttendance() {
        return groupSettings.contains("avtConfirmAttendance");
    }

    public boolean getAvtConfirmVacations() {
        return groupSettings.contains("avtConfirmVacations");
    }

    public boolean getAvtConfirmWorkLeaves() {
        return groupSettings.contains("avtConfirmWorkLeaves");
    }

    public boolean getAvtEditCard() {
        return groupSettings.contains("avtEditCard");
    }

    public boolean getAvtEditCustomer() {
        return groupSettings.contains("avtEditCustomer");
    }

    public boolean getAvtEditDeliveryDocuments() {
        return groupSettings.contains("avtEditDeliveryDocuments");
    }

    public boolean getAvtEditLayout() {
        return groupSettings.contains("avtEditLayout");
    }

    public boolean getAvtEditMemberships() {
        return groupSettings.contains("avtEditMemberships");
    }

    public boolean getAvtEditPlannedRoutes() {
        return groupSettings.contains("avtEditPlannedRoutes");
    }

    public boolean getAvtEditPoi() {
        return groupSettings.contains("avtEditPoi");
    }

    public boolean getAvtEditSubscriptionContracts() {
        return groupSettings.contains("avtEditSubscriptionContracts");
    }

    public boolean getAvtFinishEvents() {
        return groupSettings.contains("avtFinishEvents");
    }

    public boolean getAvtSeeBills() {
        return groupSettings.contains("avtSeeBills");
    }

    public boolean getAvtViewDeliveryDocuments() {
        return groupSettings.contains("avtViewDeliveryDocuments");
    }

    public boolean getAvtViewEmployees() {
        return groupSettings.contains("avtViewEmployees");
    }

    public boolean getAvtViewOwnDeliveryDocuments() {
        return groupSettings.contains("avtViewOwnDeliveryDocuments");
    }

    public boolean getAvtViewPlannedRoutes() {
        return groupSettings.contains("avtViewPlannedRoutes");
    }

    public boolean getAvtViewPoi() {
        return groupSettings.contains("avtViewPoi");
    }

    public boolean getAvtViewVacationApplications() {
        return groupSettings.contains("avtViewVacationApplications");
    }

    public boolean getAvtViewWorkTimes() {
        return groupSettings.contains("avtViewWorkTimes");
    }
}
