package solutions.lunalabs.hermes.utils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;

public class SubscriptionDtoUtil {

    public static boolean isSubscriptionActive(SubscriptionSimpleDto subscription) {
        return subscription != null && isRunning(subscription.getStart(), subscription.getFinish());
    }

    /**
     * Newest start first; subscriptions without a start last.
     */
    public static List<SubscriptionSimpleDto> sort(List<SubscriptionSimpleDto> subscriptions) {
        return subscriptions.stream()
                .sorted(Comparator.comparing(SubscriptionSimpleDto::getStart, Comparator.nullsLast(Comparator.<Long>reverseOrder())))
                .collect(Collectors.toList());
    }

    /**
     * The first contract of the given subscription type, or null.
     */
    public static SubscriptionContractDto contractForType(Object subscriptionType, List<SubscriptionContractDto> contracts) {
        if (subscriptionType == null || contracts == null) {
            return null;
        }
        return contracts.stream().filter(c -> Objects.equals(subscriptionType, c.getSubscriptionType())).findFirst().orElse(null);
    }

    /**
     * The chosen subscription followed by repeatCount copies, each starting the given days,
     * months and years (null counts as 0) after the one before. All are linked to the contract.
     */
    public static List<SubscriptionDto> convertToSequencedSubscriptions(ProductDto product, SubscriptionDto first, int repeatCount,
                                                                        Integer days, Integer months, Integer years,
                                                                        SubscriptionContractDto contract) {
        List<SubscriptionDto> result = new ArrayList<>();
        first.setSubscriptionContract(contract);
        result.add(first);
        LocalDateTime start = DateTimeUtil.millisToLocalDateTime(first.getStart() != null ? first.getStart() : System.currentTimeMillis());
        for (int i = 0; i < repeatCount; i++) {
            start = afterPeriod(start, days, months, years);
            SubscriptionDto next = DtoDozer.mapIt(first, SubscriptionDto.class);
            next.setStart(DateTimeUtil.localDateTimeToMillis(start));
            // Like the chosen one, a copy ends at the end of the day before the period is over.
            LocalDateTime end = afterPeriod(start, days, months, years);
            if (first.getFinish() != null && !end.equals(start)) {
                next.setFinish(DateTimeUtil.getEndOfDay(DateTimeUtil.localDateTimeToMillis(end.minusDays(1))));
            }
            next.setSubscriptionContract(contract);
            result.add(next);
        }
        return result;
    }

    /**
     * The given days, months and years (null counts as 0) after from, added in that order.
     */
    private static LocalDateTime afterPeriod(LocalDateTime from, Integer days, Integer months, Integer years) {
        return from.plusDays(days != null ? days : 0)
                .plusMonths(months != null ? months : 0)
                .plusYears(years != null ? years : 0);
    }

    /**
     * Now lies between start and finish (epoch millis); a null bound is open.
     */
    static boolean isRunning(Long start, Long finish) {
        return (start == null || start <= System.currentTimeMillis()) && notEnded(finish);
    }

    static boolean notEnded(Long finish) {
        return finish == null || finish > System.currentTimeMillis();
    }
}
