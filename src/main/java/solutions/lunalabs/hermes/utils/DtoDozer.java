package solutions.lunalabs.hermes.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;

/**
 * Copies DTOs into other DTO classes property by property, the way they travel as JSON:
 * properties with the same name are copied, the rest stay unset. Every copy is a deep copy.
 */
public class DtoDozer {

    private static final String SIMPLE_PACKAGE = ".simpledto";

    public static <T> T mapIt(Object source, Class<T> target) {
        if (source == null) {
            return null;
        }
        ObjectMapper mapper = StaticObjectMapper.getObjectMapper();
        return mapper.convertValue(mapper.valueToTree(source), target);
    }

    public static CompanySimpleDto map(CompanyDto company) {
        return mapIt(company, CompanySimpleDto.class);
    }

    /**
     * Maps a full DTO to its simple counterpart, e.g. model.employee.EmployeeDto to
     * model.employee.simpledto.EmployeeSimpleDto. A DTO without a simple counterpart is copied as
     * it is.
     */
    public static <T> T mapSimple(Object source) {
        if (source == null) {
            return null;
        }
        String pkg = source.getClass().getPackageName();
        String name = source.getClass().getSimpleName().replaceAll("Dto$", "SimpleDto");
        return mapToFirstExisting(source, pkg + SIMPLE_PACKAGE + "." + name, pkg + "." + name);
    }

    /**
     * The reverse of mapSimple: a simple DTO to its full counterpart, e.g. EmployeeSimpleDto to
     * EmployeeDto. A DTO without a full counterpart is copied as it is.
     */
    public static <T> T mapExpand(Object source) {
        if (source == null) {
            return null;
        }
        String pkg = source.getClass().getPackageName();
        String name = source.getClass().getSimpleName().replaceAll("SimpleDto$", "Dto");
        String parentPkg = pkg.endsWith(SIMPLE_PACKAGE) ? pkg.substring(0, pkg.length() - SIMPLE_PACKAGE.length()) : pkg;
        return mapToFirstExisting(source, parentPkg + "." + name, pkg + "." + name);
    }

    /**
     * Maps to the first of the named classes that exists, or copies into the source's own class.
     */
    @SuppressWarnings("unchecked")
    private static <T> T mapToFirstExisting(Object source, String... classNames) {
        for (String className : classNames) {
            try {
                return (T) mapIt(source, Class.forName(className));
            } catch (ClassNotFoundException e) {
                // try the next candidate
            }
        }
        return (T) mapIt(source, source.getClass());
    }
}
