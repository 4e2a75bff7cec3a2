package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.employee.EmployeeDto;

public class CardUtilDto {

    /**
     * An employee has an active card when card codes are attached to it.
     */
    public static boolean hasActiveCard(EmployeeDto employee) {
        return employee != null && StringUtils.notEmpty(employee.getCardCodes());
    }
}
