/*
 * Wraps one template route as a selectable row, in the same way as the planned-route row model,
 * and adds a short text listing the weekdays the template runs on.
 */
package solutions.lunalabs.blagajna.base.transportation.routemap;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import lombok.Getter;

import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;

public class TemplateRouteRowModel {
    @Getter
    private final TemplateRouteDto route;

    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    public TemplateRouteRowModel(TemplateRouteDto route) {
        this.route = route;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public boolean isSelected() {
        return selected.get();
    }

    /**
     * Checks the seven day flags in order from Monday to Sunday, and a null flag counts as not
     * set. Each set flag adds its abbreviation, and the results are joined with a comma and a
     * space: with Monday and Friday set the result is "Po, Pe", and with no flag set it is an
     * empty string.
     */
    public String getDaysString() {
        List<String> days = new ArrayList<>();
        if (Boolean.TRUE.equals(route.getMonday())) {
            days.add("Po");
        }
        if (Boolean.TRUE.equals(route.getTuesday())) {
            days.add("To");
        }
        if (Boolean.TRUE.equals(route.getWednesday())) {
            days.add("Sr");
        }
        if (Boolean.TRUE.equals(route.getThursday())) {
            days.add("Čt");
        }
        if (Boolean.TRUE.equals(route.getFriday())) {
            days.add("Pe");
        }
        if (Boolean.TRUE.equals(route.getSaturday())) {
            days.add("So");
        }
        if (Boolean.TRUE.equals(route.getSunday())) {
            days.add("Ne");
        }
        return String.join(", ", days);
    }
}
