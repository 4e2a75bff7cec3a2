package solutions.lunalabs.hermes.common.gui.structures.general.input;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextFormatter;

import solutions.lunalabs.hermes.common.gui.structures.general.StringSpecialValidator;

/**
 * A labelled text field that can also be limited to whole numbers (optionally between a minimum
 * and a maximum) and checked by special validators.
 */
public class HorizontalTextInput extends HorizontalTextDtoInput {

    private final List<StringSpecialValidator> specialValidators = new ArrayList<>();
    private boolean integerOnly;
    private Integer minInteger;
    private Integer maxInteger;
    private TextFormatter<?> integerFormatter;

    /**
     * The text as a whole number; null when it is empty or not one.
     */
    public Integer getInteger() {
        try {
            return Integer.valueOf(getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Allows typing only whole numbers; a number above the maximum is refused as it is typed.
     */
    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
        if (integerOnly && integerFormatter == null) {
            integerFormatter = new TextFormatter<String>(change -> acceptsInteger(change.getControlNewText()) ? change : null);
            getTextField().setTextFormatter(integerFormatter);
        } else if (!integerOnly && integerFormatter != null) {
            if (getTextField().getTextFormatter() == integerFormatter) {
                getTextField().setTextFormatter(null);
            }
            integerFormatter = null;
        }
    }

    public void setMaxInteger(int maxInteger) {
        this.maxInteger = maxInteger;
    }

    /**
     * A number below the minimum makes the input invalid (see validate).
     */
    public void setMinInteger(int minInteger) {
        this.minInteger = minInteger;
    }

    public void setReadOnly() {
        setEditable(false);
        getTextField().setFocusTraversable(false);
        getTextField().getStyleClass().add("read-only");
    }

    /**
     * Adds a check that a non-empty text must pass for the input to be valid.
     */
    public void addSpecialValidator(StringSpecialValidator validator) {
        specialValidators.add(validator);
    }

    @Override
    protected boolean isValueValid() {
        String text = getText().trim();
        if (text.isEmpty()) {
            return true;
        }
        if (integerOnly && minInteger != null) {
            Integer value = getInteger();
            if (value == null || value < minInteger) {
                return false;
            }
        }
        for (StringSpecialValidator validator : specialValidators) {
            if (!validator.validate(text)) {
                return false;
            }
        }
        return true;
    }

    private boolean acceptsInteger(String text) {
        boolean negativeAllowed = minInteger != null && minInteger < 0;
        if (text.isEmpty() || (negativeAllowed && text.equals("-"))) {
            return true;
        }
        if (!text.matches(negativeAllowed ? "-?\\d+" : "\\d+")) {
            return false;
        }
        try {
            return maxInteger == null || Long.parseLong(text) <= maxInteger;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
