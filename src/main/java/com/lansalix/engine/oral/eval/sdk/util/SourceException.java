package com.lansalix.engine.oral.eval.sdk.util;

import com.e.a.oral.eval.EvalError;

/**
 * A failure to read the voice source, carrying the error to report.
 */
public class SourceException extends Exception {
	private final EvalError error;

	public SourceException(EvalError error) {
		// error must not be null, because error.cause is read before the field is set.
		super(String.valueOf(error), error.cause);
		this.error = error;
	}

	public EvalError getError() {
		return error;
	}
}
