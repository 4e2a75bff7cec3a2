/*
 * Wraps one planned route as a selectable table row by pairing the route object with a boolean
 * property that starts false.
 */
package solutions.lunalabs.blagajna.base.transportation.routemap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;

public class RouteRowModel {
    /**
     * The property is observable, so a control bound to it and isSelected read the same value.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);
    private final PlannedRouteSimpleDto route;

    public RouteRowModel(PlannedRouteSimpleDto route) {
        this.route = route;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public PlannedRouteSimpleDto getRoute() {
        return route;
    }
}
