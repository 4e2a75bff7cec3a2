/*
 * Lazily builds one shared Jackson ObjectMapper with Java time support, custom ZonedDateTime
 * serialization, and tolerance for unknown JSON properties.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.async;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.time.ZonedDateTime;

import solutions.lunalabs.hermes.utils.serialization.ZonedDateTimeDeserializer;
import solutions.lunalabs.hermes.utils.serialization.ZonedDateTimeSerializer;

public class StaticObjectMapper {

    private final ObjectMapper objectMapper;

    private static StaticObjectMapper instance;

    private StaticObjectMapper() {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(ZonedDateTime.class, new ZonedDateTimeDeserializer());
        module.addSerializer(ZonedDateTime.class, new ZonedDateTimeSerializer());
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
        // Registered after JavaTimeModule, so its ZonedDateTime handlers take precedence over the
        // ones from that module.
        objectMapper.registerModule(module);
        // JSON fields with no matching property are ignored instead of causing deserialization to
        // fail.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The first call builds the instance; later calls return the same mapper.
     */
    public static ObjectMapper getObjectMapper() {
        if (instance == null) {
            instance = new StaticObjectMapper();
        }
        return instance.objectMapper;
    }
}
