package com.lanlazo.forms.domain.validation;

/**
 * The outcome of validating one answer, with the message to show for an error.
 */
public class ValidationResult {

    public enum Result {
        ANSWERED_OK, ANSWERED_ERROR, UNANSWERED, UNANSWERED_REQUIRED;
    }

    private final Result result;
    private final String message;

    /**
     * InputElementValidator passes a message only with ANSWERED_ERROR and null otherwise.
     */
    public ValidationResult(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
