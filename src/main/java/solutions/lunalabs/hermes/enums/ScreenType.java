/*
 * Screen modes, four constants: LIST, OVERVIEW, ADD and EDIT.
 */
package solutions.lunalabs.hermes.enums;

public enum ScreenType {
    LIST,
    OVERVIEW,
    ADD,
    EDIT
}
