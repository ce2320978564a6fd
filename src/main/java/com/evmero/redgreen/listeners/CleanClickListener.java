/*
 * One callback that passes a boolean checked state to its implementer.
 */
package com.evmero.redgreen.listeners;

public interface CleanClickListener {
        public abstract void toggleStatus(boolean isChecked);
}
