package solutions.lunalabs.hermes.common.gui.structures.general.input.address;

import javafx.scene.control.Label;

import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows an address on one line, e.g. "Slovenska cesta 1, 1000 Ljubljana".
 */
public class AddressSimpleDisplay extends Label {

    public AddressSimpleDisplay() {
        getStyleClass().add("display-data");
    }

    /**
     * Shows the address; null shows nothing.
     */
    public void setAddress(AddressDto address) {
        setText(StringUtils.getAddress(address));
    }

    public void setAddress(CustomerDto customer) {
        setAddress(customer.getAddress());
    }
}
