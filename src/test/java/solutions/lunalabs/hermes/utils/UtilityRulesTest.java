package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class UtilityRulesTest {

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
        LocalDate changeDay = LocalDate.of(2026, 3, 29);
        long start = DateTimeUtil.localDateToMillis(changeDay);

        assertEquals(changeDay, DateTimeUtil.millisToLocalDate(start));
        assertEquals(23 * 3_600_000L, DateTimeUtil.getEndOfDay(start) + 1 - start);
        assertEquals(start, DateTimeUtil.getStartOfDay(DateTimeUtil.getEndOfDay(start)));
        assertEquals("29.03.2026 03:00", DateTimeUtil.formatTimestamp(start + 2 * 3_600_000L));
        assertEquals(DateTimeUtil.localDateToMillis(LocalDate.of(2026, 4, 1)) - 1, DateTimeUtil.getEndOfMonth(start));
    }

    @Test
    void timesRoundUpToTheNextSlot() {
        long tenFive = DateTimeUtil.localDateTimeToMillis(LocalDateTime.of(2026, 5, 4, 10, 5));
        long tenThirty = DateTimeUtil.localDateTimeToMillis(LocalDateTime.of(2026, 5, 4, 10, 30));

        assertEquals(tenThirty, DateTimeUtil.roundUpToMin(tenFive, 30));
        assertEquals(tenThirty, DateTimeUtil.roundUpToMin(tenThirty, 30));
        assertEquals(5_400_000L, DateTimeUtil.hoursToMillis(1.5));
        assertEquals(new BigDecimal("1.50"), DateTimeUtil.millisToHoursBigDecimal(5_400_000L));
    }

    @Test
    void amountsAreReadWithCommaOrPointAndRoundedHalfUp() throws ParseException {
        assertEquals(new BigDecimal("2.5"), DecimalUtil.getBigDecimal("2,5"));
        assertEquals(new BigDecimal("2.5"), DecimalUtil.getBigDecimal(" 2.5 "));
        assertThrows(ParseException.class, () -> DecimalUtil.getBigDecimal("2,5 EUR"));
        assertNull(DecimalUtil.getBigDecimalNoThrow(""));
        assertEquals("2,01", DecimalUtil.formatBigDecimal(new BigDecimal("2.005"), 2));
        assertEquals(new BigDecimal("-2.01"), DecimalUtil.roundBigDecimal(new BigDecimal("-2.005"), 2));
    }

    @Test
    void zonedDateTimeSurvivesJson() throws Exception {
        ZonedDateTime time = ZonedDateTime.of(2026, 10, 25, 2, 30, 0, 0, ZoneId.of("Europe/Ljubljana"));

        String json = StaticObjectMapper.getObjectMapper().writeValueAsString(time);

        assertEquals(time.toInstant(), StaticObjectMapper.getObjectMapper().readValue(json, ZonedDateTime.class).toInstant());
    }
}
