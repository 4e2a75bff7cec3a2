package solutions.lunalabs.hermes.common.gui.structures.general.input;

import javafx.collections.ObservableList;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;

/**
 * A horizontal input that can be mandatory: its label then shows the mark "*" and it is invalid
 * while it has no value. An invalid input gets the style class "error".
 */
public abstract class HorizontalValidatedInput extends HorizontalInput implements Validator {

    static final String ERROR_STYLE = "error";

    private boolean mandatory;
    private boolean markMandatory = true;

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        setMandatory(mandatory, true);
    }

    /**
     * @param markLabel whether the label shows the mandatory mark "*"
     */
    public void setMandatory(boolean mandatory, boolean markLabel) {
        this.mandatory = mandatory;
        this.markMandatory = markLabel;
        updateLabel();
    }

    @Override
    public boolean validate() {
        boolean valid = (!mandatory || hasValue()) && isValueValid();
        ObservableList<String> styleClass = input().getStyleClass();
        if (valid) {
            styleClass.remove(ERROR_STYLE);
        } else if (!styleClass.contains(ERROR_STYLE)) {
            styleClass.add(ERROR_STYLE);
        }
        return valid;
    }

    /**
     * Checks beyond the mandatory one, for subclasses.
     */
    protected boolean isValueValid() {
        return true;
    }

    @Override
    public String getReadableLabel() {
        return getLabel();
    }

    abstract boolean hasValue();

    @Override
    void updateLabel() {
        String label = getLabel();
        labelComponent.setText(label == null ? "" : mandatory && markMandatory ? label + " *" : label);
    }
}
