/*
 * Holds an evaluation failure as a public category, a numeric code and an optional cause. toString
 * prints the three separated by spaces, with null for any unset field.
 */
package com.e.a.oral.eval;

public class EvalError {
    public int code;
    public ErrorType type;
    public Throwable cause;

    public EvalError() {
    }

    public EvalError(ErrorType errorType, int code, Throwable cause) {
        this.type = errorType;
        this.code = code;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return String.format("%s %s %s", type, code, cause);
    }


    public enum ErrorType {
        Network, Device, Unknown_word, Server
    }
}
