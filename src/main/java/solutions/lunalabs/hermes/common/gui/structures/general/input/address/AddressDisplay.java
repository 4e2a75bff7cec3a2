/*
 * Shows a label next to a multi-line address text, with the label on a fixed 150-pixel column so
 * the values of stacked rows line up. The employee and point-of-interest overloads show that
 * object's address.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input.address;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows an address over several lines: street and house number, post office number and city,
 * country code.
 */
public class AddressDisplay extends HBox {

    private final Label labelComponent = new Label();
    private final Label address = new Label();

    public AddressDisplay() {
        setAlignment(Pos.TOP_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        // Min and pref width both 150 keep the label from shrinking when the address text is long.
        labelComponent.setMinWidth(150);
        labelComponent.setPrefWidth(150);
        address.getStyleClass().add("display-data");
        getChildren().addAll(labelComponent, address);
    }

    public String getLabel() {
        return labelComponent.getText();
    }

    public void setLabel(String label) {
        labelComponent.setText(label);
    }

    /**
     * Shows the address over several lines; null shows nothing.
     */
    public void setAddress(AddressDto source) {
        // Builds three lines: street with house number, post office number with city, then country
        // code, e.g. "Main 1\n1000 City\nSI".
        address.setText(source == null ? "" : StringUtils.join("\n",
                StringUtils.join("\n", StringUtils.join(" ", source.getStreet(), source.getHouseNumber()),
                        StringUtils.join(" ", source.getPostOfficeNumber(), source.getCity())),
                source.getCountryCode()));
    }

    public void setAddress(EmployeeDto employee) {
        // The employee must not be null; its null address shows an empty text.
        setAddress(employee.getAddress());
    }

    public void setAddress(PointOfInterestDto poi) {
        setAddress(poi.getAddress());
    }
}
