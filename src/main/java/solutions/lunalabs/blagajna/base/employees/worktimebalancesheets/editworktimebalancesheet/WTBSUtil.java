/*
 * Computes a work-time balance entry's daily surplus or deficit and rewrites the entry's hour
 * fields to level it out. sumForDay is the single formula: it adds worked, vacation, sick,
 * health-care, maternity and holiday hours and subtracts the day's required hours. levelOutEntry,
 * sumForDayStr and sumForDayExplain all build on it, and sumForDayHint gives matching labels in
 * the same term order. levelOutEntry changes the passed DTO in place, adjusting fromStorage,
 * toStorage and the hour fields, and sets the edited flag whenever it changes anything;
 * sendToStorage is the only path here that raises toStorage.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet;

import java.math.BigDecimal;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Stateless static helpers; each method reads or changes only the DTO it is given.
 */
public class WTBSUtil {

    /**
     * Balances the day's surplus or deficit: a surplus first cancels hours taken from storage,
     * then moves hours into storage; a deficit is covered by taking hours from storage.
     */
    public static void levelOutEntry(WtbsLineEntryDataDto entry) {
        // Positive means more hours were booked than required, negative means fewer; zero falls
        // through both branches and leaves the entry untouched, edited flag included.
        BigDecimal amount = sumForDay(entry);

        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            // Hours already booked as taken from storage are undone first, up to the surplus, and
            // the same quantity comes off worked regular hours, because the deficit branch below
            // adds taken-from-storage hours onto worked hours. Example: fromStorage 3 and surplus
            // 2 give fromStorage 1, worked hours reduced by 2 and surplus 0.
            if (entry.getFromStorage() != null && entry.getFromStorage().compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal takenFromStorage;

                if (entry.getFromStorage().compareTo(amount) >= 0) {
                    entry.setFromStorage(entry.getFromStorage().subtract(amount));
                    takenFromStorage = amount;
                    amount = BigDecimal.ZERO;
                } else {
                    // fromStorage is smaller than the surplus, so all of it is undone and the rest
                    // of the surplus carries on to the draining steps. Example: fromStorage 1 and
                    // surplus 3 leave surplus 2.
                    amount = amount.subtract(entry.getFromStorage());
                    takenFromStorage = entry.getFromStorage();
                    entry.setFromStorage(BigDecimal.ZERO);
                }
                if (entry.getWorkedRegularHours() == null) {
                    entry.setWorkedRegularHours(BigDecimal.ZERO);
                }
                entry.setWorkedRegularHours(entry.getWorkedRegularHours().subtract(takenFromStorage));
                entry.setEdited(true);
            }
            // The remaining surplus moves into storage by draining fields in a fixed order: paid
            // overtime, vacation, worked regular, maternity, health care, then sick leave. Each
            // step takes min(field, surplus), adds it to toStorage and lowers both the field and
            // the surplus by it, so reordering these blocks changes which hours end up stored.
            // Null or non-positive fields are skipped.
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                // Paid overtime is not part of sumForDay, so hours drained from it raise toStorage
                // without lowering the day's sum. Example: worked 10, required 8 and paid overtime
                // 1 end with toStorage 2, overtime 0, worked 9 and a sum of 1.
                if (entry.getPaidOvertimeHours() != null && entry.getPaidOvertimeHours().compareTo(BigDecimal.ZERO) > 0) {
                    if (entry.getPaidOvertimeHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setPaidOvertimeHours(entry.getPaidOvertimeHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getPaidOvertimeHours());
                        amount = amount.subtract(entry.getPaidOvertimeHours());
                        entry.setPaidOvertimeHours(BigDecimal.ZERO);
                    }
                }
            }
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                if (entry.getVacationHours() != null && entry.getVacationHours().compareTo(BigDecimal.ZERO) > 0) {
                    if (entry.getVacationHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setVacationHours(entry.getVacationHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getVacationHours());
                        amount = amount.subtract(entry.getVacationHours());
                        entry.setVacationHours(BigDecimal.ZERO);
                    }
                }
            }
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                if (entry.getWorkedRegularHours() != null && entry.getWorkedRegularHours().compareTo(BigDecimal.ZERO) > 0) {

                    if (entry.getWorkedRegularHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setWorkedRegularHours(entry.getWorkedRegularHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getWorkedRegularHours());
                        amount = amount.subtract(entry.getWorkedRegularHours());
                        entry.setWorkedRegularHours(BigDecimal.ZERO);
                    }
                }
            }
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                if (entry.getMaternityLeaveHours() != null && entry.getMaternityLeaveHours().compareTo(BigDecimal.ZERO) > 0) {

                    if (entry.getMaternityLeaveHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setMaternityLeaveHours(entry.getMaternityLeaveHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getMaternityLeaveHours());
                        amount = amount.subtract(entry.getMaternityLeaveHours());
                        entry.setMaternityLeaveHours(BigDecimal.ZERO);
                    }
                }
            }
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                if (entry.getHealthCareLeaveHours() != null && entry.getHealthCareLeaveHours().compareTo(BigDecimal.ZERO) > 0) {

                    if (entry.getHealthCareLeaveHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setHealthCareLeaveHours(entry.getHealthCareLeaveHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getHealthCareLeaveHours());
                        amount = amount.subtract(entry.getHealthCareLeaveHours());
                        entry.setHealthCareLeaveHours(BigDecimal.ZERO);
                    }
                }
            }
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                if (entry.getSickLeaveHours() != null && entry.getSickLeaveHours().compareTo(BigDecimal.ZERO) > 0) {

                    if (entry.getSickLeaveHours().compareTo(amount) >= 0) {
                        sendToStorage(entry, amount);
                        entry.setSickLeaveHours(entry.getSickLeaveHours().subtract(amount));
                        amount = BigDecimal.ZERO;
                    } else {
                        sendToStorage(entry, entry.getSickLeaveHours());
                        amount = amount.subtract(entry.getSickLeaveHours());
                        entry.setSickLeaveHours(BigDecimal.ZERO);
                    }
                }
            }
            // Any surplus left after every field is used up is still stored, so toStorage always
            // grows by the full surplus that remained after the fromStorage step.
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                sendToStorage(entry, amount);
            }
        } else if (amount.compareTo(BigDecimal.ZERO) < 0) {
            // The absolute value of the deficit is booked as taken from storage and added to
            // worked regular hours, which brings the sum back to zero. Example: worked 6 and
            // required 8 give amount -2, so fromStorage rises by 2 and worked becomes 8.
            if (entry.getFromStorage() != null) {
                entry.setFromStorage(entry.getFromStorage().add(amount.abs()));
            } else {
                entry.setFromStorage(amount.abs());
            }
            if (entry.getWorkedRegularHours() == null) {
                entry.setWorkedRegularHours(BigDecimal.ZERO);
            }
            entry.setWorkedRegularHours(entry.getWorkedRegularHours().add(amount.abs()));
            entry.setEdited(true);
        }
    }

    /**
     * Adds amount to toStorage, treating null as zero, and marks the entry edited; callers pass
     * only positive field values or a positive surplus.
     */
    private static void sendToStorage(WtbsLineEntryDataDto entry, BigDecimal amount) {
        if (entry.getToStorage() == null) {
            entry.setToStorage(BigDecimal.ZERO);
        }
        entry.setToStorage(entry.getToStorage().add(amount));
        entry.setEdited(true);
    }

    /**
     * Holiday hours are the only term defaulted from null. Worked, vacation, sick, health-care,
     * maternity and required hours must be non-null, or the chained BigDecimal calls throw
     * NullPointerException. fromStorage, toStorage and paid overtime are not part of the sum.
     */
    public static BigDecimal sumForDay(WtbsLineEntryDataDto entry) {
        BigDecimal holiday = entry.getHolidayHours() != null ? entry.getHolidayHours() : BigDecimal.ZERO;

        return entry.getWorkedRegularHours()
                .add(entry.getVacationHours())
                .add(entry.getSickLeaveHours())
                .add(entry.getHealthCareLeaveHours())
                .add(entry.getMaternityLeaveHours())
                .add(holiday)
                .subtract(entry.getRequiredHoursForTheDay());
    }

    public static String sumForDayStr(WtbsLineEntryDataDto entry) {
        return DecimalUtil.formatBigDecimal(sumForDay(entry));
    }

    /**
     * Renders the same terms in the same order as sumForDay, with a null holiday shown as zero,
     * followed by the formatted result, so the text matches the value that levelOutEntry balances.
     */
    public static String sumForDayExplain(WtbsLineEntryDataDto entry) {
        String sum = sumForDayStr(entry);
        BigDecimal holiday = entry.getHolidayHours() != null ? entry.getHolidayHours() : BigDecimal.ZERO;
        return DecimalUtil.formatBigDecimal(entry.getWorkedRegularHours()) + " + "
                + DecimalUtil.formatBigDecimal(entry.getVacationHours()) + " + "
                + DecimalUtil.formatBigDecimal(entry.getSickLeaveHours()) + " + "
                + DecimalUtil.formatBigDecimal(entry.getHealthCareLeaveHours()) + " + "
                + DecimalUtil.formatBigDecimal(entry.getMaternityLeaveHours()) + " + "
                + DecimalUtil.formatBigDecimal(holiday) + " - "
                + DecimalUtil.formatBigDecimal(entry.getRequiredHoursForTheDay()) + " = "
                + sum;
    }

    /**
     * Label counterpart of sumForDayExplain: keys are looked up through Lbl in the same term
     * order, so adding or reordering a term in sumForDay needs the same change here and in
     * sumForDayExplain.
     */
    public static String sumForDayHint() {
        return Lbl.forKey("regularHoursUC") + " + "
                + Lbl.forKey("vacationLeaveUC") + " + "
                + Lbl.forKey("sickLeaveUC") + " + "
                + Lbl.forKey("healthCareLeaveUC") + " + "
                + Lbl.forKey("maternityLeaveUC") + " + "
                + Lbl.forKey("holidayHoursUC") + " - "
                + Lbl.forKey("quoteUC") + " = "
                + Lbl.forKey("summaryUC");
    }
}
