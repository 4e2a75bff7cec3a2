/*
 * Checks the date, time, number, label and JSON helpers against fixed cases with exact expected
 * results. The default time zone is switched to Europe/Ljubljana for the whole class and restored
 * afterwards. That way date arithmetic meets a real daylight saving change instead of depending on
 * the zone of the machine that runs the tests.
 */
package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.enums.EmployeeType;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.enums.WorkTimeType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilityRulesTest {

    /**
     * Holds the zone that was default before the class ran, so restoreZone can put it back for
     * later test classes.
     */
    private static TimeZone before;

    @BeforeAll
    static void useZoneWithDaylightSaving() {
        before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Ljubljana"));
    }

    @AfterAll
    static void restoreZone() {
        TimeZone.setDefault(before);
    }

    @Test
    void datesSurviveTheDaylightSavingChange() {
        // 29 March 2026 is the last Sunday of March, when Ljubljana moves its clocks from 02:00 to
        // 03:00, so the day is 23 hours long.
        LocalDate changeDay = LocalDate.of(2026, 3, 29);
        long start = DateTimeUtil.localDateToMillis(changeDay);

        assertEquals(changeDay, DateTimeUtil.millisToLocalDate(start));
        assertEquals(23 * 3_600_000L, DateTimeUtil.getEndOfDay(start) + 1 - start);
        // The start of the day found from its last millisecond must be the same start the day
        // began with.
        assertEquals(start, DateTimeUtil.getStartOfDay(DateTimeUtil.getEndOfDay(start)));
        // Two elapsed hours after midnight land on 03:00 local time, because 02:00 to 03:00 does
        // not exist that day.
        assertEquals("29.03.2026 03:00", DateTimeUtil.formatTimestamp(start + 2 * 3_600_000L));
        // The end of March is one millisecond before the first millisecond of 1 April.
        assertEquals(DateTimeUtil.localDateToMillis(LocalDate.of(2026, 4, 1)) - 1, DateTimeUtil.getEndOfMonth(start));
    }

    @Test
    void timesRoundUpToTheNextSlot() {
        long tenFive = DateTimeUtil.localDateTimeToMillis(LocalDateTime.of(2026, 5, 4, 10, 5));
        long tenThirty = DateTimeUtil.localDateTimeToMillis(LocalDateTime.of(2026, 5, 4, 10, 30));

        // 10:05 rounds up to the next 30-minute slot, 10:30. A time already on a slot stays
        // unchanged, as the next line checks.
        assertEquals(tenThirty, DateTimeUtil.roundUpToMin(tenFive, 30));
        assertEquals(tenThirty, DateTimeUtil.roundUpToMin(tenThirty, 30));
        // 1.5 h × 3,600,000 ms = 5,400,000 ms.
        assertEquals(5_400_000L, DateTimeUtil.hoursToMillis(1.5));
        // BigDecimal equality compares scale, so the result must be exactly 1.50 with two
        // decimals, not 1.5.
        assertEquals(new BigDecimal("1.50"), DateTimeUtil.millisToHoursBigDecimal(5_400_000L));
    }

    @Test
    void amountsAreReadWithCommaOrPointAndRoundedHalfUp() throws ParseException {
        // A comma is accepted as the decimal separator, and the result must have scale 1 to equal
        // 2.5.
        assertEquals(new BigDecimal("2.5"), DecimalUtil.getBigDecimal("2,5"));
        assertEquals(new BigDecimal("2.5"), DecimalUtil.getBigDecimal(" 2.5 "));
        // Trailing text after the number is rejected with a ParseException rather than ignored.
        assertThrows(ParseException.class, () -> DecimalUtil.getBigDecimal("2,5 EUR"));
        assertNull(DecimalUtil.getBigDecimalNoThrow(""));
        // 2.005 rounds half up to 2.01 and is formatted with a comma separator.
        assertEquals("2,01", DecimalUtil.formatBigDecimal(new BigDecimal("2.005"), 2));
        // Half-up rounding moves a negative half away from zero: -2.005 becomes -2.01.
        assertEquals(new BigDecimal("-2.01"), DecimalUtil.roundBigDecimal(new BigDecimal("-2.005"), 2));
    }

    @Test
    void everyEnumValueShownHasALabel() {
        List<String> texts = new ArrayList<>();
        for (Gender gender : Gender.values()) {
            texts.add(StringConvert.fromGender(gender));
        }
        for (EmployeeType type : EmployeeType.values()) {
            texts.add(StringConvert.fromEmployeeType(type));
        }
        for (TransactionType type : TransactionType.values()) {
            texts.add(StringConvert.from(type));
        }
        for (TransactionStatus status : TransactionStatus.values()) {
            texts.add(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromStatus(status));
        }
        for (WorkTimeType type : WorkTimeType.values()) {
            texts.add(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromWorkTimeType(type));
        }
        for (int day = 1; day <= 7; day++) {
            texts.add(StringConvert.fromWeekdayNormal(day));
        }
        texts.add(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromWorkTimePrecedence("HOLIDAY"));
        texts.add(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromWorkTimePrecedence("WEEKEND"));

        // A missing label ends with "(Lbl not set)". The message lists all texts, so a failure
        // shows which one is missing.
        assertTrue(texts.stream().noneMatch(text -> text.endsWith("(Lbl not set)")), texts.toString());
    }

    @Test
    void zonedDateTimeSurvivesJson() throws Exception {
        // 25 October 2026 is the night the clocks go back, so 02:30 occurs twice. ZonedDateTime.of
        // takes the earlier offset, +02:00.
        ZonedDateTime time = ZonedDateTime.of(2026, 10, 25, 2, 30, 0, 0, ZoneId.of("Europe/Ljubljana"));

        String json = StaticObjectMapper.getObjectMapper().writeValueAsString(time);

        // Instants are compared, not the ZonedDateTime values, because the zone form may differ
        // after the JSON round trip while the moment must not.
        assertEquals(time.toInstant(), StaticObjectMapper.getObjectMapper().readValue(json, ZonedDateTime.class).toInstant());
    }
}
