/*
 * Callback for a text input dialog that confirms with the entered pin or cancels.
 */
package com.billing.system.interfaces;

public interface TextBoxInputs{
        public void PositiveMethod(String Pin);
        public void NegativeMethod();
}
