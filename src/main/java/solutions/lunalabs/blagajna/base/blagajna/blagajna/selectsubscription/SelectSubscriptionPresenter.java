/*
 * Collects a new subscription and builds a SubscriptionDto from it. All number inputs accept only
 * integers and start at "0"; setProduct copies the product's type, days, months, years and visits
 * into them, and getSubscription derives the finish date from the start plus those durations. The
 * callers' setters (type editability, contract start, hiding the repeat count) are meant to run
 * before the values are read, and every number getter reads an empty field as 0.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscription;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.CustomerProductPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets up a new subscription of a customer: type, start, duration (days, months, years), visits,
 * and how many consecutive periods to sell at once (repeat count, 0 for one).
 */
public class SelectSubscriptionPresenter extends CustomerProductPresenter {

    @FXML
    private HorizontalTextInput subscriptionType;
    @FXML
    private HorizontalDateInput start;
    @FXML
    private HorizontalTextInput days;
    @FXML
    private HorizontalTextInput months;
    @FXML
    private HorizontalTextInput years;
    @FXML
    private HorizontalTextInput visits;
    @FXML
    private HorizontalTextInput repeatCount;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        start.setValue(LocalDate.now());
        // The repeat count is included so it also starts at 0, which stands for a single period.
        for (HorizontalTextInput number : new HorizontalTextInput[]{days, months, years, visits, repeatCount}) {
            number.setIntegerOnly(true);
            number.setText("0");
        }
    }

    /**
     * Whether the type is fixed (taken from the product) rather than typed by the user.
     */
    public void setTypeActive(boolean typeFixed) {
        subscriptionType.setEditable(!typeFixed);
    }

    public void setProduct(ProductDto product) {
        this.product = product;
        subscriptionType.setText(product.getSubscriptionType());
        days.setText(String.valueOf(value(product.getSubscriptionDays())));
        months.setText(String.valueOf(value(product.getSubscriptionMonths())));
        years.setText(String.valueOf(value(product.getSubscriptionYears())));
        visits.setText(String.valueOf(value(product.getSubscriptionVisitCount())));
    }

    /**
     * The subscription starts with the contract it belongs to.
     */
    public void setContractStartDate(long contractStart) {
        // The start takes the contract's start in milliseconds, replacing the default of today.
        start.setValue(contractStart);
    }

    public void disableRepeatCount() {
        // Reset to 0 before hiding so getSubscriptionRepeatCount returns 0 for a field the user
        // can no longer see; not managed means it also takes no layout space.
        repeatCount.setText("0");
        repeatCount.setVisible(false);
        repeatCount.setManaged(false);
    }

    public Integer getDays() {
        return number(days);
    }

    public Integer getMonths() {
        return number(months);
    }

    public Integer getYears() {
        return number(years);
    }

    public Integer getSubscriptionRepeatCount() {
        return number(repeatCount);
    }

    public SubscriptionDto getSubscription() {
        SubscriptionDto subscription = new SubscriptionDto();
        subscription.setType(subscriptionType.getText());
        subscription.setStart(start.getValueInMillis());
        // Days are added first, then months, then years, and the order changes results at month
        // ends: from 30 January with 1 day and 1 month, the date goes to 31 January and then to 28
        // February in a non-leap year, while months first would give 1 March.
        LocalDate finish = start.getValue().plusDays(getDays()).plusMonths(getMonths()).plusYears(getYears());
        // When every duration is 0 the finish equals the start, so the finish is taken from the
        // inherited finishFor for the product instead.
        if (finish.equals(start.getValue())) {
            finish = finishFor(start.getValue(), product);
        }
        // The stored finish is the end of the day before the computed date, so one month from 1
        // March runs through the end of 31 March; the finishFor result is shortened by one day in
        // the same way.
        subscription.setFinish(DateTimeUtil.getEndOfDay(DateTimeUtil.localDateToMillis(finish.minusDays(1))));
        subscription.setVisits(number(visits));
        return subscription;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("subscriptionUC");
    }

    /**
     * Gives 0 whenever the input yields no integer, so the date arithmetic in getSubscription
     * never receives null.
     */
    private static Integer number(HorizontalTextInput input) {
        return input.getInteger() != null ? input.getInteger() : 0;
    }
}
