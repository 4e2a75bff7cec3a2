package stubserver;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineEntryDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TransportRulesTest {

    /**
     * A delivery matches its order only when every line is confirmed in full and nothing else is
     * reported; that decides delivered or delivered with exceptions.
     */
    @Test
    void deliveryMatchesTheOrderOnlyWhenEveryLineIsConfirmedInFull() {
        DeliveryDocumentDto document = new DeliveryDocumentDto();
        DeliveryDocumentLineDto line = new DeliveryDocumentLineDto();
        line.setPosition(1);
        line.setQty(new BigDecimal("5"));
        document.setLines(List.of(line));

        assertTrue(TransportHandlers.matchesOrder(document, confirmation(line, entry(DeliveryConfirmationLineType.CONFIRMED, "5.00"))));
        assertFalse(TransportHandlers.matchesOrder(document, confirmation(line, entry(DeliveryConfirmationLineType.CONFIRMED, "4"))));
        assertFalse(TransportHandlers.matchesOrder(document, confirmation(line, entry(DeliveryConfirmationLineType.CONFIRMED, "5"),
                entry(DeliveryConfirmationLineType.DAMAGED, "1"))));
        DeliveryConfirmationDto none = new DeliveryConfirmationDto();
        none.setConfirmedLines(new ArrayList<>());
        assertFalse(TransportHandlers.matchesOrder(document, none));
    }

    /**
     * A template stop calls on the days whose flag is set or was never set.
     */
    @Test
    void templateStopCallsOnDaysNotSwitchedOff() {
        TemplateRouteStopSimpleDto stop = new TemplateRouteStopSimpleDto();
        stop.setMonday(false);
        stop.setTuesday(true);
        assertFalse(TransportHandlers.callsOn(stop, DayOfWeek.MONDAY));
        assertTrue(TransportHandlers.callsOn(stop, DayOfWeek.TUESDAY));
        assertTrue(TransportHandlers.callsOn(stop, DayOfWeek.SUNDAY));
    }

    private static DeliveryConfirmationDto confirmation(DeliveryDocumentLineDto line, DeliveryConfirmationLineEntryDto... entries) {
        DeliveryConfirmationLineDto confirmed = new DeliveryConfirmationLineDto();
        confirmed.setDeliveryDocumentLine(line);
        confirmed.setEntries(List.of(entries));
        DeliveryConfirmationDto confirmation = new DeliveryConfirmationDto();
        confirmation.setConfirmedLines(List.of(confirmed));
        return confirmation;
    }

    private static DeliveryConfirmationLineEntryDto entry(DeliveryConfirmationLineType type, String qty) {
        DeliveryConfirmationLineEntryDto entry = new DeliveryConfirmationLineEntryDto();
        entry.setLineType(type);
        entry.setQty(new BigDecimal(qty));
        return entry;
    }
}
