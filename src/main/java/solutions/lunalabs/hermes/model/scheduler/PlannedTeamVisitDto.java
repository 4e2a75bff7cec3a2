/*
 * A scheduled group event with its place, group, owner and creator, timing, capacity and
 * attendance counters, signup rules, notification settings for creation, moves and advance notice,
 * automatic-finish settings and repetition data. The Integer counters freeSpace, minAttendance,
 * attendance, tempAttendance, registered and queue are separate fields, and the class computes
 * none of them from the others. Boxed flags may be null, so readers must handle null apart from
 * false.
 */
package solutions.lunalabs.hermes.model.scheduler;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.Visibility;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.library.ElementDto;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlannedTeamVisitDto extends BaseDtoModel {
    private String name;
    private Visibility visibility;
    private Long start;
    private Long finish;
    private PlaceDto place;
    private AnyGroupDto anyGroup;
    private UserSimpleDto user;
    private UserSimpleDto createdBy;
    private Boolean active;
    private Integer freeSpace;
    private Integer minAttendance;
    private Integer attendance;
    private Integer tempAttendance;
    private Integer registered;
    private Integer queue;
    /**
     * Long time values; the class itself fixes no unit or time zone for them.
     */
    private Long potentialCancellationTime;
    private Long latestHepalRemoveAttendeeTime;
    private Boolean allowAttendeeSignoff;
    private Boolean allowBulkSignupForCustomers;
    private Boolean mandatorySubscription;
    private Boolean countIntoWeeklySubLimit;
    private Boolean limitSignupForListedSubscriptions;
    private String creatorMessage;
    private Boolean smsNotificationCreator;
    private Boolean mailNotificationCreator;
    private String movingReason;
    private Boolean smsNotificationMoved;
    private Boolean mailNotificationMoved;
    /**
     * An Integer amount whose unit the class does not fix; the sms and mail flags next to it
     * select the notification channels.
     */
    private Integer notificationInAdvance;
    private Boolean smsNotificationInAdvance;
    private Boolean mailNotificationInAdvance;
    private Boolean notifyPeopleInQueue;
    private Boolean automaticFinishEnabled;
    private Integer automaticFinishHoursAfterFinish;
    private Boolean automaticFinishMarkAllAsAttended;
    private List<ElementDto> elements;
    private List<String> reservationTypes;
    private List<String> subscriptionTypes;
    private List<ProductSimpleDto> productsAvailableToSignup;
    private String note;
    private ReservationFieldAddressDto reservationFieldAddress;
    private String closingReason;
    /**
     * repeatingEvent holds the weekdays list and repeatUntil value defined in RepeatingEvent,
     * beside this group UUID.
     */
    private UUID repeatedGroupGuid;
    private RepeatingEvent repeatingEvent;
    private Boolean updateForLinkedEvents;
    private Boolean checkAvailability;
}
