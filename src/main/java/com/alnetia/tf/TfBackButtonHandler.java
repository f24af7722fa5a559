package com.alnetia.tf;

/** Asked first when back is pressed; returning true swallows the key. */
public interface TfBackButtonHandler {
    /**
     * Returning false lets the default back handling go on.
     */
    boolean cbOnBackPressed();
}
