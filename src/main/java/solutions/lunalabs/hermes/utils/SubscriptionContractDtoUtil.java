package solutions.lunalabs.hermes.utils;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

public class SubscriptionContractDtoUtil {

    /**
     * Started and not yet finished; a missing bound counts as open.
     */
    public static boolean isSubscriptionContractActive(SubscriptionContractDto contract) {
        return contract != null && SubscriptionDtoUtil.isRunning(contract.getStart(), contract.getFinish());
    }

    /**
     * Newest start first; contracts without a start last.
     */
    public static List<SubscriptionContractDto> sort(List<SubscriptionContractDto> contracts) {
        return contracts.stream()
                .sorted(Comparator.comparing(SubscriptionContractDto::getStart, Comparator.nullsLast(Comparator.<Long>reverseOrder())))
                .collect(Collectors.toList());
    }
}
