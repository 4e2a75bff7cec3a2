package solutions.lunalabs.hermes.common.gui.structures.general.input.address;

import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Inputs for an address: street, house number, post office number, city and country code.
 */
public class AddressInput extends VBox {

    private final HorizontalTextInput street = new HorizontalTextInput();
    private final HorizontalTextInput houseNumber = new HorizontalTextInput();
    @Getter
    private final HorizontalTextInput postOfficeNumber = new HorizontalTextInput();
    private final HorizontalTextInput city = new HorizontalTextInput();
    private final HorizontalTextInput countryCode = new HorizontalTextInput();

    public AddressInput() {
        setSpacing(5);
        street.setLabel(Lbl.forKey("streetUC"));
        houseNumber.setLabel(Lbl.forKey("houseNumberUC"));
        postOfficeNumber.setLabel(Lbl.forKey("postOfficeNumberUC"));
        city.setLabel(Lbl.forKey("cityUC"));
        countryCode.setLabel(Lbl.forKey("countryUC"));
        getChildren().addAll(street, houseNumber, postOfficeNumber, city, countryCode);
    }

    /**
     * Fills the inputs from the address; null empties them.
     */
    public void setAddress(AddressDto address) {
        AddressDto source = address != null ? address : new AddressDto();
        street.setText(StringUtils.toString(source.getStreet()));
        houseNumber.setText(StringUtils.toString(source.getHouseNumber()));
        postOfficeNumber.setText(StringUtils.toString(source.getPostOfficeNumber()));
        city.setText(StringUtils.toString(source.getCity()));
        countryCode.setText(StringUtils.toString(source.getCountryCode()));
    }

    public void setAddress(EmployeeDto employee) {
        setAddress(employee.getAddress());
    }

    public void setAddress(PointOfInterestDto poi) {
        setAddress(poi.getAddress());
    }

    /**
     * Writes the inputs into the address (an empty input as null); null is skipped.
     */
    public void attachValues(AddressDto target) {
        if (target == null) {
            return;
        }
        target.setStreet(valueOf(street));
        target.setHouseNumber(valueOf(houseNumber));
        target.setPostOfficeNumber(valueOf(postOfficeNumber));
        target.setCity(valueOf(city));
        target.setCountryCode(valueOf(countryCode));
    }

    /**
     * Writes the inputs into the employee's address, creating it when there is none.
     */
    public void attachValues(EmployeeDto employee) {
        if (employee.getAddress() == null) {
            employee.setAddress(new AddressDto());
        }
        attachValues(employee.getAddress());
    }

    private static String valueOf(HorizontalTextInput input) {
        return StringUtils.empty(input.getText()) ? null : input.getText().trim();
    }

    /**
     * Keeps the input on one address type. This input has a single type, 0 (a street address),
     * so there is nothing to lock.
     */
    public void lockToAddressType(int addressType) {
    }
}
