/*
 * One partial absence inside a work time: its type, start, finish and duration.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;

@Data
public class PartialAbsenceSimpleDto {
    private PartialAbsenceTypeDto partialAbsenceType;
    private Long start;
    private Long finish;
    private Long duration;
}
