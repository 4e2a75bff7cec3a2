package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;

/**
 * Null-safe text helpers. A string that is null or only whitespace counts as empty.
 */
public class StringUtils {

    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean notEmpty(String s) {
        return !empty(s);
    }

    /**
     * The value's text, "" for null.
     */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String getTextForUI(Object value) {
        return toString(value);
    }

    /**
     * The display name of a person or company: "first last", or the company's name. "" for null.
     */
    public static String getPersonName(CustomerDto customer) {
        return customer == null ? "" : fullName(customer.getFirstName(), customer.getLastName());
    }

    public static String getPersonName(EmployeeSimpleDto employee) {
        return employee == null ? "" : fullName(employee.getFirstName(), employee.getLastName());
    }

    public static String getPersonName(EmployeeSimpleWithNREDto employee) {
        return employee == null ? "" : fullName(employee.getFirstName(), employee.getLastName());
    }

    public static String getPersonName(CompanyDto company) {
        if (company == null) {
            return "";
        }
        return notEmpty(company.getCompanyName()) ? company.getCompanyName().trim() : toString(company.getFirstName()).trim();
    }

    public static String getPersonName(CompanySimpleDto company) {
        return company == null ? "" : toString(company.getFirstName()).trim();
    }

    public static String getPersonName(CompanySuperSimpleDto company) {
        return company == null ? "" : toString(company.getFirstName()).trim();
    }

    public static String getPersonName(UserSimpleDto user) {
        return getUserName(user);
    }

    /**
     * A user's display name, its user name. "" for null.
     */
    public static String getUserName(UserSimpleDto user) {
        return user == null ? "" : toString(user.getUsername()).trim();
    }

    private static String fullName(String first, String last) {
        return (toString(first).trim() + " " + toString(last).trim()).trim();
    }

    /**
     * The address on one line, e.g. "Slovenska cesta 1, 1000 Ljubljana". "" for null.
     */
    public static String getAddress(AddressDto address) {
        if (address == null) {
            return "";
        }
        return join(", ", join(" ", address.getStreet(), address.getHouseNumber()),
                join(" ", address.getPostOfficeNumber(), address.getCity()));
    }

    /**
     * The non-empty of the two parts, joined by the separator when both are there; "" when neither is.
     */
    public static String join(String separator, String first, String second) {
        if (empty(first) || empty(second)) {
            return empty(first) ? toString(second).trim() : first.trim();
        }
        return first.trim() + separator + second.trim();
    }

    /**
     * A duration as hours and minutes, e.g. 5400000 gives "1:30". "" for null.
     */
    public static String getHoursAndMinutes(Long millis) {
        if (millis == null) {
            return "";
        }
        long minutes = millis / 60_000L;
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }
}
