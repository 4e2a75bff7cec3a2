package solutions.lunalabs.hermes.utils;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;

/**
 * A membership runs from its start to its finish (epoch millis). A missing start means it has
 * always run, a missing finish that it never ends.
 */
public class MembershipDtoUtil {

    public static boolean isMembershipActive(MembershipDto membership) {
        return membership != null && SubscriptionDtoUtil.isRunning(membership.getStart(), membership.getFinish());
    }

    /**
     * Active now or starting later.
     */
    public static boolean membershipNotExpired(MembershipDto membership) {
        return membership != null && SubscriptionDtoUtil.notEnded(membership.getFinish());
    }

    /**
     * A membership sold on the bill makes the customer a member unless it has already expired.
     */
    public static boolean isMembershipOnBillGoingToBeActive(MembershipDto membership) {
        return membershipNotExpired(membership);
    }

    /**
     * Decides from the memberships the customer DTO already carries, without asking the server.
     */
    public static boolean isCustomerAMemberFastCheck(CustomerDto customer) {
        return customer != null && customer.getMemberships() != null
                && customer.getMemberships().stream().anyMatch(MembershipDtoUtil::isMembershipActive);
    }

    /**
     * Newest start first; memberships without a start last.
     */
    public static List<MembershipDto> sort(List<MembershipDto> memberships) {
        return memberships.stream()
                .sorted(Comparator.comparing(MembershipDto::getStart, Comparator.nullsLast(Comparator.<Long>reverseOrder())))
                .collect(Collectors.toList());
    }
}
