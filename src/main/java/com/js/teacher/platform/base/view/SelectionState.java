/*
 * Reports whether a selection may be submitted and whether it may be checked.
 */
package com.js.teacher.platform.base.view;

public interface SelectionState {
    boolean isSubmittable();

    boolean isCheckable();
}
