/*
 * Four kinds of employment a record can carry, such as STUDENT.
 */
package solutions.lunalabs.hermes.enums;

public enum EmployeeType {
    EMPLOYEE,
    STUDENT,
    HIRED_LABOR,
    CONTRACT
}
