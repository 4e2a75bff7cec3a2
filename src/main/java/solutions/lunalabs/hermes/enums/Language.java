package solutions.lunalabs.hermes.enums;

/**
 * Languages a document can be printed in.
 */
public enum Language {
    SL,
    EN
}
