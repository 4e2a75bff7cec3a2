/*
 * Jackson serializer that writes each ZonedDateTime as one JSON string, in the ISO_ZONED_DATE_TIME
 * form the deserializer beside it parses back.
 */
package solutions.lunalabs.hermes.utils.serialization;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Writes a ZonedDateTime as ISO-8601 text with its offset and zone, e.g.
 * "2024-03-01T10:15:30+01:00[Europe/Ljubljana]".
 */
public class ZonedDateTimeSerializer extends JsonSerializer<ZonedDateTime> {

    @Override
    public void serialize(ZonedDateTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // The bracketed zone id is written only when the zone is a region rather than a bare
        // offset.
        gen.writeString(value.format(DateTimeFormatter.ISO_ZONED_DATE_TIME));
    }
}
