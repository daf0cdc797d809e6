package com.obvotec.mileren.mileren.CustomUi;

/**
 * A screen whose open/download controls wait for the e-commerce licence check
 * (CatalogueItem.requestLicenceCheck, answered through LicenceCallback).
 */
public interface BottomSheetHost {
    /**
     * enabled is true only when the licence service confirmed the licence.
     */
    void updateUi(boolean enabled);
}
