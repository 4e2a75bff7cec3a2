package solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscription;

import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

/**
 * Told which subscription was picked for a visit, or that the visit is handled later.
 */
public interface SubscriptionSelectedListener {

    void subscriptionSelected(SubscriptionSimpleDto subscription);

    void postponeClicked();
}
