/*
 * Reads client.properties into language and tenant on the first getInstance call and returns that
 * same instance afterwards.
 */
package solutions.lunalabs.hermes.common.gui.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import lombok.Getter;

import solutions.lunalabs.hermes.enums.Language;

/**
 * Client settings read once from client.properties in the working folder (all optional).
 */
@Getter
public class DefaultProperties {

    private static DefaultProperties instance;

    private final Language language;
    private final String tenant;

    private DefaultProperties() {
        Properties properties = new Properties();
        // When the file is missing or unreadable, properties stays empty and the defaults EN and
        // demo apply.
        try (FileInputStream in = new FileInputStream("client.properties")) {
            properties.load(in);
        } catch (IOException ignored) {
            // no settings file: defaults apply
        }
        // The value must exactly match a Language constant's name; otherwise valueOf throws
        // IllegalArgumentException.
        language = Language.valueOf(properties.getProperty("language", "EN"));
        tenant = properties.getProperty("tenant", "demo");
    }

    public static DefaultProperties getInstance() {
        // The object is created only once, so later edits to the file are not picked up.
        if (instance == null) {
            instance = new DefaultProperties();
        }
        return instance;
    }
}
