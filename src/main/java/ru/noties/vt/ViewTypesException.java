/*
 * Unchecked exception whose message is built with String.format from a template and its arguments.
 */
package ru.noties.vt;

class ViewTypesException extends IllegalStateException {

    static ViewTypesException newInstance(String template, Object... args) {
        return new ViewTypesException(String.format(template, args));
    }

    private ViewTypesException(String message) {
        super(message);
    }
}
