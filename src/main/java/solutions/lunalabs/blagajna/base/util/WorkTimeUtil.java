package solutions.lunalabs.blagajna.base.util;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class WorkTimeUtil {

    /**
     * The hours of all partial absences of a work time, e.g. "1,50" for 30 and 60 minutes. Absences
     * without a duration count as zero; "0,00" for none.
     */
    public static String partialAbsencesSum(List<PartialAbsenceSimpleDto> partialAbsences) {
        long sum = 0;
        if (partialAbsences != null) {
            for (PartialAbsenceSimpleDto absence : partialAbsences) {
                if (absence.getDuration() != null) {
                    sum += absence.getDuration();
                }
            }
        }
        return FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(sum));
    }
}
