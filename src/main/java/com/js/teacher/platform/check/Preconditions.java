package com.js.teacher.platform.check;

/** Helper for throwing formatted argument errors. */
public class Preconditions {

  /**
   * Throws IllegalArgumentException on every call, so this method never returns normally; the
   * message is built with String.format.
   */
  public static void throwIllegal(String errorMessageTemplate,
      Object... errorMessageArgs) {
    throw new IllegalArgumentException(String.format(errorMessageTemplate,
        errorMessageArgs));
  }

}
